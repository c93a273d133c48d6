// Stand-in for the reason type of media3's UnsupportedBrandsException-style rejections, compile-only support for library internals the app's sources carry.
package extractor;

public interface RejectionReason {
}
