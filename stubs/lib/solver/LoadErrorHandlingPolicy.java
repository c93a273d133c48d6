// Stand-in for the constraint solver's SolverVariable, compile-only support for library internals the app's sources carry.
package solver;

public class LoadErrorHandlingPolicy {
    public final float[] values = new float[9];
}
