package com.welderen.apm.agent.introspect;

/**
 * Names objects without calling any of their own methods: toString, hashCode and equals may be
 * instrumented, and calling them from the advice would record or recurse. Null gives null.
 */
public final class ObjectInspector {

    private ObjectInspector() {
    }

    /**
     * The identity hash as text.
     */
    public static String inspect(final Object object) {
        return hashOf(object);
    }

    public static String hashOf(final Object object) {
        return object == null ? null : Integer.toHexString(System.identityHashCode(object));
    }

    /**
     * The class name, '@' and the identity hash.
     */
    public static String identityOf(final Object object) {
        return object == null ? null : object.getClass().getName() + "@" + hashOf(object);
    }

    /**
     * The canonical name, or the binary name of a class that has none, such as an anonymous or local
     * class.
     */
    public static String typeNameOf(final Class<?> type) {
        return type.getCanonicalName() != null ? type.getCanonicalName() : type.getName();
    }

    /**
     * A class gives its own name, anything else its identity.
     */
    public static String nameOf(final Object object) {
        return object instanceof Class ? ((Class<?>) object).getName() : identityOf(object);
    }
}
