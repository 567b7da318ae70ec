/*
 * Reads a constructor-call state from JSON: the class name is required and the argument list is
 * optional, parsed as NamedObjectDescriptor elements through the codec.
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

	@Override
	public ConstructorState deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		// A missing clazz key makes get return null, so this line throws NullPointerException.
		String clazz = node.get("clazz").asText();

		ConstructorState constructorState = new ConstructorState(clazz);

		JsonNode argumentsNode = node.get("arguments");
		// Without an arguments key setArguments is never called and the state keeps what its
		// constructor set; try-with-resources closes the nested parser.
		if (argumentsNode != null) {
			try (JsonParser parser = argumentsNode.traverse(codec)) {
				List<NamedObjectDescriptor> arguments = parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {});
				constructorState.setArguments(arguments);
			}
		}
		
		return constructorState;
	}
}
