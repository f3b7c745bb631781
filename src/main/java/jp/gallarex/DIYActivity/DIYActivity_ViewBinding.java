/*
 * Finds each required view of DIYActivity under a root view and stores it in the activity's field
 * of the same name. Each clickable view gets a debouncing listener that calls the activity's
 * method of that name. The constructor must run after the activity's content is set, since a
 * missing id or a view of the wrong class makes Utils throw. The clickable views are also kept
 * here so that unbind, which may run only once, can detach their listeners.
 */
package jp.gallarex.DIYActivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import jp.gallarex.R;

/**
 * Binds the views of DIYActivity to its fields and routes their clicks to its same-named methods.
 * unbind() reverses both.
 */
public class DIYActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, and that null is how a second unbind is
   * detected.
   */
  private DIYActivity target;

  /**
   * Clickable views are kept here apart from the activity's fields so their listeners can still be
   * removed after those fields are nulled. buttonQRView has no activity field at all.
   */
  private View relativeLayoutHealthView;
  private View relativeLayoutDiaryView;
  private View relativeLayoutNotificationView;
  private View relativeLayoutAlbumView;
  private View relativeLayoutCalendarView;
  private View relativeLayoutFoodView;
  private View relativeLayoutBusView;
  private View relativeLayoutLateView;
  private View buttonQRView;

  /**
   * Uses the window's decor view as the root, so ids are looked up across the whole window.
   */
  public DIYActivity_ViewBinding(DIYActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DIYActivity_ViewBinding(final DIYActivity target, View source) {
    this.target = target;

    View view;
    // toolbar is bound as a field only and gets no click handler.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string names both the field and the method, and Utils puts it in its
    // exception message if the id is absent.
    view = Utils.findRequiredView(source, R.id.relativeLayoutHealth, "field 'relativeLayoutHealth' and method 'relativeLayoutHealth'");
    // castView checks that the found view really is a RelativeLayout before assigning it, and
    // throws otherwise.
    target.relativeLayoutHealth = Utils.castView(view, R.id.relativeLayoutHealth, "field 'relativeLayoutHealth'", RelativeLayout.class);
    relativeLayoutHealthView = view;
    // A DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // so a rapid double tap calls relativeLayoutHealth only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutHealth();
      }
    });
    // The diary, notification, album, calendar, food, bus and late rows repeat the same find,
    // cast, keep and listen steps as the health row.
    view = Utils.findRequiredView(source, R.id.relativeLayoutDiary, "field 'relativeLayoutDiary' and method 'relativeLayoutDiary'");
    target.relativeLayoutDiary = Utils.castView(view, R.id.relativeLayoutDiary, "field 'relativeLayoutDiary'", RelativeLayout.class);
    relativeLayoutDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutDiary();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutNotification, "field 'relativeLayoutNotification' and method 'relativeLayoutNotification'");
    target.relativeLayoutNotification = Utils.castView(view, R.id.relativeLayoutNotification, "field 'relativeLayoutNotification'", RelativeLayout.class);
    relativeLayoutNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutAlbum, "field 'relativeLayoutAlbum' and method 'relativeLayoutAlbum'");
    target.relativeLayoutAlbum = Utils.castView(view, R.id.relativeLayoutAlbum, "field 'relativeLayoutAlbum'", RelativeLayout.class);
    relativeLayoutAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutAlbum();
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
    view = Utils.findRequiredView(source, R.id.relativeLayoutFood, "field 'relativeLayoutFood' and method 'relativeLayoutFood'");
    target.relativeLayoutFood = Utils.castView(view, R.id.relativeLayoutFood, "field 'relativeLayoutFood'", RelativeLayout.class);
    relativeLayoutFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutFood();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutBus, "field 'relativeLayoutBus' and method 'relativeLayoutBus'");
    target.relativeLayoutBus = Utils.castView(view, R.id.relativeLayoutBus, "field 'relativeLayoutBus'", RelativeLayout.class);
    relativeLayoutBusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutBus();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutLate, "field 'relativeLayoutLate' and method 'relativeLayoutLate'");
    target.relativeLayoutLate = Utils.castView(view, R.id.relativeLayoutLate, "field 'relativeLayoutLate'", RelativeLayout.class);
    relativeLayoutLateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relativeLayoutLate();
      }
    });
    // ll, tvAlbum and appbar are bound for the activity's own use and get no click handler.
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // buttonQR is only a click target: it is looked up without a cast, and the activity receives
    // no field for it.
    view = Utils.findRequiredView(source, R.id.buttonQR, "method 'buttonQR'");
    buttonQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonQR();
      }
    });
  }

  /**
   * Nulls every activity field this binding set and removes every click listener it attached.
   * After that, these views no longer hold listeners that reference the activity.
   */
  @Override
  public void unbind() {
    DIYActivity target = this.target;
    // A second call throws instead of running again on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.relativeLayoutHealth = null;
    target.relativeLayoutDiary = null;
    target.relativeLayoutNotification = null;
    target.relativeLayoutAlbum = null;
    target.relativeLayoutCalendar = null;
    target.relativeLayoutFood = null;
    target.relativeLayoutBus = null;
    target.relativeLayoutLate = null;
    target.ll = null;
    target.tvAlbum = null;
    target.appbar = null;

    // Listeners are detached through the views kept here, because the activity's fields were
    // nulled just above and buttonQR never had one.
    relativeLayoutHealthView.setOnClickListener(null);
    relativeLayoutHealthView = null;
    relativeLayoutDiaryView.setOnClickListener(null);
    relativeLayoutDiaryView = null;
    relativeLayoutNotificationView.setOnClickListener(null);
    relativeLayoutNotificationView = null;
    relativeLayoutAlbumView.setOnClickListener(null);
    relativeLayoutAlbumView = null;
    relativeLayoutCalendarView.setOnClickListener(null);
    relativeLayoutCalendarView = null;
    relativeLayoutFoodView.setOnClickListener(null);
    relativeLayoutFoodView = null;
    relativeLayoutBusView.setOnClickListener(null);
    relativeLayoutBusView = null;
    relativeLayoutLateView.setOnClickListener(null);
    relativeLayoutLateView = null;
    buttonQRView.setOnClickListener(null);
    buttonQRView = null;
  }
}
