/*
 * Reads the default signed-in account from the SQLite file account.db through one process-wide
 * instance. getInstance creates that instance on first call, each query then opens the database
 * through a helper built once, and the table is created from AccountTable's SQL at version 1.
 * getDefaultAccount turns the row flagged isdefault = 1 into JSON.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in accounts, kept in the "account" table (AccountTable); one of them is the default.
 */
public class AccountStore {
    private static AccountStore instance;
    private SQLiteOpenHelper helper;

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * Synchronized so two threads can't build two helpers; the application context is used so no
     * activity is held by the singleton. onUpgrade has no body, so raising the version from 1 runs
     * no migration.
     */
    private synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "account.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(AccountTable.getInstance().getCreateTableSql());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The default account as JSON (account, nick_name, token), or null when there is none. */
    public JSONObject getDefaultAccount(Context context) {
        // The flag is bound as the string "1", and only the first matching row is read, so with
        // several defaults the choice follows SQLite's row order.
        Cursor cursor = database(context).rawQuery(
                "SELECT account, nick_name, token FROM account WHERE isdefault = ?", new String[]{"1"});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject account = new JSONObject();
            account.put("account", cursor.getString(0));
            account.put("nick_name", cursor.getString(1));
            account.put("token", cursor.getString(2));
            return account;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
