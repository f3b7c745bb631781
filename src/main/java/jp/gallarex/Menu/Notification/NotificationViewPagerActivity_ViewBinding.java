/*
 * Sets NotificationViewPagerActivity's toolbar and tab strip fields from views found by id under a
 * root view. The one-argument constructor uses the window's decor view as that root, so the
 * content view has to be set before binding. A missing or wrongly typed view makes the lookup
 * throw at once.
 */
package jp.gallarex.Menu.Notification;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import jp.gallarex.R;

/**
 * Binds the views of NotificationViewPagerActivity to its fields. unbind() nulls them again.
 */
public class NotificationViewPagerActivity_ViewBinding implements Unbinder {
  private NotificationViewPagerActivity target;

  public NotificationViewPagerActivity_ViewBinding(NotificationViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationViewPagerActivity_ViewBinding(final NotificationViewPagerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
  }

  @Override
  public void unbind() {
    NotificationViewPagerActivity target = this.target;
    // Bindings can be cleared only once; a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewpagertab = null;
  }
}
