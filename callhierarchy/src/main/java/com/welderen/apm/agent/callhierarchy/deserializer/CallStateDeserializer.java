/*
 * Rebuilds one CallStateImpl from JSON. It reads the required time and enum names, the optional
 * object id and object state, chooses the class for the generic state from the call type and flow,
 * and sets the duration only if present, so the shape matches what CallStateCreator builds for
 * each case.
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

    public CallState deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode node = codec.readTree(jsonParser);

        // These three keys are required; an unknown enum name makes valueOf throw
        // IllegalArgumentException.
        final long time = node.get("time").asLong();
        final CallStateType callStateType = CallStateType.valueOf(node.get("callStateType").asText());
        final FlowType flowType = FlowType.valueOf(node.get("flowType").asText());
        // A constructor's entry has no object id yet.
        final String objectId = node.path("objectId").asText(null);

        ObjectState objectState = null;
        final JsonNode objectStateNode = node.get("objectState");
        if (objectStateNode != null) {
            // Try-with-resources closes each sub-parser made from the tree node.
            try (final JsonParser parser = objectStateNode.traverse(codec)) {
                objectState = parser.readValueAs(ObjectState.class);
            }
        }

        // The class is chosen as CallStateCreator assigns it: CONSTRUCTOR gives ConstructorState,
        // METHOD with EXCEPTION gives ThrowableState, METHOD with ENTER gives MethodState, and
        // METHOD with EXIT gives ObjectState for the result. For example, METHOD with EXIT reads
        // the state as ObjectState.
        State state = null;
        final JsonNode genericStateNode = node.get("state");
        if (genericStateNode != null) {
            try (final JsonParser parser = genericStateNode.traverse(codec)) {
                if (CallStateType.CONSTRUCTOR.equals(callStateType)) {
                    state = parser.readValueAs(ConstructorState.class);
                } else {
                    if (flowType.equals(FlowType.EXCEPTION)) {
                        state = parser.readValueAs(ThrowableState.class);
                    } else {
                        if (flowType.equals(FlowType.ENTER)) {
                            state = parser.readValueAs(MethodState.class);
                        } else {
                            state = parser.readValueAs(ObjectState.class);
                        }
                    }
                }
            }
        }

        // Uses the explicit-time constructor so the stored timestamp survives instead of the
        // current time.
        final CallStateImpl callState = new CallStateImpl(time, callStateType, flowType, objectId, objectState, state);

        // Without a duration key the field stays null, matching a state that never had one set.
        final JsonNode durationNode = node.get("duration");
        if (durationNode != null) {
            callState.setDuration(durationNode.asLong());
        }

        return callState;
    }

}
