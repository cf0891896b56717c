package com.daldevex.fit.logging;

/**
 * Log levels from the most detailed to the most severe; getValue() rises in that order.
 */
public enum LevelEnum
{
	FineTrace(0),
	Trace(1),
	Debug(2),
	Info(3),
	Warn(4),
	Error(5),
	Fatal(6);

	private final int _value;

	LevelEnum(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public String getName()
	{
		return name();
	}
}
