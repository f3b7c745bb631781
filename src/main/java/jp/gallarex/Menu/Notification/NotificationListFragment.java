/*
 * Lists the notices for the categoryId stored in its arguments, one text row per notice. The
 * notice models are kept in blogs at the same index as the rows, so a tap can find the blogId. The
 * fragment registers on the default EventBus when its view is created and unregisters when the
 * view is destroyed, so reload events reach it only while it has a view. Each load replaces both
 * lists; the read list is fetched on tap and shown in a dialog.
 */
package jp.gallarex.Menu.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.BlogModel.BlogListModel;
import jp.gallarex.API.BlogModel.BlogTitleModel;
import jp.gallarex.API.BlogModel.ReadUnreadModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The notices of one blog category (title, text, date, author); reloads on BusEventReloadData
 * (posted after a notice is sent). For staff, a tap shows who has read the notice and who has not.
 */
public class NotificationListFragment extends Fragment {

    /**
     * Argument key written by newInstance and read by load().
     */
    private static final String CATEGORY_ID = "categoryId";

    private final List<BlogTitleModel> blogs = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static NotificationListFragment newInstance(String categoryId) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Guardians get no click listener, so only other users can open the read list.
        if (!DeviceInfo.isGuardian())
            listView.setOnItemClickListener((parent, view, position, id) -> showReadList(blogs.get(position).blogId));
        // Registering here pairs with unregister in onDestroyView; EventBus throws if the same
        // subscriber is registered twice without that.
        EventBus.getDefault().register(this);
        load();
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        // Runs on the thread that posted the event; load() only enqueues a request, so this
        // returns at once.
        load();
    }

    private void load() {
        Client.API.getBlogList(getArguments().getString(CATEGORY_ID)).enqueue(new CustomCallback<BlogListModel>() {
            @Override
            public void onResponse(Call<BlogListModel> call, Response<BlogListModel> response) {
                super.onResponse(call, response);
                // isAdded() drops replies that arrive after the fragment has left its activity.
                if (!isAdded() || !response.isSuccessful() || response.body().list == null)
                    return;
                // Both lists are cleared and refilled together, so row i and blogs.get(i) stay the
                // same notice.
                blogs.clear();
                blogs.addAll(response.body().list);
                adapter.clear();
                for (BlogTitleModel blog : blogs)
                    adapter.add(blog.title + "\n" + blog.body + "\n" + DeviceInfo.convertLongtoDateAndTime(blog.createAt) + "  " + blog.userName);
            }
        });
    }

    private void showReadList(String blogId) {
        Client.API.getBlogReadList(blogId).enqueue(new CustomCallback<ReadUnreadModel>() {
            @Override
            public void onResponse(Call<ReadUnreadModel> call, Response<ReadUnreadModel> response) {
                super.onResponse(call, response);
                if (!isAdded() || !response.isSuccessful())
                    return;
                ReadUnreadAdapter readUnreadAdapter = new ReadUnreadAdapter(getActivity(), response.body().read,
                        response.body().unread, getString(R.string.already_read), getString(R.string.blog_unread));
                RecyclerView recyclerView = new RecyclerView(getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(readUnreadAdapter);
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(recyclerView, false)
                        .positiveText(android.R.string.ok)
                        .show();
                // Handed to the adapter after show(), since the Builder creates the dialog only at
                // that call.
                readUnreadAdapter.setDialog(dialog);
            }
        });
    }
}
