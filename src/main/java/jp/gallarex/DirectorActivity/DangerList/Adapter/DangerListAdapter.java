/*
 * Binds each danger report in the list to a grid cell. getView inflates the grid_danger layout
 * once per new cell and caches its child views in a ViewHolder kept as the view's tag. On reuse it
 * fills that holder with the place, creation date, level label and a thumbnail loaded through
 * CustomPicasso. Every view getView returns is also kept in a set, so that recycle() can later
 * hand each one to RecycleUtils.recursiveRecycle.
 */
package jp.gallarex.DirectorActivity.DangerList.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import jp.gallarex.API.DangerModel.DangerTitleModel;
import jp.gallarex.API.DangerModel.PhotosListModel;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.RecycleUtils;

public class DangerListAdapter extends AbstractListAdapter<DangerTitleModel> {

    /**
     * Static, so every instance shares it, and it holds the inflater of whichever adapter was
     * constructed last.
     */
    private static LayoutInflater mInflater = null;
    /**
     * A set rather than a list, so a reused convertView that is returned many times is stored once
     * and recycled once.
     */
    private Set<View> mRecycleSet = new HashSet<View>();
    private Context mContext;

    public DangerListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DangerTitleModel data = getItem(position);
        ViewHolder holder;

        // A null convertView means the list has no cell to reuse. Otherwise the holder stored as
        // the tag supplies the child views already found, so findViewById is skipped.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_danger, null);
            holder = new ViewHolder();
            holder.cellBg = convertView.findViewById(R.id.cellBg);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            holder.tvLevel = convertView.findViewById(R.id.tvLevel);
            holder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(data.getDangerPlace().toString());
        holder.tvDate.setText(DeviceInfo.convertLongtoDateAndDay(data.getCreateAt()));
        // The label is the shared degree prefix plus one word for level 1, 2 or 3. Level 3 is red;
        // the others reset the colour a recycled cell may keep.
        holder.tvLevel.setTextColor(mContext.getResources().getColor(R.color.black));
        switch (data.getDangerLevel()) {
            case 1:
                holder.tvLevel.setText(mContext.getString(R.string.danger_degree) + mContext.getString(R.string.careful));
                break;
            case 2:
                holder.tvLevel.setText(mContext.getString(R.string.danger_degree) + mContext.getString(R.string.danger));
                break;
            case 3:
                holder.tvLevel.setText(mContext.getString(R.string.danger_degree) + mContext.getString(R.string.very_danger));
                holder.tvLevel.setTextColor(mContext.getResources().getColor(R.color.BASE_RED));
                break;
        }

        // The item's first photo supplies the thumbnail, so its image list must hold at least one
        // entry. The relative thumb path is joined to the image server domain and scaled to a
        // square of thumbnailSize on each side.
        PhotosListModel photosListModel = data.getDangerImage().get(0);
        CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photosListModel.getUrlThumb())
                .placeholder(R.drawable.loading_pic)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(holder.imageView);

        mRecycleSet.add(convertView);
        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout cellBg;
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvLevel;
        public ImageView imageView;
    }

    /**
     * Walks every view this adapter has returned from getView. The set is never cleared, so
     * calling this again visits the same views.
     */
    public void recycle() {

        for (View v : mRecycleSet) {
            RecycleUtils.recursiveRecycle(v);
        }
    }
}
