/*
 * Adapts document folders into list rows showing title, description and update date, and reports
 * row taps to the ItemListener, which is DocumentActivity in this document. getView binds each row
 * afresh from the item at its position and adds the row view to a set that recycle later walks.
 */
package jp.gallarex.Menu.Document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import jp.gallarex.API.DocumentModel.DocumentFolderListTitle;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.RecycleUtils;

public class DocumentFolderAdapter extends AbstractListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemListener itemListener;
    private Set<View> mRecycleSet = new HashSet<>();

    public static class ViewHolder {
        TextView titleTextView, detailTextView, dateTextView;
        RelativeLayout root_layout;
    }

    public DocumentFolderAdapter(Context context, ItemListener itemListener) {
        super(context);
        this.itemListener = itemListener;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DocumentFolderListTitle title = (DocumentFolderListTitle) getItem(position);
        // Rows are reused, so the set holds only the few rows the list keeps at once.
        if (convertView == null) convertView = mInflater.inflate(R.layout.document_folder, null);

        // A new holder is filled on every call, so each row's views are looked up again rather
        // than cached on the row.
        final ViewHolder holder = new ViewHolder();

        holder.root_layout = convertView.findViewById(R.id.root_layout);
        holder.titleTextView = convertView.findViewById(R.id.titleTextView);
        holder.detailTextView = convertView.findViewById(R.id.detailTextView);
        holder.dateTextView = convertView.findViewById(R.id.dateTextView);

        holder.titleTextView.setText(title.title);
        holder.detailTextView.setText(title.description);

        StringBuilder sb = new StringBuilder();
        // updateAt is a numeric string parsed to a long for the date helper, and a non-numeric
        // value throws here. Japanese locales get a space and the update label after the date.
        sb.append(DeviceInfo.convertLongtoStringDateSlash(Long.parseLong(title.updateAt)));
        if(DeviceInfo.isJapanese()){
            sb.append(" ");
            sb.append(mContext.getString(R.string.update));
        }
        holder.dateTextView.setText(sb.toString());

        // The listener is set again on every bind so a reused row reports the item it now shows,
        // not the one it first showed.
        holder.root_layout.setOnClickListener( v -> itemListener.didTapLayout(title));

        mRecycleSet.add(convertView);
        return convertView;
    }

    /**
     * クリーンアップ
     */
    public void recycle()
    {
        // Each distinct row view handed out is passed to RecycleUtils.recursiveRecycle, and the
        // set keeps a reused row from being handled twice.
        for(View view : mRecycleSet)
        {
            RecycleUtils.recursiveRecycle(view);
        }
    }

    /**
     * Click events
     */
    public interface ItemListener {
        void didTapLayout(DocumentFolderListTitle item);
    }
}
