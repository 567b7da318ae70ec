/*
 * Turns a method call into a MethodState naming the declaring type, method and return type, then
 * lets the inherited argument walk append arguments according to the capture mode.
 */
package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.configuration.model.CaptureMode;
import com.welderen.apm.agent.describe.object.ObjectDescriber;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.introspect.ObjectInspector;

import java.lang.reflect.Method;

public class MethodDescriber extends AbstractExecutableDescriber {
  public MethodDescriber(ObjectDescriber objectDescriber) {
    super(objectDescriber);
  }

  /**
   * The method's class, name and return type are always recorded. In NONE mode the arguments are
   * skipped.
   */
  public MethodState describe(CaptureMode captureMode, Method classMethod, Object[] arguments) {
    // The declaring type goes through typeNameOf, while the return type uses getCanonicalName,
    // which is null for local or anonymous classes.
    MethodState methodState = new MethodState(ObjectInspector.typeNameOf(classMethod.getDeclaringClass()),
        classMethod.getName(),
        classMethod.getReturnType().getCanonicalName());

    if (!CaptureMode.NONE.equals(captureMode)) {
      // Outside NORMAL mode only parameter names and types are added, and values stay null.
      describeArguments(captureMode, classMethod, arguments, methodState);
    }
    return methodState;
  }
}
