/*
 * ByteBuddy advice for instance methods that return a value. Both hooks log and then delegate to
 * AdviceHelper, which does the describing and recording.
 */
package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.lang.reflect.Method;

import net.bytebuddy.asm.Advice;

public class ReturningMethodAdvice extends AdviceRegistry {
    public static final AppLogger log = LoggerFactory.getLogger(ReturningMethodAdvice.class);

    @Advice.OnMethodEnter
    public static AdviceState enter(@Advice.This final Object obj,
                                   @Advice.Origin final Method method,
                                   @Advice.AllArguments final Object[] args) {
        log.debug("Entering {}", method != null ? method.toString() : "");
        return AdviceHelper.enterInstance(obj, method, args);

    }


    /**
     * onThrowable makes this run on exceptional exits too. In that case thrown is non-null, result
     * holds the default value, and exitInstance records the throwable instead.
     */
    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.Enter final AdviceState adviceState,
                            @Advice.This final Object obj,
                            @Advice.Return final Object result,
                            @Advice.Thrown final Throwable thrown) {
        log.debug("Exiting {}", adviceState.getMethod() != null ? adviceState.getMethod().toString() : "");
        AdviceHelper.exitInstance(adviceState, obj, result, thrown);

    }
}
