/*
 * Wires the describers together and hands out shared instances. The static initializer builds one
 * ObjectDescriber from a field collector and descriptor factories, and gives it to the object
 * state builder and both executable describers, so objects and arguments are walked by the same
 * field rules. The getters only return static fields, so separate registries never differ.
 */
package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.describe.object.FieldCollector;
import com.welderen.apm.agent.describe.object.ObjectDescriber;
import com.welderen.apm.agent.describe.object.ObjectStateBuilder;
import com.welderen.apm.agent.fieldcapture.FieldClassifier;
import com.welderen.apm.agent.fieldcapture.ObjectDescriptorFactories;

public class DescriberRegistry {
    /**
     * Static, so every registry instance hands out the same describers, built once at class
     * initialization.
     */
    private static final ObjectStateBuilder objectStateBuilder;
    private static final MethodDescriber methodDescriber;
    private static final ConstructorDescriber constructorDescriber;
    private static final ThrowableDescriber throwableDescriber;

    static {
        // One ObjectDescriber is shared by the state builder and the executable describers.
        ObjectDescriber objectDescriber = new ObjectDescriber(
                new FieldCollector(new FieldClassifier()),
                new ObjectDescriptorFactories());
        objectStateBuilder = new ObjectStateBuilder(objectDescriber);
        methodDescriber = new MethodDescriber(objectDescriber);
        constructorDescriber = new ConstructorDescriber(objectDescriber);
        // Needs no ObjectDescriber, since it records only the type name, message and stack trace.
        throwableDescriber = new ThrowableDescriber();
    }

    /**
     * Returns the shared static builder, so callers of any registry instance use the same object.
     */
    public ObjectStateBuilder getObjectStateBuilder() {
        return objectStateBuilder;
    }

    public MethodDescriber getMethodDescriber() {
        return methodDescriber;
    }

    public ConstructorDescriber getConstructorDescriber() {
        return constructorDescriber;
    }

    public ThrowableDescriber getThrowableDescriber() {
        return throwableDescriber;
    }
}
