/*
 * Exercises ImagePreviewActivity against images served from the test store: caption and delete or
 * download visibility by mode and settings, whether the shown bitmap is a marked copy, saving a
 * high-quality copy to external storage, retrying a missing image, and deleting album photos. open
 * builds each screen through createIntent, and marked compares the displayed bitmap with the one
 * Picasso returns for the same URL. Two tests reach into the store's private files map by
 * reflection, one to count fetches of a missing image and one to supply it later.
 */
package jp.gallarex.Menu.Album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jp.gallarex.API.AlbumModel.AlbumPhotoModel;
import jp.gallarex.API.Client;
import jp.gallarex.PartsBase;
import jp.gallarex.R;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.*;

public class ImagePreviewActivityTest extends PartsBase {

    private static ImagePreviewActivity open(String url, String caption, boolean album, boolean document) {
        // The album flag fills both of its argument slots and the album id is fixed at 1.
        return start(ImagePreviewActivity.class, ImagePreviewActivity.createIntent(app(), url, caption, album, album, 1, document));
    }

    /**
     * Waits for the photo (Picasso delivers in 200 ms batches) and tells whether marks were drawn on it: a marked photo
     * is a drawn copy, an unmarked one the bitmap Picasso holds.
     */
    private static boolean marked(ImagePreviewActivity a, String url) throws Exception {
        waitUntil(() -> {
            idleFor(200);
            return a.imageView.getDrawable() != null;
        });
        Bitmap[] held = new Bitmap[1];
        // On a memory-cache hit Picasso calls onBitmapLoaded inside into(), so held[0] is set
        // before the assertion below.
        CustomPicasso.getImageLoader(a).load(DeviceInfo.getSeverDomainImage() + url).into(new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                held[0] = bitmap;
            }

            public void onBitmapFailed(Drawable errorDrawable) {
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
        assertNotNull(held[0]);
        // Reference comparison: an unmarked photo is the cached bitmap itself, a marked one a
        // different object.
        return ((BitmapDrawable) a.imageView.getDrawable()).getBitmap() != held[0];
    }

    @Test
    public void showsTheWatermarkedPhotoWithItsCaption() throws Exception {
        login("director", "director1");
        ImagePreviewActivity a = open("/images/album1.jpeg", "春の遠足", false, false);
        assertEquals("春の遠足", a.textView.getText().toString());
        assertEquals(View.GONE, a.deleteBtn.getVisibility());
        assertTrue(marked(a, "/images/album1.jpeg"));
        click(a.findViewById(R.id.closeBtn));
        assertTrue(a.isFinishing());
    }

    @Test
    public void documentsAreNotMarkedAndStayDownloadable() throws Exception {
        login("director", "director1");
        // Blocks downloads and turns the watermark on, yet the document preview must still offer
        // download and stay unmarked.
        pref("customSettingOption", "{\"blockPhotoDownload\":true,\"waterMarkEnabled\":true}");
        ImagePreviewActivity photo = open("/images/album1.jpeg", "", false, false);
        assertEquals(View.GONE, photo.dlBtn.getVisibility());
        assertEquals(View.GONE, photo.textView.getVisibility());
        ImagePreviewActivity doc = open("/images/doc_menu.jpeg", "", false, true);
        assertEquals(View.VISIBLE, doc.dlBtn.getVisibility());
        assertFalse(marked(doc, "/images/doc_menu.jpeg"));
    }

    @Test
    public void savesACopyInHighQuality() throws Exception {
        login("director", "director1");
        ImagePreviewActivity a = open("/images/album1.jpeg", "", false, false);
        marked(a, "/images/album1.jpeg");
        click(a.dlBtn);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The quality dialog preselects index 1, which the toasts below confirm is high quality.
        assertEquals(1, d.getSelectedIndex());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ShadowToast.showedToast(s(R.string.start_download) + ": " + s(R.string.high_quality)));
        assertEquals(s(R.string.save_device), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), DeviceInfo.getApplicationName()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg") && saved[0].length() > 0);
        // Exactly one non-empty jpeg lands in the app's folder, and the download button hides
        // afterwards.
        assertEquals(View.GONE, a.dlBtn.getVisibility());
    }

    @Test
    public void withoutACaptionAMissingPhotoIsAskedForThreeTimesMoreAtMost() throws Exception {
        login("director", "director1");
        AtomicInteger asked = new AtomicInteger();
        Field files = store().getClass().getDeclaredField("files");
        files.setAccessible(true);
        // Replaces the files map with a copy that counts reads of late.jpeg while still returning
        // the existing entries.
        files.set(store(), new HashMap<String, byte[]>((Map<String, byte[]>) files.get(store())) {
            @Override
            public byte[] get(Object path) {
                if ("/images/late.jpeg".equals(path)) asked.incrementAndGet();
                return super.get(path);
            }
        });
        ImagePreviewActivity a = open("/images/late.jpeg", null, false, false);
        assertEquals(View.GONE, a.textView.getVisibility());
        // Expects one initial fetch plus three retries, 4 reads in all.
        waitUntil(() -> {
            idleFor(200);
            return asked.get() == 4;
        });
        // Ten more idle rounds with short sleeps must bring no fifth read.
        for (int i = 0; i < 10; i++) {
            idleFor(200);
            Thread.sleep(20);
        }
        assertEquals(4, asked.get());
    }

    @Test
    public void withoutAPictureOrAFolderTheSaveFailsAndAFailedLoadIsRetried() throws Exception {
        login("director", "director1");
        ImagePreviewActivity a = open("/images/late.jpeg", "", false, false);
        idleFor(200);
        click(a.dlBtn);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // late.jpeg is not stored yet, so saving fails with the error toast.
        assertEquals(s(R.string.error_save_device), ShadowToast.getTextOfLatestToast());
        Map<String, byte[]> files = (Map<String, byte[]>) field(store(), "files");
        // Adds album1's bytes under late.jpeg while holding the store's monitor, so the retried
        // load can succeed and shows a marked photo.
        synchronized (store()) {
            files.put("/images/late.jpeg", files.get("/images/album1.jpeg"));
        }
        assertTrue(marked(a, "/images/late.jpeg"));
        File folder = new File(Environment.getExternalStorageDirectory(), DeviceInfo.getApplicationName());
        folder.getParentFile().mkdirs();
        // A plain file in place of the save folder makes the second save fail too, and the
        // download button stays visible.
        assertTrue(folder.createNewFile());
        click(a.dlBtn);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(s(R.string.error_save_device), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.dlBtn.getVisibility());
    }

    @Test
    public void deletesAnAlbumPhoto() throws Exception {
        login("director", "director1");
        ImagePreviewActivity a = open("/images/album1.jpeg", "春の遠足", true, false);
        click(a.deleteBtn);
        assertEquals(s(R.string.confirm_delete_photo), text(sweet(R.string.delete_photo), R.id.sweet_content));
        sweet(R.string.delete_photo).findViewById(R.id.sweet_confirm).performClick();
        sweet(R.string.delete_complete);
        // After the completion dialog and 2.5 s of idling the preview finishes, and the album list
        // no longer holds the photo.
        idleFor(2500);
        assertTrue(a.isFinishing());
        for (AlbumPhotoModel p : Client.API.getAlbumList().execute().body().list) assertNotEquals("/images/album1.jpeg", p.url);
    }

    @Test
    public void aRefusedDeleteShowsTheErrorAndStays() throws Exception {
        login("director", "director1");
        ImagePreviewActivity a = open("/images/album3.jpeg", "", true, false); // of album 2, not 1
        click(a.deleteBtn);
        sweet(R.string.delete_photo).findViewById(R.id.sweet_confirm).performClick();
        sweet(R.string.delete_error);
        idleFor(2500);
        assertFalse(a.isFinishing());
    }

    @Test
    public void theDemoAccountCanNeitherSaveNorDelete() throws Exception {
        login("director", "director1");
        // The demo login name blocks both actions: neither click may open a dialog.
        pref("loginName", s(R.string.dummy_login_name));
        ImagePreviewActivity a = open("/images/album1.jpeg", "", true, false);
        click(a.dlBtn);
        click(a.deleteBtn);
        noDialog();
    }
}
