/*
 * Holds the server's reply to an order submission: the order's identity plus three address blocks
 * (post, visit and metro), each exposed through getters only. The outer class and all four nested
 * beans implement Serializable, so a whole reply can be written into an Intent or Bundle in one
 * piece. No constructor or setter here assigns a field, so every getter returns null until
 * something outside this class fills it, and a block absent from the reply stays null.
 */
package com.talrelor.recycle.modelreflact;

import java.io.Serializable;

public class SubmitOrderResponseModel implements Serializable {

    private OrderInfoBean orderInfo;
    private PostInfoBean postInfo;
    private VisitInfoBean visitInfo;
    private MetroInfoBean metroInfo;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public PostInfoBean getPostInfo() {
        return postInfo;
    }

    public VisitInfoBean getVisitInfo() {
        return visitInfo;
    }

    public MetroInfoBean getMetroInfo() {
        return metroInfo;
    }

    public static class OrderInfoBean implements Serializable {

        /**
         * The id and the number are two separate strings; nothing here links them or checks that
         * they agree.
         */
        private String orderId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }

    public static class PostInfoBean implements Serializable {

        private String address;

        public String getAddress() {
            return address;
        }
    }

    public static class VisitInfoBean implements Serializable {

        private String address;
        /**
         * Kept as a raw string and never parsed here, so its format is whatever the server sends.
         */
        private String dateTime;

        public String getAddress() {
            return address;
        }

        public String getDateTime() {
            return dateTime;
        }
    }

    public static class MetroInfoBean implements Serializable {

        private String address;
        private String dateTime;

        public String getAddress() {
            return address;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
