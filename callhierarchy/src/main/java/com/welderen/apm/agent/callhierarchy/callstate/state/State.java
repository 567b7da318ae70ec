package com.welderen.apm.agent.callhierarchy.callstate.state;

/**
 * Common marker type for the states attached to a call state.
 */
public interface State {
}
