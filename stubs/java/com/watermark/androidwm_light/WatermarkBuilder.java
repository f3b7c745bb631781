// Stand-in for the library class com.watermark.androidwm_light.WatermarkBuilder, which is not
// served. It holds only what the app uses: draw a list of WatermarkTexts onto a copy of a bitmap
// and show the result in an ImageView.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the texts to draw on an image. getWatermark() draws them onto a copy, so the source
 * bitmap (for example one held in Picasso's cache) is left unchanged.
 */
public class WatermarkBuilder {
    private static final int TILES = 4;

    private final Context context;
    private final Bitmap backgroundImg;
    private final List<WatermarkText> watermarkTexts = new ArrayList<>();
    private boolean tileMode;

    private WatermarkBuilder(Context context, Bitmap backgroundImg) {
        this.context = context;
        this.backgroundImg = backgroundImg;
    }

    public static WatermarkBuilder create(Context context, Bitmap backgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    /**
     * When on, each text is repeated TILES x TILES times, in a grid over the whole image that
     * starts at its own position. When off, each text is drawn once.
     */
    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public WatermarkBuilder loadWatermarkTexts(List<WatermarkText> watermarkTexts) {
        this.watermarkTexts.addAll(watermarkTexts);
        return this;
    }

    /**
     * Text sizes are in sp of this context's display, so a mark looks about that size when the
     * image is shown at the screen's width.
     */
    public Watermark getWatermark() {
        Bitmap output = backgroundImg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        for (WatermarkText watermarkText : watermarkTexts) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(watermarkText.getTextColor());
            paint.setAlpha(watermarkText.getTextAlpha());
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) watermarkText.getTextSize(), metrics));
            if (tileMode) {
                for (int row = 0; row < TILES; row++) {
                    for (int col = 0; col < TILES; col++) {
                        double fractionX = (watermarkText.getPositionX() + (double) col / TILES) % 1.0;
                        double fractionY = (watermarkText.getPositionY() + (double) row / TILES) % 1.0;
                        drawText(canvas, paint, watermarkText, (float) (fractionX * output.getWidth()), (float) (fractionY * output.getHeight()));
                    }
                }
            } else {
                drawText(canvas, paint, watermarkText, (float) (watermarkText.getPositionX() * output.getWidth()), (float) (watermarkText.getPositionY() * output.getHeight()));
            }
        }
        return new Watermark(output);
    }

    /**
     * Draws the text with its top-left corner at (x, y), rotated around that corner.
     */
    private static void drawText(Canvas canvas, Paint paint, WatermarkText watermarkText, float x, float y) {
        canvas.save();
        canvas.rotate((float) watermarkText.getRotation(), x, y);
        canvas.drawText(watermarkText.getText(), x, y - paint.ascent(), paint);
        canvas.restore();
    }

    /**
     * The finished image.
     */
    public static class Watermark {
        private final Bitmap outputImage;

        private Watermark(Bitmap outputImage) {
            this.outputImage = outputImage;
        }

        public void setToImageView(ImageView target) {
            target.setImageBitmap(outputImage);
        }
    }
}
