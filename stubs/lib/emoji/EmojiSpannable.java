// Stand-in for emoji2's UnprecomputeTextOnModificationSpannable, compile-only support for library internals the app's sources carry.
package emoji;

import android.text.Spannable;

public final class EmojiSpannable {
    public final Spannable text;

    public EmojiSpannable(Spannable text) {
        this.text = text;
    }

    public void setSpan(Object what, int start, int end, int flags) {
        text.setSpan(what, start, end, flags);
    }
}
