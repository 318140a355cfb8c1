/**
 * Holds one Account reference given at construction, with no accessor.
 */
public class Card {
    private Account account;

    public Card(Account account){
        this.account=account;
    }
}
