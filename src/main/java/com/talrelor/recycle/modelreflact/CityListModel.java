/*
 * Holds one city, with its id, name and the counties under it. There are no setters or
 * constructor, so the fields are set only by reflection.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class CityListModel {

    private String id;
    private String name;
    /**
     * Stays null if the data held no county list.
     */
    private List<CountyListModel> countyList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CountyListModel> getCountyList() {
        return countyList;
    }
}
