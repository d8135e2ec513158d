/*
 * Holds an order's list of status entries, each with a name and a datetime string. Everything is
 * Serializable, so the list can be passed between screens.
 */
package com.talrelor.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

public class OrderStatusResponseModel implements Serializable {

    private List<StatusListBean> statusList;

    public List<StatusListBean> getStatusList() {
        return statusList;
    }

    /**
     * datetime stays a raw string and is never parsed here.
     */
    public static class StatusListBean implements Serializable {

        private String name;
        private String datetime;

        public String getName() {
            return name;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
