package example;

/**
 * A short program to run under the agent (see README.md): a constructor call, instance and static
 * methods with and without a result, and an exception that is caught.
 */
public class Shop {

    public static void main(String[] args) {
        Wallet wallet = new Wallet(new Customer("Alice"), 20);
        wallet.deposit(5);
        print("Balance: " + wallet.balance());
        print("Paid 15, left " + wallet.pay(15));
        try {
            wallet.pay(50);
        } catch (IllegalStateException e) {
            print("Refused: " + e.getMessage());
        }
        print("With tax: " + withTax(wallet.balance()));
    }

    static void print(String line) {
        System.out.println(line);
    }

    static int withTax(int amount) {
        return amount * 121 / 100;
    }
}
