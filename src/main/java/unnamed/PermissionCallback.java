/*
 * Callback that receives a permission request's code, permission names and grant results, and
 * returns a boolean.
 */
package unnamed;

public interface PermissionCallback {
	/** 申请权限回调方法 */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
