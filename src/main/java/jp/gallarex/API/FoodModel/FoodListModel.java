/*
 * Answer of getFoodCalendarList, holding the meal entries of the requested year and month.
 */
package jp.gallarex.API.FoodModel;

import java.util.List;

public class FoodListModel {
    public List<FoodDetailModelV2> list;

    public List<FoodDetailModelV2> getList() {
        return list;
    }
}
