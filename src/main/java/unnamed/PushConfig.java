package unnamed;

/**
 * What DownloadService downloads and how its notification looks. The int fields hold resource ids:
 * maxCount the notification icon (drawable), minCount the notification layout, maxSize the icon's
 * view, limit the progress bar, minSize the progress text and priority the title (string) used when
 * no title is set.
 */
public class PushConfig implements java.io.Serializable {
    public String url;
    public String title;
    public int priority;
    public int maxCount;
    public int maxSize;
    public int minCount;
    public int limit;
    public int minSize;

    public void setTitle(String title) {
        this.title = title;
    }
}
