/*
 * Holds a pair of page names, from and to, set once in the constructor. There are no getters.
 */
package com.talrelor.recycle.modelreflact;

public class PointModel {

    private String fromPage;
    private String toPage;

    public PointModel(String fromPage, String toPage) {
        this.fromPage = fromPage;
        this.toPage = toPage;
    }
}
