/*
 * Adapts a list of group or class names to rows, filling the adapter once in the constructor and
 * setting each row's text to the name at its position, reusing recycled rows.
 */
package jp.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;

/**
 * One row per group or class name.
 */
public class GroupOrRoomListAdapter extends AbstractListAdapter<String> {

    public GroupOrRoomListAdapter(Context context, List<String> names) {
        super(context);
        // Names are copied one by one; the caller's list is not read again after this.
        for (String name : names) addItem(name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_or_room_row, parent, false);
        }
        TextView name = convertView.findViewById(R.id.group_or_room_name);
        // The item is the displayed text itself, with no model behind it.
        name.setText(getItem(position));
        return convertView;
    }
}
