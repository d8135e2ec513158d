package unnamed;

/**
 * A screen that shows one recycle order's details (RecyclePresenter's view).
 */
public interface RecycleDetailView {
}
