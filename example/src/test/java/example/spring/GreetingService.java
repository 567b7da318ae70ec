/*
 * Spring service bean whose greet delegates to a Greeter it creates itself.
 */
package example.spring;

import org.springframework.stereotype.Service;

@Service
public class GreetingService {
    private final Greeter greeter = new Greeter();

    public String greet(String name) {
        return greeter.greeting(name);
    }
}
