/*
 * Turns a live object into an ObjectState according to the capture mode. The result is either
 * nothing, a type-and-identity indication, or a full field breakdown from ObjectDescriber. Both
 * non-null paths go through createObjectState, so type naming and inspection are the same in every
 * mode.
 */
package com.welderen.apm.agent.describe.object;

import com.welderen.apm.agent.configuration.model.CaptureMode;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.util.List;

/**
 * Builds objects states relying on their snapshots.
 */
public class ObjectStateBuilder {
  public static final AppLogger logger = LoggerFactory.getLogger(ObjectStateBuilder.class);
  private final ObjectDescriber objectDescriber;

  public ObjectStateBuilder(ObjectDescriber objectDescriber) {
    this.objectDescriber = objectDescriber;
  }

  /**
   * NONE or a null object gives null. INDICATION gives the type and inspection with no fields. Any
   * other mode walks the fields.
   */
  public ObjectState describe(CaptureMode captureMode, Object object) {
    if (CaptureMode.NONE.equals(captureMode) || object == null) {
      return null;
    }

    if (CaptureMode.INDICATION.equals(captureMode)) {
      return createObjectState(object, null);
    }

    // ObjectDescriber goes one level into complex fields; anything deeper is recorded only through
    // the hash descriptor.
    List<NamedObjectDescriptor> objectDescriptors = objectDescriber.describe(object);
    return createObjectState(object, objectDescriptors);
  }

  /**
   * For a Class instance, the recorded type is the canonical name of Class itself and no
   * inspection value is taken. Every other object gets its ObjectInspector type name and
   * inspection result.
   */
  private static ObjectState createObjectState(Object object, List<NamedObjectDescriptor> objectDescriptors) {
    if (object.getClass().equals(Class.class)) {
      return new ObjectState(
              object.getClass().getCanonicalName()
              , null
              , objectDescriptors);
    }
    return new ObjectState(
            ObjectInspector.typeNameOf(object.getClass())
            , ObjectInspector.inspect(object)
            , objectDescriptors);
  }
}
