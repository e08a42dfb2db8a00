/*
 * Produces and keeps one GUID per installation, cached in the static guidInfo. On the first
 * getGuid call, initAdapterGuid either hashes an ID from AdapterController into GUID form or runs
 * checkGuid. checkGuid compares a stored check key with the current serial and Android ID, then
 * loads the GUID through readGuidFromStorage or creates a random one. Creations, reads and
 * signature checks append entries to flowLogs, which saveFlowLogs writes as JSON on a background
 * thread. guidCreateInfo carries the raw input of the latest random GUID into those entries and
 * into the check file.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuidController {
	/**
	 * Declared volatile so the double-checked lock in getGuid sees an object published by another
	 * thread. Once this is non-null, getGuid returns its GUID without reading storage.
	 */
	private volatile static GuidInfo guidInfo;
	private static CheckInfo checkInfo;
	/**
	 * Holds the raw input, the current millis and the result of the most recent generateRandomGuid
	 * call, joined by underscores. It is recorded in flow logs and check files.
	 */
	private static String guidCreateInfo;
	/**
	 * initAdapterGuid clears this on API 28 and above. checkGuid then skips the key comparison and
	 * only reads storage.
	 */
	private static boolean checkEnabled = true;
	/**
	 * Created lazily and guarded by flowLogsLock. It is set back to null after a successful save.
	 */
	private static List<FlowLogInfo> flowLogs;
	private static final Object flowLogsLock = new Object();
	/**
	 * Passed as the type argument to AdapterController. Because 3 is not 1, the Android ID branch
	 * there is skipped, and the preset value or UniqueIdProvider is used instead.
	 */
	private static int adapterType = 3;
	
	/**
	 * 获取Guid
	 * @param  context 上下文
	 * @return guid
	 */
	public static String getGuid(Context context) {
		long guidStartTime = 0;
		if (Logger2.isEnabled()) {
			guidStartTime = System.currentTimeMillis();
		}
		// The application context is used for initialization and storage reads. The fallback path
		// further down passes the caller's original context instead.
		final Context applicationContext = context.getApplicationContext();
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getRandomGUID ----------------------------------");
			Logger2.log("GUIDController",
					"getRandomGUID --------------AppPackageName=" + AndroidUtils.getAppPackageName(applicationContext));
			Logger2.log("GUIDController", "getRandomGUID --------------SDK_INT=" + Build.VERSION.SDK_INT);
			try {
				Logger2.log("GUIDController", "getRandomGUID --------------targetSdkVersion="
						+ applicationContext.getApplicationInfo().targetSdkVersion);
				Logger2.log("GUIDController",
						"getRandomGUID  AndroidUtils.getSid(context)=" + AndroidUtils.getDeviceSid(applicationContext));
			} catch (Exception e) {
				Logger2.log("GUIDController", "getRandomGUID  err:", e);
			}
			Logger2.log("GUIDController", "getRandomGUID  (null == guidInfo)=" + (guidInfo == null));
		}
		// Double-checked locking: the outer test avoids taking the lock once guidInfo is set, and
		// the inner test stops two threads from both initializing.
		if (null == guidInfo) {
			synchronized (GuidController.class) {
				if (null == guidInfo) {
					initAdapterGuid(applicationContext);
				}
			}
		}

		if (Logger2.isEnabled()) {
			long guidEndTime=System.currentTimeMillis();
			Logger2.log("GUIDController", "获取GUID耗时"+(guidEndTime-guidStartTime)+"毫秒");
		}
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController",
					"getRandomGUID  guidInfo.getGuid()=" + (guidInfo == null ? null : guidInfo.getGuid()));
		}
		if (null != guidInfo) {
			return guidInfo.getGuid();
		}
		// Reached when initialization left no GUID, for example after an exception caught inside
		// initAdapterGuid. readGuidFromStorage assigns guidInfo on each path through it.
		readGuidFromStorage(applicationContext);
		if (null != guidInfo) {
			return guidInfo.getGuid();
		}
		String imei = AndroidUtils.getDeviceSid(context);
		String guid = generateRandomGuid(imei);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getRandomGUID---newguid=" + guid);
		}
		guidInfo = new GuidInfo(guid, null, null);
		recordFlowLog(guidInfo, null, guidCreateInfo, "new");
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getRandomGUID--生成新的GUID,guid=" + guidInfo.getGuid());
		}
		GuidStorage.saveGuid(context, guidInfo);
		saveFlowLogs(context);
		return guid;
	}
	
	/**
	 * 校验GUID是否被修改过，恢复guid。
	 */
	private synchronized static void checkGuid(Context context) {
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getGuidInfo_Check  是否启动校验机制，enableCheck="+checkEnabled);
		}
		// With checks off (API 28 and above), the stored GUID is loaded without comparing keys,
		// and no check file is written.
		if(!checkEnabled){
			//读取guid缓存
			readGuidFromStorage(context);
			return ;
		}
		// The local key is serial_AndroidId. It goes into the new check file whatever the outcome,
		// so the next run compares against the current hardware.
		String localKey = AndroidUtils.getSerialAndAndroidId(context);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getGuidInfo_Check checkKey_Local=" + localKey);
		}
		//准备保存新校验文件的数据
		CheckInfo newCheckInfo = new CheckInfo();
		newCheckInfo.setKey(localKey);

		//先读取校验文件，判断是否修改
		checkInfo = GuidStorage.readCheckInfo(context);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "isCheckFail  checkInfo=" + checkInfo);
		}
		// The check fails only when a valid check file holds a key that is empty or differs from
		// the local one. For example, stored "A_B" against local "A_C" fails. A missing or invalid
		// file passes, because there is nothing to compare.
		boolean isCheckFail = true;
		if (checkInfo.isValid()) {
			String checkKey_Local = AndroidUtils.getSerialAndAndroidId(context);
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "isCheckFail  checkKey_Local=" + checkKey_Local);
			}
			if (StringUtil.isEmpty(checkInfo.getKey())) {
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController", "isCheckFail  guid校验文件获取到的key信息非法");
				}

			} else if (checkKey_Local.equals(checkInfo.getKey())) {
				isCheckFail = false;
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController", "isCheckFail  guid校验机制通过");
				}

			} else {
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController", "isCheckFail  guid校验机制检测到硬件信息不一致");
				}
			}

		} else {
			isCheckFail = false;
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "isCheckFail  没有校验文件，无法判断是否是克隆的GUID，可能是旧版本的用户，也可能是新用户。");
			}

		}

		// On failure the stored GUID is not read at all. A fresh random GUID replaces it, is
		// saved, and is written into the new check file together with its creation info.
		if (isCheckFail) {
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "getGuidInfo_Check  校验失败");
			}
			String newGuid = generateRandomGuid(AndroidUtils.getDeviceSid(context));
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "getGuidInfo_Check  new guid =" + newGuid);
			}
			guidInfo = new GuidInfo(newGuid, null, null);
			recordFlowLog(guidInfo, null, guidCreateInfo, "check_fail_new");
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "getGuidInfo_Check 生成新的GUID,guid=" + guidInfo.getGuid());
			}
			GuidStorage.saveGuid(context, guidInfo);
			saveFlowLogs(context);

			newCheckInfo.setGuid(newGuid);
			newCheckInfo.setGuidCopy(guidCreateInfo);

		} else {
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "getGuidInfo_Check  校验成功");
			}
			// On success the GUID comes from storage. The check file keeps its existing guidCopy
			// when it has one; otherwise it takes the creation info of a GUID generated during
			// this read, if any.
			readGuidFromStorage(context);
			if (null != guidInfo && !StringUtil.isEmpty(guidInfo.getGuid())) {
				newCheckInfo.setGuid(guidInfo.getGuid());
			}
			if (null != checkInfo && checkInfo.isValid() && !StringUtil.isEmpty(checkInfo.getGuidCopy())) {
				newCheckInfo.setGuidCopy(checkInfo.getGuidCopy());
			} else if (!StringUtil.isEmpty(guidCreateInfo)) {
				newCheckInfo.setGuidCopy(guidCreateInfo);
			}
		}
		// The check file is rewritten on both outcomes, with the current key.
		boolean saveOk = GuidStorage.saveCheckInfo(context, newCheckInfo);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getGuidInfo_Check  保存校验文件,保存结果：" + saveOk + "保存参数：checkInfo=" + newCheckInfo);
		}
	}

	/**
	 * 从文件和SharedPreferences中读取GuidInfo对象
	 */
	private synchronized static void readGuidFromStorage(Context context) {
		// This local guidInfo shadows the static field until the end of the method. Sources are
		// tried in order: settings, inner SD, outer SD, then shared preferences. A source is
		// accepted only if verifyGuid matches its signature, and each verifyGuid call adds a flow
		// entry.
		GuidInfo guidInfo = GuidStorage.readSetting(context, "com_ellaza_android_guid");// 初始化guidInfo
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "getGuidInfo  readGuidFromSetting  (null == guidInfo)=" + (guidInfo == null));
		}
		if (null == guidInfo || !verifyGuid(guidInfo, "setting")) {
			guidInfo = GuidStorage.readInnerSd(context, "guid.cache");
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController",
						"getGuidInfo  readGuidFromInnerSD  (null == guidInfo)=" + (guidInfo == null));
			}
			if (null == guidInfo || !verifyGuid(guidInfo, "in_sdcard")) {
				guidInfo = GuidStorage.readOuterSd(context, "guid.cache");
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController",
							"getGuidInfo  readGuidFromOuterSD  (null == guidInfo)=" + (guidInfo == null));
				}
				if (null == guidInfo || !verifyGuid(guidInfo, "out_sdcard")) {
					guidInfo = GuidStorage.readSharedPrefs(context);
					if (Logger2.isEnabled()) {
						Logger2.log("GUIDController",
								"getGuidInfo  readGuidFromSP  (null == guidInfo)=" + (guidInfo == null));
					}
					if (null == guidInfo || !verifyGuid(guidInfo, "sharedpreferences")) {
						// When no source verifies, the "new" locations are tried in the same
						// order. Here a non-null result is accepted without any signature check.
						GuidInfo newGuidFileInfo = GuidStorage.readSetting(context, "com_ellaza_android_guid_new");
						if (null == newGuidFileInfo) {
							newGuidFileInfo = GuidStorage.readInnerSd(context, "new_guid.cache");
							if (null == newGuidFileInfo) {
								newGuidFileInfo = GuidStorage.readOuterSd(context, "new_guid.cache");
								if (null == newGuidFileInfo) {
									newGuidFileInfo = GuidStorage.readSharedPrefs(context);
									if (null == newGuidFileInfo) {
										if (Logger2.isEnabled()) {
											Logger2.log("GUIDController", "getNewGuidFileInfo  new_guid（定制版所有路径）not find guid");
										}
									}
								}
							}
						}
						if (Logger2.isEnabled()) {
							Logger2.log("GUIDController",
									"getGuidInfo  getNewGuidFileInfo  newGuidFileInfo=" + newGuidFileInfo);
							Logger2.log("GUIDController", "getGuidInfo  getNewGuidFileInfo  (null == newGuidFileInfo)="
									+ (newGuidFileInfo == null));
						}
						// A random GUID from the device sid is generated only when every location
						// above returned null.
						if (null == newGuidFileInfo) {
							String imei = AndroidUtils.getDeviceSid(context);
							String guid = generateRandomGuid(imei);
							if (Logger2.isEnabled()) {
								Logger2.log("GUIDController", "getGuidInfo  new guid =" + guid);
							}
							guidInfo = new GuidInfo(guid, null, null);
							recordFlowLog(guidInfo, null, guidCreateInfo, "new");
							if (Logger2.isEnabled()) {
								Logger2.log("GUIDController", "生成新的GUID,guid=" + guidInfo.getGuid());
							}
						} else {
							guidInfo = newGuidFileInfo;
							recordFlowLog(guidInfo, null, guidCreateInfo, "new_guidcopy2guid");
						}
					}
				}
			}
		}
		// Whatever was chosen is published to the static field and passed back to
		// GuidStorage.saveGuid, so a GUID found in one location is saved again.
		GuidController.guidInfo = guidInfo;
		GuidStorage.saveGuid(context, guidInfo);
		saveFlowLogs(context);
	}

	/**
	 * 生成Guid
	 * @param  sid sid
	 * @return guid
	 */
	private static String generateRandomGuid(String sid) {
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "generateRandomGUID  new guid   sid=" + sid);
		}
		// The digest input is the sid, nanoTime and Math.random joined by colons, so two calls on
		// the same device still give different GUIDs.
		StringBuilder tmpStrBuilder = new StringBuilder();
		tmpStrBuilder.append(sid);
		tmpStrBuilder.append(":");
		tmpStrBuilder.append(Long.toString(System.nanoTime()));
		tmpStrBuilder.append(":");
		tmpStrBuilder.append(Double.toString(Math.random()));
		String rawInfo = tmpStrBuilder.toString();
		String strDigest = DigestUtil.digest(rawInfo).toUpperCase();
		tmpStrBuilder.delete(0, tmpStrBuilder.length());
		// Splits the uppercase digest into groups of 8, 4, 4, 4 and the rest. A 32-character hex
		// digest gives the familiar 8-4-4-4-12 layout, while a digest under 20 characters would
		// throw StringIndexOutOfBoundsException.
		String randomGuid =
				tmpStrBuilder.append(strDigest.substring(0, 8)).append("-")
						.append(strDigest.substring(8, 12)).append("-")
						.append(strDigest.substring(12, 16)).append("-")
						.append(strDigest.substring(16, 20)).append("-")
						.append(strDigest.substring(20)).toString();
		// This side effect is how callers obtain the creation info: they read guidCreateInfo right
		// after calling this method.
		guidCreateInfo = rawInfo+"_" + System.currentTimeMillis() + "_"+ randomGuid;
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "generateRandomGUID  new guid   guidCreateInfo="+guidCreateInfo);
		}
		return randomGuid;
	}

	/**
	 * 通过验签来判断guid是否是本机生成，并且是没有修改过。
	 * @param guidInfo
	 * @param verifySource verify的调用位置
	 */
	@SuppressWarnings("ConstantConditions")
	private static boolean verifyGuid(GuidInfo guidInfo, String verifySource) {
		if (null == guidInfo) {
			return false;
		}
		// The expected signature is the digest of guid + callerId (empty when null) +
		// GuidStorage.getStorageKey(). The stored marparSign must equal it exactly, so changing
		// any part, or the storage key, fails verification.
		String marparSign =
				DigestUtil.digest(
								guidInfo.getGuid()
								+ (guidInfo.getCallerId() == null ? "" : guidInfo.getCallerId())
								+ GuidStorage.getStorageKey());
		boolean isMarparSign = guidInfo.getMarparSign().equals(marparSign);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController",
					isMarparSign ? "判断结果：GUID是本机生成，且没有被修改" : "判断结果：GUID被修改或者不是本机生成，需要重新生成");
		}
		VerifyInfo verifyInfo = new VerifyInfo();
		verifyInfo.setSignature(marparSign);
		verifyInfo.setSignatureMatched(isMarparSign);
		// Every verification, pass or fail, adds a flow entry keyed by its storage source.
		recordFlowLog(guidInfo, verifyInfo, null, verifySource);
		return isMarparSign;
	}

	/**
	 * 记录一条流转日志，flowKey 取值：
	 * "setting"、"in_sdcard"、"out_sdcard"、"sharedpreferences" 读取流转过程
	 * "new_guidcopy2guid" guidcopy流转过程
	 * "adapterUniqueID" 适配生成的
	 * "new"、"check_fail_new" 新分配的
	 * @param verifyInfo
	 * @param flowKey
	 * @param GuidCreateInfo
	 */
	private static void recordFlowLog(GuidInfo guidInfo, VerifyInfo verifyInfo, String GuidCreateInfo, String flowKey) {
		// Entries are only buffered here; nothing is written until saveFlowLogs runs.
		FlowLogInfo flowLogInfo = new FlowLogInfo();
		flowLogInfo.setTime(String.valueOf(System.currentTimeMillis()));
		flowLogInfo.setFlowKey(flowKey);
		flowLogInfo.setGuidInfo(guidInfo);
		flowLogInfo.setVerifyInfo(verifyInfo);
		flowLogInfo.setGuidCreateInfo(GuidCreateInfo);
		if (Logger2.isEnabled()) {
			Logger2.log("GUIDController", "setFlowLogInfo flowLogInfo==" + flowLogInfo);
		}
		// This lock is shared with the saver thread, so an append cannot race with serialization
		// and clearing.
		synchronized (flowLogsLock) {
			if (flowLogs == null) {
				flowLogs = new ArrayList<>(5);
			}
			flowLogs.add(flowLogInfo);
		}
	}

	/**
	 * 异步保存流转日志，并清空flowLogs
	 */
	private static void saveFlowLogs(final Context context) {
		// Each call starts a new thread, so the caller returns before anything is written. When
		// several threads are pending, each takes the lock in turn, and only those that find
		// entries write anything.
		new Thread() {
			@Override
			public final void run() {
				super.run();
				synchronized (flowLogsLock) {
				if (flowLogs != null && flowLogs.size() > 0) {
					JSONObject jsonObject = new JSONObject();
					try {
						for (int i = 0; i < flowLogs.size(); i++) {
							FlowLogInfo mFlowLogInfo = flowLogs.get(i);
							GuidInfo mGuidInfo = mFlowLogInfo.getGuidInfo();
							VerifyInfo mVerifyInfo = mFlowLogInfo.getVerifyInfo();
							JSONObject item = new JSONObject();
							item.put("time", mFlowLogInfo.getTime());
							item.put("guidCreateInfo", mFlowLogInfo.getGuidCreateInfo() == null? "": mFlowLogInfo.getGuidCreateInfo());
							// 记录GuidInfo对象
							JSONObject guidInfoObj = new JSONObject();
							if (null == mGuidInfo) {
								guidInfoObj.put("guid", "");
								guidInfoObj.put("marparSign", "");
								guidInfoObj.put("callerId", "");

							} else {
								guidInfoObj.put("guid", mGuidInfo.getGuid() == null? "" :mGuidInfo.getGuid());
								guidInfoObj.put("marparSign", mGuidInfo.getMarparSign() == null? "" :mGuidInfo.getMarparSign());
								guidInfoObj.put("callerId", mGuidInfo.getCallerId() == null? "" :mGuidInfo.getCallerId());

							}							
							item.put("guidInfo", guidInfoObj);
							if (null != mVerifyInfo) {
								JSONObject verifyObj = new JSONObject();
								verifyObj.put("marparSign", mVerifyInfo.getSignature() == null? "" :mVerifyInfo.getSignature());
								verifyObj.put("isMarparSign", mVerifyInfo.isSignatureMatched());
								item.put("verifyInfo", verifyObj);

							}
							// Entries share one JSON object keyed by flowKey, so a later entry
							// with the same key, such as a second "new", replaces the earlier one
							// in the output.
							jsonObject.put(mFlowLogInfo.getFlowKey(), item);
						}
						
						String content = jsonObject.toString();
						if (Logger2.isEnabled()) {
							Logger2.log("GUIDController", "saveFlowList:"
									+ "v1.4.14_pack:" +AndroidUtils.getAppPackageName(context) +"_osv:"+Build.VERSION.SDK+"_targetsdk:"+ context.getApplicationInfo().targetSdkVersion+"_"
									+ "svaeTime:" +System.currentTimeMillis()+"_"+content);
						}
						// The written line starts with a prefix holding the process name, OS SDK
						// level, targetSdkVersion and save time, followed by the JSON text.
						GuidStorage.writeFile(context, "v1.4.14_pack:" +AndroidUtils.getAppPackageName(context) +"_osv:"+Build.VERSION.SDK+"_targetsdk:"+ context.getApplicationInfo().targetSdkVersion+"_"
								+ "svaeTime:" +System.currentTimeMillis()+"_"+content,
								true);
						// The list is discarded only after a successful write. If an exception
						// occurs, the entries stay and go out with the next save.
						flowLogs.clear();
						flowLogs = null;
					} catch (Exception e) {
						if (Logger2.isEnabled()) {
							Logger2.log("GUIDController", "saveFlowList err:", e);
						}
					}
				}
				}
			}
		}.start();

	}

	/**
	 * 使用第三方的生成的唯一id作为guid。
	 * @param context 上下文
	 */
	private synchronized static void initAdapterGuid(Context context) {
		try {
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "adapterGuid  -------------");
			}
			// From API 28 onward the clone check is turned off for the rest of the process.
			if(Build.VERSION.SDK_INT >= 28){
				checkEnabled = false;
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController", "adapterGuid  Build.VERSION.SDK_INT>="+Build.VERSION_CODES.P+",关闭校验");
				}
			}
			String adapterUniqueID = AdapterController.getAdapterUniqueId(context, adapterType);
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "adapterGuid  adapterUniqueID=" + adapterUniqueID);
			}
			// Without an adapter ID, the GUID comes from checkGuid. With one, the GUID is a
			// deterministic hash of that ID; it is logged in flow entries but not passed to
			// GuidStorage.saveGuid.
			if (StringUtil.isEmpty(adapterUniqueID)) {
				checkGuid(context);
			} else {
				String guid = generateUniqueGuid(adapterUniqueID);
				guidInfo = new GuidInfo(guid, null, null);
				recordFlowLog(guidInfo, null, null, "adapterUniqueID");
				if (Logger2.isEnabled()) {
					Logger2.log("GUIDController", "adapterGuid 适配生成的GUID,guid=" + guidInfo.getGuid());
				}
				saveFlowLogs(context);
			}
		} catch (Exception e) {
			// Exceptions are swallowed here, which can leave guidInfo null for getGuid to handle.
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "adapterGuid  err:",e);
			}
		}
	}

	/**
	 * 应用传进来的固定唯一Id,转成GUID格式
	 * @param uniqueID 唯一Id
	 * @return GUID格式的字符串，失败时为空字符串
	 */
	private static String generateUniqueGuid(String uniqueID) {
		try {
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "generateUniqueGUID   uniqueID=" + uniqueID);
			}
			// Uses the same grouping as generateRandomGuid but with no time or randomness, so the
			// same ID always maps to the same GUID. Any exception yields the empty string.
			String digest = DigestUtil.digest(uniqueID).toUpperCase();
			StringBuilder builder = new StringBuilder();
			String guid =  builder.append(digest.substring(0, 8)).append("-")
							.append(digest.substring(8, 12)).append("-")
							.append(digest.substring(12, 16)).append("-")
							.append(digest.substring(16, 20)).append("-")
							.append(digest.substring(20)).toString();
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "generateUniqueGUID  new guid=" + guid);
			}
			return guid;
		} catch (Exception e) {
			if (Logger2.isEnabled()) {
				Logger2.log("GUIDController", "generateUniqueGUID  err:", e);
			}
		}
		return "";
	}
}
