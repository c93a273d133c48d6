/*
 * Serves two roles from four untyped fields. As a TrackRemoveListener it hands a keyed track's
 * removal to MainActivity together with a playlist, view and filter. As o_2 it reads the same
 * fields as parameters, a track name, an index array and an optional Point, then builds one q_2
 * per format. It first finds the smallest format area that still covers about 98% of the
 * viewport-scaled size, then flags each format whose area fits under it. The field names match
 * only one of the two roles.
 */
package app.offline;

import app.actions.LocalPlaylist;
import app.actions.PlaylistFilter;
import app.actions.Track;
import app.actions.TrackRemoveListener;

import android.graphics.Point;
import android.view.View;

import androidx.media3.common.Format;

import app.offline.o_2;
import app.offline.q_2;

import com.google.common.collect.ImmutableList;

import com.telmerix.radio.MainActivity;

import h1.o1_2;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class TrackItemFactory implements o_2, TrackRemoveListener {
    public final Object owner;
    public final Object data;
    public final Object view;
    /**
     * In g this is a Point or null, and null means the viewport comes from the parameters; in
     * onRemove it is a PlaylistFilter.
     */
    public final Object maxSize;

    public TrackItemFactory(Object owner, Object data, Object view, Object maxSize) {
        this.owner = owner;
        this.data = data;
        this.view = view;
        this.maxSize = maxSize;
    }

    @Override
    public void onRemove(Track track) {
        MainActivity activity = (MainActivity) owner;
        LocalPlaylist info = (LocalPlaylist) data;
        View view = (View) this.view;
        PlaylistFilter filter = (PlaylistFilter) maxSize;
        // A track with no key is ignored, so no removal or undo happens.
        if (track.key == null) return;
        activity.removeTrackWithUndo(info, track, view, filter);

    }

    @Override
    public ImmutableList g(int sub, o1_2 group, int[] formatCounts) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) owner;
        String trackName = (String) data;
        int[] trackIndices = (int[]) view;
        Point maxSize = (Point) this.maxSize;

        // Looked up once by sub and passed unchanged to every q_2 in the list.
        int rawTrackIndex = trackIndices[sub];

        // Viewport bounds: the given size, else the parameters' own values.
        int minWidth;
        int minHeight;
        if (maxSize != null) {
            minWidth = maxSize.x;
        } else {
            minWidth = parameters.viewportWidth;
        }

        if (maxSize != null) {
            minHeight = maxSize.y;
        } else {
            minHeight = parameters.viewportHeight;
        }
        boolean orientationMayChange = parameters.viewportOrientationMayChange;

        int capWidth;
        int capHeight;
        capWidth = minWidth;
        capHeight = minHeight;
        // Smallest area among formats that cover at least 98% of the viewport-scaled size
        int smallestOverageArea = Integer.MAX_VALUE;

        // If either bound is Integer.MAX_VALUE, the first pass is skipped, smallestOverageArea
        // stays at MAX_VALUE, and every format counts as within the cap.
        if (capWidth != Integer.MAX_VALUE && capHeight != Integer.MAX_VALUE) {
            for (int f = 0; f < group.a; f++) {
                Format fmt = group.d[f];
                int fmtWidth = fmt.width;
                int fmtHeight = fmt.height;
                // Only formats with a positive width and height can set the cap.
                if (fmtWidth > 0 && fmtHeight > 0) {
                    int effectiveWidth = capWidth;
                    int effectiveHeight = capHeight;
                    // Swaps the bounds when the orientation may change and the format's landscape
                    // or portrait shape differs from the viewport's; a 720x1280 format against
                    // 1920x1080 is then measured against 1080x1920.
                    if (orientationMayChange
                            && (fmtWidth > fmtHeight) != (capWidth > capHeight)) {
                        effectiveWidth = capHeight;
                        effectiveHeight = capWidth;
                    }

                    // Cross-multiplying compares the aspect ratios without division: viewport
                    // 1280x720 against format 1920x1080 gives 1,382,400 on both sides, so the
                    // width bound applies and the scaled size is 1280 by ceil(1,382,400 / 1920) =
                    // 720.
                    boolean heightScaledSmaller = fmtWidth * effectiveHeight >= fmtHeight * effectiveWidth;
                    Point scaledSize;
                    if (heightScaledSmaller) {
                        // Format is relatively wider; the width bound limits the scaled size
                        scaledSize = new Point(effectiveWidth, Util.ceilDivide(fmtHeight * effectiveWidth, fmtWidth));
                    } else {
                        // Format is relatively taller; the height bound limits the scaled size
                        scaledSize = new Point(Util.ceilDivide(fmtWidth * effectiveHeight, fmtHeight), effectiveHeight);
                    }

                    int formatArea = fmtWidth * fmtHeight;
                    // Allow a 2% shortfall against the scaled size
                    boolean fitsWithinScaled = fmtWidth >= (int) (scaledSize.x * 0.98F)
                            && fmtHeight >= (int) (scaledSize.y * 0.98F);

                    if (fitsWithinScaled && formatArea < smallestOverageArea) {
                        smallestOverageArea = formatArea;
                    }
                }
            }
        }

        ImmutableList.Builder items = ImmutableList.builder();
        for (int f = 0; f < group.a; f++) {
            Format fmt = group.d[f];
            int rowCount = fmt.width;
            int colCount = fmt.height;
            // A width or height of -1 means the size is unknown; such formats get -1 and count as
            // within the cap only when no cap was found.
            int upFactor = (rowCount != -1 && colCount != -1)
                    ? rowCount * colCount
                    : -1;
            // With a cap of 2,073,600, 1280x720 (921,600) and 1920x1080 pass, while 3840x2160
            // (8,294,400) does not.
            boolean isWithinCap = smallestOverageArea == Integer.MAX_VALUE
                    || upFactor != -1 && upFactor <= smallestOverageArea;
            items.add(new q_2(sub, group, f, parameters, formatCounts[f], trackName, rawTrackIndex, isWithinCap));
        }
        return items.build();
    }
}
