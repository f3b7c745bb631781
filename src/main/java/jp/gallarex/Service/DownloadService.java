/*
 * Downloads a file from a URL with the system DownloadManager and, once that download finishes
 * successfully, opens it in another app through a FileProvider content URI. A caller builds the
 * start intent with getDownloadService. onHandleIntent then registers a completion receiver on the
 * application context, enqueues the request, and stores the returned id in a one-element array
 * that the receiver reads. The receiver ignores broadcasts for other ids and unregisters itself on
 * the first match. It then checks the download's status and local file, and hands a content URI
 * plus MIME type to sendIntent, which launches a viewer only if one resolves.
 */
package jp.gallarex.Service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadService extends IntentService {
    private DownloadManager downloadManager;
    /**
     * Extra keys shared by getDownloadService, which writes them, and onHandleIntent, which reads
     * them back.
     */
    private final static String DOWNLOAD_PATH = "DOWNLOAD_PATH";
    private final static String FILE_NAME = "FILE_NAME";


    public DownloadService() {
        super("DownloadSongService");
    }

    /**
     * Only builds the intent with the URL and title extras; the caller still has to pass it to
     * startService for any download to happen.
     */
    public static Intent getDownloadService(@NonNull final Context context, @NonNull String url,
                                            @NonNull String fileName) {
        final Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DOWNLOAD_PATH, url);
        intent.putExtra(FILE_NAME, fileName);

        return intent;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String path = intent.getStringExtra(DOWNLOAD_PATH);
        final String fileName = intent.getStringExtra(FILE_NAME);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // The one-element array lets the anonymous receiver read an id that is assigned only after
        // the receiver is created. The receiver is registered before enqueue so that an early
        // completion broadcast is not missed.
        final long[] downloadId = new long[1];
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                if (intent == null)
                    return;

                // Reads 0 when the broadcast carries no download id. Each receiver handles only its
                // own download, once.
                Long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (referenceId != downloadId[0])
                    return;
                // Unregistering before any status check means a failed or missing download also
                // ends this receiver; nothing retries it.
                getApplicationContext().unregisterReceiver(this);
                // The MIME type comes from DownloadManager and becomes the type of the view
                // intent, so it decides which apps can resolve it.
                String mimeType = downloadManager.getMimeTypeForDownloadedFile(referenceId);

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(referenceId);
                Cursor cursor = downloadManager.query(query);

                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }

                final int COLUMN_STATUS = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(COLUMN_STATUS);

                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    cursor.close();
                    return;
                }

                // The local URI is a file: URI, so getPath below yields the on-disk path of the
                // saved file.
                Uri fileUri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                cursor.close();

                File file = new File(fileUri.getPath());
                // The file path is wrapped in a content URI so the receiving app can read it
                // through the read-URI grant in sendIntent. getUriForFile throws
                // IllegalArgumentException if the path is not covered by the provider's configured
                // paths.
                Uri contentUri = FileProvider.getUriForFile(
                        DownloadService.this,
                        "jp.gallarex.android.stoveYotsuba.fileprovider",
                        file
                );

                sendIntent(contentUri, mimeType);
            }
        };

        this.getApplicationContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadId[0] = startDownload(path, fileName);
    }

    /**
     * Saves into the public Downloads directory under the URL's last path segment, not under
     * fileName, which is used only as the notification and Downloads-UI title. For example, a URL
     * ending in /docs/report.pdf is stored as Download/report.pdf.
     */
    private long startDownload(String path, String fileName) {
        final Uri uri = Uri.parse(path);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        // enqueue returns the id that the completion receiver matches against EXTRA_DOWNLOAD_ID.
        return downloadManager.enqueue(request);
    }


    /**
     * NEW_TASK is needed because the activity is started from a service context. The
     * resolveActivity check returns early when no installed activity handles this URI and type,
     * rather than letting startActivity throw ActivityNotFoundException.
     */
    private void sendIntent(Uri contentUri, String mimeType) {

        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setDataAndType(contentUri, mimeType);
        int flag;
        // MATCH_ALL only exists from API 23. MATCH_DEFAULT_ONLY keeps to the activities that
        // startActivity can reach with this implicit intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            flag = PackageManager.MATCH_ALL | PackageManager.MATCH_DEFAULT_ONLY;
        } else {
            flag = PackageManager.MATCH_DEFAULT_ONLY;
        }
        if (packageManager.resolveActivity(intent, flag) == null) {
            return;
        }

        startActivity(intent);
    }

}
