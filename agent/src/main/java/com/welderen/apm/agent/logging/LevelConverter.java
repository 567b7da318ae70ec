package com.welderen.apm.agent.logging;

import java.util.logging.Level;

public final class LevelConverter {
	private LevelConverter() {

	}

	public static Level toJulLevel(LogLevel logLevel) {
		final Level julLevel;
		switch (logLevel) {
			case DEBUG:
				julLevel = Level.FINE;
				break;
			case INFO:
				julLevel = Level.INFO;
				break;
			case WARN:
				julLevel = Level.WARNING;
				break;
			case ERROR:
				julLevel = Level.SEVERE;
				break;
			default:
				// Reached only if a LogLevel constant has no case above. A null logLevel throws
				// NullPointerException at the switch.
				throw new IncompatibleClassChangeError();
		}
		return julLevel;
	}

	public static LogLevel fromJulLevel(Level logLevel) {
		final LogLevel appLevel;
		// Matches by level name, so only FINE, INFO, WARNING and SEVERE map back. FINER, CONFIG
		// and the like throw.
		switch (logLevel.getName()) {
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
