/*
 * Builds one right-side entry of a diary detail thread, labeled with the guardian string, by
 * inflating R.layout.right_body_view into this RelativeLayout and filling it from one body item of
 * a DiaryDetailModel. Each constructor sets the context and inflater and ends in init, which
 * inflates the layout, binds data through initBody and adds the view. Only the model constructor
 * provides data, so the others end with rlBodyRight hidden. Unlike the left entry, no avatar is
 * loaded. The first three photos that have URLs become square thumbnails that open
 * ImagePreviewActivity when tapped.
 */
package jp.gallarex.Menu.Diary;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.gallarex.API.DiaryModel.DiaryDetailModel;
import jp.gallarex.API.DiaryModel.PhotoListModel;
import jp.gallarex.Menu.Album.ImagePreviewActivity;
import jp.gallarex.R;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.ImageAutoScale;

public class RightBodyView extends RelativeLayout {
    /**
     * On Lollipop and later the tap handlers cast this to Activity to build transition options, so
     * it must be an Activity there.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Null unless the model constructor sets it. A null model or null body list hides rlBodyRight.
     */
    private DiaryDetailModel diaryDetailModel = null;
    /**
     * Index of the body entry to show, 0 by default. It must be in range whenever the model has a
     * body.
     */
    private int position;

    public RightBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public RightBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Uses the system inflater service, and no model is set.
     */
    public RightBodyView(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * Both fields are assigned before init because init binds the views immediately from them.
     */
    public RightBodyView(Context context, DiaryDetailModel diaryDetailModel, int pos) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.diaryDetailModel = diaryDetailModel;
        this.position = pos;
        init();
    }

    private void init() {
        // A null parent means the root element's layout_ attributes are dropped, and addView
        // supplies default params instead.
        View root = mInflater.inflate(R.layout.right_body_view, null, false);

        initBody(root);

        addView(root);
    }

    /**
     * Finds every view by id, then fills them from the entry at position or hides the whole block.
     * Slots are only ever switched on, never off, so slots without photos keep the layout's
     * visibility.
     */
    private void initBody(View rootView) {

        RelativeLayout rlBodyRight = rootView.findViewById(R.id.rlBodyRight);

        RelativeLayout rlImageViewBase = rootView.findViewById(R.id.rlImageViewBase);

        RelativeLayout rlRight1 = rootView.findViewById(R.id.rlRight1);
        RelativeLayout rlRight2 = rootView.findViewById(R.id.rlRight2);
        RelativeLayout rlRight3 = rootView.findViewById(R.id.rlRight3);

        ImageAutoScale ivRight1 = rootView.findViewById(R.id.ivRight1);
        ImageAutoScale ivRight2 = rootView.findViewById(R.id.ivRight2);
        ImageAutoScale ivRight3 = rootView.findViewById(R.id.ivRight3);

        TextView tvRight1 = rootView.findViewById(R.id.tvRight1);
        TextView tvRight2 = rootView.findViewById(R.id.tvRight2);
        TextView tvRight3 = rootView.findViewById(R.id.tvRight3);

        TextView tvRightBodyDate = rootView.findViewById(R.id.tvRightBodyDate);
        TextView tvRightBodyDesc = rootView.findViewById(R.id.tvRightBodyDesc);

        TextView tvName = rootView.findViewById(R.id.tvName);

        // Taps do nothing until a photo with a URL attaches a listener to its slot.
        ivRight1.setClickable(true);
        ivRight2.setClickable(true);
        ivRight3.setClickable(true);

        // The entry at position, its photo list and its user name are used past this point without
        // further checks.
        if (diaryDetailModel != null && diaryDetailModel.getBody() != null) {

            // Joins the user name and the guardian label with a single space.
            tvName.setText(diaryDetailModel.getBody().get(position).getUserName().toString() + " " + mContext.getString(R.string.guardian));

            // Formats the entry's stored time value for display.
            tvRightBodyDate.setText(DeviceInfo.convertLongtoDateAndTime(diaryDetailModel.getBody().get(position).getTime()));
            tvRightBodyDesc.setText(diaryDetailModel.getBody().get(position).getTextContent());

            // Only the first three indexes map to slots. With four photos, for example, index 3
            // runs through the loop but matches no branch.
            for (int i = 0; i < diaryDetailModel.getBody().get(position).getPhotos().size(); i++) {

                // Set on every pass, before the URL check, so the image area can appear even when
                // every photo has a null URL.
                rlImageViewBase.setVisibility(View.VISIBLE);

                // Final so the listener below reads this photo's URL when tapped.
                final PhotoListModel photoListModel = diaryDetailModel.getBody().get(position).getPhotos().get(i);

                // First slot, filled only when the URL is non-null.
                if (i == 0 && photoListModel.getUrl() != null) {

                    rlRight1.setVisibility(View.VISIBLE);

                    // Prefixes the server image domain to the relative URL, shows the placeholder
                    // until loaded, and center-crops into a thumbnailSize square.
                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivRight1);

                    tvRight1.setText(photoListModel.getCaption());

                    ivRight1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the relative URL rather than the prefixed one used for the
                            // thumbnail.
                            Intent intent = ImagePreviewActivity.createIntent(mContext, photoListModel.getUrl(), "", false, false, 0, false);

                            // Transition options need Lollipop; older versions start the preview
                            // with no options.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
                            } else {
                                mContext.startActivity(intent);
                            }

                        }
                    });
                }

                // Second slot, repeating the first slot's steps on its own views.
                if (i == 1 && photoListModel.getUrl() != null) {

                    rlRight2.setVisibility(View.VISIBLE);

                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivRight2);

                    tvRight2.setText(photoListModel.getCaption());

                    ivRight2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ImagePreviewActivity.createIntent(mContext, photoListModel.getUrl(), "", false, false, 0, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

                // Third slot; photos after it are not shown.
                if (i == 2 && photoListModel.getUrl() != null) {

                    rlRight3.setVisibility(View.VISIBLE);

                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivRight3);

                    tvRight3.setText(photoListModel.getCaption());

                    ivRight3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ImagePreviewActivity.createIntent(mContext, photoListModel.getUrl(), "", false, false, 0, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

            }

        } else {
            // The path taken by every constructor except the model one, since only that one sets a
            // model.
            rlBodyRight.setVisibility(View.GONE);
        }

    }

}
