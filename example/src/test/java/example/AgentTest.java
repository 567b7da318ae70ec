/*
 * Runs example programs in fresh JVMs under the packaged agent and checks what the agent records
 * and logs. Each test goes through AgentRun: it writes a config into a temporary directory, starts
 * the program, then reads the JSON output or the captured stderr. The tests check the exact order
 * of recorded states and the values captured at chosen states. They also check that a missing
 * config file stops the start, that detail levels change what is captured, and that logging
 * follows the level, format and handler settings.
 */
package example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welderen.apm.agent.logging.LogFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The example run under -javaagent with the packaged agent.
 */
class AgentTest {
    /**
     * These are the expected states from index 5 on, as AgentRun.states prints them; a void exit
     * has no name or class, so its entry ends in a space. The failing pay(50) shows ENTER pay,
     * then ENTER and EXIT of Customer.name, then EXCEPTION with no EXIT for pay. The last entry is
     * main's exit.
     */
    private static final String[] METHOD_CALLS = {
            "METHOD ENTER deposit", "METHOD EXIT ", "METHOD ENTER balance", "METHOD EXIT java.lang.Integer",
            "METHOD ENTER print", "METHOD EXIT ", "METHOD ENTER pay", "METHOD EXIT java.lang.Integer",
            "METHOD ENTER print", "METHOD EXIT ",
            "METHOD ENTER pay", "METHOD ENTER name", "METHOD EXIT java.lang.String",
            "METHOD EXCEPTION java.lang.IllegalStateException",
            "METHOD ENTER print", "METHOD EXIT ", "METHOD ENTER balance", "METHOD EXIT java.lang.Integer",
            "METHOD ENTER withTax", "METHOD EXIT java.lang.Integer", "METHOD ENTER print", "METHOD EXIT ",
            "METHOD EXIT "};

    @TempDir
    Path dir;

    @Test
    void recordsTheProgramsCallsAndLeavesItsOutputAlone() throws Exception {
        // A run without any agent gives the reference output; the recorded run's stdout must equal
        // it, so the agent does not alter what the program prints.
        final AgentRun.Result plain = AgentRun.start(dir, List.of(), "example.Shop");
        final AgentRun.Result recorded = AgentRun.run(dir, AgentRun.config(dir), "example.Shop");
        assertEquals(0, recorded.exitCode(), recorded.stderr());
        assertEquals(plain.stdout(), recorded.stdout());

        final JsonNode hierarchies = AgentRun.readOutput(dir);
        // Shop uses only the main thread, and one hierarchy holding all 28 states is expected.
        assertEquals(1, hierarchies.size());
        final JsonNode hierarchy = hierarchies.get(0);
        assertEquals("example", hierarchy.get("applicationName").asText());
        assertEquals("main", hierarchy.get("threadName").asText());
        final List<String> states = AgentRun.states(hierarchy);
        assertEquals(List.of("METHOD ENTER main", "CONSTRUCTOR ENTER example.Customer", "CONSTRUCTOR EXIT ",
                "CONSTRUCTOR ENTER example.Wallet", "CONSTRUCTOR EXIT "), states.subList(0, 5));
        assertEquals(List.of(METHOD_CALLS), states.subList(5, states.size()));

        final JsonNode callStates = hierarchy.get("callStates");
        // Index 3 is CONSTRUCTOR ENTER example.Wallet, whose arguments hold the Customer,
        // described by its fields, and the int 20.
        final JsonNode walletArguments = callStates.get(3).at("/state/arguments");
        assertEquals("customer", walletArguments.get(0).get("name").asText());
        assertEquals("example.Customer", walletArguments.get(0).get("clazz").asText());
        assertEquals("Alice", walletArguments.get(0).at("/value/0/value").asText());
        assertEquals("balance int 20", walletArguments.get(1).get("name").asText() + " "
                + walletArguments.get(1).get("clazz").asText() + " " + walletArguments.get(1).get("value").asText());

        final JsonNode wallet = callStates.get(4);
        // Index 4 is that constructor's exit: the new object's id, a duration, and its fields with
        // balance still 20.
        assertTrue(wallet.get("objectId").asText().startsWith("example.Wallet@"));
        assertTrue(wallet.has("duration"));
        assertTrue(wallet.at("/objectState/value").toString().contains("{\"name\":\"balance\",\"value\":\"20\""));

        // Index 12 is the exit of pay(15): 20 + 5 deposited - 15 paid leaves 10, both as the
        // Integer result and in the wallet's balance field.
        final JsonNode paid = callStates.get(12);
        assertEquals("10", paid.at("/state/value/0/value").asText());
        assertTrue(paid.at("/objectState/value").toString().contains("{\"name\":\"balance\",\"value\":\"10\""));
        assertEquals("Shop.java:13", callStates.get(11).at("/state/sourceLine").asText());

        // Index 18 is the exception from pay(50); its first frame is in Wallet.pay, and this
        // exception state carries no duration.
        final JsonNode refused = callStates.get(18);
        assertEquals("Alice cannot pay 50", refused.at("/state/message").asText());
        assertEquals("example.Wallet pay Wallet.java", refused.at("/state/stackTrace/0/className").asText() + " "
                + refused.at("/state/stackTrace/0/methodName").asText() + " " + refused.at("/state/stackTrace/0/fileName").asText());
        assertFalse(refused.has("duration"));
    }

    @Test
    void recordsNullResultsAndAnonymousClasses() throws Exception {
        final AgentRun.Result result = AgentRun.run(dir, AgentRun.config(dir), "example.Lookup");
        assertEquals(0, result.exitCode(), result.stderr());
        // Both lookups return null, so null is printed twice. The anonymous Supplier shows up as
        // example.Lookup$1, and each null result gives an exit with no class.
        assertEquals("Found null and null\n", result.stdout());
        assertEquals(List.of("METHOD ENTER main", "CONSTRUCTOR ENTER example.Lookup$1", "CONSTRUCTOR EXIT ", "METHOD ENTER get",
                "METHOD EXIT ", "METHOD ENTER find", "METHOD EXIT ", "METHOD EXIT "), AgentRun.states(AgentRun.readOutput(dir).get(0)));
    }

    @Test
    void aMissingConfigFileStopsTheStartNamingIt() throws Exception {
        // Names a file that does not exist in the new temporary directory.
        final Path missing = dir.resolve("missing.json");
        final AgentRun.Result result = AgentRun.start(dir, List.of("-javaagent:" + AgentRun.AGENT_JAR + "=" + missing), "example.Shop");
        assertNotEquals(0, result.exitCode());
        assertTrue(result.stderr().contains("Could not read the agent config file '" + missing + "'"), result.stderr());
        // No Balance line on stdout shows that Shop's main did not run, so the failure comes
        // before the program starts.
        assertFalse(result.stdout().contains("Balance"), "the program did not run");
    }

    @Test
    void captureLevelsChangeWhatIsRecorded() throws Exception {
        // With NONE for all three detail levels and detailedExitEnabled false, only ENTER and
        // EXCEPTION states remain: 15 of them instead of 28, with no durations, no object states
        // and no arguments.
        final ObjectNode config = AgentRun.config(dir)
                .put("objectStateDetailLevel", "NONE").put("parameterDetailLevel", "NONE").put("resultDetailLevel", "NONE")
                .put("detailedExitEnabled", false);
        assertEquals(0, AgentRun.run(dir, config, "example.Shop").exitCode());
        final JsonNode hierarchy = AgentRun.readOutput(dir).get(0);
        assertEquals(List.of("METHOD ENTER main", "CONSTRUCTOR ENTER example.Customer", "CONSTRUCTOR ENTER example.Wallet",
                        "METHOD ENTER deposit", "METHOD ENTER balance", "METHOD ENTER print", "METHOD ENTER pay",
                        "METHOD ENTER print", "METHOD ENTER pay", "METHOD ENTER name", "METHOD EXCEPTION java.lang.IllegalStateException",
                        "METHOD ENTER print", "METHOD ENTER balance", "METHOD ENTER withTax", "METHOD ENTER print"),
                AgentRun.states(hierarchy));
        for (JsonNode callState : hierarchy.get("callStates")) {
            assertFalse(callState.has("duration") || callState.has("objectState"), callState.toString());
            assertEquals(0, callState.at("/state/arguments").size(), callState.toString());
        }

        // Reuses the same config with INDICATION levels and exits turned back on. Each captured
        // object keeps its class, and a hash where one is written, but loses its values: the
        // wallet at index 4, the amount argument of pay(15) at 11 and its Integer result at 12.
        config.put("objectStateDetailLevel", "INDICATION").put("parameterDetailLevel", "INDICATION")
                .put("resultDetailLevel", "INDICATION").put("detailedExitEnabled", true);
        assertEquals(0, AgentRun.run(dir, config, "example.Shop").exitCode());
        final JsonNode callStates = AgentRun.readOutput(dir).get(0).get("callStates");
        final JsonNode walletState = callStates.get(4).get("objectState");
        assertEquals("example.Wallet", walletState.get("clazz").asText());
        assertTrue(walletState.has("hash") && !walletState.has("value"), walletState.toString());
        final JsonNode amount = callStates.get(11).at("/state/arguments/0");
        assertEquals("amount int", amount.get("name").asText() + " " + amount.get("clazz").asText());
        assertFalse(amount.has("value"), amount.toString());
        final JsonNode result = callStates.get(12).get("state");
        assertEquals("java.lang.Integer", result.get("clazz").asText());
        assertTrue(result.has("hash") && !result.has("value"), result.toString());
    }

    @Test
    void loggingFollowsTheSettings() throws Exception {
        final ObjectNode config = AgentRun.config(dir).put("callStateFormat", "JSON");
        final ObjectNode logging = (ObjectNode) config.get("logging");

        // DEBUG on the console logs each entered method's signature and, with callStateFormat
        // JSON, each recorded state as a JSON object.
        logging.put("loggerLevel", "DEBUG");
        final String console = AgentRun.run(dir, config, "example.Shop").stderr();
        assertTrue(console.contains(" DEBUG --- Entering public static void example.Shop.main(java.lang.String[])"), console);
        assertTrue(console.contains(" DEBUG --- {\"time\":"), "each recorded state is logged as JSON: " + console);

        // PLAIN logs each state as flow, type and object id; the constructor's exit also shows its
        // duration in ms.
        config.put("callStateFormat", "PLAIN");
        final String plain = AgentRun.run(dir, config, "example.Shop").stderr();
        for (String state : List.of("ENTER METHOD example.Wallet@", "EXIT METHOD example.Wallet@", "EXCEPTION METHOD example.Wallet@")) {
            assertTrue(plain.contains(" DEBUG --- " + state), state + " in " + plain);
        }
        assertTrue(plain.matches("(?s).* DEBUG --- EXIT CONSTRUCTOR example\\.Wallet@\\w+ \\d+ ms.*"), plain);
        config.put("callStateFormat", "JSON");

        // At INFO, no DEBUG line reaches stderr.
        logging.put("loggerLevel", "INFO");
        assertFalse(AgentRun.run(dir, config, "example.Shop").stderr().contains("DEBUG"));

        // putArray replaces the handler list with FILE alone, so DEBUG lines go to the file and
        // not to stderr; showLoggerName adds the logger's name before the message.
        logging.put("loggerLevel", "DEBUG").putArray("handler").add("FILE");
        logging.put("fileName", dir.resolve("agent.log").toString());
        config.put("showLoggerName", true);
        assertFalse(AgentRun.run(dir, config, "example.Shop").stderr().contains("DEBUG"));
        // java.util.logging's FileHandler numbers the files that it rotates through
        final String file = Files.readString(dir.resolve("agent.log.0"));
        assertTrue(file.contains(" DEBUG --- com.welderen.apm.agent.CallStack: {\"time\":"), file);

        // Formats a record with a fixed time directly. The instant is built in the system zone, so
        // the printed local time equals the one given. INFO gets one more leading space than DEBUG
        // does in the lines above, and the message ends with a trailing space.
        final LogRecord afternoon = new LogRecord(Level.INFO, "at three");
        afternoon.setInstant(LocalDateTime.of(2026, 12, 18, 15, 0).atZone(ZoneId.systemDefault()).toInstant());
        assertEquals("2026-12-18 15:00:00.000  INFO --- at three \n", new LogFormatter(false).format(afternoon));
    }
}
