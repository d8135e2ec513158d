/*
 * Builds a postal pickup request: the order id plus a sender's contact and address. There are only
 * setters, so it is read by reflection.
 */
package com.talrelor.recycle.modelreflact;

public class PostSFRequestModel {

    private String orderId;
    private PostInfoBean postInfo;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPostInfo(PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }

    /**
     * The contact name, phone and address split into province, city, county and street.
     */
    public static class PostInfoBean {

        /**
         * An id, kept apart from the city's display name in city.
         */
        private String cityId;
        private String name;
        private String tel;
        private String province;
        private String city;
        private String county;
        private String address;

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
