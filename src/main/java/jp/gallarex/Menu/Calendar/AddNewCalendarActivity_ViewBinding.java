/*
 * Connects AddNewCalendarActivity's view fields and click handlers to a view tree. The second
 * constructor looks up each view by id and stores it in the activity's field. For the clickable
 * views it also keeps the View here and attaches a debounced listener that calls the activity's
 * method of the same name. unbind must be called once, when the activity is done with its views:
 * it clears every field it set and removes every listener it added.
 */
package jp.gallarex.Menu.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

/**
 * Binds the views of AddNewCalendarActivity to its fields and routes their clicks to its same-named
 * methods. unbind() reverses both.
 */
public class AddNewCalendarActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private AddNewCalendarActivity target;

  /**
   * The nine views with click listeners are kept so that unbind can remove exactly those
   * listeners.
   */
  private View cbQuestionView;
  private View cbReminderView;
  private View btnPostView;
  private View textViewShareTypeView;
  private View rlQ1View;
  private View rlQ2View;
  private View rlQ3View;
  private View rlQ4View;
  private View rlQ5View;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * this runs.
   */
  public AddNewCalendarActivity_ViewBinding(AddNewCalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id, or a view of another type, throws with the quoted
   * field description, so the layout must contain all of these ids.
   */
  public AddNewCalendarActivity_ViewBinding(final AddNewCalendarActivity target, View source) {
    this.target = target;

    View view;
    // Several ids differ from the field names; for example, editTextDate fills editStartDate and
    // endDate fills endDateButton. Renaming a layout id means changing it here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editStartDate = Utils.findRequiredViewAsType(source, R.id.editTextDate, "field 'editStartDate'", MaterialEditText.class);
    target.editEndDate = Utils.findRequiredViewAsType(source, R.id.editEndDate, "field 'editEndDate'", MaterialEditText.class);
    target.editStartTime = Utils.findRequiredViewAsType(source, R.id.editTextTime, "field 'editStartTime'", MaterialEditText.class);
    target.editEndTime = Utils.findRequiredViewAsType(source, R.id.editEndTime, "field 'editEndTime'", MaterialEditText.class);
    target.buttonStartDate = Utils.findRequiredViewAsType(source, R.id.buttonDate, "field 'buttonStartDate'", Button.class);
    target.buttonStartTime = Utils.findRequiredViewAsType(source, R.id.buttonTime, "field 'buttonStartTime'", Button.class);
    target.endDateButton = Utils.findRequiredViewAsType(source, R.id.endDate, "field 'endDateButton'", Button.class);
    target.endTimeButton = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTimeButton'", Button.class);
    target.endTimeGroup = Utils.findRequiredViewAsType(source, R.id.endTimeGroup, "field 'endTimeGroup'", ViewGroup.class);
    target.rlQuestionSelectType = Utils.findRequiredViewAsType(source, R.id.rlQuestionSelectType, "field 'rlQuestionSelectType'", RelativeLayout.class);
    target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.editTextTitle, "field 'editTextTitle'", MaterialEditText.class);
    target.editTextQuestion = Utils.findRequiredViewAsType(source, R.id.editTextQuestion, "field 'editTextQuestion'", MaterialEditText.class);
    target.editTextDetail = Utils.findRequiredViewAsType(source, R.id.editTextDetail, "field 'editTextDetail'", MaterialEditText.class);
    // Each clickable view is found once as a plain View, cast for the activity's field, and kept
    // in this class's field so the same instance can be unbound later.
    view = Utils.findRequiredView(source, R.id.cbQuestion, "field 'cbQuestion' and method 'cbQuestion'");
    target.cbQuestion = Utils.castView(view, R.id.cbQuestion, "field 'cbQuestion'", CheckBox.class);
    cbQuestionView = view;
    // The debouncing listener ignores further clicks, on this or any other debounced view, until
    // its posted re-enable runs, so a double tap calls cbQuestion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbReminder, "field 'cbReminder' and method 'cbReminder'");
    target.cbReminder = Utils.castView(view, R.id.cbReminder, "field 'cbReminder'", CheckBox.class);
    cbReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbReminder();
      }
    });
    // cbNotification gets no click listener, unlike cbQuestion and cbReminder.
    target.cbNotification = Utils.findRequiredViewAsType(source, R.id.cbNotification, "field 'cbNotification'", CheckBox.class);
    // btnPost goes through the same debounce, so a quick second tap does not call btnPost twice.
    view = Utils.findRequiredView(source, R.id.btnPost, "field 'btnPost' and method 'btnPost'");
    target.btnPost = Utils.castView(view, R.id.btnPost, "field 'btnPost'", Button.class);
    btnPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPost();
      }
    });
    target.rlBody = Utils.findRequiredViewAsType(source, R.id.rlBody, "field 'rlBody'", RelativeLayout.class);
    target.rlForSchool = Utils.findRequiredViewAsType(source, R.id.rlForSchool, "field 'rlForSchool'", RelativeLayout.class);
    target.rlShareType = Utils.findRequiredViewAsType(source, R.id.rlShareType, "field 'rlShareType'", RelativeLayout.class);
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tvReminder, "field 'tvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewShareType, "field 'textViewShareType' and method 'textViewShareType'");
    target.textViewShareType = Utils.castView(view, R.id.textViewShareType, "field 'textViewShareType'", TextView.class);
    textViewShareTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewShareType();
      }
    });
    target.rlDate = Utils.findRequiredViewAsType(source, R.id.rlDate, "field 'rlDate'", RelativeLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // The question rows rlQ1 to rlQ5 each call their own method, so a new row needs its own block
    // here and a matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.rlQ1, "field 'rlQ1' and method 'rlQ1'");
    target.rlQ1 = Utils.castView(view, R.id.rlQ1, "field 'rlQ1'", RelativeLayout.class);
    rlQ1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQ1();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQ2, "field 'rlQ2' and method 'rlQ2'");
    target.rlQ2 = Utils.castView(view, R.id.rlQ2, "field 'rlQ2'", RelativeLayout.class);
    rlQ2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQ2();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQ3, "field 'rlQ3' and method 'rlQ3'");
    target.rlQ3 = Utils.castView(view, R.id.rlQ3, "field 'rlQ3'", RelativeLayout.class);
    rlQ3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQ3();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQ4, "field 'rlQ4' and method 'rlQ4'");
    target.rlQ4 = Utils.castView(view, R.id.rlQ4, "field 'rlQ4'", RelativeLayout.class);
    rlQ4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQ4();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQ5, "field 'rlQ5' and method 'rlQ5'");
    target.rlQ5 = Utils.castView(view, R.id.rlQ5, "field 'rlQ5'", RelativeLayout.class);
    rlQ5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQ5();
      }
    });
  }

  /**
   * A second call throws, because the first call nulls target.
   */
  @Override
  public void unbind() {
    AddNewCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field resets, so the guard above already holds even if a later
    // line throws.
    this.target = null;

    // Nulling the fields drops the activity's references to the view tree.
    target.toolbar = null;
    target.editStartDate = null;
    target.editEndDate = null;
    target.editStartTime = null;
    target.editEndTime = null;
    target.buttonStartDate = null;
    target.buttonStartTime = null;
    target.endDateButton = null;
    target.endTimeButton = null;
    target.endTimeGroup = null;
    target.rlQuestionSelectType = null;
    target.editTextTitle = null;
    target.editTextQuestion = null;
    target.editTextDetail = null;
    target.cbQuestion = null;
    target.cbReminder = null;
    target.cbNotification = null;
    target.btnPost = null;
    target.rlBody = null;
    target.rlForSchool = null;
    target.rlShareType = null;
    target.tvReminder = null;
    target.textViewShareType = null;
    target.rlDate = null;
    target.root = null;
    target.rlQ1 = null;
    target.rlQ2 = null;
    target.rlQ3 = null;
    target.rlQ4 = null;
    target.rlQ5 = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // listener; each View field is then nulled too.
    cbQuestionView.setOnClickListener(null);
    cbQuestionView = null;
    cbReminderView.setOnClickListener(null);
    cbReminderView = null;
    btnPostView.setOnClickListener(null);
    btnPostView = null;
    textViewShareTypeView.setOnClickListener(null);
    textViewShareTypeView = null;
    rlQ1View.setOnClickListener(null);
    rlQ1View = null;
    rlQ2View.setOnClickListener(null);
    rlQ2View = null;
    rlQ3View.setOnClickListener(null);
    rlQ3View = null;
    rlQ4View.setOnClickListener(null);
    rlQ4View = null;
    rlQ5View.setOnClickListener(null);
    rlQ5View = null;
  }
}
