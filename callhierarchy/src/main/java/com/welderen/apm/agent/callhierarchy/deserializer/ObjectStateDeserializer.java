/*
 * Rebuilds an ObjectState from JSON by reading the whole object into a tree and picking out clazz,
 * hash and value by hand. A missing hash or value becomes null. The value array is turned into
 * NamedObjectDescriptor entries through a nested parser on the same codec.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

class ObjectStateDeserializer extends JsonDeserializer<ObjectState> {

    @Override
    public ObjectState deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode rootTree = codec.readTree(jsonParser);

        // clazz is read without a null check, so the input must carry it.
        final String clazz = rootTree.get("clazz").asText();

        final String hash;
        final JsonNode hashJsonNode = rootTree.get("hash");
        if(null == hashJsonNode) {
            hash = null;
        } else {
            hash = hashJsonNode.asText();
        }

        final List<NamedObjectDescriptor> value;
        final JsonNode valueJsonNode = rootTree.get("value");
        // A value that is missing or not an array, such as a string or object, yields null rather
        // than an error.
        if(null == valueJsonNode || !valueJsonNode.isArray()) {
            value = null;
        } else {
            try (final JsonParser valueJsonParser = valueJsonNode.traverse(codec)) {
                // The TypeReference keeps the list's element type, so entries become
                // NamedObjectDescriptor objects instead of maps.
                value = valueJsonParser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {});
            }
        }

        return new ObjectState(clazz, hash, value);
    }
}
