/*
 * Declares one enabled flag and one group of write calls per level. Every level has a
 * plain-message overload and a format-with-arguments overload, and Warn, Error and Fatal add a
 * third that also carries an exception.
 */
package com.daldevex.fit.logging;

/**
 * A logger with one flag and one set of write calls per level, from FineTrace to Fatal.
 */
public interface ILogger
{
	boolean getIsFineTraceEnabled();

	boolean getIsTraceEnabled();

	boolean getIsDebugEnabled();

	boolean getIsInfoEnabled();

	boolean getIsWarnEnabled();

	boolean getIsErrorEnabled();

	boolean getIsFatalEnabled();

	void FineTrace(String message);

	/**
	 * BaseLogger fills the arguments into %-specifiers first and then into {0}-style numbered
	 * placeholders.
	 */
	void FineTrace(String format, Object... args);

	void Trace(String message);

	void Trace(String format, Object... args);

	void Debug(String message);

	void Debug(String format, Object... args);

	void Info(String message);

	void Info(String format, Object... args);

	void Warn(String message);

	void Warn(String format, Object... args);

	void Warn(String message, Exception e);

	void Error(String message);

	void Error(String format, Object... args);

	void Error(String message, Exception e);

	void Fatal(String message);

	void Fatal(String format, Object... args);

	void Fatal(String message, Exception e);
}
