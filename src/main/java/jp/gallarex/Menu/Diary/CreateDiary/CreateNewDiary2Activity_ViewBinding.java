/*
 * Wires CreateNewDiary2Activity's @BindView fields and @OnClick methods to views found by id, and
 * undoes the wiring in unbind. The constructor looks up each required view and casts it to the
 * field's type. For clickable views, it attaches a DebouncingOnClickListener that calls the
 * matching activity method. Those views are kept in fields so unbind can remove their listeners
 * after nulling the activity's view fields; unbind may run only once.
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

import jp.gallarex.R;

public class CreateNewDiary2Activity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private CreateNewDiary2Activity target;

  /**
   * Kept only so unbind can clear the click listener on each view.
   */
  private View iv1View;
  private View iv2View;
  private View iv3View;
  private View buttonRecoverView;
  private View btnNextView;

  public CreateNewDiary2Activity_ViewBinding(CreateNewDiary2Activity target) {
    // Without an explicit source, views are looked up under the window's decor view, which holds
    // the layout set by setContentView, so binding must happen after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  public CreateNewDiary2Activity_ViewBinding(final CreateNewDiary2Activity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with this field description when the id is absent or the view has
    // another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", MaterialEditText.class);
    target.relativeLayoutOption = Utils.findRequiredViewAsType(source, R.id.relativeLayoutOption, "field 'relativeLayoutOption'", RelativeLayout.class);
    target.optionText = Utils.findRequiredViewAsType(source, R.id.optionText, "field 'optionText'", MaterialEditText.class);
    // Clickable views are found once, cast into the field and also remembered; the description
    // names both the field and the click method for error messages.
    view = Utils.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'iv1'");
    target.iv1 = Utils.castView(view, R.id.iv1, "field 'iv1'", ImageView.class);
    iv1View = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'iv2'");
    target.iv2 = Utils.castView(view, R.id.iv2, "field 'iv2'", ImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv2();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'iv3'");
    target.iv3 = Utils.castView(view, R.id.iv3, "field 'iv3'", ImageView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv3();
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonRecover, "field 'buttonRecover' and method 'buttonRecover'");
    target.buttonRecover = Utils.castView(view, R.id.buttonRecover, "field 'buttonRecover'", Button.class);
    buttonRecoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonRecover();
      }
    });
    // btnNext has no field in the activity, so its view is kept only here, for its listener.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'btnNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });
  }

  @Override
  public void unbind() {
    CreateNewDiary2Activity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so they are no longer held after unbinding.
    target.root = null;
    target.toolbar = null;
    target.editText = null;
    target.relativeLayoutOption = null;
    target.optionText = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.buttonRecover = null;

    // Listeners are removed before the stored views are dropped.
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    buttonRecoverView.setOnClickListener(null);
    buttonRecoverView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
