/*
 * Opens a screen that sets the activity_simple layout under a toolbar titled with the reservation
 * list string, and does nothing more.
 */
package jp.gallarex.Reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Reservation categories. Opens with its title only.
 */
public class ReservationCategoryActivity extends BaseAppCompatActivity {

    /**
     * Static launcher, so callers need no Intent of their own.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ReservationCategoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.reservation_list));
    }
}
