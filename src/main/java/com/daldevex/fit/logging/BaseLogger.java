/*
 * Level-filtered logger that turns each call into a LoggingEvent and passes it to a single
 * IAppender. Seven flags, one per level, gate the calls. setLevel derives all of them from
 * LevelEnum values, and the setIs...Enabled setters keep them cumulative: enabling a level also
 * enables every more severe level, and disabling it also disables every less severe level. The
 * format overloads build their text through Format before the event is made, and the exception
 * overloads attach the exception to the event. Everything starts enabled at FineTrace.
 */
package com.daldevex.fit.logging;

import java.util.IllegalFormatException;

public class BaseLogger implements ILogger
{

	/**
	 * Holds the runtime class name, so a subclass such as FileLogger passes its own name as each
	 * event's stack boundary class.
	 */
	private final String _stackBoundryClass;
	private boolean _isFineTraceEnabled;
	private boolean _isTraceEnabled;
	private boolean _isDebugEnabled;
	private boolean _isInfoEnabled;
	private boolean _isWarnEnabled;
	private boolean _isErrorEnabled;
	private boolean _isFatalEnabled;
	/**
	 * Written only by the constructor and setLevel; the setIs...Enabled setters leave it alone, so
	 * getLevel reports the last value set by either of those.
	 */
	private LevelEnum _enabledLevel;
	protected String _name;
	protected IAppender _appender;

	public BaseLogger(String name, IAppender appender)
	{
		this._stackBoundryClass = this.getClass().getName();
		this._isFineTraceEnabled = true;
		this._isTraceEnabled = true;
		this._isDebugEnabled = true;
		this._isInfoEnabled = true;
		this._isWarnEnabled = true;
		this._isErrorEnabled = true;
		this._isFatalEnabled = true;
		this._enabledLevel = LevelEnum.FineTrace;
		this._name = name;
		this._appender = appender;
	}

	@Override
	public boolean getIsFineTraceEnabled()
	{
		return _isFineTraceEnabled;
	}

	@Override
	public boolean getIsTraceEnabled()
	{
		return _isTraceEnabled;
	}

	@Override
	public boolean getIsDebugEnabled()
	{
		return _isDebugEnabled;
	}

	@Override
	public boolean getIsInfoEnabled()
	{
		return _isInfoEnabled;
	}

	@Override
	public boolean getIsWarnEnabled()
	{
		return _isWarnEnabled;
	}

	@Override
	public boolean getIsErrorEnabled()
	{
		return _isErrorEnabled;
	}

	@Override
	public boolean getIsFatalEnabled()
	{
		return _isFatalEnabled;
	}

	/**
	 * Enabling FineTrace turns on every level; disabling it clears FineTrace alone, since no level
	 * is less severe.
	 */
	public void setIsFineTraceEnabled(boolean value)
	{
		if (value)
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = _isInfoEnabled = _isWarnEnabled = _isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = false;
		}
	}

	/**
	 * Same cascade one level up: true enables Trace through Fatal, and false clears both FineTrace
	 * and Trace.
	 */
	public void setIsTraceEnabled(boolean value)
	{
		if (value)
		{
			_isTraceEnabled = _isDebugEnabled = _isInfoEnabled = _isWarnEnabled = _isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = false;
		}
	}

	public void setIsDebugEnabled(boolean value)
	{
		if (value)
		{
			_isDebugEnabled = _isInfoEnabled = _isWarnEnabled = _isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = false;
		}
	}

	public void setIsInfoEnabled(boolean value)
	{
		if (value)
		{
			_isInfoEnabled = _isWarnEnabled = _isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = _isInfoEnabled = false;
		}
	}

	public void setIsWarnEnabled(boolean value)
	{
		if (value)
		{
			_isWarnEnabled = _isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = _isInfoEnabled = _isWarnEnabled = false;
		}
	}

	public void setIsErrorEnabled(boolean value)
	{
		if (value)
		{
			_isErrorEnabled = _isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = _isInfoEnabled = _isWarnEnabled = _isErrorEnabled = false;
		}
	}

	/**
	 * Disabling Fatal clears every flag, so no call reaches the appender.
	 */
	public void setIsFatalEnabled(boolean value)
	{
		if (value)
		{
			_isFatalEnabled = true;
		}
		else
		{
			_isFineTraceEnabled = _isTraceEnabled = _isDebugEnabled = _isInfoEnabled = _isWarnEnabled = _isErrorEnabled = _isFatalEnabled = false;
		}
	}

	public LevelEnum getLevel()
	{
		return _enabledLevel;
	}

	public void setLevel(LevelEnum level)
	{
		// A flag is on when the given level's value is at most that flag's level's value; with
		// values rising toward Fatal, setLevel(Warn) leaves only Warn, Error and Fatal on.
		_isFineTraceEnabled = level.getValue() <= LevelEnum.FineTrace.getValue();
		_isTraceEnabled = level.getValue() <= LevelEnum.Trace.getValue();
		_isDebugEnabled = level.getValue() <= LevelEnum.Debug.getValue();
		_isInfoEnabled = level.getValue() <= LevelEnum.Info.getValue();
		_isWarnEnabled = level.getValue() <= LevelEnum.Warn.getValue();
		_isErrorEnabled = level.getValue() <= LevelEnum.Error.getValue();
		_isFatalEnabled = level.getValue() <= LevelEnum.Fatal.getValue();
		_enabledLevel = level;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Implements string format place holder replacement of the form, {0} or
	 * {1} etc. with the given object as denoted by the index.
	 * 
	 * @param format
	 *            The string to format. Where your value of interest is denoted
	 *            replace it with {0} to capture the first argument or {1} for a
	 *            second etc.
	 * @param args
	 *            An array of objects matching the argument count needed in the
	 *            format string.
	 * @return The string with the replacements complete.
	 */
	protected static String Format(String format, Object... args)
	{
		// String.format runs first, so % specifiers are filled from args before each {i} is
		// replaced with String.valueOf(args[i]). For example, Format("{0} of %d", 3) gives "{0} of
		// 3" and then "3 of 3". A % that String.format can't take, as in "Progress {0}%", leaves the
		// format as it is for the {i} replacement. A null argument appears as "null".
		String rv;
		try
		{
			rv = String.format(format, args);
		}
		catch (IllegalFormatException e)
		{
			rv = format;
		}
		// Only indexes 0 to args.length - 1 are replaced, so a {2} given with two arguments stays
		// in the text as written.
		for (int i = 0; i < args.length; ++i)
		{
			rv = rv.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return rv;
	}

	@Override
	public void FineTrace(String message)
	{
		if (this._isFineTraceEnabled)
		{
			// A plain message reaches the appender unchanged, with no exception attached, and
			// DoAppend runs on the caller's thread.
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.FineTrace, message, null, this._name));
		}
	}

	@Override
	public void FineTrace(String format, Object... args)
	{
		if (this._isFineTraceEnabled)
		{
			// Format runs only inside the enabled check, so a disabled level costs no string
			// building.
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.FineTrace, BaseLogger.Format(format, args), null, this._name));
		}
	}

	@Override
	public void Trace(String message)
	{
		if (this._isTraceEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Trace, message, null, this._name));
		}
	}

	@Override
	public void Trace(String format, Object... args)
	{
		if (this._isTraceEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Trace, BaseLogger.Format(format, args), null, this._name));
		}
	}

	@Override
	public void Debug(String message)
	{
		if (this._isDebugEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Debug, message, null, this._name));
		}
	}

	@Override
	public void Debug(String format, Object... args)
	{
		if (this._isDebugEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Debug, BaseLogger.Format(format, args), null, this._name));
		}
	}

	@Override
	public void Info(String message)
	{
		if (this._isInfoEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Info, message, null, this._name));
		}

	}

	@Override
	public void Info(String format, Object... args)
	{
		if (this._isInfoEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Info, BaseLogger.Format(format, args), null, this._name));
		}

	}

	@Override
	public void Warn(String message)
	{
		if (this._isWarnEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Warn, message, null, this._name));
		}
	}

	@Override
	public void Warn(String format, Object... args)
	{
		if (this._isWarnEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Warn, BaseLogger.Format(format, args), null, this._name));
		}
	}

	/**
	 * Only Warn, Error and Fatal take an exception; the message is stored unformatted next to it.
	 */
	@Override
	public void Warn(String message, Exception e)
	{
		if (this._isWarnEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Warn, message, e, this._name));
		}
	}

	@Override
	public void Error(String message)
	{
		if (this._isErrorEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Error, message, null, this._name));
		}
	}

	@Override
	public void Error(String format, Object... args)
	{
		if (this._isErrorEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Error, BaseLogger.Format(format, args), null, this._name));
		}
	}

	@Override
	public void Error(String message, Exception e)
	{
		if (this._isErrorEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Error, message, e, this._name));
		}
	}

	@Override
	public void Fatal(String message)
	{
		if (this._isFatalEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Fatal, message, null, this._name));
		}
	}

	@Override
	public void Fatal(String format, Object... args)
	{
		if (this._isFatalEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Fatal, BaseLogger.Format(format, args), null, this._name));
		}
	}

	@Override
	public void Fatal(String message, Exception e)
	{
		if (this._isFatalEnabled)
		{
			this._appender.DoAppend(new LoggingEvent(this._stackBoundryClass, LevelEnum.Fatal, message, e, this._name));
		}
	}
}
