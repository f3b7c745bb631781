/*
 * One meal entry of getFoodCalendarList, read-only once Gson fills it: id and timing first, then
 * dish text and photo, then the taste-check values.
 */
package jp.gallarex.API.FoodModel;

/** One meal entry; foodDate and foodTime in ms; saveFoodTaste "1" = the check values are set. */
public class FoodDetailModelV2 {
    private String calendarFoodId;
    /**
     * Both times are 0 when the answer omits them, since Gson leaves primitives at their default.
     */
    private long foodDate;
    private long foodTime;
    /**
     * Public as well as exposed through getTimeCode, so it can be read either way.
     */
    public String timeCode;
    private String contents;
    private String materials;
    private String photoUrl;
    private String photoUrlThumb;
    /**
     * Text rather than a boolean: test it against "1" as the class comment gives; the check values
     * that follow are set only then.
     */
    private String saveFoodTaste;
    /**
     * Each check value is kept as the text received, with no parsing or range check here, and is
     * null when absent.
     */
    private String taste;
    private String hardness;
    private String freshness;
    private String dishUp;
    private String coloring;
    private String amount;
    private String foreignObject;
    private String stink;
    private String heat;

    public String getCalendarFoodId() {
        return calendarFoodId;
    }

    public long getFoodDate() {
        return foodDate;
    }

    public long getFoodTime() {
        return foodTime;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public String getContents() {
        return contents;
    }

    public String getMaterials() {
        return materials;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoUrlThumb() {
        return photoUrlThumb;
    }

    public String getSaveFoodTaste() {
        return saveFoodTaste;
    }

    public String getTaste() {
        return taste;
    }

    public String getHardness() {
        return hardness;
    }

    public String getFreshness() {
        return freshness;
    }

    public String getDishUp() {
        return dishUp;
    }

    public String getColoring() {
        return coloring;
    }

    public String getAmount() {
        return amount;
    }

    public String getForeignObject() {
        return foreignObject;
    }

    public String getStink() {
        return stink;
    }

    public String getHeat() {
        return heat;
    }
}
