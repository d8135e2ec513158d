/*
 * Holds a message-center response of three independent fields: notifyList entries, a PageInfoModel
 * and the sid string, each reached through a plain getter and setter that store and return the
 * reference as given.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class MessageCenterResponseModel {

    private  List<NotifyListModel> notifyList;
    private  PageInfoModel pageInfo;
    private  String sid;

    public List<NotifyListModel> getNotifyList() {
        return notifyList;
    }

    public void setNotifyList(List<NotifyListModel> notifyList) {
        this.notifyList = notifyList;
    }

    public PageInfoModel getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoModel pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


}
