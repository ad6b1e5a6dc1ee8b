/*
 * Image and file helpers for sharing. The two Fit32k methods tie them together: a small local file
 * is returned as raw bytes, otherwise extractThumbNail decodes the image at falling square sizes
 * and bitmapToByte compresses each at quality 50 until the result is under 32 KB or the sizes run
 * out. An icon string may be a file path, a numeric resource id, or an R.drawable./R.raw. name,
 * and isInRes decides which route is taken.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * Share Util
 */

public class ShareUtil {
	
	public static byte[] bitmapToByte(Bitmap bitmap) {
		return bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 50);
	}
    /**
     * Returns null for a null or recycled bitmap or when compression throws; a null format falls
     * back to PNG.
     */
    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		byte[] bitmapArray = null;
		
		if (bitmap != null) {
			if (bitmap.isRecycled()) {
				LogUtil.e("ERROR: bitmapToByte -> bitmap isRecycled");
				return bitmapArray;
			} 
			
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(format != null ? format : Bitmap.CompressFormat.PNG, quality, out);
				bitmapArray = out.toByteArray();
				out.close(); 
			} catch (Exception e) {
			}
		}
		
		return bitmapArray;
	}
    /**
     * PNG when the icon ends in png in any case or is a resource reference, else JPEG, e.g.
     * "a.PNG" gives PNG and "a.jpg" JPEG; a null icon throws.
     */
    public static byte[] bitmapToByte(Bitmap bitmap, String icon, int quality) {
    	Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    	String lower = icon.toLowerCase();
    	if (lower.endsWith("png") || isInRes(icon)) {
    		format = Bitmap.CompressFormat.PNG;
    	}
    	
    	return bitmapToByte(bitmap, format, quality);
    }

    /**
	 * drawable转bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {        
        // Draws at the drawable's intrinsic size; translucent drawables get ARGB_8888 so alpha
        // survives, opaque ones the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(    
                                        drawable.getIntrinsicWidth(),   
                                        drawable.getIntrinsicHeight(),   
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888   
                                        : Bitmap.Config.RGB_565);   
        Canvas canvas = new Canvas(bitmap);   
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable   
                                        .getIntrinsicHeight());   
        drawable.draw(canvas);   
        
        return bitmap;        
	}
	
	/**
	 * drawable转bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		// Same as above but stretches the drawable to the given width and height.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
                height,   
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);   
        Canvas canvas = new Canvas(bitmap);   
        drawable.setBounds(0, 0, width, height);   
        drawable.draw(canvas);   
        
        return bitmap;
	}
	
	/**
	 * 获取资源路径在资源中的id
	 */
	public static int resPathToId(Context context, String path) {
		// Returns 0 for anything that is not a resource reference; a purely numeric path is looked
		// up as a drawable named by its digits.
		int id = 0;
		
		if (!isInRes(path)) {
			return id;
		}
		// e.g. "R.raw.logo" becomes name logo of type raw; every other reference is looked up as
		// drawable.
		String name = path.replace("R.drawable.", "").replace("R.raw.", "");
		String type = "drawable";
		if (path.startsWith("R.raw.")) {
			type = "raw";
		}
		id = context.getResources().getIdentifier(name, type, context.getPackageName());
		
		return id;
	}
	
	/**
	 * 判断icon 是否为资源
	 */
	public static boolean isInRes(String icon) {
		// True for text that parses as an int after trimming, such as " 42 ", or that starts with
		// R.drawable. or R.raw.; false for null.
		boolean res = false;
		
		if (icon != null) {
			try {
				Integer.valueOf(icon.trim());
				res = true;
			} catch (NumberFormatException e) {
				if (icon.startsWith("R.drawable.") || icon.startsWith("R.raw.")) {
					res = true;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * 二进制读取文件内容
	 */
	public static byte[] readByteFromFile(String file_path) {
		return readByteFromFile(file_path, 0, -1);
	}
	
	/**
	 * 二进制读取文件内容
	 */
	public static byte[] readByteFromFile(String file_path, final int offset, int len) {
		byte[] buf = null;
		
		if (file_path == null) {
			return buf;
		}
		
		File target = new File(file_path);
		if (!target.exists()) {
			return buf;
		}
		
		// -1 means the whole file; it is replaced before the checks, so an empty file gives len 0
		// and returns null.
		if (len == -1) {
			len = (int)target.length();
		}
		
		if (offset < 0) {
			LogUtil.e("readFromFile invalid offset:" + offset);
			return buf;
		}
		
		if (len <= 0) {
			LogUtil.e("readFromFile invalid len:" + len);
			return buf;
		}
		
		// The range must lie inside the file, e.g. offset 10 with len 20 needs at least 30 bytes;
		// otherwise null is returned.
		if (offset + len > (int)target.length()) {
			LogUtil.e("readFromFile invalid file len:" + target.length());
			return buf;
		}
		
		RandomAccessFile read = null;
		try {
			read = new RandomAccessFile(file_path, "r");
			buf = new byte[len];
			read.seek(offset);
			read.readFully(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (read != null) {
			try {
				read.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return buf;
	}
	
	/**
	 * 获取分享大图的数据
	 */
	public static byte[] getBitmapByteArrayFit32k(Context context, String icon, boolean crop) {
		// Null or blank icons and missing files give null; a file under 32 KB is returned as its
		// raw bytes, while resources and larger files go through the size loop.
		byte[] data = null;
		
		if (icon == null) {
			return data;
		}
		if (icon.trim().length() == 0) {
			return data;
		}
		
		if (!isInRes(icon)) {
			File f = new File(icon);
			if (!f.exists()) {
				return data;
			}
			
			if (f.length() < 32 * 1024) {
				data = readByteFromFile(icon);
				if (data != null) {
					LogUtil.i("extract buf, size = " + data.length);
					return data;
				}
			}
		}
		
		long s = System.currentTimeMillis();
		// Square edge lengths in pixels, largest first: uncropped non-PNG starts at 220, cropped
		// non-PNG and uncropped PNG at 192, cropped PNG at 160.
		int[] scales = new int[] {220, 192, 160, 144, 128, 114, 96, 72, 64, 48};
		if (crop) {
			scales = new int[] {192, 160, 144, 128, 114, 96, 72, 64, 48};
		}
		if (icon.toLowerCase().endsWith("png")) {
			if (crop) {
				scales = new int[] {160, 144, 128, 114, 96, 72, 64, 48};
			} else {
				scales = new int[] {192, 160, 144, 128, 114, 96, 72, 64, 48};
			}
		}
		
		// Each pass decodes, compresses and frees the bitmap; the loop stops at the first result
		// under 32 KB or null, so if 48 still gives 32 KB or more, that last array is returned.
		for (int i = 0; i < scales.length; i++) {
			Bitmap map = extractThumbNail(context, icon, scales[i], scales[i], crop);
			data = bitmapToByte(map, icon, 50);
			if (map != null && !map.isRecycled()) {
				map.recycle();
			}
			LogUtil.i("extract " + scales[i] + ", size = " + (data == null ? 0:data.length));
			if (data != null && data.length >= 32 * 1024) {
				// continue
			} else {
				break;
			}
		}
		
		LogUtil.i("extract use " + (System.currentTimeMillis() - s) + "ms");
		return data;
	}
	
	/**
	 * 获取分享链接图片的数据
	 */
	public static byte[] getBitmapByteArrayFit32kForShareLink(Context context, String icon) {
		// Same flow as getBitmapByteArrayFit32k but with a 16 KB raw-file threshold,
		// always-cropped decoding and only the four smallest sizes.
		byte[] data = null;
		
		if (icon == null) {
			return data;
		}
		if (icon.trim().length() == 0) {
			return data;
		}
		
		if (!isInRes(icon)) {
			File f = new File(icon);
			if (!f.exists()) {
				return data;
			}
			
			if (f.length() < 16 * 1024) {
				data = readByteFromFile(icon);
				if (data != null) {
					LogUtil.i("extract buf, size = " + data.length);
					return data;
				}
			}
		}
		
		long s = System.currentTimeMillis();
		
		// 限制图片大小为<32K
		int[] scales = new int[] {96, 72, 64, 48};
		
		for (int i = 0; i < scales.length; i++) {
			Bitmap map = extractThumbNail(context, icon, scales[i], scales[i], true);
			data = bitmapToByte(map, icon, 50);
			if (map != null && !map.isRecycled()) {
				map.recycle();
			}
			LogUtil.i("extract " + scales[i] + ", size = " + (data == null ? 0:data.length));
			if (data != null && data.length >= 32 * 1024) {
				// continue
			} else {
				break;
			}
		}
		
		LogUtil.i("extract use " + (System.currentTimeMillis() - s) + "ms");
		return data;
	}
	
	/**
	 * 获取图片数据
	 */
	public static byte[] readImageByteForShare(String icon) {
		// Reads the file at icon in full; resource references are not resolved here.
		byte[] data = null;
		
		data = readByteFromFile(icon);
		
		return data;
	}
	
    /**
     * Decodes a file or resource in two passes, first only its dimensions, then with a sample
     * size, scales it so one side meets the target and, with crop, cuts a centred width by height
     * window; null on empty path, non-positive size, decode failure or OutOfMemoryError.
     */
    public static Bitmap extractThumbNail(Context context, final String path, final int height, final int width, final boolean crop) {  
        if(path == null || path.equals("") || height<=0 || width<=0) {
        	return null;  
        }

        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();   
        try {   
            options.inJustDecodeBounds = true;  
            
            Bitmap tempBitmap = null;  
            boolean isInRes = isInRes(path);
            int id = 0;
            try {
            	// A numeric path is used directly as the resource id; a named reference is
            	// resolved only when no id was parsed.
            	id = Integer.valueOf(path.trim());
            	isInRes = true;
            } catch (NumberFormatException e) {
            }
            if (isInRes) {  
            	if (id == 0) {
            		id = resPathToId(context, path);
            	}
                tempBitmap = BitmapFactory.decodeResource(context.getResources(), id, options);  
            }  
            else {  
                tempBitmap = BitmapFactory.decodeFile(path, options);  
            }  
            if (tempBitmap != null) {  
            	tempBitmap.recycle();  
            }  
            
            // e.g. an image 800 wide and 1000 high with a 100x100 target gives beHeight 10 and
            // beWidth 8.
            double beHeight = options.outHeight * 1.0 / height; // 按照高度来算的缩放比例  
            double beWidth = options.outWidth * 1.0 / width;    // 按照宽度来算的缩放比例  
          
            // Crop samples by the smaller ratio so both sides stay at least the target size before
            // cutting; without crop the larger ratio is used. In the example crop gives 8, no crop
            // 10.
            if (crop) {
            	options.inSampleSize = (int) (beHeight > beWidth ? beWidth : beHeight);  // 居中截断  
            } else {
            	options.inSampleSize = (int) (beHeight < beWidth ? beWidth : beHeight);
            }
            
            if (options.inSampleSize <= 1) {  
                options.inSampleSize = 1;  
            }   
          
            // NOTE: out of memory error  
            while (options.outHeight * options.outWidth / options.inSampleSize > 2764800) {  
                options.inSampleSize++;  
            }   
          
            // The aspect ratio is kept: with crop the other side grows past the target, e.g.
            // 800x1000 into 100x100 gives 100 wide, 125 high; without crop it shrinks, giving 80
            // wide, 100 high.
            int newHeight = height;  
            int newWidth = width;  
            if (crop) {
            	if (beHeight > beWidth) {  
            		newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);  
            	} else {  
            		newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);  
            	}
            } else {
            	if (beHeight < beWidth) {  
            		newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);  
            	} else {  
            		newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);  
            	}
            }
            
            options.inJustDecodeBounds = false;  
            if (isInRes) {  
                tempBitmap = BitmapFactory.decodeResource(context.getResources(), id, options);  
            } else {  
                tempBitmap = BitmapFactory.decodeFile(path, options);  
            }  
            if (tempBitmap == null) {  
                LogUtil.e("bitmap decode failed");  
                return null;  
            }   
          
            bitmap = Bitmap.createScaledBitmap(tempBitmap, newWidth, newHeight, true);  
         
            if (bitmap == null) {
            	bitmap = tempBitmap;
            }
           
            if (crop) {
            	// Offsets centre the window, e.g. from 100x125 to 100x100 they are 0 and 12.
            	Bitmap tmpBitmap = Bitmap.createBitmap(bitmap,  
            			(bitmap.getWidth() - width) >> 1, (bitmap.getHeight() - height) >> 1,  
            			width,  
            			height);  
          
	            if (tmpBitmap != null) {  
	            	bitmap = tmpBitmap;
	            }
            }
        } catch (OutOfMemoryError error) { 
        	error.printStackTrace();
            bitmap = null;  
        }  
        return bitmap;  
    }
    
    /**
     * True only when the package manager reports the permission granted for this app's own
     * package.
     */
    public static boolean hasPermission(Context context, String permission) {
		int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
		if (res != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}
    
    /** 从网络获取图片 */
	public static Bitmap getBitmapFromUrl(String url, int width, int height) {
		InputStream is = null;
		try {
			is = new URL(url).openStream();
		} catch (Exception e) {
			
			LogUtil.e("image: " + url);
			LogUtil.e("load failed: " + e.getMessage());
			
			return null;
		}
		
		Bitmap bitmap = null;
		// With both sizes negative the image is decoded at full size in one pass.
		if(width < 0 && height < 0){
			bitmap = BitmapFactory.decodeStream(is);
			
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;   //设置为true,不加载图片到内存,只解析图片的宽高属性
			bitmap = BitmapFactory.decodeStream(is, null, options);
			// Sample size is the larger rounded-up ratio, e.g. 1000x500 into 300x300 gives 4 and
			// 2, so 4; with both ratios at 1 or less it stays at the default.
			int realWidth = options.outWidth;
			int realHeight = options.outHeight;
			
			//计算缩放比例
			int widthScale =(int) Math.ceil((float)realWidth/width);
			int heightScale = (int) Math.ceil((float)realHeight/height);
			if (widthScale > 1 || heightScale > 1) {
				if (widthScale > heightScale) {
					options.inSampleSize = widthScale;
				} else {
					options.inSampleSize = heightScale;
				}
			}
			//inJustDecodeBounds设置为false,BitmapFactory进行解码
			//必须重新构造inputStream ，因为输入流已被读取
			options.inJustDecodeBounds = false;
			
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				is = new URL(url).openStream();
			} catch (Exception e) {
				
				LogUtil.e("image: " + url);
				LogUtil.e("load failed: " + e.getMessage());
				
				return null;
			}
			
			bitmap = BitmapFactory.decodeStream(is, null, options);
			
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Returns null when the asset is missing, with a log line; the stream is closed either way.
	 */
	public static Bitmap getImageFromAssets(Context context, String fileName) {
		Bitmap image = null;
		
		AssetManager am = context.getResources().getAssets();
		InputStream in = null;
		
		try {
			in = am.open(fileName);
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.e("not found " + fileName + " in assets");
		}
		
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return image;
	}
	
	/**
	 * 获取分享图标
	 */
	public static Bitmap getShareIcon(Context context, String shareTo) {
		// e.g. shareTo "abc" reads fnres/share/abc.png from assets.
		String file = ShareUtil.SHARE_ICON_DIR + shareTo + ".png";
		Bitmap icon = ShareUtil.getImageFromAssets(context, file);
		
		return icon;
	}
	
	/**
	 * 分享图标目录
	 */
	public static final String SHARE_ICON_DIR = "fnres/share/";
}
