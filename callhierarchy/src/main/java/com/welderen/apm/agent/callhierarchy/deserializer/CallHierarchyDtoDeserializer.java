/*
 * Rebuilds a CallHierarchyDto from JSON by reading the tree, setting the scalar fields and then
 * handing the call-state array to the codec, so that each element goes through the CallState
 * deserializer.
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

    public CallHierarchyDto deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec codec = jsonParser.getCodec();
        final JsonNode node = codec.readTree(jsonParser);

        final CallHierarchyDto callHierarchy = new CallHierarchyDto();
        // time, applicationName, threadName and callHierarchyId are required: a missing key makes
        // node.get return null and this throws a NullPointerException.
        callHierarchy.setTime(node.get("time").asLong());
        callHierarchy.setApplicationName(node.get("applicationName").asText());
        callHierarchy.setThreadName(node.get("threadName").asText());
        callHierarchy.setCallHierarchyId(node.get("callHierarchyId").asInt());

        // The call states are optional; when the key is missing the DTO's list is left as the DTO
        // sets it.
        JsonNode callStates = node.get("callStates");
        if (callStates != null) {
            // The nested parser uses the same codec, so the deserializers registered in the same
            // module apply to each element.
            List<CallState> callStateList = callStates.traverse(codec).readValueAs(new TypeReference<List<CallState>>(){});
            callHierarchy.setCallStates(callStateList);
        }

        return callHierarchy;
    }
}
