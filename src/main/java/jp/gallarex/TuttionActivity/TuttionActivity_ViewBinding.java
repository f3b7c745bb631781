/*
 * Wires TuttionActivity to its layout: for each id it finds the view, stores it in the activity's
 * field where there is one, and sets a click listener that calls the activity method of the same
 * name. Views that only have a click handler are also kept here, so unbind() can remove every
 * listener as well as clearing the activity's fields. The constructor must run after the content
 * view is set, and unbind() may run only once.
 */
package jp.gallarex.TuttionActivity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds the views of TuttionActivity to its fields and routes their clicks to its same-named
 * methods. unbind() reverses both.
 */
public class TuttionActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), which then refuses a second call.
   */
  private TuttionActivity target;

  /**
   * These four views are kept only so unbind() can detach their listeners; two of them have no
   * field in the activity.
   */
  private View relativeLayoutLateView;
  private View relativeLayoutCalendarView;
  private View relativeLayoutReportView;
  private View buttonQRView;

  public TuttionActivity_ViewBinding(TuttionActivity target) {
    // Looks views up from the decor view, so the whole window layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public TuttionActivity_ViewBinding(final TuttionActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and used both for the field and for the listener; the description
    // string only names both in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.relativeLayoutLate, "field 'relativeLayoutLate' and method 'relativeLayoutLate'");
    target.relativeLayoutLate = Utils.castView(view, R.id.relativeLayoutLate, "field 'relativeLayoutLate'", RelativeLayout.class);
    relativeLayoutLateView = view;
    // Butter Knife's debouncing listener drops further clicks until the current one has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutLate();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutCalendar, "field 'relativeLayoutCalendar' and method 'relativeLayoutCalendar'");
    target.relativeLayoutCalendar = Utils.castView(view, R.id.relativeLayoutCalendar, "field 'relativeLayoutCalendar'", RelativeLayout.class);
    relativeLayoutCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutCalendar();
      }
    });
    // The notification layout and the toolbar are bound to fields only; no click is routed for
    // them.
    target.relativeLayoutNotification = Utils.findRequiredViewAsType(source, R.id.relativeLayoutNotification, "field 'relativeLayoutNotification'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The report layout has a click handler but no field, so its view is kept only here.
    view = Utils.findRequiredView(source, R.id.relativeLayoutReport, "method 'relativeLayoutReport'");
    relativeLayoutReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutReport();
      }
    });
    // The QR button is likewise bound for its click alone.
    view = Utils.findRequiredView(source, R.id.buttonQR, "method 'buttonQR'");
    buttonQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonQR();
      }
    });
  }

  @Override
  public void unbind() {
    TuttionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first; the views stored in this object are then used to detach listeners.
    target.relativeLayoutLate = null;
    target.relativeLayoutCalendar = null;
    target.relativeLayoutNotification = null;
    target.toolbar = null;

    // Removing each listener drops the reference from the view to this binding's inner classes,
    // and through them to the activity.
    relativeLayoutLateView.setOnClickListener(null);
    relativeLayoutLateView = null;
    relativeLayoutCalendarView.setOnClickListener(null);
    relativeLayoutCalendarView = null;
    relativeLayoutReportView.setOnClickListener(null);
    relativeLayoutReportView = null;
    buttonQRView.setOnClickListener(null);
    buttonQRView = null;
  }
}
