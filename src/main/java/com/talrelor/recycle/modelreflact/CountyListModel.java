/*
 * Holds one county's name, and has only a getter.
 */
package com.talrelor.recycle.modelreflact;

public class CountyListModel {

    private String name;

    public String getName() {
        return name;
    }
}
