/*
 * Reads an object snapshot from JSON: a required class name, an optional hash text and an optional
 * list of field descriptors parsed through the codec.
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
	public ObjectState deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		String clazz = node.get("clazz").asText();
		String hash = null;
		JsonNode hashNode = node.get("hash");
		if(hashNode != null) {
			hash = hashNode.asText();
		}
		List<NamedObjectDescriptor> value = null;
		JsonNode valueNode = node.get("value");
		// Only an array counts as field values. A string, number or object under value is dropped
		// and the state gets a null list, just as when the key is absent.
		if(valueNode != null && valueNode.isArray()) {
			try (JsonParser parser = valueNode.traverse(codec)) {
				value  = parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {});
			}
		}
		return new ObjectState(clazz, hash, value);
	}
}
