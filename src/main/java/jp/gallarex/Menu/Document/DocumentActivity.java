/*
 * Shows the list of document folders fetched from the server and opens a folder's detail screen
 * when a row is tapped. onCreate binds views, picks the empty-state text by role, then sets up the
 * adapter, pull-to-refresh and the first fetch, in that order, because the asynchronous fetch
 * callback writes into the adapter and the refresh spinner. Each fetch appends the returned
 * folders to the adapter, so a pull-to-refresh clears the adapter first. Taps come back from
 * DocumentFolderAdapter through ItemListener, and the folder's open range is turned into display
 * text for the detail screen.
 */
package jp.gallarex.Menu.Document;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

import jp.gallarex.API.Client;
import jp.gallarex.API.DocumentModel.DocumentFolderList;
import jp.gallarex.API.DocumentModel.DocumentFolderListTitle;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentActivity extends BaseAppCompatActivity implements DocumentFolderAdapter.ItemListener {

    DocumentFolderAdapter adapter;
    @BindView(R.id.document_folder_list) ListView folderList;
    @BindView(R.id.emptyView) RelativeLayout emptyView;
    @BindView(R.id.empty_detail_text) TextView emptyDetailText;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    private DocumentFolderList documentFolderList;


    /**
     * Launches with no extras, because onCreate always fetches the folder list itself.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DocumentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        ButterKnife.bind(this);
        setUpToolbar();

        // The empty view stays hidden until a response with an empty list arrives. Its text
        // depends only on whether the user is a director or teacher, so it can be set once here.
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

    private void setAdapter() {
        adapter = new DocumentFolderAdapter(DocumentActivity.this, DocumentActivity.this);
        folderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    void parseData() {
        startLoading();

        Client.API.documentFolderList("folderName", "asc").enqueue(new Callback<DocumentFolderList>() {
            @Override
            public void onResponse(Call<DocumentFolderList> call, Response<DocumentFolderList> response) {
                // Both the loading indicator and the pull-to-refresh spinner stop before the body
                // is inspected, so they end even when the list comes back empty.
                stopLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                try{
                    // A non-empty list is appended folder by folder and the empty view hidden. An
                    // empty list shows the empty view and leaves the adapter untouched, which
                    // after a refresh means an empty list.
                    if(response.body().list.size()!=0){
                        documentFolderList = response.body();
                        for(DocumentFolderListTitle folder : documentFolderList.list){
                            adapter.addItem(folder);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onFailure(Call<DocumentFolderList> call, Throwable t) {
                // On failure only the spinners stop, and the adapter and empty view keep their
                // current state.
                stopLoading();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void didTapLayout(DocumentFolderListTitle document) {

        // Builds the open-range text passed to the detail screen, which shows it to directors and
        // teachers in its hint dialog. For example, ROOM with rooms A and B gives "A, B". An
        // openRange other than ALL, ROOM or TEACHER leaves the text empty.
        StringBuilder sb = new StringBuilder();
        switch(document.openRange) {
            case "ALL":
                sb = new StringBuilder(getString(R.string.all_user));
                break;

            case "ROOM":
                for(int i = 0; i < document.rooms.size(); i++){
                    sb.append(document.rooms.get(i).getRoomName());
                    // The separator goes only between names, never after the last one.
                    if(i<document.rooms.size()-1){
                        sb.append(", ");
                    }
                }
                break;

            case "TEACHER":
                sb = new StringBuilder(getString(R.string.teacher));
                break;
        }

        startActivity(DocumentDetailActivity.createIntent(DocumentActivity.this, document.schoolDocumentFolderId, document.title, document.description, sb.toString()));
    }

    /*========================================================
     *========================================================
     * Pull to refresh
     *========================================================
     ========================================================*/

    private void reloadData() {
        // Clearing first matters because parseData appends; without it a refresh would show every
        // folder twice.
        if(adapter!=null) {
            adapter.clearItems();
        }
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
        toolbar.setTitle(getString(R.string.document_list));
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar was installed, and the next line relies on
        // that check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void changeStatusBarColor(int color){
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so the flags are set first. The method exists from
        // Lollipop onward, hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(color);
    }

    /*========================================================
     *========================================================
     * Manage events
     *========================================================
     ========================================================*/


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow closes this screen, returning to whichever screen launched
            // it.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
