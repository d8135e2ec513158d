/*
 * Gives out the xUtils DbManager for the local database. It uses a single shared configuration
 * that sets the file name and version 1, and it turns on write-ahead logging when the database
 * opens.
 */
package unnamed;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseProvider {

    /**
     * This one static config is passed on every call, so all callers share the same database name,
     * version and listeners.
     */
    static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("recycle.db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // With write-ahead logging, reads can run while a write is in progress.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * This wraps x.getDb and passes any DbException on to the caller.
     */
    public static DbManager getDatabase() throws DbException {
        return x.getDb(daoConfig);
    }
}
