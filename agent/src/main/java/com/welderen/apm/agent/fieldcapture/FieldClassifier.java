/*
 * Sorts reflected fields into three kinds: skipped, a simple value, or a nested object. Checks go
 * by the field's declared type, not its runtime value, so a field declared Object that holds an
 * Integer is COMPLEX.
 */
package com.welderen.apm.agent.fieldcapture;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Predicate;

public class FieldClassifier {
	public FieldKind classify(final Field field) {
		final Predicate<Field> ignored = FieldPredicates.synthetic
				.or(FieldPredicates.staticFinal);
		// The ignore test runs first, so a static final String is IGNORED. A static field that is
		// not final still classifies by type, so static int counter is PRIMITIVE.
		if (ignored.test(field)) return FieldKind.IGNORED;

		final Predicate<Field> primitive = FieldPredicates.primitiveType
				.or(FieldPredicates.wrapperType.or(FieldPredicates.stringType));
		if (primitive.test(field)) return FieldKind.PRIMITIVE;

		return FieldKind.COMPLEX;
	}

	public enum FieldKind {
		IGNORED, PRIMITIVE, COMPLEX;
	}

	static class FieldPredicates {
		static final Predicate<Field> stringType = field -> field.getType().equals(String.class);
		static final Predicate<Field> primitiveType = field -> field.getType().isPrimitive();
		static final Predicate<Field> synthetic = Field::isSynthetic;
		static final Predicate<Field> staticFinal = field ->
				Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers());

		static final Predicate<Field> wrapperType = field ->
				new HashSet<>(Arrays.asList(new Class[]{Boolean.class, Character.class, Byte.class, Short.class,
						Integer.class, Long.class, Float.class, Double.class, Void.class}))
						.contains(field.getType());
	}
}
