/*
 * Ordered list of option-to-answer choices keyed by option key, used as input to
 * ProductSelection.applySelections.
 */
package unnamed;

import java.util.ArrayList;

public class SelectionList {
    private ArrayList<OptionSelection> selections;

    /**
     * The list is created here and never replaced, so getSelections never returns null.
     */
    public SelectionList() {
        selections = new ArrayList<>();
    }

    public ArrayList<OptionSelection> getSelections() {
        return selections;
    }

    /**
     * Uses the key as the option's key and value, and the value as the answer's key and value.
     */
    public void addSelection(String key, String value) {
        upsertSelection(key, key, value, value);
    }

    /**
     * Updates every entry whose optionKey equals the given one, or appends a new entry if none
     * does, so each key normally appears once. For example, adding key "a" twice leaves one entry
     * holding the second set of values.
     */
    public void upsertSelection(String optionKey, String optionValue,
                                String answerKey, String answerValue) {
        boolean updated = false;
        for(OptionSelection selection:selections) {
            if(selection.getOptionKey().equals(optionKey)) {
                selection.setOptionValue(optionValue);
                selection.setAnswerKey(answerKey);
                selection.setAnswerValue(answerValue);
                updated = true;
            }
        }

        if(!updated) {
            OptionSelection newSelection = new OptionSelection();
            newSelection.setOptionKey(optionKey);
            newSelection.setOptionValue(optionValue);
            newSelection.setAnswerKey(answerKey);
            newSelection.setAnswerValue(answerValue);
            selections.add(newSelection);
        }
    }
}
