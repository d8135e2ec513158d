package com.renralia.phone_recycle.utils.bank;

/**
 * One card-number pattern of a bank (banks.json): the regular expression and the card type it
 * stands for.
 */
public class Pattern {
    /**
     * Shares its simple name with java.util.regex.Pattern, so code that uses both must qualify
     * one. The expression is kept as text and must be compiled before matching.
     */
    private String reg;
    private String type;

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
