/*
 * Finds twelve required views of DirectorActivity under a root view and stores each in an activity
 * field. A missing id or a view of the wrong class makes Utils throw. No listeners are attached,
 * so unbind only nulls the fields and may run once.
 */
package jp.gallarex.DirectorActivity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds the views of DirectorActivity to its fields. unbind() nulls them again.
 */
public class DirectorActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and that is how a repeated unbind is
   * detected.
   */
  private DirectorActivity target;

  public DirectorActivity_ViewBinding(DirectorActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public DirectorActivity_ViewBinding(final DirectorActivity target, View source) {
    this.target = target;

    // The toolbar is bound first; each of the other views must be a LinearLayout, or castView
    // throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Field names do not always match the ids, for example inviteStatusLayout is bound to
    // new_invite_status_layout.
    target.inviteStatusLayout = Utils.findRequiredViewAsType(source, R.id.new_invite_status_layout, "field 'inviteStatusLayout'", LinearLayout.class);
    target.schoolStatusLayout = Utils.findRequiredViewAsType(source, R.id.school_information_layout, "field 'schoolStatusLayout'", LinearLayout.class);
    target.AttendanceLayout = Utils.findRequiredViewAsType(source, R.id.attendance_management_layout, "field 'AttendanceLayout'", LinearLayout.class);
    target.teacherLayout = Utils.findRequiredViewAsType(source, R.id.teacher_layout, "field 'teacherLayout'", LinearLayout.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.child_layout, "field 'childLayout'", LinearLayout.class);
    target.classLayout = Utils.findRequiredViewAsType(source, R.id.class_layout, "field 'classLayout'", LinearLayout.class);
    target.schoolLayout = Utils.findRequiredViewAsType(source, R.id.school_layout, "field 'schoolLayout'", LinearLayout.class);
    target.calendarlayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarlayout'", LinearLayout.class);
    target.foodlayout = Utils.findRequiredViewAsType(source, R.id.food_layout, "field 'foodlayout'", LinearLayout.class);
    target.danger_layout = Utils.findRequiredViewAsType(source, R.id.danger_layout, "field 'danger_layout'", LinearLayout.class);
    target.reserveLayout = Utils.findRequiredViewAsType(source, R.id.reserve_layout, "field 'reserveLayout'", LinearLayout.class);
  }

  /**
   * Nulls the twelve fields this binding set; no listeners exist here to detach.
   */
  @Override
  public void unbind() {
    DirectorActivity target = this.target;
    // A second call throws instead of running again on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.inviteStatusLayout = null;
    target.schoolStatusLayout = null;
    target.AttendanceLayout = null;
    target.teacherLayout = null;
    target.childLayout = null;
    target.classLayout = null;
    target.schoolLayout = null;
    target.calendarlayout = null;
    target.foodlayout = null;
    target.danger_layout = null;
    target.reserveLayout = null;
  }
}
