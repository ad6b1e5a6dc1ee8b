package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for the update flow: installing a downloaded apk, checking external storage,
 * formatting sizes and times, and opening links or support chat.
 */
@SuppressWarnings("deprecation")
public class UpdateUtil  {

	/**
	 * Starts the system installer for the apk at this absolute path. Any exception while building
	 * the Uri or starting the activity shows the install-failed toast instead.
	 */
	private static void launchInstaller(Context context, String apkAbsName) {
        File file = new File(apkAbsName);
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = null;

            if (Build.VERSION.SDK_INT >= 24) {//7.0及以上安装新包
                // Installs a VM policy with no detections enabled, replacing any policy set
                // earlier in the process.
                StrictMode.VmPolicy.Builder  builder = new StrictMode.VmPolicy.Builder ();
                StrictMode.setVmPolicy(builder.build());
                // From API 24 the apk is shared as a content Uri whose authority is the package
                // name plus ".fileprovider", so the manifest provider must declare exactly that
                // authority. The read grant lets the installer open it.
                uri = FNFileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else {
                uri = Uri.parse("file://" + file.toString());//低于7.0还采用老的方式安装
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            context.startActivity(intent);

        }catch (Exception e) {
            e.printStackTrace();
            showInstallFailedToast(context, apkAbsName);
        }
    }

    /**
     * The toast gives the apk path relative to the external storage root so the user can find the
     * file. When storage is mounted but the path is empty, no toast is shown.
     */
    private static void showInstallFailedToast(Context context, String filePath) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!TextUtils.isEmpty(filePath)) {
                Toast.makeText(context, "打开安装失败。您可以到SD卡目录下:\n" + filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "") + " 安装新版游戏包~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        Toast.makeText(context, "打开安装失败。您可以咨询客服，或到官网上下载新版游戏包~", Toast.LENGTH_LONG).show();
    }

    /**
     * True only when external storage is mounted and write permission is granted.
     */
    public static boolean checkSD(Context mContext) {

        boolean isSDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        boolean isHaveWrite = false;
        if (isSDCardExist) {
            try {
                int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    isHaveWrite = true;
                }
            } catch (Throwable e) {
                // a failing permission check counts as writable
                isHaveWrite = true;
            }
        }
        return isSDCardExist && isHaveWrite;
    }

	/**
	 * Returns negative, zero or positive like a comparator. Only the sign matters, because numeric
	 * segments return their difference. A null version sorts below any non-null one.
	 */
	public static int cmpVersion(String aVersion, String bVersion) {
		int cmpResult = 0;
		if (aVersion == null && bVersion == null) {
			return cmpResult;
		}

		if (aVersion == null) {
			return -1;
		}

		if (bVersion == null) {
			return 1;
		}

		String []aSet = aVersion.split("\\.");
		String []bSet = bVersion.split("\\.");

		///////例如 1.2.3.4 与 1.1.3.6 比较
		int minLength = aSet.length < bSet.length ? aSet.length : bSet.length;
		for (int i = 0; i < minLength; ++i) {
			try {
				// Numeric segments compare by value, so "1.10" is above "1.9". If either segment
				// is not a number, that pair falls back to string order.
				int a = Integer.valueOf(aSet[i]);
				int b = Integer.valueOf(bSet[i]);
				cmpResult = a - b;
			}catch(NumberFormatException e) {
				cmpResult = aSet[i].compareTo(bSet[i]);
			}
			//既然比较不相等，直接跳出
			if (cmpResult != 0) {
				break;
			}
		}

		//前面的数都一样的情况下比较长度，例如 1.2.0.0 和 1.2。
		//长度大的版本号高，例如1.2.3.4 最终会返回大于 1.2.3
		if (aSet.length != bSet.length && cmpResult == 0) {
			if (aSet.length < bSet.length) {
				cmpResult = -1;
			}else {
				cmpResult = 1;
			}
		}

		return cmpResult;
	}

    /**
     * Runs the command and returns its error output, a newline, then its standard output, as one
     * string in the platform charset. Returns "" if the process cannot be started.
     */
    public static String exec(String[] command) {
        String result = "";
        /**
         * The Process class provides control of native processes started by
         * ProcessBuilder.start and Runtime.exec. The class provides methods for
         * performing input from the process, performing output to the process,
         * waiting for the process to complete, checking the exit status of the
         * process, and destroying (killing) the process. The methods that create
         * processes may not work well for special processes on certain native
         * platforms, such as native windowing processes, daemon processes,
         * Win16/DOS processes on Microsoft Windows, or shell scripts. The
         * created subprocess does not have its own terminal or console. All its
         * standard io (i.e. stdin, stdout, stderr) operations will be redirected
         * to the parent process through three streams (Process.getOutputStream(),
         * Process.getInputStream(), Process.getErrorStream()). The parent
         * process uses these streams to feed input to and get output from the
         * subprocess. Because some native platforms only provide limited buffer
         * size for standard input and output streams, failure to promptly write
         * the input stream or read the output stream of the subprocess may
         * cause the subprocess to block, or even deadlock.
         */
        Process process = null;
        /**
         * By default, the created subprocess shares the working directory of
         * the current process.
         *
         * Starting an operating system process is highly system-dependent.
         * Among the many things that can go wrong are:
         *
         * The operating system program file was not found. Access to the
         * program file was denied. The working directory does not exist.
         * In such cases an exception will be thrown. The exact nature of the
         * exception is system-dependent, but it will always be a subclass of
         * IOException.
         */
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = -1;
            // The getErrorStream method returns input stream that can read the
            // error output from the process.
            process = processBuilder.start();
            errIs = process.getErrorStream();
            // Error output is read to its end before standard output, which fixes the order of the
            // two in the result.
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            // The getInputStream method returns input stream that can read
            // output from the process.
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            // Starting an operating system process is highly system-dependent.
            // Among the many things that can go wrong are:
            // The operating system program file was not found.
            // Access to the program file was denied.
            // The working directory does not exist.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    // Prefers a themed Builder found by reflection, falling back to the default one.
	public static AlertDialog.Builder getAlertDialogBuilder(Context ctx) {
		AlertDialog.Builder builder = null;
		final int SDK_INT = android.os.Build.VERSION.SDK_INT;
		if(SDK_INT >= 11) {

			try {
				Class<?>[] classes = AlertDialog.class.getDeclaredClasses();
				for(Class<?> clazz : classes) {
					if(clazz.getName().endsWith("Builder")) {
						// Takes the first nested class of AlertDialog whose name ends in "Builder"
						// and calls its (Context, int) constructor with 5. Any reflection failure
						// leaves builder null.
						Constructor<?> ctor = clazz.getConstructor(Context.class, int.class);
						builder = (AlertDialog.Builder) ctor.newInstance(ctx, 5);
						break;
					}
				}
			} catch(Exception e) {

			}
		}
		if(builder == null) {
			builder = new AlertDialog.Builder(ctx);
		}
		return builder;
	}

	/**
	 * Free bytes on external storage, or -1 when it is not mounted.
	 */
	@SuppressWarnings("deprecation")
	public static long getSDStorageAvailable() {
		File mFile = null;
		long SDStorageAvailable = -1;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			mFile = Environment.getExternalStorageDirectory();
			StatFs mStatFs = new StatFs(mFile.getPath());
			long blockSize = mStatFs.getBlockSize();
			long availableBlocks = mStatFs.getAvailableBlocks();

			SDStorageAvailable = availableBlocks * blockSize;
		}

		return SDStorageAvailable;
	}

	/**
	 * True only when free space is strictly greater than length. An unmounted card gives -1, so
	 * any length of -1 or more returns false.
	 */
	public static boolean isSDStorageEnough(long length) {
		long storage = getSDStorageAvailable();
		if (storage > length) {
			return true;
		}
		return false;
	}
	
	public static String getStringSize(long len) {
		return getStringSize(len, true);
	}

	public static String getStringSize(long len, boolean isAddUnit) {
		String sStringSize = "";
		int nSize = 0;

		String DW_B = "B", DW_KB = "KB", DW_MB = "%.2fMB";
		DW_B = isAddUnit ? DW_B : "";
		DW_KB = isAddUnit ? DW_KB : "";
		DW_MB = isAddUnit ? DW_MB : "%.2f";

		// Truncates to whole kilobytes first, and the MB figure is computed from that: 1,536,000
		// bytes gives 1500 KB, which prints as "1.46MB". Exactly 1024 KB stays "1024KB". Under
		// 1024 bytes prints raw bytes, e.g. 500 gives "500B".
		nSize = (int) (len / 1024);

		if (nSize > 1024) {
			// String.format uses the default locale, so the decimal separator may be a comma.
			sStringSize = String.format(DW_MB, nSize / 1024.0f);
		} else if (nSize > 0) {
			sStringSize = String.valueOf(nSize) + DW_KB;
		} else {
			sStringSize = String.valueOf(len) + DW_B;
		}

		return sStringSize;
	}
	
	/**
	 * Always formats megabytes with two decimals and no unit, from whole kilobytes: 1,536,000
	 * gives "1.46".
	 */
	public static String getStringSizeKBNoUnit(long len) {
		int nSize = 0;
		
		nSize = (int) (len / 1024);
		
		return String.format("%.2f", (nSize / 1024.0f));
	}
	
	/**
	 * Formats milliseconds as HH:mm:ss. The lenient default parser rolls excess seconds into
	 * minutes and hours: 3,725,000 ms is 3725 s, which prints as "01:02:05". Only the hour of the
	 * day is shown, so 24 hours or more wraps around.
	 */
	public static String getTimeLeftStr(long timeLeft) {
		timeLeft = timeLeft / 1000;
		String HMSTime = "00:00:" + (int) timeLeft;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式

		Date date = null;
		try {
			date = df.parse(HMSTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return df.format(date);
	}
	
	/**
	 * Same conversion as getTimeLeftStr.
	 */
	public static String getStringTime(long timeLeft) {
		timeLeft = timeLeft / 1000;
		String HMSTime = "00:00:" + (int) timeLeft;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式

		Date date = null;
		try {
			date = df.parse(HMSTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return df.format(date);
	}
	
	/**
	 * True only when the active network is Wi-Fi and connected.
	 */
	public static boolean isWifi(Context context) {
		boolean wifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& activeNetInfo.isConnected()) {
			wifi = true;
		}
		return wifi;
	}
    
    /**
     * Only non-empty URLs starting with "http", which includes "https", are opened. Returns true
     * when startActivity did not throw.
     */
    public static boolean openUrl(Activity ctx, String url) {
    	boolean success = false;
    	if (!TextUtils.isEmpty(url)) {
        	if (url.startsWith("http")) {
    	        try {
    	            Intent intent = new Intent();
    	            intent.setAction("android.intent.action.VIEW");
    	            Uri content_url = Uri.parse(url);
    	            intent.setData(content_url);
    	            ctx.startActivity(intent);
    	            success = true;
    	        } catch (Exception e) {
    	        	e.printStackTrace();
    	        } 
        	}
    	}
        
        return success;
    }
    
    private static WeakReference<Context> contextRef;
    private static WeakReference<File> fileRef;

    /**
     * 安装新版本
     */
    public static void installApk(Context ctx, final String file) {
        // A missing context or apk file is logged and the install is skipped.
        if (ctx == null) {
            LogUtil.e("Context is null!");
            return;
        }

        // The concatenation turns a null path into the text "null" instead of throwing here.
        File destApk = new File("" + file);
        if (!destApk.exists()) {
            LogUtil.e("installApk err: not found " + file);
            return;
        }
        // Held weakly so these static fields do not keep the context or file alive.
        contextRef = new WeakReference<>(ctx);
        fileRef = new WeakReference<>(destApk);
        
        // an apk inside the cache dir must be made readable for the installer
        if (file.startsWith(ctx.getCacheDir().getAbsolutePath())) {
            LogUtil.i("install cacheDir apk");
            // Mode 604 gives the owner read and write and everyone else read, so the installer
            // process can open the file. The command output is only logged.
            String result = exec(new String[]{"chmod", "604", file});
            LogUtil.i("chmod ret=" + result);
        }
        launchInstaller(ctx, file);
    }

    /**
     * Only logs the result; nothing else acts on it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("UpdateUtil --> requestCode=" + requestCode + "resultCode=" + resultCode);
    }

    /**
     * Only a non-empty, all-digit id opens that specific chat; anything else opens the default
     * contact.
     */
    public static void newOpenOcsQQ(Activity context, String qq){
        if (!TextUtils.isEmpty(qq) && TextUtils.isDigitsOnly(qq)){
            openOcsQQ(context,qq);
        }else {
            openDefaultQQ(context);
        }
    }

    /**
     * Opens a chat through the mqqwpa scheme. A missing handler shows a hint to install the
     * client; other failures are only printed.
     */
    public static void openOcsQQ(Activity instance, String qq) {
        try
        {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            Toast.makeText(instance.getApplicationContext(), "正在为您打开QQ客服", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(instance.getApplicationContext(), "请先安装手机QQ客户端，才能在QQ与客服聊天哦~", Toast.LENGTH_LONG)
                        .show();
            }
            e.printStackTrace();
        }
    }

    public static void openDefaultQQ(Activity instance){
        try {
            instance.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + "800000000"
                            + "&version=1&src_type=web&web_src=http:"
                            + "://wpa.b.qq.com")));
            Toast.makeText(instance.getApplicationContext(), "正在为您打开QQ客服",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(instance.getApplicationContext(),
                        "请先安装手机QQ客户端，才能在QQ与客服聊天哦~", Toast.LENGTH_LONG)
                        .show();
            }
            e.printStackTrace();
        }
    }
}
