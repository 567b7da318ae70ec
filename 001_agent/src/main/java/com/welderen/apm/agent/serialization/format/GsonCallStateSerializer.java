package com.welderen.apm.agent.serialization.format;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCallStateSerializer implements CallStateSerializer {
    /**
     * One shared instance serves all calls. Gson is thread-safe, so concurrent serialize calls may
     * use it.
     */
    private static final Gson gson = new GsonBuilder().create();

    @Override
    public String serialize(final CallState state) {
        return gson.toJson(state);
    }
}
