/*
 * Adapts a folder's files into list rows with title, uploader, upper-cased format, readable size
 * and a thumbnail. Taps are reported together with whether the file is a PDF. PDF rows show a
 * fixed icon, and other rows load the photo thumbnail from the image server into the row's image
 * view. Each returned row view is remembered in a set that recycle walks.
 */
package jp.gallarex.Menu.Document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import jp.gallarex.API.DocumentModel.DocumentFolderDetailTitle;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.RecycleUtils;

public class DocumentFolderDetailAdapter extends AbstractListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemListener itemListener;
    private Set<View> mRecycleSet = new HashSet<>();



    public static class ViewHolder {
        TextView titleTextView, userTextView, formatTextView, sizeTextView;
        ImageView thumbnailImage;
        RelativeLayout root_layout;
    }

    public DocumentFolderDetailAdapter(Context context, ItemListener itemListener) {
        super(context);
        this.itemListener = itemListener;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DocumentFolderDetailTitle item = (DocumentFolderDetailTitle) getItem(position);
        // Rows are reused, so the set holds only the few rows the list keeps at once.
        if (convertView == null) convertView = mInflater.inflate(R.layout.document_folder_detail, null);

        final ViewHolder holder = new ViewHolder();

        holder.root_layout = convertView.findViewById(R.id.root_layout);
        holder.thumbnailImage = convertView.findViewById(R.id.thumbnail_image);
        holder.titleTextView = convertView.findViewById(R.id.titleTextView);
        holder.userTextView = convertView.findViewById(R.id.userTextView);
        holder.formatTextView = convertView.findViewById(R.id.formatTextView);
        holder.sizeTextView = convertView.findViewById(R.id.sizeTextView);

        holder.titleTextView.setText(item.title);

        // Users who are neither directors nor teachers get the uploader line set to INVISIBLE,
        // which keeps its space in the layout.
        if(DeviceInfo.isDirector() || DeviceInfo.isTeacher()){
            holder.userTextView.setText(mContext.getString(R.string.add_person) +  "：" + item.createUser.userName);
        }else{
            holder.userTextView.setVisibility(View.INVISIBLE);
        }

        holder.formatTextView.setText(mContext.getString(R.string.format) + "："+ item.format.toUpperCase());
        // size is a byte count sent as a string and parsed before formatting.
        holder.sizeTextView.setText(mContext.getString(R.string.size) + "："+humanReadableByteCount(Long.parseLong(item.size)));

        // The test is exact and case-sensitive: only the value "pdf" takes the icon branch.
        // Anything else is treated as a photo and relies on item.photo.
        boolean isPdf = item.format.equals("pdf");

        if(isPdf){
            // A reused row may still be loading a photo, which would replace this icon.
            CustomPicasso.getImageLoader(mContext).cancelRequest(holder.thumbnailImage);
            holder.thumbnailImage.setImageResource(R.drawable.pdf_thumbnail);
        }else{
            // The placeholder shows until the thumbnail arrives. The image is resized to a square
            // of thumbnailSize per side and center-cropped to fill it.
            CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + item.photo.urlThumb)
                    .placeholder(R.drawable.loading_pic)
                    .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                    .centerCrop()
                    .into(holder.thumbnailImage);
        }
        // isPdf is captured so the tap handler takes the same branch the row was drawn with.
        holder.root_layout.setOnClickListener( v -> itemListener.didTapLayout(item, isPdf));

        mRecycleSet.add(convertView);
        return convertView;
    }

    private String humanReadableByteCount(long bytes) {
        int unit = 1024;
        // Counts below 1024 print as plain bytes, so 512 gives "512 B". This also guarantees exp
        // is at least 1 below, so exp-1 is a valid index.
        if (bytes < unit) return bytes + " B";
        // exp is the power of 1024 the count reaches, and exp-1 picks the prefix letter. Example:
        // 1536 gives exp 1, K and 1.5, so "1.5 KB"; 5,000,000 gives exp 2, M and 4.768…, so "4.8
        // MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp - 1) + "";
        // ROUND_UP rounds away from zero, so 1100 bytes (1.074…) show as "1.1 KB".
        // String.format uses the default locale's decimal separator.
        return String.format("%.1f %sB", new BigDecimal(bytes / Math.pow(unit, exp)).setScale(1, BigDecimal.ROUND_UP).doubleValue(), pre);
    }

    /**
     * クリーンアップ
     */
    public void recycle()
    {
        // Walks every row view this adapter has handed out, and the set holds each reused row only
        // once.
        for(View view : mRecycleSet)
        {
            RecycleUtils.recursiveRecycle(view);
        }
    }

    /**
     * Click events
     */
    public interface ItemListener {
        /**
         * isPDF carries the adapter's format test, so the listener can choose PDF or photo
         * handling without checking again.
         */
        void didTapLayout(DocumentFolderDetailTitle item, boolean isPDF);
    }
}
