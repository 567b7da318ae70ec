/*
 * Wires the custom deserializers into a Jackson module and builds an ObjectMapper around it. Call
 * simpleModule first and pass its result to objectMapper. The nested readValueAs calls in the
 * deserializers go through the parser's codec, which is this mapper, so every registered type
 * reached inside a document is also handled by its custom deserializer.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

public final class DeserializerConfiguration {

    private DeserializerConfiguration() {
    }

    /**
     * Maps seven types to their deserializers: the DTO, CallState, ObjectState,
     * NamedObjectDescriptor, ConstructorState, ThrowableState and MethodState. Registering
     * CallState is what lets the abstract interface type be read at all.
     */
    public static SimpleModule simpleModule() {
        return new SimpleModule()
                .addDeserializer(CallHierarchyDto.class, new CallHierarchyDtoDeserializer())
                .addDeserializer(CallState.class, new CallStateDeserializer())
                .addDeserializer(ObjectState.class, new ObjectStateDeserializer())
                .addDeserializer(NamedObjectDescriptor.class, new NamedObjectDescriptorDeserializer())
                .addDeserializer(ConstructorState.class, new ConstructorStateDeserializer())
                .addDeserializer(ThrowableState.class, new ThrowableStateDeserializer())
                .addDeserializer(MethodState.class, new MethodStateDeserializer());
    }

    /**
     * Unknown JSON properties are ignored, and null for a primitive does not fail. Both settings
     * apply to any type the mapper reads without a custom deserializer.
     */
    public static ObjectMapper objectMapper(SimpleModule module) {
        final ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        objectMapper.registerModule(module);
        return objectMapper;
    }

}
