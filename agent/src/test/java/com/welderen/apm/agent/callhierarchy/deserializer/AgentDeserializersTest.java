/*
 * Round-trips a hierarchy of three states through the agent's JSON serializer and the deserializer
 * module: a constructor entry, a method call and an exception. Each state must come back as the
 * State subtype that CallStateDeserializer chooses from callStateType and flowType.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateCreator;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.util.CallHierarchyTestUtil;
import com.welderen.apm.agent.callhierarchy.util.CallHierarchyTestUtil.CallStates;
import com.welderen.apm.agent.serialization.CallHierarchyJsonSerializer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The agent's own copies of the readers, which stand before the library's on this module's class
 * path, read what the agent's Gson serializer writes.
 */
class AgentDeserializersTest {

    @Test
    void readBackWhatTheJsonSerializerWrites() throws Exception {
        // Kept so its stack frames can be compared with what is read back.
        final CallState exception = CallStates.exception();
        final String json = new CallHierarchyJsonSerializer(false).serialize(List.of(CallHierarchyTestUtil.callHierarchy(
                new CallStateCreator().construct(new ConstructorState("Clazz")), CallStates.method(), exception)));

        // The serializer writes a batch, so the text is read as a list and the first hierarchy's
        // states are taken.
        final List<CallState> states = DeserializerConfiguration.objectMapper(DeserializerConfiguration.simpleModule())
                .readValue(json, new TypeReference<List<CallHierarchyDto>>() {
                }).get(0).getCallStates();
        // A constructor entry carries no object id, and the deserializer's asText(null) keeps it
        // null.
        assertNull(states.get(0).getObjectId());
        // CONSTRUCTOR is checked before flow type, so this reads as ConstructorState.
        assertEquals("Clazz", assertInstanceOf(ConstructorState.class, states.get(0).getState()).getClazz());
        // A non-constructor ENTER state reads as MethodState.
        assertInstanceOf(MethodState.class, states.get(1).getState());
        // The second frame is compared by class, method, file and line joined into one string.
        final StackTraceElement written = ((ThrowableState) exception.getState()).getStackTrace()[1];
        final StackTraceElement read = assertInstanceOf(ThrowableState.class, states.get(2).getState()).getStackTrace()[1];
        assertEquals(written.getClassName() + written.getMethodName() + written.getFileName() + written.getLineNumber(),
                read.getClassName() + read.getMethodName() + read.getFileName() + read.getLineNumber());
    }
}
