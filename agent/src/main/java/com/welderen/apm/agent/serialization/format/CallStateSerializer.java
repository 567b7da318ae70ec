/*
 * Turns a single call state into its text form.
 */
package com.welderen.apm.agent.serialization.format;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;

public interface CallStateSerializer {
    String serialize(CallState state);
}
