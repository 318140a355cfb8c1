/*
 * Stores each bank's accounts as directories under src/main/resources/<name>, relative to the
 * working directory. Each account directory holds password.txt, log.txt and criminalLog.txt. No
 * balance is stored separately: getBalance parses the last line of log.txt, and transaction
 * appends a new line whose balance is that value plus the amount. All reads go through fileReader,
 * which treats a missing file as empty.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Bank {
    private String name;
    private String path;

    Bank(String name) {
        this.name = name;
        this.path = "src/main/resources/" + this.name;
    }

    //파일을 읽어서 ArrayList<String> 형태로 반환
    private ArrayList<String> fileReader(String path) {
        File file = new File(path);
        ArrayList<String> lines = new ArrayList<>();
        try {
            FileReader reader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            // A missing file reads as an empty list, so an account without log.txt has no logs and
            // a balance of 0.
            lines = new ArrayList<>();
        } catch (Exception e) {
            // Other failures print the stack trace and return whatever lines were read so far.
            e.printStackTrace();
        }
        return lines;
    }

    public Account validateAccount(String accountNum) {
        String path = this.path + "/" + accountNum;
        File file = new File(path);
        // The canonical-path check admits only direct children of the bank directory. Names
        // containing separators or .. that resolve elsewhere return null.
        if (isAccountDirectory(file) && file.exists()) {
            return new Account(accountNum, this);
        }
        return null;
    }

    private boolean isAccountDirectory(File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(this.path).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    public boolean checkPassword(Account account, String password) {
        String path = this.path + "/" + account.getAccountNum() + "/password.txt";
        // Only the first line of password.txt is compared, exactly and case-sensitively. An empty
        // or missing file makes get(0) throw.
        String pw = fileReader(path).get(0);
        return pw.equals(password);
    }

    public int getBalance(Account account) {
        ArrayList<String> logs = getLogs(account);
        if (logs.size() == 0) return 0;
        String lastLog = logs.get(logs.size() - 1);
        // Field 3 of date;message;amount;balance is the running balance.
        String balance = lastLog.split(";")[3];
        return Integer.parseInt(balance);
    }

    public void transaction(Account account, int amount, String msg) {
        int balance = getBalance(account);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date());
        // For example, a balance of 1000 and an amount of -300 append a line ending ;-300;700,
        // which the next getBalance returns.
        String log = date + ";" + msg + ";" + amount + ";" + (balance + amount) + "\n";
        File logFile = new File(path + "/" + account.getAccountNum() + "/log.txt");
        try {
            // Passing true opens the file in append mode, so earlier log lines are kept.
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(log);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getLogs(Account account) {
        String path = this.path + "/" + account.getAccountNum() + "/log.txt";
        return fileReader(path);
    }

    public ArrayList<String> getCriminalLogs(Account account) {
        String path = this.path + "/" + account.getAccountNum() + "/criminalLog.txt";
        return fileReader(path);
    }

    public String getName() {
        return name;
    }
}
