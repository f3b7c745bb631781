/*
 * Handles the storage permission request for TeacherActivity. The check entry point calls
 * permissionAccept at once if both storage permissions are held, and otherwise asks the system
 * with request code 6. The result callback calls permissionAccept on a grant, or ifNeverAskAgain
 * when access was denied and no rationale may be shown.
 */
package jp.gallarex.TeacherActivity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TeacherActivityPermissionsDispatcher {
    private static final int REQUEST_PERMISSIONACCEPT = 6;

    private static final String[] PERMISSION_PERMISSIONACCEPT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private TeacherActivityPermissionsDispatcher() {
    }

    static void permissionAcceptWithPermissionCheck(TeacherActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONACCEPT)) {
            target.permissionAccept();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONACCEPT, REQUEST_PERMISSIONACCEPT);
        }
    }

    static void onRequestPermissionsResult(TeacherActivity target, int requestCode, int[] grantResults) {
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
