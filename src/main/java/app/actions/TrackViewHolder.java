/*
 * Looks up a track row's artwork, title, date, language, play button and share button by id once,
 * when the row is created, so binding a recycled row can set them directly. The layout passed in
 * must contain those ids, or the matching fields are null.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.telmerix.radio.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {
    public final ImageView artwork;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView languageView;
    public final MaterialButton playButton;
    public final MaterialButton shareButton;

    public TrackViewHolder(View view) {
        super(view);
        this.artwork = view.findViewById(R.id.trackArtwork);
        this.titleView = view.findViewById(R.id.trackTitle);
        this.dateView = view.findViewById(R.id.trackDate);
        this.languageView = view.findViewById(R.id.trackLanguage);
        this.playButton = view.findViewById(R.id.trackPlayButton);
        this.shareButton = view.findViewById(R.id.trackShareButton);
    }
}
