/*
 * Checks that ObjectInspector names objects using only the identity hash and the class.
 * Instrumented throws from toString, hashCode and equals, so any call to them fails the test.
 */
package com.welderen.apm.agent.introspect;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ObjectInspectorTest {

    /**
     * Stands for an instrumented object: its own methods must not be called by the agent.
     */
    static class Instrumented {
        @Override
        public String toString() {
            throw new AssertionError("toString called");
        }

        @Override
        public int hashCode() {
            throw new AssertionError("hashCode called");
        }

        @Override
        public boolean equals(Object other) {
            throw new AssertionError("equals called");
        }
    }

    @Test
    void namesAnObjectByIdentityWithoutCallingItsMethods() {
        final Instrumented object = new Instrumented();
        // The expected text is built the same way: identity hash in lowercase hex with no padding.
        final String hash = Integer.toHexString(System.identityHashCode(object));

        assertEquals(hash, ObjectInspector.inspect(object));
        assertEquals(hash, ObjectInspector.hashOf(object));
        assertEquals(Instrumented.class.getName() + "@" + hash, ObjectInspector.identityOf(object));
        // An object that is not a Class gets its identity from nameOf.
        assertEquals(Instrumented.class.getName() + "@" + hash, ObjectInspector.nameOf(object));
    }

    @Test
    void namesAClassByItsNameAndNullByNull() {
        // A Class gives its binary name, here with the $ of a nested class, instead of an
        // identity.
        assertEquals(Instrumented.class.getName(), ObjectInspector.nameOf(Instrumented.class));
        // Null gives null and throws nothing.
        assertNull(ObjectInspector.nameOf(null));
        assertNull(ObjectInspector.inspect(null));
        assertNull(ObjectInspector.identityOf(null));
    }
}
