package com.renralia.phone_recycle.utils.bank;

import java.util.List;

/**
 * A bank of banks.json: its code, name and card-number patterns; the card type is set from the
 * pattern a number matched.
 */
public class Bank {
    private String code;
    private String name;
    /**
     * One bank can have several patterns, each naming its own card type.
     */
    private List<Pattern> patterns;
    /**
     * Null until set from the pattern a card number matched.
     */
    private String cardType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Pattern> getPatterns() {
        return patterns;
    }

    public void setPatterns(List<Pattern> patterns) {
        this.patterns = patterns;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
