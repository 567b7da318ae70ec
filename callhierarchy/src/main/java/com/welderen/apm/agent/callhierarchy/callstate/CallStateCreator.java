/*
 * Builds each kind of call state with the current time. Method entries, normal exits and exception
 * exits are typed METHOD, constructor entries and completions CONSTRUCTOR, and the flow type and
 * the kind of State attached are chosen by which method is called.
 */
package com.welderen.apm.agent.callhierarchy.callstate;

import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;

public class CallStateCreator {

    public CallState enter(String objectId, ObjectState objectState, MethodState methodState) {
        return new CallStateImpl(CallStateType.METHOD, FlowType.ENTER, objectId, objectState, methodState);
    }

    public CallState construct(ConstructorState constructorState) {
        // A constructor entry has no object yet, so the object id and object state are null and
        // the constructor state carries the class and arguments.
        return new CallStateImpl(CallStateType.CONSTRUCTOR, FlowType.ENTER, null, null, constructorState);
    }

    public CallState exit(String objectId, ObjectState objectState) {
        // An exit without a result stores null as its state.
        return exit(objectId, objectState, null);
    }

    /**
     * The result, if any, is kept as the generic state, which is why exit states are read back as
     * ObjectState.
     */
    public CallState exit(String objectId, ObjectState objectState, ObjectState resultState) {
        return new CallStateImpl(CallStateType.METHOD, FlowType.EXIT, objectId, objectState, resultState);
    }

    public CallState constructed(String objectId, ObjectState objectState) {
        // A finished construction carries the new object's id and state but no generic state.
        return new CallStateImpl(CallStateType.CONSTRUCTOR, FlowType.EXIT, objectId, objectState, null);
    }

    /**
     * An exception exit keeps only the throwable as state; the object state is null.
     */
    public CallState exit(String objectId, ThrowableState throwableState) {
        return new CallStateImpl(CallStateType.METHOD, FlowType.EXCEPTION, objectId, null, throwableState);
    }
}
