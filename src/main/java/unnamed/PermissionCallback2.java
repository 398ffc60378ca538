/*
 * Declares a per-permission rationale check and a handler for request results that takes a
 * PermissionCallback.
 */
package unnamed;

public interface PermissionCallback2 {
    boolean shouldShowRequestPermissionRationale(String permission);

    void onRequestPermissionsResult(String[] permissions, int requestCode, PermissionCallback callback);
}
