/*
 * Base for table definitions. Subclasses set tableName and return their CREATE TABLE statement,
 * and both MIME prefixes are fixed at construction.
 */
package unnamed;

public abstract class BaseTable {

    public BaseTable() {
        dirMimeType = "vnd.android.cursor.dir/";
        itemMimeType = "vnd.android.cursor.item/";
    }

    public String tableName;

    public final String dirMimeType;

    public final String itemMimeType;

    public abstract String getCreateTableSql();

}
