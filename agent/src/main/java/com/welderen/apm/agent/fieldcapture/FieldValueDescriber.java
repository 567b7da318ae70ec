/*
 * Turns a field and one object into a single named descriptor; each implementation decides what to
 * record.
 */
package com.welderen.apm.agent.fieldcapture;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

import java.lang.reflect.Field;

@FunctionalInterface
public interface FieldValueDescriber {
	NamedObjectDescriptor describe(final Field field, final Object source);

}
