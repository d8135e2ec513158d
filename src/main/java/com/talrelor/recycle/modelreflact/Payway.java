/*
 * Holds one payout account: an id, a name, the account, the holder's real name, a type and an
 * organization. It is Serializable because OrderDetailBean embeds it, and it is also sent inside
 * SubmitOrderRequestModel.
 */
package com.talrelor.recycle.modelreflact;

import java.io.Serializable;

public class Payway implements Serializable {

    /**
     * An int id, unlike the string ids in the other classes here.
     */
    private int id;
    private String name;
    private String account;
    private String realName;
    /**
     * A free-form string that this class never checks.
     */
    private String type;
    private String organization;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
