// Stand-in for the reason type of media3's UnsupportedBrandsException-style rejections, compile-only support for library internals the first commit carries.
package extractor;

public interface RejectionReason {
}
