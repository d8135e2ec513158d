package unnamed;

import java.io.Serializable;

/**
 * An instruction page (ArtificialPageActivity): its texts and picture, and the screen its button
 * opens. Put into the Intent as the ACTION_MODEL extra.
 */
public class ActionModel implements Serializable {

    /**
     * The int fields are resource ids for the page's texts, picture and button label.
     */
    private int title;
    private int info;
    private int description;
    private int imageRes;
    private int buttonText;
    /**
     * A Class object serializes, so the whole model can travel as one Intent extra.
     */
    private Class<?> target;

    public ActionModel(int title, int info, int description, int imageRes, int buttonText, Class<?> target) {
        this.title = title;
        this.info = info;
        this.description = description;
        this.imageRes = imageRes;
        this.buttonText = buttonText;
        this.target = target;
    }

    public int getTitle() {
        return title;
    }

    public int getInfo() {
        return info;
    }

    public int getDescription() {
        return description;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getButtonText() {
        return buttonText;
    }

    public Class<?> getTarget() {
        return target;
    }
}
