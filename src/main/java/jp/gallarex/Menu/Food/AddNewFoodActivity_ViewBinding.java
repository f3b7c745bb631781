/*
 * Connects the views of an AddNewFoodActivity screen to that activity's fields and sends their
 * clicks to its handler methods, using ButterKnife's Unbinder and Utils helpers. The constructor
 * looks up each view by id under a root view and assigns it to a field on the target. For each
 * clickable view it also keeps a private reference and attaches a DebouncingOnClickListener that
 * calls the matching no-argument method on the target. unbind later undoes all of this and may
 * succeed only once per binding.
 */
package jp.gallarex.Menu.Food;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

public class AddNewFoodActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is what marks
   * the bindings as cleared.
   */
  private AddNewFoodActivity target;

  /**
   * These fields hold the same View objects as the target's fields. They are kept separately
   * because unbind nulls the target's fields before it detaches the listeners, so it needs its own
   * references to reach those views.
   */
  private View imageViewFoodClickable;
  private View btnPostClickable;
  private View rl3Clickable;
  private View buttonTimeClickable;
  private View buttonTasteClickable;
  private View buttonHardClickable;
  private View buttonFreshClickable;
  private View buttonDishupClickable;
  private View buttonColorClickable;
  private View buttonAmountClickable;
  private View buttonObjectClickable;
  private View buttonStinkClickable;
  private View buttonHeatClickable;
  private View editTextMaterialDetailClickable;

  /**
   * Uses the window's decor view as the root, so every lookup searches the whole activity window.
   * The layout must already be set on the activity, because a required id that is not found makes
   * the lookup throw.
   */
  public AddNewFoodActivity_ViewBinding(AddNewFoodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it. Each listener calls the
   * handler on this captured activity, not through this.target.
   */
  public AddNewFoodActivity_ViewBinding(final AddNewFoodActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted description appears in that exception's message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // This one local is reused for every view that has both a field and a click handler.
    View view;
    // Uses two steps where the plain fields use one. For imageViewFood, findRequiredView returns
    // the bare View, castView checks that it is an ImageView for the field, and that same object
    // is stored in imageViewFoodClickable and receives the listener.
    view = Utils.findRequiredView(source, R.id.imageViewFood, "field 'imageViewFood' and method 'imageViewFood'");
    target.imageViewFood = Utils.castView(view, R.id.imageViewFood, "field 'imageViewFood'", ImageView.class);
    imageViewFoodClickable = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one tap
    // on the image calls imageViewFood() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageViewFood();
      }
    });
    // Bound without a click handler, so it has no private reference and unbind only nulls the
    // field.
    target.editTextDetail = Utils.findRequiredViewAsType(source, R.id.editTextDetail, "field 'editTextDetail'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btnPost, "field 'btnPost' and method 'btnPost'");
    target.btnPost = Utils.castView(view, R.id.btnPost, "field 'btnPost'", Button.class);
    btnPostClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'rl3'");
    target.rl3 = Utils.castView(view, R.id.rl3, "field 'rl3'", RelativeLayout.class);
    rl3Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl3();
      }
    });
    // rlCheck and imageViewOther are likewise field-only bindings with no listener.
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rlCheck, "field 'rlCheck'", RelativeLayout.class);
    target.imageViewOther = Utils.findRequiredViewAsType(source, R.id.imageViewOther, "field 'imageViewOther'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonTime, "field 'buttonTime' and method 'buttonTime'");
    target.buttonTime = Utils.castView(view, R.id.buttonTime, "field 'buttonTime'", Button.class);
    buttonTimeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTaste, "field 'buttonTaste' and method 'buttonTaste'");
    target.buttonTaste = Utils.castView(view, R.id.buttonTaste, "field 'buttonTaste'", Button.class);
    buttonTasteClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonTaste();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonHard, "field 'buttonHard' and method 'buttonHard'");
    target.buttonHard = Utils.castView(view, R.id.buttonHard, "field 'buttonHard'", Button.class);
    buttonHardClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonHard();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonFresh, "field 'buttonFresh' and method 'buttonFresh'");
    target.buttonFresh = Utils.castView(view, R.id.buttonFresh, "field 'buttonFresh'", Button.class);
    buttonFreshClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonFresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDishup, "field 'buttonDishup' and method 'buttonDishup'");
    target.buttonDishup = Utils.castView(view, R.id.buttonDishup, "field 'buttonDishup'", Button.class);
    buttonDishupClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDishup();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonColor, "field 'buttonColor' and method 'buttonColor'");
    target.buttonColor = Utils.castView(view, R.id.buttonColor, "field 'buttonColor'", Button.class);
    buttonColorClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAmount, "field 'buttonAmount' and method 'buttonAmount'");
    target.buttonAmount = Utils.castView(view, R.id.buttonAmount, "field 'buttonAmount'", Button.class);
    buttonAmountClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonAmount();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonObject, "field 'buttonObject' and method 'buttonObject'");
    target.buttonObject = Utils.castView(view, R.id.buttonObject, "field 'buttonObject'", Button.class);
    buttonObjectClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonObject();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStink, "field 'buttonStink' and method 'buttonStink'");
    target.buttonStink = Utils.castView(view, R.id.buttonStink, "field 'buttonStink'", Button.class);
    buttonStinkClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonStink();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonHeat, "field 'buttonHeat' and method 'buttonHeat'");
    target.buttonHeat = Utils.castView(view, R.id.buttonHeat, "field 'buttonHeat'", Button.class);
    buttonHeatClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonHeat();
      }
    });
    // The handler name differs from the field name: tapping editTextMaterialDetail calls
    // editTextMaterialDetailOnClick(), not a method named after the field.
    view = Utils.findRequiredView(source, R.id.editTextMaterialDetail, "field 'editTextMaterialDetail' and method 'editTextMaterialDetailOnClick'");
    target.editTextMaterialDetail = Utils.castView(view, R.id.editTextMaterialDetail, "field 'editTextMaterialDetail'", MaterialEditText.class);
    editTextMaterialDetailClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTextMaterialDetailOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local and nulls the field before doing any clearing. A second call
    // then finds null and throws "Bindings already cleared." instead of clearing again.
    AddNewFoodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any code in the activity that reads these fields gets null, so it
    // must not touch the views once unbind has run.
    target.root = null;
    target.toolbar = null;
    target.imageViewFood = null;
    target.editTextDetail = null;
    target.btnPost = null;
    target.rl3 = null;
    target.rlCheck = null;
    target.imageViewOther = null;
    target.buttonTime = null;
    target.buttonTaste = null;
    target.buttonHard = null;
    target.buttonFresh = null;
    target.buttonDishup = null;
    target.buttonColor = null;
    target.buttonAmount = null;
    target.buttonObject = null;
    target.buttonStink = null;
    target.buttonHeat = null;
    target.editTextMaterialDetail = null;

    // Removing each listener breaks the chain from view to listener to the captured activity.
    // Clearing the stored reference then releases the view from this binding.
    imageViewFoodClickable.setOnClickListener(null);
    imageViewFoodClickable = null;
    btnPostClickable.setOnClickListener(null);
    btnPostClickable = null;
    rl3Clickable.setOnClickListener(null);
    rl3Clickable = null;
    buttonTimeClickable.setOnClickListener(null);
    buttonTimeClickable = null;
    buttonTasteClickable.setOnClickListener(null);
    buttonTasteClickable = null;
    buttonHardClickable.setOnClickListener(null);
    buttonHardClickable = null;
    buttonFreshClickable.setOnClickListener(null);
    buttonFreshClickable = null;
    buttonDishupClickable.setOnClickListener(null);
    buttonDishupClickable = null;
    buttonColorClickable.setOnClickListener(null);
    buttonColorClickable = null;
    buttonAmountClickable.setOnClickListener(null);
    buttonAmountClickable = null;
    buttonObjectClickable.setOnClickListener(null);
    buttonObjectClickable = null;
    buttonStinkClickable.setOnClickListener(null);
    buttonStinkClickable = null;
    buttonHeatClickable.setOnClickListener(null);
    buttonHeatClickable = null;
    // This is the last of the fourteen clickable views. A view added to the constructor with a
    // listener needs a matching pair of lines here, or its listener stays attached after unbind.
    editTextMaterialDetailClickable.setOnClickListener(null);
    editTextMaterialDetailClickable = null;
  }
}
