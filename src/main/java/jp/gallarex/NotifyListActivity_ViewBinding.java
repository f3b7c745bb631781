/*
 * Fills NotifyListActivity's root layout, app bar, toolbar and recycler view fields by id from a
 * root view, throwing at once if any view is absent or of another type. The single-argument
 * constructor binds against the activity window's decor view, so the content view must already be
 * set.
 */
package jp.gallarex;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import jp.gallarex.R;

/**
 * Binds the views of NotifyListActivity to its fields. unbind() nulls them again.
 */
public class NotifyListActivity_ViewBinding implements Unbinder {
  private NotifyListActivity target;

  public NotifyListActivity_ViewBinding(NotifyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotifyListActivity_ViewBinding(final NotifyListActivity target, View source) {
    this.target = target;

    // Each lookup's message string names the field in any error it throws.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotifyListActivity target = this.target;
    // target is cleared first, so a second unbind() throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.appbar = null;
    target.toolbar = null;
    target.recyclerView = null;
  }
}
