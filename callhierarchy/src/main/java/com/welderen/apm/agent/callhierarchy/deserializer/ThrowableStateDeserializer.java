/*
 * Rebuilds a ThrowableState from JSON by reading it into a tree and extracting clazz, message and
 * stackTrace separately. A missing message and a missing or non-array stackTrace both become null,
 * while clazz must be present.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

class ThrowableStateDeserializer extends JsonDeserializer<ThrowableState> {

    @Override
    public ThrowableState deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode rootTree = codec.readTree(jsonParser);

        final String clazz = rootTree.get("clazz").asText();

        final JsonNode messageJsonNode = rootTree.get("message");
        final String message;
        if(null == messageJsonNode) {
            message = null;
        } else {
            // Only a missing key gives null here; an explicit JSON null arrives as a NullNode,
            // whose asText returns the text "null".
            message = messageJsonNode.asText();
        }

        final StackTraceElement[] stackTrace;
        final JsonNode stackTraceJsonNode = rootTree.get("stackTrace");
        if(null == stackTraceJsonNode || !stackTraceJsonNode.isArray()) {
            stackTrace = null;
        } else {
            // traverse is given the codec so that readValueAs on the nested parser can bind
            // values; try-with-resources closes it.
            try (final JsonParser stackTraceJsonParser = stackTraceJsonNode.traverse(codec)) {
                // Each array entry is bound through Jackson's own StackTraceElement handling.
                stackTrace = stackTraceJsonParser.readValueAs(StackTraceElement[].class);
            }
        }

        return new ThrowableState(clazz, message, stackTrace);
    }
}
