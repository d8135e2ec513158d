/*
 * Holds a region's id, name and county names as plain strings.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class RegionListModel {

    private int id;
    private String name;
    private List<String> countyNameList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCountyNameList() {
        return countyNameList;
    }
}
