/*
 * Picks which of up to twenty rotating log files in one directory gets the next record. On the
 * first log call, it reads the last file name in sorted order and locates a usable slot from
 * there. Each record is appended to the current file. A file that is posting or already full
 * passes the record on to the next slot. When an append fills a file, the listener is told; with
 * no listener, the manager rotates.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class LogFileManager {
	interface LogFileFullListener {
		public void onLogFileFull(LogFile file);
	}
	
    private boolean loaded = false;
    /** 指针，表示指向点第几号文件 */
    private int pointer;
    /** 日志目录 */
    private String dir;
    private LogFile currentFile;
    /** 日志记录方式类别 */
    int logType;

    LogFileManager(String dir, int logType) {
        this.logType = logType;
        this.dir = dir;
    }

    /**
     * Scans up to 20 slots from index, wrapping modulo 20; for example, index 18 checks 18, 19, 0,
     * 1 and so on. The first missing file, or the first whose header is not full, becomes the
     * result and sets pointer. If all 20 exist and are full, the slot at index is deleted and
     * reused.
     */
    private LogFile locateFile(int index, int type) {
        LogFile file = null;
        for (int i = index; i < index + 20; i++) {
            int p = i % 20;
            log("point: " + i);
            String fileName = LogFile.buildName(p, type);
            File f = new File(dir + File.separator + fileName);
            if (!f.exists()) {
                log("Create -> " + fileName);
                pointer = p;
                file = new LogFile(dir, fileName);
                break;
            } else {
                file = new LogFile(dir, fileName);
                file.readHeader();
                if (!file.full) {
                    log("Get -> " + fileName);
                    pointer = p;
                    break;
                } else {
                	file.close();
                	file = null;
                    continue;
                }
            }
        }

        if (file == null) {
        	int p = index % 20;
            String fileName = LogFile.buildName(p, type);
            file = new LogFile(dir, fileName);
            log("Delete -> " + fileName);
            file.delete();
            pointer = p;
        }

        return file;
    }

    /**
     * Starts from the index in the last name in string order, which zero padding makes the highest
     * slot; with no files, it starts at slot 0.
     */
    private void loadPointer() {
        {
            File file = new File(dir);
            String list[] = file.list(new PointerFileFilter(this));
            if (list == null || list.length == 0) {
                pointer = 0;
            } else {
            	List<String> fileNames = Arrays.asList(list);
        		Collections.sort(fileNames, new PointerFileNameComparator(this));
        		String lastFileName = fileNames.get(fileNames.size() - 1);
        		log("last file name: " + lastFileName);
        		pointer = LogFile.parseIndex(lastFileName);
            }

            currentFile = locateFile(pointer, logType);
            log("Load pointer --> pointer: " + pointer + ", fileName: " + currentFile.getName());
            log("Load pointer --> file: " + currentFile.toString());
        }
    }

    public void createDir() {
    	File d = new File(dir);
    	if (d.exists() == false) {
    		d.mkdirs();
    	}
    }
    
    /**
     * A posting file, or one that append2 refused because it is full, triggers rotate and a
     * recursive retry with the same data. A write error that leaves full false drops the record
     * with only a log line.
     */
    public synchronized void log(String data, LogFileFullListener listener) {
        if (!loaded) {
            loadPointer();
            loaded = true;
        }

        log("Record --> data: " + data);

        LogFile file = currentFile;
        file.readHeader();
        if (file.posting) {
            log("LogFile '" + file.getName() + "' is posting, record to next file");
            rotate();
            log(data, listener);
            return;
        }

        int cnt = file.append2(data);
        if (cnt == -1) {
            if (file.full) {
                log("Record log error because file is full");
                rotate();
                log(data, listener);
                return;
            } else {
                log("Record log error, write file error");
            }
        } else {
            log("Record log to LogFile '" + file.getName() + "' success");
            if (file.full) {
                // With a listener, the full file stays current; the next record finds it full and
                // rotates then.
                if (listener != null) {
                	listener.onLogFileFull(file);
                } else {
                    rotate();
                }
            }
        }
    }

    public LogFile rotate() {
        // Advances to the next slot, wrapping 19 back to 0, and searches on from there.
        pointer = (pointer + 1) % 20;
        currentFile = locateFile(pointer, logType);
        return currentFile;
    }

    private void log(String info) {
        LogUtil.i(info);
    }
}
