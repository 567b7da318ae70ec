/*
 * Each test puts a stopConditions object into the agent config, runs a sample main class, and
 * checks the exit code, the reason printed last on stdout and the states the agent still writes.
 * The method, exception, timer and date tests share runStopped, which requires exit code 255. The
 * last test checks that an unparsable date or timer value makes the start fail with a non-zero
 * exit and the parse exception on stderr.
 */
package example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each stop condition ends the program under the agent, and what was recorded is still written.
 * Without a condition the program runs to its end: see AgentTest.
 */
class StopConditionTest {
    /**
     * Prefix the agent prints before the reason of the condition that ended the run.
     */
    private static final String EXITED = "Agent exited due to reached condition: ";

    @TempDir
    Path dir;

    private AgentRun.Result runStopped(ObjectNode stopConditions, String mainClass) throws Exception {
        final ObjectNode config = AgentRun.config(dir);
        config.set("stopConditions", stopConditions);
        final AgentRun.Result result = AgentRun.run(dir, config, mainClass);
        // Both streams form the failure message, so an unexpected exit shows everything the run
        // printed.
        assertEquals(255, result.exitCode(), result.stdout() + result.stderr());
        return result;
    }

    @Test
    void methodConditionStopsAfterTheMatchingCalls() throws Exception {
        final ObjectNode stop = AgentRun.MAPPER.createObjectNode();
        // Matches one call of a method named pay in a package under example, with one parameter
        // and a result type matching "int".
        stop.putObject("method").put("occurrences", 1).put("packageRegex", "example\\..*").put("methodRegex", "pay")
                .put("parameterCount", 1).put("resultRegex", "int");
        final AgentRun.Result result = runStopped(stop, "example.Shop");

        // Shop ends right after its first pay, so only the two lines before the stop message are
        // printed.
        assertEquals(List.of("Balance: 25", "Paid 15, left 10", EXITED + "Stopped by method match condition"), result.stdout().lines().toList());
        final List<String> states = AgentRun.states(AgentRun.readOutput(dir).get(0));
        // Recording starts at the entry of main.
        assertEquals("METHOD ENTER main", states.get(0));
        // the exit that stops is checked before it is recorded
        assertEquals(List.of("METHOD ENTER pay", "METHOD EXIT java.lang.Integer", "METHOD ENTER print"),
                states.subList(states.size() - 3, states.size()));

        // a method of an anonymous class has no canonical name
        stop.putObject("method").put("occurrences", 1).put("packageRegex", "example\\..*").put("methodRegex", "get");
        // putObject replaces the method condition with one that has no parameter count or result
        // type; Lookup prints nothing but the stop message, so the first matching get ends it.
        assertEquals(EXITED + "Stopped by method match condition\n", runStopped(stop, "example.Lookup").stdout());
    }

    @Test
    void exceptionConditionStopsAfterTheMatchingExceptions() throws Exception {
        final ObjectNode stop = AgentRun.MAPPER.createObjectNode();
        // Matches one exception from a java.lang package whose message contains "cannot pay".
        stop.putObject("exception").put("occurrences", 1).put("packageRegex", "java\\.lang\\..*").put("messageRegex", ".*cannot pay.*");
        final AgentRun.Result result = runStopped(stop, "example.Shop");

        // The refusal is still printed before the stop, and the agent reports this condition as an
        // exit match.
        assertTrue(result.stdout().endsWith("Refused: Alice cannot pay 50\n" + EXITED + "Stopped by exit match condition\n"), result.stdout());
        // The thrown exception is recorded as an exception state on the method.
        assertTrue(AgentRun.states(AgentRun.readOutput(dir).get(0)).contains("METHOD EXCEPTION java.lang.IllegalStateException"));
    }

    @Test
    void timerConditionStopsAfterItsSeconds() throws Exception {
        // The seconds value is given as text.
        final AgentRun.Result result = runStopped(AgentRun.MAPPER.createObjectNode().put("stopWatchTimeInSeconds", "2"), "example.Ticker");

        assertTrue(result.stdout().endsWith(EXITED + "Stopped by timer condition\n"), result.stdout());
        final List<String> lines = result.stdout().lines().toList();
        // Ticker prints one line about every 100 ms for 100 ticks; two seconds give about 20 lines
        // plus the stop message, and the bounds leave room for slow starts.
        assertTrue(lines.size() > 2 && lines.size() < 80, "ticked for about two of its ten seconds: " + lines);
        final List<String> states = AgentRun.states(AgentRun.readOutput(dir).get(0));
        // tick returns void, so its exit state has nothing after "EXIT ".
        assertEquals(List.of("METHOD ENTER main", "METHOD ENTER tick", "METHOD EXIT "), states.subList(0, 3));
    }

    @Test
    void dateTimeConditionStopsOnceItsTimeHasPassed() throws Exception {
        // This time is already past, so the condition holds from the start.
        final AgentRun.Result result = runStopped(AgentRun.MAPPER.createObjectNode().put("dateTime", "2020-01-01 00:00"), "example.Shop");

        assertEquals(EXITED + "Stopped by date and time condition\n", result.stdout());
        final JsonNode hierarchies = AgentRun.readOutput(dir);
        // Even with nothing recorded, the output is written as an empty array.
        assertTrue(hierarchies.isArray() && hierarchies.isEmpty(), "stopped before the first call was recorded: " + hierarchies);
    }

    @Test
    void aConditionThatDoesNotParseStopsTheStart() throws Exception {
        final ObjectNode config = AgentRun.config(dir);
        // "tomorrow" does not match the date and time pattern, so parsing fails.
        config.putObject("stopConditions").put("dateTime", "tomorrow");
        final AgentRun.Result badDate = AgentRun.run(dir, config, "example.Shop");
        assertNotEquals(0, badDate.exitCode());
        assertTrue(badDate.stderr().contains("java.time.format.DateTimeParseException: Text 'tomorrow'"), badDate.stderr());

        // putObject replaces the whole stopConditions object, so the bad date is gone and only the
        // timer value is tested.
        config.putObject("stopConditions").put("stopWatchTimeInSeconds", "ten");
        final AgentRun.Result badTimer = AgentRun.run(dir, config, "example.Shop");
        assertNotEquals(0, badTimer.exitCode());
        assertTrue(badTimer.stderr().contains("java.lang.NumberFormatException: For input string: \"ten\""), badTimer.stderr());
    }
}
