/*
 * Static helpers for an Android SDK, centred on HTTP calls. openUrl derives a backup URL and
 * retries through openUrlOnceWithTimeOut or openUrlOnceFileBufWithTimeOut. Those get a client from
 * getNewHttpClient, encode parameters with toUrl, encodeUrl or the multipart writers, turn HTTP
 * status codes into SsjjFNException and read the body with readBody. encryptAES and decryptAES
 * choose between AESEncryptor and a fallback Cipher keyed by the nested Sha1Engine, depending on a
 * provider probe cached in cryptoState. The remaining methods query package, network and device
 * details, build dialogs, read and write text files, convert between hex, Base64 and bytes, and
 * restart the app.
 */
package com.lanvelor.fnsdk.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK工具类
 */
public class SsjjFNUtility {

	public static final String HTTPMETHOD_GET = "GET";

	public static final String HTTPMETHOD_POST = "POST";
	
	public static final String HTTPMETHOD_DELETE = "DELETE";

	public static final String MULTIPART_FORM_DATA = "multipart/form-data";

	public static final String BOUNDARY = "";

	public static final String MP_BOUNDARY = "";
	
	public static final String END_MP_BOUNDARY = "";

	/**
	 * Process-wide headers, added to by both setRequestHeader overloads and emptied by
	 * clearRequestHeader; every caller in the process shares the same instance.
	 */
	private static SsjjFNParameters requestHeaders = new SsjjFNParameters();
	
	/**
	 * Tri-state cache for isCryptoAvailable: 0 means not probed yet, 1 means the provider was
	 * found and -1 means it was not. The first call sets it, so the probe runs once per process.
	 */
	private static int cryptoState = 0;

	/**
	 * Joined with cipherPadding to form the transformation name used by the fallback path of
	 * encryptAES and decryptAES, both for the Cipher and for the SecretKeySpec algorithm.
	 */
	private static String cipherName = "";

	private static String cipherPadding = "";

	/**
	 * Reads the whole entity into memory and decodes it with the platform default charset. An
	 * IllegalStateException from getContent, such as an already consumed entity, or any
	 * IOException is rethrown wrapped in SsjjFNException.
	 */
	private static String readBody(HttpResponse response) throws SsjjFNException {
		HttpEntity entity = response.getEntity();
		try {
			InputStream is = entity.getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// indexOf rather than equals, so any Content-Encoding value containing "gzip" in any
			// letter case is decompressed while being read.
			if (contentEncoding != null
					&& contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(is);
			}

			byte[] buf = new byte[512];
			for (;;) {
				int i = is.read(buf);
				if (i == -1)
					break;
				baos.write(buf, 0, i);
			}
			return new String(baos.toByteArray());
		} catch (java.lang.IllegalStateException e) {
			throw new SsjjFNException(e);
		} catch (IOException e) {
			throw new SsjjFNException(e);
		}
	}

	/**
	 * Writes one form-data part per parameter, in index order: boundary line, Content-Disposition
	 * naming the key, a blank line, then the value and CRLF. No closing boundary is written here,
	 * so one of the file or bytes part writers must run afterwards to end the body.
	 */
	private static void writeParameterParts(OutputStream ds, SsjjFNParameters parameters)
			throws SsjjFNException {
		for (int loc = 0; loc < parameters.size(); loc++) {
			String key = parameters.getKey(loc);
			StringBuilder builder = new StringBuilder(10);
			builder.setLength(0);
			builder.append(MP_BOUNDARY).append("\r\n");
			builder.append("Content-Disposition: form-data; name=\"")
					.append(key).append("\"\r\n");
			builder.append("\r\n");
			// Values go in unescaped and are converted with the default charset by getBytes below.
			builder.append(parameters.getValue(key)).append("\r\n");

			byte[] data = builder.toString().getBytes();
			try {
				ds.write(data);
			} catch (IOException e) {
				throw new SsjjFNException(e);
			}
		}
	}

	/**
	 * Writes the file as the final multipart part: a header whose filename is File.getName() of
	 * the path, the file's bytes streamed in 8 KB chunks, then CRLF and the closing boundary. It
	 * must follow writeParameterParts because it ends the body. A missing file surfaces as
	 * FileNotFoundException, which is wrapped in SsjjFNException.
	 */
	private static void writeFilePart(OutputStream ds, String key, String file)
			throws SsjjFNException {
		BufferedInputStream bis = null;

		try {
			StringBuilder builder = new StringBuilder();
			File f = new File(file);
			
			LogUtil.i("up file len: "+f.length());

			builder.append(MP_BOUNDARY).append("\r\n");

			builder.append(
					"Content-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"").append(f.getName())
					.append("\"\r\n");
			builder.append("\r\n");

			byte[] data = builder.toString().getBytes();

			ds.write(data);

			int chunk_size = 8192;
			InputStream fis = new FileInputStream(file);

			byte[] buf = new byte[chunk_size];

			for (;;) {
				int i = fis.read(buf);
				if (i == -1)
					break;
				ds.write(buf, 0, i);
			}

			ds.write("\r\n".getBytes());
			ds.write(END_MP_BOUNDARY.getBytes());
			
			fis.close();
		} catch (IOException e) {
			throw new SsjjFNException(e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					throw new SsjjFNException(e);
				}
			}
		}
	}
	
	/**
	 * In-memory counterpart of writeFilePart: same part header, with fileName supplied by the
	 * caller, and the array written in 8 KB slices. For 20000 bytes the loop writes [0,8192) and
	 * [8192,16384), and the tail writes the remaining 3616. For exactly 8192 bytes the loop never
	 * runs and the tail writes everything. An empty array writes only the header and the closing
	 * lines.
	 */
	private static void writeBytesPart(OutputStream ds, String key, byte[] value, String fileName)
			throws SsjjFNException {
		InputStream fis = null;

		try {
			StringBuilder builder = new StringBuilder();

			builder.append(MP_BOUNDARY).append("\r\n");

			builder.append(
					"Content-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"").append(fileName)
					.append("\"\r\n");
			builder.append("\r\n");

			byte[] data = builder.toString().getBytes();

			ds.write(data);

			int chunk_size = 8192;
			
			int pos = 0;
			// i runs one chunk ahead of pos, so the loop writes only chunks that are followed by
			// more data. Whatever is left, from 1 byte up to a full chunk, goes to the tail write
			// below.
			for (int i = chunk_size; i < value.length; i += chunk_size) {
				ds.write(value, pos, chunk_size);
				pos = i;
			}
			if ((value.length - pos) > 0) {
				ds.write(value, pos, value.length - pos);
			}

			ds.write("\r\n".getBytes());
			ds.write(END_MP_BOUNDARY.getBytes());
		} catch (IOException e) {
			throw new SsjjFNException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					throw new SsjjFNException(e);
				}
			}
		}
	}

	/**
	 * Probes once for a SecureRandom from the provider named "Crypto". Any exception counts as
	 * unavailable. That answer then decides whether encryptAES and decryptAES use AESEncryptor or
	 * the Sha1Engine-keyed fallback.
	 */
	private static boolean isCryptoAvailable()
	{
		if (cryptoState == 0)
		{
			try {
				SecureRandom.getInstance("", "Crypto");
				cryptoState = 1;
			} catch (Exception e) {
				cryptoState = -1;
			}
		}
		return (cryptoState == 1);
	}

	/**
	 * Turns the password into keysize/8 key bytes. It encodes the password as ASCII, where
	 * characters outside ASCII become the '?' replacement byte, and expands that seed with
	 * Sha1Engine. For keysize 128 the result is 16 bytes.
	 */
	private static byte[] asciiKeyBytes(String key, int keysize)
	{
		return Sha1Engine.deriveKeyBytes(key.getBytes(Charset.forName("ASCII")), keysize);
	}

	/**
	 * Standard Base64 with '=' padding, returned as a char array of 4 characters per started
	 * 3-byte group. Example: the single byte 0x4D ("M") gives holder 0x4D0000; both pads are
	 * written, then the indices 0x10 and 0x13 give "TQ==".
	 */
	public static char[] base64Encode (byte[] msg)
	{
        final char[] base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
        final char pad = base64Chars[64];
        // Rounds the length up to whole 4-char groups: 1 byte gives 4 chars, 3 bytes give 4, 4
        // bytes give 8.
        final int msgLen = (msg.length + 2) / 3 * 4;
        char[] out = new char[msgLen];
        int inPos = 0, outPos = 0;
        while (inPos < msg.length)
        {
            // Packs up to three bytes into the low 24 bits of holder. Missing bytes stay zero, and
            // the flags record which output positions become padding.
            int holder = (msg[inPos++] & 0xff) << 8;
            boolean hasSecond = false, hasThird = false;
            if (inPos < msg.length)
            {
                hasSecond = true;
                holder |= msg[inPos++] & 0xff;
            }
            holder <<= 8;
            if (inPos < msg.length)
            {
                hasThird = true;
                holder |= msg[inPos++] & 0xff;
            }
            // Emits the four 6-bit groups from the last to the first, shifting holder right by 6
            // after each.
            out[outPos + 3] = hasThird ? base64Chars[holder & 0x3f] : pad;
            holder >>= 6;
            out[outPos + 2] = hasSecond ? base64Chars[holder & 0x3f] : pad;
            holder >>= 6;
            out[outPos + 1] = base64Chars[holder & 0x3f];
            holder >>= 6;
            out[outPos + 0] = base64Chars[holder & 0x3f];
            outPos += 4;
        }
        return out;
    }

	/**
	 * Uppercase hex, two digits per byte, so {0x0A, 0xFF} becomes "0AFF". A null array gives an
	 * empty string rather than an exception.
	 */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b != null) {
			for (int i = 0; i < b.length; i++) {
				String plainText = Integer.toHexString(0xff & b[i]);
				if (plainText.length() == 1)
					sb.append('0');
				sb.append(plainText);
			}
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Returns true when the active network is connected or still connecting. Otherwise it shows a
	 * long toast saying the connection is down and returns false. Any exception, such as a missing
	 * connectivity service, yields false and skips the toast.
	 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			} else {
				Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same test as checkNet but without the toast. openUrl uses it to choose the retry delay and
	 * the final error message.
	 */
	public static boolean checkNet2(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			} 
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Acts only when packagename is installed. If versionName is newer than the installed version,
	 * per cmpVersion, it copies the asset named file to the root of external storage. If the copy
	 * succeeds it shows a dialog whose button hands that path to InstallClickListener. Otherwise
	 * it deletes any earlier copy at that path. An installed package reporting a null versionName
	 * compares as older, so the copy is offered.
	 */
	public static void checkVersionAndImplace(Context c, String file,
			String packagename, String versionName) {
		if (isAppInstalled(c, packagename)) {
			String v = getAppVersion(c, packagename);

			String desPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + file;

			if (cmpVersion(versionName, v) > 0) {
				if(copyApkFromAssets(c, file, desPath))
				{
					new AlertDialog.Builder(c)
					.setTitle("")
					.setMessage("您的支付插件版本太低，更新版本，不需要消耗流量。")
					.setPositiveButton("",
							new InstallClickListener(c, desPath)).show();
				}
			} else {
				File apkFile = new File(desPath);
				if (apkFile.exists())
				{
					apkFile.delete();
				}
			}
		}
	}

	/**
	 * Creates the CookieSyncManager instance before touching CookieManager, then drops every
	 * cookie in the app's WebView cookie store.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public static void clearRequestHeader() {
		requestHeaders.clear();
	}

	/**
	 * Compares dotted versions segment by segment. The sign of the result gives the order, and the
	 * magnitude is the first numeric difference, so "3.0" against "1.0" returns 2. A null version
	 * sorts below any non-null one. A segment that is not an integer falls back to
	 * String.compareTo. When all shared segments tie, the longer version wins: "1.2" against
	 * "1.2.0" returns -1. Example: "1.10.2" against "1.9" stops at 10 - 9 = 1.
	 */
	public static int cmpVersion(String currentVersion, String newVersion) {
		if (currentVersion == null && newVersion == null)
			return 0;

		if (currentVersion == null && newVersion != null)
			return -1;
		
		if (currentVersion != null && newVersion == null)
			return 1;

		int result = 0;
		String[] c = currentVersion.split("\\.");
		String[] n = newVersion.split("\\.");
		int min = c.length < n.length ? c.length : n.length;
		for (int i = 0; i < min; ++i) {
			try {
				result = Integer.valueOf(c[i]) - Integer.valueOf(n[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = c[i].compareTo(n[i]);
			}
			if (result != 0) {
				break;
			}
		}

		// Reached only when every shared segment was equal, so only the segment count can still
		// tell the versions apart.
		if (c.length != n.length && result == 0) {
			if (c.length < n.length) {
				result = -1;
			} else {
				result = 1;
			}
		}

		return result;
	}

	/**
	 * Copies an APK asset to path in 1 KB chunks and returns true only if every step finished. An
	 * IOException, such as a missing asset or an unwritable path, is printed and yields false.
	 */
	public static boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	/**
	 * Builds the formatted time, then a random number from 1000 to 9998 (nextInt(8999) returns 0
	 * to 8998), then the fixed suffix "3008". Two calls in the same formatted time unit can
	 * collide only if they draw the same random number.
	 */
	public static String createOrderId(long time)
	{
		StringBuffer sb = new StringBuffer();
		String orderId = new SimpleDateFormat("").format(time);
		sb.append(orderId).append((new Random().nextInt(8999) + 1000))
				.append("3008");
		return sb.toString();
	}

	/**
	 * Base64 decodes and builds the string with the platform default charset. Other methods call
	 * it on embedded constants to get URL fragments and reflection names.
	 */
	public static String dd(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	/**
	 * Base64.DEFAULT wraps lines every 76 characters and appends a trailing newline, so the result
	 * is not always a single-line token.
	 */
	public static String de(String str) {
		return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
	}

	/**
	 * Parses a&b=c style text into a Bundle, URL-decoding names and values. A pair without '='
	 * gets an empty value. Only the first two '='-separated pieces are used, so "a=b=c" stores
	 * "b". A repeated name keeps its last value. null gives an empty Bundle, while "" gives one
	 * entry with an empty name and value.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length < 2) {
					params.putString(URLDecoder.decode(v[0]), "");
				} else {
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}

	/**
	 * Null or blank input is returned unchanged. Otherwise it decrypts hex ciphertext produced by
	 * encryptAES's matching path. With the provider available it uses AESEncryptor.decrypt.
	 * Without it, it decodes the hex with hex2byte and derives a 16-byte key through
	 * asciiKeyBytes. Any failure, including odd-length hex or a wrong key, is logged and returns
	 * null.
	 */
	public static String decryptAES(String cipherTextHex, String password) {
		String s = null;
		if (cipherTextHex == null || cipherTextHex.trim().length() == 0) {
			return cipherTextHex;
		}

		if (isCryptoAvailable()) {

			try {
				s = AESEncryptor.decrypt(password, cipherTextHex);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", e.getMessage() + "");
			}
		} else {
			try {
				String cipher = cipherName + "" + cipherPadding;
				byte[] ciphertext = hex2byte(cipherTextHex.getBytes());
				byte[] pw = asciiKeyBytes(password, 128);
				SecretKeySpec sks = new SecretKeySpec(pw, cipher);
				Cipher cc = Cipher.getInstance(cipher);
				cc.init(Cipher.DECRYPT_MODE, sks);
				byte[] plain = cc.doFinal(ciphertext);
				s = new String(plain);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", e.getMessage() + "");
			}
		}

		return s;
	}

	/**
	 * Scales by display density and adds 0.5 before truncating, so a positive result is rounded.
	 * Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dp2px(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Builds an application/x-www-form-urlencoded body. Each key and value is UTF-8 URL-encoded
	 * through encodeUrlWord, pairs are joined by '&' in index order, and a null value becomes
	 * "key=". A null or empty parameter set gives "".
	 */
	public static String encodeParameters(SsjjFNParameters parameters) {
		if (parameters == null || isBundleEmpty(parameters)) {
			return "";
		}

		StringBuilder buf = new StringBuilder();
		int count = 0;
		for (int i = 0; i < parameters.size(); i++) {
			String key = parameters.getKey(i);
			if (count > 0) {
				buf.append("&");
			}
			try {
				String value = parameters.getValue(key);
				if (value == null)
					value = "";
				buf.append(encodeUrlWord(key)).append("=")
						.append(encodeUrlWord(value));
			} catch (Exception e) {
			}
			count++;
		}
		return buf.toString();
	}

	/**
	 * 使用Bundle编码Post参数
	 */
	public static String encodePostBody(Bundle parameters, String boundary) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		for (String key : parameters.keySet()) {
			if (parameters.getByteArray(key) != null) {
				continue;
			}
			sb.append("Content-Disposition: form-data; name=\"" + key
					+ "\"\r\n" + "\r\n" + parameters.getString(key));
			sb.append("\r\n" + "--" + boundary + "\r\n");
		}
		return sb.toString();
	}

	/**
	 * Query-string form of the parameters. Values are trimmed and then URL-encoded, so a blank
	 * value gives "key=". Keys are encoded but not trimmed, and a pair with a null key contributes
	 * nothing after its separator.
	 */
	public static String encodeUrl(SsjjFNParameters parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		boolean first = true;
		for (int loc = 0; loc < parameters.size(); loc++) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			String val = parameters.getValue(loc);
			if (val == null) {
				val = "";
			}
			val = val.trim();
			if (val.length() > 0) {
				val = encodeUrlWord(val);
			}
			if (parameters.getKey(loc) != null) {
				sb.append(encodeUrlWord(parameters.getKey(loc)) + "=" + val);
			}
		}
		return sb.toString();
	}

	/**
	 * 编码url参数
	 * 
	 * @param word
	 * @return
	 */
	public static String encodeUrlWord(String word) {
		String str = "";
		if (word != null && word.length() != 0) {
			str = word;
			try {
				str = URLEncoder.encode(word, "UTF-8");
			} catch (Exception e) {
			}
		}
		return str;
	}

	/**
	 * Null or blank content is returned unchanged. With the provider available,
	 * AESEncryptor.encrypt produces the hex. Otherwise the UTF-8 bytes are encrypted with a Cipher
	 * keyed by asciiKeyBytes and rendered as uppercase hex by byte2hex. Both paths return
	 * uppercase hex, and any exception is logged and returns null.
	 */
	public static String encryptAES(String content, String password) {
		String s = null;

		if (content == null || content.trim().length() == 0) {
			return content;
		}

		if (isCryptoAvailable()) {
			try {
				s = AESEncryptor.encrypt(password, content);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", e.getMessage() + "");
			}
		} else {
			try {
				String cipher = cipherName + "" + cipherPadding;

				byte[] pw = asciiKeyBytes(password, 128);
				SecretKeySpec sks = new SecretKeySpec(pw, cipher);
				Cipher cc = Cipher.getInstance(cipher);
				byte[] ciphertext = null;
				byte[] ct = content.getBytes("utf-8");
				cc.init(Cipher.ENCRYPT_MODE, sks);
				ciphertext = cc.doFinal(ct);
				s = byte2hex(ciphertext);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", e.getMessage() + "");
			}
		}
		return s;
	}

	/**
	 * On API 11 and above it scans AlertDialog's nested classes for one whose name ends in
	 * "Builder" and calls its (Context, int) constructor with theme value 5. If none matches,
	 * reflection fails or the API level is lower, it falls back to the plain one-argument builder.
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		Object builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Class<?>[] clss = AlertDialog.class.getDeclaredClasses();
				for (Class<?> cls : clss) {
					String clsname = cls.getName();
					if (clsname.endsWith("Builder")) {
						Constructor<?> c = cls.getConstructor(Context.class,
								int.class);
						builder = c.newInstance(context, 5);
						break;
					}
				}
			} catch (Exception e) {
			}
		}

		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
		return (AlertDialog.Builder) builder;
	}

	/**
	 * Digest of the installed app's own signing certificates, as lowercase hex from
	 * md5(Signature[]). Any failure, including null signatures, gives "". The elapsed milliseconds
	 * are logged with the result.
	 */
	public static String getApkSign(Context context) {
		long start = System.currentTimeMillis();
		String ret = "";
		try {
			ret = md5(SsjjFNUtility.getSignatures(context));
		} catch (Exception e) {
		}
		LogUtil.i("check sign: "+ret+", "+(System.currentTimeMillis()-start)+"");

		return ret;
	}
	
	/**
	 * Same digest for an APK file on disk, read through getApkSignatures. If the archive cannot be
	 * parsed or has no signatures the result stays "", and nothing is logged.
	 */
	public static String getApkSign(Context context, String path) {
		long start = System.currentTimeMillis();
		String ret = "";
		Signature[] s = SsjjFNUtility.getApkSignatures(context, path);
		if (s != null && s.length != 0) {
			ret = md5(s);
			LogUtil.i("check sign: "+ret+", "+(System.currentTimeMillis()-start)+"");
		}
		return ret;
	}
	
	/**
	 * Reads signing certificates from an uninstalled APK through getPackageArchiveInfo. Returns
	 * null for a null or empty path, an unparsable archive or an exception.
	 */
	public static Signature[] getApkSignatures(Context context, String path) {
		Signature[] signs = null;
		if (path == null || path.length() == 0)
			return signs;

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			int flag = PackageManager.GET_SIGNATURES;
			pi = pm.getPackageArchiveInfo(path, flag);
			if (pi != null) {
				signs = pi.signatures;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signs;
	}

	/**
	 * The app's user-visible label from its ApplicationInfo, or "" if the lookup fails.
	 */
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		String name = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			name = pm.getApplicationLabel(pi.applicationInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Returns "0.0.0" when the package is not installed. An installed package without a
	 * versionName returns null, which cmpVersion ranks below any version.
	 */
	public static String getAppVersion(Context c, String packageName) {
		String v = "0.0.0";

		PackageManager pm = c.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);

			v = pi.versionName;
		} catch (NameNotFoundException e) {
		}

		return v;
	}

	/**
	 * ColorStateList uses the first spec that matches the current state. So selectedColor applies
	 * while the view is both enabled and pressed, and the second entry supplies defaultColor
	 * otherwise.
	 */
	public static ColorStateList getColorStateList(int defaultColor,
			int selectedColor) {
		int[][] states = new int[2][1];
		int[] colors = new int[2];

		states[0] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed };
		states[1] = new int[] { -1 };

		colors[0] = selectedColor;
		colors[1] = defaultColor;

		ColorStateList list = new ColorStateList(states, colors);

		return list;
	}

	/**
	 * Loads a class and a no-argument method by names decoded through dd, constructs the class
	 * with the Context and takes the method's String result. Any reflection failure, a null value
	 * or a blank value becomes the fixed placeholder of thirteen zeros, so callers always get a
	 * non-empty id.
	 */
	public static String getDeviceId(Context context) {
		String val = null;
		try {
			String path = SsjjFNUtility
					.dd(SsjjFNUtility
							.dd(""));
			String method = SsjjFNUtility.dd("");

			@SuppressWarnings("rawtypes")
			Class getDeviceClass = Class.forName(path);
			Object obj = getDeviceClass.getConstructor(Context.class)
					.newInstance(context);

			@SuppressWarnings("unchecked")
			Method m = getDeviceClass.getMethod(method);
			val = (String) m.invoke(obj);
		} catch (Exception e) {

		}

		if (val == null || val.trim().length() == 0) {
			val = "0000000000000";
		}

		return val;
	}

	/**
	 * Builds a title-less, full-screen dialog with a transparent, padding-free window that closes
	 * on an outside touch. requestWindowFeature is called here, before any content is set, because
	 * the window rejects feature requests once content exists.
	 */
	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context, 0);

		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        params.horizontalMargin=0;
        params.verticalMargin=0;
        params.horizontalWeight=0;
        params.verticalWeight=0;
        params.alpha=1;

        window.setAttributes(params);
		window.setBackgroundDrawable(null);
        // Applies the edited attributes at once, not only when the dialog is shown.
        dialog.onWindowAttributesChanged(params);
        
        dialog.setCanceledOnTouchOutside(true); 

        View view =  window.getDecorView();
        view.setBackgroundColor(0);
        view.setPadding(0, 0, 0, 0);
        
		return dialog;
	}

	/**
	 * Same reflective builder lookup and fallback as getAlertDialogBuilder.
	 */
	public static AlertDialog.Builder getDialogBuilder(Context context) {
		Object builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Class<?>[] clss = AlertDialog.class.getDeclaredClasses();
				for (Class<?> cls : clss) {
					String clsname = cls.getName();
					if (clsname.endsWith("Builder")) {
						Constructor<?> c = cls.getConstructor(Context.class,
								int.class);
						builder = c.newInstance(context, 5);
						break;
					}
				}
			} catch (Exception e) {
			}
		}

		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
		return (AlertDialog.Builder) builder;
	}

	/**
	 * Client with a 50 s connect and 200 s read timeout. When the Wi-Fi radio is off, it reads the
	 * proxy column of the preferred carrier APN and, if set, routes requests through that host on
	 * port 80. Exceptions from the APN query are not caught here, unlike getNewHttpClient.
	 */
	public static HttpClient getHttpClient(Context context) {
		final HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
		HttpConnectionParams.setSoTimeout(httpParams, 200000);
		HttpClient client = new DefaultHttpClient(httpParams);

		// Set proxy if is set in the APN setting
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiMgr.isWifiEnabled()) { // 非WIFI网络
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor mCursor = context.getContentResolver().query(uri, null,
					null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) { // 游标当前指向一个APN
				String proxyStr = mCursor.getString(mCursor
						.getColumnIndex("proxy"));
				if (proxyStr != null && proxyStr.trim().length() > 0) {
					HttpHost proxy = new HttpHost(proxyStr, 80);
					client.getParams().setParameter(
							"http.route.default-proxy", proxy);
				}
				mCursor.close();
			}
		}

		return client;
	}

	/**
	 * Resolves a resource id by name and type within the app's own package.
	 * Resources.getIdentifier returns 0 when nothing matches.
	 */
	public static int getId(Context context, String xmlElementName, String type) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(xmlElementName, type,
				context.getPackageName());
		return resId;
	}

	/**
	 * 获取本地物理地址
	 */
	@SuppressLint("MissingPermission")
	public static String getMac(Context context) {
		String res = "";
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			if (info != null) {
				if (!TextUtils.isEmpty(info.getMacAddress()))
					res = info.getMacAddress().replace(":", "");

			} else {
				res = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * SIM operator name as the telephony service reports it.
	 */
	public static String getMno(Context c) {
		String mno = "";

		TelephonyManager telephonyManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);

		mno = telephonyManager.getSimOperatorName();
		
		return mno;
	}

	/**
	 * Type name of the active network, such as "WIFI" or "MOBILE". Gives "" for a null context or
	 * when no network is active.
	 */
	public static String getNM(Context context) {
		String nm = "";
		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			if (info != null) {
				nm = info.getTypeName();
			}
		}
		return nm;
	}

	/**
	 * Per-call client used by every openUrlOnce variant. It registers plain HTTP on 80 and the
	 * default SSL factory for HTTPS on 443 with a thread-safe connection manager, and applies the
	 * same APN proxy rule as getHttpClient. Any exception during setup yields a plain
	 * DefaultHttpClient with library defaults.
	 */
	public static HttpClient getNewHttpClient(Context context) {
		HttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

    		// The params object is shared, so these values replace the 10 s ones set above before
    		// the client is created. The openUrlOnce variants may override them again.
    		HttpConnectionParams.setConnectionTimeout(params, 50000);
    		HttpConnectionParams.setSoTimeout(params, 200000);
    		client = new DefaultHttpClient(ccm, params);

    		// 设置代理访问
    		WifiManager wifiMgr = (WifiManager) context
    				.getSystemService(Context.WIFI_SERVICE);
    		if (!wifiMgr.isWifiEnabled()) {
    			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
    			Cursor mCursor = context.getContentResolver().query(uri, null, null,
    					null, null);
    			if (mCursor != null && mCursor.moveToFirst()) {
    				String proxyStr = mCursor.getString(mCursor
    						.getColumnIndex("proxy"));
    				if (proxyStr != null && proxyStr.trim().length() > 0) {
    					HttpHost proxy = new HttpHost(proxyStr, 80);
    					client.getParams().setParameter(
    							"http.route.default-proxy", proxy);
    				}
    				mCursor.close();
    			}
    		}

        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

	/**
	 * Wraps the Bundle's string entries as a UTF-8 form entity. Returns null for a null or empty
	 * Bundle, so the caller must handle a request without a body.
	 */
	public static UrlEncodedFormEntity getPostParamters(Bundle params)
			throws SsjjFNException {
		if (params != null && !params.isEmpty()) {
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (String key : params.keySet()) {
					NameValuePair pair = new BasicNameValuePair(key,
							params.getString(key));
					pairs.add(pair);
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				return entity;
			} catch (UnsupportedEncodingException e) {
				throw new SsjjFNException(e);
			}
		}
		return null;
	}

	/**
	 * 取出签名
	 */
	public static Signature[] getSignatures(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			int flag = PackageManager.GET_SIGNATURES;
			pi = pm.getPackageInfo(context.getPackageName(), flag);
			if (pi != null) {
				return pi.signatures;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A single GET with a default client: no proxy, retry or status check, so an error page's body
	 * is returned like any other. The body is decoded with the response's declared charset, or
	 * UTF-8 when none is declared.
	 */
	public static String getStringFromUrl(String url)
			throws ClientProtocolException, IOException {
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);

		HttpEntity entity = response.getEntity();
		String text = EntityUtils.toString(entity, "UTF-8");
		return text;
	}

	/**
	 * Shortcut for getId with type "string". Returns 0 when the name is not found.
	 */
	public static int getStringId(Context context, String xmlElementName) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(xmlElementName, "string",
				context.getPackageName());
		return resId;
	}

	/**
	 * Decodes ASCII hex digits, two per output byte, either letter case. Example: the bytes of
	 * "0AFF" give {0x0A, (byte)0xFF}. An odd length throws IllegalArgumentException, and a non-hex
	 * pair throws NumberFormatException.
	 */
	public static byte[] hex2byte(byte[] b) {
		if ((b.length % 2) != 0)
			throw new IllegalArgumentException();
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

	public static void install(Context c, String desPath) {
		UpdateUtil.installApk(c, desPath);
	}
	
	/**
	 * Uses the exception from getPackageInfo as the answer: NameNotFoundException means not
	 * installed.
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * null counts as empty, so callers can skip a separate null check.
	 */
	public static boolean isBundleEmpty(SsjjFNParameters ps) {
		if (ps != null) {
			if (ps.size() == 0)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * True only when the active network is Wi-Fi. This differs from the getHttpClient test, which
	 * only checks whether the Wi-Fi radio is switched on.
	 */
	public static boolean isConnectedToWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Checks whether the first non-space character is an ASCII digit 0-9. null or "" gives false.
	 */
	public static boolean isStartWithNum(String msg) {
		if (msg == null || msg.length() == 0)
			return false;

		boolean res = false;

		char c = msg.trim().charAt(0);

		if (c >= '0' && c <= '9') {
			res = true;
		}

		return res;
	}

	/**
	 * Digest of a file's contents read in 1 KB blocks, as uppercase hex through byte2hex. Returns
	 * null when the file does not exist or when any read or digest step throws.
	 */
	public static String md5(File file) {
		if (!file.exists())
			return null;

		InputStream in = null;
		MessageDigest md5 = null;
		byte buffer[] = new byte[1024];
		int offset;
		try {
			in = new FileInputStream(file);
			md5 = MessageDigest.getInstance("");

			while ((offset = in.read(buffer)) > 0) {
				md5.update(buffer, 0, offset);
			}

			in.close();

			return byte2hex(md5.digest());

		} catch (Exception e) {
			System.out.println("md5 file error");
		}

		return null;
	}
	
	/**
	 * Digest of the string's default-charset bytes as lowercase hex. Adding 256 turns a negative
	 * byte into 0-255, and values below 16 get a leading zero, so 0x05 gives "05" and -1 gives
	 * "ff". Returns null if the digest algorithm is unavailable.
	 */
	public static String md5(String input) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("");
			md5.update(input.getBytes());
			byte[] buffer = md5.digest();

			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < buffer.length; i++) {
				int d = buffer[i];
				if (d < 0)
					d += 256;
				if (d < 16)
					sb.append("0");
				sb.append(Integer.toHexString(d));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * One digest over the certificates' bytes concatenated in array order, returned as lowercase
	 * hex. A null array or any other Throwable gives "".
	 */
	public static String md5(Signature[] arraySignature) {
		String str = "";
		try {
			MessageDigest md = MessageDigest.getInstance("");
			for (Signature signature : arraySignature) {
				md.update(signature.toByteArray());
			}
			return byte2hex(md.digest()).toLowerCase();
		} catch (Throwable e) {
		}
		return str;
	}
	
	/**
	 * File-less request: the multipart key is "" and no file is attached, so a POST goes out
	 * form-encoded.
	 */
	public static String openUrl(Context context, String url, String method,
			SsjjFNParameters params) throws SsjjFNException {
		return openUrl(context, url, method, params, "", null);
	}

	/**
	 * File upload whose multipart part name is "".
	 */
	public static String openUrl(Context context, String url, String method,
			SsjjFNParameters params, String file) throws SsjjFNException {
		return openUrl(context, url, method, params, "", file);
	}

	/**
	 * Retrying request. The backup URL url2 is the original with one dd-decoded substring
	 * replaced, then each SsjjFNLang.URL_BGPS pair applied as a from/to replacement. An
	 * SsjjFNException, such as an HTTP status error, is rethrown at once. Other failures are
	 * retried, so either way there are three attempts: two at the original URL with 3000/2000 ms
	 * timeouts, then one at url2 with 10000/10000 ms. After the last failure it throws a
	 * no-network message if checkNet2 is false, otherwise it wraps the cause.
	 */
	public static String openUrl(Context context, String url, String method,
			SsjjFNParameters params, String key, String file)
			throws SsjjFNException {
		if (url == null) {
			throw new SsjjFNException("url is null");
		}

		String url2 = url.replace(SsjjFNUtility.dd(""),
				SsjjFNUtility.dd(""));

		if (SsjjFNLang.URL_BGPS != null
				&& SsjjFNLang.URL_BGPS.length > 0) {
			String[][] bgps = SsjjFNLang.URL_BGPS;
			for (String[] bs : bgps) {
				url2 = url2.replace(bs[0], bs[1]);
			}
		}

		// Records whether a distinct backup URL exists. This controls whether reaching url2 ends
		// the retries.
		boolean flag = !url.equals(url2);
		
		Random r = new Random();
		// Pause between retries while the network is up: 500 to 999 ms, drawn once per call.
		int rtime = r.nextInt(500)+500;
		int conntime = 3000;
		int socktime = 2000;
		int n = 0;
		String cur = url;
		for(;;) {
			try{
				return SsjjFNUtility.openUrlOnceWithTimeOut(context, cur, method, params, key, file, conntime, socktime);
			}catch(SsjjFNException se){
				throw se;
			}catch(Throwable ec){
				try {
					URL myURL = new URL(url);
					LogUtil.e("net err: "+ec.getClass().getName()+" -> "+myURL.getHost()+"/"+myURL.getPath());
				} catch (Exception e3) {
				}
				
				ec.printStackTrace();
				boolean netAvailable = checkNet2(context);
				// Enter the retry bookkeeping when there is no distinct backup URL or it has not
				// been tried yet. Once a distinct url2 has failed, control falls through to the
				// final throw.
				if (!flag || !cur.equals(url2)) {
					// from the second failure on, use the backup url with longer timeouts
					if (n >= 1) {
						conntime = 10000;
						socktime = 10000;
	
						cur = url2;
					}
					n++;
	
					if (n < 3) {
						try {
							// When checkNet2 reported no network, wait a fixed 2.5 s instead,
							// giving the connection time to come back.
							if (!netAvailable) {
								LogUtil.e("retry delay "+2500+"");
								Thread.sleep(2500);
							} else {
								LogUtil.e("retry delay "+rtime+"");
								Thread.sleep(rtime);
							}
						} catch (Exception e) {
						}
					}

					if (n < 3) {
						continue;
					}
				}
	
				if(!checkNet2(context)){
					throw new SsjjFNException("网络不可用或无网络");
				} else {
					throw new SsjjFNException(ec);
				}
			}
		}
	}
	
	/**
	 * Same three-attempt plan and backup URL as the file-path overload. Each attempt goes through
	 * openUrlOnceFileBufWithTimeOut, so the upload comes from fileBuf under fileName.
	 */
	public static String openUrl(Context context, String url3, String method,
			SsjjFNParameters params, String key3, byte[] fileBuf, String fileName)
			throws SsjjFNException {

		if (url3 == null) {
			throw new SsjjFNException("url is null");
		}
		
		String url2 = url3.replace(SsjjFNUtility.dd(""),
				SsjjFNUtility.dd(""));

		if (SsjjFNLang.URL_BGPS != null
				&& SsjjFNLang.URL_BGPS.length > 0) {
			String[][] bgps = SsjjFNLang.URL_BGPS;
			for (String[] bs : bgps) {
				url2 = url2.replace(bs[0], bs[1]);
			}
		}

		boolean flag = !url3.equals(url2);
		
		Random r = new Random();
		int rtime = r.nextInt(500)+500;
		int conntime = 3000;
		int socktime = 2000;
		int n = 0;
		String cur = url3;
		for(;;) {
			try{
				return SsjjFNUtility.openUrlOnceFileBufWithTimeOut(context, cur, method, params, key3, fileBuf, fileName, conntime, socktime);
			}catch(SsjjFNException se){
				throw se;
			}catch(Throwable ec){
				try {
					URL myURL = new URL(url3);
					LogUtil.e("net err: "+ec.getClass().getName()+" -> "+myURL.getHost()+"/"+myURL.getPath());
				} catch (Exception e3) {
				}
				
				ec.printStackTrace();
				boolean netAvailable = checkNet2(context);
				if (!flag || !cur.equals(url2)) {
					// from the second failure on, use the backup url with longer timeouts
					if (n >= 1) {
						conntime = 10000;
						socktime = 10000;
	
						cur = url2;
					}
					n++;
	
					if (n < 3) {
						try {
							if (!netAvailable) {
								LogUtil.e("retry delay "+2500+"");
								Thread.sleep(2500);
							} else {
								LogUtil.e("retry delay "+rtime+"");
								Thread.sleep(rtime);
							}
						} catch (Exception e) {
						}
					}

					if (n < 3) {
						continue;
					}
				}
	
				if(!checkNet2(context)){
					throw new SsjjFNException("网络不可用或无网络");
				} else {
					throw new SsjjFNException(ec);
				}
			}
		}
	}

	/**
	 * Single attempt without the retry loop. Passing -1 leaves the 50 s/200 s timeouts of
	 * getNewHttpClient in place, because only values above 1000 ms are applied.
	 */
	public static String openUrlOnce(Context context, String url, String method,
			SsjjFNParameters params, String key, String file)
			throws SsjjFNException, IOException, ClientProtocolException {
		return openUrlOnceWithTimeOut(context, url, method, params, key, file, -1, -1);
	}

	/**
	 * Single-attempt byte-array upload, keeping the client's default timeouts in the same way.
	 */
	public static String openUrlOnceFileBuf(Context c, String url, String method,
			SsjjFNParameters params, String key, byte[] fileBuf, String fileName)
			throws SsjjFNException, IOException, ClientProtocolException {
		return openUrlOnceFileBufWithTimeOut(c, url, method, params, key, fileBuf, fileName, -1, -1);
	}

	/** 超时时间单位为ms */
	public static String openUrlOnceFileBufWithTimeOut(Context context, String url, String method,
			SsjjFNParameters params, String key, byte[] fileBuf, String fileName, int conntime, int socktime)
			throws SsjjFNException, IOException, ClientProtocolException {

		long start = System.currentTimeMillis();
		try {
			HttpClient httpClient = getNewHttpClient(context);

			// Timeouts of 1000 ms or less, including -1, are ignored and the client's defaults
			// remain.
			if (conntime > 1000) {
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
						conntime); // 连接超时时间设置
			}
			
			if (socktime > 1000) {
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
						socktime); // soket连接超时时间设置
			}

			HttpUriRequest request = null;
			if (method.equalsIgnoreCase(HTTPMETHOD_GET)) {
				url = url + "?" + SsjjFNUtility.encodeUrl(params);

				LogUtil.i("get: "+url);
				request = new HttpGet(url);
			} else if (method.equalsIgnoreCase(HTTPMETHOD_POST)) {
				LogUtil.i("post: "+url);
				LogUtil.i(""+SsjjFNUtility.encodeUrl(params));
				HttpPost post = new HttpPost(url);
				request = post;

				// The whole body, file included, is assembled in memory. 200 KB is only the
				// starting capacity and the buffer grows as needed.
				ByteArrayOutputStream ds = new ByteArrayOutputStream(1024 * 200);
				// 文件网络请求处理
				if ((fileBuf != null && fileBuf.length > 0)) {
					// 文件传输时，Header中添加Content-Type参数
					post.setHeader("Content-Type", SsjjFNUtility.MULTIPART_FORM_DATA
							+ "; boundary=7cd4a6d158c");

					SsjjFNUtility.writeParameterParts(ds, params);

					SsjjFNUtility.writeBytesPart(ds, key, fileBuf, fileName);
				} else {
					// 其它为表单提交
					post.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
					ds.write(encodeParameters(params).getBytes("UTF-8"));
				}

				final byte[] data = ds.toByteArray();
				ds.close();

				post.setEntity(new ByteArrayEntity(data));
			} else if (method.equals(HTTPMETHOD_DELETE)) {
				request = new HttpDelete(url);
			}

			HttpResponse response = httpClient.execute(request);

			// Only 200 counts as success. Other 2xx codes, such as 201 or 204, go to the error
			// branch.
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("401", statusCode);
			} else if (statusCode == HttpStatus.SC_FORBIDDEN) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("403", statusCode);
			} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("404", statusCode);
			} else if (statusCode == HttpStatus.SC_REQUEST_TOO_LONG) {
				LogUtil.e("url err: statusCode = "+statusCode+"");
				throw new SsjjFNException("413", statusCode);
			} else if (statusCode != HttpStatus.SC_OK) {
				LogUtil.e("url err: statusCode = "+statusCode);
				String responseBody = null;
				responseBody = readBody(response);

				String err = "";
				int errCode = 0;
				// Example: {"error":"bad"} sets err to "bad", then getInt throws, so errCode stays
				// 0. A body that is not JSON leaves err empty, which gives the message "statusCode
				// = N".
				try {
					JSONObject json = new JSONObject(responseBody);
					err = json.getString("error");
					errCode = json.getInt("error_code");
				} catch (JSONException e) {
					LogUtil.e(e.getMessage()+"");
				}

				String e = err;
				if (err == null || "".equals(err)) {
					e = ("statusCode = " + statusCode);
				}

				throw new SsjjFNException(e + "", errCode);
			}

			String resp = readBody(response);
			// Extracts the last path segment without the query, so the log names the endpoint next
			// to the elapsed milliseconds.
			String u = "";
			try {
				u = url.split("\\?")[0];
				u = u.substring(u.lastIndexOf("/") + 1, u.length());
			} catch (Exception e) {
			}
			LogUtil.i(u+" ("+(System.currentTimeMillis() - start)+"");
			LogUtil.i(resp+"");
			return resp;
		} catch (IOException e) {
			throw e;
		}
	}

	/** 超时时间单位为ms */
	public static String openUrlOnceWithTimeOut(Context context, String url, String method,
			SsjjFNParameters params, String key, String file, int conntime, int socktime)
			throws SsjjFNException, IOException, ClientProtocolException {

		long start = System.currentTimeMillis();
		try {
			HttpClient httpClient = getNewHttpClient(context);

			if (conntime > 1000) {
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
						conntime); // 连接超时时间设置
			}
			
			if (socktime > 1000) {
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
						socktime); // soket连接超时时间设置
			}

			HttpUriRequest request = null;
			if (method.equalsIgnoreCase(HTTPMETHOD_GET)) {
				url = SsjjFNUtility.toUrl(url, params);

				if(LogUtil.isLog()){
					LogUtil.i("get: "+url);
				}
				request = new HttpGet(url);
			} else if (method.equalsIgnoreCase(HTTPMETHOD_POST)) {
				if(LogUtil.isLog()){
					LogUtil.i("post: "+url);
					LogUtil.i(""+SsjjFNUtility.encodeUrl(params));
				}
				HttpPost post = new HttpPost(url);
				request = post;

				ByteArrayOutputStream ds = new ByteArrayOutputStream(1024 * 200);
				// 文件网络请求处理
				if (!TextUtils.isEmpty(file)) {
					// 文件传输时，Header中添加Content-Type参数
					post.setHeader("Content-Type", SsjjFNUtility.MULTIPART_FORM_DATA
							+ "; boundary=7cd4a6d158c");

					SsjjFNUtility.writeParameterParts(ds, params);

					SsjjFNUtility.writeFilePart(ds, key, file);
				} else {
					// 其它为表单提交
					post.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
					ds.write(encodeParameters(params).getBytes("UTF-8"));
				}

				final byte[] data = ds.toByteArray();
				ds.close();

				post.setEntity(new ByteArrayEntity(data));
			} else if (method.equals(HTTPMETHOD_DELETE)) {
				request = new HttpDelete(url);
			}

			HttpResponse response = httpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("401", statusCode);
			} else if (statusCode == HttpStatus.SC_FORBIDDEN) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("403", statusCode);
			} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
				LogUtil.e("url err: statusCode = "+statusCode);
				throw new SsjjFNException("404", statusCode);
			} else if (statusCode == HttpStatus.SC_REQUEST_TOO_LONG) {
				LogUtil.e("url err: statusCode = "+statusCode+"");
				throw new SsjjFNException("413", statusCode);
			} else if (statusCode != HttpStatus.SC_OK) {
				LogUtil.e("url err: statusCode = "+statusCode);
				String responseBody = null;
				responseBody = readBody(response);

				String err = "";
				int errCode = 0;
				try {
					JSONObject json = new JSONObject(responseBody);
					err = json.getString("error");
					errCode = json.getInt("error_code");
				} catch (JSONException e) {
					LogUtil.e(e.getMessage()+"");
				}

				String e = err;
				if (err == null || "".equals(err)) {
					e = ("statusCode = " + statusCode);
				}

				throw new SsjjFNException(e + "", errCode);
			}

			String resp = readBody(response);
			String u = "";
			try {
				u = url.split("\\?")[0];
				u = u.substring(u.lastIndexOf("/") + 1, u.length());
			} catch (Exception e) {
			}
			LogUtil.i(u+" ("+(System.currentTimeMillis() - start)+"");
			LogUtil.i(resp+"");
			return resp;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Splits a callback URL into a Bundle. The custom "ssjjsyconnect" scheme is rewritten to http
	 * first, because java.net.URL rejects unknown protocols. Query and fragment parameters are
	 * merged, with fragment values replacing query values under the same name. A malformed URL
	 * gives an empty Bundle, and a missing query or fragment contributes nothing.
	 */
	public static Bundle parseUrl(String url) {
		url = url.replace("ssjjsyconnect", "http");
		url = url.replace("", "http");
		try {
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	/**
	 * Returns the run of ASCII digits at the start of the trimmed text. " 12ab3" gives "12", text
	 * with no leading digit gives "", and null stays null.
	 */
	public static String pickStartNum(String msg) {
		if (msg == null) {
			return null;
		}
		msg = msg.trim();

		StringBuilder sb = new StringBuilder(100);
		char c;
		int len = msg.length();;
		for (int i = 0; i < len; i++) {
			c = msg.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else {
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Reads a whole file as UTF-8 by sizing one buffer with available() and filling it in a single
	 * read. Returns null when the file is missing or reading fails.
	 */
	public static String readFile(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return null;
		}

		String result = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(f);
			// 获取文件的字节数
			int length = fin.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			fin.read(buffer); // 读取内容到byte数组
			result = new String(buffer, "utf-8"); // 将byte数组转换成字符串
		} catch (Exception e) {
			LogUtil.e("read err: " + e.getMessage());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					LogUtil.e("read err: " + e.getMessage());
				}
			}
		}

		return result;
	}
	
	/**
	 * Asset version of readFile with the same single-read approach. A failure to open or read
	 * returns null without logging, and only a close failure is logged.
	 */
	public static String readTextFromAssets(Context context, String assetPath){
		InputStream input = null;
		String txt = null;
		try {
			input = context.getAssets().open(assetPath);
			int length = input.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			input.read(buffer); // 读取内容到byte数组
			txt = new String(buffer, "utf-8"); // 将byte数组转换成字符串
		} catch (Exception e) {
		}finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					LogUtil.e("read err: " + e.getMessage());
				}
			}
		}
		return txt;
	}

	/**
	 * Starts the app's launcher activity in a new task, then kills the current process so only the
	 * new instance remains. If there is no launch intent, the resulting exception is caught and
	 * the process is not killed.
	 */
	public static void reboot(Context c) {
		LogUtil.i("reboot");
		try {
			PackageManager pm = c.getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(c.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the launcher activity through an RTC_WAKEUP alarm time milliseconds from now, then
	 * kills the process at once, so the restart depends on the alarm firing. Any exception before
	 * the kill leaves the process running and schedules nothing if it came before alarm.set.
	 */
	public static void reboot(Context c, int time) {
		LogUtil.i("reboot, "+time);
		try {
			PackageManager pm = c.getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(c.getPackageName());
			PendingIntent pi = PendingIntent.getActivity(c, 0, i,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			AlarmManager alarm = (AlarmManager) c
					.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP,
					Calendar.getInstance().getTimeInMillis() + time, pi);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opposite of pickStartNum: drops the leading digits of the trimmed text and keeps everything
	 * from the first non-digit on. "12ab3" gives "ab3", because first turns false at 'a' and later
	 * digits are then kept.
	 */
	public static String removeStartNum(String msg) {
		if (msg == null) {
			return null;
		}
		msg = msg.trim();

		StringBuilder sb = new StringBuilder(100);
		boolean first = true;
		char c;
		int len = msg.length();;
		for (int i = 0; i < len; i++) {
			c = msg.charAt(i);
			if (!first || c < '0' || c > '9') {
				sb.append(c);

				first = false;
			}
		}

		return sb.toString();
	}

	/**
	 * Writes content as UTF-8, replacing any existing file, creating missing parent directories,
	 * and writing an empty file for null content. A path without a parent directory makes
	 * getParentFile() null, and that exception is only logged like other write errors.
	 */
	public static void saveFile(String path, String content) {
		if (content == null) {
			content = "";
		}

		FileOutputStream fout = null;
		try {
			File f = new File(path);
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}

			fout = new FileOutputStream(f);
			byte[] bytes = content.getBytes("UTF-8");
			fout.write(bytes);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			LogUtil.e("save err: " + e.getMessage());
		}

		if (fout != null) {
			try {
				fout.close();
			} catch (IOException e) {
				LogUtil.e("save err: " + e.getMessage());
			}
		}

	}

	/**
	 * Appends every entry of header to the shared requestHeaders.
	 */
	public static void setRequestHeader(SsjjFNParameters header) {
		requestHeaders.addAll(header);
	}

	public static void setRequestHeader(String key, String value) {
		requestHeaders.add(key, value);
	}

	/**
	 * Shows a dialog with only a title and a message and no buttons. The user closes it with back
	 * or by touching outside.
	 */
	public static void showAlert(Context c, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.create().show();
	}

	/**
	 * The + "" turns a null title or message into the text "null" instead of failing.
	 */
	public static void showMsgDialog(Context context, String title, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title + "");
		alert.setMessage(msg + "");
		alert.setPositiveButton("", new DismissClickListener());

		alert.show();
	}

	public static String toUrl(String url, SsjjFNParameters params) {
		String ps = encodeUrl(params);
		if (ps != null && ps.trim().length() > 0) {
			if (url.contains("?")) {
				url += ("&" + ps);
			} else {
				url += ("?" + ps);
			}
		}

		if (url.contains(" ")) {
			url = url.replace(" ", encodeUrlWord(" "));
		}

		return url;
	}

	/**
	 * Stretches a seed into key bytes using SHA-1 compression. absorbSeed hashes the seed into
	 * state, and fillBytes adds the 64-bit counter and final padding to that block. Each transform
	 * then yields 20 output bytes, buffered in workBuffer. deriveKeyBytes makes a fresh instance
	 * for each call, so equal seeds give equal keys.
	 */
	private static class Sha1Engine
    {
        /**
         * Words 0-15 hold the block being built and 16-79 the expanded schedule. Index 81 counts
         * the bytes used in the current 64-byte block, and 82-86 are the five chaining values.
         */
        private transient int[] state;
        /**
         * Last 20 output bytes. workBufferPos marks how many of them have been handed out already.
         */
        private transient byte[] workBuffer;
        private transient int workBufferPos;
        /**
         * Total seed bytes fed in. It becomes the bit length written into the padding.
         */
        private transient long byteCount;
        /**
         * Scratch words. 0-4 save the seed hash state, 5-20 form an overflow block whose length
         * field sits at 19-20 and whose other slots stay zero, and 21-36 save block words during
         * the extra transform.
         */
        private transient int[] w;
        /**
         * Number of output blocks produced so far. Its value is written into each block before
         * hashing.
         */
        private transient long counter;
        /**
         * 0 means no seed yet, 1 means seed absorbed but not finalised, and 2 means output has
         * started. fillBytes checks it to decide whether to finalise the padding.
         */
        private transient int seeded;

        /**
         * Starts from the standard SHA-1 initial chaining values with an empty block. Setting
         * workBufferPos to the buffer length means no buffered output is available.
         */
        private Sha1Engine()
        {
            state = new int[87];
            state[82] = 0x67452301;
            state[83] = 0xEFCDAB89;
            state[84] = 0x98BADCFE;
            state[85] = 0x10325476;
            state[86] = 0xC3D2E1F0;
            byteCount = 0;
            w = new int[37];
            workBuffer = new byte[20];
            workBufferPos = workBuffer.length;
            counter = 0;
            seeded = 0;
        }

        /**
         * One SHA-1 compression of words 0-15 into the chaining values at 82-86. It overwrites
         * words 16-79 with the schedule and leaves words 0-15 unchanged.
         */
        private static void sha1Transform(int[] state)
        {
            int a, b, c, d, e, blk;
            a = state[82];
            b = state[83];
            c = state[84];
            d = state[85];
            e = state[86];
            // Expands the schedule: each word is the rotate-left-by-1 of the XOR of the words 3,
            // 8, 14 and 16 positions back.
            for (int i = 80, j = 16; j < i; j++)
            {
                blk = state[j - 3] ^ state[j - 8] ^ state[j - 14]
                        ^ state[j - 16];
                state[j] = ((blk << 1) | (blk >>> 31));
            }
            // Four groups of 20 rounds share the same register rotation and differ only in the
            // mixing function and additive constant.
            for (int i = 0, j = 20; i < j; i++)
            {
                int n = ((a << 5) | (a >>> 27)) + ((b & c) |
                            ((~b) & d)) + e + state[i] + 0x5A827999;
                e = d;
                d = c;
                c = ((b << 30) | (b >>> 2));
                b = a;
                a = n;
            }
            for (int i = 20, j = 40; i < j; i++)
            {
                int n = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) +
                        e + state[i] + 0x6ED9EBA1;
                e = d;
                d = c;
                c = ((b << 30) | (b >>> 2));
                b = a;
                a = n;
            }
            for (int i = 40, j = 60; i < j; i++)
            {
                int n = ((a << 5) | (a >>> 27)) +
                        ((b & c) | (b & d) | (c & d)) + e + state[i] - 0x70E44324;
                e = d;
                d = c;
                c = ((b << 30) | (b >>> 2));
                b = a;
                a = n;
            }
            for (int i = 60, j = 80; i < j; i++)
            {
                int n = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) +
                        e + state[i] - 0x359D3E2A;
                e = d;
                d = c;
                c = ((b << 30) | (b >>> 2));
                b = a;
                a = n;
            }
            // Adds the round results into the chaining values, so successive blocks build on
            // earlier ones.
            state[82] += a;
            state[83] += b;
            state[84] += c;
            state[85] += d;
            state[86] += e;
        }

        /**
         * The 0x80 padding byte placed in each of the four big-endian byte lanes. fillBytes uses
         * the entry for the lane right after the counter.
         */
        private static final int [] BITS = { 0x80000000, 0x00800000, 0x00008000, 0x00000080 };

        /**
         * Appends buffer[offset..lastIndex], with both ends inclusive, as big-endian words into
         * state and compresses each time 16 words fill. Example: 5 bytes from an empty block fill
         * word 0, put the fifth byte in the top lane of word 1 and set the count to 5.
         */
        private static void sha1Update(int[] state, byte[] buffer, int offset,
                                       int lastIndex)
        {
            int byteIndex = state[81];
            int wordIndex = byteIndex >> 2;
            int shift = byteIndex & 0x03;
            // The byte count is advanced modulo 64 before any copying, so later code sees the
            // position after this append.
            state[81] = (byteIndex + lastIndex - offset + 1) & 0x3F;
            // complete a partially filled word first
            if (shift != 0)
            {
                for (; offset <= lastIndex && shift < 4; shift++, offset++)
                {
                    state[wordIndex] |= (buffer[offset] & 0xFF) << ((3 - shift) << 3);
                }
                if (shift == 4 && ++wordIndex == 16)
                {
                    sha1Transform(state);
                    wordIndex = 0;
                }
                if (offset > lastIndex)
                {
                    return;
                }
            }
            // Whole 4-byte groups are stored directly, one word each.
            int words = (lastIndex - offset + 1) >> 2;
            for (int n = 0; n < words; n++)
            {
                state[wordIndex] = ((buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16) |
                        ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
                offset += 4;
                wordIndex++;
                if (wordIndex >= 16)
                {
                    sha1Transform(state);
                    wordIndex = 0;
                }
            }
            // Up to three leftover bytes go left-justified into the next word, and the lower lanes
            // stay zero for a later append to fill.
            int rest = lastIndex - offset + 1;
            if (rest != 0)
            {
                int v = (buffer[offset] & 0xFF) << 24;
                if (rest != 1)
                {
                    v |= (buffer[offset + 1] & 0xFF) << 16;
                    if (rest != 2)
                    {
                        v |= (buffer[offset + 2] & 0xFF) << 8;
                    }
                }
                state[wordIndex] = v;
            }
        }

        /**
         * Hashes the whole array and adds its length to byteCount for the final length field.
         */
        private void feedBytes(byte[] buffer)
        {
            sha1Update(state, buffer, 0, buffer.length - 1);
            byteCount += buffer.length;
        }

        /**
         * Feeds more seed into the hash. Once output has started (state 2), the saved seed-hash
         * chaining values are restored first, so the new seed continues the seed hash rather than
         * the output state. A null seed throws, and an empty one only changes the state.
         */
        private void absorbSeed(byte[] seed)
        {
            if (seed == null)
            {
                throw new NullPointerException("seed == null");
            }
            if (this.seeded == 2)
            {
                System.arraycopy(w, 0, state, 82, 5);
            }
            this.seeded = 1;
            if (seed.length != 0)
            {
                feedBytes(seed);
            }
        }

        /**
         * Fills buffer with output. Bytes left in workBuffer are used first. On the first call
         * after seeding, the message padding is completed. Then, for each further block, the
         * counter and padding bit are placed after the seed bytes, the block is compressed, and
         * its 20 chaining bytes are copied out. Example: deriveKeyBytes with 128 bits asks for 16
         * bytes, so one block is produced and 4 of its bytes stay in workBuffer.
         */
        protected synchronized void fillBytes(byte[] buffer)
        {
            int[] shiftBytes = { 0, 40, 48, 56 };
            int[] shiftBits = { 0, 8, 16, 24 };
            int[] leftShifts = { 0, 24, 16, 8 };
            int[] masks = { 0xFFFFFFFF, 0x00FFFFFF, 0x0000FFFF, 0x000000FF };
            if (buffer == null)
            {
                throw new NullPointerException("bytes == null");
            }
            // Word index where the counter goes, derived from the byte count. 0 means an empty
            // block.
            int index = state[81] == 0 ? 0 : (state[81] + 7) >> 2;
            if (this.seeded == 0)
            {
                throw new IllegalStateException("No seed supplied!");
            }
            if (this.seeded == 1)
            {
                // Saves the seed-hash chaining values before output changes them, so absorbSeed
                // can restore them.
                System.arraycopy(state, 82, w, 0, 5);
                for (int i = index + 3; i < 18; ++i)
                {
                    state[i] = 0;
                }
                // Length field in bits: the seed bytes times 8, plus 64 for the counter that
                // follows them.
                long bitCount = (this.byteCount << 3) + 64;
                // Below 48 used bytes, the length fits in words 14-15 of this block. Otherwise it
                // goes to the end of the overflow block in w.
                if (state[81] < (12 << 2))
                {
                    state[14] = (int) (bitCount >>> 32);
                    state[15] = (int) (bitCount & 0xFFFFFFFF);
                }
                else
                {
                    w[19] = (int) (bitCount >>> 32);
                    w[20] = (int) (bitCount & 0xFFFFFFFF);
                }
                // Drops any output buffered from an earlier seed.
                workBufferPos = workBuffer.length;
            }
            this.seeded = 2;
            if (buffer.length == 0)
            {
                return;
            }
            int position = 0;
            // Hands out unused bytes from the previous block before computing new ones.
            int len = (workBuffer.length - workBufferPos) < (buffer.length - position) ? (workBuffer.length - workBufferPos) : (buffer.length - position);
            if (len > 0)
            {
                System.arraycopy(workBuffer, workBufferPos, buffer, position, len);
                workBufferPos += len;
                position += len;
            }
            if (position >= buffer.length)
            {
                return;
            }
            // Byte lane where the seed ended. It decides whether the counter starts on a word
            // boundary or is split across words with shifts and masks.
            int j = (state[81] & 0x03);
            do
            {
                if (j == 0)
                {
                    state[index] = (int) (this.counter >>> 32);
                    state[index + 1] = (int) (this.counter & 0xFFFFFFFF);
                    state[index + 2] = BITS[0];
                }
                else
                {
                    state[index] |= (int) ((this.counter >>> shiftBytes[j]) &
                                                    masks[j]);
                    state[index + 1] = (int) ((this.counter >>> shiftBits[j]) & 0xFFFFFFFF);
                    state[index + 2] = (int) ((this.counter << leftShifts[j]) | BITS[j]);
                }
                // Above 48 bytes the counter and padding spill into words 16-17. Those words are
                // moved to the start of the overflow block before the transform overwrites them.
                if (state[81] > (12 << 2))
                {
                    w[5] = state[16];
                    w[6] = state[17];
                }
                sha1Transform(state);
                // Compresses the overflow block as a second block, keeping the main block's words
                // in w and restoring them afterwards.
                if (state[81] > (12 << 2))
                {
                    System.arraycopy(state, 0, w, 21, 16);
                    System.arraycopy(w, 5, state, 0, 16);
                    sha1Transform(state);
                    System.arraycopy(w, 21, state, 0, 16);
                }
                ++counter;
                // Serialises the five chaining values big-endian into the 20-byte output buffer.
                for (int i = 0, pos = 0; i < 5; i++)
                {
                    int e = state[i + 82];
                    workBuffer[pos++] = (byte) (e >>> 24);
                    workBuffer[pos++] = (byte) (e >>> 16);
                    workBuffer[pos++] = (byte) (e >>> 8);
                    workBuffer[pos++] = (byte) (e);
                }
                this.workBufferPos = 0;
                len = (workBuffer.length < (buffer.length - position)) ? workBuffer.length : (buffer.length - position);
                if (len > 0)
                {
                    System.arraycopy(workBuffer, 0, buffer, position, len);
                    position += len;
                    this.workBufferPos += len;
                }
            } while (position < buffer.length);
        }

        /**
         * keysize is in bits and is truncated to whole bytes: 128 gives 16 bytes, and 100 gives
         * 12.
         */
        public static byte[] deriveKeyBytes(byte[] seed, int keysize)
        {
            int len = keysize / 8;
            Sha1Engine sha1Engine = new Sha1Engine();
            sha1Engine.absorbSeed(seed);
            byte[] result = new byte[len];
            sha1Engine.fillBytes(result);
            return result;
        }
    }

	/**
	 * AES helpers for the provider-available path. The key comes from KeyGenerator seeded through
	 * a "Crypto" provider SecureRandom, the cipher uses the "AES" transformation, and ciphertext
	 * travels as uppercase hex.
	 */
	public static class AESEncryptor {

		/**
		 * Masking with 0x0f after the shift cancels sign extension. Example: byte -1 gives (b >>
		 * 4) & 0x0f = 15, so "FF".
		 */
		private static void appendHexByte(StringBuffer s, byte b) {
			s.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append(
					"0123456789ABCDEF".charAt(b & 0x0f));
		}

		/**
		 * Seeds the SecureRandom with the password before KeyGenerator draws from it, so the
		 * 128-bit key comes from that seeded generator's output.
		 */
		private static byte[] generateKey(byte[] password) throws Exception {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = SecureRandom.getInstance("",
					"Crypto");
			secureRandom.setSeed(password);
			kgen.init(128, secureRandom);
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			return enCodeFormat;
		}

		private static byte[] encryptBlock(byte[] yes_byte, byte[] byte_String)
				throws Exception {

			SecretKeySpec key1 = new SecretKeySpec(yes_byte, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key1);
			byte[] result = cipher.doFinal(byte_String);
			return result; 

		}

		private static byte[] decryptBlock(byte[] yes_byte, byte[] byte_String)
				throws Exception {
			SecretKeySpec key = new SecretKeySpec(yes_byte, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] result = cipher.doFinal(byte_String);
			return result;
		}

		/**
		 * Parameter order is (password, content), as decryptAES passes it. The hex goes through
		 * toByte, and the plaintext bytes are turned into a String with the platform default
		 * charset.
		 */
		public static String decrypt(String password, String content)
				throws Exception {

			byte[] yes_key = SsjjFNUtility.AESEncryptor
					.generateKey(password.getBytes());

			byte[] byte_content = SsjjFNUtility.AESEncryptor.toByte(content);

			byte[] byte_decode = decryptBlock(yes_key, byte_content);

			return new String(byte_decode);

		}

		/**
		 * Encrypts the default-charset bytes of content. The key variable is reused to hold the
		 * ciphertext before it is rendered as hex.
		 */
		public static String encrypt(String keyStr, String content)
				throws Exception {

			byte[] yes_key = SsjjFNUtility.AESEncryptor.generateKey(keyStr
					.getBytes());

			byte[] byte_content = content.getBytes(); // 待加密内容

			yes_key = encryptBlock(yes_key, byte_content); // 返回的是字节数组

			return SsjjFNUtility.AESEncryptor.toHex(yes_key);

		}

		/**
		 * Decodes hex and builds the string with the platform default charset.
		 */
		public static String fromHex(String hex) {
			return new String(toByte(hex));
		}

		/**
		 * Parses each two-character group in base 16 and keeps the low byte, so "FF" gives -1. An
		 * odd final character is ignored, and a non-hex pair throws NumberFormatException.
		 */
		public static byte[] toByte(String hexString) {
			int len = hexString.length() / 2;
			byte[] result = new byte[len];
			for (int i = 0; i < len; i++)
				result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
						16).byteValue();
			return result;
		}

		/**
		 * Hex of the string's default-charset bytes.
		 */
		public static String toHex(String txt) {
			return SsjjFNUtility.AESEncryptor.toHex(txt.getBytes());
		}

		/**
		 * null gives "". Otherwise two uppercase digits per byte.
		 */
		public static String toHex(byte[] buf) {
			if (buf == null)
				return "";
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++) {
				SsjjFNUtility.AESEncryptor.appendHexByte(result, buf[i]);
			}
			return result.toString();
		}
	}

	/**
	 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext instead of
	 * the parent's. The context uses a single CertTrustManager built with this factory and no key
	 * managers.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
	    /**
	     * Field initialisers run right after super(truststore) returns. A missing TLS algorithm
	     * therefore surfaces as the NoSuchAlgorithmException the constructor declares.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore)
	            throws NoSuchAlgorithmException, KeyManagementException,
	            KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	        TrustManager tm = new CertTrustManager(this);
	        sslContext.init(null, new TrustManager[] { tm }, null);
	    }

	    /**
	     * Unconnected socket from the custom context. The connection manager connects it later.
	     */
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }

	    /**
	     * Layers TLS over an already connected socket, for example one opened through a proxy.
	     * autoClose decides whether closing the TLS socket also closes the underlying one.
	     */
	    @Override
	    public Socket createSocket(Socket socket, String host, int port,
	            boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host,
	                port, autoClose);
	    }

	}
}
