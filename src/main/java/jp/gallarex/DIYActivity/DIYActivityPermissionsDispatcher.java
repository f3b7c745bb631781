/*
 * Runs DIYActivity.permissionAccept only when both storage permissions are granted.
 * permissionAcceptWithPermissionCheck calls it at once if both are already held; otherwise it asks
 * the system. The answer is handled only if the activity passes its onRequestPermissionsResult to
 * the static method here, which makes the delayed call or reports a permanent refusal.
 */
package jp.gallarex.DIYActivity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests both external storage permissions on first use and routes the result back to
 * DIYActivity.
 */
final class DIYActivityPermissionsDispatcher {
    /**
     * Request code that ties the system's answer to this request; replies carrying any other code
     * fall to default and are ignored.
     */
    private static final int REQUEST_PERMISSIONACCEPT = 7;

    private static final String[] PERMISSION_PERMISSIONACCEPT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private DIYActivityPermissionsDispatcher() {
    }

    /**
     * Checks both permissions together, so holding only one of them still triggers a request for
     * both.
     */
    static void permissionAcceptWithPermissionCheck(DIYActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONACCEPT)) {
            target.permissionAccept();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONACCEPT, REQUEST_PERMISSIONACCEPT);
        }
    }

    static void onRequestPermissionsResult(DIYActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONACCEPT:
                // verifyPermissions passes only if every entry in grantResults is a grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionAccept();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONACCEPT)) {
                    target.ifNeverAskAgain();
                }
                break;
            default:
                break;
        }
    }
}
