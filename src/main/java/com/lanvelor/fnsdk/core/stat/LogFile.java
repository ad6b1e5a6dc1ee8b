/*
 * Wraps one on-disk stat log file: a fixed binary header followed by a JSON array of records.
 * append2 writes the header and the opening bracket with the first record, then adds
 * comma-separated records and marks the file full at ten. readHeader and writeHeader keep the
 * package fields full, posting and recordCount in step with the header, so other classes can check
 * them. readData returns the array text for upload. The file handle opens lazily and is released
 * by close or delete.
 */
package com.lanvelor.fnsdk.core.stat;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class LogFile {

    /** 头部 */
    String header = null;
    /** 版本号 */
    int version = 0;
    /** 记录数 */
    int recordCount = 0;
    /** 预留位 */
    int reserved = 0;
    /** 是否已满 */
    boolean full = false;
    /** 数据区开始位置 */
    long dataOffset = 0;
    /** 是否正在提交...... */
    boolean posting = false;

    /** 文件名索引 */
    private int fileIndex = -1;
    private int fileType = -1;
    /** 文件是否已打开 */
    private boolean opened = false;
    /** 文件操作句柄 */
    private RandomAccessFile file = null;
    /** 日志文件目录 */
    private String dir = null;
    /** 文件名 */
    private String name = null;

    LogFile(String path, String name) {
        opened = false;
        file = null;
        dir = null;
        this.name = null;
        fileIndex = -1;
        fileType = -1;
        header = null;
        version = 0;
        recordCount = 0;
        reserved = 0;
        full = false;
        dataOffset = 0;
        posting = false;

        this.dir = path;
        this.name = name;
        fileIndex = parseIndex(name);
        fileType = parseType(name);
    }

    /**
     * Takes the text after the last underscore up to the first dot; for example, "fnstat_07.0"
     * gives 7. Null or unparsable names give -1.
     */
    public static int parseIndex(String fileName) {
        int index = -1;

        try {
            if (fileName != null) {
                index = Integer.valueOf(fileName.substring(fileName.lastIndexOf("_") + 1).split("\\." ) [0]);
            }
        } catch (Throwable e) {
        }

        return index;
    }

    /**
     * Zero padding keeps string order equal to index order for 0 to 99. For example, buildName(3,
     * 0) is "fnstat_03.0" and buildName(12, 0) is "fnstat_12.0".
     */
    static String buildName(int index, int fileType) {
        String indexStr = (new StringBuilder()).append(index).toString();
        if(index < 10)
            indexStr = "0" + indexStr;
        return String.format((new StringBuilder()).append("fnstat_").append("%s").append(".").append("%d").toString(), new Object[] {
            indexStr, Integer.valueOf(fileType)
        });
    }

    /**
     * Takes the second dot-separated part; for example, "fnstat_03.0" gives 0. A name without a
     * dot gives -1.
     */
    public static int parseType(String fileName) {
        int type = -1;
        try {
            if (fileName != null) {
                type = Integer.valueOf(fileName.split("\\." ) [1]);
            }
        } catch (Throwable e) {
        }

        return type;
    }

    public String getPath() {
    	return new StringBuilder(String.valueOf(dir)).append("/").append(name).toString();
	}
    
    public String getName() {
		return name;
	}
    
    private void open() {
        // opened is set even when opening fails. isOpen also needs a non-null handle, so
        // ensureOpen tries a failed open again next time.
        opened = true;

        if(file == null) {
            try {
                file = new RandomAccessFile(getPath(), "rw");
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e("Cannot operate file!");
            }
        }
    }

    /**
     * Reads the last byte and appends "]" if the array is not closed yet, then sets full. The
     * header is not written here; append2 writes it right after.
     */
    private void markFull() {
        if(full)
            return;

        byte tag[] = new byte[1];
        try {
            long l = file.length();
            file.seek(l - 1);

            file.read(tag);

            String text = new String(tag);
            if(!text.endsWith("]")) {
                file.seek(l);
                file.write("]".getBytes());
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        full = true;
    }

    /**
     * True when the header counts at least one record, or when the file reaches the data offset.
     * readData treats false as having no data.
     */
    private boolean isFull() {
        return recordCount > 0 || (dataOffset > 0 && getFileLength() >= dataOffset);
    }

    private boolean ensureOpen() {
        if(!isOpen())
            open();
        return file != null;
    }

    /**
     * Returns the new record count, or -1 when the file can't be opened, is already full or hits
     * an IO error. Example: an empty file gets a header with count 1, then "[a". The next call
     * reads the header, appends ",b" and rewrites count 2. The tenth record closes the array and
     * sets full.
     */
    public synchronized int append2(String data) {
        int result = -1;
        if(!ensureOpen())
            return result;
        try {
            long l = file.length();
            if(l <= 0) {
                recordCount++;
                writeHeader();

                file.seek(file.length());
                file.write("[".getBytes());
                file.write(data.getBytes());
            } else {
                // Reloads counters and flags from disk before appending, since separate LogFile
                // objects can share one path; StatLogger.sendAllLogs makes its own.
                readHeader();
                if(full) {
                    LogUtil.i("append cancel, full");
                    return result;
                }

                file.seek(l);
                file.write(",".getBytes());
                file.write(data.getBytes());

                recordCount++;
                //增加记录
                if(recordCount >= 10)
                    markFull();

                writeHeader();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        
        return recordCount;
    }

    public boolean isOpen() {
        return file != null && opened;
    }

    public void close() {
        opened = false;
        if(file == null)
            return;

        try {
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            file = null;
        }
    }

    /**
     * Closes the handle first, then removes the file and resets full, recordCount and reserved;
     * posting and dataOffset keep their values.
     */
    public synchronized boolean delete() {
        close();

        File file = new File(getPath());
        boolean result = true;
        if(file.exists()) {
            result = file.delete();
            LogUtil.i("Delele " + getName() + " " + result);
        } else {
            LogUtil.i("file no exist " + file.getAbsolutePath());
        }
        
        full = false;
        recordCount = 0;
        reserved = 0;

        return result;
    }

    public long getFileLength() {
        long length = 0;
        RandomAccessFile file = this.file;

        try {
            if(file != null)
                length = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Resets counters, then, for a non-empty file, reads the layout writeHeader uses: the ten
     * "FNSDK_STAT" bytes, int version, boolean full, boolean posting, int count and int reserved.
     * dataOffset lands at 10+4+1+1+4+4 = 24. On an IO error, fields keep whatever was read so far.
     */
    public synchronized void readHeader() {
        if(!ensureOpen())
            return;

        RandomAccessFile file = this.file;
        recordCount = 0;
        reserved = 0;
        full = false;
        try {
            if(file.length() > 0) {
                String flag = "FNSDK_STAT";
                file.seek(0L);
                byte h[] = new byte[flag.getBytes("UTF-8").length];
                file.read(h);
                header = new String(h);
                version = file.readInt();
                full = file.readBoolean();
                posting = file.readBoolean();
                recordCount = file.readInt();
                reserved = file.readInt();
                dataOffset = file.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        	
        }
    }

    /**
     * Rewrites the header at offset 0 from the current fields, always as version 1. It leaves the
     * data area from byte 24 onward untouched.
     */
    public synchronized void writeHeader() {
        if(!ensureOpen())
            return;

        RandomAccessFile file = this.file;
        try {
            header = "FNSDK_STAT";
            version = 1;

            file.seek(0L);
            file.write(header.getBytes("UTF-8"));
            file.writeInt(version);
            file.writeBoolean(full);
            file.writeBoolean(posting);
            file.writeInt(recordCount);
            file.writeInt(reserved);
            dataOffset = file.getFilePointer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the record array text after the header, adding "]" if it is still open; for example,
     * "[a,b" becomes "[a,b]". Returns "[]" when the file can't be opened, has no records, or an IO
     * error occurs.
     */
    public String readData() {
        if(!ensureOpen())
            return "[]";

        readHeader();

        if(!isFull()) {
            LogUtil.i("This log file has not data");
            return "[]";
        }

        RandomAccessFile file = this.file;
        try {
            file.seek(dataOffset);
            byte l[] = new byte[(int)(file.length() - dataOffset)];
            file.readFully(l);
            String ret = new String(l, "UTF-8");
            if(!TextUtils.isEmpty(ret)) {
                if(!ret.endsWith("]")) {
                    ret = (new StringBuilder()).append(ret).append("]").toString();
                }

                return ret;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "[]";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("[");
        builder.append("name=").append(name).append(", ");
        builder.append("full=").append(full).append(", ");
        builder.append("cnt=").append(recordCount);
        builder.append("]");

        return builder.toString();
    }
}
