/*
 * Tests the ATM in two ways: by calling AtmSystem and Bank directly, and by driving the Swing
 * window that Terminate.main opens through its own buttons and text fields. Before each test,
 * makeAccounts rebuilds the bank folder tree from scratch, so every test starts from the same
 * balances and logs. Afterwards, closeWindows disposes every frame, so the next window() call
 * cannot pick up an old one. The helpers find, click and enter walk the component tree and fire
 * clicks on the event thread. The helpers texts and row read back what the screen shows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Surefire runs these in target/test-run (pom.xml), so the accounts below are made there, not in the shipped data.
class AtmSystemTest {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final Path BANKS = Paths.get("src/main/resources");

    @BeforeEach
    void makeAccounts() throws IOException {
        if (Files.exists(BANKS)) {
            try (Stream<Path> paths = Files.walk(BANKS)) {
                // Reverse order puts each child before its parent, because "B/111" sorts after
                // "B"; Files.delete fails on a directory that is not empty. The walk is collected
                // first so that nothing is deleted while the stream is still open.
                for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(path);
                }
            }
        }
        // Each account starts with one log line whose amount equals its balance, for example B/111
        // at 100000.
        account("B", "111", "1111", 100000);
        account("B", "222", "2222", 50000);
        account("A", "333", "3333", 100000);
        // Only B/111 gets a criminal log, with two records in time order.
        Files.writeString(BANKS.resolve("B/111/criminalLog.txt"), "2026-03-02 14:20:00;사기\n2026-05-11 10:05:00;횡령\n");
    }

    @AfterEach
    void closeWindows() {
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    void startOpensTheMenu() {
        assertEquals(List.of("입금", "출금", "송금", "조회", "범죄이력조회"), texts(window(), AbstractButton.class));
    }

    @Test
    void depositThroughTheWindowShowsTheResultAndReturnsToTheMenu() throws Exception {
        JFrame window = window();
        click(window, "입금");
        // Each enter call fills only the first text field on the current screen and presses 확인, so
        // account, amount and password are confirmed one screen at a time.
        enter(window, "111");
        enter(window, "1000");
        enter(window, "1111");
        // 100000 seeded plus the 1000 deposit gives 101000.
        assertEquals(List.of("작업 : deposit", "금액 : 1000", "잔액 : 101000"), texts(window, JLabel.class));

        List<String> logs = new Bank("B").validateAccount("111").getLogs();
        // Log lines are time;kind;amount;balance, the same layout the fixture writes.
        String[] last = logs.get(logs.size() - 1).split(";");
        assertEquals("입금", last[1]);
        long loggedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last[0]).getTime();
        // The timestamp is parsed with the 24-hour HH pattern and must be within a minute of now.
        // An afternoon time written on a 12-hour clock would be off by twelve hours and fail.
        assertTrue(Math.abs(System.currentTimeMillis() - loggedAt) < 60_000, "24-hour time: " + last[0]);

        click(window, "돌아가기");
        // Five buttons again means the main menu is back.
        assertEquals(5, texts(window, AbstractButton.class).size());
    }

    @Test
    void withdrawTakesTheAmount() {
        // 100000 minus 30000 leaves 70000.
        AtmSystem atm = atm("withdraw", "111", 30000);
        assertTrue(atm.checkBalance());
        assertTrue(atm.checkPassword("1111"));
        atm.process();
        assertEquals(70000, balance("B", "111"));
    }

    @Test
    void transferMovesTheAmountBetweenAccounts() {
        // 10000 moves from B/111 to B/222, so 100000 becomes 90000 and 50000 becomes 60000.
        AtmSystem atm = atm("transfer", "111", 10000);
        atm.setDes("222");
        assertTrue(atm.validateDes());
        assertTrue(atm.checkBalance());
        atm.process();
        assertEquals(90000, balance("B", "111"));
        assertEquals(60000, balance("B", "222"));
    }

    @Test
    void transactionLogTableShowsAmountAndBalance() throws Exception {
        JTable table = logTable("조회", "111");
        assertEquals(List.of("시간", "내용", "금액", "잔액"),
                IntStream.range(0, table.getColumnCount()).mapToObj(table::getColumnName).collect(Collectors.toList()));
        // Row 0 is the single line that account() seeded.
        assertEquals(List.of("2026-12-01 09:00:00", "입금", "100000", "100000"), row(table, 0));
    }

    @Test
    void criminalLogTableShowsTheRecords() throws Exception {
        JTable table = logTable("범죄이력조회", "111");
        assertEquals(2, table.getRowCount());
        // Row 1 is the second record written in makeAccounts.
        assertEquals(List.of("2026-05-11 10:05:00", "횡령"), row(table, 1));
    }

    @Test
    void anotherBanksAccountPaysOnePercentFee() {
        // Account 333 is seeded under bank A while the ATM is built on bank B. A 10000 deposit
        // then loses 100 as the fee: 100000 + 10000 - 100 = 109900.
        atm("deposit", "333", 10000).process();
        assertEquals(109900, balance("A", "333"));
    }

    @Test
    void unknownAccountsAndWrongPasswordAreRefused() {
        AtmSystem atm = new AtmSystem(new Bank("B"));
        // "../A" is a path-like string that names another bank's folder, and the empty string
        // names the bank folder itself; both must fail like an unknown number.
        for (String accountNum : new String[] {"999", "", "../A"}) {
            atm.setSrc(accountNum);
            assertFalse(atm.validateSrc(), accountNum);
        }
        atm.setSrc("111");
        assertFalse(atm.checkPassword("0000"));
    }

    @Test
    void overTheBalanceAndUnknownDestinationAreRefused() {
        // B/222 holds 50000, so 60000 is over the balance.
        AtmSystem atm = atm("transfer", "222", 60000);
        assertFalse(atm.checkBalance());
        atm.setDes("999");
        assertFalse(atm.validateDes());
    }

    @Test
    void negativeAmountsAreRefusedWithAnAlert() throws Exception {
        JFrame window = window();
        // Each entry is a menu button followed by the values for the amount screen; for 송금 the
        // second value fills the destination field.
        for (String[] entry : new String[][] {{"입금", "-10000"}, {"출금", "-10000"}, {"송금", "-10000", "111"}}) {
            click(window, entry[0]);
            enter(window, "222");
            assertEquals("Error : 금액이 올바르지 않습니다.", enterRefused(window, Arrays.copyOfRange(entry, 1, entry.length)));
            click(window, "돌아가기");
        }
    }

    @Test
    void accountWithNoLogHasBalanceZero() throws IOException {
        // Without log.txt the account still validates and reports 0.
        Files.delete(BANKS.resolve("B/222/log.txt"));
        assertEquals(0, balance("B", "222"));
    }

    private static void account(String bank, String accountNum, String password, int balance) throws IOException {
        Path dir = Files.createDirectories(BANKS.resolve(bank).resolve(accountNum));
        Files.writeString(dir.resolve("password.txt"), password + "\n");
        Files.writeString(dir.resolve("log.txt"), "2026-12-01 09:00:00;입금;" + balance + ";" + balance + "\n");
    }

    /**
     * The ATM is always built on bank B.
     */
    private static AtmSystem atm(String process, String src, int amount) {
        AtmSystem atm = new AtmSystem(new Bank("B"));
        atm.setProcess(process);
        atm.setSrc(src);
        atm.setAmount(amount);
        return atm;
    }

    private static int balance(String bank, String accountNum) {
        return new Bank(bank).validateAccount(accountNum).getBalance();
    }

    // the window that Terminate.main opens, driven through its own buttons and fields
    private static JFrame window() {
        // The window is looked up straight after main returns, so it must already be visible by
        // then.
        Terminate.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && frame.getTitle().equals("Atm System")) return (JFrame) frame;
        }
        throw new AssertionError("no Atm System window");
    }

    private static JTable logTable(String menu, String accountNum) throws Exception {
        JFrame window = window();
        click(window, menu);
        enter(window, accountNum);
        return find(window.getContentPane(), JTable.class).get(0);
    }

    /**
     * Values pair with text fields by component order; more values than fields throws
     * IndexOutOfBoundsException.
     */
    private static void enter(JFrame window, String... values) throws Exception {
        List<JTextField> fields = find(window.getContentPane(), JTextField.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        click(window, "확인");
    }

    // enter, whose 확인 must be refused: returns the alert's message after closing it
    private static String enterRefused(JFrame window, String... values) throws Exception {
        // The click runs on its own thread because the modal alert keeps invokeAndWait from
        // returning until it is closed. The test thread polls for the alert meanwhile.
        FutureTask<Void> entering = new FutureTask<>(() -> {
            enter(window, values);
            return null;
        });
        new Thread(entering).start();
        // 50 tries of 100 ms gives the alert about five seconds to appear.
        for (int tries = 0; tries < 50; tries++) {
            Thread.sleep(100);
            for (Window alert : Window.getWindows()) {
                if (alert instanceof JDialog && alert.isShowing()) {
                    Object message = find(alert, JOptionPane.class).get(0).getMessage();
                    SwingUtilities.invokeAndWait(alert::dispose);
                    // Once the alert is gone, the click can finish; get waits for it and rethrows
                    // anything it threw.
                    entering.get();
                    return (String) message;
                }
            }
        }
        throw new AssertionError("no alert");
    }

    private static void click(JFrame window, String text) throws Exception {
        // The first button whose text matches exactly wins; with no match, orElseThrow ends the
        // test.
        AbstractButton button = find(window.getContentPane(), AbstractButton.class).stream()
                .filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
        // Runs the click on the event thread and waits until its handlers finish.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static List<String> row(JTable table, int row) {
        // Each cell is cast to String, so a non-string cell fails the test.
        return IntStream.range(0, table.getColumnCount())
                .mapToObj(column -> (String) table.getValueAt(row, column)).collect(Collectors.toList());
    }

    private static <T extends Component> List<String> texts(JFrame window, Class<T> type) {
        // Only labels and buttons are handled; any other type hits the button cast and fails.
        return find(window.getContentPane(), type).stream()
                .map(c -> c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText())
                .collect(Collectors.toList());
    }

    /**
     * Depth-first, parent before children, so the results follow on-screen component order and
     * include matching containers themselves.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container) found.addAll(find((Container) component, type));
        }
        return found;
    }
}
