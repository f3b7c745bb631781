package jp.gallarex.Menu.Diary.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list of items the caller adds one by one. Subclasses supply getView.
 * addItem does not notify, so call notifyDataSetChanged after adding; clearItems notifies.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        this.context = context;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
