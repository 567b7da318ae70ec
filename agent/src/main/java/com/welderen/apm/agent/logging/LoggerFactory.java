/*
 * Hands out AppLogger wrappers around java.util.logging loggers configured from static settings.
 * Settings are read when getLogger is called, so a logger fetched before initialize gets the
 * default INFO console setup. Console and file handlers are each created once and shared by every
 * logger.
 */
package com.welderen.apm.agent.logging;

import com.welderen.apm.agent.logging.config.LoggerConfig;

import java.io.IOException;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerFactory {
	private static boolean includeLoggerName;
	private static LoggerConfig loggerConfig;
	private static Handler fileHandler;
	private static Handler consoleHandler;

	private LoggerFactory() {
	}

	public static void initialize(LoggerConfig config, boolean showLoggerName) {
		includeLoggerName = showLoggerName;
		loggerConfig = config;
		if (loggerConfig == null)
			System.err.println("LoggerFactory not initialized, using default console logger instead.");
	}

	public static AppLogger getLogger(Class<?> clazz) {
		Logger julLogger = Logger.getLogger(clazz.getName());
		// Turning off parent handlers keeps records from also reaching the root logger's handlers.
		julLogger.setUseParentHandlers(false);
		if (loggerConfig == null) {
			configureDefault(julLogger);
		} else {
			configure(julLogger, loggerConfig);
		}
		return new JavaUtilLogger(julLogger);
	}

	private static void configure(Logger logger, LoggerConfig settings) {
		logger.setLevel(LevelConverter.toJulLevel(settings.getLoggerLevel()));
		List<LogHandlerType> handlers = settings.getHandler();
		if (handlers.contains(LogHandlerType.CONSOLE)) addConsoleHandler(logger);
		if (handlers.contains(LogHandlerType.FILE)) addFileHandler(logger, settings.getFileName());
	}

	private static void configureDefault(Logger logger) {
		logger.setLevel(Level.INFO);
		addConsoleHandler(logger);
	}

	private static void addFileHandler(Logger logger, String fileName) {
		try {
			if (fileHandler == null) {
				// Rotates across 5 files of about 1,000,000 bytes each, named from the fileName
				// pattern. Handler level FINE leaves filtering to each logger's own level. On
				// IOException the field stays null, so the next logger tries again.
				fileHandler = new FileHandler(fileName, 1000000, 5);
				fileHandler.setFormatter(new LogFormatter(includeLoggerName));
				fileHandler.setLevel(Level.FINE);
			}
			logger.addHandler(fileHandler);
		} catch (IOException ioe) {
			System.out.println("Could not initialize file logger");
		}
	}

	private static void addConsoleHandler(Logger logger) {
		if (consoleHandler == null) {
			consoleHandler = new ConsoleHandler();
			// The formatter captures includeLoggerName when the shared handler is first made, so a
			// later initialize does not change it.
			consoleHandler.setFormatter(new LogFormatter(includeLoggerName));
			consoleHandler.setLevel(Level.FINE);
		}
		logger.addHandler(consoleHandler);
	}
}
