/*
 * Shows an animated alert in a Dialog. The constructor loads the enter, exit and error-icon
 * animations; onCreate finds the views, sets the icon by type and applies the stored texts;
 * onStart plays the enter animation. Setters only store values and call updateViews, which does
 * nothing until the views exist, so texts set before show() are applied in onCreate. Closing
 * through cancel(), dismissWithAnimation() or a button without a listener first plays the fade and
 * exit animations, then calls the real cancel or dismiss when the exit animation ends.
 */
package jp.gallarex.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.gallarex.R;

/**
 * An alert with an icon telling its type, a title, an optional content text, a confirm button and
 * an optional cancel button. The setters chain and may be called before or after show().
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * The type chooses the icon in onCreate and, together with setCancelText or showCancelButton,
     * whether the cancel button shows. Types other than ERROR, SUCCESS and INFO get the warning
     * icon.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /** A failure with a title only. */
    public static final int WARNING_TYPE = 3;
    /** A question with confirm and cancel. */
    public static final int CONFIRM_TYPE = 6;
    /** A question with confirm and cancel about one item (delete it, recover it). */
    public static final int ITEM_CONFIRM_TYPE = 7;
    /** Information with OK (cancel shown unless turned off). */
    public static final int INFO_TYPE = 10;

    private final int mType;
    private String mTitleText, mContentText, mConfirmText, mCancelText;
    private boolean mShowCancel;

    private ImageView mIconView;
    private TextView mTitleView, mContentView;
    private Button mConfirmButton, mCancelButton;

    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private AnimationSet mErrorXInAnim;
    private Animation mOverlayOutAnim;
    /**
     * Chooses which base method ends the dialog once the exit animation finishes: cancel when
     * true, dismiss when false.
     */
    private boolean mCloseFromCancel;

    /** The cancel button is shown by default for CONFIRM_TYPE, ITEM_CONFIRM_TYPE and INFO_TYPE. */
    public SweetAlertDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        mType = type;
        mShowCancel = type == CONFIRM_TYPE || type == ITEM_CONFIRM_TYPE || type == INFO_TYPE;

        // Back still closes the dialog, through the overridden cancel() and its animation; a touch
        // outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Each cast needs the animation resource to have a set root; otherwise it throws
        // ClassCastException.
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end of the animation so the content stays out of sight until the
                // window goes.
                mDialogView.setVisibility(View.GONE);
                // super.cancel()/dismiss(), since the overridden cancel() would animate again.
                mDialogView.post(() -> {
                    if (mCloseFromCancel) {
                        SweetAlertDialog.super.cancel();
                    } else {
                        SweetAlertDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fades the whole window out over 120 ms.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1, so alpha goes from 1 to 0. Halfway, at 60 of
                // 120 ms, alpha is 0.5 with the default interpolator.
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
        setContentView(R.layout.alert_dialog);

        // android.R.id.content is the frame holding the inflated layout; the modal animations move
        // this frame, not the window.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mIconView = findViewById(R.id.sweet_icon);
        mTitleView = findViewById(R.id.sweet_title);
        mContentView = findViewById(R.id.sweet_content);
        mConfirmButton = findViewById(R.id.sweet_confirm);
        mCancelButton = findViewById(R.id.sweet_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        switch (mType) {
            case ERROR_TYPE:
                mIconView.setImageResource(R.drawable.sweet_error);
                break;
            case SUCCESS_TYPE:
                mIconView.setImageResource(R.drawable.sweet_success);
                break;
            case INFO_TYPE:
                mIconView.setImageResource(R.drawable.sweet_info);
                break;
            default:
                mIconView.setImageResource(R.drawable.sweet_warning);
                break;
        }
        // Applies any texts set before show().
        updateViews();
    }

    /** Shows the stored texts; does nothing before onCreate. */
    private void updateViews() {
        if (mTitleView == null)
            return;
        mTitleView.setText(mTitleText);
        mContentView.setText(mContentText);
        // A null content text hides the content view; an empty string still shows it.
        mContentView.setVisibility(mContentText == null ? View.GONE : View.VISIBLE);
        // Null button texts fall back to the platform's OK and Cancel strings.
        mConfirmButton.setText(mConfirmText != null ? mConfirmText : getContext().getString(android.R.string.ok));
        mCancelButton.setText(mCancelText != null ? mCancelText : getContext().getString(android.R.string.cancel));
        mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        updateViews();
        return this;
    }

    /** Also shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // For example, setting a cancel text on WARNING_TYPE shows a cancel button that would
        // otherwise stay hidden.
        mShowCancel = true;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs at every onStart, so the enter animation plays again each time the dialog is
        // started.
        mDialogView.startAnimation(mModalInAnim);
        if (mType == ERROR_TYPE)
            mIconView.startAnimation(mErrorXInAnim);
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
        mCloseFromCancel = fromCancel;
        // Needs onCreate to have run, since both views are set there. The confirm button only
        // drives the window fade, while the content frame plays the exit set whose end closes the
        // dialog.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * A set listener replaces the default close, so the listener decides whether the dialog is
     * dismissed.
     */
    @Override
    public void onClick(View v) {
        // Any click that is not on the confirm button counts as the cancel button.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(SweetAlertDialog.this);
        } else {
            // With no listener, both buttons dismiss rather than cancel, so an OnCancelListener
            // does not fire from a button.
            dismissWithAnimation();
        }
    }

    /**
     * Receives the dialog, so the handler can close it with dismissWithAnimation or leave it open.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
