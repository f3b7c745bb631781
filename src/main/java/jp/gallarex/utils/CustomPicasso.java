package jp.gallarex.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso instance for the whole app, built on first use with the application context.
 */
public class CustomPicasso {

    private static Picasso imageLoader;

    private CustomPicasso() {
    }

    public static synchronized Picasso getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return imageLoader;
    }
}
