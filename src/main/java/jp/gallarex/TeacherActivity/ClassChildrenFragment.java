/*
 * Shows a plain list of child names next to a parallel list of ChildrenModel objects: row i of the
 * ArrayAdapter always names children.get(i), because both are rebuilt together from one response
 * in the same order. load() sends an asynchronous request for the room id stored at that moment
 * and, if the view is still attached, replaces both lists. Subscription to the event bus lasts as
 * long as the view: it starts in onCreateView and ends in onDestroyView, and each subscribed event
 * simply calls load() again.
 */
package jp.gallarex.TeacherActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.TeacherModel.ChildrenListModel;
import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventTeacherClassReloadNotification;
import jp.gallarex.utils.BusEvent.BusEventTeacherPushReceiveNotification;
import jp.gallarex.utils.DeviceInfo;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The children of the teacher's current class (DeviceInfo.getRoomId()). Tapping one makes it the
 * current child and opens its diary. Reloads when the class is switched and when an attendance
 * push arrives.
 */
public class ClassChildrenFragment extends Fragment {

    /**
     * Holds names only; the models behind them stay in children at the same positions.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty so the field is never null; it is replaced, not appended to, on each successful
     * load.
     */
    private List<ChildrenModel> children = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        // Backed by its own growable ArrayList, so clear() and add() in load() can change the
        // rows.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row position indexes children directly, which holds because the adapter rows
            // were added from this list in its order.
            DeviceInfo.setChildId(children.get(position).childId);
            DeviceInfo.setChildName(children.get(position).childName);
            ((TeacherActivity) getActivity()).startDiaryActivity();
        });
        // Registered here, paired with onDestroyView, so a recreated view registers again and a
        // destroyed one stops receiving events.
        EventBus.getDefault().register(this);
        load();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down so neither event handler can call load() for a
        // view that is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        // The room id is read when the request is made, so a reload after a class switch asks for
        // the new class.
        Client.API.getChildrenList(DeviceInfo.getRoomId()).enqueue(new CustomCallback<ChildrenListModel>() {
            @Override
            public void onResponse(Call<ChildrenListModel> call, Response<ChildrenListModel> response) {
                super.onResponse(call, response);
                // Responses that arrive after the fragment is detached, failed responses and
                // responses without a list are ignored, leaving the previous rows on screen.
                if (!isAdded() || !response.isSuccessful() || response.body().list == null)
                    return;
                // Cleared before the new names are added so rows from the previous class are not
                // kept.
                adapter.clear();
                // Swapped in before the names are added, keeping the positions of both lists
                // aligned for the click handler.
                children = response.body().list;
                for (ChildrenModel child : children)
                    adapter.add(child.childName);
            }
        });
    }

    /**
     * Fired when the teacher switches class; the event's flag is not read, any post triggers a
     * reload.
     */
    @Subscribe
    public void onEvent(BusEventTeacherClassReloadNotification event) {
        load();
    }

    /**
     * Fired on an attendance push; the flag is likewise ignored and the current class is fetched
     * again.
     */
    @Subscribe
    public void onEvent(BusEventTeacherPushReceiveNotification event) {
        load();
    }
}
