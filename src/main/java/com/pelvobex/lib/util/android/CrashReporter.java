package com.pelvobex.lib.util.android;

import android.content.Context;

/**
 * CrashReporter
 *
 *  CrashReporter class is used to catch app crashes and report to Google cloud logging.
 *
 */

public class CrashReporter {
  private CrashHandler crashHandler;
  private Context context;

  /**
   * register method establishes link between default exception handler and new custom exception handler.
   */
  public static CrashReporter register(Context context) {
    // If a CrashHandler is already installed, its reporter is reused and only its context is
    // refreshed, so repeated calls never chain handlers around each other.
    Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (previousHandler instanceof CrashHandler) {
      CrashHandler previousCrashHandler = (CrashHandler) previousHandler;
      previousCrashHandler.crashReporter.setContext(context);
      return previousCrashHandler.crashReporter;
    } else {
      CrashReporter reporter = new CrashReporter(previousHandler, context);
      Thread.setDefaultUncaughtExceptionHandler(reporter.crashHandler);
      return reporter;
    }
  }

  /**
   * set context to application context if not then it will be simple context.
   */
  private void setContext(Context context) {
    // The application context is preferred so that the reporter does not hold on to an Activity.
    if (context.getApplicationContext() != null) {
      this.context = context.getApplicationContext();
    } else {
      this.context = context;
    }
  }

  private CrashReporter(Thread.UncaughtExceptionHandler previousHandler, Context context) {
    crashHandler = new CrashHandler(previousHandler);
    setContext(context);
  }

  /**
   * reportException uploads crash report to Google Cloud Logging, listing only stack frames
   * from com.pelvobex packages
   */
  public void reportException(Thread now, Throwable e) {

    StringBuilder message = new StringBuilder();

    message.append("FATAL EXCEPTION: ");
    message.append(now.getName());
    message.append(" thread");
    message.append("\n");
    message.append("*** Stack Trace *** ");
    message.append("\n");
    message.append(e.toString());

    // Only frames whose text starts with "com.pelvobex" are kept. A crash entirely inside library
    // code reports just the exception line.
    for (int i = 0; i < e.getStackTrace().length; i++) {
      StackTraceElement element = e.getStackTrace()[i];

      if (element.toString().startsWith("com.pelvobex")) {
        message.append("\n");
        message.append("  ");
        message.append(element.toString());
      }
    }

    // Only the first cause is included; deeper causes are not walked.
    Throwable cause = e.getCause();
    if (cause != null) {
      message.append("\n");
      message.append("*** Cause ***");
      message.append("\n");
      message.append(cause.toString());
      for (int i = 0; i < cause.getStackTrace().length; i++) {
        StackTraceElement element = cause.getStackTrace()[i];
        if (element.toString().startsWith("com.pelvobex")) {
          message.append("\n");
          message.append("  ");
          message.append(element.toString());
        }
      }
    }

    LogUtil.sendLogsToGCP("ERROR", true, CrashReporter.class.getSimpleName() + " :: " + message.toString(), "", 0, "");

  }

  private class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;
    private CrashReporter crashReporter;

    private CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
      this.previousHandler = previousHandler;
      this.crashReporter = CrashReporter.this;
    }

    /**
     * Reports first, then passes the exception to the previous handler so the usual crash handling
     * still runs.
     */
    @Override public void uncaughtException(Thread now, Throwable e) {
      crashReporter.reportException(now, e);

      previousHandler.uncaughtException(now, e);
    }
  }
}
