/*
 * Holds one process-wide admin-change relay. Its constructor registers a single forwarding
 * delegate with native code through nativeSetListener, and that delegate passes each native
 * adminChanged call on to every listener added through addListener. Callers subscribe and
 * unsubscribe with addListener and removeListener on the instance from getInstance.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdminSpeaker {

	private static class SingletonHolder{
		public static final AdminSpeaker instance = new AdminSpeaker();
	}
	
	public interface AdminSpeakerDelegate{
		void adminChanged(int admin);
	}
	
	/**
	 * A copy-on-write list lets listeners be added or removed while a native callback is
	 * iterating, without a ConcurrentModificationException; each loop sees the list as it was when
	 * the loop began.
	 */
	private List<AdminSpeakerDelegate> mListeners = new CopyOnWriteArrayList<AdminSpeaker.AdminSpeakerDelegate>();
	private AdminSpeakerDelegate mAdminSpeakerDelegate;
	
	private AdminSpeaker(){
		mAdminSpeakerDelegate = new AdminSpeakerDelegate(){
			@Override
			public void adminChanged(int admin) {
				for(AdminSpeakerDelegate adminSpeakerDelegate : mListeners){
					adminSpeakerDelegate.adminChanged(admin);
				}
			}
		};
		// The delegate is registered once, when the holder class first builds the singleton, so
		// native code always sees this one forwarding object.
		nativeSetListener(mAdminSpeakerDelegate);
	}
	
	public static AdminSpeaker getInstance(){
		return SingletonHolder.instance;
	}
	
	public void addListener(AdminSpeakerDelegate listener) {
		mListeners.add(listener);
	}
	
	public void removeListener(AdminSpeakerDelegate listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * 设置侦听器
	 * @param listener
	 */
	public static native void nativeSetListener(AdminSpeakerDelegate listener);
}
