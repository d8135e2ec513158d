/*
 * Carries a response's feedbackTypeList of FeedbackTypeModel entries behind a plain getter and
 * setter with no validation.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class FeedbackResponseModel{

    private List<FeedbackTypeModel> feedbackTypeList;

    public List<FeedbackTypeModel> getFeedbackTypeList() {
        return feedbackTypeList;
    }

    public void setFeedbackTypeList(List<FeedbackTypeModel> feedbackTypeList) {
        this.feedbackTypeList = feedbackTypeList;
    }
}
