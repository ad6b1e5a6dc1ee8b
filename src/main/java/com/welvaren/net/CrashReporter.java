/*
 * Shows a crash's message and stack frames as a toast through Welvaren.showToastLater. It then
 * hands the crash on to the default uncaught-exception handler that was captured when the reporter
 * was constructed.
 */
package com.welvaren.net;

import android.content.Context;

public class CrashReporter extends Exception implements
		Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static Context appContext;

	private CrashReporter()
	{
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashReporter install(Context context)
	{
		// The application context is stored statically for later reports, and the new reporter
		// chains to whatever default handler is set at this moment.
		appContext = context.getApplicationContext();
		return new CrashReporter();
	}

	private boolean report(Throwable ex)
	{
		if (ex != null)
		{
			String str = stackTraceToString(ex);
			Welvaren.showToastLater(appContext, str);
		}

		// Always false, so uncaughtException forwards to the captured handler after the toast.
		return false;
	}

	private String stackTraceToString(Throwable ex)
	{
		// Writes the message line first, then one line per frame; a null message is written as
		// null.
		StringBuffer buffer = new StringBuffer();
		// 捕捉出错信息
		// message和printStactTrace
		buffer.append(ex.getMessage() + "\n");
		StackTraceElement[] stackTrace = ex.getStackTrace();
		for (int i = 0; i < stackTrace.length; i++)
		{
			buffer.append(stackTrace[i].toString() + "\n");
		}
		return buffer.toString();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if (!report(ex))
		{
			if (defaultHandler != null)
			{
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

}
