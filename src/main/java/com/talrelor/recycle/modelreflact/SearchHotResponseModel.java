/*
 * Holds the list of hot search keywords.
 */
package com.talrelor.recycle.modelreflact;

import java.util.List;

public class SearchHotResponseModel {

    private List<String> keywordsList;

    public List<String> getKeywordsList() {
        return keywordsList;
    }
}
