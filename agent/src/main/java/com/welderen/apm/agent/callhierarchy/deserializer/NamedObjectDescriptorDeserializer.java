/*
 * Reads a named value descriptor from JSON, where every key is optional. An array value is parsed
 * back through the codec as a list of descriptors, so nested object graphs come back as nested
 * lists.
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

	@Override
	public NamedObjectDescriptor deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		String name = null;
		JsonNode nameNode = node.get("name");
		if(nameNode != null) {
			name = nameNode.asText();
		}
		Object value = null;
		JsonNode valueNode = node.get("value");
		if(valueNode != null) {
			// value ends up as a List of descriptors, a String, or null; a number or boolean keeps
			// only its text, so 42 becomes "42".
			if(valueNode.isArray()) {
				try (JsonParser parser = valueNode.traverse(codec)) {
					value = parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {});
				}
			} else {
				value = valueNode.asText();
			}
		}
		String clazz = null;
		JsonNode clazzNode = node.get("clazz");
		if(clazzNode != null) {
			clazz = clazzNode.asText();
		}
		String hash = null;
		JsonNode hashNode = node.get("hash");
		if(hashNode != null) {
			hash = hashNode.asText();
		}

		// The constructor takes name, clazz, hash, value, which is not the order in which the keys
		// are read.
		return new NamedObjectDescriptor(name, clazz, hash, value);
	}
}
