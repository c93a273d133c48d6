/*
 * Stores the picked item's text in one of the activity's fields and then refreshes the shown list.
 * Every value is kept as the dropdown item's string, page size included.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

import com.telmerix.radio.MainActivity;

/**
 * The position picks which filter a selection sets: 0 collection, 1 sort order, any other value
 * page size. Every choice re-runs filtering and sorting.
 */
public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    public final int position;
    public final MainActivity activity;

    public SpinnerItemClickListener(MainActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long itemId) {
        // The position is fixed for each listener, so each dropdown needs its own instance with
        // its own code.
        switch (position) {
            case 0: {
                activity.collectionFilter = (String) parent.getItemAtPosition(index);
                activity.applyFiltersAndSort();
                return;
            }
            case 1: {
                activity.sortOrder = (String) parent.getItemAtPosition(index);
                activity.applyFiltersAndSort();
                return;
            }
            default: {
                activity.pageSize = (String) parent.getItemAtPosition(index);
                activity.applyFiltersAndSort();
                return;
            }
        }
    }
}
