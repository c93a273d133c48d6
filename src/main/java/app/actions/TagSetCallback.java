/*
 * Receives a chosen set of tags, kept in insertion order.
 */
package app.actions;

import java.util.LinkedHashSet;

public interface TagSetCallback {
    void onTagsSelected(LinkedHashSet tags);
}
