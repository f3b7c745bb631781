package jp.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.R;

/**
 * One row per child, showing the child's name.
 */
public class ChildListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ChildrenModel> children;

    public ChildListAdapter(Context context, List<ChildrenModel> children) {
        this.inflater = LayoutInflater.from(context);
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public ChildrenModel getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_list_row, parent, false);
        }
        TextView name = convertView.findViewById(R.id.child_list_name);
        name.setText(getItem(position).childName);
        return convertView;
    }
}
