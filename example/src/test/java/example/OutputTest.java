/*
 * Runs Shop and Lookup under the agent and reads the written output back, both through the
 * configured mapper and through OutputReader. This checks the JSON, BULK and encrypted forms of
 * the agent's output file. runExample returns the raw file text after a successful run. The tests
 * then parse it and pick states by index in recorded order, which starts with main's entry and the
 * two constructor pairs.
 */
package example;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.deserializer.DeserializerConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the agent writes, and reading it back.
 */
class OutputTest {
    /**
     * An anonymous subclass keeps the List<CallHierarchyDto> element type at runtime, so readValue
     * builds DTOs rather than maps.
     */
    private static final TypeReference<List<CallHierarchyDto>> HIERARCHIES = new TypeReference<>() {
    };
    private final ObjectMapper mapper = DeserializerConfiguration.objectMapper(DeserializerConfiguration.simpleModule());

    @TempDir
    Path dir;

    /**
     * Fails with the program's stderr on a nonzero exit, so a failed run is reported by its own
     * output rather than by a parse error later.
     */
    private String runExample(ObjectNode config) throws Exception {
        final AgentRun.Result result = AgentRun.run(dir, config, "example.Shop");
        assertEquals(0, result.exitCode(), result.stderr());
        return Files.readString(AgentRun.output(dir));
    }

    @Test
    void writesJsonThatReadsBackWithEachStateClass() throws Exception {
        final ObjectNode config = AgentRun.config(dir);
        ((ObjectNode) config.get("output")).put("prettyPrint", true);
        final String json = runExample(config);
        // With prettyPrint the file is an indented JSON array of hierarchies, with the array's
        // bracket and its first object on separate lines.
        assertTrue(json.startsWith("[\n  {\n"), "pretty printed: " + json);

        // Indices follow recorded order: 0 is main's entry and 1 and 2 the Customer constructor's
        // entry and exit. Index 8 is the exit of balance() returning 20 + 5 = 25, and 18 is the
        // exception from pay(50).
        final List<CallState> states = mapper.readValue(json, HIERARCHIES).get(0).getCallStates();
        assertEquals("main", assertInstanceOf(MethodState.class, states.get(0).getState()).getName());
        assertEquals("example.Customer", assertInstanceOf(ConstructorState.class, states.get(1).getState()).getClazz());
        // The deserializer reads a missing objectId as null through its asText(null) default.
        assertNull(states.get(1).getObjectId());
        assertEquals("Alice", states.get(2).getObjectState().getValue().get(0).getValue());
        assertEquals("25", assertInstanceOf(ObjectState.class, states.get(8).getState()).getValue().get(0).getValue());
        final ThrowableState thrown = assertInstanceOf(ThrowableState.class, states.get(18).getState());
        assertEquals("java.lang.IllegalStateException", thrown.getClazz());
        assertEquals("pay", thrown.getStackTrace()[0].getMethodName());
        // The first frame points at the throw statement in Wallet.pay.
        assertEquals(25, thrown.getStackTrace()[0].getLineNumber());

        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // OutputReader prints to System.out, so the stream is swapped for a buffer and restored in
        // finally even if reading fails.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            OutputReader.main(new String[]{AgentRun.output(dir).toString()});
        } finally {
            System.setOut(out);
        }
        final List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
        assertEquals(List.of("main", "  ENTER METHOD example.Shop.main", "  ENTER CONSTRUCTOR example.Customer"), lines.subList(0, 3));
        assertTrue(lines.get(3).startsWith("  EXIT CONSTRUCTOR example.Customer@"), lines.get(3));
        assertEquals("  EXCEPTION METHOD java.lang.IllegalStateException", lines.get(19));
    }

    @Test
    void readsBackTheStatesOfAnAnonymousClass() throws Exception {
        assertEquals(0, AgentRun.run(dir, AgentRun.config(dir), "example.Lookup").exitCode());
        final List<CallState> states = mapper.readValue(AgentRun.output(dir).toFile(), HIERARCHIES).get(0).getCallStates();
        assertEquals("example.Lookup$1", assertInstanceOf(ConstructorState.class, states.get(1).getState()).getClazz());
        // Index 3 is the entry of the anonymous Supplier's get, whose method state names the same
        // class.
        assertEquals("example.Lookup$1", assertInstanceOf(MethodState.class, states.get(3).getState()).getClazz());
    }

    @Test
    void writesBulkIndexLines() throws Exception {
        final ObjectNode config = AgentRun.config(dir);
        ((ObjectNode) config.get("output")).put("format", "BULK").put("prettyPrint", true);
        final List<String> lines = runExample(config).lines().toList();

        // BULK writes an index action line and then the whole hierarchy on one line; the count of
        // 2 shows prettyPrint does not split it.
        assertEquals(2, lines.size());
        assertEquals("{\"index\":{}}", lines.get(0));
        final CallHierarchyDto hierarchy = mapper.readValue(lines.get(1), CallHierarchyDto.class);
        assertEquals("main", hierarchy.getThreadName());
        // The 28 states are 5 for main's entry and the two constructors, plus 23 for the method
        // calls after them.
        assertEquals(28, hierarchy.getCallStates().size());
    }

    @Test
    void encryptsTheBatchWithTheKey() throws Exception {
        // A new random 16-byte AES key, passed to the agent in Base64.
        final byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        final ObjectNode config = AgentRun.config(dir);
        ((ObjectNode) config.get("output")).put("encryptionKey", Base64.getEncoder().encodeToString(key));
        // The output file holds the encrypted batch as Base64 text.
        final byte[] encrypted = Base64.getDecoder().decode(runExample(config));

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the GCM nonce and the rest is ciphertext with a 128-bit tag,
        // which doFinal checks while decrypting.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, encrypted, 0, 12));
        final String json = new String(cipher.doFinal(Arrays.copyOfRange(encrypted, 12, encrypted.length)), StandardCharsets.UTF_8);
        assertEquals("main", mapper.readValue(json, HIERARCHIES).get(0).getThreadName());

        ((ObjectNode) config.get("output")).put("encryptionKey", "bm90IGEga2V5");
        // Deleting the earlier output lets the final check show that the refused run wrote no
        // file.
        Files.delete(AgentRun.output(dir));
        final AgentRun.Result refused = AgentRun.run(dir, config, "example.Shop");
        // A key the agent cannot use must stop the program with a nonzero exit and an
        // IllegalStateException on stderr.
        assertNotEquals(0, refused.exitCode());
        assertTrue(refused.stderr().contains("java.lang.IllegalStateException"), refused.stderr());
        assertFalse(Files.exists(AgentRun.output(dir)));
    }
}
