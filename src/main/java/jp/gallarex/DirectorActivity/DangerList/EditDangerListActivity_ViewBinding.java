/*
 * Finds each required view of EditDangerListActivity under a root view and stores it in the
 * activity's field of the same name. btnSubmit and the three numbered buttons also get debouncing
 * listeners that call the activity's methods of the same names. Any missing id or view of the
 * wrong class makes Utils throw, so the activity's content must be set first. The clickable views
 * are kept here so that unbind, which may run only once, can detach their listeners.
 */
package jp.gallarex.DirectorActivity.DangerList;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

/**
 * Binds the views of EditDangerListActivity to its fields and routes their clicks to its same-named
 * methods. unbind() reverses both.
 */
public class EditDangerListActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and that is how a repeated unbind is
   * detected.
   */
  private EditDangerListActivity target;

  /**
   * Kept apart from the activity's fields so their listeners can be removed after those fields are
   * nulled.
   */
  private View btnSubmitView;
  private View button1View;
  private View button2View;
  private View button3View;

  /**
   * Uses the window's decor view as the root, so ids are looked up across the whole window.
   */
  public EditDangerListActivity_ViewBinding(EditDangerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditDangerListActivity_ViewBinding(final EditDangerListActivity target, View source) {
    this.target = target;

    View view;
    // root, imageView and the two text fields are bound as fields only, with no click handling.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The place and description inputs must be MaterialEditText views, or castView throws.
    target.textPlace = Utils.findRequiredViewAsType(source, R.id.textPlace, "field 'textPlace'", MaterialEditText.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textDesc'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'btnSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // A DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSubmit();
      }
    });
    // toolbar is bound between the clickable views but gets no listener itself.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // button1, button2 and button3 each repeat the find, cast, keep and listen steps used for
    // btnSubmit.
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'button1'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", Button.class);
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'button2'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button2();
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "field 'button3' and method 'button3'");
    target.button3 = Utils.castView(view, R.id.button3, "field 'button3'", Button.class);
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button3();
      }
    });
  }

  /**
   * Nulls all nine activity fields and detaches the four click listeners through the views kept
   * here.
   */
  @Override
  public void unbind() {
    EditDangerListActivity target = this.target;
    // A second call throws instead of running again on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imageView = null;
    target.textPlace = null;
    target.textDesc = null;
    target.btnSubmit = null;
    target.toolbar = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;

    // Listeners are removed through the kept views, because the activity's fields were already
    // nulled above.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
  }
}
