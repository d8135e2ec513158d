/*
 * Wraps a provinceList of ProvinceListModel entries behind a plain getter and setter.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class RegionAreaAllResponseModel{

    private List<ProvinceListModel> provinceList;

    public List<ProvinceListModel> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceListModel> provinceList) {
        this.provinceList = provinceList;
    }

}
