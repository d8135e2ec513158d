/*
 * Builds an order submission. It holds a recycle type string, product id, contact details,
 * evaluate type, payout account and answer list. It also holds metro and visit beans for the two
 * in-person hand-over options. There are only setters, so the object is filled here and read by
 * reflection. The class does not check that the bean set matches recycleType.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class SubmitOrderRequestModel {

    /**
     * A string here, while OrderDetailBean returns an int for the same concept.
     */
    private String recycleType;
    private int productId;
    private String mobile;
    private String realName;
    private String evaluateType;
    /**
     * The same Payway class used in the order detail, so an account read there can be sent back as
     * is.
     */
    private Payway paywayInfo;
    /**
     * One entry per answered question, each pairing an option id with an answer id.
     */
    private List<AnswerListBean> answerList;
    /**
     * metroInfo and visitInfo stay null unless set, and both can be set at once.
     */
    private MetroInfoBean metroInfo;
    private VisitInfoBean visitInfo;

    public void setRecycleType(String recycleType) {
        this.recycleType = recycleType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setEvaluateType(String evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setPaywayInfo(Payway paywayInfo) {
        this.paywayInfo = paywayInfo;
    }

    public void setAnswerList(List<AnswerListBean> answerList) {
        this.answerList = answerList;
    }

    public void setMetroInfo(MetroInfoBean metroInfo) {
        this.metroInfo = metroInfo;
    }

    public void setVisitInfo(VisitInfoBean visitInfo) {
        this.visitInfo = visitInfo;
    }

    /**
     * Two int ids per answer; the class does not check that they exist.
     */
    public static class AnswerListBean {

        private int optionId;
        private int answerId;

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }
    }

    /**
     * The hand-over details for the metro option: address, city id, metro id and the chosen slot.
     */
    public static class MetroInfoBean {

        private String address;
        private String cityId;
        private String metroId;
        /**
         * visitDate and the times are strings, copied from RegionVisitTimeDateModel's date and a
         * ConfigListBean's start and end.
         */
        private String visitDate;
        private String visitTimeBegin;
        private String visitTimeEnd;
        /**
         * The id of the chosen slot, sent alongside its begin and end times.
         */
        private String visitTimeId;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setMetroId(String metroId) {
            this.metroId = metroId;
        }

        public void setVisitDate(String visitDate) {
            this.visitDate = visitDate;
        }

        public void setVisitTimeBegin(String visitTimeBegin) {
            this.visitTimeBegin = visitTimeBegin;
        }

        public void setVisitTimeEnd(String visitTimeEnd) {
            this.visitTimeEnd = visitTimeEnd;
        }

        public void setVisitTimeId(String visitTimeId) {
            this.visitTimeId = visitTimeId;
        }
    }

    /**
     * The hand-over details for the home visit option: the same fields as MetroInfoBean without
     * metroId.
     */
    public static class VisitInfoBean {

        private String address;
        private String cityId;
        private String visitDate;
        private String visitTimeBegin;
        private String visitTimeEnd;
        private String visitTimeId;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setVisitDate(String visitDate) {
            this.visitDate = visitDate;
        }

        public void setVisitTimeBegin(String visitTimeBegin) {
            this.visitTimeBegin = visitTimeBegin;
        }

        public void setVisitTimeEnd(String visitTimeEnd) {
            this.visitTimeEnd = visitTimeEnd;
        }

        public void setVisitTimeId(String visitTimeId) {
            this.visitTimeId = visitTimeId;
        }
    }
}
