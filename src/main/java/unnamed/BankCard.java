/*
 * Holds a card number and, once loadBank runs, the bank code, name, card type and type name looked
 * up through BankRegistry and CardTypeNames.
 */
package unnamed;

import com.renralia.phone_recycle.utils.bank.Bank;

public class BankCard {
    public String bankCode;
    public String bankName;
    public String cardType;
    public String cardTypeName;
    public String cardNumber;

    public BankCard(String cardNumber) {
        this(cardNumber,true);
    }

    /**
     * With load set to false, the bank fields stay null until loadBank is called. Loading throws
     * if BankRegistry.loadBanks has not run.
     */
    public BankCard(String cardNumber,boolean load) {
        this.cardNumber = cardNumber;
        if(load) {
            loadBank();
        }
    }

    public void loadBank(){
        Bank bank = BankRegistry.findBankByCardNumber(cardNumber);
        if(bank!=null) {
            bankCode = bank.getCode();
            bankName = bank.getName();
            cardType = bank.getCardType();
            cardTypeName = CardTypeNames.getCardTypeName(cardType);
        }
    }

    public String getBankName(){
        return this.bankName;
    }
}
