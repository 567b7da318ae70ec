/*
 * Holds three shared, stateless descriptor builders and returns the same instances on every call.
 * Each names the descriptor after the field and its declared type's canonical name. They differ in
 * what they record as the value: toString text, an identity, or a supplied list.
 */
package com.welderen.apm.agent.fieldcapture;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.introspect.ObjectInspector;

public class ObjectDescriptorFactories {
	private final static FieldValueDescriber toStringDescriptor = (field, value) -> new NamedObjectDescriptor(field.getName(), field.getType().getCanonicalName(),
			ObjectInspector.hashOf(value), value != null ? value.toString() : null);

	private final static FieldValueDescriber hashDescriptor = (field, value) -> new NamedObjectDescriptor(field.getName(), field.getType().getCanonicalName(),
			ObjectInspector.hashOf(value), ObjectInspector.identityOf(value));

	/**
	 * Here the identity goes into the hash slot and the collected list becomes the value.
	 */
	private final static FieldDescriptorCollector listDescriptor = (field, value, descriptors) -> new NamedObjectDescriptor(field.getName(), field.getType().getCanonicalName(),
			ObjectInspector.identityOf(value), descriptors);

	public FieldValueDescriber getToStringDescriptor() {
		return toStringDescriptor;
	}

	public FieldValueDescriber getHashDescriptor() {
		return hashDescriptor;
	}

	public FieldDescriptorCollector getListDescriptor() {
		return listDescriptor;
	}
}
