// Stand-in for a media3 extractor's value holder, compile-only support for library internals the app's sources carry.
package holder;

public class DataHolder {
    public final int kind;
    public Object values;

    public DataHolder(int kind) {
        this.kind = kind;
    }
}
