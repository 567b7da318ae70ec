/*
 * Advice for instance methods that return nothing: enter logs and hands the receiver, method and
 * arguments to AdviceHelper.enterInstance, and the AdviceState it returns reaches exit through
 * @Advice.Enter, which logs and passes it to AdviceHelper.exitVoidInstance with the receiver and
 * any thrown exception.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.lang.reflect.Method;

import net.bytebuddy.asm.Advice;

public class VoidMethodAdvice extends AdviceRegistry {
    public static final AppLogger log = LoggerFactory.getLogger(VoidMethodAdvice.class);

    @Advice.OnMethodEnter
    public static AdviceState enter(@Advice.This final Object obj,
                                   @Advice.Origin final Method method,
                                   @Advice.AllArguments final Object[] args) {
        log.debug("Entering {}", method != null ? method.toString() : "");
        return AdviceHelper.enterInstance(obj, method, args);
    }


    /**
     * With onThrowable, exit also runs when the method throws, so every recorded entry gets an
     * exit record.
     */
    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.Enter final AdviceState adviceState,
                            @Advice.This final Object obj,
                            @Advice.Thrown final Throwable e) {
        // An AdviceState can carry a null method, so the logged string is guarded.
        log.debug("Exiting {}", adviceState.getMethod() != null ? adviceState.getMethod().toString() : "");
        AdviceHelper.exitVoidInstance(adviceState, obj, e);
    }
}
