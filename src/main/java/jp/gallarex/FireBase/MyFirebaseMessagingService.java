/*
 * Handles push messages and token refreshes. onMessageReceived reads the action key from the
 * message data and ignores messages without one. It then picks a branch by the device's role,
 * teacher or guardian. In either branch each known action opens DialogActivity with a title and
 * body taken from string resources, the data map or the notification part. onNewToken forwards
 * each refreshed token to the server through DeviceTokenUtil.
 */
package jp.gallarex.FireBase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.gallarex.DialogActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventTeacherPushReceiveNotification;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.DeviceTokenUtil;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String KEY_ACTION = "action";

    public static final String ATTENDANCE_UPDATE = "ATTENDANCE_UPDATE";
    public static final String DIARY_UPDATE = "DIARY_UPDATE";
    public static final String ATTENDANCE_MESSAGE = "ATTENDANCE_MESSAGE";
    public static final String ALERT_VIEW = "ALERT_VIEW";

    private int errorPostCount = 0;

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        Map<String, String> data = remoteMessage.getData();
        String action = data.get(KEY_ACTION);

        // A missing or empty action stops here, so a payload without the action key is only
        // logged.
        if(CheckStringUtils.isEmpty(action)){
            return;
        }

        // A device that is neither teacher nor guardian falls through both branches and shows
        // nothing. Actions not listed in a branch are ignored as well.
        if (DeviceInfo.isTeacher()) {
//            先生
            switch (action) {
//                自分のクラスに出席簿が更新されか親から来たお知らせダイアログを開く．
                case ATTENDANCE_UPDATE:
                    // A missing message entry makes toString throw, and the empty catch absorbs
                    // it. The dialog is then skipped, but the bus event below is still posted
                    // because it sits outside the try.
                    try {
                        DialogActivity.startActivity(getBaseContext(), getString(R.string.notification_from_gurdian), data.get("message").toString());
                    } catch (Exception e) {
                    }

                    EventBus.getDefault().post(new BusEventTeacherPushReceiveNotification(true));

                    //ヘッダーの親からのお知らせをセットする．
                    break;
//                自分のクラスに出席簿が更新されか親から来たお知らせダイアログを開く．
                case ATTENDANCE_MESSAGE:
                    try {
                        DialogActivity.startActivity(getBaseContext(), getString(R.string.notification_from_gurdian), data.get("message").toString());
                    } catch (Exception e) {
                    }

                    EventBus.getDefault().post(new BusEventTeacherPushReceiveNotification(true));

                    //ヘッダーの親からのお知らせをセットする．
                    break;
//                自分のクラスに連絡帳が更新されかお知らせダイアログを開く．
                case DIARY_UPDATE:
                    try {
                        // The sender's userName from the data map becomes the format argument of
                        // the notification_from_name string.
                        DialogActivity.startActivity(getBaseContext(), getString(R.string.new_contact_book), getString(R.string.notification_from_name, data.get("userName").toString()));
                    } catch (Exception e) {

                    }
                    break;
                case ALERT_VIEW:
                    try {
                        // Title and body come from the notification part, not the data map. A
                        // data-only message has no notification part, so the call throws and no
                        // dialog appears.
                        DialogActivity.startActivity(getBaseContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                    } catch (Exception e) {
                    }
                    break;
            }
        } else if (DeviceInfo.isGuardian()) {

            // Guardians have no ATTENDANCE_MESSAGE case, and no guardian case posts the teacher
            // bus event.
            switch (action) {
                case ATTENDANCE_UPDATE:
                    try {
                        DialogActivity.startActivity(getBaseContext(), getString(R.string.new_notification), remoteMessage.getNotification().getBody());
                    } catch (Exception e) {
                    }


                    break;
                case DIARY_UPDATE:
                    try {
                        DialogActivity.startActivity(getBaseContext(), getString(R.string.new_contact_book), getString(R.string.notification_from_teacher));
                    } catch (Exception e) {

                    }
                    break;
                case ALERT_VIEW:
                    try {
                        DialogActivity.startActivity(getBaseContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each new registration token is passed on at once; nothing is stored here.
        DeviceTokenUtil.sendRegistrationToServer(token);
    }

}
