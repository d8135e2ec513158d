/*
 * A subway lookup result: an id and a list of lines, each with its id, name and station names. No
 * field is assigned here, so either list getter returns null rather than an empty list until
 * filled.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class SubwayStationModel {

    private String id;
    private List<MetroListBean> metroList;

    public String getId() {
        return id;
    }

    public List<MetroListBean> getMetroList() {
        return metroList;
    }

    public static class MetroListBean {

        private String id;
        private String name;
        private List<String> stationNameList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getStationNameList() {
            return stationNameList;
        }
    }
}
