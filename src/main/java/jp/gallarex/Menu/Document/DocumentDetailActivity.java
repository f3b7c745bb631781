/*
 * Shows the files of one document folder a page at a time with thumbnails, and opens the file when
 * it is tapped. The folder id, name, description and open-range text arrive as intent extras from
 * createIntent. onCreate reads them before setting up the toolbar, whose title is the folder name.
 * parseData, the scroll listener and reloadData share pageIndex and haveNextPage. The listener
 * bumps pageIndex and fetches when the last visible row nears the end of the loaded pages; a page
 * with files keeps paging on, an empty one stops it, and pull-to-refresh resets both and starts
 * over.
 */
package jp.gallarex.Menu.Document;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

import jp.gallarex.API.Client;
import jp.gallarex.API.DocumentModel.DocumentFolderDetail;
import jp.gallarex.API.DocumentModel.DocumentFolderDetailTitle;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Album.ImagePreviewActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentDetailActivity extends BaseAppCompatActivity implements DocumentFolderDetailAdapter.ItemListener {

    DocumentFolderDetailAdapter adapter;
    @BindView(R.id.document_folder_list) ListView folderList;
    @BindView(R.id.emptyView) RelativeLayout emptyView;
    @BindView(R.id.empty_detail_text) TextView emptyDetailText;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    private DocumentFolderDetail documentFolderDetail;
    private String schoolDocumentFolderId = "";
    private String folderName = "";
    private String folderDescription = "";
    private String range = "";

    /**
     * The extra keys written here must match the ones onCreate reads. DocumentActivity passes the
     * folder's id, title, description and the range text it built from openRange.
     */
    public static Intent createIntent(Context context, String schoolDocumentFolderId, String folderName, String folderDescription, String range) {
        Intent intent = new Intent(context, DocumentDetailActivity.class);
        intent.putExtra("schoolDocumentFolderId", schoolDocumentFolderId);
        intent.putExtra("folderName", folderName);
        intent.putExtra("folderDescription", folderDescription);
        intent.putExtra("range", range);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();



        // Without extras the fields keep their empty-string defaults, but a key missing from a
        // present bundle yields null instead.
        if(bundle!=null){
            schoolDocumentFolderId = bundle.getString("schoolDocumentFolderId");
            folderName = bundle.getString("folderName");
            folderDescription = bundle.getString("folderDescription");
            range = bundle.getString("range");
        }

        setUpToolbar();

        emptyView.setVisibility(View.GONE);
        if(DeviceInfo.isDirector() || DeviceInfo.isTeacher()){
            emptyDetailText.setText(getString(R.string.document_no_file_detail_teacher));
        }else{
            emptyDetailText.setText(getString(R.string.document_no_file_detail_child));
        }

        setAdapter();
        setSwipeRefresh();
        parseData();

    }

    /**
     * pageIndex is the page last requested, and haveNextPage records whether the latest page had
     * files. Both start at the first page with paging off, so the scroll listener stays idle until
     * the first response arrives.
     */
    private int pageIndex = 0;
    private boolean haveNextPage = false;

    private void setAdapter() {
        adapter = new DocumentFolderDetailAdapter(DocumentDetailActivity.this, DocumentDetailActivity.this);
        folderList.setAdapter(adapter);
        // The scroll listener drives later pages, while parseData only fetches the page that
        // pageIndex points at.
        folderList.setOnScrollListener(new GridViewOnScrollListener());
        adapter.notifyDataSetChanged();
    }

    void parseData() {
        // The full-screen loading indicator shows only while haveNextPage is false, as on the
        // first load or a refresh; later pages load behind the list.
        if(!haveNextPage) startLoading();
        // The 20 passed here matches the 20 in the scroll listener's threshold. Keep them equal so
        // the next page is requested near the end of what was loaded.
        Client.API.documentFolderDetail(schoolDocumentFolderId, pageIndex, 20L).enqueue(new Callback<DocumentFolderDetail>() {
            @Override
            public void onResponse(Call<DocumentFolderDetail> call, Response<DocumentFolderDetail> response) {
                stopLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                try{
                    // Files are appended, so pages accumulate in order. A page with files sets
                    // haveNextPage so scrolling may fetch another page, while an empty page turns
                    // paging off. The empty view appears only when nothing at all is loaded, so an
                    // empty last page keeps earlier files on screen.
                    if(response.body().list.size()!=0){
                        documentFolderDetail = response.body();

                        for(DocumentFolderDetailTitle file : documentFolderDetail.list){
                            adapter.addItem(file);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        haveNextPage = true;
                    }else{
                        if (adapter.getCount() == 0) emptyView.setVisibility(View.VISIBLE);
                        haveNextPage = false;
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onFailure(Call<DocumentFolderDetail> call, Throwable t) {
                stopLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed later page is asked for again when the list is next scrolled.
                if (haveNextPage && pageIndex > 0) pageIndex -= 1;
            }
        });
    }

    @Override
    public void didTapLayout(DocumentFolderDetailTitle document, boolean isPDF) {
        // A PDF's server URL goes to startShowPDF. A photo opens in ImagePreviewActivity with its
        // large image URL, using a scene transition on Lollipop and later.
        if(isPDF){
            String url = DeviceInfo.getSeverDomain() + "/pdf_file/" + document.pdfFileUrl;
            startShowPDF(url);
        }else{
            Intent intent = ImagePreviewActivity.createIntent(DocumentDetailActivity.this, document.photo.urlLarge, "", false, false, 0, true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(DocumentDetailActivity.this).toBundle());
            }else{
                startActivity(intent);
            }
        }
    }

    // Loads the next page when the list is scrolled near the end of the loaded items
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView view,int scrollState)
        {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            int visibleFirstItem = view.getFirstVisiblePosition();
            int visibleLastItem = view.getLastVisiblePosition();

            // Example: after page 0 the threshold is 1*20-3 = 17, so showing position 18 requests
            // page 1; after page 1 the threshold is 37. haveNextPage gates this, so nothing is
            // fetched while paging is off.
            if(visibleLastItem>(pageIndex+1)*20-3&&haveNextPage) {
                pageIndex +=1;
                parseData();
            }
        }
    }

    /*========================================================
     *========================================================
     * Pull to refresh
     *========================================================
     ========================================================*/

    private void reloadData() {
        // Cleared because parseData appends each page it receives.
        if(adapter!=null) {
            adapter.clearItems();
        }
        // Resetting both values restarts from the first page with the loading indicator. It also
        // keeps the scroll listener from requesting pages until that first page returns.
        pageIndex = 0;
        haveNextPage = false;
        parseData();
    }

    private void setSwipeRefresh() {
        mSwipeRefreshLayout.setColorScheme(R.color.BASE_PASTLEBLUE, R.color.BASE_PURPPLE, R.color.BASE_RED, R.color.BASE_BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    /*========================================================
     *========================================================
     * Change toolbar
     *========================================================
     ========================================================*/


    public void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PASTLEBLUE));
        toolbar.setTitle(folderName);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void changeStatusBarColor(int color){
        Window window = this.getWindow();
        // The translucent flag is cleared and the bar-background flag set because
        // setStatusBarColor has no effect otherwise, and that call needs Lollipop.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the hint action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.hint_menu, menu);
        return true;
    }

    /*========================================================
     *========================================================
     * Manage events
     *========================================================
     ========================================================*/


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen and returns to the screen that launched it.
                finish();
                return true;

            case R.id.action_hint:
                // Everyone sees the folder description. Directors and teachers also get a blank
                // line, the scope label, a full-width colon and the range text, for example the
                // description, then "\n\n", the label, "：" and "A, B".
                String hintMessage = folderDescription;

                if(DeviceInfo.isDirector() || DeviceInfo.isTeacher()){
                    hintMessage = hintMessage  +  "\n\n" + getString(R.string.scope_disclosure) + "："  +  range;
                }

                // An info dialog titled with the folder name, with a single OK button that
                // dismisses it.
                new SweetAlertDialog(DocumentDetailActivity.this, SweetAlertDialog.INFO_TYPE)
                        .setTitleText(folderName)
                        .setContentText(hintMessage)
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                        .showCancelButton(false)
                        .show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
