package jp.gallarex.utils;

import android.content.Context;

import jp.gallarex.R;

/**
 * Shared values: the thumbnail edge length and the icon of a pickup person.
 */
public class Constant {

    private Constant() {
    }

    /**
     * Edge length in pixels of the square thumbnails Picasso resizes to.
     */
    public static int thumbnailSize() {
        return 300;
    }

    /**
     * The icon of a pickup person. The person is matched against the titles of the items of
     * popup_menu_pickperson (father, mother, grandfather, grandmother); any other text, such as a
     * name typed after choosing "other", gets the "other" icon.
     */
    public static int getFamilyIconResId(Context context, String person) {
        if (context.getString(R.string.father).equals(person)) {
            return R.drawable.family_father;
        } else if (context.getString(R.string.mother).equals(person)) {
            return R.drawable.family_mother;
        } else if (context.getString(R.string.grandfather).equals(person)) {
            return R.drawable.family_grandfather;
        } else if (context.getString(R.string.grandmother).equals(person)) {
            return R.drawable.family_grandmother;
        }
        return R.drawable.family_other;
    }
}
