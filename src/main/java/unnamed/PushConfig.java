package unnamed;

/**
 * What DownloadService downloads and how its notification looks. The int fields hold resource ids:
 * iconId the notification icon (drawable), layoutId the notification layout, iconViewId the icon's
 * view, progressBarId the progress bar, progressTextId the progress text and titleId the title
 * (string) used when no title is set.
 */
public class PushConfig implements java.io.Serializable {
    /**
     * The fields are public and read directly. Because the class is Serializable, every field must
     * stay a serializable type.
     */
    public String url;
    public String title;
    public int titleId;
    public int iconId;
    public int iconViewId;
    public int layoutId;
    public int progressBarId;
    public int progressTextId;

    public void setTitle(String title) {
        this.title = title;
    }
}
