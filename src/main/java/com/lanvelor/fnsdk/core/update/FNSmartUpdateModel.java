/*
 * Downloads a set of update patches concurrently and, once every patch is on disk with its
 * expected size, hands them in sorted order to FNSmartUpdateMgr to apply. startDownload resets any
 * earlier run, deletes stale files, creates one DownloadTracker shared by all tasks and starts one
 * PatchDownloadTask per patch on a two-thread pool. Each task resumes a partial file with an HTTP
 * range request, retries on exceptions, and reports byte increments and its outcome to the tracker
 * on the main thread. The tracker adds up progress for the listener, records spent time and
 * finished patches in the model's fields, and triggers patching when the finished count equals the
 * patch count. stopDownload and clearDownload stop tasks by setting each task's cancelled flag,
 * which the download loop polls.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FNSmartUpdateModel extends AbsUpdateModel {
	
	/**
	 * Expected bytes of the whole update, taken from the download item; it is the denominator of
	 * the listener's percentage.
	 */
	private long totalSize;

	/** Total time spent downloading patches, in ms */
	private long spendTime = 0;

	/** Patches that finished downloading */
	private List<PatchInfo> completedPatches = new ArrayList<PatchInfo>();
	
	/** smart downloader download tasks */
	private List<PatchDownloadTask> downloadTasks = new ArrayList<PatchDownloadTask>();
	
	/** Progress tracker of the current download */
	private DownloadTracker tracker;
	
	/** Runs patch downloads, two at a time. */
	private static final Executor DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(2);

	public FNSmartUpdateModel() {
		super(1);
	}

	/** Delete the files in the patch save folder selected by the filter */
	private void removeStaleFiles(Context context, List<PatchInfo> patches) {
		// Collects both the patch and apk save paths of the current patches and passes them to
		// ObsoleteFileFilter, which decides what in the folder is deleted.
		List<String> patchStalePathList = new ArrayList<String>();
		for (PatchInfo patch : patches) {
			patchStalePathList.add(patch.patchSavePath);
			patchStalePathList.add(patch.apkSavePath);
		}

		if (patchStalePathList.size() == 0)
			return;

		// Only the parent folder of the first patch's save path is scanned, so all save paths are
		// expected to share one folder.
		File f = new File(patchStalePathList.get(0));
		File[] delFiles = f.getParentFile().listFiles(new ObsoleteFileFilter(this, patchStalePathList));
		if (delFiles != null && delFiles.length > 0) {
			for (File s : delFiles) {
				s.delete();
			}
		}
	}

	/** Clear all download tasks */
	@Override
	public void clearDownload() {
		for (PatchDownloadTask downloader : downloadTasks) {
			if (downloader != null) {
				// The flag is set first because the download loop polls it; cancel(true) also
				// interrupts the worker and leads to onCancelled, which reports the cancel to the
				// tracker.
				downloader.cancelled = true;

				if (!downloader.isCancelled()) {
					downloader.cancel(true);
				}
			}
		}

		// Running tasks keep their own tracker reference, so nulling it here does not stop
		// callbacks from them.
		tracker = null;
		downloadTasks.clear();
		// A new list is assigned instead of clearing the old one, so a list already handed to the
		// patch thread is not emptied by this call.
		completedPatches = new ArrayList<PatchInfo>();
	}

	/** Return download cost time in ms */
	@Override
	public long getSpendTime(Context context) {
		return spendTime;
	}

	/**
	 * Check current download task status, return true if there are any
	 * downloading(not cancelled) job.
	 */
	@Override
	public boolean isDownloading() {
		boolean downloading = false;
		for (PatchDownloadTask downloader : downloadTasks) {
			if (downloader != null && !downloader.cancelled) {
				downloading = true;
				break;
			}
		}

		return downloading;
	}

	/** Concurrently download multiple patches */
	@Override
	public void startDownload(Context context, FNDownloadItem task, SsjjFNListener listener) {
		// Cancels any earlier run before new tasks and a new tracker replace it.
		clearDownload();

        final List<PatchInfo> patches = task.getPatches();
		// Stale files are removed before any task opens its save file.
		removeStaleFiles(context, patches);

		totalSize = task.getTotalSize();
		// A single tracker is shared by all tasks, so completion is counted across every patch.
		tracker = new DownloadTracker(context, patches, listener);
		
		for (PatchInfo patch : patches) {
			final PatchDownloadTask downloader = new PatchDownloadTask(context, patch, tracker);
			downloadTasks.add(downloader);

			try {
				// No parameters are passed; each task reads its URL and paths from its PatchInfo.
				// If this call throws, the task falls back to execute() on AsyncTask's default
				// executor.
				downloader.executeOnExecutor(DOWNLOAD_EXECUTOR);
			} catch(Exception e) {
				downloader.execute();
			}
		}
	}

	/** Stop all current download task */
	@Override
	public void stopDownload() {
		for (PatchDownloadTask downloader : downloadTasks) {
			if (downloader != null) {
				// Only the flag is set; each worker sees it at its next check and stops, and
				// handleResult then reports notifyFailed instead of a patch result.
				downloader.cancelled = true;
			}
		}
	}

	/** See {@link AsyncTask} */
	private static class PatchDownloadTask extends AsyncTask<String, Integer, Boolean> {
		PatchInfo patch;
		Context context;
		DownloadTracker tracker;

		public PatchDownloadTask(Context context, PatchInfo patch, DownloadTracker tracker) {
			this.patch = patch;
			this.context = context;
			this.tracker = tracker;
		}

		/** See {@link AsyncTask} */
		@Override
		protected Boolean doInBackground(String... params) {
			return downloadFile(params);
		}

		long startTime = 0;
		boolean cancelled = false;
		String errorMessage = "";

		@Override
		protected void onCancelled() {
			// Runs on the main thread after cancel; every cancelled task calls notifyFailed, so
			// the listener can get one cancel callback per task.
			super.onCancelled();

			tracker.notifyFailed();
		}
		
		private Boolean downloadFile(String... patchUrl) {
			boolean result = false;
			startTime = System.currentTimeMillis();
			
			// Allows up to six attempts. Only exceptions lead to another attempt; every path that
			// finishes the transfer or sees the cancel flag breaks out.
			for (int reTryTime = 0; reTryTime < 6; reTryTime++) {
				HttpURLConnection con = null;
				InputStream is = null;
				RandomAccessFile out = null;
				try {
					LogUtil.i("save to: " + patch.patchSavePath);
					
					URL destUrl = new URL(patch.patchUrl);
					File destFile = new File(patch.patchSavePath);
					if (!destFile.exists()) {
						destFile.createNewFile();
					}
					
					// get total filesize
					con = (HttpURLConnection) destUrl.openConnection();
					// A HEAD request gets the remote length without the body; getContentLength
					// gives -1 when no length is sent, which the totalLength > 0 checks guard
					// against.
					con.setRequestMethod("HEAD");
					con.setRequestProperty("Connection", "close");
					con.setReadTimeout(5000);
					con.setConnectTimeout(5000);
					int totalLength = con.getContentLength();
					con.disconnect();

					if (cancelled)
						break;

					// Bytes already on disk from an earlier attempt or run become the resume
					// offset.
					long start = destFile.length();
					LogUtil.i("exist len: " + start);
					LogUtil.i("total len: " + totalLength);
					
					// A file that already matches the remote length counts as done without
					// downloading; the zero increment only triggers a listener update.
					if (totalLength > 0 && start == totalLength) {
						publishProgress(0);
						result = true;
						break;
					}
					
					if (cancelled)
						break;
					
					if ((totalLength > 0)
							&& start > totalLength) {// local file is larger than the remote one, download again
						LogUtil.i("len err, start > total");
						File errorFile = new File(destFile.toString());
						errorFile.delete();
						destFile.createNewFile();
						start = 0;
					}

					con = (HttpURLConnection) destUrl.openConnection();
					con.setConnectTimeout(5000);
					con.setRequestProperty("Referer", destUrl.toString());
					// Requests the rest of the file from the resume offset, e.g. start 4096 with
					// total 10000 sends bytes=4096-10000.
					con.setRequestProperty("RANGE", "bytes=" + start + "-" + totalLength);
					
					is = con.getInputStream();
					// A server that ignores the range sends the full file instead of 206, so
					// writing restarts at offset 0.
					if (start > 0 && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						start = 0;
					}
					byte[] buf = new byte[4096];
					int len;

					long funTime = System.currentTimeMillis();
					int checkSize = 0;
					
					if (cancelled)
						break;
					
					out = new RandomAccessFile(destFile, "rw");
					out.seek(start);
					
					do {
						len = is.read(buf);
						checkSize += len;
						
						if (cancelled)
							break;
						
						if (len <= 0) {
							publishProgress(0);
							break;
						}
						
						// Bytes read are summed in checkSize and published at most once per
						// second, e.g. 300 reads of 4096 bytes within one second become a single
						// increment of 1228800.
						if (System.currentTimeMillis() - funTime >= 1000) {
							funTime = System.currentTimeMillis();
							publishProgress(checkSize);
							checkSize = 0;
						}
						out.write(buf, 0, len);
					} while (!cancelled);
					
					// A length mismatch only sets the message; the loop still ends below, and
					// handleResult makes the final size check against patchSize.
					if (out.length() == totalLength) {
						result = true;
					} else {
						errorMessage = "下载校验大小失败";
					}
					out.close();
					is.close();
					break;
				} 
				catch (MalformedURLException e) {
					String errorType = e.getMessage();
					errorMessage = "下载失败(3001)，下载链接请求异常";
					if (!TextUtils.isEmpty(errorType)) {
						errorMessage += "， " + errorType;
					}
				}
				catch (IOException e) {
					String errorType = e.getMessage();
					errorMessage = "下载失败(3002)，文件读写异常";
					if (!TextUtils.isEmpty(errorType)) {
						String messageLower = errorType.toLowerCase();
						// A message containing both words is treated as missing storage permission
						// and replaced with a hint naming this app's settings path.
						if (messageLower.contains("permission") && messageLower.contains("denied")) {
							errorMessage = "下载失败，没有开启{存储}权限。权限设置路径：设置->应用->" + ApkUtil.getAppName(context) + "->权限->存储";
						} else {
							errorMessage += "， " + messageLower;
						}
					}
				}
				catch (Exception e) {
					String errorType = e.getMessage();
					errorMessage = "下载失败(3003)";
					if (!TextUtils.isEmpty(errorType)) {
						errorMessage += "， " + errorType;
					}
				}
				finally {
					try { if (out != null) out.close(); } catch (IOException e) {}
					try { if (is != null) is.close(); } catch (IOException e) {}
					if (con != null) con.disconnect();
				}
				
				// Waits 2.5 s between attempts, but not after the sixth.
				if (reTryTime < 5) {
					try {
						// sleep before next re-try
						Thread.sleep(2500);
					} catch (InterruptedException e1) {
					}
				}
				
				if (cancelled) {
					break;
				}
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		private void updateProgress(Integer... values) {
			if (cancelled) {
				return;
			}

			// The value is a byte increment, not a total; the tracker adds it to its running size.
			int increment = values[0];
			tracker.addProgress(increment);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		/**
		 * Runs on the main thread and ignores the Boolean from downloadFile. Success means the
		 * saved file's length equals patch.patchSize, e.g. 1000 bytes on disk with patchSize 1000
		 * reports the time elapsed since startTime.
		 */
		private void handleResult(Boolean result) {
			if (tracker != null) {
				if (cancelled) {
					tracker.notifyFailed();
				} else {
					File destFile = new File(patch.patchSavePath);
					
					boolean bSuccess = patch.patchSize > 0 && destFile.length() == patch.patchSize;
					if (bSuccess) {
						long spend = System.currentTimeMillis() - startTime;
						tracker.onPatchDownloaded(patch, spend);
					} else {
						tracker.onPatchFailed(patch, errorMessage);
					}
				}
			}
		}
	}

	/** Download progress tracker */
	class DownloadTracker {
		/**
		 * Inner class, so the callbacks can update the model's spendTime, completedPatches and
		 * totalSize and read updateType and matchFlag.
		 */
		final FNSmartUpdateModel owner = FNSmartUpdateModel.this;
		private Context context;
		SsjjFNListener listener;
		
		/** Number of patches needs to be downloaded */
		private final int patchCount;
		
		/** Number of patches they has already downloaded */
		private AtomicInteger finishedCount;

		/** Size reported to the listener as the current progress */
		private long downloadedSize;

		DownloadTracker(Context context, List<PatchInfo> patches, SsjjFNListener listener) {
            this.context = context;
			this.patchCount = patches.size();
			this.finishedCount = new AtomicInteger(0);

			this.listener = listener;
			// Progress starts from the sum of the patches' getDownloadSize values and grows with
			// each increment from the tasks.
			this.downloadedSize = sumDownloadSize(patches);
		}

		private long sumDownloadSize(List<PatchInfo> patches) {
			long sum = 0;
			for (PatchInfo patch : patches) {
				sum += patch.getDownloadSize();
			}

			return sum;
		}

		/** Notify the listener of the current download progress */
		private void notifyProgress() {
			// Percentage of totalSize, e.g. 250 of 1000 bytes gives 25; the float division keeps
			// the ratio from truncating to 0 before it is scaled.
			int progress = (int)((downloadedSize / (float)totalSize) * 100);

			SsjjFNParams updateParams = new SsjjFNParams();
			updateParams.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, updateType+"");
			updateParams.putObj(UpdateConfig.PARAM_KEY_PROGRESS, progress);
			updateParams.putObj(UpdateConfig.PARAM_KEY_CURSIZE, downloadedSize);
			updateParams.putObj(UpdateConfig.PARAM_KEY_TOTALSIZE,totalSize);
			listener.onCallback(UpdateConfig.CODE_DOWNLOADING, "", updateParams);
		}

		/** Apply the downloaded patches with {@link FNSmartUpdateMgr} */
		private void startPatch() {
			// Passes the outer completedPatches list, so the list must already be complete and
			// sorted when this runs.
			FNSmartUpdateMgr.getInstance().startPatchThread(context, completedPatches, matchFlag, new PatchResultListener(this));
		}

		/** Notify the listener that the download was stopped */
		synchronized void notifyFailed() {
			SsjjFNParams updateParams = new SsjjFNParams();
			updateParams.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, updateType+"");
			listener.onCallback(UpdateConfig.CODE_DOWNLOAD_CANCEL, "", updateParams);
		}

		/** Increase download progress and notify FN sdk logic */
		synchronized void addProgress(long downloadedSize) {
			this.downloadedSize += downloadedSize;
			notifyProgress();
		}

		/** Callback, called when patch download completed */
		synchronized void onPatchDownloaded(PatchInfo patch, long spendTime) {
			synchronized(this) {
				// A patch is stored only once, but finishedCount still grows on every call.
				if (!completedPatches.contains(patch)) {
					completedPatches.add(patch);
				}

				FNSmartUpdateModel.this.spendTime += spendTime;

				int current = finishedCount.incrementAndGet();
				// Only the call that brings the count to patchCount forces progress to totalSize
				// (100%), sorts the list by PatchInfo's natural order and starts patching; the
				// lock limits this to one call.
				if (current == patchCount) { // download completed
					downloadedSize = totalSize;
					notifyProgress();

					// sort the downloaded patches
					Collections.sort(completedPatches);

					startPatch();
				}
			}
		}
		
		/** Callback, called when patch download failed */
		synchronized void onPatchFailed(PatchInfo patch, String errorMessage) {
			synchronized(this){
				SsjjFNParams updateParams = new SsjjFNParams();
				updateParams.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, updateType+"");
				updateParams.put(UpdateConfig.PARAM_KEY_DWONLOAD_URL, patch.patchUrl);
				// Reports the failing patch's URL; other tasks keep running, and this failure is
				// not counted toward finishedCount.
				listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, ""+errorMessage, updateParams);
			}
		}
	}
}
