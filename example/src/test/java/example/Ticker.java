package example;

/**
 * Ticks ten times a second for ten seconds.
 */
public class Ticker {

    public static void main(String[] args) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            tick(i);
            Thread.sleep(100);
        }
    }

    static void tick(int count) {
        System.out.println("tick " + count);
    }
}
