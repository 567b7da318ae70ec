/*
 * Turns a constructor call into a ConstructorState, then reuses the inherited argument walk, so
 * constructor and method arguments follow the same capture rules.
 */
package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.configuration.model.CaptureMode;
import com.welderen.apm.agent.describe.object.ObjectDescriber;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.introspect.ObjectInspector;

import java.lang.reflect.Constructor;

public class ConstructorDescriber extends AbstractExecutableDescriber {
  public ConstructorDescriber(ObjectDescriber objectDescriber) {
    super(objectDescriber);
  }

  /**
   * The state holds only the declaring class name, plus arguments unless the mode is NONE.
   */
  public ConstructorState describe(CaptureMode captureMode, Constructor<?> constructor, Object[] arguments) {
    ConstructorState constructorState = new ConstructorState(ObjectInspector.typeNameOf(constructor.getDeclaringClass()));
    if (!CaptureMode.NONE.equals(captureMode)) {
      // The state itself is passed as the ArgumentsState, so arguments are appended onto the
      // returned object; outside NORMAL mode only names and types are added.
      describeArguments(captureMode, constructor, arguments, constructorState);
    }
    return constructorState;
  }
}
