package unnamed;

/**
 * Settings of the detail screen's downloads: enabled shows the download's progress and its end in
 * a notification.
 */
public class DetailSettings {
    /**
     * The download thread reads this on each progress step and again at the end.
     */
    public boolean enabled;
}
