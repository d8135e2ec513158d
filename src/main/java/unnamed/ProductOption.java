/*
 * Serializable question about a product that holds its possible answers and which one is chosen,
 * by index. The index starts at -1. It is set from a default answer, from matching saved
 * selections, or copied over by ProductSelection.mergeOptions, and getSelectedAnswerId turns it
 * back into an answer id.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductOption implements Serializable {
    private ArrayList<AnswerOption> answers;
    private String confType;
    private String name;
    private String key;
    private int id;
    private int selectedIndex;
    private boolean selected;

    /**
     * id and selectedIndex both start at -1, which marks no option id and no chosen answer.
     */
    public ProductOption() {
        name = "";
        key = "";
        id = -1;
        selectedIndex = -1;
        selected = false;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selected) {
        selectedIndex = selected;
    }

    public ArrayList<AnswerOption> getAnswers() {
        return answers;
    }

    /**
     * Returns -1 when there is no list, the list is empty, the index is negative, or the index is
     * past the end (the get throws and is caught). For example, index 2 with three answers gives
     * the third answer's id.
     */
    public int getSelectedAnswerId() {
        if(answers == null) {
            return -1;
        }

        if(answers.size() < 1) {
            return -1;
        }

        if(selectedIndex < 0) {
            return -1;
        }

        try {
            return answers.get(selectedIndex).getId();
        } catch (Exception e) {
            return -1;
        }
    }

    public void setAnswers(ArrayList<AnswerOption> answers) {
        this.answers = answers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getConfType() {
        return confType;
    }

    /**
     * Picks the first answer whose show value is 0 and stops there; if no answer has 0,
     * selectedIndex keeps its old value.
     */
    public void selectDefaultAnswer() {
        for(int i = 0; i < answers.size(); i++) {
            if(answers.get(i).getShow() == 0) {
                selectedIndex = i;
                break;
            }
        }
    }
}
