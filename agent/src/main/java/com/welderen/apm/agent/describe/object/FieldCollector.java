package com.welderen.apm.agent.describe.object;

import com.welderen.apm.agent.fieldcapture.FieldClassifier;

import java.lang.reflect.Field;

/**
 * Responsible for grouping object fields by their classification (primitive, complex) during the reflection process.
 */
public class FieldCollector {
  private final FieldClassifier fieldKindClassifier;

  public FieldCollector(FieldClassifier fieldKindClassifier) {
    this.fieldKindClassifier = fieldKindClassifier;
  }

  /**
   * Collects class fields for reflection purposes, classifying each field.
   * Iterates the whole inheritance tree as well.
   */
  public FieldGroups collectFields(Object target) {
    FieldGroups fieldGroups = new FieldGroups();
    if (target == null) { // Return empty field groups
      return fieldGroups;
    }

    collectFieldsRecursive(fieldGroups, target.getClass());
    return fieldGroups;
  }

  /**
   * Subclass fields are added before superclass fields. Fields declared on Object are never
   * collected. getDeclaredFields also returns static and private fields, so the classifier decides
   * which to keep.
   */
  private void collectFieldsRecursive(FieldGroups fieldGroups, Class<?> currentClass) {
    if (currentClass.equals(Object.class)) {
      return;
    }

    Field[] declaredFields = currentClass.getDeclaredFields();
    for (Field field : declaredFields) {
      switch (fieldKindClassifier.classify(field)) {
        case PRIMITIVE -> {
          fieldGroups.addPrimitiveField(field);
        }
        case COMPLEX -> {
          fieldGroups.addComplexField(field);
        }
        // Fields classified as anything else are left out of both groups.
        default -> { // Other classifications are skipped
        }
      }
    }

    // Inheritance.
    if (!currentClass.getSuperclass().equals(Object.class)) {
      collectFieldsRecursive(fieldGroups, currentClass.getSuperclass());
    }
  }

}
