/*
 * Builds a login request. type is a plain string, and the two nested beans carry either phone data
 * or Qq data. There are only setters and no getters, so the object is filled here and read by
 * reflection, such as serialization.
 */
package com.talrelor.recycle.modelreflact;

public class LoginModel {

    /**
     * A free-form string. The class does not check that it matches which bean is set.
     */
    private String type;
    private MobileInfoBean mobileInfo;
    private QqInfoBean qqInfo;

    public void setType(String type) {
        this.type = type;
    }

    public void setMobileInfo(MobileInfoBean mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public void setQqInfo(QqInfoBean qqInfo) {
        this.qqInfo = qqInfo;
    }

    /**
     * The phone fields: the number and the verification code the user typed.
     */
    public static class MobileInfoBean {

        private String tel;
        private String verifyCode;

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }
    }

    /**
     * The third-party profile fields, stored exactly as given. This class does not read or check
     * any of them.
     */
    public static class QqInfoBean {

        private String unionid;
        private String openid;
        private String city;
        private String country;
        private String headimgurl;
        private String nickname;
        private String province;

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
