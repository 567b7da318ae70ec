/*
 * Reads a thrown exception's state from JSON: a required class name, an optional message and an
 * optional stack trace.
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
	public ThrowableState deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		String clazz = node.get("clazz").asText();
		JsonNode messageNode = node.get("message");
		String message = null;
		if (messageNode != null) {
			message = messageNode.asText();
		}

		StackTraceElement[] stackTrace = null;
		JsonNode stackTraceNode = node.get("stackTrace");
		// A stackTrace that is not an array is ignored and the state gets null. An array is read
		// as StackTraceElement[] through the codec, so each element must be in a form the codec
		// can map to StackTraceElement.
		if (stackTraceNode != null && stackTraceNode.isArray()) {
			try (JsonParser parser = stackTraceNode.traverse(codec)) {
				stackTrace = parser.readValueAs(StackTraceElement[].class);
			}
		}

		return new ThrowableState(clazz, message, stackTrace);
	}
}
