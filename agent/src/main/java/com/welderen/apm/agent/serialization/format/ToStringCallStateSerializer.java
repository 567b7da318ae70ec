/*
 * Uses the call state's own toString as its text.
 */
package com.welderen.apm.agent.serialization.format;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;

public class ToStringCallStateSerializer implements CallStateSerializer {

    @Override
    public String serialize(final CallState state) {
        // A null state throws NullPointerException.
        return state.toString();
    }
}
