/*
 * Serializable product with an id, name, icon and its list of configurable ProductOption entries,
 * built by ResponseParser.parseProductList and grouped in a ProductSelection.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {
    /**
     * Null until setOptions is called; ProductSelection checks for a null list before walking it.
     */
    private ArrayList<ProductOption> options;
    private int id;
    private String name;
    private String icon;

    public Product() {}

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
