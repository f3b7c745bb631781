/*
 * Shows and edits one child's list of text entries for the mode passed in the MODE extra:
 * personality, constitution or medical history. onCreate decides edit rights, then sets up the
 * toolbar, grid and pull-to-refresh, and loads the list from the API into both the adapter and the
 * list field. Edits never touch single entries on the server. Adding through the multi-choice
 * dialog (and the optional free-text dialog) or deleting by tapping an item builds a complete list
 * and posts it, which replaces the stored one. After a successful post the screen reloads from the
 * server after a short delay.
 */
package jp.gallarex.Menu.Healthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;

import jp.gallarex.API.Client;
import jp.gallarex.API.HealthModel.ListModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Healthy.Adapter.ResearchPersonalityAdapter;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.DeviceInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every mode-dependent branch compares mode against the three constants below. Any other value
 * gets an empty title and starts no request.
 */
public class ResearchPersonalityActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key under which createIntent stores the mode string and onCreate reads it back.
     */
    public static final String MODE = "MODE";
    /**
     * These three values are compile-time constants, so they also serve as the case labels in the
     * switch statements on mode.
     */
    private static final String PERSONALITY = "Personality";
    private static final String CONSTITUTION = "Constitution";
    private static final String MEDICAL = "Medical";

    /**
     * Read once from the launching intent; stays null when the intent has no extras.
     */
    private String mode;
    private ResearchPersonalityAdapter adapter;
    /**
     * Last list loaded from the server. It is null until a load succeeds and is set back to null
     * by reloadData. The delete handler edits its inner list in place.
     */
    private ListModel list;
    /**
     * Computed once in onCreate. It decides whether the add button is visible and whether grid
     * taps open the delete prompt.
     */
    private boolean canEdit;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.btnAddNew)
    CircleButton btnAddNew;

    /**
     * Builds the launch intent; mode should be one of PERSONALITY, CONSTITUTION or MEDICAL.
     */
    public static Intent createIntent(Context context, String mode) {
        final Intent intent = new Intent(context, ResearchPersonalityActivity.class);
        intent.putExtra(MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_personality_detail);
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(MODE);
        }

        // Manage edit rights
        if (!DeviceInfo.isGuardian()) {
            canEdit = false;
        } else {
            // A guardian may edit personality and constitution freely, but medical history only
            // when the custom setting allows it. For example, a guardian in MEDICAL mode with
            // editableIllnessHistory() false gets canEdit false and no add button. Non-guardians
            // never edit.
            canEdit = !mode.equals(MEDICAL) || DeviceInfo.getCustomSettingOption().editableIllnessHistory();
        }
        btnAddNew.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        // setUpToolbar and the rest read mode, and the adapter must exist before parseData's
        // callbacks call setItems on it.
        setUpToolbar();
        setGridViewAdapter();
        setSwipRefresh();

        parseData();
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PASTLEBLUE));

        setSupportActionBar(toolbar);
        // Shows the home arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set title of toolbar
        if (mode.equals(PERSONALITY)) {
            // The title chosen here is reused as the title of the delete, add and selection
            // dialogs via toolbar.getTitle().
            toolbar.setTitle(getString(R.string.personality));
        } else if (mode.equals(CONSTITUTION)) {
            toolbar.setTitle(getString(R.string.constitution));
        } else if (mode.equals(MEDICAL)) {
            toolbar.setTitle(getString(R.string.hospital_history));
        } else {
            toolbar.setTitle("");
        }
    }

    private void setGridViewAdapter() {
        adapter = new ResearchPersonalityAdapter(this);
        // Both methods of this listener are empty, so it has no effect on scrolling.
        gridView.setOnScrollListener(new GridViewOnScrollListener());
        gridView.setAdapter(adapter);
        // Read-only users get no click listener, so tapping an item does nothing.
        if (canEdit) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    new SweetAlertDialog(ResearchPersonalityActivity.this, SweetAlertDialog.ITEM_CONFIRM_TYPE)
                            .setTitleText(toolbar.getTitle().toString())
                            .setContentText(getString(R.string.prompt_delete_article))
                            .setConfirmText(getString(R.string.delete))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The grid position indexes list.getList() because the adapter
                                    // was filled from that same list. The entry is removed locally
                                    // first, then the whole remaining list is posted. A successful
                                    // post triggers a reload from the server.
                                    list.getList().remove(position);
                                    postList(list.getList());
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            });
        }
    }

    @OnClick(R.id.btnAddNew)
    public void btnAddNew() {
        // Returns at once when DeviceInfo.checkIsDummy reports a dummy session, before any dialog
        // is built.
        if (DeviceInfo.checkIsDummy(this)) return;
        // Until a load succeeds the saved items are unknown, and posting would replace them.
        if (list == null) return;

        ArrayList<String> originalItems = new ArrayList<>();

        // Builds the candidate options for the dialog. Personality uses a fixed string array plus
        // a trailing "other" label. The other two modes use the customize categories that
        // parseData asked DeviceInfo to load.
        switch (mode) {
            case PERSONALITY:
                originalItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.character_list)));
                originalItems.add(getString(R.string.other));
                break;
            case CONSTITUTION:
                originalItems = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.CONSTITUTION, true));
                break;
            case MEDICAL:
                originalItems = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ILLNESS, true));
                break;
        }

        // Get selected positions
        ArrayList<Integer> selectedPositionList = new ArrayList<>();
        ArrayList<String> otherItems = new ArrayList<>();
        // Splits the saved entries. Those equal to a candidate become preselected indices, and the
        // rest go to otherItems so they are posted again rather than lost. Example: candidates [A,
        // B, Other] and saved [B, X] give selected [1] and otherItems [X]. Only the first matching
        // candidate index is recorded per entry.
        for (int i = 0; i < list.getList().size(); i++) {
            String item = list.getList().get(i);
            boolean isOtherItem = true;

            for (int j = 0; j < originalItems.size(); j++) {
                if (item.equals(originalItems.get(j))) {
                    selectedPositionList.add(j);
                    isOtherItem = false;
                    break;
                }
            }
            if (isOtherItem) {
                otherItems.add(item);
            }
        }

        new MaterialDialog.Builder(this)
                .title(toolbar.getTitle().toString())
                .items(originalItems)
                .itemsCallbackMultiChoice(
                        selectedPositionList.toArray(new Integer[selectedPositionList.size()]),
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] list) {

                                // The new list is the checked labels followed by the earlier
                                // free-text entries. Example: checking A and Other with otherItems
                                // [X] gives [A, Other, X].
                                ArrayList<String> items = new ArrayList<>();
                                for (CharSequence str : list) {
                                    items.add(str.toString());
                                }
                                items.addAll(otherItems);

                                // The "other" label itself is never posted. It is removed, and the
                                // text dialog then asks for the entry that replaces it. With the
                                // example above, [A, X] goes to showOtherInputDialog.
                                if (items.contains(getString(R.string.other))) {
                                    items.remove(getString(R.string.other));
                                    showOtherInputDialog(items);
                                } else {
                                    postList(items);
                                }
                                return true;
                            }
                        })
                .positiveText("OK")
                .show();
    }

    /**
     * Asks for one free-text entry with a title, message and hint chosen by mode, then posts items
     * with the entry appended.
     */
    private void showOtherInputDialog(final ArrayList<String> items) {
        String title = "";
        CharSequence inputMsg = "";
        String inputHit = "";

        switch (mode) {
            case PERSONALITY:
                title = getString(R.string.input_personality);
                inputMsg = getText(R.string.personality);
                inputHit = getString(R.string.easy_get_angry);
                break;
            case CONSTITUTION:
                title = getString(R.string.input_constitution);
                inputMsg = getText(R.string.constitution);
                inputHit = getString(R.string.allergic_constitution);
                break;
            case MEDICAL:
                title = getString(R.string.input_hospital_history);
                inputMsg = getText(R.string.hospital_history);
                inputHit = getString(R.string.car_accident);
                break;
        }

        new MaterialDialog.Builder(this)
                .title(title)
                .content(inputMsg)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(inputHit, null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String string = input.toString();
                        // Empty input only shows a toast. The post below still runs, so the list
                        // is saved without a new entry and without the "other" label.
                        if (CheckStringUtils.isNotEmpty(string)) {
                            items.add(string);
                        } else {
                            Toast.makeText(ResearchPersonalityActivity.this, getString(R.string.input_value), Toast.LENGTH_SHORT).show();
                        }

                        postList(items);
                    }
                }).show();
    }

    /**
     * Sends the full replacement list to the endpoint for the current mode. An unrecognised mode
     * sends nothing.
     */
    private void postList(ArrayList<String> items) {
        switch (mode) {
            case PERSONALITY:
                postCharacter(items);
                break;
            case CONSTITUTION:
                postConstitution(items);
                break;
            case MEDICAL:
                postIllness(items);
                break;
        }
    }

    private void setSwipRefresh() {
        // Sets the colours of the spinning refresh indicator; pulling down calls reloadData.
        mSwipeRefreshLayout.setColorScheme(R.color.BASE_PASTLEBLUE, R.color.BASE_PURPPLE, R.color.BASE_RED, R.color.BASE_BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    /**
     * Clears the grid and the list field before fetching. Until the response arrives, the add
     * button returns early and the grid is empty.
     */
    private void reloadData() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        list = null;
        parseData();
    }

    /**
     * Parse Json
     */
    private void parseData() {
        // Constitution and medical modes also refresh DeviceInfo's customize categories, which
        // btnAddNew reads as the dialog's candidate options.
        startLoading();
        if (mode.equals(PERSONALITY)) {
            parseCharacter();
        } else if (mode.equals(CONSTITUTION)) {
            parseConstitution();
            DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.CONSTITUTION);
        } else if (mode.equals(MEDICAL)) {
            parseIllness();
            DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ILLNESS);
        }
    }

    private void parseIllness() {
        startLoading();
        // The child id is stored as a string and parsed to an int here. Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        Client.API.getIllness(Integer.parseInt(DeviceInfo.getChildId()))
                .enqueue(new Callback<ListModel>() {
                    @Override
                    public void onResponse(Call<ListModel> call, Response<ListModel> response) {
                        // The spinner and refresh indicator are stopped on both paths, whether the
                        // response succeeds or not.
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A non-success response leaves list and adapter unchanged; after
                        // reloadData that means an empty grid and a null list.
                        if (!response.isSuccessful()) return;
                        // The same ListModel is kept so that delete and add work on exactly what
                        // the grid shows.
                        list = response.body();
                        adapter.setItems(list.getList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ListModel> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void parseConstitution() {
        startLoading();
        // Same load pattern as parseIllness, for the constitution endpoint.
        Client.API.getConstitution(Integer.parseInt(DeviceInfo.getChildId()))
                .enqueue(new Callback<ListModel>() {
                    @Override
                    public void onResponse(Call<ListModel> call, Response<ListModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!response.isSuccessful()) return;
                        list = response.body();
                        adapter.setItems(list.getList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ListModel> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void parseCharacter() {
        startLoading();
        // Same load pattern as parseIllness, for the character (personality) endpoint.
        Client.API.getCharacter(Integer.parseInt(DeviceInfo.getChildId()))
                .enqueue(new Callback<ListModel>() {
                    @Override
                    public void onResponse(Call<ListModel> call, Response<ListModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!response.isSuccessful()) return;
                        list = response.body();
                        adapter.setItems(list.getList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ListModel> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void postCharacter(ArrayList<String> list) {
        startLoading();
        // Posts the complete list, which replaces the child's saved personality entries. Success
        // shows the completion dialog; an error response or a network failure shows the warning
        // dialog.
        Client.API.postCharacter(Integer.parseInt(DeviceInfo.getChildId()), list)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Non-2xx responses count as errors even though the request reached the
                        // server.
                        if (!response.isSuccessful()) {
                            showError();
                            return;
                        }
                        showCompleted();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        showError();
                    }
                });
    }

    private void postConstitution(ArrayList<String> list) {
        startLoading();
        // Same post pattern as postCharacter, for constitution entries.
        Client.API.postConstitution(Integer.parseInt(DeviceInfo.getChildId()), list)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!response.isSuccessful()) {
                            showError();
                            return;
                        }
                        showCompleted();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        showError();
                    }
                });
    }

    private void postIllness(ArrayList<String> list) {
        startLoading();
        // Same post pattern as postCharacter, for illness entries.
        Client.API.postIllness(Integer.parseInt(DeviceInfo.getChildId()), list)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!response.isSuccessful()) {
                            showError();
                            return;
                        }
                        showCompleted();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        showError();
                    }
                });
    }

    /**
     * Shows a success dialog. After 3000 ms it dismisses the dialog and reloads, so the grid and
     * the list field match what the server saved.
     */
    private void showCompleted() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ResearchPersonalityActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.upload_complete));
        sweetAlertDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
                reloadData();
            }
        }, 3000);
    }

    /**
     * Shows a warning for 2500 ms. There is no reload, so the grid keeps its current local state.
     */
    private void showError() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ResearchPersonalityActivity.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.upload_error));
        sweetAlertDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
            }
        }, 2500);
    }

    // Close button in Header Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's home arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scroll listener attached to the grid; both callbacks are empty.
     */
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the JVM to collect; it does not force a collection.
        System.gc();
    }
}
