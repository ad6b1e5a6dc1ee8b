/*
 * Keeps a small crash log on external storage. logException adds a stack trace with a time stamp,
 * readLog returns the text of the file and deleteLog removes it. All three use the same static
 * path, so setLogFileName has to run before logging for the file name based on the package to
 * apply. Each method handles its own I/O failures and does not throw them.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;

public class SdkErrorLog {
    /**
     * The directory is worked out once when the class loads, and the static block below tries to
     * create it.
     */
    private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
    private static String logFileName = "sdkerr";
    static{
        try{
            File file = new File(logDir);
            if(!file.exists()){
                file.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取错误日志文件的内容。
     */
    public static String readLog(){
        // Opening in "rw" mode creates an empty file when none exists, so a missing log reads as
        // an empty string. A read error also gives an empty string.
        String path = logDir + logFileName;
        String fileContent = "";
        try {
            RandomAccessFile randomFile = new RandomAccessFile(path, "rw");
            byte[] b = new byte[(int)randomFile.length()];
            randomFile.read(b);
            fileContent = new String(b);
            randomFile.close();
        } catch (IOException e) {
        }
        return fileContent;
    }

    public static void setLogFileName(Context context){
        try{
            if(context!=null){
                // After the name changes, later reads, writes and deletes use the new file;
                // entries in the old file stay where they are.
                logFileName = context.getPackageName()+".sdkerr";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(Exception ex){
        writeLog(ex);
    }

    public static void deleteLog(){
        String path = logDir + logFileName;
        File tmp = new File(path);
        if(tmp.exists()){
            tmp.delete();
        }
    }


    private static void writeLog(Exception ex){
        FileWriter writer = null;
        PrintWriter printWriter = null;

        try{
            File tmp = new File(logDir + logFileName);
            if(tmp.exists()){
                // Once the file is larger than 61440 bytes (60 KB), it is deleted before writing,
                // so the log starts over instead of growing. For example, a 70000-byte file is
                // thrown away and only the new trace remains.
                if(tmp.length()>1024* 60){
                    tmp.delete();
                }
            }

            if(!tmp.exists()){
                tmp.createNewFile();
            }

            // The true argument opens the file in append mode, so earlier traces are kept.
            writer = new FileWriter(tmp, true);
            printWriter = new PrintWriter(writer);

            Date date = new Date();
            String time = date.toLocaleString();
            printWriter.println("===== "+time+" =====");
            ex.printStackTrace(printWriter);
        }catch(Exception e){

        }finally{
            // Closing the PrintWriter also closes the FileWriter inside it, so the second close
            // has no further effect.
            try{
                if(printWriter!=null){
                    printWriter.close();
                }
                if(writer!=null){
                    writer.close();
                }
            }catch(IOException ex2){
                ex2.printStackTrace();
            }catch(IllegalStateException ex2){
                ex2.printStackTrace();
            }
        }
    }
}
