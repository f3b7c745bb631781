/*
 * Adapts a list of children to list rows: the constructor copies the given models into the adapter
 * once, and getView shows the name of the child at each position, reusing a recycled row when one
 * is passed in.
 */
package jp.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;

/**
 * One row per child, showing the child's name.
 */
public class ChildListAdapter extends AbstractListAdapter<ChildrenModel> {

    /**
     * The loop walks the list once, so changes made to the caller's list afterwards are not read
     * here.
     */
    public ChildListAdapter(Context context, List<ChildrenModel> children) {
        super(context);
        for (ChildrenModel child : children) addItem(child);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is offered; parent is passed without
        // attaching so the row gets its layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_list_row, parent, false);
        }
        // The name view is looked up on every call, since no view holder is kept.
        TextView name = convertView.findViewById(R.id.child_list_name);
        name.setText(getItem(position).childName);
        return convertView;
    }
}
