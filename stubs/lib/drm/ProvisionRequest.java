// Stand-in for media3's ExoMediaDrm.ProvisionRequest, compile-only support for library internals the app's sources carry.
package drm;

public final class ProvisionRequest {
}
