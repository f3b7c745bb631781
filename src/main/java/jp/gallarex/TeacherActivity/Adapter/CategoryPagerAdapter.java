/*
 * Supplies a view pager with exactly one page, a fresh ClassChildrenFragment, whose tab title is
 * read from DeviceInfo each time it is asked.
 */
package jp.gallarex.TeacherActivity.Adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.gallarex.TeacherActivity.ClassChildrenFragment;
import jp.gallarex.utils.DeviceInfo;

/**
 * The teacher's class pages: one page, the children of the current class, titled with its name.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public CategoryPagerAdapter(Activity activity, FragmentManager fm) {
        // With this behaviour, only the page on screen is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already held
        // by the FragmentManager, so a new instance is not created on every swipe.
        return new ClassChildrenFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Read on each call rather than cached, so a title requested after a class switch shows
        // the new room name.
        return DeviceInfo.getRoomName();
    }
}
