/*
 * Mutable-duration implementation of CallState. Its public constructor stamps the current time,
 * and a second constructor takes an explicit time so that a recorded event can be rebuilt with its
 * original timestamp.
 */
package com.welderen.apm.agent.callhierarchy.callstate;

import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.State;

public class CallStateImpl implements CallState {

    private final long time;
    /**
     * Stays null until setDuration is called, which toString and the deserializer both rely on to
     * tell a missing duration from zero.
     */
    private Long duration;
    private final CallStateType callStateType;
    private final FlowType flowType;
    private final String objectId;
    private final ObjectState objectState;
    /**
     * Holds the flow-specific payload: a constructor or method state on entry, a result on exit, a
     * throwable on exception, or null.
     */
    private final State state;

    /**
     * Used for live events; delegates so that all fields are set in one place.
     */
    public CallStateImpl(CallStateType callStateType, FlowType flowType, String objectId, ObjectState objectState, State state) {
        this(System.currentTimeMillis(), callStateType, flowType, objectId, objectState, state);
    }

    /**
     * Used when rebuilding a state from JSON so the stored time is kept rather than replaced with
     * now.
     */
    public CallStateImpl(long time, CallStateType callStateType, FlowType flowType, String objectId, ObjectState objectState, State state) {
        this.time = time;
        this.callStateType = callStateType;
        this.flowType = flowType;
        this.objectId = objectId;
        this.objectState = objectState;
        this.state = state;
    }

    @Override
    public final long getTime() {
        return time;
    }

    @Override
    public Long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public CallStateType getCallStateType() {
        return callStateType;
    }

    @Override
    public FlowType getFlowType() {
        return flowType;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public final ObjectState getObjectState() {
        return objectState;
    }

    @Override
    public final State getState() {
        return state;
    }

    /**
     * Plain text of the flow, the type, the object and the duration when one was recorded.
     */
    @Override
    public String toString() {
        // With flow ENTER, type METHOD, object id "o1" and duration 12, this gives "ENTER METHOD
        // o1 12 ms"; without a duration it gives "ENTER METHOD o1".
        return flowType + " " + callStateType + " " + objectId + (duration == null ? "" : " " + duration + " ms");
    }
}
