/*
 * Shows favourite places on a map renderer and turns native click callbacks into Java listener
 * calls that carry the matching item objects. syncItems rebuilds a map from native item handle to
 * item and sends the handles to the native layer. When the native side reports a click through
 * mListenerProxy, the item handle is looked up in that map; home and company clicks instead report
 * the items last set. release frees the native layer once and drops the listener list, the map and
 * the proxy, and finalize calls it too.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NcPoiFavoriteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoritePoiLayer {

	private static final String TAG = "[FavoritePoiLayer]";

	private static native long nativeAlloc(long mapRenderHandle,
			FavoritePoiLayer.InternalListener listener);

	private static native void nativeSelectItem(long handle, long itemHandle);

	private static native void nativeUnselectAll(long handle);

	private static native void nativeSetHomeItem(long handle, long itemHandle);

	private static native void nativeSetCompanyItem(long handle, long itemHandle);

	private static native void nativeSyncItems(long handle, long[] items);

	private static native void nativeRelease(long handle);

	private long mHandle = 0L;
	private NcPoiFavoriteItem mHomeItem;
	private NcPoiFavoriteItem mCompanyItem;
	private HashMap<Long, NcPoiFavoriteItem> mItemsContainer = new HashMap<Long, NcPoiFavoriteItem>();
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	public static interface Listener {
		void onHomeClicked(NcPoiFavoriteItem item);

		void onCompanyClicked(NcPoiFavoriteItem item);

		void onFavPoiClicked(NcPoiFavoriteItem item);
	}

	private static interface InternalListener {
		void onHomeClicked();

		void onCompanyClicked();

		void onFavPoiClicked(long favoriteItemHandle);
	}

	/**
	 * Kept in a field so it stays reachable while the native layer holds it; release clears it
	 * only after the native layer is freed.
	 */
	private InternalListener mListenerProxy = new InternalListener() {

		@Override
		public void onHomeClicked() {
			for (Listener listener : mListeners) {
				// Reports the item last passed to setHomeItem, which may be null.
				listener.onHomeClicked(mHomeItem);
			}
		}

		@Override
		public void onCompanyClicked() {
			for (Listener listener : mListeners) {
				listener.onCompanyClicked(mCompanyItem);
			}
		}

		@Override
		public void onFavPoiClicked(long favoriteItemHandle) {
			// A click on a handle that was not in the last synced list is ignored.
			NcPoiFavoriteItem poiItem = mItemsContainer.get(favoriteItemHandle);

			if (poiItem != null) {
				for (Listener listener : mListeners) {
					listener.onFavPoiClicked(poiItem);
				}
			}
		}

	};

	public FavoritePoiLayer(MapRenderer mapRenderer) {

		mHandle = nativeAlloc(mapRenderer.getMapRenderHandle(),
				mListenerProxy);
	}

	public void addListener(Listener listener) {
		mListeners.add(listener);
	}

	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}

	public void setHomeItem(NcPoiFavoriteItem homeItem) {
		
		if (mHandle != 0L) {
			// The item is remembered only while the native layer exists; a null item is sent as
			// handle 0.
			mHomeItem = homeItem;

			if (mHomeItem != null) {
				nativeSetHomeItem(mHandle, mHomeItem.getHandle());
			} else {
				nativeSetHomeItem(mHandle, 0L);
			}
		}
	}

	public void setCompanyItem(NcPoiFavoriteItem companyItem) {
		
		if (mHandle != 0L) {
			mCompanyItem = companyItem;

			if (mCompanyItem != null) {
				nativeSetCompanyItem(mHandle, mCompanyItem.getHandle());
			} else {
				nativeSetCompanyItem(mHandle, 0L);
			}
		}
	}

	public void selectItem(NcPoiFavoriteItem item) {
		
		if (mHandle != 0L) {
			// item must be non-null, because its handle is read without a check.
			nativeSelectItem(mHandle, item.getHandle());
		}
	}

	public void unselectAll() {
		
		if (mHandle != 0L) {
			nativeUnselectAll(mHandle);
		}
	}

	public void syncItems(List<NcPoiFavoriteItem> items) {
		
		if (mHandle != 0L) {
			if (items != null) {
				// The lookup map is rebuilt before the native sync so clicks on the new items can
				// be resolved; a null list sends null and leaves the previous map in place.
				buildItemHash(items);
				long[] itemHandles = new long[items.size()];

				for (int i = 0; i < items.size(); i++) {
					itemHandles[i] = items.get(i).getHandle();
				}

				nativeSyncItems(mHandle, itemHandles);
			} else {
				nativeSyncItems(mHandle, null);
			}
		}
	}

	private void buildItemHash(List<NcPoiFavoriteItem> items) {

		mItemsContainer.clear();

		if (items != null) {
			for (NcPoiFavoriteItem item : items) {
				mItemsContainer.put(item.getHandle(), item);
			}
		}
	}

	public void release() {
		
		if (mHandle != 0L) {
			long handle = mHandle;
			// The handle is zeroed before the native release, so any second call, including the
			// one from finalize, does nothing.
			mHandle = 0L;
			nativeRelease(handle);
			
			mListeners = null;
			mItemsContainer = null;
			mListenerProxy = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

}
