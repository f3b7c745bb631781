/*
 * Shows a read-only preview of a blog draft before posting: its category, its audience (children,
 * groups, rooms or a fixed audience), its detail text and an optional reminder time, with post and
 * cancel buttons. The constructor stores the draft data and loads the animations. onCreate binds
 * the header and footer views of a ListView and fills them. onStart plays the entry animation.
 * Closing, whether from cancel, Back or dismissWithAnimation, plays the exit animations first. The
 * real Dialog cancel or dismiss runs only when the exit animation ends, and mCloseFromCancel
 * chooses between the two. Click listeners are optional; without one, a button just dismisses with
 * animation.
 */
package jp.gallarex.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.R;
import jp.gallarex.adapter.ChildListAdapter;
import jp.gallarex.adapter.GroupOrRoomListAdapter;
import jp.gallarex.utils.DeviceInfo;

@SuppressWarnings("unused")
public class BlogDraftViewDialog extends Dialog implements View.OnClickListener {
    private Button mSubmitButton, mCancelButton;

    private TextView mCategoryText, mDetailText, mReminderText;
    private ImageView mCategoryImageView;
    /**
     * Null means the draft has no reminder, and onCreate then hides both reminder rows in the
     * footer.
     */
    private Long reminderDate = null;

    private String shareCategory, shareMode;
    private List<String> groupNames, roomNames;
    private List<ChildrenModel> childrenModel;
    private String detail;

    private ListView mTargetListView;
    private GroupOrRoomListAdapter groupOrRoomAdapter;
    private ChildListAdapter childAdapter;
    private TextView mTargetText, mTargetTitleText, mDetailTitleText, mReminderTitleText;
    private ImageView mTargetImageView;
    private LinearLayout mTargetLayout, mReminderTextLayout;

    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mSubmitClickListener;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation and read when the exit animation ends, to choose between
     * super.cancel and super.dismiss.
     */
    private boolean mCloseFromCancel;
    private AnimationSet mErrorXInAnim;

    public BlogDraftViewDialog(Context context, String shareCategory, String shareMode,
                               ArrayList<String> groupNames, ArrayList<String> roomNames,
                               List<ChildrenModel> childrenModel, String detail, Long reminderDate) {
        // Cancelable so that Back reaches the overridden cancel and animates out; touches outside
        // the dialog do not close it.
        super(context, R.style.alert_dialog);

        this.shareCategory = shareCategory;
        this.shareMode = shareMode;
        this.groupNames = groupNames;
        this.roomNames = roomNames;
        this.childrenModel = childrenModel;
        this.detail = detail;
        this.reminderDate = reminderDate;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // load animations
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);

        // on very old API levels, drop the first alpha animation from the set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Finds the index of the first AlphaAnimation in the set and removes only that one. If
            // there is none, i ends equal to size and nothing is removed. For example, the set
            // [scale, alpha, alpha] loses the entry at index 1.
            List<Animation> animations = mErrorXInAnim.getAnimations();
            int i = 0;
            while (i < animations.size()) {
                if (animations.get(i) instanceof AlphaAnimation) {
                    break;
                }
                i++;
            }
            if (i < animations.size()) {
                animations.remove(i);
            }
        }

        mModalInAnim = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // dialog dismiss without animation properly
                    mDialogView.setVisibility(View.GONE);
                    // super.cancel and super.dismiss bypass the overridden cancel, which would
                    // otherwise start the exit animation again. Posting runs the close after this
                    // animation callback has returned.
                    mDialogView.post(() -> {
                        if (mCloseFromCancel) {
                            BlogDraftViewDialog.super.cancel();
                        } else {
                            BlogDraftViewDialog.super.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades the whole window by setting its alpha to 1 minus the animation progress over 120
        // ms, so at half time the alpha is 0.5. Because it changes the window rather than its host
        // view, it can run on any visible view.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };

        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_blog_draft_dialog);

        // onStart and dismissWithAnimation animate this view, so both depend on onCreate having
        // run first.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTargetListView = findViewById(R.id.selected_list);

        // Inflated with no parent and added as list header and footer before setAdapter, which
        // older platform versions require. The whole preview scrolls as one list.
        View headerView = getLayoutInflater().inflate(R.layout.alert_blog_draft_dialog_header, null);
        View footerView = getLayoutInflater().inflate(R.layout.alert_blog_draft_dialog_footer, null);
        mTargetListView.addHeaderView(headerView);
        mTargetListView.addFooterView(footerView);

        mCategoryText = headerView.findViewById(R.id.category_text);
        mCategoryImageView = headerView.findViewById(R.id.category_image);
        mTargetTitleText = headerView.findViewById(R.id.blog_target_title);
        mTargetLayout = headerView.findViewById(R.id.blog_dialog_public_layout);
        mTargetText = headerView.findViewById(R.id.target_title);
        mTargetImageView = headerView.findViewById(R.id.target_thumbnail);


        mDetailTitleText = footerView.findViewById(R.id.blog_detail_title);
        mDetailText = footerView.findViewById(R.id.blog_detail_text);

        mReminderTitleText = footerView.findViewById(R.id.blog_reminder_title);
        mReminderTextLayout = footerView.findViewById(R.id.reminder_text_layout);
        mReminderText = footerView.findViewById(R.id.reminder_text);


        mSubmitButton = findViewById(R.id.post_button);
        mCancelButton = findViewById(R.id.cancel_button);

        mSubmitButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Maps the category string to an index, and the second switch picks the label and icon for
        // that index. An unrecognised value leaves -1, so neither view is changed. shareCategory
        // must be non-null, since switching on a null String throws NullPointerException.
        int category = -1;
        switch (shareCategory) {
            case "EMERGENCY":
                category = 0;
                break;
            case "NORMAL":
                category = 1;
                break;
            case "PERSONAL":
                category = 2;
                break;
            case "SCHOOL_NEWS":
                category = 3;
                break;
        }
        switch (category) {
            case 0:
                mCategoryText.setText(R.string.emergency_alert);
                mCategoryImageView.setImageResource(R.drawable.ic_warning_24dp);
                break;
            case 1:
                mCategoryText.setText(R.string.normal_notification);
                mCategoryImageView.setImageResource(R.drawable.ic_edit_24dp);
                break;
            case 2:
                mCategoryText.setText(R.string.personal_notification);
                mCategoryImageView.setImageResource(R.drawable.ic_person_24dp);
                break;
            case 3:
                mCategoryText.setText(R.string.school_notification);
                mCategoryImageView.setImageResource(R.drawable.notification_newsletters);
                break;
        }

        // A children list takes priority over shareMode and replaces the single-target header row.
        // Without children, shareMode is read and must be non-null.
        if (childrenModel != null) {
            mTargetLayout.setVisibility(View.GONE);
            childAdapter = new ChildListAdapter(getContext(), childrenModel);
            mTargetListView.setAdapter(childAdapter);
        } else {
            if (shareMode.equals("PUBLIC")) {
                // For PUBLIC, group names win over room names. When both are null, the header row
                // shows the everyone audience instead.
                if (groupNames != null) {
                    mTargetLayout.setVisibility(View.GONE);
                    mTargetListView.setVisibility(View.VISIBLE);
                    groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), groupNames);
                    mTargetListView.setAdapter(groupOrRoomAdapter);
                } else if (roomNames != null) {
                    mTargetLayout.setVisibility(View.GONE);
                    groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), roomNames);
                    mTargetListView.setAdapter(groupOrRoomAdapter);

                } else {
                    mTargetLayout.setVisibility(View.VISIBLE);
                    // An empty adapter is still set so that the ListView shows its header and
                    // footer, which it displays only through an adapter.
                    groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), new ArrayList<>());
                    mTargetListView.setAdapter(groupOrRoomAdapter);

                    mTargetImageView.setImageResource(R.drawable.everyone_circle);
                    mTargetText.setText(R.string.blog_type_all);
                }
            } else if (shareMode.equals("TEACHER")) {
                mTargetLayout.setVisibility(View.VISIBLE);
                groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), new ArrayList<>());
                mTargetListView.setAdapter(groupOrRoomAdapter);

                mTargetImageView.setImageResource(R.drawable.sensei_circle);
                mTargetText.setText(R.string.blog_type_teacher);
            } else if (shareMode.equals("GUARDIAN")) {
                mTargetLayout.setVisibility(View.VISIBLE);
                groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), new ArrayList<>());
                mTargetListView.setAdapter(groupOrRoomAdapter);

                mTargetImageView.setImageResource(R.drawable.kodomotati_circle);
                mTargetText.setText(R.string.blog_type_guardian);
            }
        }
        mDetailText.setText(detail);
        if (reminderDate == null) {
            mReminderTitleText.setVisibility(View.GONE);
            mReminderTextLayout.setVisibility(View.GONE);
        } else {
            // reminderDate is a long time value turned into display text by the DeviceInfo helper.
            mReminderText.setText(DeviceInfo.convertLongtoDateAndTime(reminderDate));
        }
    }


    /**
     * Fluent setter. A listener replaces the default dismiss, so it must close the dialog itself,
     * for example by calling dismissWithAnimation on the dialog it receives.
     */
    public BlogDraftViewDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public BlogDraftViewDialog setSubmitClickListener(OnSweetClickListener listener) {
        mSubmitClickListener = listener;
        return this;
    }

    /**
     * Replays the entry animation on the content view each time the dialog starts.
     */
    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * The flag must be set before the animations start, because the exit listener reads it when
     * they end. The window fade is hosted on the submit button.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;

        mSubmitButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Routes by view id, so the ids must match those of the buttons found in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(BlogDraftViewDialog.this);

            } else {
                dismissWithAnimation();
            }

        } else if (v.getId() == R.id.post_button) {
            if (mSubmitClickListener != null) {
                mSubmitClickListener.onClick(BlogDraftViewDialog.this);

            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Receives the dialog itself so the handler can close it or read it.
     */
    public interface OnSweetClickListener {
        void onClick(BlogDraftViewDialog sweetAlertDialog);
    }

}
