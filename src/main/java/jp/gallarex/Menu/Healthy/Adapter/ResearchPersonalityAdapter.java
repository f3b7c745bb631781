package jp.gallarex.Menu.Healthy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.gallarex.R;

/**
 * Grid cells for the personality, constitution or illness entries of a child, one text per cell.
 * setItems copies the list, so later changes to the caller's list show only after the next
 * setItems. Neither setItems nor clearItems notifies; the caller calls notifyDataSetChanged.
 */
public class ResearchPersonalityAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<String> items = new ArrayList<>();

    public ResearchPersonalityAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.research_personality_cell, parent, false);
        }
        TextView text = convertView.findViewById(R.id.research_personality_text);
        text.setText(getItem(position));
        return convertView;
    }
}
