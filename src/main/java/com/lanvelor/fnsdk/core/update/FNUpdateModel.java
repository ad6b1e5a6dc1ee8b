/*
 * Downloads an update package in the background with resumable range requests, and separately asks
 * the server for a file's size with a HEAD request. startDownload first reconciles the save and
 * temp paths recorded in SharedPreferences, deleting leftovers from a different download. It then
 * runs a DownloadTask2 that appends to the temp file and reports progress, success, failure or
 * cancellation to the listener on the main thread. Only one download task and one size task are
 * kept; starting a new one cancels the old. The same preferences accumulate the seconds spent
 * downloading across runs, which getSpendTime reads back.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FNUpdateModel extends AbsUpdateModel
{
	public static final String PARAM_KEY_SIZE   = "size";
	
	
	/**
	 * Result codes passed to the listener of getDownloadSize; failure covers both an unknown size
	 * and a request that threw.
	 */
	public static int CODE_GET_SIZE_SUCCESS = 0;
	public static int CODE_GET_SIZE_FAILURE = 1;
	
	
	private SizeTask    sizeTask    = null;
	private DownloadTask2 downloadTask = null;
	
    /**
     * Preferences file holding the paths of the current download, its expected signature and the
     * accumulated download time.
     */
    private String prefsName     = "download_for_update";
    private String keyApkName   	= "name_apk";
    private String keyTempName   	= "name_tempapk";
    private String keyFileSize   	= "file_size";
    private String keySignature  	= "file_sign";
    /**
     * Holds whole seconds summed over every run of the same download; it is reset to 0 whenever
     * the target paths change or the temp file is missing or empty.
     */
    private String keySpendTime   = "spend_time";
    
	FNUpdateModel()
	{
		super(0);
	}
	
	/**
	 * Compares the stored save and temp paths with the new ones and deletes any old file whose
	 * path changed, so a stale partial file is never resumed into a different download. In every
	 * branch the new paths are written back; spend time is kept only when both paths match and the
	 * temp file already holds data.
	 */
	private void prepareDownloadRecord(Context context, String apkPath, String tempPath)
	{
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        
        boolean del = false;
        String lastApkPath  = sp.getString(keyApkName, "");
        String lastTempPath = sp.getString(keyTempName, "");
        
        // Paths are compared ignoring case, so two paths differing only in letter case count as
        // the same download and nothing is deleted.
        if( lastApkPath != null  && !lastApkPath.equalsIgnoreCase(apkPath))
        {
        	//文件名发生变化
        	del = true;
        	
    		File file = new File(lastApkPath);
    		if (file.exists())
    		{
    			file.delete();
    			LogUtil.i("del last: " + lastApkPath);
    		}
        }
        
        if (lastTempPath != null && !lastTempPath.equalsIgnoreCase(tempPath))
        {
        	//文件名发生变化
        	del = true;
        	
    		File file = new File(lastTempPath);
    		if (file.exists())
    		{
    			file.delete();
    			LogUtil.i("del last: " + lastTempPath);
    		}
        }
        
        if (del)
        {
        	//标志位发生变化，清空下载进度
            sp.edit().putLong(keySpendTime, 0).
            putString(keyApkName, apkPath).
            putString(keyTempName, tempPath).
            apply();
        }
        else
        {
        	//文件未变化，判断文件是否存在!
        	
    		File file = new File(tempPath);
    		// A non-empty temp file means the next task will resume it, so the accumulated time is
    		// carried on; otherwise the download starts over and the time restarts from 0.
    		if(file.exists() && file.length() > 0)
    		{
                sp.edit()
                .putString(keyApkName, apkPath)
                .putString(keyTempName, tempPath)
                .apply();
    		}
    		else
    		{
                sp.edit()
                .putLong(keySpendTime, 0)
                .putString(keyApkName, apkPath)
                .putString(keyTempName, tempPath)
                .apply();
    		}
        }
	}
	

	/**
	 * Setting the cancelled flag as well as calling cancel keeps a superseded task from reporting
	 * its size to the old listener.
	 */
	public void getDownloadSize(Context context, String url, SsjjFNListener listener)
	{
		if (this.sizeTask != null)
		{
			this.sizeTask.cancelled = true;
			this.sizeTask.cancel(true);
			this.sizeTask = null;
		}
		
		this.sizeTask = new SizeTask(listener);
		this.sizeTask.execute(new String[] {url});
	}
	
	@Override
	public void startDownload(Context context, FNDownloadItem downloadPath, SsjjFNListener listener)
	{
		// Stops any running task and detaches its listener before the preference record is
		// rewritten, so the old task cannot report into the new download.
		clearDownload();
		
		// 生成下载记录
		prepareDownloadRecord(context, downloadPath.getSavePath(), downloadPath.getTempPath());
		
        // 存储签名
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        .putString(keySignature, downloadPath.getNewMd5())
        .apply();
		
		// The task always writes into the temp path; the save path only enters the preference
		// record.
		this.downloadTask = new DownloadTask2(context, downloadPath.getDownloadUrl(), downloadPath.getTempPath(), listener);
		this.downloadTask.execute(new String[0]);
	}
	
	
	@Override
	public void stopDownload()
	{
		// Only raises the flag: the task sees it at its next check, leaves its loops without
		// retrying, and reportResult then sends CODE_DOWNLOAD_CANCEL to the still-attached
		// listener.
		if (this.downloadTask != null)
		{
			this.downloadTask.cancelled = true;
		}
	}
	
	@Override
	public void clearDownload()
	{
		if (this.downloadTask != null)
		{
			this.downloadTask.cancelled = true;
			
			if (!this.downloadTask.isCancelled())
			{
				this.downloadTask.cancel(true);
			}
			
			// Clearing the listener means neither onCancelled nor reportResult delivers any
			// callback for a task dropped this way.
			this.downloadTask.listener = null;
			this.downloadTask = null;
		}
	}
	
	@Override
	public boolean isDownloading()
	{
		if (this.downloadTask != null)
		{
			// Depends only on the task's cancelled flag, not on whether the task is still
			// executing.
			return !this.downloadTask.cancelled;
		}
		
		return false;
	}
	
	@Override
	public long getSpendTime(Context context)
	{
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(keySpendTime, 0);
	}
	
	private class SizeTask extends AsyncTask
	{
		SsjjFNListener listener;
		boolean cancelled;
		
		public SizeTask(SsjjFNListener listener)
		{
			this.listener	= listener;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			return fetchSize((String[])params);
		}
		
		protected Integer fetchSize(String... params)
		{
			// A missing or empty URL marks the task cancelled and returns -1, so reportSize sends
			// no callback at all.
			if (params == null || params.length == 0 || TextUtils.isEmpty(params[0]))
			{
				cancelled = true;
				return -1;
			}
			
			int size = 0;
			HttpURLConnection conn = null;
			
			try
			{
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("HEAD");
				conn.setRequestProperty("Connection", "close");
				conn.setReadTimeout(6*1000);
				conn.setConnectTimeout(10*1000);
				// getContentLength gives -1 when the server sends no length; an exception leaves
				// size at 0; reportSize treats both as failure.
				size = conn.getContentLength();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (conn != null)
				{
					try
					{
						conn.disconnect();
					}
					catch (Exception e2)
					{	
						e2.printStackTrace();
					}
				}
			}

			return size;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			reportSize((Integer) result);
		}
		
		protected void reportSize(Integer size)
		{
			// The size, valid or not, is always attached under PARAM_KEY_SIZE so the listener can
			// inspect it.
			if (!this.cancelled)
			{
				SsjjFNParams ret = new SsjjFNParams();
				ret.putObj(PARAM_KEY_SIZE, size);
				
				if (size <= 0)
				{
					if (this.listener != null)
					{
						this.listener.onCallback(CODE_GET_SIZE_FAILURE, "文件大小获取失败，小于0", ret);
					}
				}
				else
				{
					if (this.listener != null)
					{
						this.listener.onCallback(CODE_GET_SIZE_SUCCESS, "", ret);
					}
				}
				
			}	
		}
	}

	/**
	 * Runs download on a worker thread and turns its results into listener callbacks on the main
	 * thread; the cancelled flag, not AsyncTask's own cancellation, is what the loops poll.
	 */
	private class DownloadTask2 extends AsyncTask
	{
		Context context;
		String url 		= "";
		String savePath = "";
		
		SsjjFNListener listener;
		long startTime;
		boolean cancelled = false;
		String errorMessage = "";
		
		long contentLength = 0;
		
		public DownloadTask2(Context context, String url, String savePath, SsjjFNListener listener)
		{
			this.url = url+"";
			this.savePath = savePath+"";
			this.context = context;
			this.listener	= listener;
		}
		
	    /**
	     * Makes up to six attempts, each starting with a HEAD request for the total size and then
	     * a range request resuming from the current temp file length. A completed file, a size
	     * check or a cancellation ends the loop at once; only exceptions lead to a retry after 2.5
	     * seconds, and msg keeps the text of the last failure.
	     */
	    protected Boolean download(String... params)
	    {
	    	this.startTime = System.currentTimeMillis();

	      	Context context = this.context;
	      	String msg = "";
	    	String downloadUrl = this.url;
	    	
	    	long spent = FNUpdateModel.this.getSpendTime(context);
	    	
	    	LogUtil.i("下载前，已经下载的时间： " + spent);
	    	
	        Boolean ret = false;
	        int exception = 0;
	        
	        do
	        {	
	        	HttpURLConnection conn = null;
	        	InputStream is = null;
	        	RandomAccessFile out = null;
	        	try
	        	{
	    			LogUtil.i("save to: " + this.savePath);
	    			
	    	    	URL downloadUrl1 = new URL(downloadUrl);
	    	    	
	    	    	File file = new File(this.savePath);
	    			if (!file.exists()) {
	    				file.createNewFile();
	    			}
	    	    	
	    			//获取要下载的文件的大小
	    			conn = (HttpURLConnection) downloadUrl1.openConnection();
	    			conn.setRequestMethod("HEAD");
	    			conn.setRequestProperty("Connection", "close");
	    			conn.setReadTimeout(5 * 1000);
	    			conn.setConnectTimeout(5 * 1000);

	    	    	int filesize = conn.getContentLength();//根据响应获取文件大小
	    	    	conn.disconnect();
	    			this.contentLength = filesize;
	    			
	    			if (this.cancelled)
	    			{
	    				break;
	    			}
	    			
	    			long exist = file.length();//已下载的长度
	    			LogUtil.i("exist len: " + exist);
	    			LogUtil.i("total len: " + filesize);
	    	    	
	    	    	// The file is already complete, for example exist 1048576 and filesize
	    	    	// 1048576, so 100% is published and no body is fetched.
	    	    	if(filesize > 0 && exist == filesize)
	    	    	{
	    	    		//这个文件之前下载过，并且大小一致，则直接返回下载成功。
	    	    		this.publishProgress(new Integer[] {100, filesize, filesize});
	    	    		return true;
	    	    	}
	    			
	    			if (this.cancelled)
	    			{
	    				break;
	    			}


	    	    	// A temp file longer than the server's size cannot be resumed, so it is
	    	    	// recreated empty and the download starts from byte 0.
	    	    	if(filesize > 0 && exist > filesize)
	    	    	{
	    	    		//如果已下载的字节数大于要下载的总字节数，正常情况是不会出现的，
	    	    		//在这里的简单解决方法就是如果下载的长度大于要下载的总字节数，就重新下载。
	    	    		LogUtil.i("len err, start > total");
	    	    		
	    	    		new File(file.toString()).delete();
	    	    		new File(file.toString()).createNewFile();
	    	    		exist = 0;
	    	    	}
					conn = (HttpURLConnection) downloadUrl1.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestProperty("Referer", downloadUrl1.toString());
					// Asks only for the bytes after those already on disk, e.g. exist 300000 gives
					// "bytes=300000-" followed by the total size.
					conn.setRequestProperty("RANGE", "bytes="+exist+"-"+filesize);	


					int totalRead = (int) exist;
					
			        is = conn.getInputStream();
			        // A server that answers a range request with anything but 206 sends the whole
			        // body, so writing restarts at offset 0 rather than appending a second copy.
			        if (exist > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			        	exist = 0;
			        	totalRead = 0;
			        }
					int readed = 0;
					
					byte[] tmpData = new byte[4096];
					int progress = 0;
					long ms = System.currentTimeMillis();
					
					if (this.cancelled)
					{
						break;
					}
					
	    	    	out = new RandomAccessFile(file, "rw");
	    	    	out.seek(exist);
	    	    	
	    			do
	    			{
	    				readed = is.read(tmpData);
	    				totalRead += readed;

	    				// Percent of the total so far, e.g. totalRead 512000 of filesize 1024000
	    				// gives 50.
	    				progress = (int) (((float) totalRead / filesize) * 100);
	    				
	    				if (this.cancelled)
	    				{
	    					break;
	    				}

	    				if (readed <= 0)
	    				{
	    					this.publishProgress(new Integer[] {100, totalRead, filesize});
	    					break;
	    				}

	    				// Progress is published at most once per second to avoid flooding the main
	    				// thread; the final 100% update on end of stream bypasses this limit.
	    				if (System.currentTimeMillis() - ms >= 1000)
	    				{
	    					ms = System.currentTimeMillis();
	    					
	    					this.publishProgress(new Integer[] {progress, totalRead, filesize});
	    				}
	    				
	    				out.write(tmpData, 0, readed);
		    
	    				
	    			} while (!this.cancelled);

	    			// Streams are closed here before the length check; the finally block closes
	    			// them again, so its close calls ignore IOException.
	    			if (out != null){
	    				out.close();
	    			}
	    			if (is != null){
	    				is.close();
	    			}
	    			
	    			//file.length() 是文件实际的大小，并不是有多少字节就写多少字节，这样不准确。
	        		if (file.length() == filesize)
	        		{
	        			ret = true;
	        			break;
	        		}
	        		else
	        		{
	        			// A length mismatch ends the download without a retry; reportResult then
	        			// reports failure with this message.
	        			msg = "下载校验大小失败";
	        			ret = false;
	        			break;
	        		}  	
	        	}
	        	catch(MalformedURLException e)
	        	{
	        		String errorMsg = e.getMessage();
	        		msg = "下载失败(3001)，下载链接请求异常";
	        		
	        		if (!TextUtils.isEmpty(errorMsg))
	        		{
	        			msg += "， " + errorMsg;
	        		}
	        		
	        		ret = false;
	        	}
	        	catch(IOException e)
	        	{
	        		String errorMsg = e.getMessage();
	        		msg = "下载失败(3002)，文件读写异常";
	        		
	        		if (!TextUtils.isEmpty(errorMsg))
	        		{
	        			errorMsg = errorMsg.toLowerCase();
	        			// An IOException whose lower-cased message contains both "permission" and
	        			// "denied" is shown as a storage permission hint naming the app instead of
	        			// the raw error.
	        			int index1 = errorMsg.indexOf("permission");
	        			int index2 = errorMsg.indexOf("denied");
	        			
	        			if (index1 >= 0 && index2 >= 0)
	        			{
	        				msg = "下载失败，没有开启{存储}权限。权限设置路径：设置->应用->" + ApkUtil.getAppName(context) + "->权限->存储";
	        			}
	        			else
	        			{
	        				msg += "， " + errorMsg;
	        			}
	        		}
	        		
	        		ret = false;
	        	}
	        	catch(Exception e)
	        	{
	        		String errorMsg = e.getMessage();
	        		msg = "下载失败(3003)";
	        		
	        		if (!TextUtils.isEmpty(errorMsg))
	        		{
	        			msg += "， " + errorMsg;
	        		}
	        		
	        		ret = false;
	        	}
	        	
	        	finally
	        	{
	        		try { if (out != null) out.close(); } catch (IOException e) {}
	        		try { if (is != null) is.close(); } catch (IOException e) {}
	        		if (conn != null) conn.disconnect();
	        	}
	        	
	        	// Reached only after an exception; successful, mismatched and cancelled attempts
	        	// have already left the loop through break or return.
	        	++exception;
	        	
	        	/* 下载异常，等待后重试 */
	        	if(exception < 6)
	        	{
	        		try {
	        			Thread.sleep(2500);
					} catch (InterruptedException e) {
					}
	        	}
	        	
	        } while(exception < 6 && !this.cancelled);
	        
	        // Stored for reportResult, which sends it as the failure message.
	        this.errorMessage = "" + msg;
	       return ret;
	    }
	    
	    /* 透传下载进度 */
	    protected void reportProgress(Integer... params)
	    {
	    	// Parameters arrive as {percent, bytes so far, total bytes}; nothing is sent once the
	    	// task has been flagged cancelled.
	    	if (!this.cancelled)
	    	{
				/* 0:百分比 1:已下载大小 2:下载文件大小 */
	    		int value = params[0];
	    		int totalSize = params[2];
	    		int currentValue = params[1];
	    		
	    		if (this.listener != null)
				{
					SsjjFNParams ret = new SsjjFNParams();
					ret.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, FNUpdateModel.this.updateType +"");
					ret.putObj(UpdateConfig.PARAM_KEY_PROGRESS, value);
					ret.putObj(UpdateConfig.PARAM_KEY_CURSIZE, currentValue);
					ret.putObj(UpdateConfig.PARAM_KEY_TOTALSIZE, totalSize);
					ret.put(UpdateConfig.PARAM_KEY_DWONLOAD_URL, this.url);
					this.listener.onCallback(UpdateConfig.CODE_DOWNLOADING, "", ret);
				}
	    	}
	    }
	    
	    /**
	     * Adds this run's duration in whole seconds to the stored total, e.g. a record of 40 and a
	     * run of 12500 ms stores 52. Success is judged again from the file on disk against the
	     * size from the HEAD request, not from the value download returned.
	     */
	    protected void reportResult(Boolean result)
	    {
	    	long now      = System.currentTimeMillis();
	    	long spend    = now - this.startTime;
	    	SharedPreferences sp = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    	long record   = sp.getLong(keySpendTime, 0);
	    	
	    	LogUtil.i("下载后，已经下载的时间： " + (record + (spend / 1000)));
	    	
            sp.edit().putLong(keySpendTime, (record + (spend / 1000))).apply();
	    	
	    	if (this.listener != null)
	    	{
				if (this.cancelled)
				{
					SsjjFNParams ret = new SsjjFNParams();
					ret.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, FNUpdateModel.this.updateType +"");
					this.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", ret);
				}
				else
				{
					File file = new File(this.savePath);
					boolean success = false;
					
					// A size of 0 or -1 from the HEAD request can never count as success, even if
					// the file exists.
					if (this.contentLength > 0 
							&& file.length() == this.contentLength)
					{
						success = true;
					}
					
					if (success)
					{
						SsjjFNParams ret = new SsjjFNParams();
						ret.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, FNUpdateModel.this.updateType +"");
						ret.put(UpdateConfig.PARAM_KEY_DWONLOAD_FILE, this.savePath);
						ret.put(UpdateConfig.PARAM_KEY_DWONLOAD_URL, this.url);
						this.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_SUCCESS, "", ret);
					}
					else
					{
						SsjjFNParams ret = new SsjjFNParams();
						ret.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, FNUpdateModel.this.updateType +"");
						ret.put(UpdateConfig.PARAM_KEY_DWONLOAD_URL, this.url);
						this.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, "" + this.errorMessage, ret);
					}
				}
	    	}
	    }
	    
		@Override
		protected Object doInBackground(Object... params)
		{
			return download((String[])params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			reportResult((Boolean) result);
		}

		@Override
		protected void onProgressUpdate(Object... params)
		{
			reportProgress((Integer[]) params);
		}
		
		/**
		 * AsyncTask calls this instead of onPostExecute after cancel; after clearDownload the
		 * listener is null, so no event is sent.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if (this.listener != null)
			{
				SsjjFNParams ret = new SsjjFNParams();
				ret.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, FNUpdateModel.this.updateType +"");
				this.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", ret);
			}
		}
	}

}
