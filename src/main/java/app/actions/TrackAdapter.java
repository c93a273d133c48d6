/*
 * Binds a list of tracks to RecyclerView rows, filling in the title, the artist or album, a
 * language and genre line, and the artwork, and wiring each row's two buttons. setTracks replaces
 * the adapter's own list and redraws every row. onBindViewHolder creates new click listeners on
 * each bind. The play button goes to playHandler, and the second button goes to actionHandler or,
 * when no handler is given, to a context-based ActionClickListener in mode 6.
 */
package app.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmerix.radio.R;

import core.ArtworkLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<Track> tracks = new ArrayList<>();
    public final TrackPlayListener playHandler;
    public final TrackRemoveListener actionHandler;
    public final String actionText;
    public final String playText;

    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Contents are copied into the adapter's own list, so later changes to t don't reach the rows
     * until setTracks is called again.
     */
    public void setTracks(List<Track> t) {
        tracks.clear();
        tracks.addAll(t);
        notifyDataSetChanged();
    }

    public TrackAdapter(TrackPlayListener playHandler, TrackRemoveListener actionHandler, String playText, String actionText) {
        this.playHandler = playHandler;
        this.actionHandler = actionHandler;
        this.playText = playText;
        this.actionText = actionText;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackViewHolder viewHolder = (TrackViewHolder) holder;
        Track track = tracks.get(position);

        // The placeholder is set first so a recycled row never keeps an earlier track's image; it
        // stays when there is no artwork URL.
        viewHolder.artwork.setImageResource(R.drawable.radio_artwork);
        viewHolder.titleView.setText(track.title);

        String secondLine = track.artist;
        // Falls back to album when artist is null or empty; if album is also null, the line is
        // blank.
        if (secondLine == null || secondLine.isEmpty()) {
            secondLine = track.album;
        }
        viewHolder.dateView.setText(secondLine == null ? "" : secondLine);

        // Language + genre display
        String language = track.language != null ? track.language.trim() : "";
        String genre    = track.category != null ? track.category.trim()    : "";
        String metaText = "";
        if (!language.isEmpty()) metaText = language;
        // For example, language "English" and genre "Jazz" give "English  •  Jazz"; if only one is
        // present, just that value shows; if both are blank, the view is hidden.
        if (!genre.isEmpty())    metaText = metaText.isEmpty() ? genre : metaText + "  •  " + genre;
        if (metaText.isEmpty()) {
            viewHolder.languageView.setVisibility(View.GONE);
        } else {
            // Visibility is set again because a recycled view may have been hidden by an earlier
            // row.
            viewHolder.languageView.setVisibility(View.VISIBLE);
            viewHolder.languageView.setText(metaText);
        }

        // Set button text explicitly
        viewHolder.playButton.setText(playText);
        viewHolder.shareButton.setText(actionText);

        viewHolder.playButton.setOnClickListener(new ActionClickListener(this.playHandler, track, 4));

        if (this.actionHandler != null) {
            viewHolder.shareButton.setOnClickListener(new ActionClickListener(this.actionHandler, track, 5));
        } else {
            viewHolder.shareButton.setOnClickListener(new ActionClickListener(viewHolder.itemView.getContext(), track, 6));
        }

        if (track.artworkUrl != null && !track.artworkUrl.isEmpty()) {
            ArtworkLoader.with(viewHolder.artwork.getContext()).into(track, track.artworkUrl, viewHolder.artwork, 320, false);
        }
    }
}
