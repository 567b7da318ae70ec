package com.welderen.apm.agent.describe.object;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.fieldcapture.FieldDescriptorCollector;
import com.welderen.apm.agent.fieldcapture.ObjectDescriptorFactories;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains methods for describing objects - providing name, type, and other fields and their values.
 */
public class ObjectDescriber {
  private final FieldCollector fieldCollector;
  private final ObjectDescriptorFactories fieldDescriptorFactory;

  public ObjectDescriber(FieldCollector fieldCollector, ObjectDescriptorFactories fieldDescriptorFactory) {
    this.fieldCollector = fieldCollector;
    this.fieldDescriptorFactory = fieldDescriptorFactory;
  }

  /**
   * Starts at depth 1. The top object's complex fields are described one level down. Below that,
   * complex fields are only hashed, so at most two levels are walked.
   */
  public List<NamedObjectDescriptor> describe(Object target) {
    return describeDepth(target, 1); // NOSONAR
  }

  private List<NamedObjectDescriptor> describeDepth(Object target, int depth) {
    // Describe until the defined depth.
    if (target == null) {
      return null;
    }

    List<NamedObjectDescriptor> fieldsDescriptors = new ArrayList<>();
    // A simple value becomes a single descriptor with no name.
    if (ReflectionUtils.isSimpleType(target)) { // If the argument is a simple type - String, Integer, etc. - just record the value.
      fieldsDescriptors.add(new NamedObjectDescriptor(null, target.getClass().getCanonicalName(),
          null, target.toString()));
    } else {
      // Get the declared fields of the object and their values and classify them into groups.
      FieldGroups fieldGroups = fieldCollector.collectFields(target);

      fieldsDescriptors.addAll(ReflectionUtils.describeFields(fieldGroups.getPrimitiveFields(),
          fieldDescriptorFactory.getToStringDescriptor(), target));
      if (depth > 0) { // Describe each complex field together with its own fields, one level deeper.
        FieldDescriptorCollector collectionFieldDescriber = fieldDescriptorFactory.getListDescriptor();
        Map<Field, Object> fieldValues = ReflectionUtils.getFieldValues(fieldGroups.getComplexFields(), target);
        // Each complex field value is described at depth 0 and wrapped by the list descriptor.
        fieldValues.forEach((field, obj) -> fieldsDescriptors.add(collectionFieldDescriber.collect(field, obj, describeDepth(obj, depth - 1)))); // NOSONAR

      } else { // Describe each complex field without recursively going deeper.
        fieldsDescriptors.addAll(ReflectionUtils.describeFields(fieldGroups.getComplexFields(), fieldDescriptorFactory.getHashDescriptor(), target));
      }
    }
    return fieldsDescriptors;
  }
}
