/*
 * Rebuilds a NamedObjectDescriptor from JSON with every field optional. The value becomes a nested
 * descriptor list when it is a JSON array and text otherwise, so nested structures are read by
 * recursing through this same deserializer.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

class NamedObjectDescriptorDeserializer extends JsonDeserializer<NamedObjectDescriptor> {

    public NamedObjectDescriptor deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode node = codec.readTree(jsonParser);

        String name = null;
        JsonNode nameNode = node.get("name");
        if (nameNode != null) {
            name = nameNode.asText();
        }

        Object value = null;
        JsonNode valueNode = node.get("value");
        if (valueNode != null) {
            // An array is read element by element back through this deserializer. For example,
            // [{"name":"a","value":"1"}] gives a one-element list whose descriptor is named "a"
            // with value "1".
            if (valueNode.isArray()) {
                try (final JsonParser parser = valueNode.traverse(codec)) {
                    value = parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {
                    });
                }
            } else {
                // A non-array value is kept as text, so a number 5 becomes the string "5" and an
                // object node becomes its asText result.
                value = valueNode.asText();
            }
        }

        String clazz = null;
        JsonNode classNode = node.get("clazz");
        if (classNode != null) {
            clazz = classNode.asText();
        }

        String hash = null;
        JsonNode hashNode = node.get("hash");
        if (hashNode != null) {
            hash = hashNode.asText();
        }

        // Any key that was absent, whether name, class, hash or value, is passed as null.
        return new NamedObjectDescriptor(name, clazz, hash, value);
    }

}
