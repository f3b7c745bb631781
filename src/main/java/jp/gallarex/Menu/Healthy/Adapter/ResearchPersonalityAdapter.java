package jp.gallarex.Menu.Healthy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;

/**
 * Grid cells for the personality, constitution or illness entries of a child, one text per cell.
 * setItems copies the list, so later changes to the caller's list show only after the next
 * setItems; the caller calls notifyDataSetChanged after it.
 */
public class ResearchPersonalityAdapter extends AbstractListAdapter<String> {

    public ResearchPersonalityAdapter(Context context) {
        super(context);
    }

    public void setItems(ArrayList<String> items) {
        clearItems();
        for (String item : items) addItem(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.research_personality_cell, parent, false);
        }
        TextView text = convertView.findViewById(R.id.research_personality_text);
        text.setText(getItem(position));
        return convertView;
    }
}
