package example.spring;

/**
 * A plain helper, not a Spring bean.
 */
public class Greeter {

    public String greeting(String name) {
        return "Hello, " + name;
    }
}
