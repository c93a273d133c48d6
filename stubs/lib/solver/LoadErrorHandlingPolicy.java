// Stand-in for the constraint solver's SolverVariable, compile-only support for library internals the first commit carries.
package solver;

public class LoadErrorHandlingPolicy {
    public final float[] values = new float[9];
}
