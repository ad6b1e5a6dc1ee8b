/*
 * Starts Android activities to take a photo, pick a gallery image, crop an image or pick any file,
 * and reports each outcome through a listener. The shared instance keeps one pending listener per
 * kind, the Activity from the latest call, and the camera and crop output paths. The host must
 * forward its onActivityResult here; it matches request codes 0x7001 to 0x7004 to those listeners
 * and clears each after one callback. PickListener overloads wrap their listener so a pick becomes
 * onSucc and a cancel becomes onFail.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FNImagePicker {

	public interface FNImagePickerListener {
		public void onPick(String target);

		public void onCancel();
	}

	/** A pick result as FNActionRouter takes it: the source and the resulting path, or why it failed. */
	public interface PickListener {
		public void onSucc(String inputPath, String outputPath);

		public void onFail(String msg);
	}

	/**
	 * Options sent as crop extras. Aspect and output sizes are added only when greater than 0, so
	 * 0 leaves them to the crop activity.
	 */
	public static class CropOption {

		public boolean crop = true;
		public int aspectX = 1;
		public int aspectY = 1;
		public int outputX = 0;
		public int outputY = 0;

	}

	private static FNImagePicker instance = new FNImagePicker();

	/**
	 * Set by every pick method and used by the permission checks and by onActivityResult when
	 * resolving a picked URI, so those depend on a pick call having run first.
	 */
	private Activity activity = null;

	/**
	 * Path given to the camera and reported back on a successful 0x7001 result.
	 */
	private String cameraImagePath = "";
	private String cropOutputPath = "";

	private FNImagePickerListener cameraListener = null;
	private FNImagePickerListener localImageListener = null;
	private FNImagePickerListener cropListener = null;
	private FNImagePickerListener localFileListener = null;



	private FNImagePicker() {
	}

	public static FNImagePicker getInstance() {

		return instance;
	}

	/**
	 * Resolves a URI to a file path. It tries the MediaStore DATA column first. If that is missing
	 * or names no existing file, it falls back to the URI path, or for content URIs to a copy in
	 * the cache directory.
	 */
	private String getPathFromUri(Activity activity, Uri src) {

		String[] imgData = { MediaStore.Images.Media.DATA };

		String path = "";

		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(src, imgData, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(imgData[0]);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}

			cursor.close();
		}

		File file = (path == null) ? null : new File(path);
		if (file == null || !file.exists()) {
			path = src.getPath();
			if (ContentResolver.SCHEME_CONTENT.equals(src.getScheme())) {
				path = copyToCache(resolver, src, activity.getCacheDir());
			}
		}

		return path;
	}

	/**
	 * Copies the content stream into a new temp file with prefix "pick" and returns its absolute
	 * path. A null stream or any exception yields the URI's path instead.
	 */
	private static String copyToCache(ContentResolver resolver, Uri src, File dir) {

		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(src);
			if (in == null) {
				return src.getPath();
			}
			File dst = File.createTempFile("pick", null, dir);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return dst.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
			return src.getPath();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static boolean hasSDCard() {

		boolean status = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		return status;
	}

	/**
	 * Checked against the stored activity, so pickImageFromCamera sets that field before calling.
	 */
	private boolean hasStoragePermission() {

		boolean ret = PermissionMgr.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return ret;
	}

	private boolean hasCameraPermission() {

		boolean ret = PermissionMgr.getInstance().checkSelfPermission(activity, Manifest.permission.CAMERA);

		return ret;
	}

	public static void toast(Context context, String msg) {

		Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		boolean ret = false;

		// Only RESULT_OK and RESULT_CANCELED are handled. Any other result code returns false and
		// leaves the pending listener set.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0x7001: // camera
				LogUtil.i("pick image from camera: " + cameraImagePath);
				if (cameraListener != null) {
					cameraListener.onPick(cameraImagePath);
					cameraListener = null;
				}
				ret = true;
				break;

			// Gallery result: the path is resolved from the returned URI and stays empty when no
			// data or URI came back.
			case 0x7002: // local
				String path = "";
				if (data != null) {

					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						path = getPathFromUri(activity, selectedImageUri);
					}
				}

				LogUtil.i("pick image from local: " + path);
				if (localImageListener != null) {
					localImageListener.onPick(path);
					localImageListener = null;
				}
				ret = true;
				break;

			// The crop result reports the destination path stored by pickImageFromCrop, not the
			// source.
			case 0x7003: // crop photo
				LogUtil.i("pick image from crop: " + cameraImagePath);
				if (cropListener != null) {
					cropListener.onPick(cropOutputPath);
					cropListener = null;
				}
				ret = true;
				break;

			case 0x7004:
				String filePath = "";
				if (data != null) {

					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						filePath = getPathFromUri(activity, selectedImageUri);
					}
				}

				LogUtil.i("pick file from local: " + filePath);
				if (localFileListener != null) {
					localFileListener.onPick(filePath);
					localFileListener = null;
				}
				ret = true;
				break;
			default:
				break;
			}

		} else if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 0x7001: // camera
				if (cameraListener != null) {
					cameraListener.onCancel();
					cameraListener = null;
				}
				ret = true;
				break;

			case 0x7002: // local
				if (localImageListener != null) {
					localImageListener.onCancel();
					localImageListener = null;
				}
				ret = true;
				break;

			case 0x7003: // crop photo
				if (cropListener != null) {
					cropListener.onCancel();
					cropListener = null;
				}
				ret = true;
				break;

			case 0x7004:
				if (localFileListener != null) {
					localFileListener.onCancel();
					localFileListener = null;
				}
				ret = true;
				break;
			default:
				break;
			}

		}

		if (ret) {

			LogUtil.i("onActivityResult -> pick image true");
		}

		// True means the request code belonged to this picker and its listener, if any, has been
		// called.
		return ret;
	}

	/**
	 * Launches a GET_CONTENT chooser; a null or blank type matches every MIME type. If the
	 * activity cannot be started, the listener gets onCancel at once.
	 */
	public void pickFileFromLocal(Activity activity, String fileType, FNImagePickerListener l) {

		localFileListener = l;
		this.activity = activity;


		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		if(fileType != null && fileType.trim().length() > 0) {
			i.setType(fileType);
		} else {
			i.setType("*/*");
		}
		try {

			activity.startActivityForResult(i, 0x7004);

		} catch (Exception ex) {

			ex.printStackTrace();
			if (localFileListener != null) {
				localFileListener.onCancel();
			}
			localFileListener = null;
		}
	}

	/**
	 * Validates before launching. Each failure toasts, cancels the listener and returns: an empty
	 * path, a path under external storage without a mounted card or storage permission, or no
	 * camera permission.
	 */
	public void pickImageFromCamera(Activity activity, String filePath, FNImagePickerListener l) {

		this.activity = activity;
		// Set now so the early-exit branches below can report onCancel.
		cameraListener = l;

		if (filePath == null || filePath.trim().length() == 0) {

			FNImagePicker.toast(activity, "拍照取消：保存路径为空");

			if (cameraListener != null) {
				cameraListener.onCancel();
			}
			cameraListener = null;

			return;
		}

		// Storage checks apply only when the target lies under the external storage directory;
		// camera permission is always required.
		boolean isSDCardFilePath = filePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());

		if (isSDCardFilePath && !hasSDCard()) {

			FNImagePicker.toast(activity, "没有SD卡");

			if (cameraListener != null) {
				cameraListener.onCancel();
			}
			cameraListener = null;

			return;

		} else if (isSDCardFilePath && !hasStoragePermission()) {

			FNImagePicker.toast(activity, "没有SD存储权限");

			if (cameraListener != null) {
				cameraListener.onCancel();
			}
			cameraListener = null;
			return;

		} else if (!hasCameraPermission()) {

			FNImagePicker.toast(activity, "没有相机权限");

			if (cameraListener != null) {
				cameraListener.onCancel();
			}
			cameraListener = null;

			return;
		}

		File file = new File(filePath);
		File parent = file.getParentFile();

		// Creates missing parent folders before the path is handed to the camera.
		if (!parent.exists()) {
			parent.mkdirs();
		}

		cameraListener = l;
		cameraImagePath = filePath;

		try {

			// The photo goes through a FileProvider URI passed as EXTRA_OUTPUT. The result intent
			// is never read; cameraImagePath is reported instead.
			Uri uri = this.getFileUri(activity, cameraImagePath);

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, 0x7001);
		} catch (Exception ex) {

			ex.printStackTrace();
			if (cameraListener != null) {
				cameraListener.onCancel();
			}
			cameraListener = null;
		}
	}

	public void pickImageFromLocal(Activity activity, FNImagePickerListener l) {

		localImageListener = l;
		this.activity = activity;

		Intent i;

		// Below API 19, a GET_CONTENT chooser limited to images is used; from 19 on, ACTION_PICK
		// on the external images collection.
		if(Build.VERSION.SDK_INT < 19) { // 4.4
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
		} else {
			i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		try {

			activity.startActivityForResult(i, 0x7002);

		} catch (Exception ex) {

			ex.printStackTrace();
			if (localImageListener != null) {
				localImageListener.onCancel();
			}
			localImageListener = null;
		}
	}

	/**
	 * Launches the crop action on the source through a FileProvider URI, granting read and write
	 * access, and asks for output to dstPath through a plain file URI.
	 */
	public void pickImageFromCrop(Activity activity, String srcPath, String dstPath,
								  CropOption option, FNImagePickerListener l) {

		cropListener = l;
		this.activity = activity;
		cropOutputPath = dstPath;

		Uri uri = this.getFileUri(activity, srcPath);
		LogUtil.i("input Uri: " + uri);

		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop is sent as the string "true" or "false".
		intent.putExtra("crop", "" + option.crop);

		if (option.aspectX > 0) {
			intent.putExtra("aspectX", option.aspectX); // 裁剪比例
		}
		if (option.aspectY > 0) {
			intent.putExtra("aspectY", option.aspectY);
		}

		if (option.outputX > 0) {
			intent.putExtra("outputX", option.outputX); // 宽度
		}
		if (option.outputY > 0) {
			intent.putExtra("outputY", option.outputY);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dstPath)));

		try {

			activity.startActivityForResult(intent, 0x7003);

		} catch (Throwable ex) {

			// If no crop activity starts, the listener receives the uncropped source path as a
			// successful pick rather than a cancel.
			ex.printStackTrace();
			if (cropListener != null) {
				cropListener.onPick(srcPath);
			}
			cropListener = null;

		}
	}

	public void pickFileFromLocal(Activity activity, String fileType, PickListener l) {
		pickFileFromLocal(activity, fileType, toPickerListener(null, l));
	}

	public void pickImageFromCamera(Activity activity, String filePath, PickListener l) {
		// filePath becomes the reported input path, and on success the output is the same path.
		pickImageFromCamera(activity, filePath, toPickerListener(filePath, l));
	}

	public void pickImageFromLocal(Activity activity, PickListener l) {
		pickImageFromLocal(activity, toPickerListener(null, l));
	}

	public void pickImageFromCrop(Activity activity, String srcPath, String dstPath, CropOption option, PickListener l) {
		// srcPath is the reported input. The output is dstPath, or srcPath when the crop activity
		// cannot start.
		pickImageFromCrop(activity, srcPath, dstPath, option, toPickerListener(srcPath, l));
	}

	/** Without an inputPath the picked path is both input and output; a cancel is a failure. */
	private static FNImagePickerListener toPickerListener(final String inputPath, final PickListener l) {
		return new FNImagePickerListener() {
			public void onPick(String target) {
				l.onSucc(inputPath == null ? target : inputPath, target);
			}

			public void onCancel() {
				// The same fixed message is also sent when a launch fails or a camera check
				// rejects the request, since those paths call onCancel too.
				l.onFail("用户取消");
			}
		};
	}

	private Uri getFileUri(Context context, String filePath) {

		File file = new File(filePath);

		// Installs a fresh VmPolicy built with no options, replacing any VM policy set earlier,
		// before the URI is built.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// The authority is the package name plus ".fileprovider". getUriForFile throws
		// IllegalArgumentException for files outside the provider's configured paths. The camera
		// path catches this and cancels; pickImageFromCrop calls getFileUri outside its try.
		return FNFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
