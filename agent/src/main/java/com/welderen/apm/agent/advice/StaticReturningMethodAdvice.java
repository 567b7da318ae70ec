/*
 * ByteBuddy advice for static methods that return a value. Enter delegates to
 * StaticMethodEnterHelper. Exit also runs on exceptions and records either a throwable
 * description, or the result state and duration when detailed exit is enabled, or otherwise only
 * the entry hash, always under the current call hierarchy.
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

public class StaticReturningMethodAdvice extends AdviceRegistry {
    public static final AppLogger log = LoggerFactory.getLogger(StaticReturningMethodAdvice.class);

    @Advice.OnMethodEnter
    public static AdviceState enter(@Advice.Origin final Method method,
                                   @Advice.AllArguments final Object[] args) {
        log.debug("Entering {}", method != null ? method.toString() : "");
        return StaticMethodEnterHelper.enterStatic(method, args);
    }

    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.Enter final AdviceState adviceState,
                            @Advice.Return final Object result,
                            @Advice.Thrown final Throwable thrown) {
        // Runs before logging, so every exit path, including thrown ones, passes through it.
        getExitConditions().checkMethodAndException(adviceState.getMethod(), thrown);
        log.debug("Exiting {}", adviceState.getMethod() != null ? adviceState.getMethod().toString() : "");
        final String callHierarchyId = CallHierarchyIds.current();
        final int methodId = adviceState.getHash();
        // getMethod is non-null here because enterStatic always stores the method it was given,
        // after already reading that method's declaring class.
        final String declaringClass = ObjectInspector.nameOf(adviceState.getMethod().getDeclaringClass());

        if (thrown != null) {

            final ThrowableState exState = getDescriberRegistry().getThrowableDescriber().describe(thrown);
            final CallState callState = getStateCreator().exit(declaringClass, exState);
            getCallStack().record(callHierarchyId, methodId, callState);

        } else if (getSettings().isDetailedExitEnabled()) {

            final ObjectState returnState = getDescriberRegistry().getObjectStateBuilder().describe(getSettings().getResultDetailLevel(), result);
            // The null object state reflects that a static call has no receiver, so only the
            // result, described at the result detail level, is recorded.
            final CallState callState = getStateCreator().exit(declaringClass, null, returnState);
            // Milliseconds since enterStatic built the AdviceState; for example, start 5000 and
            // now 5040 gives 40.
            callState.setDuration(System.currentTimeMillis() - adviceState.getStartTime());
            getCallStack().record(callHierarchyId, methodId, callState);
        } else {
            getCallStack().record(callHierarchyId, methodId);
        }
    }


}
