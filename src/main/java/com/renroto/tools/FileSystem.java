/*
 * Resolves writable storage directories and reads packaged assets, all through the application
 * context held by Manager. Storage lookups prefer the external files area, and the temporary path
 * throws when that area can't be had. The asset readers catch their I/O errors and hand back
 * partial or null results instead of throwing.
 */
package com.renroto.tools;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileSystem
{
	public static String getExternalStoragePath ()
	{
		File external_files_root_directory = com.renroto.tools.Manager.getApplicationContext().getExternalFilesDir("");
		File files_root_directory = com.renroto.tools.Manager.getApplicationContext().getFilesDir();
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead; the method throws only when both are null.
		if (external_files_root_directory == null)
        {
            if(files_root_directory == null)
            {
                throw new RuntimeException("External storage is not available");
            }
            return (files_root_directory.toString());
        }
		return  (external_files_root_directory.toString());
	}

	/*
		getTemporaryStoragePath : returns the path to the write directory where we can put temporary files
	*/
	public static String getTemporaryStoragePath()
	{
	    Log.e("Grub", "[JAVA] getTemporaryStoragePath");
	    // Uses a tmp subdirectory of the external files area with no internal fallback, so a
	    // missing external volume ends in a RuntimeException.
	    File temporary_files_directory = com.renroto.tools.Manager.getApplicationContext().getExternalFilesDir("tmp");
	    if (temporary_files_directory == null)
	    {
	        Log.e("Grub", "[JAVA] [ERROR] [Device.getTemporaryStoragePath()] the external storage is not available !! (game will not be able to launch properly)");
	        throw new RuntimeException("External storage is not available");
	    }
	    Log.e("Grub", "[JAVA] getTemporaryStoragePath (" + temporary_files_directory.toString() + ")");
	    return (temporary_files_directory.toString());
	}


    public static String readFileFromBundle( String file_name_in_bundle)
    {
        java.io.InputStream input_stream = null;
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        try
        {
            input_stream = Manager.getApplicationContext().getAssets().open(file_name_in_bundle);
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1. An IOException part-way keeps the
            // bytes read so far, so the caller may get a truncated or empty UTF-8 string rather
            // than an error.
            for (int len; (len = input_stream.read(buf)) > 0; )
            {
                content.write(buf, 0, len);
            }
            input_stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return (new String(content.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String[] getFileListFromBundle( String directory_in_bundle)
    {
        String [] list = null;
        try
        {
            // Returns the names of the entries directly under the asset directory. On any
            // exception the method returns null, so callers must check for it.
            list = Manager.getApplicationContext().getAssets().list(directory_in_bundle);
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.e("FileSystem.java", "error on getFileListFromBundle :" + e1.toString());
        }catch(Exception e)
        {
            e.printStackTrace();
            Log.e("FileSystem.java", "error on getFileListFromBundle :" + e.toString());
        }


        return list;
    }
}
