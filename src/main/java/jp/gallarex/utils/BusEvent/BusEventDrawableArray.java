/*
 * Bundles three lists (drawables, their titles and image paths) into one object that is passed
 * along as a unit. The constructor keeps the given list references, and each getter returns that
 * same list, so a change made by the sender or by a receiver is seen by both.
 */
package jp.gallarex.utils.BusEvent;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class BusEventDrawableArray {
    private ArrayList<Drawable> imageDrawable;
    private ArrayList<String> imageDrawableTitle;
    private ArrayList<String> imagePath;

    public BusEventDrawableArray(ArrayList<Drawable> imageDrawable, ArrayList<String> imageDrawableTitle, ArrayList<String> imagePath) {
        this.imageDrawable = imageDrawable;
        this.imageDrawableTitle = imageDrawableTitle;
        this.imagePath = imagePath;
    }

    public ArrayList<Drawable> getImageDrawable() {
        return imageDrawable;
    }

    public ArrayList<String> getImageDrawableTitle() {
        return imageDrawableTitle;
    }

    public ArrayList<String> getImagePath() {
        return imagePath;
    }
}
