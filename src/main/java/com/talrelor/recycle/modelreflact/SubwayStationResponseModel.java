/*
 * Wraps cityMetroList, a list of SubwayStationModel entries, behind a plain getter and setter.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class SubwayStationResponseModel{

    private List<SubwayStationModel> cityMetroList;

    public List<SubwayStationModel> getCityMetroList() {
        return cityMetroList;
    }

    public void setCityMetroList(List<SubwayStationModel> cityMetroList) {
        this.cityMetroList = cityMetroList;
    }


}
