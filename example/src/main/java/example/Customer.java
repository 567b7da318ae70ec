/*
 * Holds a customer's name, fixed at construction and read back by name().
 */
package example;

public class Customer {
    private final String name;

    public Customer(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
