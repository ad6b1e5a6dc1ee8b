/*
 * Describes one patch offered by the server, parsed from a JSON object: where to download it, its
 * size and MD5, and the versions and checksums of the installed and resulting packages. When the
 * entry is valid, local paths for the patch file and the rebuilt package are derived from the
 * package name, the new version and the MD5 of the patch URL. Instances sort by new version, with
 * purely numeric dotted versions compared part by part, and the size checks compare the patch file
 * on disk with the advertised size.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.File;

import org.json.JSONObject;

public class PatchInfo implements Comparable<PatchInfo>{   //比较器
	public String		patchUrl;
	
	public String		patchMd5;
	public long			patchSize;
	
	public String		oldMd5;
	public long			oldSize;
	public String		oldVer;
	
	public String		newMd5;
	public long			newSize;
	public String		newVer;
	
	public String		patchSavePath;
	public String 		apkSavePath;
	
	/**
	 * Missing keys fall back to defaults, and sizes that are not plain digits become 0, so
	 * construction does not fail on incomplete entries.
	 */
	public PatchInfo(Context ctx, JSONObject obj){

		patchMd5 	= getStringOrDefault(obj, "patch_md5", 	"");
		patchSize	= parseSize(getStringOrDefault(obj, "patch_size", "0"));
		patchUrl 	= getStringOrDefault(obj, "patch_url", 	"");
		
		oldMd5	 	= getStringOrDefault(obj, "old_md5", 		"");
		oldSize 	= parseSize(getStringOrDefault(obj, "old_size", 	"0"));
		oldVer 		= getStringOrDefault(obj, "old_ver", 		"");
		
		newMd5		= getStringOrDefault(obj, "new_md5", 		"");
		newSize 	= parseSize(getStringOrDefault(obj, "new_size", 	"0"));
		newVer 		= getStringOrDefault(obj, "new_ver", 		"");	
		
		// Paths are built only for valid entries; for invalid ones both stay null.
		if(isValid()){
			String dir = FNSmartUpdateMgr.getInstance().getSaveDir(ctx, false);
			// Hashing the patch URL keeps files of different patches for the same new version
			// apart; the two paths differ only in their suffix.
			patchSavePath = dir + File.separator + ctx.getPackageName() + "_" + newVer + "_" + SsjjFNUtility.md5(patchUrl) + ".p";
			apkSavePath = dir + File.separator + ctx.getPackageName() + "_" + newVer + "_" + SsjjFNUtility.md5(patchUrl) + ".apk";
		}
	}
	
	public boolean isValid(){
		return  !TextUtils.isEmpty(patchUrl) && 
				patchUrl.startsWith("http") && 
				isNumericVersion(newVer) &&
				isNumericVersion(oldVer);
	}
	
	/**
	 * True only when every dot-separated part passes TextUtils.isDigitsOnly, e.g. "1.2.10" passes
	 * and "1.2b" fails.
	 */
	private boolean isNumericVersion(String ver){
		if(ver != null && ver.trim().length() != 0){
			String[] arrs = ver.split("\\.");
			if(arrs != null){
				for(String s : arrs)
					if(!TextUtils.isDigitsOnly(s))
						return false;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Numeric versions sort above non-numeric ones and null sorts lowest. Numeric ones compare
	 * part by part, e.g. "1.2.10" against "1.2.9" differs at the third part and gives 10 - 9 = 1,
	 * while "1.2" against "1.2.0" matches on the shared parts and gives length 2 - 3 = -1.
	 */
	private int compareVersion(String ver1, String ver2){
		if(ver1 == null && ver2 == null) return 0;
		if(ver1 != null && ver2 == null) return 1;
		if(ver1 == null && ver2 != null) return -1;
		
		boolean numberVer1 = isNumericVersion(ver1);
		boolean numberVer2 = isNumericVersion(ver2);
		
		if(!numberVer1 && !numberVer2){
			return 0;
		}else{
			if(numberVer1 && !numberVer2){
				return 1;
			}else if(!numberVer1 && numberVer2){
				return -1;
			}else{
				String[] ver1Arrs = ver1.split("\\.");
				String[] ver2Arrs = ver2.split("\\.");
				int count = Math.min(ver1Arrs.length, ver2Arrs.length);
				int i = 0;
				
				for(; i < count; i++){
					if(Integer.parseInt(ver1Arrs[i]) != Integer.parseInt(ver2Arrs[i])){
						break;
					}
				}
				
				if(i == count){
					return ver1Arrs.length - ver2Arrs.length;
				}else{
					return Integer.parseInt(ver1Arrs[i]) - Integer.parseInt(ver2Arrs[i]);
				}
			}
		}
	}
	
	/**
	 * A minus sign or any other non-digit makes isDigitsOnly false, so the size becomes 0.
	 */
	private long parseSize(String sizeStr){
		return !TextUtils.isEmpty(sizeStr) && TextUtils.isDigitsOnly(sizeStr) ? Long.parseLong(sizeStr) : 0L;
	}
	
	private String toJsonField(String key, Object val){
		return "\"" + key + "\":\"" + val + "\"";
	}
	
	private String getStringOrDefault(JSONObject obj, String key, String defaultValue){
		return obj.has(key) ? obj.optString(key) : defaultValue;
	}
	
	/**
	 * 返回补丁包下载的大小
	 */
	public long getDownloadSize(){
		long downloadSize = 0;
		if(!TextUtils.isEmpty(patchSavePath)){
			File localFile = new File(patchSavePath);
			if(localFile.exists()){
				downloadSize = localFile.length();
			}
		}
		return downloadSize;
	}
	
	/**
	 * 判断补丁包是否没有完成下载
	 */
	public boolean hasDolwnLoaded(){
		// True while the local patch file is smaller than the advertised size, including when it
		// does not exist yet.
		return getDownloadSize() < patchSize;
	}
	
	/**
	 * 判断补丁包是否有完成下载
	 */
	public boolean hasDownloadedFinish(){
		// Requires an exact byte match, so a file larger than patchSize counts as not finished.
		return getDownloadSize() == patchSize;
	}
	
	/**
	 * 删除缓存
	 */
	public void deleteCache(){
		File file = new File(patchSavePath);
		if(file.exists()) file.delete();
		file = new File(apkSavePath);
		if(file.exists()) file.delete();
	}
	
	@Override
	public String toString(){
		return "{" + 
				toJsonField("patchMd5", patchMd5) 	+
				toJsonField("patchSize", patchSize) + 
				toJsonField("patchUrl", patchUrl) 	+
				toJsonField("oldMd5", oldMd5)		+
				toJsonField("oldSize", oldSize)		+
				toJsonField("oldVer", oldVer)		+
				toJsonField("newMd5", newMd5)		+
				toJsonField("newSize", newSize)		+
				toJsonField("newVer", newVer)		+
				toJsonField("patchSavePath", patchSavePath)		+
				toJsonField("apkSavePath", apkSavePath)			+
				
				"}";
	}

	@Override
	public int compareTo(PatchInfo another) {
		// Ordering uses only newVer; oldVer and the sizes play no part.
		return compareVersion(newVer, another.newVer); 
	}
	
}
