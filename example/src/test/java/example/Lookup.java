package example;

import java.util.function.Supplier;

/**
 * Finds nothing: an anonymous class's method and a static method both return null.
 */
public class Lookup {

    public static void main(String[] args) {
        final Supplier<String> name = new Supplier<>() {
            @Override
            public String get() {
                return null;
            }
        };
        System.out.println("Found " + name.get() + " and " + find());
    }

    static String find() {
        return null;
    }
}
