/*
 * Wraps a native mini datastore whose handle is created in the constructor. A single inner event
 * handler is given to native code, and it forwards each refresh or item event to every handler
 * registered on this instance. getRoot fetches the item tree and keeps only subnodes whose state
 * is 1, on the top two levels. The other operations forward to native code only while the handle
 * is nonzero.
 */
package com.ellaza.mapdal;

import java.util.ArrayList;

public class MiniDatastore {
	
	/**
	 * Error codes 0 to 5, as passed in the errorCode argument of onMiniDataItemInstallError.
	 */
	public class MiniDatastoreErrorCode {
		public static final int none = 0;
		
		public static final int missingFile = 1;
		
		public static final int validationError = 2;
		
		public static final int movingFileError = 3;
		
		public static final int dataItemNotFound = 4;
		
		public static final int dataUsingError = 5;
		}
	
    public interface MiniDatastoreEventHandler {
        public void onMiniDatastoreRefreshed();
 
        public void onMiniDatastoreRefreshCanceled();
	    
        public void onMiniDatastoreRefreshFailed();
        
        public void onMiniDataItemStateChanged(String path);
        
        public void onMiniDataItemInstallError(String path, int errorCode);
	};
	
    /**
     * Zero means native creation gave no object; every method then skips native calls and returns
     * its default.
     */
    private long mMiniDatastoreHandler = 0;
    
    /**
     * One instance per datastore, handed to native code at construction. Each callback loops over
     * the registered handlers in the order they were added.
     */
    private MiniDatastoreEventHandler mInnerMiniDatastoreEventHandler = new MiniDatastoreEventHandler() {
		public void onMiniDatastoreRefreshed() {
	        for(MiniDatastoreEventHandler eventHandler: mMiniDatastoreEventHandlers) {
	       		eventHandler.onMiniDatastoreRefreshed();
	        }
		}

		public void onMiniDatastoreRefreshCanceled() {
	        for(MiniDatastoreEventHandler eventHandler: mMiniDatastoreEventHandlers) {
	       		eventHandler.onMiniDatastoreRefreshCanceled();
	        }
		}
	    
	    public void onMiniDatastoreRefreshFailed() {
	        for(MiniDatastoreEventHandler eventHandler: mMiniDatastoreEventHandlers) {
	       		eventHandler.onMiniDatastoreRefreshFailed();
	        }
	    }
        
	    public void onMiniDataItemStateChanged(String path) {
	        for(MiniDatastoreEventHandler eventHandler: mMiniDatastoreEventHandlers) {
	        	eventHandler.onMiniDataItemStateChanged(path);
	        }
	    }
        
	    public void onMiniDataItemInstallError(String path, int errorCode) {
	        for(MiniDatastoreEventHandler eventHandler: mMiniDatastoreEventHandlers) {
	       		eventHandler.onMiniDataItemInstallError(path, errorCode);
	        }
	    }
    };
    
    /**
     * The inner handler reads this list only when a callback arrives, so its position after the
     * handler field does not matter. Duplicates are allowed.
     */
    private ArrayList<MiniDatastoreEventHandler> mMiniDatastoreEventHandlers = new ArrayList<MiniDatastoreEventHandler>();
    
    /**
     * Field initializers run before this body, so the inner handler and its list exist before
     * nativeCreate receives the handler.
     */
    public MiniDatastore(String key, String databasePath, byte[] serviceServerUrl, byte[] mapResServerUrl) {
    	super();
    	
    	mMiniDatastoreHandler = nativeCreate(mInnerMiniDatastoreEventHandler,
    			key, databasePath, serviceServerUrl, mapResServerUrl);
    }
    
	/**
	 * Uses a two-pass filter: count the subnodes with state 1, then copy them into an array of
	 * exactly that size. Example: states [1, 0, 1] give count 2 and a new array [first, third].
	 * Levels below the second are returned unfiltered.
	 */
	public DatastoreItem getRoot() {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			DatastoreItem root;
		
			root = nativeGetRoot(cppHandler);
			
			// keep only the subnodes whose state is 1, on the first two levels
			{
				int count;
				
				DatastoreItem[] items = root.getSubnodes();
				
				count = 0;
				for(DatastoreItem item: items) {
					if (item.state == 1) {
						count++;
					}
				}
				
				DatastoreItem[] newItems = new DatastoreItem[count];
				
				int index = 0;
				
				for(DatastoreItem item: items) {
					if (item.state == 1) {
						newItems[index] = item;
						index++;
					}
				}
				
				root.setSubnodes(newItems);
			}
			
			// The top level was already filtered, so the state test always holds here. Only items
			// that report subnodes get their children filtered.
			for(DatastoreItem item: root.getSubnodes()) {
				if (item.state == 1 && item.hasSubnodes) {
					int count;
					
					DatastoreItem[] items = item.getSubnodes();
					
					count = 0;
					for(DatastoreItem i: items) {
						if (i.state == 1) {
							count++;
						}
					}
					
					DatastoreItem[] newItems = new DatastoreItem[count];
					
					int index = 0;
					
					for(DatastoreItem i: items) {
						if (i.state == 1) {
							newItems[index] = i;
							index++;
						}
					}
					
					item.setSubnodes(newItems);
				}
			}

			return root;
		} else {
			return null;
		}
	}
	
	public void refresh() {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeSetNeedRefresh(cppHandler);
		}
	}
	
	public void cancelRefresh() {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeCancelRefresh(cppHandler);
		}
	}

	/**
	 * Returns an empty array rather than null when there is no native object.
	 */
	public String[] getFilePath(String path) {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			return nativeGetFilePaths(cppHandler, path);
		} else {
			return new String[0];
		}
	}
	
	public void installFile(String filePath) {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeInstallItem(cppHandler, filePath);
		}
	}
	
	public void installItems(String[] pathes) {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeInstllItems(cppHandler, pathes);
		}		
	}
	public void deleteItem(String path) {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeDeleteItem(cppHandler, path);
		}		
	}
	
	public void deleteItems(String[] path) {
		long cppHandler = mMiniDatastoreHandler;
		if (cppHandler != 0) {
			nativeDeleteItems(cppHandler, path);
		}		
	}
	
	public void addMiniDatastoreEventHandler(MiniDatastoreEventHandler miniDatastoreEventHandler) {
		mMiniDatastoreEventHandlers.add(miniDatastoreEventHandler);
	}
	
	/**
	 * Uses ArrayList.remove, which drops only the first entry equal to the argument.
	 */
	public void removeMiniDatastoreEventHandler(MiniDatastoreEventHandler miniDatastoreEventHandler) {
		mMiniDatastoreEventHandlers.remove(miniDatastoreEventHandler);
	}

	
	private static native long nativeCreate(MiniDatastoreEventHandler miniDatastoreEventHandler,
			String key, String databasePath, byte[] serviceServerUrl, byte[] mapResServerUrl);

	private static native DatastoreItem nativeGetRoot(long handle);

	private static native void nativeSetNeedRefresh(long handle);
	
	private static native void nativeCancelRefresh(long handle);
	
	private static native String[] nativeGetFilePaths(long handle, String path);

	private static native void nativeInstallItem(long handle, String filePath);
	private static native void nativeInstllItems(long handle, String[] pathes);
	
	private static native void nativeDeleteItem(long handle, String path);
	private static native void nativeDeleteItems(long handle, String[] path);
	
}
