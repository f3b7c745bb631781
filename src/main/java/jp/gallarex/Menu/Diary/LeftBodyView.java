/*
 * Builds one left-side entry of a diary detail thread by inflating R.layout.left_body_view into
 * this RelativeLayout and filling it from one body item of a DiaryDetailModel. Every constructor
 * stores the context and an inflater and then calls init, which inflates the layout, binds data
 * through initBody and attaches the result. Only the model constructor supplies data; with the
 * other three the model stays null, so the body block is hidden. Up to three photos become square
 * thumbnails, and tapping one opens ImagePreviewActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LeftBodyView extends RelativeLayout {
    /**
     * Used for image loading, string lookup and starting the preview; on Lollipop and later the
     * tap handlers cast it to Activity, so it must be one there.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Stays null unless the model constructor runs, and a null model or null body list makes
     * initBody hide rlBodyLeft. The field initializer runs before each constructor body, so the
     * model constructor's assignment still takes effect.
     */
    private DiaryDetailModel diaryDetailModel = null;
    private LinearLayout mLinearLayout;
    /**
     * Index into getBody() of the entry to show. It defaults to 0 and must be a valid index
     * whenever the model has a body.
     */
    private int position;

    /**
     * The XML-inflation constructors set no model, so none of the body data is shown.
     */
    public LeftBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LeftBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Gets the inflater from the system service instead of LayoutInflater.from, and also sets no
     * model.
     */
    public LeftBodyView(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * The model and position must be assigned before init, because init binds the views at once
     * and reads both fields.
     */
    public LeftBodyView(Context context, DiaryDetailModel diaryDetailModel, int pos) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.diaryDetailModel = diaryDetailModel;
        this.position = pos;
        init();
    }

    private void init() {
        // With a null parent, the root element's layout_ attributes are not applied; addView then
        // gives the root default RelativeLayout params.
        View root = mInflater.inflate(R.layout.left_body_view, null, false);

        initBody(root);

        addView(root);
    }

    /**
     * Looks up every view by id, then either fills them from the selected body entry or hides
     * rlBodyLeft. Visibility is only switched to VISIBLE here, so the image area and photo slots
     * keep the layout's own visibility until a photo turns them on.
     */
    private void initBody(View rootView) {

        RelativeLayout rlBodyLeft = rootView.findViewById(R.id.rlBodyLeft);

        RelativeLayout rlImageViewBase = rootView.findViewById(R.id.rlImageViewBase);
        ImageView ivLeftAvatar = rootView.findViewById(R.id.ivLeftAvatar);

        TextView tvLeftBodyDate = rootView.findViewById(R.id.tvLeftBodyDate);
        TextView tvLeftBodyDesc = rootView.findViewById(R.id.tvLeftBodyDesc);

        RelativeLayout rlLeft1 = rootView.findViewById(R.id.rlLeft1);
        RelativeLayout rlLeft2 = rootView.findViewById(R.id.rlLeft2);
        RelativeLayout rlLeft3 = rootView.findViewById(R.id.rlLeft3);

        ImageAutoScale ivLeft1 = rootView.findViewById(R.id.ivLeft1);
        ImageAutoScale ivLeft2 = rootView.findViewById(R.id.ivLeft2);
        ImageAutoScale ivLeft3 = rootView.findViewById(R.id.ivLeft3);

        TextView tvLeft1 = rootView.findViewById(R.id.tvLeft1);
        TextView tvLeft2 = rootView.findViewById(R.id.tvLeft2);
        TextView tvLeft3 = rootView.findViewById(R.id.tvLeft3);

        TextView tvLeftName = rootView.findViewById(R.id.tvLeftName);

        // Made clickable up front, but a tap does nothing until a listener is set for a photo that
        // has a URL.
        ivLeft1.setClickable(true);
        ivLeft2.setClickable(true);
        ivLeft3.setClickable(true);

        // Beyond this check, the entry at position, its photo list and its user name must all be
        // non-null.
        if (diaryDetailModel != null && diaryDetailModel.getBody() != null) {

            //avatar
            CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + diaryDetailModel.getBody().get(position).avatarUrlThumb).into(ivLeftAvatar);

            //name
            tvLeftName.setText(diaryDetailModel.getBody().get(position).getUserName().toString() + " " + mContext.getString(R.string.teacher));

            // Turns the entry's stored time value into display text.
            tvLeftBodyDate.setText(DeviceInfo.convertLongtoDateAndTime(diaryDetailModel.getBody().get(position).getTime()));
            tvLeftBodyDesc.setText(diaryDetailModel.getBody().get(position).getTextContent());

            // Visits every photo, but only indexes 0, 1 and 2 have slots. For example, with five
            // photos the fourth and fifth are skipped. With an empty list the image area keeps its
            // layout visibility.
            for (int i = 0; i < diaryDetailModel.getBody().get(position).getPhotos().size(); i++) {

                // Runs on every pass even when the URL is null, so a single photo with no URL
                // shows the image area with no slot visible.
                rlImageViewBase.setVisibility(View.VISIBLE);

                // Final, so each click listener captures its own photo.
                final PhotoListModel photoListModel = diaryDetailModel.getBody().get(position).getPhotos().get(i);

                // First slot; a null URL leaves it untouched.
                if (i == 0 && photoListModel.getUrl() != null) {

                    rlLeft1.setVisibility(View.VISIBLE);

                    // The URL is the server image domain followed by the photo's relative URL. The
                    // placeholder shows while loading, and centerCrop crops to the square resize
                    // target.
                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivLeft1);

                    tvLeft1.setText(photoListModel.getCaption());

                    ivLeft1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview gets the relative photo URL, not the domain-prefixed one
                            // used for the thumbnail.
                            Intent intent = ImagePreviewActivity.createIntent(mContext, photoListModel.getUrl(), "", false, false, 0, false);

                            // Scene transition options exist from Lollipop; older devices start
                            // the preview without them.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

                // Second slot, with the same steps as the first on its own views.
                if (i == 1 && photoListModel.getUrl() != null) {

                    rlLeft2.setVisibility(View.VISIBLE);

                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivLeft2);

                    tvLeft2.setText(photoListModel.getCaption());

                    ivLeft2.setOnClickListener(new OnClickListener() {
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

                // Third and last slot; any photos after it are ignored.
                if (i == 2 && photoListModel.getUrl() != null) {

                    rlLeft3.setVisibility(View.VISIBLE);

                    CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getSeverDomainImage() + photoListModel.getUrl()).
                            placeholder(R.drawable.loading_pic).
                            resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                            centerCrop().
                            into(ivLeft3);

                    tvLeft3.setText(photoListModel.getCaption());

                    ivLeft3.setOnClickListener(new OnClickListener() {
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
            // Hides the whole entry when there is no data, which happens with every constructor
            // except the model one.
            rlBodyLeft.setVisibility(View.GONE);
        }
    }
}
