// Stand-in for emoji2's EmojiEditableFactory, compile-only support for library internals the app's sources carry.
package emojiwidget;

import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile EditableFactory instance;
    public static Class<?> watcherClass;
}
