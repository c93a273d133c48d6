/*
 * Keeps direct references to the artwork, title and count views that CategoryAdapter creates for
 * each card, so binding can set them without searching the card's view tree.
 */
package app.actions;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final SquareImageView artwork;
    public final TextView titleView;
    public final TextView countView;

    public CategoryViewHolder(LinearLayout card, SquareImageView artwork, TextView titleView, TextView countView) {
        super(card);
        this.artwork = artwork;
        this.titleView = titleView;
        this.countView = countView;
    }
}
