/**
 * Starts an ATM whose own bank is B, which opens the window.
 */
public class Terminate {

    public static void main(String[] args) {
        Bank bank = new Bank("B");
        new AtmSystem(bank);
    }
}
