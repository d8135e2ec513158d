/*
 * Holds a province's name and its cities, the top of the region tree.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class ProvinceListModel {

    private String name;
    private List<CityListModel> cityList;

    public String getName() {
        return name;
    }

    public List<CityListModel> getCityList() {
        return cityList;
    }
}
