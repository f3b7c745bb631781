/*
 * Checks that DownloadService enqueues a download of the server's /pdf_file/ URL titled with the
 * file name, and that a completion broadcast for a successful download starts a VIEW intent with a
 * content URI, the PDF type and a read grant. The setup registers one PDF viewer activity with the
 * package manager. Each test takes the same steps in order: download to enqueue and learn the id,
 * succeed to mark it finished, then complete to broadcast before the started intents are read.
 */
package jp.gallarex.Service;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import jp.gallarex.PartsBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = DownloadServiceTest.Downloads.class)
public class DownloadServiceTest extends PartsBase {

    /** Robolectric's download manager, with the MIME type it lacks. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Every id gets this type, known or not, so whether a viewer opens in these tests
            // turns on the download's status and the registered activity, not on the file's name.
            return "application/pdf";
        }
    }

    private final DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
    private final DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);

    private final ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");

    @Before
    public void aPdfViewer() throws Exception {
        // As on a device, the public Download folder lies in the external storage (Robolectric keeps them apart), and
        // FileProvider reads that anew (it keeps the roots of an earlier test's folders).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The filter matches VIEW, the default category and application/pdf, which is the intent
        // checked in the first test; an implicit startActivity only matches filters that carry the
        // default category.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Starts a download as the PDF viewer does; returns its id. */
    private long download(String name) {
        service.onHandleIntent(DownloadService.getDownloadService(app(), server.url() + "/pdf_file/" + name, name));
        // The newest request is taken as the largest id in the manager's table, so after two
        // downloads the second one's id is returned; -1 remains when nothing was enqueued.
        long id = -1;
        Cursor c = manager.query(new DownloadManager.Query());
        while (c.moveToNext()) id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        return id;
    }

    private static void complete(long id) {
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleFor(0);
    }

    private void succeed(long id) {
        // A request starts without a successful status, so without this step complete opens
        // nothing, as the first case of the third test shows.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    private static int viewersOpened() {
        int n = 0;
        // Reads started intents until nextStarted gives null and counts only the VIEW ones, which
        // also empties that record.
        for (Intent i; (i = nextStarted()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void downloadsToDownloadsAndOpensTheFileInAViewer() throws Exception {
        long id = download("news_april.pdf");
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(Uri.parse(server.url() + "/pdf_file/news_april.pdf"), shadowOf(request).getUri());
        assertEquals("news_april.pdf", shadowOf(request).getTitle());
        succeed(id);
        complete(id);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://jp.gallarex.android.stoveYotsuba.fileprovider/download/news_april.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void afterTwoDownloadsOneCompletionOpensTheViewerOnce() throws Exception {
        // Both downloads are pending but only the first completes, so a count of exactly one shows
        // the second is not opened by the same broadcast.
        long first = download("news_april.pdf");
        download("staff_manual.pdf");
        succeed(first);
        complete(first);
        assertEquals(1, viewersOpened());
    }

    @Test
    public void unfinishedOrUnknownDownloadsOrNoViewerOpenNothing() throws Exception {
        // Three cases that must open nothing: a completion before success, an id the manager never
        // handed out, and a successful download after the only viewer has been removed.
        long id = download("news_april.pdf");
        complete(id);
        complete(id + 100);
        long done = download("staff_manual.pdf");
        succeed(done);
        shadowOf(app().getPackageManager()).removeActivity(viewer);
        complete(done);
        assertEquals(0, viewersOpened());
    }
}
