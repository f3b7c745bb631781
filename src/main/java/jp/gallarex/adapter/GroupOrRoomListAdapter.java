package jp.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.gallarex.R;

/**
 * One row per group or class name.
 */
public class GroupOrRoomListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> names;

    public GroupOrRoomListAdapter(Context context, List<String> names) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_or_room_row, parent, false);
        }
        TextView name = convertView.findViewById(R.id.group_or_room_name);
        name.setText(getItem(position));
        return convertView;
    }
}
