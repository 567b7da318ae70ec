/*
 * Records a method's or constructor's arguments into an ArgumentsState, adding one
 * NamedObjectDescriptor per declared parameter in declaration order. Strings and boxed values are
 * stored as their toString text. Other objects are expanded through the injected ObjectDescriber
 * and tagged with an ObjectInspector hash.
 */
package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.configuration.model.CaptureMode;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.describe.object.ObjectDescriber;
import com.welderen.apm.agent.describe.object.ReflectionUtils;
import com.welderen.apm.agent.callhierarchy.callstate.state.ArgumentsState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

import java.lang.reflect.Executable;
import java.lang.reflect.Parameter;

public abstract class AbstractExecutableDescriber {
  private final ObjectDescriber objectDescriber;

  public AbstractExecutableDescriber(ObjectDescriber objectDescriber) {
    this.objectDescriber = objectDescriber;
  }

  /**
   * Appends the argument names, types, values to the executable state.
   */
  protected void describeArguments(CaptureMode captureMode, Executable executable,
                                   Object[] arguments, ArgumentsState argumentsState) {
    // A call with no arguments adds nothing, not even parameter names or types.
    if (arguments == null || arguments.length == 0) {
      return;
    }
    Parameter[] parameters = executable.getParameters();
    for (int i = 0; i < parameters.length; i++) {
      // A parameter name is only present when the class file carries parameter metadata; otherwise
      // an empty string is recorded.
      String name = parameters[i].isNamePresent() ? parameters[i].getName() : "";
      String type = parameters[i].getType().getCanonicalName();
      Object value = null;
      String hash = null;

      // Outside NORMAL mode, or for a null argument, the descriptor keeps the name and type, but
      // the hash and the value both stay null.
      if (CaptureMode.NORMAL.equals(captureMode) && arguments[i] != null) {
        if (ReflectionUtils.isSimpleType(arguments[i])) {
          value = arguments[i].toString();
        } else {
          value = objectDescriber.describe(arguments[i]);
          hash = ObjectInspector.inspect(arguments[i]);
        }
      }
      argumentsState.addArgument(new NamedObjectDescriptor(name, type, hash, value));
    }
  }
}
