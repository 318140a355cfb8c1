/*
 * Builds the Swing window that walks a user through one ATM operation and feeds each step into the
 * AtmSystem. A menu button stores a panel name as the process. The account panel then sets the
 * source account and jumps to that panel. The amount panels validate input and replace the process
 * with the transaction name, and the password panel runs the transaction and shows the result.
 * nextPanel swaps the single panel in the content pane. Most panels are built once, while the log
 * and result panels are rebuilt because they read data when constructed. Every panel uses absolute
 * positions inside the fixed 500 by 300 frame.
 */
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class View extends JFrame {

    private AtmSystem atm;
    private InputAccount inputAccount;
    private InputPassword inputPassword;
    private DepositView depositView;
    private WithdrawView withdrawView;
    private TransferView transferView;
    private CheckTransactionLogView checkTransactionLogView;
    private CheckCriminalLogView checkCriminalLogView;
    private SelectMenuView selectMenuView;
    private ResultView resultView;

    /**
     * These field initializers run before the constructor body, so the panels built there already
     * see the colors.
     */
    private Color bgColor = new Color(40,40,40);
    private Color fontColor = Color.orange;

    public View(AtmSystem atm) {
        // Reusable panels are built once here and keep their field contents between visits.
        inputAccount = new InputAccount();
        inputPassword = new InputPassword();
        depositView = new DepositView();
        withdrawView = new WithdrawView();
        transferView = new TransferView();
        // The log panels stay null until an account is entered, since they read that account's
        // logs when built.
        checkTransactionLogView = null;
        checkCriminalLogView = null;
        selectMenuView = new SelectMenuView();
        // Set by setResultView once a transaction has run.
        resultView = null;

        this.atm = atm;

        this.setTitle("Atm System");
        this.setSize(500, 300);
        // Closing the window exits the JVM.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.getContentPane().add(selectMenuView);
        this.setResizable(false);

        this.setVisible(true);
    }

    public void setResultView(String transaction, int amount, int balance) {
        // A new panel is built for each result; it appears only when nextPanel("resultView") is
        // called afterwards.
        resultView = new ResultView(transaction, amount, balance);
    }

    public void alert(String msg) {
        // The modal dialog blocks until the user dismisses it.
        JOptionPane.showMessageDialog(null, "Error : " + msg);
    }

    private class SelectMenuView extends JPanel {
        private SelectMenuView() {
            // With a null layout, every child needs explicit setBounds.
            this.setLayout(null);
            setBackground(bgColor);
            MenuBtn deposit = new MenuBtn("입금", 20);
            deposit.addActionListener(e -> {
                // The process holds a panel name here; InputAccount passes it to nextPanel once
                // the account is found.
                atm.setProcess("depositView");
                nextPanel("inputAccount");
            });
            add(deposit);
            MenuBtn withdraw = new MenuBtn("출금", 70);
            withdraw.addActionListener(e -> {
                atm.setProcess("withdrawView");
                nextPanel("inputAccount");
            });
            add(withdraw);
            MenuBtn transfer = new MenuBtn("송금", 120);
            transfer.addActionListener(e -> {
                atm.setProcess("transferView");
                nextPanel("inputAccount");
            });
            add(transfer);
            MenuBtn check = new MenuBtn("조회", 170);
            check.addActionListener(e -> {
                atm.setProcess("checkTransactionLogView");
                nextPanel("inputAccount");
            });
            add(check);
            MenuBtn checkCrime = new MenuBtn("범죄이력조회", 220);
            checkCrime.addActionListener(e -> {
                atm.setProcess("checkCriminalLogView");
                nextPanel("inputAccount");
            });
            add(checkCrime);
        }

        private class MenuBtn extends JButton {
            private MenuBtn(String text, int y) {
                super(text);
                // Buttons sit 50 pixels apart, from y 20 to y 220, in the null layout.
                setBounds(150, y, 200, 30);
                setBackground(Color.orange);
                setOpaque(true);
                setBorder(BorderFactory.createEmptyBorder());
            }
        }
    }

    private class ResultView extends JPanel {
        private ResultView(String transaction, int amount, int balance) {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            // transaction is the process name, such as deposit, and amount is the value after the
            // fee.
            ResultLabel transactionLabel = new ResultLabel("작업 : " + transaction, 50);
            add(transactionLabel);
            ResultLabel amountLabel = new ResultLabel("금액 : " + amount, 100);
            add(amountLabel);
            ResultLabel balanceLabel = new ResultLabel("잔액 : " + balance, 150);
            add(balanceLabel);
            NextBtn exitBtn = new NextBtn("끝내기");
            // Ends the whole program rather than returning to the menu.
            exitBtn.addActionListener(e -> System.exit(0));
            add(exitBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }

        private class ResultLabel extends JLabel {
            private ResultLabel(String text, int y) {
                super(text);
                setBounds(100, y, 300, 50);
                setForeground(fontColor);
            }
        }
    }

    private class DepositView extends JPanel {

        private DepositView() {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            InputLabel amountLabel = new InputLabel("금액", 80);
            add(amountLabel);
            Input amountInput = new Input(80);
            add(amountInput);

            NextBtn nextBtn = new NextBtn();
            nextBtn.addActionListener(e -> {
                // The text must parse as an int, or parseInt throws NumberFormatException before
                // validation runs. Zero passes validateAmount.
                atm.setAmount(Integer.parseInt(amountInput.getText()));
                if(!atm.validateAmount()){
                    alert("금액이 올바르지 않습니다.");
                } else {
                    // Overwrites the panel name with the transaction name that process() switches
                    // on.
                    atm.setProcess("deposit");
                    nextPanel("inputPassword");
                    // Cleared only on success, so a rejected amount stays in the field for
                    // editing.
                    amountInput.setText(null);
                }
            });
            add(nextBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }
    }

    private class WithdrawView extends JPanel {

        private WithdrawView() {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            InputLabel amountLabel = new InputLabel("금액", 80);
            add(amountLabel);
            Input amountInput = new Input(80);
            add(amountInput);

            NextBtn nextBtn = new NextBtn();
            nextBtn.addActionListener(e -> {
                atm.setAmount(Integer.parseInt(amountInput.getText()));
                if(!atm.validateAmount()){
                    alert("금액이 올바르지 않습니다.");
                } else if(atm.checkBalance()){
                    atm.setProcess("withdraw");
                    nextPanel("inputPassword");
                    amountInput.setText(null);
                } else{
                    alert("잔액이 부족합니다.");
                }
            });
            add(nextBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }
    }

    private class TransferView extends JPanel {

        private TransferView() {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            InputLabel amountLabel = new InputLabel("금액", 50);
            add(amountLabel);
            Input amountInput = new Input(50);
            add(amountInput);
            InputLabel desLabel = new InputLabel("보낼계좌", 100);
            add(desLabel);
            Input desInput = new Input(100);
            add(desInput);

            NextBtn nextBtn = new NextBtn();
            nextBtn.addActionListener(e -> {
                atm.setAmount(Integer.parseInt(amountInput.getText()));
                // The destination is looked up before any check, so it is set even when the amount
                // is rejected.
                atm.setDes(desInput.getText());
                if(!atm.validateAmount()){
                    alert("금액이 올바르지 않습니다.");
                } else if(!atm.validateDes()){
                    alert("계좌가 존재하지 않습니다.");
                } else if(!atm.checkBalance()){
                    alert("잔고가 부족합니다.");
                }else {
                    atm.setProcess("transfer");
                    nextPanel("inputPassword");
                    // Only the amount field is cleared; the destination text remains.
                    amountInput.setText(null);
                }
            });
            add(nextBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }
    }

    private class CheckTransactionLogView extends LogView {
        private CheckTransactionLogView() {
            super();
            String[] header = {"시간", "내용", "금액", "잔액"};
            // Reads the source account's logs now, so the table is a snapshot from when the
            // account was entered.
            String[][] contents = atm.getLogs();
            JTable table = new JTable(contents, header);
            setList(table);
        }
    }

    private class LogView extends JPanel {

        /**
         * Shared base for both log tables, holding only the return button until setList adds the
         * table.
         */
        private LogView() {
            this.setLayout(null);
            setBackground(bgColor);
            // Spans the bottom 30 pixels, below the 248-pixel scroll area.
            Btn returnBtn = new Btn(0, 248, 500, 30, "돌아가기");
            returnBtn.addActionListener(e -> nextPanel("selectMenuView"));
            add(returnBtn);
        }

        /**
         * Styles the table and places it in a scroll pane filling the area above the return
         * button. Each call adds another scroll pane.
         */
        public void setList(JTable table) {
            table.setBackground(bgColor);
            table.setForeground(Color.white);
            table.setGridColor(bgColor);
            table.getTableHeader().setBackground(bgColor);
            table.getTableHeader().setForeground(fontColor);

            JScrollPane listView = new JScrollPane(table);
            listView.getViewport().setBackground(bgColor);
            listView.setBounds(0, 0, 500, 248);
            listView.setBorder(BorderFactory.createEmptyBorder());
            add(listView);
        }
    }

    private class CheckCriminalLogView extends LogView {
        private CheckCriminalLogView() {
            super();
            String[] header = {"시간", "내용"};
            // Each criminal log line needs at least two ;-separated fields.
            String[][] contents = atm.getCriminalLogs();
            JTable table = new JTable(contents, header);
            setList(table);
        }
    }

    public void nextPanel(String panel) {
        // Everything is removed first, so exactly one panel shows after a valid name.
        this.getContentPane().removeAll();
        switch (panel) {
            case "inputAccount":
                this.getContentPane().add(inputAccount);
                break;
            case "inputPassword":
                this.getContentPane().add(inputPassword);
                break;
            case "selectMenuView":
                this.getContentPane().add(selectMenuView);
                break;
            case "depositView":
                this.getContentPane().add(depositView);
                break;
            case "withdrawView":
                this.getContentPane().add(withdrawView);
                break;
            case "transferView":
                this.getContentPane().add(transferView);
                break;
            case "checkTransactionLogView":
                this.getContentPane().add(checkTransactionLogView);
                break;
            case "checkCriminalLogView":
                this.getContentPane().add(checkCriminalLogView);
                break;
            case "resultView":
                this.getContentPane().add(resultView);
                break;
            default:
                // An unknown name leaves the content pane empty.
                System.out.println("invalid access");
        }
        // revalidate and repaint make the visible frame lay out and draw the swapped panel.
        revalidate();
        repaint();
    }

    /**
     * Public button with caller-given bounds, used for the full-width return button in the log
     * panels.
     */
    public class Btn extends JButton {
        public Btn(int x, int y, int width, int height, String text) {
            super(text);
            this.setBounds(x, y, width, height);
            this.setBorder(BorderFactory.createEmptyBorder());
            this.setBackground(Color.orange);
            this.setOpaque(true);
        }
    }

    private class InputLabel extends JLabel {
        private InputLabel(String text, int y) {
            super(text);
            setBackground(bgColor);
            setForeground(fontColor);
            // Labels are 50 pixels wide at x 70, just left of the inputs at x 130.
            this.setBounds(70, y, 50, 30);
        }
    }

    public class Input extends JTextField {
        public Input(int y) {
            setBackground(bgColor);
            setForeground(fontColor);
            this.setBounds(130, y, 300, 30);
            // Only a 2-pixel orange bottom border is drawn.
            setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.ORANGE));
        }
    }

    private class InputAccount extends JPanel {

        public InputAccount() {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            InputLabel accountLabel = new InputLabel("계좌번호", 80);
            add(accountLabel);
            Input accountInput = new Input(80);
            add(accountInput);

            NextBtn nextBtn = new NextBtn();
            nextBtn.addActionListener(e -> {
                // Looks the number up across all banks; an unknown number leaves src null.
                atm.setSrc(accountInput.getText());
                if (atm.validateSrc()) {
                    // Both log panels are rebuilt for the new account even when the chosen
                    // operation is not a lookup, so both log files are read each time.
                    checkTransactionLogView = new CheckTransactionLogView();
                    checkCriminalLogView = new CheckCriminalLogView();
                    // The process still holds the panel name set by the menu button.
                    nextPanel(atm.getProcess());
                    accountInput.setText(null);
                } else {
                    alert("invalid Account");
                }
            });
            add(nextBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }
    }

    private class InputPassword extends JPanel {

        public InputPassword() {
            this.setLayout(null);
            setBackground(bgColor);
            setForeground(fontColor);
            InputLabel pwLabel = new InputLabel("비밀번호", 80);
            add(pwLabel);
            JPasswordField pwInput = new JPasswordField();
            pwInput.setBounds(130, 80, 300, 30);
            pwInput.setBackground(bgColor);
            pwInput.setForeground(fontColor);
            pwInput.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.ORANGE));
            add(pwInput);

            NextBtn nextBtn = new NextBtn();
            nextBtn.addActionListener(e -> {
                // getPassword returns a char array, which is turned into a String to compare with
                // the stored password.
                String pw = String.valueOf(pwInput.getPassword());
                if (atm.checkPassword(pw)) {
                    // process() builds resultView through setResultView, so it must run before
                    // nextPanel shows that panel.
                    atm.process();
                    nextPanel("resultView");
                    // Cleared only after success; a wrong password stays in the field.
                    pwInput.setText(null);
                } else {
                    alert("wrong password");
                }
            });
            add(nextBtn);
            ReturnBtn btn = new ReturnBtn();
            add(btn);
        }
    }

    private class ReturnBtn extends JButton {
        private ReturnBtn() {
            this("돌아가기");
        }

        private ReturnBtn(String text) {
            super(text);
            // Sits in the same position on every panel, left of the confirm button at x 370.
            this.setBounds(270, 200, 80, 30);
            this.setBorder(BorderFactory.createEmptyBorder());
            setBackground(new Color(231, 76, 60));
            setForeground(Color.white);
            // Goes back to the menu without clearing entered text or resetting the ATM fields.
            addActionListener(e -> nextPanel("selectMenuView"));
            this.setOpaque(true);
        }
    }

    private class NextBtn extends JButton {
        private NextBtn() {
            this("확인");
        }

        private NextBtn(String text) {
            super(text);
            // Fixed at the lower right; ResultView reuses it as its exit button with different
            // text.
            this.setBounds(370, 200, 80, 30);
            this.setBorder(BorderFactory.createEmptyBorder());
            setForeground(Color.white);
            setBackground(new Color(45, 203, 113));
            this.setOpaque(true);
        }
    }
}
