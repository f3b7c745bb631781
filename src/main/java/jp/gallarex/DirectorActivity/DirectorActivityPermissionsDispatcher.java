/*
 * Asks for storage read and write permission on behalf of DirectorActivity and routes the outcome
 * back to it: permissionAccept when every permission is granted, ifNeverAskAgain when refused with
 * no rationale left to show.
 */
package jp.gallarex.DirectorActivity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DirectorActivityPermissionsDispatcher {
    /**
     * Request code 3 tags this request, so results for other request codes are ignored.
     */
    private static final int REQUEST_PERMISSIONACCEPT = 3;

    private static final String[] PERMISSION_PERMISSIONACCEPT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private DirectorActivityPermissionsDispatcher() {
    }

    static void permissionAcceptWithPermissionCheck(DirectorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONACCEPT)) {
            target.permissionAccept();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONACCEPT, REQUEST_PERMISSIONACCEPT);
        }
    }

    static void onRequestPermissionsResult(DirectorActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONACCEPT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionAccept();
                } else {
                    // A denial for which a rationale can still be shown calls neither method.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONACCEPT)) {
                        target.ifNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }
}
