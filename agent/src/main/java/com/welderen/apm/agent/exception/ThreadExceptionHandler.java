/*
 * Reports a thread's uncaught exception on standard error: always the thread, then the message
 * when it has text, and the stack trace only when that was enabled at construction.
 */
package com.welderen.apm.agent.exception;

import com.welderen.apm.agent.util.TextUtils;

public class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final boolean printStackTrace;

	public ThreadExceptionHandler(boolean printStackTrace) {
		this.printStackTrace = printStackTrace;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		System.err.println("Exception in Thread:  " + thread.toString());
		// A null throwable prints only the thread line.
		if (throwable != null) {
			if (TextUtils.hasText(throwable.getMessage()))
				System.err.println("Message: " + throwable.getMessage());
			if (printStackTrace) throwable.printStackTrace();
		}
	}
}
