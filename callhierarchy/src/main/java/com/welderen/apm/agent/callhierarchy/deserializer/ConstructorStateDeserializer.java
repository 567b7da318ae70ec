/*
 * Rebuilds a ConstructorState from JSON. The class name is required, and the arguments are read
 * through the codec as a list of named descriptors when present.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

class ConstructorStateDeserializer extends JsonDeserializer<ConstructorState> {

    public ConstructorState deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode node = codec.readTree(jsonParser);

        // A missing clazz key makes node.get return null and throws a NullPointerException.
        final String clazz = node.get("clazz").asText();

        final ConstructorState constructorState = new ConstructorState(clazz);

        // When the key is absent the state keeps its initial empty list.
        final JsonNode argumentsNode = node.get("arguments");
        if (argumentsNode != null) {
            try (final JsonParser parser = argumentsNode.traverse(codec)) {
                // The anonymous TypeReference keeps the element type, so each element goes to the
                // NamedObjectDescriptor deserializer registered in the same module.
                constructorState.setArguments(parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {
                }));
            }
        }

        return constructorState;
    }

}
