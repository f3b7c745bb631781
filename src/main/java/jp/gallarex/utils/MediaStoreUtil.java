package jp.gallarex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Looks up the file behind a MediaStore image.
 */
public class MediaStoreUtil {

    private MediaStoreUtil() {
    }

    /**
     * The file path (DATA column) of a MediaStore image uri, such as the one returned by
     * MediaStore.Images.Media.insertImage; null when the uri has no such row.
     */
    public static String getImageRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
