/*
 * Wraps a cityList of RegionListModel entries behind a plain getter and setter.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class RegionAllResponseModel{

    private List<RegionListModel> cityList;

    public List<RegionListModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<RegionListModel> cityList) {
        this.cityList = cityList;
    }


}
