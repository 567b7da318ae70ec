/*
 * Reflection helpers shared by the describers. One tests whether a value is recorded directly as
 * text; the others read field values from an instance and turn each value into a descriptor. Field
 * read failures are logged and dropped rather than thrown.
 */
package com.welderen.apm.agent.describe.object;

import com.welderen.apm.agent.fieldcapture.FieldValueDescriber;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities to ease usage of reflection in the project.
 */
public final class ReflectionUtils {
  private static final AppLogger logger = LoggerFactory.getLogger(ReflectionUtils.class);
  /**
   * Matched against the exact runtime class, so a boxed primitive or a String qualifies, while any
   * other type, including arrays, does not.
   */
  private static final List<Class<?>> simpleTypes = Arrays.asList(
          Boolean.class,
          Character.class,
          String.class,
          Byte.class,
          Short.class,
          Integer.class,
          Long.class,
          Float.class,
          Double.class
  );

  private ReflectionUtils() {
  }

  /**
   * Calls getClass on the argument, so callers must rule out null first, as the describers do.
   */
  public static boolean isSimpleType(Object object) {
    return simpleTypes.contains(object.getClass());
  }

  static Map<Field, Object> getFieldValues(List<Field> fields, Object target) {
    HashMap<Field, Object> fieldValues = new HashMap<>();
    fields.forEach(field -> {
      try {
        field.setAccessible(true);
        // A field that cannot be opened or read is left out of the map, so the result may hold
        // fewer entries than there are fields. Because the result is a HashMap, the entries also
        // do not follow declaration order.
        fieldValues.put(field, field.get(target));
      } catch (IllegalAccessException | InaccessibleObjectException e) {
        logger.error("Could not access field '{}' of class '{}' with message '{}'", field.getName(), target.getClass(), e.getMessage());
      }
    });
    return fieldValues;
  }

  static List<NamedObjectDescriptor> describeFields(List<Field> fields, FieldValueDescriber fieldDescriber, Object target) {
    ArrayList<NamedObjectDescriptor> fieldDescriptors = new ArrayList<>();
    Map<Field, Object> fieldValues = getFieldValues(fields, target);
    fieldValues.forEach((field, obj) -> fieldDescriptors.add(fieldDescriber.describe(field, obj)));

    return fieldDescriptors;
  }
}
