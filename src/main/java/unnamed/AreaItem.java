package unnamed;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search keyword: a hot word from the server, or a row of the local search history.
 */
@Table(name = "search_history")
public class AreaItem {

    /**
     * Assigned by the database on insert. It is 0 for a hot word or any item not yet saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "text")
    private String text;

    /**
     * A no-argument constructor, so the database layer can build rows.
     */
    public AreaItem() {
    }

    public AreaItem(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
