/*
 * Drives a native layer that draws POI search results on a map renderer, identified by the handle
 * from nativeCreate. The public calls turn PoiItem objects into their native handles and pass them
 * on under NativeEnv.SyncObject; each call is a no-op once the handle is zero. Clicks come back
 * through mInnerListener, which is given to the native side at creation and forwards them to every
 * listener added with addPoiClickListener. release frees the native layer once, and finalize calls
 * it if the handle is still set.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.Range;

import java.util.ArrayList;

public class PoiSearchResultLayer 
{
	private static final String TAG = "[PoiSearchResultLayer]";
	
	private long mHandle = 0;
	
	public PoiSearchResultLayer(MapRenderer mapRenderer)
	{		
		// Field initializers run before this body, so mInnerListener already exists when it is
		// passed to nativeCreate.
		mHandle = nativeCreate(mapRenderer.getMapRenderHandle(), mInnerListener);
	}
	
	public void setPoiItems(ArrayList<PoiItem> items)
	{
		if (mHandle != 0)
		{
			long[] handles = new long[items.size()];
			for (int i = 0; i < items.size(); ++i )
			{
				// One item without a native handle aborts the whole call: nothing is sent and the
				// layer keeps its previous items. An empty list sends an empty array.
				if (items.get(i).getHandle() == 0)
				{
					return;
				}
				handles[i] = items.get(i).getHandle(); 				
			}		
			
			synchronized (NativeEnv.SyncObject) {
				nativeSetPoiItems(mHandle, handles);
			}
		}
	}
	
	public void syncPoiItems(ArrayList<PoiItem> items)
	{
		if (mHandle != 0)
		{
			// Gathers handles under the same rule as setPoiItems, but hands them to
			// nativeSyncPoiItems instead of nativeSetPoiItems.
			long[] handles = new long[items.size()];
			for (int i = 0; i < items.size(); ++i )
			{
				if (items.get(i).getHandle() == 0)
				{
					return;
				}
				handles[i] = items.get(i).getHandle(); 				
			}		
			
			synchronized (NativeEnv.SyncObject) {
				nativeSyncPoiItems(mHandle, handles);
			}
		}
	}
	
	public void setSinglePoiItem(PoiItem item, boolean isDrawName)
	{
		if (mHandle != 0)
		{
			long handle = item.getHandle();
			// Items without a native handle are skipped silently, here and in the selection and
			// removal calls below.
			if (handle != 0)
			{
				synchronized (NativeEnv.SyncObject) {
					nativeSetSinglePoiItem(mHandle, handle, isDrawName);
				}
			}
		}
	}
	
	public void setSelectedPoiItem(PoiItem item)
	{
		if (mHandle != 0)
		{
			long handle = item.getHandle();
			if (handle != 0)
			{
				synchronized (NativeEnv.SyncObject) {
					nativeSetSelectedPoiItem(mHandle, handle);
				}
			}
		}
	}
	
	public void unselectPoiItem()
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				nativeUnselectPoiItem(mHandle);
			}
		}
	}
	
	public void removePoiItem(PoiItem item)
	{
		if (mHandle != 0)
		{
			long handle = item.getHandle();
			if (handle != 0)
			{
				synchronized (NativeEnv.SyncObject) {
					nativeRemovePoiItem(mHandle, handle);
				}
			}
		}
	}
	
	public void setTextDisplayLevelRange(Range range)
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				// The range is read field by field, so a null range throws before any native call.
				nativeSetTextDisplayLevelRange(mHandle, range.lower, range.upper);
			}
		}
	}
	
	public void setAlwaysEnableCollision(boolean enable)
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				nativeSetAlwaysEnableCollision(mHandle, enable);
			}
		}
	}
	
	public void setAlwaysShowText(boolean enable)
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				nativeSetAlwaysShowText(mHandle, enable);
			}
		}
	}
	
	public void setBigIconTopN(int number)
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				nativeSetBigIconTopN(mHandle, number);
			}
		}
	}
	
	public void clearAllPois()
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				// Sends null instead of an empty array; this is how clearAllPois empties the
				// layer.
				nativeSetPoiItems(mHandle, null);
			}
		}
	}
	
	public void release()
	{
		if (mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				// The handle is zeroed inside the lock before the native release, so a second
				// release or a later finalize sees zero and does not free it again.
				long temp = mHandle;
				mHandle = 0;
				
				nativeRelease(temp);						
			}			
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		if (mHandle != 0)
		{
			release();
		}
	}
	
	private ArrayList<PoiClickedListener> mOutListeners = new ArrayList<PoiClickedListener>();
	
	public void addPoiClickListener(PoiClickedListener listener) {
		// Listeners are kept and called in registration order; adding the same listener twice
		// makes it hear each click twice.
		mOutListeners.add(listener);
	}
	
	public void removePoiClickListener(PoiClickedListener listener) {
		mOutListeners.remove(listener);
	}
	
	private PoiClickedListener mInnerListener = new PoiClickedListener() {			
		@Override
		public void onPoiClicked(PoiItem item) 
		{
			for(PoiClickedListener listener : mOutListeners) {
				listener.onPoiClicked(item);
			}
		}
	};
	
	public interface PoiClickedListener
	{
		public void onPoiClicked(PoiItem item);  
	}
	
	private native static long nativeCreate(long mapRenderHandle, PoiClickedListener listener);
	private native static void nativeRemovePoiItem(long handle, long poiItemHandle);
	private native static void nativeSetSelectedPoiItem(long handle, long poiItemHandle);
	private native static void nativeUnselectPoiItem(long handle);
	private native static void nativeSetBigIconTopN(long handle, int number);
	private native static void nativeSetTextDisplayLevelRange(long handle, float lower, float upper);
	private native static void nativeSetPoiItems(long handle, long[] poiItemHandle);
	private native static void nativeSetSinglePoiItem(long handle, long poiItemHandle, boolean isDrawName);
	private native static void nativeSetAlwaysEnableCollision(long handle, boolean enable);
	private native static void nativeSetAlwaysShowText(long handle, boolean enable);
	private native static void nativeSyncPoiItems(long handle, long[] poiItemHandle);
	private native static void nativeRelease(long handle);
}
