package com.welderen.apm.agent.advice;

import java.lang.reflect.Method;

/**
 * Carries data from enter advice to exit advice. startTime is set only by the constructors or by
 * build.
 */
public class AdviceState {
    private int depth;
    private Method method;
    private long startTime;

    private AdviceState() {
        // Builder only
    }

    public AdviceState(final int depth) {
        this(depth, null);
    }

    public AdviceState(final int depth,
                       final Method method) {
        this.depth = depth;
        this.method = method;
        this.startTime = System.currentTimeMillis();
    }


    public int getDepth() {
        return depth;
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

        public Builder withDepth(final int depth) {
            state.depth = depth;

            return this;
        }

        public Builder withMethod(final Method method) {
            state.method = method;

            return this;
        }

        /**
         * startTime is taken at build, not at builder creation. Repeated build calls return the
         * same instance and reset its startTime.
         */
        public AdviceState build() {
            state.startTime = System.currentTimeMillis();
            return state;
        }
    }


}
