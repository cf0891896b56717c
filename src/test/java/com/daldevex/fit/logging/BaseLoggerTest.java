/*
 * Checks the level flags, filtering and message formatting of BaseLogger, using an appender that
 * collects every event into a list. JUnit makes a new instance for each test, so the list and the
 * logger start fresh each time.
 */
package com.daldevex.fit.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseLoggerTest
{
	private final List<LoggingEvent> events = new ArrayList<>();
	/**
	 * events::add fits the single method of IAppender, so each event the logger accepts lands in
	 * the list.
	 */
	private final BaseLogger logger = new BaseLogger("test", events::add);

	private void assertEnabled(boolean fineTrace, boolean trace, boolean debug, boolean info, boolean warn, boolean error, boolean fatal)
	{
		assertEquals(fineTrace, logger.getIsFineTraceEnabled());
		assertEquals(trace, logger.getIsTraceEnabled());
		assertEquals(debug, logger.getIsDebugEnabled());
		assertEquals(info, logger.getIsInfoEnabled());
		assertEquals(warn, logger.getIsWarnEnabled());
		assertEquals(error, logger.getIsErrorEnabled());
		assertEquals(fatal, logger.getIsFatalEnabled());
	}

	@Test
	public void disablingALevelDisablesTheLevelsBeforeItAndEnablingEnablesTheLevelsAfterIt()
	{
		// Disabling Warn turns off Warn and every level below it, leaving Error and Fatal.
		// Enabling Trace then turns on Trace through Fatal but not FineTrace. Disabling Fatal
		// clears every level, and enabling Error restores only Error and Fatal.
		logger.setIsWarnEnabled(false);
		assertEnabled(false, false, false, false, false, true, true);

		logger.setIsTraceEnabled(true);
		assertEnabled(false, true, true, true, true, true, true);

		logger.setIsFatalEnabled(false);
		logger.setIsErrorEnabled(true);
		assertEnabled(false, false, false, false, false, true, true);
	}

	@Test
	public void setLevelEnablesThatLevelAndTheMoreSevereOnes()
	{
		logger.setLevel(LevelEnum.Info);
		assertEnabled(false, false, false, true, true, true, true);
		assertEquals(LevelEnum.Info, logger.getLevel());

		logger.setLevel(LevelEnum.FineTrace);
		assertEnabled(true, true, true, true, true, true, true);
	}

	@Test
	public void aDisabledLevelWritesNothing()
	{
		logger.setLevel(LevelEnum.Error);

		logger.Debug("debug");
		logger.Warn("warn {0}", 1);
		logger.Warn("warn", new Exception("cause"));
		logger.Error("error", new Exception("cause"));

		// Only the Error call passes; both Warn overloads are filtered out like Debug.
		assertEquals(1, events.size());
		assertEquals(LevelEnum.Error, events.get(0).Level);
		assertEquals("error", events.get(0).Message);
		assertEquals("cause", events.get(0).Exception.getMessage());
		assertEquals("test", events.get(0).LoggerName);
	}

	@Test
	public void formatFillsPercentSpecifiersThenNumberedPlaceholders()
	{
		// The first pass fills %d with 3, then {0} takes the same argument, giving "3 of 3".
		logger.Info("{0} of %d", 3);
		logger.Debug("{1}/{0} {1}", "a", "b");
		// The cast passes one null argument rather than a null array, and it is written as "null".
		logger.Trace("{0}", (Object) null);
		// A % with no conversion after it stays as written.
		logger.Info("Progress {0}%", 50);

		assertEquals("3 of 3", events.get(0).Message);
		assertEquals("b/a b", events.get(1).Message);
		assertEquals("null", events.get(2).Message);
		assertEquals("Progress 50%", events.get(3).Message);
	}
}
