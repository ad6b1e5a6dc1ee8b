/*
 * Gathers small platform helpers: a seconds timestamp, clipboard and browser access, and copying
 * an image file into the public Pictures directory with a native success callback. The class is
 * named System, so the standard class has to be written as java.lang.System inside it.
 */
package com.renroto.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renroto.tsb2.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class System
{
	public static double getCurrentTimeStampWithMilliseconds()
	{
	    // Milliseconds become fractional seconds, so 1234 ms reads as 1.234.
	    return ((double) java.lang.System.currentTimeMillis() / 1000.0);
	}

	public static void saveToClipboard(String url)
	{
		ClipboardManager clipboard = (ClipboardManager) Manager.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
	}

	public static void openWebPage(String url)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The activity starts only when something can handle the Uri, which avoids an
		// ActivityNotFoundException when nothing can open the link.
		if (browserIntent.resolveActivity(GameActivity.getActivity().getPackageManager()) != null)
		{
			GameActivity.getActivity().startActivity(browserIntent);
		}
	}

	public static void addImageToGallery(String absFilePath)
	{
		File gvImagePath    = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File exportPath = new File(gvImagePath.getAbsolutePath() + "/" + "TheSandbox2" + "/");

		if(!exportPath.exists())
		{
			exportPath.mkdirs();
		}

		// The name has one-second resolution, so two images saved in the same second get the same
		// file name and the second copy overwrites the first.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File src    = new File(absFilePath);
		File dest   = new File(exportPath.getAbsolutePath() + "/" + "img" + timeStamp + ".png");

		try
		{
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			// Tell the media scanner about the new file.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(dest);
			mediaScanIntent.setData(contentUri);
			// Once the broadcast is sent, onImageAddedToGalleryNative reports true; a copy that
			// fails with an IOException reports false instead.
			GameActivity.getActivity().sendBroadcast(mediaScanIntent);
			onImageAddedToGalleryNative(true);
		}
		catch(IOException e)
		{
			onImageAddedToGalleryNative(false);
			e.printStackTrace();
		}
	}
	public static native void onImageAddedToGalleryNative(boolean isSuccess);
}
