/*
 * Turns one JSON call-state entry into a CallStateImpl. The call type and flow type are read first
 * because together they decide which State subclass the nested state object becomes. The optional
 * objectState and state objects are each parsed again through the codec on their own parser, which
 * is closed after use. The optional duration is applied after construction.
 */
package com.welderen.apm.agent.callhierarchy.deserializer;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateImpl;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateType;
import com.welderen.apm.agent.callhierarchy.callstate.FlowType;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.State;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

class CallStateDeserializer extends JsonDeserializer<CallState> {

	@Override
	public CallState deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {

		ObjectCodec codec = jsonParser.getCodec();
		JsonNode node = codec.readTree(jsonParser);

		long time = node.get("time").asLong();
		// These three fields are required. valueOf throws IllegalArgumentException for a name that
		// is not a constant. A constructor's entry has no object id yet.
		CallStateType callStateType = CallStateType.valueOf(node.get("callStateType").asText());
		FlowType flowType = FlowType.valueOf(node.get("flowType").asText());
		// path returns a missing node instead of null, and asText(null) on it yields null, so an
		// absent objectId stays null.
		String objectId = node.path("objectId").asText(null);
		ObjectState objectState = null;
		JsonNode objectStateNode = node.get("objectState");
		if (objectStateNode != null) {
			try (JsonParser parser = objectStateNode.traverse(codec)) {
				objectState = parser.readValueAs(ObjectState.class);
			}
		}

		State state = null;
		JsonNode stateNode = node.get("state");
		if (stateNode != null) {
			try (JsonParser parser = stateNode.traverse(codec)) {
				// Order matters: a CONSTRUCTOR entry always gets a ConstructorState whatever its
				// flow, so a constructor with EXCEPTION flow is not read as a ThrowableState. For
				// other call types, EXCEPTION gives ThrowableState, ENTER gives MethodState, and
				// any other flow type falls through to ObjectState.
				if (CallStateType.CONSTRUCTOR.equals(callStateType)) {
					state = parser.readValueAs(ConstructorState.class);
				} else if (flowType.equals(FlowType.EXCEPTION)) {
					state = parser.readValueAs(ThrowableState.class);
				} else if (flowType.equals(FlowType.ENTER)) {
					state = parser.readValueAs(MethodState.class);
				} else {
					state = parser.readValueAs(ObjectState.class);
				}
			}
		}

		CallStateImpl callState = new CallStateImpl(time, callStateType, flowType, objectId, objectState, state);

		// Duration is not a constructor argument, and when the key is absent the setter is
		// skipped.
		JsonNode durationNode = node.get("duration");
		if (durationNode != null) {
			callState.setDuration(durationNode.asLong());
		}
		return callState;
	}
}
