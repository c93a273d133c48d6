package app.actions;

import java.util.ArrayList;

/**
 * One catalogue track. {@code key} is its identity everywhere: playlists, history, downloads,
 * artwork files, media ids and share links. {@code date} is the day it was added, as ISO
 * yyyy-mm-dd text so that natural order sorts it.
 */
public final class Track {
    public String key = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String language = "";
    public String category = "";
    public ArrayList<String> tags = new ArrayList<>();
    public String artworkUrl = "";
    public String streamUrl = "";
    public String pageUrl = "";
    public String date = "";
}
