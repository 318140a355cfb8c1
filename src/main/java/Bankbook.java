/**
 * Holds one Account reference; nothing here reads or exposes it.
 */
public class Bankbook {
    private Account account;

    public Bankbook(Account account){
        this.account = account;
    }
}
