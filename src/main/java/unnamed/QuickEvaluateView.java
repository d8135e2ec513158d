package unnamed;

/**
 * A screen that starts a quick evaluation and hides its loading dialog once it is under way.
 */
public interface QuickEvaluateView {
    /**
     * Called once the evaluation has started, not when it finishes.
     */
    void hideLoading();
}
