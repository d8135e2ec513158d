/*
 * Returns a new, empty result from check without touching hardware, the cache or listeners.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;

public class ResultCheckItem extends CheckItem {

    void ResultCheckItem(){

    }

    @Override
    public CheckResult check(Context context) {
        return new CheckResult();
    }
}
