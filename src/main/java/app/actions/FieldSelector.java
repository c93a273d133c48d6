/*
 * Maps an input to a value picked by selector: 0 gives a Track's date, 1 its title, and any other
 * value the set-bit count of an Integer.
 */
package app.actions;

import java.util.function.Function;

public final class FieldSelector implements Function {
    public final int selector;

    public FieldSelector(int selector) {
        this.selector = selector;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        switch (this.selector) {
            case 0:
                return ((Track) input).date;
            case 1:
                return ((Track) input).title;
            default:
                // For example, 11 (binary 1011) yields 3.
                return Integer.valueOf(Integer.bitCount(((Integer) input).intValue()));
        }
    }
}
