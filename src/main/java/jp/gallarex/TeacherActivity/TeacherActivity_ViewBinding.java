/*
 * Connects TeacherActivity's toolbar and tab-layout fields to views found under a root view, and
 * unbind() clears them, so the binding can be used only once.
 */
package jp.gallarex.TeacherActivity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import jp.gallarex.R;

/**
 * Binds the views of TeacherActivity to its fields. unbind() nulls them again.
 */
public class TeacherActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind(), which is how a second unbind() is detected.
   */
  private TeacherActivity target;

  public TeacherActivity_ViewBinding(TeacherActivity target) {
    // Uses the window's decor view as the root, so the views are looked up anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public TeacherActivity_ViewBinding(final TeacherActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the id is absent or the view is of another
    // type, so a layout change fails here at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
  }

  @Override
  public void unbind() {
    TeacherActivity target = this.target;
    // A second call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewpagertab = null;
  }
}
