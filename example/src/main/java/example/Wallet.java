package example;

public class Wallet {
    private final Customer customer;
    private int balance;

    public Wallet(Customer customer, int balance) {
        this.customer = customer;
        this.balance = balance;
    }

    public void deposit(int amount) {
        balance += amount;
    }

    public int balance() {
        return balance;
    }

    /**
     * Takes the amount and returns what is left; refuses more than the balance.
     */
    public int pay(int amount) {
        if (amount > balance) {
            throw new IllegalStateException(customer.name() + " cannot pay " + amount);
        }
        balance -= amount;
        return balance;
    }
}
