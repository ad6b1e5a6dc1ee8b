/*
 * One timeline point: the label, a wall-clock time in milliseconds, and the gap since the previous
 * point.
 */
package com.welvaren.net;

public class LogEntry {
	long delta;
	long time;
	String message;
	LogEntry() {
		delta = 0;
		time = 0;
		message = "";
	}
	LogEntry(long time, String msg) {
		this.time = time;
		this.message = msg;
	}
}
