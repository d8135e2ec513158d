/*
 * Holds one mobile number, set in the constructor and with no getter.
 */
package com.talrelor.recycle.modelreflact;

public class ReLoginMobilemodel {

    private String mobile;

    public ReLoginMobilemodel(String mobile) {
        this.mobile = mobile;
    }
}
