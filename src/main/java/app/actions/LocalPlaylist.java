package app.actions;

import java.util.ArrayList;

/**
 * A playlist kept on this phone. {@code id} is the account's remote id, "" when it has none;
 * {@code tracks} holds track keys in playlist order.
 */
public final class LocalPlaylist {
    public final String name;
    public String id = "";
    public final ArrayList<String> tracks = new ArrayList<>();

    public LocalPlaylist(String name) {
        this.name = name;
    }
}
