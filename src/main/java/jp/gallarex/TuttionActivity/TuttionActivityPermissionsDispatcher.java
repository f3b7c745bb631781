package jp.gallarex.TuttionActivity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the external storage write permission that TuttionActivity's annotations name, and
 * routes the result to its permissionAccept() or ifNeverAskAgain(). The build runs no
 * PermissionsDispatcher processor, so this class is written by hand.
 */
final class TuttionActivityPermissionsDispatcher {
    private static final int REQUEST_PERMISSIONACCEPT = 8;

    private static final String[] PERMISSION_PERMISSIONACCEPT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private TuttionActivityPermissionsDispatcher() {
    }

    static void permissionAcceptWithPermissionCheck(TuttionActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONACCEPT)) {
            target.permissionAccept();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONACCEPT, REQUEST_PERMISSIONACCEPT);
        }
    }

    static void onRequestPermissionsResult(TuttionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONACCEPT:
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
