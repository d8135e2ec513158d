/*
 * Builds a BankCard and resolves its bank immediately, so BankRegistry must already be loaded.
 */
package unnamed;

public class BankCardFactory {

    public static BankCard createBankCard(String cardNo){
        return new BankCard(cardNo);
    }
}
