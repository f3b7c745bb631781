package jp.gallarex.Menu.Notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds the views of ReadUnreadAdapter.MyViewHolder to its fields. unbind() nulls them again.
 * ButterKnife looks up the binary name of the target class plus "_ViewBinding", which for this
 * inner class is ReadUnreadAdapter$MyViewHolder_ViewBinding. Only the (target, View) constructor
 * exists, since the holder binds with ButterKnife.bind(this, view).
 */
public class ReadUnreadAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ReadUnreadAdapter.MyViewHolder target;

  public ReadUnreadAdapter$MyViewHolder_ViewBinding(final ReadUnreadAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadUnreadAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.type = null;
    target.email = null;
  }
}
