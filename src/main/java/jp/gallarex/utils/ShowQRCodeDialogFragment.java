package jp.gallarex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import jp.gallarex.R;

/**
 * Shows the signed-in user's login name as a QR code.
 */
public class ShowQRCodeDialogFragment extends DialogFragment {

    public static void showStart(FragmentManager manager) {
        new ShowQRCodeDialogFragment().show(manager, "ShowQRCodeDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(createQRCode(DeviceInfo.getLoginName(), size));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_my_qr_code)
                .setView(imageView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private static Bitmap createQRCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            return null;
        }
    }
}
