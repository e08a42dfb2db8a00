/*
 * Routes speed-camera events and manages user-defined cameras through static native calls. Event
 * delivery is lazy: the first addEventHandler creates the handler list and registers one inner
 * handler with native code. That inner handler copies the list under the class lock and then calls
 * each registered handler outside the lock. The other methods pass filter settings, voice settings
 * and user-camera edits straight to native code, and report user-camera results as ErrorCode
 * values or booleans.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 摄像头类
 */
public class CameraSystem {
	private static final String TAG = "[CameraSystem]";
	
	/**
	 * Upper bound on user cameras; a full table shows up as ErrorCode.userCameraFull from
	 * addUserCamera.
	 */
	public static final int MAX_USER_CAMERA_NUMBER = 99;

	/**
	 * 设置接收摄像头信息的过滤模式
	 */
	public class FilterMode
	{
		/*
		 * 简单模式
		 * */
		public static final int simple = 0;
		
		/*
		 * 标准模式
		 * */
		public static final int standard = 2;
		
		/*
		 * 完整模式
		 * */
		public static final int all = 3;		
	};
	
	/**
	 * 事件类型，使用CameraEventHandler的onCameraEvent()函数的参数
	 */
	public class CameraEvent
	{
		public static final int none = 0; ///<<0:无事件
		public static final int overspeed = 1; ///<<1:超速警告
		public static final int broadcastText = 2; ///<<2:广播文字摄像头

		public static final int speedCameraZoneEntered = 5; ///<<5:进入电子眼区
		public static final int speedCameraZoneLeft = 6; ///<<6:离开电子眼区
		public static final int speedCameraZoneDataUpdated = 7; ///<<7:电子眼区数据已更新
		public static final int speedCameraZoneCanceled = 8; ///<<8:取消电子眼区所有预警
		public static final int overSpeedReminderStart = 9; ///<<9:超速播报开始
		public static final int overSpeedReminderEnd = 10; ///<<10:超速播报结束
	};

	/**
	 * 用户摄像头功能错误码
	 */
	public class ErrorCode
	{
		public static final int noError = 0; ///<<操作顺利完成
		public static final int userCameraNoUserFile = 1; ///<<用户信息配置文件读取失败或不存在
		public static final int userCameraInvalidIndex = 2; ///<<无效索引值
		public static final int userCameraFull = 3; ///<<摄像头个数已达到最大值
		public static final int userCameraGrabFailed = 4; ///<<不能添加地址超出范围
		public static final int userCameraRepeat = 5; ///<<不能添加重复的摄像头
		public static final int userCameraInvalidId = 6; ///<<无效ID号
		public static final int userCameraInvalidPos = 7; ///<<无效坐标
		public static final int userCameraInvalidType = 8; ///<<无效摄像头类型
	};
	
	/**
	 * Null until the first addEventHandler; all access happens under the CameraSystem.class lock,
	 * either in the synchronized static methods or in the explicit block below.
	 */
	private static ArrayList<CameraEventHandler> eventHandlers;
	/**
	 * Only this handler is given to native code. It is registered after eventHandlers is created,
	 * so the list is never null when a native event arrives.
	 */
	private static CameraEventHandler innerEventHandler = new CameraEventHandler(){
		@Override
		public void onCameraEvent(int eventType, Object data) {
			
			ArrayList<CameraEventHandler> snapshot;
			// The list is copied under the lock and the handlers run outside it. A handler can
			// therefore add or remove handlers, or block, without deadlocking or changing the list
			// being iterated.
			synchronized(CameraSystem.class){
				snapshot = new ArrayList<CameraEventHandler>(eventHandlers);
			}
			for(CameraEventHandler handler : snapshot){
				
				handler.onCameraEvent(eventType, data);
			}
		}		
	};
	
	public static synchronized void addEventHandler(CameraEventHandler handler)
	{
		// The native handler is registered only on the first add. Removing every handler later
		// leaves it registered, and events then loop over an empty copy.
		if(eventHandlers == null){
			eventHandlers = new ArrayList<CameraEventHandler>();
			CameraSystem.nativeSetHandler(innerEventHandler);
		}
		
		eventHandlers.add(handler);
	}
	
	public static synchronized void removeEventHandler(CameraEventHandler handler)
	{
		// Removing before any handler was added is a no-op rather than a NullPointerException.
		if(eventHandlers != null)
			eventHandlers.remove(handler);
	}
	
	public static void setFilterMode(int filterMode)
	{
		CameraSystem.nativeSetFilterMode(filterMode);
	}
	
	public static void setFilter(int[] types, boolean filtered)
	{
		// A null types array is ignored rather than passed to native code.
		if(types != null)
			CameraSystem.nativeSetFilter(types, filtered);
	}
	
	public static void enableVoice(boolean isEnable)
	{
		CameraSystem.nativeEnableVoice(isEnable);
	}

	/**
	 * 获取附近的摄像头数据
	 * @return
	 */	 
	public static CameraData[] getCameras()
	{
		return CameraSystem.nativeGetCameras();
	}

	/**
	 * 设置摄像头过滤距离
	 * @param distance 单位：米
	 */	 
	public static void setCameraFilterDistance(int distance)
	{
		CameraSystem.nativeSetCameraFilterDistance(distance);
	}
	
	/**
	 * 获取用户摄像头数目
	 * @return
	 */	
	public static int getUserCameraNum() 
	{
		return CameraSystem.nativeGetUserCameraNum();
	}

	/**
	 * 获取指定索引的用户摄像头
	 * @return 用户摄像头，不存在时为null
	 */	
	public static UserCameraData getUserCamera(int index)
	{
		UserCameraData[] cameraDatas = CameraSystem.nativeGetUserCamera(index, 1);
		// Exactly one result is needed; an empty array, e.g. for an out-of-range index, gives
		// null.
		if(cameraDatas.length == 1)
			return cameraDatas[0];
		else
			return null;	
	}
	
	public static UserCameraData[] getUserCameras(int index, int num)
	{
		return CameraSystem.nativeGetUserCamera(index, num);
	}
	
	public static int addUserCamera(UserCameraData camera)
	{
		// A null camera is not passed on; it returns userCameraInvalidIndex as its error code
		// instead of throwing. Otherwise the result is the native ErrorCode, with the position
		// split into x and y.
		if(camera != null)
			return CameraSystem.nativeAddUserCamera(camera.position.x, camera.position.y, camera.type, camera.speedLimit, camera.name, camera.userData);
		else
			return ErrorCode.userCameraInvalidIndex;
				
	}
	
	public static boolean removeUserCamera(int index)
	{
		return CameraSystem.nativeRemoveUserCamera(index);
	}
	
	public static boolean removeUserCameraById(int id)
	{
		return CameraSystem.nativeRemoveUserCameraById(id);
	}
	
	public static int replaceUserCamera(int index, UserCameraData camera)
	{
		// The same null handling as addUserCamera applies: a null camera yields
		// userCameraInvalidIndex and index is not checked in Java.
		if(camera != null)
			return CameraSystem.nativeReplaceUserCamera(index, camera.position.x, camera.position.y, camera.type, camera.speedLimit, camera.name, camera.userData);
		else
			return ErrorCode.userCameraInvalidIndex;
		
	}
	
	public static boolean saveUserCamera2File()
	{
		return CameraSystem.nativeSaveUserCamera2File();
	}
	
	/**
	 * 电子眼事件监听接口
	 */
	public interface CameraEventHandler{
		public void onCameraEvent(int iEventType, Object data);	
	}
	
	  
	/**
	 * 设置摄像头事件处理器
	 */
	private static native void nativeSetHandler(CameraEventHandler handler);
	
	/**
	 * 设置摄像头过滤模式
	 * @param filterMode
	 */
	private static native void nativeSetFilterMode(int filterMode);
	
	/**
	 * 设置监听/不监听指定类型的摄像头
	 * @param types 指定的摄像头类型
	 * @param filtered true：屏蔽该类型摄像头，false：监听该类型摄像头
	 */
	private static native void nativeSetFilter(int[] types, boolean filtered);
	
	/**
	 * 获取附近的摄像头数据
	 * @return
	 */	
	private static native CameraData[] nativeGetCameras();
	
	/**
	 * 设置摄像头过滤距离
	 * @param distance 单位：米
	 */	
	private static native void nativeSetCameraFilterDistance(int distance);
	
	
	/**
	 * 获取用户摄像头数组
	 * @return 用户摄像头信息
	 */		
	private static native UserCameraData[] nativeGetUserCamera(int index, int num);
	
	/**
	 * 获取用户摄像头数目
	 * @return
	 */	
	private static native int nativeGetUserCameraNum();
	
	/**
	 * 是否启用语音
	 * @param isEnable
	 */	
	private static native void nativeEnableVoice(boolean isEnable);
	
	/**
	 * 添加用户摄像头
	 */	
	private static native int nativeAddUserCamera(int gpsForX, int gpsForY, int type, short speed, String cameraInformation, String cameraIds);
	
	/**
	 * 删除用户摄像头
	 */	
	private static native boolean nativeRemoveUserCamera(int index);
	private static native boolean nativeRemoveUserCameraById(int id);
	
	/**
	 * 替换用户摄像头
	 */	
	private static native int nativeReplaceUserCamera(int index, int gpsForX, int gpsForY, int type, short speed, String cameraInformation, String cameraIds);
	
	/**
	 * 保存用户摄像头
	 */	
	private static native boolean nativeSaveUserCamera2File();
}
