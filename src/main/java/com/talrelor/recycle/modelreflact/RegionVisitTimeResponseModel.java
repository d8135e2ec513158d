/*
 * Wraps a dateList of RegionVisitTimeDateModel entries behind a plain getter and setter.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class RegionVisitTimeResponseModel{

    private List<RegionVisitTimeDateModel> dateList;

    public List<RegionVisitTimeDateModel> getDateList() {
        return dateList;
    }

    public void setDateList(List<RegionVisitTimeDateModel> dateList) {
        this.dateList = dateList;
    }


}
