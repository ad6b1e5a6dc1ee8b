/*
 * Static helpers for a plugin pipeline and for device and network queries. getPluginList downloads
 * a JSON array and turns each enabled entry into an SdkConfig whose fields hold the zip name, jar
 * path, plugin directory, url, sign and flags. loadPluginLoader takes such a config, copies the
 * zip from assets into the files directory on first use, unzips it there through unzipFile and
 * resolveEntry, and builds a DexClassLoader over the jar path. getZipPath, getJarPath and
 * getPluginDir all resolve under context.getFilesDir(), so the copy, unzip and loader steps must
 * use the same plugin name. The remaining methods are independent helpers for hashing,
 * connectivity, manifest metadata, the SIM operator and the MAC address.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Uppercase nibble-to-character table used by bytesToHex; that method lowercases its result
     * afterwards, so its output is lowercase despite this table.
     */
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    /**
     * Returns null when the zip is missing from assets, when unzipping fails, or when the
     * DexClassLoader constructor throws. Otherwise it returns a loader over getAppKey() (the jar
     * path) that uses getAppName() (the plugin directory) as both the optimized and the library
     * directory, with the application class loader as parent.
     */
    protected static DexClassLoader loadPluginLoader(Context context,SdkConfig pluginConfig){

        DexClassLoader loader = null;
        // The copied zip's existence is the only marker of a finished install, so once the file
        // exists the copy and unzip are skipped on every later call.
        if(!new File(getZipPath(context,pluginConfig.getChannel())).exists()){
            if (!copyAssetFile(context, pluginConfig.getChannel(), getZipPath(context,pluginConfig.getChannel()))) {
                TimeLogger.addPoint(Welvaren.logTag, "cpy failed");
                Log.i("sdk",pluginConfig.getChannel()+" is not in assets");
                return loader;
            }
            TimeLogger.addPoint(Welvaren.logTag, "cpy");
            // getOrCreateFile resolves the same files-dir path as getZipPath for this name, so
            // this unzips the zip just copied, directly into the files directory. The loader below
            // reads getAppKey(), which getPluginList sets to files/<name>/<name>.jar, so the zip's
            // entries must produce that path.
            boolean unzipSuc = NetworkUtils.unzipFile(NetworkUtils.getOrCreateFile(context,pluginConfig.getChannel()), context.getFilesDir().getAbsolutePath());
            TimeLogger.addPoint(Welvaren.logTag, "unzip");
            if(!unzipSuc){
                Log.i("sdk","unzip "+pluginConfig.getChannel()+"failed!!! ");
                // Deleting the zip after a failed unzip removes the install marker, so the next
                // call copies and unzips again.
                NetworkUtils.resetFile(context, pluginConfig.getChannel());
                return loader;
            }
        }
        String optimizedDirectory = pluginConfig.getAppName();
        String dexPath = pluginConfig.getAppKey();
        File pluginDir=new File(optimizedDirectory);
        // The plugin directory doubles as the dex optimization output and must exist before
        // DexClassLoader writes into it.
        if(!pluginDir.exists()){
            pluginDir.mkdirs();
        }
        try {
            loader = new DexClassLoader(dexPath, optimizedDirectory, optimizedDirectory, context.getApplicationContext().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
            loader = null;
        }
        return loader;
    }
    

    /**
     * Sends every bundle key as a UTF-8 form field and returns the response body only on HTTP 200.
     * It returns the string "0" when the network is unavailable, when the status is anything else,
     * or when a protocol or I/O error is caught.
     */
    public static String postRequest(Context context,String link,Bundle bundle){
        String res = "0";
        if(isNetworkAvailable(context)){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Set<String> keys = bundle.keySet();
            for(String key : keys){
                // Bundle.getString returns null for a missing or non-string value, and appending
                // "" turns that null into the text "null", so such keys are still sent.
                params.add(new BasicNameValuePair(key + "", bundle.getString(key) + ""));
            }
            HttpPost httppost = new HttpPost(link);
            try {
                httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse hr = httpclient.execute(httppost);
                if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    res = EntityUtils.toString(hr.getEntity());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            } catch (IOException e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        }
        return res;
    }
    
    /**
     * Performs a blocking GET and decodes the body as UTF-8 when the entity names no charset. The
     * body is returned whatever the status code, and I/O failures propagate to the caller.
     */
    public static String httpGet(String url) throws IOException{
        HttpGet httpGet=new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response =httpClient.execute(httpGet);
        HttpEntity httpEntity=response.getEntity();
        String result=EntityUtils.toString(httpEntity, HTTP.UTF_8);
        return result;
    }
    
    /**
     * Each byte becomes two characters, high nibble first: 0x3A maps to "3A" through the table and
     * is then lowercased to "3a", so the result is always twice data.length characters long.
     */
    protected static String bytesToHex(byte[] data) {  
        StringBuilder r = new StringBuilder(data.length * 2);  
        for (int i = 0; i < data.length; i++) {  
            r.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);  
            r.append(HEX_DIGITS[data[i] & 0x0f]);  
        }  
        String str = r.toString().toLowerCase();  
        return str;  
    }

    /**
     * Returns a possibly empty list and never null. When the network is unavailable the download
     * is skipped and list stays "", which falls into the empty branch below; an IOException from
     * the download returns the empty list at once.
     */
    public static ArrayList getPluginList(Context context, String uri) {
    	ArrayList pluginInfoList = new ArrayList();
        String list="";
        DebugUtil.dev("sdk",uri+"");
        if(isNetworkAvailable(context)){
	        try {
	            list = httpGet(uri);
	            DebugUtil.dev("sdk","list: "+list);
	        } catch (IOException e) {
	            e.printStackTrace();
	            SdkErrorLog.logException(e);
	        	TimeLogger.addPoint(Welvaren.logTag, "get list IOException, " + e.getMessage());
	            return pluginInfoList;
	        }
        }
        try {
        	if(list != null && list.length() != 0) {
	            JSONArray pluginList;
				pluginList = new JSONArray(list);
	            for(int i=0;i<pluginList.length();i++){
	                JSONObject plugin = pluginList.getJSONObject(i);
	                // getString throws JSONException for a missing key, which ends the whole parse
	                // and returns only the entries added so far. Entries with an empty file, sign
	                // or url, or with enable equal to "0", are skipped.
	                if("".equals(plugin.getString("file"))||"".equals(plugin.getString("sign"))||"".equals(plugin.getString("url"))||"0".equals(plugin.getString("enable"))){
	                    continue;
	                }
	                String pluginName = plugin.getString("file");
	                SdkConfig pluginInfo=new SdkConfig();
	                // SdkConfig fields are reused as plugin slots: channel holds the zip name
	                // (file "x" gives "x.zip"), appKey the jar path, appName the plugin directory,
	                // uid the url, openId the sign, token the enable flag and secret the bare
	                // name. loadPluginLoader reads channel, appKey and appName from exactly these
	                // slots.
	                pluginInfo.setChannel(pluginName+".zip");
	                pluginInfo.setAppKey(NetworkUtils.getJarPath(context, pluginName));
	                pluginInfo.setAppName(NetworkUtils.getPluginDir(context, pluginName));
	                pluginInfo.setUid(plugin.getString("url"));
	                pluginInfo.setOpenId(plugin.getString("sign"));
	                pluginInfo.setToken(plugin.getString("enable"));
	                pluginInfo.setSecret(pluginName);
	                // log and signature are optional; when one is absent, enabled or remark keeps
	                // the value SdkConfig already had.
	                if(plugin.has("log")){
	                	pluginInfo.setEnabled("1".equalsIgnoreCase(plugin.getString("log")));
	                }
	                if(plugin.has("signature")){
	                	pluginInfo.setRemark(plugin.getString("signature"));
	                }
	                pluginInfoList.add(pluginInfo);
	            }
	            TimeLogger.addPoint(Welvaren.logTag, "list size: " + pluginInfoList.size());
        	} else {
        		TimeLogger.addPoint(Welvaren.logTag, "get list empty");
        		Log.i("sdk","本游戏在此sdk版本未完成参数配置，请联系sdk相关人员");
        	}
        } catch (JSONException e) {
        	e.printStackTrace();
            SdkErrorLog.logException(e);
        }
        return pluginInfoList;
    }
    
    /**
     * Streams an asset to desPath in 8 KB chunks, overwriting any existing file. Returns true only
     * when the whole copy loop finished; a missing asset or a write error is swallowed and yields
     * false.
     */
    protected static boolean copyAssetFile(Context context, String assetFileName, String desPath){
        boolean result = false;
        BufferedOutputStream bos = null;
        InputStream is = null;
        try{
            is = context.getResources().getAssets().open(assetFileName);
            if(is != null)
            {
                bos = new BufferedOutputStream(new FileOutputStream(desPath));
                int len;
                byte[] buf = new byte[8192];
                while((len = is.read(buf)) != -1)
                {
                    bos.write(buf, 0, len);
                }
                result = true;
            }
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            // Both streams are closed here on every path. Closing bos also flushes its buffer, so
            // the last partial chunk reaches the file at this point rather than inside the loop.
            if(is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkErrorLog.logException(e);
                }
            if(bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkErrorLog.logException(e);
                }
        }
        return result;
    }
    
    /**
     * Extracts every entry under dirPath and overwrites existing files. Directory entries are made
     * with mkdir, one level only, so parent directories must appear earlier in the archive.
     * Returns true only when the whole archive was read without any exception; any failure,
     * including an entry rejected by resolveEntry, returns false and leaves the files already
     * extracted in place.
     */
    protected static boolean unzipFile(File file, String dirPath) {
        boolean unzipSuc = false;
        try{
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zin = new ZipInputStream(fis);
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            // The trailing slash does no harm, because resolveEntry canonicalizes the base path.
            String pathPrefix = dirPath+"/";
            while((entry = zin.getNextEntry()) != null) {
                if(entry.isDirectory()){
                    File directory = resolveEntry(pathPrefix, entry.getName());
                    if(!directory.exists())
                        directory.mkdir();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(resolveEntry(pathPrefix, entry.getName()));
                int len = 0;
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies one entry and the outer loop then moves to the next.
                while((len = zin.read(buffer)) != -1){
                    fout.write(buffer, 0, len);
                }
                fout.close();
            }
            zin.close();
            unzipSuc=true;
        }catch (ZipException e) { 
            
        } catch (IOException ex) {
            
        }catch (Exception ex) {
            
        }
        return unzipSuc;
    }
    
    /**
     * Canonicalizing both paths collapses ".." segments and symlinks. An entry "../x" under base
     * /data/files resolves to /data/x, fails the prefix test and throws. Appending the separator
     * stops a sibling such as /data/files2 from matching /data/files.
     */
    private static File resolveEntry(String dirPath, String entryName) throws IOException {
        File base = new File(dirPath).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("zip entry outside target directory: " + entryName);
        }
        return target;
    }
    
    /**
     * For plugin "p" this yields <files>/p/p.jar, the dex path that loadPluginLoader hands to
     * DexClassLoader.
     */
    protected static String getJarPath(Context context, String pluginName){
        return context.getFilesDir() + "/" + pluginName + "/" + pluginName + ".jar";
    }
    
    /**
     * Hashes the string's bytes in the platform default charset and renders 32 lowercase hex
     * characters. Returns null only when MD5 is unavailable.
     */
    protected static String md5(String str) {
        String sign = null;  
        try {  
            MessageDigest digest = MessageDigest.getInstance("MD5");  
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer("");  
            for (int i = 0; i < messageDigest.length; i++){  
                int key = messageDigest[i];  
                // Maps the signed byte into 0..255, so -1 becomes 255 and prints "ff". Values
                // below 16 get a leading zero, so 10 prints "0a" and every byte takes exactly two
                // characters.
                if(key < 0) {  
                    key = 256 + key;  
                }  
                if(key < 16){
                    hexString.append("0");
                } 
                hexString.append(Integer.toHexString(key));  
            }  
            sign = hexString.toString();  
        } catch (NoSuchAlgorithmException e) {  
             e.printStackTrace(); 
             SdkErrorLog.logException(e);
        }  
        return sign;  
    }
    
    /**
     * Unlike isNetworkAvailable, this shows toasts: a hint when the active network's extra info
     * contains "wap", and a disconnect notice when there is no connected or connecting network. It
     * must therefore run on a thread that can show a Toast. Any exception yields false.
     */
    protected static boolean checkNetworkConnected(Context context){
        boolean mark;
        try{
            // 判断网络的连接状态
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = cwjManager.getActiveNetworkInfo();  
            if (info != null && info.isConnectedOrConnecting())  
            {  
                String infoExtra = info.getExtraInfo();  
                if (infoExtra != null && infoExtra.toLowerCase().contains("wap"))
                {  
                    Toast.makeText(context, "当前使用的网络是wap模式，如果更换为net的网络，玩游戏会更流畅哦！", Toast.LENGTH_LONG).show();
                }
                mark=true;
            } else {
                Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
                mark=false;
            }
        }catch(Exception e){
            mark=false;
        }
        return mark;
    }
    
    
    protected static String getDeviceInfo(Context context) {
        return DeviceInfoUtil.getDeviceInfo(context);
    }
    
    protected static String getPluginDir(Context context, String plugin){
        return context.getFilesDir() + "/" + plugin; 
    }
    
    /**
     * Hashes the file in 1 KB chunks and returns lowercase hex through bytesToHex. Any failure,
     * including a missing file, prints "error" and returns null.
     */
    protected static String fileMd5(String path) {
        
        byte[] buffer = new byte[1024];
        int len;
        try {
            InputStream inputStream = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Testing > 0 works the same as != -1 here, because read into a non-empty buffer
            // returns at least one byte or -1.
            while ((len = inputStream.read(buffer)) > 0) {
                // 该对象通过使用 update（）方法处理数据
                digest.update(buffer, 0, len);
            }
            // 对于给定数量的更新数据，digest 方法只能被调用一次。在调用 digest 之后，MessageDigest 对象被重新设置成其初始状态。
            inputStream.close();
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
        
    }
    
    /**
     * Checks only that an active network exists and reports itself available, not that it is
     * connected, and shows no UI. postRequest and getPluginList skip their requests when this
     * returns false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            //有网络连接的情况
            return info.isAvailable();
        } else {
            //手机没有网络连接的情况
            return false;
        }

    }
    
    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory.
     * A path that is neither a file nor a directory, such as a missing one, is ignored.
     */
    public static void deleteRecursive ( File fileOrDirectory )
    {
        if( fileOrDirectory.isFile() )
        {
            fileOrDirectory.delete();
        }
        else if ( fileOrDirectory.isDirectory() )
        {
            File[] c = fileOrDirectory.listFiles();

            // listFiles returns null for an unreadable directory; that case is treated like an
            // empty directory, so only the delete is attempted.
            if ( c == null || c.length == 0 )
            {
                //空文件夹
                fileOrDirectory.delete();
                return;
            }

            for ( File child : c )
            {
                deleteRecursive( child );
            }

            fileOrDirectory.delete();
        }
    }
    
    /**
     * Returns the default when the manifest has no metaData bundle or lacks the key, because the
     * resulting NullPointerException is caught. toString() means a numeric metadata value comes
     * back as its decimal text.
     */
    public static String getChannelId(Context context) {
        String channelId = "channel_113";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.get("com.welvaren.channelId").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
        }
        return channelId;
    }
    
    /**
     * Uses the operator name first, replacing spaces with underscores, so "A B" gives "A_B". Only
     * when that name is null or empty does it read the subscriber id and map four prefixes to
     * fixed names. An unmatched prefix leaves the earlier value, null or empty. A
     * SecurityException from getSubscriberId is caught and logged.
     */
    public static String getSimOperatorName(Context context) {
        String simOperatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = telephonyManager.getSimOperatorName();
            if(simOperatorName != null && !"".equals(simOperatorName)) {
                simOperatorName = simOperatorName.replace(' ', '_');
            } else {
                String imsi = telephonyManager.getSubscriberId();
                if(imsi == null) {
                    simOperatorName = "";
                } else if (imsi.startsWith("46000")) {
                    simOperatorName = "中国移动";
                }else if(imsi.startsWith("46002")){
                    simOperatorName = "中国移动";
                }else if(imsi.startsWith("46001")){
                    simOperatorName = "中国联通";
                } else if(imsi.startsWith("46003")){
                    simOperatorName = "中国电信";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
        }
        return simOperatorName;
    }
    
    /**
     * Resolves to the same file that getOrCreateFile and resetFile use for this name, which lets
     * loadPluginLoader treat the zip path as an install marker.
     */
    protected static String getZipPath(Context context, String zipName) {
        return context.getFilesDir() + "/" + zipName;
    }
    
    /**
     * The first step only ensures that the files directory itself exists. The file is returned
     * whether or not createNewFile succeeded; creation errors are only logged.
     */
    protected static File getOrCreateFile(Context context, String pluginName) {
        File dir = new File( context.getFilesDir(), "" );
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File file = new File( context.getFilesDir(), pluginName);
        if (!file.exists()) {
            try
            {
                file.createNewFile();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        }
        return file;
    }
    
    /**
     * Deletes the file if it is present and returns its handle, which no longer refers to anything
     * on disk after a successful delete.
     */
    protected static File resetFile(Context context, String pluginName) {
        File file =new File(context.getFilesDir(),pluginName);
        if (file.exists())
        {
            file.delete();
        }
        return file;
    }
    
    
    /**
     * Tries WifiManager first and falls back to a shell cat of the wlan0 address file. It never
     * returns null; an address that cannot be read becomes the empty string.
     */
    protected static String getMacAddress2(Context context) { 
      String mac = null;
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    mac = info.getMacAddress();
      if (null == mac || mac.length() == 0) {
        // fall back to reading the interface address from sysfs
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // The loop ends at the first line read, which is trimmed and kept. If the process
            // prints nothing, readLine returns null and ends the loop with mac unchanged.
            for (;null != str;) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();// 去空格
                    break;
                }
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
      }
      if(null == mac || mac.length() == 0)
          mac = "";
      return mac;
    } 
}
