package unnamed;

/**
 * Builds a card with the bank lookup run at once.
 */
public class BankCardFactory {

    public static BankCard createBankCard(String cardNo){
        BankCard bankCard = new BankCard(cardNo);
        return bankCard;
    }
}
