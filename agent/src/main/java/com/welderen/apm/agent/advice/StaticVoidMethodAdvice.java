/*
 * ByteBuddy advice for static methods without a return value, sharing its entry logic with
 * StaticMethodEnterHelper. Exit records the throwable description when one was thrown. Otherwise
 * it records either an exit state with duration or just the entry hash, depending on the
 * detailed-exit setting.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;
import com.welderen.apm.agent.transport.CallHierarchyIds;

import java.lang.reflect.Method;

import net.bytebuddy.asm.Advice;

public class StaticVoidMethodAdvice extends AdviceRegistry {
    public static final AppLogger log = LoggerFactory.getLogger(StaticVoidMethodAdvice.class);

    @Advice.OnMethodEnter
    public static AdviceState enter(@Advice.Origin final Method method,
                                   @Advice.AllArguments final Object[] args) {
        log.debug("Entering {}", method != null ? method.toString() : "");
        return StaticMethodEnterHelper.enterStatic(method, args);
    }

    /**
     * With onThrowable set, this runs on both normal and exceptional exits, and thrown is null on
     * a normal return.
     */
    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.Enter final AdviceState adviceState,
                            @Advice.Thrown final Throwable thrown) {
        getExitConditions().checkMethodAndException(adviceState.getMethod(), thrown);
        log.debug("Exiting {}", adviceState.getMethod() != null ? adviceState.getMethod().toString() : "");
        final String callHierarchyId = CallHierarchyIds.current();
        // getHash gives the call state hash from enter, so the exit is recorded under the same
        // key as its entry.
        final int methodId = adviceState.getHash();
        // The declaring class name matches the name that enterStatic recorded, so entry and exit
        // name the same class.
        final String declaringClass = ObjectInspector.nameOf(adviceState.getMethod().getDeclaringClass());

        if (thrown != null) {
            final ThrowableState exState = getDescriberRegistry().getThrowableDescriber().describe(thrown);
            final CallState callState = getStateCreator().exit(declaringClass, exState);
            getCallStack().record(callHierarchyId, methodId, callState);
        } else if (getSettings().isDetailedExitEnabled()) {
            // The cast selects the exit overload that takes an ObjectState rather than the
            // ThrowableState one used above; no receiver or result is described.
            final CallState callState = getStateCreator().exit(declaringClass, (ObjectState)null);
            // Duration is in milliseconds since entry; for example, start 200 and now 260 gives
            // 60.
            callState.setDuration(System.currentTimeMillis() - adviceState.getStartTime());
            getCallStack().record(callHierarchyId, methodId, callState);
        } else {
            getCallStack().record(callHierarchyId, methodId);
        }

    }

}
