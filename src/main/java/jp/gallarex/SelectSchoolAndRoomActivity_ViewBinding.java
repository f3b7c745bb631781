/*
 * Binds SelectSchoolAndRoomActivity's toolbar, list and search field by id from a root view; each
 * lookup throws at once if the view is absent or of another type. The constructor without a view
 * uses the window's decor view, so binding must follow setContentView.
 */
package jp.gallarex;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

/**
 * Binds the views of SelectSchoolAndRoomActivity to its fields. unbind() nulls them again.
 */
public class SelectSchoolAndRoomActivity_ViewBinding implements Unbinder {
  private SelectSchoolAndRoomActivity target;

  public SelectSchoolAndRoomActivity_ViewBinding(SelectSchoolAndRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectSchoolAndRoomActivity_ViewBinding(final SelectSchoolAndRoomActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    // searchWord is typed as MaterialEditText, so the layout's view must be that class or a
    // subclass of it.
    target.searchWord = Utils.findRequiredViewAsType(source, R.id.searchWord, "field 'searchWord'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    SelectSchoolAndRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.list = null;
    target.searchWord = null;
  }
}
