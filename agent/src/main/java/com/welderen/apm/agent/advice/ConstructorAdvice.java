/*
 * ByteBuddy advice around constructors. enter describes the constructor and its arguments, records
 * a construct call state under the current call hierarchy and passes its hash on. exit runs after
 * the constructor has finished and records the created object under that same hash. ByteBuddy
 * binds the AdviceState returned by enter to the @Advice.Enter parameter of exit.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;
import com.welderen.apm.agent.transport.CallHierarchyIds;

import java.lang.reflect.Constructor;

import net.bytebuddy.asm.Advice;

public class ConstructorAdvice extends AdviceRegistry {
    public static final AppLogger log = LoggerFactory.getLogger(ConstructorAdvice.class);

    @Advice.OnMethodEnter()
    public static AdviceState enter(@Advice.Origin final Constructor<?> constructor,
                                  @Advice.AllArguments final Object[] args) {

        getExitConditions().checkTime();


        log.debug("Entering {}", constructor.toString());


        final ConstructorState constructorState = getDescriberRegistry().getConstructorDescriber().describe(getSettings().getParameterDetailLevel(),
                                                                                                            constructor,
                                                                                                            args);
        final CallState callState = getStateCreator().construct(constructorState);
        final int methodId = callState.hashCode();

        // Record the constructor call state under the current call hierarchy

        getCallStack().record(CallHierarchyIds.current(), methodId, callState);


        // Pass along the call state hash to method exit
        return new AdviceState(methodId);
    }

    /**
     * Without onThrowable, this exit runs only when the constructor completes normally, so a
     * constructor that throws leaves just the entry record.
     */
    @Advice.OnMethodExit()
    public static void exit(@Advice.Enter final AdviceState adviceState,
                            @Advice.This final Object obj) {

        // The state from enter holds no Method, so getMethod is null here and in the log line
        // below, which then prints an empty string.
        getExitConditions().checkMethodAndException(adviceState.getMethod(), null);


        log.debug("Exiting {}", adviceState.getMethod() != null ? adviceState.getMethod().toString() : "");

        if (obj == null) {
            throw new IllegalStateException("Expect object not be null");
        }
        final String callHierarchyId = CallHierarchyIds.current();
        final int methodId = adviceState.getHash();
        final String createdObjectName = ObjectInspector.nameOf(obj);


        if (getSettings().isDetailedExitEnabled()) {
            final ObjectState returnState = getDescriberRegistry().getObjectStateBuilder().describe(getSettings().getObjectStateDetailLevel(), obj);
            final CallState callState = getStateCreator().constructed(createdObjectName, returnState);
            // Duration is in milliseconds, from the AdviceState created at entry to after the new
            // object was described.
            callState.setDuration(System.currentTimeMillis() - adviceState.getStartTime());
            getCallStack().record(callHierarchyId, methodId, callState);
        } else {
            getCallStack().record(callHierarchyId, methodId);
        }
    }

}
