/*
 * Holds the state of one ATM session and turns it into bank transactions. The view sets the
 * process name, the source account, the amount and, for transfers, the destination, one step at a
 * time. process() then reads those fields, charges a 1% fee when the source account's bank name
 * differs from the ATM's own bank, and posts signed amounts through Account. Accounts are looked
 * up in the four banks A to D, in list order.
 */
import java.util.ArrayList;

public class AtmSystem {
    private Bank own;
    private View view = new View(this);
    private Account src = null;
    private Account des = null;
    private int amount = 0;
    private int fee = 0;
    private ArrayList<Bank> banks;
    private String process;

    /**
     * The view is created in a field initializer, so it exists before own and banks are assigned
     * here.
     */
    AtmSystem(Bank own) {
        this.own = own;
        banks = new ArrayList<Bank>();
        banks.add(new Bank("A"));
        banks.add(new Bank("B"));
        banks.add(new Bank("C"));
        banks.add(new Bank("D"));
    }

    public void process() {
        // accounts of other banks pay a 1% fee
        fee = 0;
        // The fee is truncated to an int: 10000 gives 100, and 50 gives 0.
        if (!src.getBank().getName().equals(own.getName())) fee = (int) (amount * 0.01);
        switch (process) {
            case "deposit":
                deposit();
                break;
            case "withdraw":
                withdraw();
                break;
            case "transfer":
                transfer();
        }
        // The shown amount is amount minus fee, and the balance is read back from the log after
        // posting.
        view.setResultView(process, amount - fee, src.getBalance());
    }

    public boolean checkBalance() {
        fee = 0;
        if (!src.getBank().getName().equals(own.getName())) fee = (int) (amount * 0.01);
        // Recomputes the fee so it is current before process() runs. For example, 1000 with a fee
        // of 10 passes only if the balance is at least 1010.
        return amount + fee <= src.getBalance();
    }

    public boolean checkPassword(String pw) {
        return src.checkPassword(pw);
    }

    public void deposit() {
        src.transaction(amount - fee, "입금");
    }

    public void withdraw() {
        src.transaction(amount * -1, "출금");
    }

    public void transfer() {
        src.transaction(amount * -1, "송금");
        des.transaction(amount - fee, "송금");
    }

    public String[][] getLogs() {
        ArrayList<String> logs = src.getLogs();
        String[][] contents = new String[logs.size()][4];
        for (int i = 0; i < logs.size(); i++) {
            // Each log line must have at least four ;-separated fields, or arraycopy throws.
            System.arraycopy(logs.get(i).split(";"), 0, contents[i], 0, 4);
        }
        return contents;
    }

    public String[][] getCriminalLogs() {
        ArrayList<String> logs = src.getCriminalLogs();
        String[][] contents = new String[logs.size()][2];
        for (int i = 0; i < logs.size(); i++) {
            System.arraycopy(logs.get(i).split(";"), 0, contents[i], 0, 2);
        }
        return contents;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcess() {
        return process;
    }

    public void setSrc(String accountNum) {
        src = findAccount(accountNum);
    }

    public boolean validateSrc() {
        return src != null;
    }

    public void setDes(String accountNum) {
        des = findAccount(accountNum);
    }

    public boolean validateDes() {
        return des != null;
    }

    public boolean validateAmount() {
        return amount >= 0;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    private Account findAccount(String accountNum) {
        for (Bank bank : banks) {
            // The first bank that holds a matching account wins.
            Account ret = bank.validateAccount(accountNum);
            if (ret != null) return ret;
        }
        return null;
    }
}
