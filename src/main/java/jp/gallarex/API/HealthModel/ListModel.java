/*
 * Plain string-list answer shared by the child health getters and getCustomizeCategories.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;

public class ListModel {
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }
}
