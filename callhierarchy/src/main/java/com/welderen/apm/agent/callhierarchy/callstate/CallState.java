/*
 * Read-only view of one recorded call event, giving its time, kind, flow direction, object id and
 * attached states, plus a duration that can be set later.
 */
package com.welderen.apm.agent.callhierarchy.callstate;

import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.State;

public interface CallState {

    long getTime();

    /**
     * Boxed so that null can mean no duration was recorded.
     */
    Long getDuration();

    void setDuration(long duration);

    CallStateType getCallStateType();

    FlowType getFlowType();

    String getObjectId();

    State getState();

    ObjectState getObjectState();

}
