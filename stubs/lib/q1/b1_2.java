// Stand-in for ExoPlayer's MediaSourceList forwarding event listener, compile-only support for library internals the app's sources carry.
package q1;

public class b1_2 {
    /** The owning list, whose j is the event listener. */
    public b1_2 k = this;
    public Object j;
}
