/*
 * Connects ImagePreviewActivity's views and click handlers. The constructor looks up each required
 * view by id, stores it in the activity's fields and routes the download, delete and close buttons
 * to the activity methods of the same name. unbind undoes this and may run only once.
 */
package jp.gallarex.Menu.Album;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

import jp.gallarex.R;
import jp.gallarex.utils.TouchZoomImageView;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View closeBtnView;

  private View dlBtnView;

  private View deleteBtnView;

  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Uses the window's decor view as the source, so lookups search the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent, or when the view has a different type, and
    // the exception message names the field.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", TouchZoomImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dlBtn, "field 'dlBtn' and method 'dlBtn'");
    target.dlBtn = Utils.castView(view, R.id.dlBtn, "field 'dlBtn'", IconicsImageView.class);
    dlBtnView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dlBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'deleteBtn'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", IconicsImageView.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteBtn();
      }
    });
    // The close button has no field, only a click handler, so its view is kept only to clear the
    // listener later.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'closeBtn'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtn();
      }
    });
  }

  @Override
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // The target is cleared before anything else, so a second unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.imageView = null;
    target.textView = null;
    target.dlBtn = null;
    target.deleteBtn = null;

    // Removing the listeners stops the views from reaching the activity through these callbacks
    // after unbind.
    dlBtnView.setOnClickListener(null);
    dlBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
