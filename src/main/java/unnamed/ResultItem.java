package unnamed;

/**
 * A row of the chosen options on the price screen: the option and the answer given.
 */
public class ResultItem {
    private String name;
    private String value;

    /**
     * name is the option's name and value the chosen answer's text, both as shown on screen.
     */
    public ResultItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
