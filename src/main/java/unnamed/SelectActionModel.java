/*
 * Serializable carrier placed in Intent extras for the selection screens; serializing fails at
 * runtime unless the ProductSelection it holds is serializable too.
 */
package unnamed;

import java.io.Serializable;

public class SelectActionModel implements Serializable {

    private String title;
    private ProductSelection option;
    private Class<?> target;

    public SelectActionModel(String title, ProductSelection option, Class<?> target) {
        this.title = title;
        this.option = option;
        this.target = target;
    }

    public ProductSelection getOption() {
        return option;
    }

    public Class<?> getTarget() {
        return target;
    }
}
