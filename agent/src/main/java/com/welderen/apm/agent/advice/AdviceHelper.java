/*
 * Shared entry and exit logic for instance-method advice. enterInstance describes the receiver and
 * arguments, records a call state under the current call hierarchy and returns an AdviceState.
 * exitInstance or exitVoidInstance later takes that AdviceState back to record the matching exit.
 * The hash of the entry call state is the key that ties an exit record to its entry, so each exit
 * must be given the AdviceState that its own enter returned. Detail levels and describers come
 * from the settings and registries inherited from AdviceRegistry.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.describe.object.ObjectStateBuilder;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.introspect.SourceLines;
import com.welderen.apm.agent.transport.CallHierarchyIds;

import java.lang.reflect.Method;

public class AdviceHelper extends AdviceRegistry {

    public static AdviceState enterInstance(final Object obj,
                                            final Method method,
                                            final Object[] args) {


        getExitConditions().checkTime();

        final ObjectState objState = getDescriberRegistry().getObjectStateBuilder().describe(getSettings().getObjectStateDetailLevel(), obj);
        final MethodState methodState = getDescriberRegistry().getMethodDescriber().describe(getSettings().getParameterDetailLevel(), method, args);
        methodState.setSourceLine(SourceLines.currentLine());
        final String objectName = ObjectInspector.nameOf(obj);
        final CallState callState = getStateCreator().enter(objectName, objState, methodState);
        // The call state's hashCode becomes the id that both exit variants read back through
        // AdviceState.getHash, so entry and exit are recorded under the same key.
        final int methodHash = callState.hashCode();


        getCallStack().record(CallHierarchyIds.current(), methodHash, callState);

        // The AdviceState is created last, so its start time leaves out the time spent describing
        // the receiver and arguments above.
        return new AdviceState(methodHash, method);
    }


    public static void exitInstance(final AdviceState adviceState,
                                    final Object obj,
                                    final Object result,
                                    final Throwable thrown) {

        // Called before the null check below, so it sees every exit.
        getExitConditions().checkMethodAndException(adviceState.getMethod(), thrown);
        // Instance advice; a null receiver is rejected. A null result is an ordinary return.
        if (obj == null) {
            throw new IllegalStateException("Expect object not be null");
        }


        final String callHierarchyId = CallHierarchyIds.current();
        final int methodHash = adviceState.getHash();
        final String objectName = ObjectInspector.nameOf(obj);


        // There are three exit shapes. A throwable is recorded with its description. Otherwise,
        // with detailed exit enabled, the receiver state, result and duration are recorded.
        // Otherwise only the id is recorded against the hierarchy.
        if (thrown != null) {

            final ThrowableState exState = getDescriberRegistry().getThrowableDescriber().describe(thrown);
            final CallState callState = getStateCreator().exit(objectName, exState);
            getCallStack().record(CallHierarchyIds.current(), methodHash, callState);

        } else if (getSettings().isDetailedExitEnabled()) {
            final ObjectStateBuilder objectStateBuilder = getDescriberRegistry().getObjectStateBuilder();
            final ObjectState objState = objectStateBuilder.describe(getSettings().getObjectStateDetailLevel(), obj);
            // The result uses its own detail level, separate from the receiver's, and a null
            // result from an ordinary return is passed to describe as it is.
            final ObjectState returnState = objectStateBuilder.describe(getSettings().getResultDetailLevel(), result);
            final CallState callState = getStateCreator().exit(objectName, objState, returnState);
            // Duration is in milliseconds, from the AdviceState creation at entry to this point,
            // so it includes the exit-time describing above; for example, start 1000 and now 1250
            // gives 250.
            callState.setDuration(System.currentTimeMillis() - adviceState.getStartTime());
            getCallStack().record(callHierarchyId, methodHash, callState);

        } else {
            getCallStack().record(callHierarchyId, methodHash);
        }


    }


    /**
     * Works like exitInstance for methods with no return value, except that the detailed branch
     * records only the receiver state and duration.
     */
    public static void exitVoidInstance(final AdviceState adviceState,
                                        final Object obj,
                                        final Throwable thrown) {

        getExitConditions().checkMethodAndException(adviceState.getMethod(), thrown);
        if (obj == null) {
            throw new IllegalStateException("Expect object not be null");
        }

        final String callHierarchyId = CallHierarchyIds.current();
        final int methodHash = adviceState.getHash();
        final String objectName = ObjectInspector.nameOf(obj);

        if (thrown != null) {
            final ThrowableState exState = getDescriberRegistry().getThrowableDescriber().describe(thrown);
            final CallState callState = getStateCreator().exit(objectName, exState);
            getCallStack().record(CallHierarchyIds.current(), methodHash, callState);

        } else if (getSettings().isDetailedExitEnabled()) {

            final ObjectState objState = getDescriberRegistry().getObjectStateBuilder().describe(getSettings().getObjectStateDetailLevel(), obj);
            final CallState callState = getStateCreator().exit(objectName, objState);
            callState.setDuration(System.currentTimeMillis() - adviceState.getStartTime());
            getCallStack().record(callHierarchyId, methodHash, callState);
        } else {
            getCallStack().record(callHierarchyId, methodHash);
        }


    }


}
