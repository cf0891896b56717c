/*
 * Logger named after the file's name that writes through a FileAppender on that same file.
 */
package com.daldevex.fit.logging;

import java.io.File;

public class FileLogger extends BaseLogger
  {
    // Member Props
    File _file;

    // Constructors
    public FileLogger( File file )
      {
        super( file.getName(), new FileAppender( file ) );
        _file = file;
      }
  }
