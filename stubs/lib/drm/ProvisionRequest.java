// Stand-in for media3's ExoMediaDrm.ProvisionRequest, compile-only support for library internals the first commit carries.
package drm;

public final class ProvisionRequest {
}
