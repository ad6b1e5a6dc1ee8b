/*
 * Records named timelines of timestamped labels in static maps keyed by group name and copies each
 * timeline into a text file under a hidden directory on external storage. Starting a group
 * replaces its list and rewrites its file with a "[group]" header. addPoint appends an entry
 * holding the gap since the previous entry and creates the group when it is missing. dumpGroup
 * formats a group with its total and marks it finished. setContext adds the package name to file
 * names, so calling it partway through a group splits that group across two files.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TimeLogger {
	
	private static boolean enabled = true;// 总开关，设为false将完全禁止时间线记录和持久化存储
	private static boolean persistEnabled = true;// 持久化开关，可以仅将日志输出到Logcat输出，而不存储到文件
	private static boolean logEnabled = false;// 日志开关，用于显示日志到LogCat
	
	private static WeakReference contextRef;
	
	/**
	 * Computed when the class loads. The static block creates the directory if it is missing and
	 * only prints failures.
	 */
	private static final String logDir = 
		Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	
	private static HashMap groups;
	private static HashMap finished;
	
	static {
		try {
			File dir = new File(logDir);
			if( !dir.exists() ) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		groups = new HashMap();
		finished = new HashMap();
	}
	
	public static ArrayList startGroup(String group) {
		return startGroupWithLabel(group, "start");
	}
	
	public static ArrayList startGroupWithLabel(String group, String label) {		
		if(!enabled) {
			return null;
		}
		
		// A new list replaces any list already stored under this name, so restarting a group drops
		// its earlier points. The first entry keeps a delta of 0.
		ArrayList groupInfo = new ArrayList();
		try {
			groups.put(group, groupInfo);
			finished.put(group, false);
			
			LogEntry entry = new LogEntry(System.currentTimeMillis(), label);
			groupInfo.add(entry);
			
			String msg = "[" + group + "]";
			// Deletes any old file and writes only the header, and only when persistence is on.
			saveGroup(group, msg);
			
			if(logEnabled) Log.i(group, msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupInfo;
	}
	
	public static void setContext(Context context) {
		contextRef = new WeakReference(context);
	}
	
	private static void writeToFile(String group, String data, boolean append) {
		String filepath = getFilePath(group);
		try {
			// "rw" creates the file if it is missing. Without append, writing starts at offset 0.
			// IOExceptions are swallowed, so a failed write never reaches the caller.
			RandomAccessFile writer = new RandomAccessFile(filepath, "rw");
			if(append) {
				writer.seek(writer.length());
			}
			writer.write(data.getBytes("utf-8"));
			writer.close();
		} catch (IOException e) {}
	}
	
	public static ArrayList addPoint(String group, String label) {
		if(!enabled) {
			return null;
		}
		
		ArrayList groupInfo = null;
		try {
			if(groups.containsKey(group)) {
				groupInfo = (ArrayList) groups.get(group);
			} else {
				groupInfo = startGroup(group);
			}
			
			// 列表为空时先添加一个起始点
			if(groupInfo.size() == 0) {
				// The list is also handed back to callers, so it can be empty here. In that case
				// the label is recorded first as a start point with zero delta.
				groupInfo.add(new LogEntry(System.currentTimeMillis(), label));
			}
			
			LogEntry entry = new LogEntry();
			entry.time = System.currentTimeMillis();
			
			if(groupInfo.size() > 0) {
				// For example, a previous entry at 1000 ms and now at 1250 ms gives a delta of
				// 250.
				entry.delta = entry.time - ((LogEntry) groupInfo.get(groupInfo.size()-1)).time;
			}
			
			entry.message = label;
			groupInfo.add(entry);
			// "%-7d" left-aligns the delta in seven columns, for example "250    " followed by the
			// label. The leading newline keeps each point on its own line after the header.
			String message = String.format("\n%-7d%s", entry.delta, entry.message);
			
			appendToFile(group, message);
			
			if(logEnabled) Log.i(group, message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupInfo;
	}
	
	public static void printTimeline(String group) {
		if(logEnabled) {
			String msg = dumpGroup(group);
			Log.i("time_line", "----------");
			Log.i("", msg);
		}
	}
	
	public static String readGroup(String group) {
		String filepath = getFilePath(group);
		String content = "";
		try {
			// Reads the whole file. A missing file is created empty by "rw", and then the result
			// is "".
			RandomAccessFile reader = new RandomAccessFile(filepath, "rw");
			byte[] data = new byte[(int) reader.length()];
			reader.read(data);
			content = new String(data, "utf-8");
			reader.close();
		} catch (IOException e) {}
		return content;
	}
	
	private static void saveGroup(String group, String msg) {
		if(persistEnabled) {
			File file = new File(getFilePath(group));
			// Deleted first because a write at offset 0 without truncation would leave the old
			// file's trailing bytes after the shorter new header.
			if( file.exists() ) {
				file.delete();
			}
			writeToFile(group, msg, false);
		}		
	}
	
	public static String dumpGroup(String group) {
		String result;
		try {
			ArrayList groupInfo = null;
			if(groups.containsKey(group)) {
				groupInfo = (ArrayList) groups.get(group);
			}
			
			StringBuilder message = new StringBuilder(1024);
			message.append("[" + group + "]");
			if(groupInfo == null) {
				message.append("\nno this group");
			} else {
				for(int i = 0; i < groupInfo.size(); i++) {
					LogEntry entry = (LogEntry) groupInfo.get(i);
					message.append(String.format("\n%-7d%s", entry.delta, entry.message));
				}
				// Total is the last time minus the first. For example, 1000 and 1800 give "[800]
				// \t total". An emptied list makes get(-1) throw, and the result becomes "error".
				long timeCost = ((LogEntry) groupInfo.get(groupInfo.size()-1)).time - ((LogEntry) groupInfo.get(0)).time;
				message.append("\n[" + timeCost + "] \t total");
				finished.put(group, true);
			}
			
			result = message.toString();
		} catch (Exception e) {
			result = "error";
			e.printStackTrace();
		}
		return result;
	}
	
	private static void appendToFile(String group, String msg) {
		if(persistEnabled) {
			writeToFile(group, msg, true);
		}
	}
	
	private static String getFilePath(String group) {
		String filepath;
		// With no context, or one already garbage-collected, the file name is just the group name.
		if (contextRef == null || contextRef.get() == null) {
			filepath = logDir + group;
		} else {
			Context context = (Context) contextRef.get();
			filepath = logDir + context.getPackageName() + "." + group;
		}
		return filepath;
	}
}
