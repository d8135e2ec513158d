/*
 * Defines the single "account" table and supplies the SQL that creates it, with at most one row
 * per account name.
 */
package unnamed;

public class AccountTable extends BaseTable {

    private static AccountTable instance;

    private AccountTable(String tableName) {

        this.tableName = tableName;

    }

    /**
     * The one instance is created on the first call and returned unchanged after that, so the
     * table name stays "account".
     */
    public static AccountTable getInstance() {
        if (instance == null) {
            instance = new AccountTable("account");
        }
        return instance;
    }

    @Override
    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(tableName).append(" ");
        sb.append("(").append("_id INTEGER PRIMARY KEY,");
        // ON CONFLICT REPLACE makes an insert with an existing account value delete the old row
        // and store the new one, so each account name appears at most once.
        sb.append("account TEXT UNIQUE ON CONFLICT REPLACE,");
        sb.append("nick_name TEXT,");
        sb.append("pwd TEXT,");
        sb.append("token TEXT,");
        sb.append("isdefault INTEGER,");
        sb.append("headphoto BLOB,");
        sb.append("gender INTEGER,");
        sb.append("medal TEXT,");
        sb.append("level INTEGER,");
        sb.append("head_url TEXT,");
        sb.append("isoffline INTEGER,");
        sb.append("last_login_time TEXT").append(");");
        return sb.toString();
    }

}
