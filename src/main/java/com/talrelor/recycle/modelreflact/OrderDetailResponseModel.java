/*
 * Wraps one order's details, which are only read through getters. OrderDetailBean holds the ids,
 * status, amounts, recycle type, a report link, the payout account and the per-item lines. Every
 * class here and the Payway field are Serializable, so the whole graph can be passed in an Intent
 * or Bundle.
 */
package com.talrelor.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * Any non-transient field added later must also be Serializable, or serializing the object fails
 * at runtime.
 */
public class OrderDetailResponseModel implements Serializable {

    private OrderDetailBean orderDetail;

    public OrderDetailBean getOrderDetail() {
        return orderDetail;
    }

    public static class OrderDetailBean implements Serializable {

        private String orderId;
        private String orderNumber;
        private StatusBean status;
        /**
         * A long number whose unit and epoch this class does not define.
         */
        private long createTime;
        /**
         * price and transPrice are whole numbers, with no fraction part.
         */
        private int price;
        private int transPrice;
        /**
         * An int here, whereas SubmitOrderRequestModel sends recycleType as a string.
         */
        private int recycleType;
        private String qualityReportUrl;
        private Payway paywayInfo;
        /**
         * Null when the data held no list, so callers must check before looping.
         */
        private List<DetailedListBean> detailedList;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public StatusBean getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getPrice() {
            return price;
        }

        public int getTransPrice() {
            return transPrice;
        }

        public int getRecycleType() {
            return recycleType;
        }

        public String getQualityReportUrl() {
            return qualityReportUrl;
        }

        public Payway getPaywayInfo() {
            return paywayInfo;
        }

        public List<DetailedListBean> getDetailedList() {
            return detailedList;
        }
    }

    /**
     * Only the status's display name is kept.
     */
    public static class StatusBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One line of the order: picture, name and an estimate, each a string.
     */
    public static class DetailedListBean implements Serializable {

        private String picture;
        private String name;
        private String estimateString;

        public String getPicture() {
            return picture;
        }

        public String getName() {
            return name;
        }

        public String getEstimateString() {
            return estimateString;
        }
    }
}
