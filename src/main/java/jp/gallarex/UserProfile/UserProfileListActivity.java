package jp.gallarex.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
        setContentView(R.layout.activity_user_profile_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_user_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvName)).setText(DeviceInfo.getUserName());
        ((TextView) findViewById(R.id.tvSchool)).setText(DeviceInfo.getSchoolName());
        ((TextView) findViewById(R.id.tvClass)).setText(DeviceInfo.getRoomName());
        CustomPicasso.getImageLoader(this).load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.director)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into((ImageView) findViewById(R.id.imageView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
