/*
 * Carries the id of the entry call state, the advised method and a start time from enter advice to
 * exit advice, where the duration is computed from that start time.
 */
package com.welderen.apm.agent.advice;

import java.lang.reflect.Method;

public class AdviceState {
    private int hash;
    private Method method;
    private long startTime;

    /**
     * Only the Builder uses this, and the fields stay unset until its with-methods run.
     */
    private AdviceState() {
        // Builder only
    }

    /**
     * Leaves method null, so callers of getMethod must allow for that.
     */
    public AdviceState(final int hash) {
        this(hash, null);
    }

    public AdviceState(final int hash,
                       final Method method) {
        this.hash = hash;
        this.method = method;
        this.startTime = System.currentTimeMillis();
    }


    public int getHash() {
        return hash;
    }


    public Method getMethod() {
        return method;
    }

    public long getStartTime() {
        return startTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AdviceState state;

        public Builder() {
            this.state = new AdviceState();
        }

        public Builder withHash(final int hash) {
            state.hash = hash;

            return this;
        }

        public Builder withMethod(final Method method) {
            state.method = method;

            return this;
        }

        public AdviceState build() {
            // The start time is taken at build, not when the Builder was created.
            state.startTime = System.currentTimeMillis();
            return state;
        }
    }


}
