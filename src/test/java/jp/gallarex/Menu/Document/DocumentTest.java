/*
 * Robolectric tests for the document screens: the folder list and one folder's file list, both fed
 * from the seeded school data that the test reaches by reflection. The private helpers start a
 * screen and wait until its adapter has rows or its empty view shows, so each assertion runs after
 * the first load has settled. A test changes the seeded folders or files before logging in and
 * opening a screen, and then checks rows, role-dependent empty texts, click-through intents,
 * paging and the folder information dialog.
 */
package jp.gallarex.Menu.Document;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import jp.gallarex.Menu.Album.ImagePreviewActivity;
import jp.gallarex.PartsBase;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DocumentTest extends PartsBase {

    /** The school's folders (server state: no API adds files or folders). */
    private List<Object> folders() throws Exception {
        // Walks store, then seed, then schools[0], then folders, all by reflection; the tests
        // clear or grow the returned list, and the screens they open afterwards reflect those
        // changes.
        return (List<Object>) field(((List<?>) field(field(store(), "seed"), "schools")).get(0), "folders");
    }

    private List<Object> files(int folder) throws Exception {
        // The argument is a position in folders(), not a folder id: files(0) is changed before
        // opening folder "1", and files(2) before opening folder "3".
        return (List<Object>) field(folders().get(folder), "files");
    }

    private static DocumentActivity list() throws Exception {
        DocumentActivity.startActivity(host());
        DocumentActivity a = started(DocumentActivity.class);
        // Either outcome ends the wait, so a test that expects an empty list does not hang on
        // getCount() staying at zero.
        waitUntil(() -> a.adapter.getCount() > 0 || a.emptyView.getVisibility() == View.VISIBLE);
        return a;
    }

    private static DocumentDetailActivity detail(String id, String range) throws Exception {
        DocumentDetailActivity a = start(DocumentDetailActivity.class,
                DocumentDetailActivity.createIntent(app(), id, "園だより", "毎月のお便りです", range));
        waitUntil(() -> a.adapter.getCount() > 0 || a.emptyView.getVisibility() == View.VISIBLE);
        return a;
    }

    private static View row(DocumentDetailActivity a, int i) {
        // A null convertView builds a fresh row, so a row's texts can be read without scrolling
        // the list.
        return a.adapter.getView(i, null, a.folderList);
    }

    @Test
    public void listsTheFoldersAGuardianMaySee() throws Exception {
        login("guardian", "guardian1");
        DocumentActivity a = list();
        assertEquals(s(R.string.document_list), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        // A guardian gets 2 folders here, while a teacher gets 3 rows in
        // opensAFolderWithItsRangeLabel.
        assertEquals(2, a.adapter.getCount());
        View row = a.adapter.getView(0, null, a.folderList);
        assertEquals("ひよこ組", text(row, R.id.titleTextView));
        assertEquals("ひよこ組の持ち物", text(row, R.id.detailTextView));
        // Compared by prefix, so anything shown after the converted date is not checked.
        assertTrue(text(row, R.id.dateTextView).startsWith(DeviceInfo.convertLongtoStringDateSlash(1713398400000L)));
        assertEquals(View.GONE, a.emptyView.getVisibility());
    }

    @Test
    public void withoutFoldersTheEmptyViewShowsTheRoleText() throws Exception {
        // Cleared before either login, so both the staff and the guardian empty texts are checked
        // in one test.
        folders().clear();
        login("director", "director1");
        DocumentActivity a = list();
        assertEquals(s(R.string.document_no_file_detail_teacher), a.emptyDetailText.getText().toString());
        login("guardian", "guardian1");
        assertEquals(s(R.string.document_no_file_detail_child), list().emptyDetailText.getText().toString());
    }

    @Test
    public void opensAFolderWithItsRangeLabel() throws Exception {
        login("teacher", "teacher1");
        DocumentActivity a = list();
        // Each row gives the folder id and the range label it passes on: folder 3 shows the class
        // name, folder 1 the all-users label, folder 2 the teacher label.
        String[][] expected = {{"3", "ひよこ組"}, {"1", s(R.string.all_user)}, {"2", s(R.string.teacher)}};
        for (int i = 0; i < 3; i++) {
            a.adapter.getView(i, null, a.folderList).findViewById(R.id.root_layout).performClick();
            Intent next = nextStarted();
            assertEquals(DocumentDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(expected[i][0], next.getStringExtra("schoolDocumentFolderId"));
            assertEquals(expected[i][1], next.getStringExtra("range"));
        }
    }

    @Test
    public void listsAFoldersFiles() throws Exception {
        Field size = files(0).get(0).getClass().getDeclaredField("size");
        size.setAccessible(true);
        // Size is stored as a byte count in a string; 1536 bytes shows as "1.5 KB" because 1536 /
        // 1024 = 1.5.
        size.set(files(0).get(0), "1536");
        login("teacher", "teacher1");
        DocumentDetailActivity a = detail("1", s(R.string.all_user));
        assertEquals("園だより", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, a.adapter.getCount());
        View pdf = row(a, 0);
        assertEquals("4月の園だより", text(pdf, R.id.titleTextView));
        assertEquals(s(R.string.add_person) + "：山田 園長", text(pdf, R.id.userTextView));
        assertEquals(s(R.string.format) + "：PDF", text(pdf, R.id.formatTextView));
        assertEquals(s(R.string.size) + "：1.5 KB", text(pdf, R.id.sizeTextView));
        // Passing row 0's view as convertView for row 1 must return that same view, so the adapter
        // reuses rows.
        assertSame(pdf, a.adapter.getView(1, pdf, a.folderList));
    }

    @Test
    public void aGuardianSeesNoUploaderAndAnEmptyFolderShowsTheRoleText() throws Exception {
        files(2).clear();
        login("guardian", "guardian1");
        // For a guardian the uploader text of row 1 is INVISIBLE, not GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, row(detail("1", ""), 1).findViewById(R.id.userTextView).getVisibility());
        DocumentDetailActivity empty = detail("3", "");
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(s(R.string.document_no_file_detail_child), empty.emptyDetailText.getText().toString());
    }

    @Test
    public void anEmptyLaterPageKeepsTheListedFiles() throws Exception {
        // The 2 seeded files plus 18 copies make 20; all 20 are listed after the first load, and
        // scrolling to row 19 makes the screen ask for page index 1, which holds nothing more.
        files(0).addAll(Collections.nCopies(18, files(0).get(1)));
        login("teacher", "teacher1");
        DocumentDetailActivity a = detail("1", "");
        assertEquals(20, a.adapter.getCount());
        a.folderList.setSelection(19);
        // pageIndex and haveNextPage are private, so they are read by reflection; the wait ends
        // once page 1 was requested and no further page is expected.
        waitUntil(() -> (int) field(a, "pageIndex") == 1 && !(boolean) field(a, "haveNextPage"));
        assertEquals(20, a.adapter.getCount());
        // An empty later page must neither drop the listed files nor show the empty view.
        assertEquals(View.GONE, a.emptyView.getVisibility());
    }

    @Test
    public void opensAPdfThroughTheDownloaderAndAPhotoInThePreview() throws Exception {
        login("teacher", "teacher1");
        DocumentDetailActivity a = detail("1", "");
        row(a, 0).findViewById(R.id.root_layout).performClick();
        // The PDF goes to a service whose DOWNLOAD_PATH is the server base URL plus the file path,
        // while the image row below opens the preview with only the relative path and documentMode
        // set.
        assertEquals(server.url() + "/pdf_file/news_april.pdf", shadowOf(app()).getNextStartedService().getStringExtra("DOWNLOAD_PATH"));
        row(a, 1).findViewById(R.id.root_layout).performClick();
        Intent next = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/images/doc_menu.jpeg", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("documentMode", false));
    }

    @Test
    public void showsTheFolderInformationWithTheRangeForStaff() throws Exception {
        login("teacher", "teacher1");
        // For staff the range passed in the intent ("全員") is appended to the description after a
        // blank line; for a guardian only the description is shown.
        shadowOf(detail("1", "全員")).clickMenuItem(R.id.action_hint);
        assertEquals("毎月のお便りです\n\n" + s(R.string.scope_disclosure) + "：全員", text(sweet("園だより"), R.id.sweet_content));
        login("guardian", "guardian1");
        shadowOf(detail("1", "全員")).clickMenuItem(R.id.action_hint);
        assertEquals("毎月のお便りです", text(sweet("園だより"), R.id.sweet_content));
    }
}
