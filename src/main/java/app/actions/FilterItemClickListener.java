/*
 * Applies a choice from one combined dropdown that lists both categories and languages. It sets
 * one filter and resets the other to "All" before filtering again.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

import com.telmerix.radio.MainActivity;

import java.util.LinkedHashSet;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final String defaultLabel;
    public final LinkedHashSet categories;

    public FilterItemClickListener(MainActivity activity, String defaultLabel, LinkedHashSet categories) {
        this.activity = activity;
        this.defaultLabel = defaultLabel;
        this.categories = categories;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long itemId) {
        String selected = (String) parent.getItemAtPosition(index);
        // Section headers and separators are not selectable.
        if ("CATEGORIES".equals(selected) || "LANGUAGE".equals(selected) || selected.startsWith("─")) {
            // Puts the default label back so a header's text does not stay in the field. The
            // filters are left as they were.
            activity.spinnerCategory.setText(defaultLabel, false);
        } else if ("All".equalsIgnoreCase(selected)) {
            activity.categoryFilter = "All";
            activity.languageFilter = "All";
            activity.applyFiltersAndSort();
        } else if (categories.contains(selected)) {
            activity.categoryFilter = selected;
            activity.languageFilter = "All";
            activity.applyFiltersAndSort();
        } else {
            activity.categoryFilter = "All";
            activity.languageFilter = selected;
            activity.applyFiltersAndSort();
        }
    }
}
