/*
 * Runs SpringApp under the agent, once with SPRING instrumentation and once with DEBUG, both
 * limited to the example.spring package. Each run yields the recorded states flattened into one
 * list. The test checks that SPRING records only the GreetingService bean, while DEBUG also
 * records the plain Greeter it calls.
 */
package example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A Spring program whose @Service bean calls a plain helper in the same package.
 */
class SpringTest {
    @TempDir
    Path dir;

    private List<String> recordedStates(String instrumentationType) throws Exception {
        final ObjectNode config = AgentRun.config(dir);
        ((ObjectNode) config.get("instrumentation")).put("type", instrumentationType).putArray("packages").add("example.spring");
        final AgentRun.Result result = AgentRun.run(dir, config, "example.spring.SpringApp");
        // The agent's stderr is the failure message, so a crash under the agent shows its cause.
        assertEquals(0, result.exitCode(), result.stderr());
        assertEquals("Hello, Bob", result.stdout().strip());
        final List<String> states = new ArrayList<>();
        // States from every hierarchy are appended in output order, which the exact list
        // comparison below depends on.
        for (JsonNode hierarchy : AgentRun.readOutput(dir)) {
            states.addAll(AgentRun.states(hierarchy));
        }
        return states;
    }

    @Test
    void springInstrumentationRecordsOnlyTheBeans() throws Exception {
        final List<String> spring = recordedStates("SPRING");
        // SPRING must record exactly the service's constructor and greet, in this order.
        assertEquals(List.of("CONSTRUCTOR ENTER example.spring.GreetingService", "CONSTRUCTOR EXIT ",
                "METHOD ENTER greet", "METHOD EXIT java.lang.String"), spring);

        final List<String> debug = recordedStates("DEBUG");
        assertTrue(debug.containsAll(spring), debug.toString());
        // DEBUG must also reach the helper's constructor and its greeting method.
        assertTrue(debug.contains("CONSTRUCTOR ENTER example.spring.Greeter") && debug.contains("METHOD ENTER greeting"), debug.toString());
        // The helper call is recorded under DEBUG but never under SPRING.
        assertFalse(spring.contains("METHOD ENTER greeting"));
    }
}
