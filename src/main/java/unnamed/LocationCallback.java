package unnamed;

/**
 * Told whether the phone's location is in the area served by home visits and metro hand-overs.
 */
public interface LocationCallback {
    /**
     * The flag is true when the location is inside the served area.
     */
    void setCanRecycle(boolean flag);
}
