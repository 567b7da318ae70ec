/*
 * Rebuilds a MethodState from JSON. The class name is required; name, result, source line and
 * arguments are read only when their keys exist, and a missing one stays null or, for arguments,
 * empty.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

class MethodStateDeserializer extends JsonDeserializer<MethodState> {

    public MethodState deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode node = codec.readTree(jsonParser);

        // Required: a missing clazz key throws a NullPointerException here.
        final String clazz = node.get("clazz").asText();

        String name = null;
        JsonNode nameNode = node.get("name");
        if (nameNode != null) {
            name = nameNode.asText();
        }

        String result = null;
        JsonNode retNode = node.get("result");
        if (retNode != null) {
            result = retNode.asText();
        }

        // Built through the three-argument constructor, so the source line starts null and is
        // filled in afterwards.
        final MethodState methodState = new MethodState(clazz, name, result);

        String sourceLine = null;
        JsonNode sourceLineNode = node.get("sourceLine");
        if (sourceLineNode != null) {
            sourceLine = sourceLineNode.asText();
        }
        // Called even when the key is absent, which just sets null again.
        methodState.setSourceLine(sourceLine);

        final JsonNode argumentsNode = node.get("arguments");
        if (argumentsNode != null) {
            try (final JsonParser parser = argumentsNode.traverse(codec)) {
                // setArguments turns a null list into an empty one, so the state never holds null
                // arguments.
                methodState.setArguments(parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {
                }));
            }
        }

        return methodState;
    }

}
