/*
 * Starts an annotation-based Spring context holding GreetingService, prints its greeting for Bob,
 * and closes the context when the try block ends.
 */
package example.spring;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SpringApp {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(GreetingService.class)) {
            System.out.println(context.getBean(GreetingService.class).greet("Bob"));
        }
    }
}
