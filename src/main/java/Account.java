/*
 * Ties an account number to its bank and passes every balance, password, transaction and log
 * request to that bank. The account object holds no balance of its own, so each query goes back to
 * the bank's files.
 */
import java.util.ArrayList;

public class Account {

    private String accountNum;
    private Bank bank;

    Account(String accountNum, Bank bank) {
        this.accountNum = accountNum;
        this.bank = bank;
    }

    public Bank getBank() {
        return bank;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public int getBalance() {
        return bank.getBalance(this);
    }

    public boolean checkPassword(String pw) {
        return bank.checkPassword(this, pw);
    }

    public void transaction(int amount, String msg) {
        bank.transaction(this, amount, msg);
    }

    public ArrayList<String> getLogs() {
        return bank.getLogs(this);
    }

    public ArrayList<String> getCriminalLogs() {
        return bank.getCriminalLogs(this);
    }
}
