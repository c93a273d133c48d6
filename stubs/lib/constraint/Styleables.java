// Stand-in for ConstraintLayout's styleable arrays, compile-only support for library internals the app's sources carry.
package constraint;

public final class Styleables {
    public static final int[] stateAttrs = androidx.constraintlayout.widget.R.styleable.State;
}
