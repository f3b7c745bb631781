/*
 * Wires ResearchPersonalityActivity's toolbar, swipe-refresh layout, grid and add button by id
 * from a root view, and gives the add button a debounced click that calls the activity's
 * btnAddNew(). The one-argument constructor uses the window's decor view as the root, so the
 * content view must be set before binding. unbind() takes the listener off the kept button view,
 * so the view no longer calls into the activity.
 */
package jp.gallarex.Menu.Healthy;

import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.CircleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds the views of ResearchPersonalityActivity to its fields and routes their clicks to its
 * same-named methods. unbind() reverses both.
 */
public class ResearchPersonalityActivity_ViewBinding implements Unbinder {
  private ResearchPersonalityActivity target;

  /**
   * Kept only so unbind() can remove the click listener from the same view it was set on.
   */
  private View btnAddNewView;

  public ResearchPersonalityActivity_ViewBinding(ResearchPersonalityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResearchPersonalityActivity_ViewBinding(final ResearchPersonalityActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    // Found as a plain View first, so one reference serves both the field cast and the listener.
    view = Utils.findRequiredView(source, R.id.btnAddNew, "field 'btnAddNew' and method 'btnAddNew'");
    target.btnAddNew = Utils.castView(view, R.id.btnAddNew, "field 'btnAddNew'", CircleButton.class);
    btnAddNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAddNew();
      }
    });
  }

  @Override
  public void unbind() {
    ResearchPersonalityActivity target = this.target;
    // Because the first unbind() nulls target, a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mSwipeRefreshLayout = null;
    target.gridView = null;
    target.btnAddNew = null;

    btnAddNewView.setOnClickListener(null);
    btnAddNewView = null;
  }
}
