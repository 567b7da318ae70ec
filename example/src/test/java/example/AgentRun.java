package example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts a program in a new JVM, under the packaged agent, with a config made from
 * example/agent.json, as a user starts it.
 */
final class AgentRun {
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final Path AGENT_JAR = Path.of("../agent/target/apm-agent.jar").toAbsolutePath();

    record Result(int exitCode, String stdout, String stderr) {
    }

    private AgentRun() {
    }

    /**
     * example/agent.json, writing its output into dir.
     */
    static ObjectNode config(Path dir) throws IOException {
        final ObjectNode config = (ObjectNode) MAPPER.readTree(new File("agent.json"));
        ((ObjectNode) config.get("output")).put("file", output(dir).toString());
        return config;
    }

    static Path output(Path dir) {
        return dir.resolve("call-hierarchies.json");
    }

    static JsonNode readOutput(Path dir) throws IOException {
        return MAPPER.readTree(output(dir).toFile());
    }

    /**
     * Each call state of the hierarchy as "TYPE FLOW name", the name being the method's name or the
     * constructor's or exception's class.
     */
    static List<String> states(JsonNode hierarchy) {
        final List<String> states = new ArrayList<>();
        for (JsonNode callState : hierarchy.get("callStates")) {
            final JsonNode state = callState.path("state");
            states.add(callState.get("callStateType").asText() + " " + callState.get("flowType").asText() + " "
                    + state.path("name").asText(state.path("clazz").asText("")));
        }
        return states;
    }

    static Result run(Path dir, ObjectNode config, String mainClass) throws Exception {
        final Path configFile = dir.resolve("agent.json");
        MAPPER.writeValue(configFile.toFile(), config);
        return start(dir, List.of("-javaagent:" + AGENT_JAR + "=" + configFile), mainClass);
    }

    /**
     * Runs the main class on the test class path in dir, and waits at most a minute for it to end.
     */
    static Result start(Path dir, List<String> jvmOptions, String mainClass) throws Exception {
        final List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(jvmOptions);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass));
        final Path stdout = dir.resolve("stdout.txt");
        final Path stderr = dir.resolve("stderr.txt");
        final Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(stdout.toFile()).redirectError(stderr.toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not end within a minute");
        return new Result(process.exitValue(), Files.readString(stdout), Files.readString(stderr));
    }
}
