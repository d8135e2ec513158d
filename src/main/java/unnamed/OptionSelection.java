/*
 * One chosen answer for an option, matched by key. SelectionList keeps these, and
 * ProductSelection.applySelections compares optionKey with a ProductOption's key and answerKey
 * with an AnswerOption's key.
 */
package unnamed;

public class OptionSelection {
    private String optionKey;
    private String optionValue;
    private String answerKey;
    private String answerValue;

    /**
     * All four start empty rather than null, so equals can be called on them until a setter stores
     * null.
     */
    public OptionSelection() {
        optionKey = "";
        optionValue = "";
        answerKey = "";
        answerValue = "";
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }
}
