/*
 * Reads a method-call state from JSON. Only clazz is required; name, result and sourceLine are
 * optional texts that stay null when their keys are absent. When arguments are present they are
 * parsed as a list of NamedObjectDescriptor through the codec.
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

	@Override
	public MethodState deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		String clazz = node.get("clazz").asText();
		String name = null;
		JsonNode nameNode = node.get("name");
		if(nameNode != null) {
			name = nameNode.asText();
		}
		String result = null;
		JsonNode resultNode = node.get("result");
		if (resultNode != null) {
			result = resultNode.asText();
		}

		// name and result are needed before construction because they are constructor arguments,
		// while sourceLine and arguments go through setters afterwards.
		MethodState methodState = new MethodState(clazz, name, result);
		
		String sourceLine = null;
		JsonNode sourceLineNode = node.get("sourceLine");
		if (sourceLineNode != null) {
			sourceLine = sourceLineNode.asText();
		}
		// The setter runs even when sourceLine is absent, so the state always receives an explicit
		// value, null in that case.
		methodState.setSourceLine(sourceLine);

		JsonNode argumentsNode = node.get("arguments");
		if (argumentsNode != null) {
			try (JsonParser parser = argumentsNode.traverse(codec)) {
				List<NamedObjectDescriptor> arguments = parser.readValueAs(new TypeReference<List<NamedObjectDescriptor>>() {});
				methodState.setArguments(arguments);
			}
		}

		return methodState;

	}
}
