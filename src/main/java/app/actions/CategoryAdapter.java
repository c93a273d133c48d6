/*
 * Shows each category as a card built in code, with square artwork, a bold title of up to two
 * lines and a line giving the track count. onCreateViewHolder builds one card's view tree and
 * hands its child views to a CategoryViewHolder. onBindViewHolder fills those views from the
 * TrackEntry at the bound position and attaches a click handler for that entry. The adapter keeps
 * its own list of entries, copied once at construction, and dp converts sizes from
 * density-independent units to pixels for every view it creates.
 */
package app.actions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmerix.radio.R;

import core.ArtworkLoader;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled once from the constructor's list. addAll copies the references, so later changes to
     * the caller's list do not reach the adapter, though the entries themselves are shared.
     */
    public final ArrayList items = new ArrayList<>();
    public final TrackClickListener listener;

    public CategoryAdapter(List items, TrackClickListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) vh;
        TrackEntry entry = (TrackEntry) this.items.get(position);

        holder.titleView.setText(entry.title);
        // entry.position holds the count shown here. Only exactly 1 takes the singular, so 0 gives
        // "0 tracks" and 3 gives "3 tracks".
        holder.countView.setText(
                entry.position == 1 ? "1 track" : entry.position + " tracks"
        );

        Track track = entry.track;
        // A null track passes a null URL instead of failing on the field access.
        ArtworkLoader.with(holder.itemView.getContext())
                .into(track, track == null ? null : track.artworkUrl, holder.artwork, 320, false);

        // A new listener is made on every bind because a recycled holder may now show a different
        // entry and must not keep the handler of the entry it showed before.
        holder.itemView.setOnClickListener(new ActionClickListener(this, entry, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding, margins, stroke and corner radius are given in dp and converted through the
        // parent's display density, so cards keep their size across screens.
        int pad = dp(parent, 8);
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, dp(parent, 12));
        card.setClickable(true);
        card.setFocusable(true);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#141110"));
        bg.setStroke(dp(parent, 1), Color.parseColor("#6B4325"));
        bg.setCornerRadius(dp(parent, 14));
        card.setBackground(bg);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(parent, 5), dp(parent, 5), dp(parent, 5), dp(parent, 5));
        card.setLayoutParams(params);

        SquareImageView artwork = new SquareImageView(parent.getContext());
        artwork.setScaleType(ImageView.ScaleType.CENTER_CROP);
        artwork.setImageResource(R.drawable.radio_artwork);
        card.addView(artwork, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(parent.getContext());
        titleView.setTextColor(Color.parseColor("#F6F0E8"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.START);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(parent, 8);
        card.addView(titleView, titleParams);

        TextView countView = new TextView(parent.getContext());
        countView.setTextColor(Color.parseColor("#B98252"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        card.addView(countView);

        return new CategoryViewHolder(card, artwork, titleView, countView);
    }

    /**
     * Rounds rather than truncates. At a density of 2.625, 8 dp becomes 21 px, and 5 dp becomes 13
     * px because 13.125 rounds down.
     */
    public static int dp(ViewGroup parent, int value) {
        float density = parent.getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }
}
