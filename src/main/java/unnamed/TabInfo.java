package unnamed;

/**
 * One tab of the recommend screen: its title, the list URL (with a %d page number when the list
 * is paged) and the list type handed on to the detail screen.
 */
public class TabInfo {
    public String title;
    /**
     * A paged list's page number goes in through %d, e.g. "page=%d" with 2 gives "page=2".
     */
    public String url;
    public int type;

    public TabInfo(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
