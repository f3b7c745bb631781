// Stand-in for the library class com.watermark.androidwm_light.bean.WatermarkText, which is not
// served. It holds only what the app uses: one text mark for WatermarkBuilder.
package com.watermark.androidwm_light.bean;

/**
 * One text to draw on an image. Positions are fractions of the image width and height and place
 * the text's top-left corner. The size is in sp, the alpha 0..255 and the rotation in degrees
 * clockwise around that corner. Each setter returns this, so calls can be chained.
 */
public class WatermarkText {
    private final String text;
    private double positionX;
    private double positionY;
    private int textAlpha = 255;
    private int textColor;
    private double textSize;
    private double rotation;

    public WatermarkText(String text) {
        this.text = text;
    }

    public WatermarkText setPositionX(double positionX) {
        this.positionX = positionX;
        return this;
    }

    public WatermarkText setPositionY(double positionY) {
        this.positionY = positionY;
        return this;
    }

    public WatermarkText setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    public WatermarkText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public WatermarkText setTextSize(double textSize) {
        this.textSize = textSize;
        return this;
    }

    public WatermarkText setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public String getText() {
        return text;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public double getTextSize() {
        return textSize;
    }

    public double getRotation() {
        return rotation;
    }
}
