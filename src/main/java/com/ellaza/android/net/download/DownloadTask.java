/*
 * Downloads one URL into a local file over HTTP or HTTPS, resuming from the byte offset kept in a
 * database record when the server honors a Range request. run() reconciles the file on disk with
 * that record and then schedules doDownload() on the shared scheduled executor. doDownload()
 * streams the body in 4096-byte chunks, saving progress and notifying DownloadManager about once a
 * second. pause() and cancel() only set volatile flags, which the read loop checks between chunks.
 * A failed attempt is rescheduled after retryDelayMs until retryCount reaches maxRetries; both
 * limits are static, so every task shares them.
 */
package com.ellaza.android.net.download;

import android.content.Context;
import android.text.TextUtils;

import com.common.net.util.DownloadDbHelper;
import com.common.net.util.DownloadSslSocketFactory;

import com.common.net.util.ThreadPoolManager;
import com.ellaza.android.net.DebugLog;
import com.ellaza.android.net.download.bean.DownloadFileInfo;
import com.ellaza.android.net.download.bean.DownloadTaskInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DownloadTask implements Runnable {
	// 最大重试次数
	private static int maxRetries = 3;
	/** 下次重试延迟 */
	private static long retryDelayMs = 2 * 1000;
	private Context context;
	/** 当前重试的次数 */
	private int retryCount = 0;
	private DownloadTaskInfo taskInfo;
	private DownloadDbHelper dbHelper;
	private DownloadFileInfo fileInfo;
	/**
	 * Written by other threads through cancel(); the read loop polls it once per chunk and clears
	 * it when it stops.
	 */
	private volatile boolean cancelled;// 取消
	/**
	 * Polled by the read loop like cancelled; resume() only clears it and does not restart a
	 * stopped download.
	 */
	private volatile boolean paused;
	private ScheduledFuture<?> retryFuture = null;// 延时任务
	private long availableSize;// 可下载大小
	/**
	 * Set to false once a response shows the Range header was ignored. Nothing here sets it back
	 * to true, so it stays false across retries and later run() calls on this instance.
	 */
	private boolean canBreakpoint = true;// 是否支持断点

	/**
	 * 初始化下载文件信息
	 * 
	 */
	public DownloadTask(Context context, DownloadTaskInfo info, DownloadDbHelper dbHelper) {
		this.context = context;
		this.taskInfo = info;
		this.dbHelper = dbHelper;
		// A stored record takes precedence over the task info for the URL, path and both lengths,
		// so a resumed download continues with the saved offset.
		DownloadFileInfo fileInfoFromDb = dbHelper.queryFileInfo(info.getId());
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "DownloadTask--info=" + info);
			DebugLog.log("DownloadTask", "DownloadTask--fileInfoFromDb="
					+ fileInfoFromDb);
		}
		
		String name = info.getUrl();
		String path = info.getFile().getAbsolutePath();
		long pos = 0;
		long fileLength = 0;
		if (fileInfoFromDb != null) {
			name = fileInfoFromDb.getUrl();
			path = fileInfoFromDb.getPath();
			pos = fileInfoFromDb.getFileLength();
			fileLength = fileInfoFromDb.getDownloadedLength();
		}

		// 将DownloadTaskInfo转化为FileInfo并初始化
		this.fileInfo = new DownloadFileInfo();
		this.fileInfo.setId(info.getId());
		this.fileInfo.setUrl(name);
		this.fileInfo.setPath(path);
		this.fileInfo.setFileLength(pos);
		this.fileInfo.setDownloadedLength(fileLength);
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "构造函数() -> 初始化完毕 " + this.fileInfo);
		}
	}

	/**
	 * 暂停下载
	 * 
	 */
	public final void pause() {
		// Without range support a partial file cannot be resumed, so the download loop discards it
		// when it stops for the pause.
		paused = true;
	}

	/**
	 * 恢复下载
	 * 
	 */
	public final void resume() {
		paused = false;
	}

	/**
	 * 取消下载
	 * 
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Falls back to status 47 when no file info exists.
	 */
	public final int getStatus() {
		if (fileInfo != null)
			return fileInfo.getStatus();
		return 47;
	}

	public final void markDownloading(int status) {
		fileInfo.setStatus(42);
	}

	public final DownloadTaskInfo getTaskInfo() {
		return taskInfo;
	}

	public final DownloadFileInfo getFileInfo() {
		return fileInfo;
	}

	/**
	 * 开始下载数据
	 * 
	 */
	private synchronized void scheduleRetry() {
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "download3--retry=" + retryCount
					+ ",RETRY_DELAY=" + retryDelayMs + ",name="
					+ taskInfo.getName());
		}
		// Uses <= so that a retry scheduled after retryCount was raised to maxRetries still runs.
		if (retryCount <= maxRetries) {
			// The first attempt from run() has retryCount 0 and starts after 1 ms. Later attempts
			// wait retryDelayMs.
			long delay = (retryCount > 0) ? retryDelayMs : 1;
			final DownloadTask task = this;
			retryFuture = ThreadPoolManager.getInstance().getScheduledExecutor().schedule(new Runnable() {
				public void run() {
					task.doDownload();
				}
			}, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 实际数据下载操作
	 * 
	 */
	private synchronized void doDownload() {
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "doDownload2--" + taskInfo.getName()
					+ ",retryTimes=" + retryCount);
		}

		URL url = null;
		InputStream input = null;
		RandomAccessFile file = null;
		HttpURLConnection connection = null;
		try {
			// Each attempt installs a new process-wide default HTTPS socket factory before opening
			// the connection, so that connection uses it.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(new DownloadSslSocketFactory(
					sc.getSocketFactory()));

			// The "rwd" mode creates the file if it is absent and writes each change to the device
			// synchronously.
			file = new RandomAccessFile(taskInfo.getFile(), "rwd");

			url = new URL(taskInfo.getUrl());

			if (taskInfo.getUrl().startsWith("https")) {
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setReadTimeout(10000);
			
			long pos = fileInfo.getDownloadedLength();
			// Asks for the rest of the file from the saved offset; with offset 0 this requests the
			// whole body.
			connection.setRequestProperty("Range", "bytes=" + pos + "-");
			connection.setRequestMethod("GET");
			connection.connect();
			
			String contentRange = connection.getHeaderField("Content-Range");
			
			// Returns -1 when the header is absent or cannot be parsed.
			int rangeStartIndex = getRangeStartIndex(contentRange);
			int responseCode = connection.getResponseCode();
			
			if (DebugLog.isDebug()) {
				DebugLog.log(
						"DownloadTask",
						"responseCode=" + responseCode + "，Content-Range="
								+ contentRange + "，rangeStartIndex="
								+ rangeStartIndex + ",downloadLocation=" + pos);
			}
			// A 200 reply, or a Content-Range that starts somewhere other than the requested
			// offset, means the server sent data from a different position. The partial file is
			// dropped and writing starts again from zero.
			if (responseCode == 200
					|| (rangeStartIndex != -1 && pos != rangeStartIndex)) {// 用来判断是否支持断点续传
				canBreakpoint = false;
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", "此url不支持断点下载");
				}
				file.close();
				// Resets downloadedLength to 0 only when the file existed. The record is saved and
				// the file reopened empty before any byte is written.
				deleteOldFile();
				dbHelper.saveFileInfo(fileInfo);
				file = new RandomAccessFile(taskInfo.getFile(), "rwd");
			}
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "isCanBreakpoint=" + canBreakpoint
						+ ",此url，" + (canBreakpoint ? "" : "不") + "支持断点续传,name="
						+ taskInfo.getName());
			}
			DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);

			// The length of this response, so on a resumed request it is the remaining bytes; it
			// is -1 when the server does not send a length.
			int len = connection.getContentLength();
			
			input = connection.getInputStream();

			byte[] buffer = new byte[4096];

			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", taskInfo.getName()
						+ "-->After http get input stream -> " + input);
			}

			// Only a task with no known total takes this length; a stored total is kept when
			// resuming.
			if (fileInfo.getFileLength() <= 0) {
				fileInfo.setFileLength(len);// 尚无文件大小时取剩余长度
			}

			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "DownloadTask id="
						+ taskInfo.getId() + ",剩余下载文件的大小=" + len);
			}
			
			// A zero or unknown length ends the attempt without a retry: the file and record are
			// removed and status 47 is reported.
			if(len <=0){
				if(taskInfo.getFile().exists()){
					taskInfo.getFile().delete();
				}
				
				dbHelper.deleteFileInfo(taskInfo.getId());
				
				if(DebugLog.isDebug()){
					DebugLog.log("DownloadTask", taskInfo.getName() + "-->文件大小="+len+"\t, 终止下载过程");
				}
				//下载失败
				fileInfo.setStatus(47);
				DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
			} else {
				DownloadManager.getInstance().notifyStart(taskInfo.getName(), fileInfo);
				availableSize = taskInfo.getAvailableSize();

				if(DebugLog.isDebug()){
					DebugLog.log("DownloadTask", "DownloadTask- availableSize=" + availableSize);
				}
				// A negative available size also counts as not enough space. In that case nothing
				// is written and the method returns through finally.
				if(availableSize < 0  ||  availableSize < len){
					if(DebugLog.isDebug()){
						DebugLog.log("DownloadTask", "DownloadTask,下载之前检查大小：超出限制大小");
					}
					DownloadManager.getInstance().notifySizeExceeded(taskInfo.getName(), fileInfo);
				}else{
					if(DebugLog.isDebug()){
						DebugLog.log("DownloadTask", "mFileInfo信息=" + fileInfo);
					}
					// Positions writing at the saved offset, which is 0 after a restart, so the
					// new bytes are appended to the existing part.
					file.seek(fileInfo.getDownloadedLength());
					int length = 0;
					long startTs = System.currentTimeMillis();
					while ((length = input.read(buffer)) != -1) {
						
						if (paused) {
							//暂停
							if(DebugLog.isDebug()){
								DebugLog.log("DownloadTask", "暂停下载：" + taskInfo.getName());
							}
							paused = false;
							fileInfo.setStatus(45);
							if (!canBreakpoint) {
								deleteFileAndDbData();
							} else {
								dbHelper.saveFileInfo(fileInfo);
							}
							DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);

							connection.disconnect();
							file.close();
							input.close();
							return;
						} else if (cancelled) {
							if(DebugLog.isDebug()){
								DebugLog.log("DownloadTask", "关闭下载：" + taskInfo.getName());
							}
							// Unlike pause, cancel always keeps the partial file and saves the
							// record, even when ranges are unsupported.
							cancelled = false;
							fileInfo.setStatus(45);
							dbHelper.saveFileInfo(fileInfo);

							connection.disconnect();
							file.close();
							input.close();
							
							DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
							return;
						} else {
							// Checked on every chunk, so deleting the file from outside stops the
							// download at the next read.
							if(!taskInfo.getFile().exists()){
								if(DebugLog.isDebug()){
									DebugLog.log("DownloadTask", taskInfo.getName() + "-->下载过程 文件被删除 退出下载");
								}
								paused = false;
								dbHelper.deleteFileInfo(taskInfo.getId());
								
								fileInfo.setStatus(47);
								DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
								
								connection.disconnect();
								file.close();
								input.close();
								return;
							}
						}

						// Keeps the written total from passing the known file length. For example,
						// with length 10000, 9000 already written and a 4096-byte read, only 1000
						// bytes are written and the loop stops.
						boolean writeCompleted = false;
						long percentLen = fileInfo.getFileLength();
						long remainingLen = fileInfo.getDownloadedLength();
						long cha = percentLen - remainingLen;
						if (length > cha) {
							if (DebugLog.isDebug()) {
								DebugLog.log("DownloadTask", "下载中--offset="
										+ length + ",length=" + cha + ",文件="
										+ taskInfo.getName());
							}
							length = (int) cha;
							writeCompleted = true;
						}

						file.write(buffer, 0, length);

						fileInfo.setDownloadedLength(fileInfo.getDownloadedLength() + length);
						fileInfo.setStatus(44);// 下载中
						// Limits database writes and listener calls to about one per second. Bytes
						// from the last second are reported only through the finish notification.
						if (System.currentTimeMillis() - startTs >= 1000) {
							startTs = System.currentTimeMillis();
							dbHelper.saveFileInfo(fileInfo);
							DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
						}

						if (writeCompleted) {
							break;
						}
					}

					// Reached when the stream ends or the length limit is hit. The record is then
					// deleted, so a later run() will not resume this file.
					fileInfo.setStatus(46);//FINISH
					DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
					
					dbHelper.deleteFileInfo(fileInfo.getId());
				}
			}

		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", taskInfo.getName()
						+ "-->下载过程发生失败" + ",retryTimes=" + retryCount
						+ ",RETRY_TIMES=" + maxRetries + ",err=", e);
			}

			// Every failure first saves the current offset with status 45, so a retry or a later
			// run() can resume from it.
			fileInfo.setStatus(45);
			dbHelper.saveFileInfo(fileInfo);//更新数据库
			DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);
			/** 重试多次都不能下载, 当做异常处理 */
			if (retryCount == maxRetries) {
				// On the last allowed attempt, listeners get status 48, and the in-memory status
				// then returns to 45.
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", "ANOMALY---回调--");
				}
				fileInfo.setStatus(48);// 异常
				DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);

				fileInfo.setStatus(45);
			}

			boolean bo = (retryFuture != null);
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "retryTimes=" + retryCount
						+ ",RETRY_TIMES=" + maxRetries + ",(schedule!=null)="
						+ bo + ",isCanBreakpoint=" + canBreakpoint
						+ ",schedule=" + retryFuture);
			}
			// retryCount is incremented before the retry is scheduled, so the retry waits
			// retryDelayMs and always sees the incremented count.
			if (retryCount < maxRetries) {
				// Without range support the partial bytes are useless, so status 49 is reported
				// and both the file and the record are removed before retrying from zero.
				if (!canBreakpoint) { // 如果此url不能断点续传
					if (DebugLog.isDebug()) {
						DebugLog.log("DownloadTask", "FAIL_CANNOT_BREAK---回调--");
					}
					fileInfo.setStatus(49);// 不支持断点
					DownloadManager.getInstance().notifyChange(taskInfo.getName(), fileInfo);

					fileInfo.setStatus(45);
					deleteFileAndDbData();
				}
				// Cancels the previous scheduled attempt before scheduling a new one, so
				// retryFuture always refers to the latest attempt.
				if (retryFuture != null) { // 之前已经有下载任务
					boolean cancel = retryFuture.cancel(true);
					if(DebugLog.isDebug()){
						DebugLog.log("DownloadTask", "retryTimes=" + retryCount + ",打断线程池是否成功，cancel=" + cancel);
					}
				}
				retryCount++;
				scheduleRetry();// 重试
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", "retryTimes=" + retryCount
							+ "，超过重试次数，不重试了");
				}
			}
		} finally { // 最后结束
			try {
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", taskInfo.getName()
							+ "-->finally 块 执行");
				}
				// Runs on every exit path. The early returns in the loop have already closed these
				// objects, so they are closed again here.
				if (file != null) {
					file.close();
				}
				if (input != null) {
					input.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", taskInfo.getName()
							+ "-->finally 块 完成");
				}
			} catch (IOException e) {
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", taskInfo.getName()
							+ "-->finally 块 关闭文件过程中 发生异常", e);
				}
			}
		}
	}

	/**
	 * 删除文件、数据库中DownLoed 数据
	 */
	private void deleteFileAndDbData() {
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask",
					"deleteOldFileAndDBData--删除旧文件和DB文件，一般url不支持断点下载在下载出错的时候调用此方法，name="
							+ taskInfo.getName());
		}
		// Deletes the file before the record. A database failure is logged and swallowed, so
		// callers continue.
		deleteOldFile();
		try {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "deleteDBData--删除DB信息，name="
						+ taskInfo.getName());
			}
			if ((fileInfo == null) || (dbHelper == null)) {
				return;
			}
			dbHelper.deleteFileInfo(fileInfo.getId());
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "deleteDBData--err:", e);
			}
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteOldFile() {
		try {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "deleteOldFile--删除旧文件,name=" + taskInfo.getName());
			}
			if (fileInfo == null) {
				return;
			}
			String path = fileInfo.getPath();
			File outFile = new File(path);
			if (outFile.exists()) {
				boolean delete = outFile.delete();
				if (DebugLog.isDebug()) {
					DebugLog.log("DownloadTask", "deleteOldFileAndDBData--delete=" + delete);
				}
				// Only the in-memory offset is reset; callers that need it stored must save
				// fileInfo themselves.
				fileInfo.setDownloadedLength(0);
			}
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "deleteOldFile--err:", e);
			}
		}
	}

	private int getRangeStartIndex(String contentRange) {
		try {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "getRangeStartIndex--contentRange="
						+ contentRange);
			}
			if (!TextUtils.isEmpty(contentRange)) {
				// For example, "bytes 100-199/200" becomes "100-199/200", splits to "100", and
				// yields 100. A non-numeric start is caught, and -1 is returned.
				String str = contentRange.replace("bytes ", "");
				String[] arr = str.split("-");
				if (arr.length > 0) {
					return Integer.parseInt(arr[0]);
				}
			}
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "getRangeStartIndex--name="
						+ taskInfo.getName() + "err:", e);
			}
		}
		return -1;
	}

	public static void setRetryDelayMs(long delayMs) {
		retryDelayMs = delayMs;
	}

	public static void setMaxRetries(int retries) {
		// Negative values are clamped to 0, which means one attempt and no retries.
		if (retries < 0) {
			maxRetries = 0;
			return;
		}
		maxRetries = retries;
	}

	public void run() {
		// Each run() starts a fresh retry budget for this task.
		retryCount = 0;

		this.fileInfo.setStatus(43);// 准备
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "download-准备开始下载:" + fileInfo);
		}
		// Listeners get a copy with downloadedLength 0 and the preparing status, so the real
		// fileInfo keeps its offset for resuming.
		DownloadFileInfo vFileInfo = new DownloadFileInfo();
		if (this.fileInfo != null) {
			vFileInfo.setUrl(fileInfo.getUrl());
			vFileInfo.setPath(fileInfo.getPath());
			vFileInfo.setFileLength(fileInfo.getFileLength());
			vFileInfo.setId(fileInfo.getId());
			vFileInfo.setStatus(fileInfo.getStatus());
			vFileInfo.setDownloadedLength(0);
		}

		DownloadManager.getInstance().notifyChange(taskInfo.getName(), vFileInfo);

		if (dbHelper == null) {
			dbHelper = new DownloadDbHelper(context);
		}

		/** 若文件已经下载到部分并存入db,则获取下载信息继续下载,否则重新下载 */
		DownloadFileInfo fileInfoFromDb = dbHelper.queryFileInfo(taskInfo.getId());
		if (DebugLog.isDebug()) {
			DebugLog.log("DownloadTask", "download-fileInfo=" + fileInfoFromDb);
		}

		// Deletes leftover bytes that cannot be trusted: either no offset was kept or there is no
		// stored record to resume from.
		if ((fileInfo.getDownloadedLength() == 0 || fileInfoFromDb == null)
				&& taskInfo.getFile().exists()) {
			taskInfo.getFile().delete();
		}

		// A record whose file has disappeared is discarded, so the download restarts from zero.
		if ((fileInfoFromDb != null) && (!taskInfo.getFile().exists())) {
			if (DebugLog.isDebug()) {
				DebugLog.log("DownloadTask", "file = " + taskInfo.getFile()
						+ "\n数据库记录表明我们下载过该文件, 但是现在该文件不存在,所以从头开始");
			}
			dbHelper.deleteFileInfo(taskInfo.getId());
		}

		if (!taskInfo.getFile().exists()) {
			fileInfo.setDownloadedLength(0);
		}

		// Starts the first attempt on the scheduled executor; run() returns without waiting for
		// it.
		scheduleRetry();
	}

}
