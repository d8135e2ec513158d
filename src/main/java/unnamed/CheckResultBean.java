/*
 * Mutable holder for one check result: three flags, three integers and three strings, each with a
 * plain getter and setter that do no validation. Until a setter runs, the flags are false, the
 * integers 0 and the strings null.
 */
package unnamed;

public class CheckResultBean {
    private boolean enabled;
    private int code;
    private String value;
    private String label;
    private int level;
    /**
     * No range is enforced: score and level accept any int, negatives included, and nothing here
     * ties passed to score or level.
     */
    private int score;
    private boolean visible;
    private boolean passed;
    private String remark;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
