package jp.gallarex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases the images of views an adapter no longer shows.
 */
public class RecycleUtils {

    private RecycleUtils() {
    }

    /**
     * Drops the image and background of view and of every view under it. The bitmaps themselves
     * are not recycled, because Picasso's memory cache may still hand them to other views.
     */
    public static void recursiveRecycle(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
        }
    }
}
