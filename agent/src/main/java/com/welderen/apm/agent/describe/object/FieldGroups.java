package com.welderen.apm.agent.describe.object;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple POJO class to hold the fields we collect during the reflection process.
 */
public class FieldGroups {
  /**
   * The lists are returned directly, not copied, so callers can change them.
   */
  private final List<Field> primitiveFields = new ArrayList<>();
  private final List<Field> complexFields = new ArrayList<>();

  public void addPrimitiveField(Field field) {
    primitiveFields.add(field);
  }

  public void addComplexField(Field field) {
    complexFields.add(field);
  }

  public List<Field> getPrimitiveFields() {
    return primitiveFields;
  }

  public List<Field> getComplexFields() {
    return complexFields;
  }
}
