/*
 * Listens for package added, removed, replaced and changed broadcasts after register is called,
 * and passes only additions and removals to the shared AppStatusManager, keyed by package name.
 * Calls to register and unregister must be paired on the same context.
 */
package com.drarivik.kingmob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.AppStatusManager;
import unnamed.Logger;

public class AppChangedReceiver extends BroadcastReceiver {

    /**
     * Logging is off unless this flag is set to true.
     */
    private static boolean DEBUG = false;

    public final void register(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // These broadcasts carry the package as a package-scheme URI, so without this scheme the
        // filter matches none of them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(this, intentFilter);
    }

    public final void unregister(final Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getSchemeSpecificPart drops the scheme and leaves just the package name.
        final String pkgName = intent.getData().getSchemeSpecificPart();
        final String action = intent.getAction();
        if (DEBUG) {
            Logger.debug("onReceive/pkgName:" + pkgName + "/action:" + action);
        }
        

        if (DEBUG) {
            Logger.debug("the thread is running");
        }
        // Replace and change broadcasts are received but do nothing.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AppStatusManager.getInstance(context).onPackageRemoved(pkgName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            AppStatusManager.getInstance(context).onPackageAdded(pkgName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // nothing to do on replace
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // nothing to do on change
        }
    }
}
