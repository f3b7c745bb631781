/*
 * Wraps one FoodDetailModelV2 so it can be posted on the event bus and read back by the receiving
 * screen.
 */
package jp.gallarex.utils.BusEvent;

import jp.gallarex.API.FoodModel.FoodDetailModelV2;

/**
 * Carries the meal record that AddNewFoodActivity should edit.
 */
public class BusEventAddNewFoodActivity {
    /**
     * Set once by the constructor and only read afterwards.
     */
    private FoodDetailModelV2 foodDetailModelV2;

    public BusEventAddNewFoodActivity(FoodDetailModelV2 foodDetailModelV2) {
        this.foodDetailModelV2 = foodDetailModelV2;
    }

    public FoodDetailModelV2 getBusEventAddNewFoodActivity() {
        return foodDetailModelV2;
    }
}
