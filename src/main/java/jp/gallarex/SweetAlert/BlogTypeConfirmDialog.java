/*
 * Shows which audience a blog post currently targets, with a change-target button (hidden when
 * editing) and a cancel button. The target area is either a ListView of children, groups or rooms,
 * or a single row with an icon and label for a fixed audience or a prompt to choose one. The
 * constructor stores the selection and loads the animations, onCreate binds and fills the views,
 * and onStart plays the entry animation. Closing, from cancel, Back or dismissWithAnimation, runs
 * the exit animations before the real Dialog cancel or dismiss, which mCloseFromCancel selects.
 * Button listeners are optional; without one, a button dismisses with animation.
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

@SuppressWarnings("unused")
public class BlogTypeConfirmDialog extends Dialog implements View.OnClickListener {
    private Button mChangeTargetButton, mCancelButton;
    private String shareMode;
    private List<String> groupNames, roomNames;
    private List<ChildrenModel> childrenModel;
    /**
     * When true, onCreate hides the change-target button so only cancel remains.
     */
    private boolean edit = false;


    private ListView mSelectedList;
    private GroupOrRoomListAdapter groupOrRoomAdapter;
    private ChildListAdapter childAdapter;
    private TextView mTargetText;
    private ImageView mTargetThumbnailView;
    private LinearLayout mPublicLayout;

    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mChangeTargetClickListener;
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

    public BlogTypeConfirmDialog(Context context, String shareMode, ArrayList<String> groupNames,
                                 ArrayList<String> roomNames, List<ChildrenModel> childrenModel,
                                 boolean edit) {
        super(context, R.style.alert_dialog);

        this.shareMode = shareMode;
        this.groupNames = groupNames;
        this.roomNames = roomNames;
        this.childrenModel = childrenModel;
        this.edit = edit;

        setCancelable(true);
        // Cancelable so that Back reaches the overridden cancel and animates out; touches outside
        // the dialog do not close it.
        setCanceledOnTouchOutside(false);

        // load animations
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);

        // on very old API levels, drop the first alpha animation from the set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Removes only the first AlphaAnimation found. If there is none, i ends equal to size
            // and the set is left unchanged; with [scale, alpha], index 1 is removed.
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
                    // super.cancel and super.dismiss skip the overridden cancel, which would
                    // restart the exit animation. Posting runs the close after this animation
                    // callback returns.
                    mDialogView.post(() -> {
                        if (mCloseFromCancel) {
                            BlogTypeConfirmDialog.super.cancel();
                        } else {
                            BlogTypeConfirmDialog.super.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades the window itself, with alpha at 1 minus progress over 120 ms (0.25 of the way
        // through gives 0.75), so the view it runs on only serves as its host.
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

        setContentView(R.layout.alert_blog_type_confirm_dialog);

        // onStart and dismissWithAnimation animate this view, so they rely on onCreate having run
        // first.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mPublicLayout = findViewById(R.id.blog_dialog_public_layout);
        mSelectedList = findViewById(R.id.selected_list);
        mTargetThumbnailView = findViewById(R.id.target_thumbnail);
        mTargetText = findViewById(R.id.target_title);
        mChangeTargetButton = findViewById(R.id.blog_change_target_button);
        mCancelButton = findViewById(R.id.cancel_button);

        mChangeTargetButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        if (edit) {
            mChangeTargetButton.setVisibility(View.GONE);
        }

        // NONE is checked first, so it shows the choose-scope prompt even when children or names
        // were passed. shareMode must be non-null for these equals calls.
        if (shareMode.equals("NONE")) {
            mPublicLayout.setVisibility(View.VISIBLE);
            mSelectedList.setVisibility(View.GONE);

            mTargetThumbnailView.setImageResource(R.drawable.everyone_circle);
            mTargetText.setText(R.string.scope_disclosure_select);

        } else if (childrenModel != null) {
            mPublicLayout.setVisibility(View.GONE);
            mSelectedList.setVisibility(View.VISIBLE);

            childAdapter = new ChildListAdapter(getContext(), childrenModel);
            mSelectedList.setAdapter(childAdapter);
        } else {
            if (shareMode.equals("PUBLIC")) {
                // For PUBLIC, group names win over room names, and with neither the everyone row
                // is shown instead of the list.
                if (groupNames != null) {
                    mPublicLayout.setVisibility(View.GONE);
                    mSelectedList.setVisibility(View.VISIBLE);

                    groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), groupNames);
                    mSelectedList.setAdapter(groupOrRoomAdapter);
                } else if (roomNames != null) {
                    mPublicLayout.setVisibility(View.GONE);
                    mSelectedList.setVisibility(View.VISIBLE);

                    groupOrRoomAdapter = new GroupOrRoomListAdapter(getContext(), roomNames);
                    mSelectedList.setAdapter(groupOrRoomAdapter);

                } else {
                    mPublicLayout.setVisibility(View.VISIBLE);
                    mSelectedList.setVisibility(View.GONE);

                    mTargetThumbnailView.setImageResource(R.drawable.everyone_circle);
                    mTargetText.setText(R.string.blog_type_all);
                }
            } else if (shareMode.equals("TEACHER")) {
                // TEACHER and GUARDIAN show a fixed audience row and hide the list; any other mode
                // leaves the layout's default visibility.
                mPublicLayout.setVisibility(View.VISIBLE);
                mSelectedList.setVisibility(View.GONE);

                mTargetThumbnailView.setImageResource(R.drawable.sensei_circle);
                mTargetText.setText(R.string.blog_type_teacher);
            } else if (shareMode.equals("GUARDIAN")) {
                mPublicLayout.setVisibility(View.VISIBLE);
                mSelectedList.setVisibility(View.GONE);

                mTargetThumbnailView.setImageResource(R.drawable.kodomotati_circle);
                mTargetText.setText(R.string.blog_type_guardian);
            }
        }


    }

    public BlogTypeConfirmDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * Fluent setter. A listener replaces the default dismiss, so it must close the dialog itself
     * if that is wanted.
     */
    public BlogTypeConfirmDialog setChangeTargetClickListener(OnSweetClickListener listener) {
        mChangeTargetClickListener = listener;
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

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag has to be set before the animations start, because the exit listener reads it
        // on completion.
        mCloseFromCancel = fromCancel;

        // The cancel button is always shown; the change-target button is hidden when editing.
        mCancelButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Routes by view id; the ids must match the buttons bound in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(BlogTypeConfirmDialog.this);

            } else {
                dismissWithAnimation();
            }

        } else if (v.getId() == R.id.blog_change_target_button) {
            if (mChangeTargetClickListener != null) {
                mChangeTargetClickListener.onClick(BlogTypeConfirmDialog.this);

            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Receives the dialog so the handler can close it or read it.
     */
    public interface OnSweetClickListener {
        void onClick(BlogTypeConfirmDialog sweetAlertDialog);
    }

}
