/*
 * Rebuilds a call hierarchy record from JSON by reading the whole object into a tree. It copies
 * four scalar fields onto a new CallHierarchyDto and passes the optional callStates array back to
 * the codec.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

class CallHierarchyDtoDeserializer extends JsonDeserializer<CallHierarchyDto> {

	@Override
	public CallHierarchyDto deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node  = codec.readTree(jsonParser);
		
		CallHierarchyDto callHierarchy = new CallHierarchyDto();
		// time, applicationName, threadName and callHierarchyId must all be present, because get
		// returns null for a missing key and the chained call then throws NullPointerException. A
		// non-numeric time or id reads as 0.
		callHierarchy.setTime(node.get("time").asLong());
		callHierarchy.setApplicationName(node.get("applicationName").asText());
		callHierarchy.setThreadName(node.get("threadName").asText());
		callHierarchy.setCallHierarchyId(node.get("callHierarchyId").asInt());

		JsonNode callStateNode = node.get("callStates");
		if (callStateNode != null) {
			// The array is parsed again through the same codec, so whatever deserializer the codec
			// holds for CallState reads each element.
			List<CallState> callStates = callStateNode.traverse(codec).readValueAs(new TypeReference<List<CallState>>() {});
			callHierarchy.setCallStates(callStates);
		}

		return callHierarchy;
	}

}
