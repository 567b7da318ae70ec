package com.welderen.apm.agent.logging;

import java.util.logging.Level;

public final class LevelConverter {
	private LevelConverter() {

	}

	public static Level toJulLevel(LogLevel logLevel) {
		// No default branch: a new LogLevel constant will not compile until it gets a case here. A
		// null logLevel throws NullPointerException at the switch.
		return switch (logLevel) {
			case DEBUG -> Level.FINE;
			case INFO -> Level.INFO;
			case WARN -> Level.WARNING;
			case ERROR -> Level.SEVERE;
		};
	}

	public static LogLevel fromJulLevel(Level julLevel) {
		final LogLevel appLevel;
		// Matches by level name, so only FINE, INFO, WARNING and SEVERE map back. FINER, CONFIG
		// and the like throw.
		switch (julLevel.getName()) {
			case "FINE":
				appLevel = LogLevel.DEBUG;
				break;
			case "INFO":
				appLevel = LogLevel.INFO;
				break;
			case "WARNING":
				appLevel = LogLevel.WARN;
				break;
			case "SEVERE":
				appLevel = LogLevel.ERROR;
				break;
			default:
				throw new IllegalArgumentException("Unsupported logging level");
		}
		return appLevel;
	}
}
