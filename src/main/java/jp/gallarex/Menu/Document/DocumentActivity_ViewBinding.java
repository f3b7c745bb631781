/*
 * Assigns DocumentActivity's folder list, empty-state views, toolbar and swipe-refresh layout by
 * id, searching the window's decor view unless a root is given, and can release them exactly once.
 */
package jp.gallarex.Menu.Document;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds the views of DocumentActivity to its fields. unbind() nulls them again.
 */
public class DocumentActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a second call sees null and throws.
   */
  private DocumentActivity target;

  public DocumentActivity_ViewBinding(DocumentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocumentActivity_ViewBinding(final DocumentActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent under source or the view has another type, so a
    // layout lacking any of these five ids fails here.
    target.folderList = Utils.findRequiredViewAsType(source, R.id.document_folder_list, "field 'folderList'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", RelativeLayout.class);
    target.emptyDetailText = Utils.findRequiredViewAsType(source, R.id.empty_detail_text, "field 'emptyDetailText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DocumentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call stops at the check above.
    this.target = null;

    target.folderList = null;
    target.emptyView = null;
    target.emptyDetailText = null;
    target.toolbar = null;
    target.mSwipeRefreshLayout = null;
  }
}
