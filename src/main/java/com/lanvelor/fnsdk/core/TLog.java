/*
 * Static facade for tlog records. Every log overload forwards to SsjjFNLogManager's singleton and
 * catches any Throwable, so a logging failure never reaches the caller. Overloads without a
 * timestamp use the current time in milliseconds, and the C constants are the numeric codes passed
 * as logCode. TLogListenerWrapper logs failed callback results before passing them on.
 */
package com.lanvelor.fnsdk.core;

public class TLog {

	/**
	 * Each constant's value equals the number in its name.
	 */
	public static final int C100 = 100;
	public static final int C101 = 101;
	public static final int C102 = 102;
	public static final int C103 = 103;
	
	public static final int C110 = 110;
	public static final int C112 = 112;
	public static final int C113 = 113;
	public static final int C114 = 114;
	public static final int C115 = 115;
	public static final int C116 = 116;
	public static final int C117 = 117;
	public static final int C118 = 118;
	public static final int C119 = 119;
	public static final int C120 = 120;
	public static final int C121 = 121;
	public static final int C122 = 122;
	public static final int C123 = 123;
	public static final int C124 = 124;
	public static final int C126 = 126;
	
	
	public static final int C140 = 140;
	public static final int C141 = 141;
	public static final int C142 = 142;
	public static final int C143 = 143;
	
	public static final int C144 = 144;
	public static final int C145 = 145;
	public static final int C146 = 146;
	
	public static final int C147 = 147;
	public static final int C148 = 148;
	public static final int C149 = 149;
	public static final int C150 = 150;
	public static final int C151 = 151;
	public static final int C152 = 152;
	public static final int C153 = 153;
	public static final int C154 = 154;
	public static final int C155 = 155;
	public static final int C156 = 156;
	public static final int C157 = 157;
	
	
	public static final int C201 = 201;
	public static final int C202 = 202;
	
	public static final int C211 = 211;
	public static final int C212 = 212;
	public static final int C213 = 213;
	public static final int C214 = 214;
	
    public static final int C221 = 221;
    public static final int C222 = 222;
    public static final int C223 = 223;
	
	public static final int C226 = 226;
	public static final int C227 = 227;

	
	/**
	 * The timestamp is taken with System.currentTimeMillis at the moment of the call.
	 */
	public static void log(int logCode, String result) {
		log(logCode, result, System.currentTimeMillis());
	}

	public static void log(int logCode, String result, long timestamp) {
		try {
			// Catching Throwable also swallows Errors, which are only printed.
			SsjjFNLogManager.getInstance().tlog(logCode, result, timestamp);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void log(String tag, String result, String keyerr) {
		log(tag, result, keyerr, System.currentTimeMillis());
	}
	
	public static void log(String tag, String result, String keyerr, long timestamp) {
		try {
			SsjjFNLogManager.getInstance().tlog(tag, result, keyerr, timestamp);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	public static void log(String tag, String result, long timestamp, long endTimestamp, int logCode) {
		try {
			SsjjFNLogManager.getInstance().tlog(tag, result, timestamp, endTimestamp, logCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps an SsjjFNListener so that non-zero result codes are logged under logCode before the
	 * wrapped listener runs.
	 */
	public static class TLogListenerWrapper implements SsjjFNListener{

		int logCode = 0;
		SsjjFNListener wrappedListener = null;
		/**
		 * Stays "" with the two-argument constructor, which yields untagged messages.
		 */
		String tag = "";
		
		TLogListenerWrapper(int logCode, SsjjFNListener wrappedListener){
			this.logCode = logCode;
			this.wrappedListener = wrappedListener;
		}
		
		TLogListenerWrapper(String tag, int logCode, SsjjFNListener wrappedListener) {
			this.tag = tag;
			this.logCode = logCode;
			this.wrappedListener = wrappedListener;
		}
		
		@Override
		public void onCallback(int resultCode, String param, final SsjjFNParams returnParams) {
			// Only non-zero codes are logged. With tag "login", code 1 and param "x" the message
			// is "login, 1, x"; without a tag it is "1, x".
			if (resultCode != 0) {
				if (tag != null && tag.length() > 0) {
					log(logCode, new StringBuilder(tag).append(", ").append(resultCode).append(", ").append(param).toString());
				} else {
					log(logCode, new StringBuilder("").append(resultCode).append(", ").append(param).toString());
				}
			}
			
			// With a null wrapped listener the wrapper only logs.
			if (wrappedListener != null) {
				wrappedListener.onCallback(resultCode, param, returnParams);
			}
		}
	}
	
	/**
	 * Both switches forward straight to the log manager singleton; unlike the log overloads, they
	 * catch nothing.
	 */
	public static void setTLogDebug(boolean debug){
		SsjjFNLogManager.getInstance().setTLogDebug(debug);
	}
	public static void setTLogEnable(boolean enable){
		SsjjFNLogManager.getInstance().setTLogEnable(enable);
	}
}
