/*
 * For CreateNewSimpleDiaryActivity, finds fifteen views under one root, assigns them to the
 * activity's fields, and gives seven of them (the two pickers, btnNext, buttonRecover, iv1, iv2,
 * iv3) click listeners that call the activity's method of the same name. Those seven views are
 * also held here so that unbind() can clear every field, remove every listener and detach from the
 * activity; a second unbind() throws.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.gallarex.R;

/**
 * Binds the views of CreateNewSimpleDiaryActivity to its fields and routes their clicks to its
 * same-named methods. unbind() reverses both.
 */
public class CreateNewSimpleDiaryActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null in unbind(), which is how a repeated unbind() is detected.
   */
  private CreateNewSimpleDiaryActivity target;

  /**
   * Views that got a click listener, kept only so unbind() can remove those listeners.
   */
  private View materialEditTextPickPersonView;
  private View materialEditTextPickTimeView;
  private View btnNextView;
  private View buttonRecoverView;
  private View iv1View;
  private View iv2View;
  private View iv3View;

  public CreateNewSimpleDiaryActivity_ViewBinding(CreateNewSimpleDiaryActivity target) {
    // Without an explicit root, lookups search the activity's whole window through its decor view,
    // so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CreateNewSimpleDiaryActivity_ViewBinding(final CreateNewSimpleDiaryActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view has another type;
    // the quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", MaterialEditText.class);
    // Views with a click method are found first as a plain View and then cast, so the same object
    // gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.materialEditTextPickPerson, "field 'materialEditTextPickPerson' and method 'materialEditTextPickPerson'");
    target.materialEditTextPickPerson = Utils.castView(view, R.id.materialEditTextPickPerson, "field 'materialEditTextPickPerson'", MaterialEditText.class);
    materialEditTextPickPersonView = view;
    // The debouncing listener drops clicks on any debounced view until a task it posts to the main
    // thread runs, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.materialEditTextPickPerson();
      }
    });
    view = Utils.findRequiredView(source, R.id.materialEditTextPickTime, "field 'materialEditTextPickTime' and method 'materialEditTextPickTime'");
    target.materialEditTextPickTime = Utils.castView(view, R.id.materialEditTextPickTime, "field 'materialEditTextPickTime'", MaterialEditText.class);
    materialEditTextPickTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.materialEditTextPickTime();
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    target.relativeViewPickup = Utils.findRequiredViewAsType(source, R.id.relativeViewPickup, "field 'relativeViewPickup'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'btnNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRecover, "field 'buttonRecover' and method 'buttonRecover'");
    target.buttonRecover = Utils.castView(view, R.id.buttonRecover, "field 'buttonRecover'", Button.class);
    buttonRecoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonRecover();
      }
    });
    // iv1, iv2 and iv3 are clickable, while their captions tv1, tv2 and tv3 are bound only as
    // fields.
    view = Utils.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'iv1'");
    target.iv1 = Utils.castView(view, R.id.iv1, "field 'iv1'", ImageView.class);
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv1();
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'iv2'");
    target.iv2 = Utils.castView(view, R.id.iv2, "field 'iv2'", ImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv2();
      }
    });
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'iv3'");
    target.iv3 = Utils.castView(view, R.id.iv3, "field 'iv3'", ImageView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv3();
      }
    });
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read and cleared before the fields, so a second call fails at the check instead of
    // touching the activity again.
    CreateNewSimpleDiaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first; the listener views are separate references, so their listeners
    // are still attached at this point.
    target.root = null;
    target.toolbar = null;
    target.editText = null;
    target.materialEditTextPickPerson = null;
    target.materialEditTextPickTime = null;
    target.ivAvatar = null;
    target.relativeViewPickup = null;
    target.btnNext = null;
    target.buttonRecover = null;
    target.iv1 = null;
    target.tv1 = null;
    target.iv2 = null;
    target.tv2 = null;
    target.iv3 = null;
    target.tv3 = null;

    // Removing each listener drops the view's hold on the listener, which refers to the activity;
    // the view reference is cleared right after.
    materialEditTextPickPersonView.setOnClickListener(null);
    materialEditTextPickPersonView = null;
    materialEditTextPickTimeView.setOnClickListener(null);
    materialEditTextPickTimeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    buttonRecoverView.setOnClickListener(null);
    buttonRecoverView = null;
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
  }
}
