// Stand-in for a media3 extractor's value holder, compile-only support for library internals the first commit carries.
package holder;

public class DataHolder {
    public final int kind;
    public Object values;

    public DataHolder(int kind) {
        this.kind = kind;
    }
}
