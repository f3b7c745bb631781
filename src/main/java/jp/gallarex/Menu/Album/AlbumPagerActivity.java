/*
 * Shows the album's photos as a grid of thumbnails and opens a tapped photo in
 * ImagePreviewActivity. loadData fetches the album list and replaces the adapter's contents. The
 * EventBus subscription reruns loadData whenever a BusEventReloadData is posted, so other screens
 * can refresh this grid.
 */
package jp.gallarex.Menu.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import jp.gallarex.API.AlbumModel.AlbumListModel;
import jp.gallarex.API.AlbumModel.AlbumPhotoModel;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of the school album's thumbnails. A tap opens the photo in ImagePreviewActivity, with its
 * album delete for directors and teachers only; the grid reloads when a BusEventReloadData
 * arrives (posted after a delete).
 */
public class AlbumPagerActivity extends BaseAppCompatActivity {

    /**
     * Holds the photo models; each cell is an ImageView loaded from its model's urlThumb.
     */
    private ArrayAdapter<AlbumPhotoModel> adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AlbumPagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_album_pager, getString(R.string.title_album));

        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // ImageView.
        adapter = new ArrayAdapter<AlbumPhotoModel>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // A recycled cell is reused as it is; only a newly created one needs
                // setAdjustViewBounds.
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                }
                // The URL is the image domain with urlThumb appended. The image is cropped to a
                // square that is thumbnailSize on each side, and the loading picture shows until
                // it arrives.
                CustomPicasso.getImageLoader(getContext()).load(DeviceInfo.getSeverDomainImage() + getItem(position).urlThumb)
                        .placeholder(R.drawable.loading_pic)
                        .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                        .centerCrop()
                        .into(imageView);
                return imageView;
            }
        };
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumPhotoModel photo = adapter.getItem(position);
                // The full-size url, the caption and the albumId go to the preview; the third
                // argument is true only for directors and teachers.
                startActivity(ImagePreviewActivity.createIntent(AlbumPagerActivity.this, photo.url, photo.caption,
                        DeviceInfo.isDirector() || DeviceInfo.isTeacher(), true, photo.albumId, false));
            }
        });

        // The base class unregisters in onDestroy.
        EventBus.getDefault().register(this);
        // First load; later loads come from onReloadData.
        loadData();
    }

    private void loadData() {
        startLoading();
        Client.API.getAlbumList().enqueue(new Callback<AlbumListModel>() {
            @Override
            public void onResponse(Call<AlbumListModel> call, Response<AlbumListModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    // Clearing before addAll replaces the whole list, so a reload never duplicates
                    // photos; on failure or a non-2xx reply the previous grid stays.
                    adapter.clear();
                    adapter.addAll(response.body().list);
                }
            }

            @Override
            public void onFailure(Call<AlbumListModel> call, Throwable t) {
                stopLoading();
            }
        });
    }

    /**
     * MAIN delivery keeps the adapter update on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(BusEventReloadData event) {
        loadData();
    }
}
