/*
 * Connects a NumberKeyboardDialog's layout views to its fields and click handlers through
 * ButterKnife, and later undoes that wiring. The constructor looks up each view by resource id
 * inside the source view and casts it into the dialog's field. For clickable views it also keeps
 * the raw view in a field of its own and attaches a DebouncingOnClickListener that forwards the
 * tap to the matching dialog method. unbind() nulls the dialog fields and detaches those
 * listeners. It works only once per binding, and only after the constructor has completed.
 */
package jp.gallarex.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.gallarex.R;

public class NumberKeyboardDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind() sets it to null, and that null is how a second unbind() call
   * is detected.
   */
  private NumberKeyboardDialog target;

  /**
   * Each of these xxxView fields holds the raw view that received a click listener in the
   * constructor, so unbind() can detach the listener after the dialog's own field has been
   * cleared.
   */
  private View btnCView;

  private View btn0View;

  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View btn4View;

  private View btn5View;

  private View btn6View;

  private View btn7View;

  private View btn8View;

  private View btn9View;

  private View btnDotView;

  private View btnCancelView;

  private View btnOkView;

  private View imageViewDeleteView;

  /**
   * Binds against the dialog window's decor view, so every id below is searched in the whole
   * window's view tree rather than in one sub-layout.
   */
  public NumberKeyboardDialog_ViewBinding(NumberKeyboardDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public NumberKeyboardDialog_ViewBinding(final NumberKeyboardDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source. The description string names the field
    // and method for that error message. Every clickable view below repeats the same four steps:
    // look up, cast into the dialog field, remember the view, attach the listener.
    view = Utils.findRequiredView(source, R.id.btnC, "field 'btnC' and method 'btnC'");
    target.btnC = Utils.castView(view, R.id.btnC, "field 'btnC'", Button.class);
    btnCView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until it
    // re-enables itself on the main thread. A fast double tap on a key therefore calls btnC() once
    // instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnC();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn0, "field 'btn0' and method 'btn0'");
    target.btn0 = Utils.castView(view, R.id.btn0, "field 'btn0'", Button.class);
    btn0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn0();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'btn1'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", Button.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'btn2'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", Button.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'btn3'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", Button.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn3();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'btn4'");
    target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", Button.class);
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn4();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5, "field 'btn5' and method 'btn5'");
    target.btn5 = Utils.castView(view, R.id.btn5, "field 'btn5'", Button.class);
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn5();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6, "field 'btn6' and method 'btn6'");
    target.btn6 = Utils.castView(view, R.id.btn6, "field 'btn6'", Button.class);
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn6();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn7, "field 'btn7' and method 'btn7'");
    target.btn7 = Utils.castView(view, R.id.btn7, "field 'btn7'", Button.class);
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn7();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn8, "field 'btn8' and method 'btn8'");
    target.btn8 = Utils.castView(view, R.id.btn8, "field 'btn8'", Button.class);
    btn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn8();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn9, "field 'btn9' and method 'btn9'");
    target.btn9 = Utils.castView(view, R.id.btn9, "field 'btn9'", Button.class);
    btn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn9();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDot, "field 'btnDot' and method 'btnDot'");
    target.btnDot = Utils.castView(view, R.id.btnDot, "field 'btnDot'", Button.class);
    btnDotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDot();
      }
    });
    // The cancel button forwards to setBtnCancel(), not to a method named after its field as the
    // other buttons do.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'setBtnCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'btnOk'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOk();
      }
    });
    // The two text views are display-only, get no listener, and so have no xxxView field. unbind()
    // only nulls them on the dialog.
    target.textViewNumber = Utils.findRequiredViewAsType(source, R.id.textViewNumber, "field 'textViewNumber'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    // The delete control is an ImageView rather than a Button, but it is wired with the same click
    // pattern as the keys.
    view = Utils.findRequiredView(source, R.id.imageViewDelete, "field 'imageViewDelete' and method 'imageViewDelete'");
    target.imageViewDelete = Utils.castView(view, R.id.imageViewDelete, "field 'imageViewDelete'", ImageView.class);
    imageViewDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageViewDelete();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the steps below can still reach
    // the dialog after this.target is null.
    NumberKeyboardDialog target = this.target;
    // A repeated call finds target null and throws here before reaching the xxxView fields, which
    // would already be null at that point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's fields drops its references to the views, so the views are no longer
    // reachable through the dialog.
    target.btnC = null;
    target.btn0 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.btn7 = null;
    target.btn8 = null;
    target.btn9 = null;
    target.btnDot = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.textViewNumber = null;
    target.textViewTitle = null;
    target.imageViewDelete = null;

    // Detaching each listener breaks the view-to-listener-to-dialog chain, because every anonymous
    // listener captured target. Each field is then nulled, which is why this part cannot run
    // twice.
    btnCView.setOnClickListener(null);
    btnCView = null;
    btn0View.setOnClickListener(null);
    btn0View = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;
    btn8View.setOnClickListener(null);
    btn8View = null;
    btn9View.setOnClickListener(null);
    btn9View = null;
    btnDotView.setOnClickListener(null);
    btnDotView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    imageViewDeleteView.setOnClickListener(null);
    imageViewDeleteView = null;
  }
}
