/*
 * Writes call hierarchies and call states with the mapper that DeserializerConfiguration builds
 * and reads them back, checking that each field survives. It also checks that the state class
 * chosen on reading follows the call type and flow. One test turns a method entry into an exit by
 * editing the JSON tree, and another removes fields to see reading fail.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.callhierarchy.util.CallHierarchyTestUtil.CallStates;
import com.welderen.apm.agent.callhierarchy.util.CallHierarchyTestUtil.Dto;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DeserializerConfigurationTest {
    private final ObjectMapper mapper = DeserializerConfiguration.objectMapper(DeserializerConfiguration.simpleModule());

    @Test
    void readsBackAHierarchyWithEachStateClass() throws Exception {
        // The three states let one hierarchy cover the constructor, method-entry and exception
        // branches of the state-class choice.
        final CallHierarchyDto written = Dto.callHierarchy(CallStates.constructor(), CallStates.method(), CallStates.exception());
        final CallHierarchyDto read = mapper.readValue(mapper.writeValueAsString(written), CallHierarchyDto.class);

        assertEquals(written.getTime(), read.getTime());
        assertEquals(written.getApplicationName(), read.getApplicationName());
        assertEquals(written.getThreadName(), read.getThreadName());
        assertEquals(written.getCallHierarchyId(), read.getCallHierarchyId());
        assertEquals(3, read.getCallStates().size());
        for (int i = 0; i < 3; i++) {
            final CallState expected = written.getCallStates().get(i);
            final CallState actual = read.getCallStates().get(i);
            assertEquals(expected.getFlowType(), actual.getFlowType());
            assertEquals(expected.getObjectId(), actual.getObjectId());
            assertEquals(expected.getObjectState().getHash(), actual.getObjectState().getHash());
            // Assumes each fixture's object state has at least one field; get(0) throws otherwise.
            final NamedObjectDescriptor field = actual.getObjectState().getValue().get(0);
            assertEquals(expected.getObjectState().getValue().get(0).getValue(), field.getValue());
        }

        final ConstructorState constructor = assertInstanceOf(ConstructorState.class, read.getCallStates().get(0).getState());
        assertEquals(((ConstructorState) written.getCallStates().get(0).getState()).getClazz(), constructor.getClazz());
        assertEquals(1, constructor.getArguments().size());
        final MethodState method = assertInstanceOf(MethodState.class, read.getCallStates().get(1).getState());
        assertEquals(((MethodState) written.getCallStates().get(1).getState()).getName(), method.getName());
        final ThrowableState throwable = assertInstanceOf(ThrowableState.class, read.getCallStates().get(2).getState());
        assertEquals("Exception message", throwable.getMessage());
        // Compares only class, method, file and line of each frame, by formatting them as
        // class.method(file:line) strings, so no other field of StackTraceElement can affect the
        // result.
        assertArrayEquals(frames(((ThrowableState) written.getCallStates().get(2).getState()).getStackTrace()), frames(throwable.getStackTrace()));
    }

    private static String[] frames(StackTraceElement[] stackTrace) {
        return Arrays.stream(stackTrace)
                .map(frame -> frame.getClassName() + "." + frame.getMethodName() + "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")")
                .toArray(String[]::new);
    }

    @Test
    void readsAMethodExitStateAsTheResultsObjectState() throws Exception {
        // Starts from a serialized method entry, whose state JSON is a MethodState's. With
        // flowType set to EXIT, CallStateDeserializer takes its last branch and reads the same
        // state node as an ObjectState.
        final ObjectNode exit = mapper.valueToTree(CallStates.method());
        exit.put("flowType", "EXIT");
        assertInstanceOf(ObjectState.class, mapper.treeToValue(exit, CallState.class).getState());
    }

    @Test
    void failsOnAMissingRequiredField() {
        final ObjectNode hierarchy = mapper.valueToTree(Dto.method());
        // Without threadName the whole hierarchy must be refused; assertThrows accepts any
        // Exception subtype, so the exact kind of failure is left open.
        hierarchy.remove("threadName");
        assertThrows(Exception.class, () -> mapper.treeToValue(hierarchy, CallHierarchyDto.class));

        final ObjectNode callState = mapper.valueToTree(CallStates.method());
        // With flowType gone, node.get returns null in CallStateDeserializer, and calling asText
        // on it makes the read fail before any state is built.
        callState.remove("flowType");
        assertThrows(Exception.class, () -> mapper.treeToValue(callState, CallState.class));
    }
}
