/*
 * Entry logic shared by the static advice classes. With no receiver, the declaring class name is
 * used as the object name and the object state is null.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.introspect.SourceLines;
import com.welderen.apm.agent.transport.CallHierarchyIds;

import java.lang.reflect.Method;

public class StaticMethodEnterHelper extends AdviceRegistry {

    public static AdviceState enterStatic(final Method method,
                                          final Object[] args) {


        getExitConditions().checkTime();

        final MethodState methodState = getDescriberRegistry().getMethodDescriber().describe(getSettings().getParameterDetailLevel(), method, args);
        methodState.setSourceLine(SourceLines.currentLine());
        final String declaringClass = ObjectInspector.nameOf(method.getDeclaringClass());
        final CallState callState = getStateCreator().enter(declaringClass, null, methodState);
        final int methodHash = callState.hashCode();


        getCallStack().record(CallHierarchyIds.current(), methodHash, callState);

        // The method is kept in the AdviceState because the static exits read its declaring class.
        // The call state hash is the key that their exit record reuses.
        return new AdviceState(methodHash, method);
    }


}
