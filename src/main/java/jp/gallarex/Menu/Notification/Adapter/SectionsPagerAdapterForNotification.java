/*
 * Builds the tab pages of the notices screen from the list inside a BlogCategoryListModel. Each
 * position maps to the category at the same index: its categoryId seeds a NotificationListFragment
 * and its name labels the tab. The model's list is read on every call, so it must not change size
 * without the pager being notified.
 */
package jp.gallarex.Menu.Notification.Adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.gallarex.API.BlogCategoryListModel.BlogCategoryListModel;
import jp.gallarex.Menu.Notification.NotificationListFragment;

/**
 * One page of notices per blog category; the page title is the category name.
 */
public class SectionsPagerAdapterForNotification extends FragmentPagerAdapter {

    private final BlogCategoryListModel blogCategoryListModel;

    public SectionsPagerAdapterForNotification(Activity activity, FragmentManager fm, BlogCategoryListModel blogCategoryListModel) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED,
        // while its neighbours stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.blogCategoryListModel = blogCategoryListModel;
    }

    @Override
    public Fragment getItem(int position) {
        return NotificationListFragment.newInstance(blogCategoryListModel.getList().get(position).categoryId);
    }

    @Override
    public int getCount() {
        return blogCategoryListModel.getList().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return blogCategoryListModel.getList().get(position).name;
    }
}
