/*
 * Shows the signed-in user's name, school, class and avatar, all read from DeviceInfo's stored
 * login values; nothing is fetched apart from the avatar image.
 */
package jp.gallarex.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;

/**
 * The signed-in user's profile: avatar, name, school and class.
 */
public class UserProfileListActivity extends BaseAppCompatActivity {

    /**
     * Every caller passes true (its own profile), which is the only profile this screen shows.
     */
    public static void startActivity(Context context, boolean myProfile) {
        context.startActivity(new Intent(context, UserProfileListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout first; the findViewById calls below rely on it being in place.
        setContentWithToolbar(R.layout.activity_user_profile_list, getString(R.string.title_user_profile));

        ((TextView) findViewById(R.id.tvName)).setText(DeviceInfo.getUserName());
        ((TextView) findViewById(R.id.tvSchool)).setText(DeviceInfo.getSchoolName());
        ((TextView) findViewById(R.id.tvClass)).setText(DeviceInfo.getRoomName());
        // The image URL is the server domain with the stored avatar path appended directly; the
        // placeholder shows while loading or on failure, and the image is scaled to the shared
        // thumbnail size and cropped centrally to fill the square.
        CustomPicasso.getImageLoader(this).load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.director)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into((ImageView) findViewById(R.id.imageView));
    }
}
