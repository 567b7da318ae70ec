/*
 * Writes a call state as compact JSON.
 */
package com.welderen.apm.agent.serialization.format;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.serialization.GsonSerializer;

public class GsonCallStateSerializer implements CallStateSerializer {
    /**
     * One compact GsonSerializer is shared by every instance of this class.
     */
    private static final GsonSerializer gson = new GsonSerializer(false);

    @Override
    public String serialize(final CallState state) {
        return gson.toJson(state);
    }
}
