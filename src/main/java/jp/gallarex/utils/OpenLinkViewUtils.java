/*
 * Shows a list dialog of links and opens the chosen one in WebBrowserActivity. A fixed manual
 * entry always comes first, followed by whatever URL list the server returns. show() puts the
 * activity into its loading state and enqueues the request. Both callbacks stop loading and then
 * build the dialog, so a failed or unsuccessful request still shows a dialog containing only the
 * fixed entry.
 */
package jp.gallarex.utils;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import jp.gallarex.API.Client;
import jp.gallarex.API.URLModel.URLDetailModel;
import jp.gallarex.API.URLModel.URLModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OpenLinkViewUtils {

    public static void show(final BaseAppCompatActivity activity) {
        activity.startLoading();

        // Both callbacks share this list. The fixed entry is added before the request, so it
        // always sits at position 0.
        final ArrayList<URLDetailModel> finalItems = new ArrayList<>();
        finalItems.add(new URLDetailModel("(運営局より) オンラインマニュアル", "https://manual.example/document/"));
        Client.API.getUrlList("").enqueue(new Callback<URLModel>() {
            @Override
            public void onResponse(Call<URLModel> call, Response<URLModel> response) {
                activity.stopLoading();
                // A non-successful response adds nothing and falls through to show the fixed entry
                // alone.
                if (response.isSuccessful()) {
                    for (URLDetailModel urlDetailModel: response.body().getList()) {
                        finalItems.add(urlDetailModel);
                    }
                }
                showPoplinkView(activity, finalItems);
            }

            @Override
            public void onFailure(Call<URLModel> call, Throwable t) {
                activity.stopLoading();
                showPoplinkView(activity, finalItems);
            }
        });

    }

    private static void showPoplinkView(final Activity activity, final ArrayList<URLDetailModel> items) {
        // Titles are collected in the same order as items, so the position passed to onSelection
        // indexes items directly. For example, position 0 opens the manual entry.
        ArrayList<String> list = new ArrayList<>();
        for (URLDetailModel urlDetailModel: items) {
            list.add(urlDetailModel.getTitle().toString());
        }

        new MaterialDialog.Builder(activity)
                .title(R.string.other_link)
                .items(list)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        URLDetailModel detailModel = items.get(position);
                        WebBrowserActivity.startActivity(activity, detailModel.getUrl().toString());
                    }
                })
                .show();
    }

}
