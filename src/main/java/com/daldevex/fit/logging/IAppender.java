package com.daldevex.fit.logging;

/**
 * Receives the events that a logger accepted and writes them out.
 */
public interface IAppender
{
	void DoAppend(LoggingEvent message);
}
