/*
 * Drives MethodCondition and ExceptionCondition through sequences of calls and checks which call
 * first returns true. A matching call adds to the count and still returns false. Once occurrences
 * matches have been counted, the next call returns true, even for a non-matching method or null. A
 * null config never stops.
 */
package com.welderen.apm.agent.stop.condition;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welderen.apm.agent.configuration.model.condition.ExceptionConditionConfig;
import com.welderen.apm.agent.configuration.model.condition.MethodConditionConfig;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The counting rules of the method and exception stop conditions, with configs bound as the
 * agent binds its config file.
 */
class ConditionCountingTest {
    /**
     * Same field visibility as Agent.readSettings, so JSON keys bind to the private config fields.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    @Test
    void methodConditionCountsOnlyMatchingMethodsAndStopsOnTheCallAfterTheLast() throws Exception {
        // Needs two matches. The doubled escapes leave java\.lang\..* in the JSON, so only
        // java.lang classes match, together with names indexOf... or concat, one parameter and an
        // int result.
        final MethodCondition condition = new MethodCondition(MAPPER.readValue("{\"occurrences\": 2, \"packageRegex\": \"java\\\\.lang\\\\..*\","
                + " \"methodRegex\": \"index.*|concat\", \"parameterCount\": 1, \"resultRegex\": \"int\"}", MethodConditionConfig.class));
        final Method indexOf = String.class.getMethod("indexOf", String.class);

        // String.indexOf(String) passes every filter, making the count 1 of 2.
        assertFalse(condition.checkMethod(indexOf), "the first match is counted");
        assertFalse(condition.checkMethod(String.class.getMethod("length")), "another name");
        assertFalse(condition.checkMethod(String.class.getMethod("indexOf", String.class, int.class)), "another parameter count");
        assertFalse(condition.checkMethod(String.class.getMethod("concat", String.class)), "another result");
        assertFalse(condition.checkMethod(List.class.getMethod("indexOf", Object.class)), "another package");
        // Null, as passed for a constructor, is not counted.
        assertFalse(condition.checkMethod(null), "a constructor");
        // The second match brings the count to 2 and still returns false.
        assertFalse(condition.checkMethod(indexOf), "the last match is counted");
        // The count is reached, so even a non-matching method now stops.
        assertTrue(condition.checkMethod(String.class.getMethod("length")), "any call after the last match stops");
        assertTrue(condition.checkMethod(null));

        assertFalse(new MethodCondition(null).checkMethod(indexOf), "no config checks nothing");
    }

    @Test
    void exceptionConditionCountsOnlyMatchingExceptionsAndStopsOnTheCallAfterTheLast() throws Exception {
        // Needs one exception whose class name is in java.lang and whose message starts with bad.
        final ExceptionCondition condition = new ExceptionCondition(MAPPER.readValue(
                "{\"occurrences\": 1, \"packageRegex\": \"java\\\\.lang\\\\..*\", \"messageRegex\": \"bad.*\"}", ExceptionConditionConfig.class));

        assertFalse(condition.checkException(null), "no exception");
        assertFalse(condition.checkException(new IllegalStateException("good")), "another message");
        // A null message does not match and does not throw.
        assertFalse(condition.checkException(new IllegalStateException()), "no message");
        // IOException is in java.io, so the package pattern rejects it.
        assertFalse(condition.checkException(new IOException("bad")), "another package");
        // The single match brings the count to 1 and returns false.
        assertFalse(condition.checkException(new IllegalStateException("bad input")), "the last match is counted");
        // The next call stops even with no exception.
        assertTrue(condition.checkException(null), "any call after the last match stops");

        assertFalse(new ExceptionCondition(null).checkException(new IllegalStateException("bad")), "no config checks nothing");
    }
}
