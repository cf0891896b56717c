package com.daldevex.fit.logging;

/**
 * Plain record of one log call. All fields are public and mutable.
 */
public class LoggingEvent
{
  /**
   * Timestamp
   * This stores the time the event was created, in milliseconds since the epoch.
   */
  public long TimeStamp;

  /**
   * Level
   * This stores the log level of the event
   */
  public LevelEnum Level;

  /** 
   * Message
   * This stores the message to log requested by the caller
   */
  public String Message;

  /**
   * ClassName
   * This stores the string name of the class currently executing
   */
  public String ClassName;

  /**
   * MethodName
   * This stores the string name of the method currently executing in the class above
   */
  public String MethodName;

  /** 
   * FileName
   * This stores the string name of the file this event was called from
   */
  public String FileName;

  /**
   * LineNumber
   * This stores the string value of the line number in FileName
   */
  public String LineNumber;

  /**
   * LoggerName
   * This stores the name of the logger that created this
   */
  public String LoggerName;

  /**
   * ThreadName
   * This stores the name of the thread that the event was called from
   */
  public String ThreadName;

  /**
   * Exception
   * This stores an exception for a Warn, Error, or Fatal message. 
   */
  public Throwable Exception;

  /**
   * RenderedMessage
   * This stores the rendered string of the message
   */
  public String RenderedMessage;

  /**
   * StackBoundryClass
   * This stores the name of the class to be ignored in the stack.
   */
  public String StackBoundryClass;

  /**
   * Creates an event with default values.
   */
  public LoggingEvent( )
    {
	    // Set at construction, so it records when the event was built, not when it was written.
	    this.TimeStamp = System.currentTimeMillis();
	    // Exception, RenderedMessage and StackBoundryClass stay null here.
	    this.Level = LevelEnum.Debug;
	    this.Message = "";
	    this.ClassName = "";
	    this.MethodName = "";
	    this.FileName = "";
	    this.LineNumber = "";
	    this.LoggerName = "";
	    this.ThreadName = "";
    }

    /**
     * LoggingEvent
     * This creates a new logging event from the given defaults.
     * @param stackBoundaryClass The boundary class name
     * @param levelEnum The log level for this event
     * @param message The message text for the log
     * @param exception The exception thrown (if any)
     * @param loggerName The name of this log instance
     */
  public LoggingEvent( String stackBoundaryClass, LevelEnum levelEnum,
		                   String message, Throwable exception, String loggerName )
    {
      // Chains to the default constructor for the timestamp and empty strings. ClassName,
      // MethodName, FileName, LineNumber and ThreadName stay empty.
      this();
      this.StackBoundryClass = stackBoundaryClass;
      this.Level = levelEnum;
      this.Message = message;
      this.Exception = exception;
      this.LoggerName = loggerName;
    }

  @Override
    public String toString()
    {
      // Ten comma-separated fields, with the timestamp in hex: 255 prints as "ff". Only the
      // message and exception text are wrapped in quotes, and their contents are copied unchanged.
      // A null Level throws here.
      return String.format( "%s,%s,\"%s\",%s,%s,%s,%s,\"%s\",%s,%s",
    		                 Long.toHexString(TimeStamp),
    		                 Level.getName(), Message, ClassName,
				                 MethodName, FileName, LineNumber,
                         (this.Exception != null )?this.Exception.toString(): "",
				                 this.LoggerName, this.ThreadName );
    }
}
