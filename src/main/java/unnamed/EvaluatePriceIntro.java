package unnamed;

/**
 * One service promise on the price screen: its icon, title and description.
 */
public class EvaluatePriceIntro {
    private int iconRes;
    private int title;
    private int description;

    public EvaluatePriceIntro(int iconRes, int title, int description) {
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }
}
