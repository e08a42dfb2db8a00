/*
 * Wraps one native map renderer, identified by the long handle mMapRenderer, which the constructor
 * obtains from nativeCreate and clearAll releases with nativeDestroy. Most public methods forward
 * to a static native function while holding NativeEnv.SyncObject, passing that handle first, so
 * calls from different threads into native map code are serialized. Native events come back
 * through an anonymous InternalListener that turns raw handles and int coordinates into
 * Annotation, Overlay, Point or NdsPoint objects and passes each event to every registered
 * Listener in list order. Two ConcurrentHashMaps keyed by native handle keep the Java wrappers of
 * added annotations and overlays, so callbacks and hit tests can turn a handle back into its
 * object. NativeEnv must be initialized before construction, and after clearAll the handle is 0.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapRenderer {

	private static final String TAG = "[MapRenderer]";
	/**
	 * Native renderer handle from nativeCreate. It starts at 0, is set once in the constructor and
	 * is reset to 0 by clearAll, which relies on the 0 value to skip a second destroy.
	 * copyMapState, moveAnnotations and moveOverlays read this field from another renderer
	 * directly.
	 */
	private long mMapRenderer = 0;

	/**
	 * Maps a native overlay handle to its Java wrapper. addOverlay and insertOverlayAtIndex fill
	 * it, the remove and detach methods empty it, and the overlay callbacks and hitTestOverlay
	 * read it. A handle that is not a key gives null, so hitTestOverlay returns null and the
	 * callbacks notify nobody. No entry is ever stored under key 0, because the add methods reject
	 * handle 0.
	 */
	private ConcurrentHashMap<Long, Overlay> mInternalOverlays = null;
	
	/**
	 * Maps a native annotation handle to its Java wrapper, used the same way as mInternalOverlays:
	 * filled by addAnnotation, read by the annotation callbacks and hitTestAnnotations. An unknown
	 * handle is silently ignored by the callbacks.
	 */
	private ConcurrentHashMap<Long, Annotation> mInternalAnnotations = null;

	/**
	 * Held in a field as well as given to nativeCreate, so the object the native renderer calls
	 * back into stays referenced by this renderer.
	 */
	private InternalListener mInternalListener = null;

	/**
	 * Plain ArrayList walked by a for-each loop in every callback. The constructor adds the
	 * default listener before any other, so it is notified first, and later listeners are notified
	 * in the order they were added. Duplicates are kept, so a listener added twice hears each
	 * event twice.
	 */
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	/**
	 * Read only by draw: when true, draw uses one of the two mask paths instead of nativeDraw.
	 */
	private boolean mEnableMaskDraw = false;
	/**
	 * When mask drawing is on, a non-null drawer takes precedence over mMaskColor.
	 */
	private MaskDrawer mMaskDrawer = null;
	/**
	 * Passed to nativeMaskDrawWithColor only when mask drawing is on and no MaskDrawer has been
	 * set.
	 */
	private int mMaskColor = Integer.MIN_VALUE;
	
	/**
	 * Holds the array last passed to setRouteExplorerLayer, so those RouteOverlay objects stay
	 * reachable from this renderer; it is replaced, not merged, on each call.
	 */
	private RouteOverlay[] mExplorerRouteOverlays;

	/**
	 * Created at the end of the constructor, after the native handle exists; the animation methods
	 * delegate to it.
	 */
	private MapAnimator mMapAnimator = null;
	/*
	 * Render Mode
	 */
	public static class RenderMode {
		public static final int map = 0;

		public static final int navi = 1;
	}

	/*
	 * Url Type
	 */
	public class UrlType {
		/**
		 * Plain int codes numbered 0 to 7 in declaration order; nothing in this class checks that
		 * a passed int is one of them.
		 */
		public static final int basicMap = 0;
		public static final int tmcRoadShape = 1;
		public static final int model3d = 2;
		public static final int panorama = 3;
		public static final int tmcTraffic = 4;
		public static final int tmcProvinceList = 5;
		public static final int satellite = 6;
		public static final int userRaster = 7;
	}

	/*
	 * Animation
	 */
	public class Animation {
		public static final int linear = 0;

		public static final int flyOver = 1;

	}

	/*
	 * Map Layer
	 */
	public static class MapLayerType {
		/**
		 * Codes 0 to 5 in declaration order, one per layer kind; they are distinct values, not bit
		 * flags.
		 */
		public final static int BASIC = 0;
		public final static int TMC = 1;
		public final static int SATELLITE = 2;
		public final static int SATELLITE_BING = 3;
		public final static int USER_RASTER = 4;
		public final static int MCM = 5;
		

	}

	/*
	 * Camera Setting
	 */
	public class CameraSetting {
		/**
		 * Each value is a distinct power of two from 1 to 128, so several can be combined with |
		 * and tested with &. For example worldCenter | heading is 1 | 4 = 5, and 5 & scale is 0,
		 * so scale is not part of that mask.
		 */
		public static final int worldCenter = 1;
		public static final int scale = 2;
		public static final int heading = 4;
		public static final int elevation = 8;
		public static final int viewport = 16;
		public static final int viewShift = 32;
		public static final int DpiFactor = 64;
		public static final int zoomLevel = 128;

	}

	/*
	 * Text Size Level
	 */
	public class TextSizeLevel {
		/**
		 * Each level's value equals the number in its name, from 10 to 20 in steps of 2.
		 */
		public static final int text10 = 10;
		public static final int text12 = 12;
		public static final int text14 = 14;
		public static final int text16 = 16;
		public static final int text18 = 18;
		public static final int text20 = 20;
	}

	/*
	 * POI Type
	 */
	public class PoiType {
		/**
		 * Bit mask codes: none has no bits set, and all is 0xffffffff, which as a Java int is -1
		 * and sets every bit, including bits that no named type uses.
		 */
		public static final int none = 0x00000000, all = 0xffffffff;
		/**
		 * Each named type is a single bit, so types combine with |; for example hotel | toilet is
		 * 0x100 | 0x400 = 0x500. No constant uses bit 0x4000, and others, at 0x100000, is the
		 * highest bit named.
		 */
		public static final int railwayStation = 0x00000001, airport = 0x00000002, dock = 0x00000004, subwayStation = 0x00000008;
		public static final int community = 0x00000010, school = 0x00000020, hospital = 0x00000040, park = 0x00000080;
		public static final int hotel = 0x00000100, seeingSite = 0x00000200;
		public static final int toilet = 0x00000400;
		public static final int gasStation = 0x00000800;
		public static final int parkingLot = 0x00001000;
		public static final int trafficLight = 0x00002000;
		public static final int bank = 0x00008000;
		public static final int McDonald = 0x00020000;
		public static final int KFC = 0x00040000;
		public static final int chinaPost = 0x00010000;
		public static final int subwayExit = 0x00080000;
		public static final int others = 0x00100000;
	}

	/*
	 * Focused Object
	 */
	public static class FocusedObjType {
		/**
		 * Ordinal codes, not flags: exactly one object kind is meant per value, with 0 meaning no
		 * focused object.
		 */
		public static final int none = 0;
		public static final int annoatation = 1;
		public static final int overLay = 2;
		public static final int poi = 3;
	}

	/*
	 * Image Source
	 */
	public class SatellitePicProvider {
		/**
		 * Numbered from 1; no provider uses 0.
		 */
		public static final int Default = 1;
		public static final int Bing = 2;
	}

	public static class SatelliteImageSource {
		/**
		 * Sources are numbered 0 to 5 and max is 6, the count of the sources above it, so it can
		 * bound a loop or check such as value < max.
		 */
		public static final int bing = 0;
		public static final int google = 1;
		public static final int googleTerrain = 2;
		public static final int greatWallMotor = 3;
		public static final int xinjiang = 4;
		public static final int navinfo = 5;
		public static final int max = 6;
	}

	/*
	 * TrafficEventSource
	 */
	public static class TrafficEventSource {
		/**
		 * Numbered from 1 to 6 with no 0 value; other is the last code.
		 */
		public static final int trafficAdministrativeDepartment = 1;
		public static final int trafficPolicePlatform = 2;
		public static final int bigDataMiningPlatform = 3;
		public static final int trafficRadio = 4;
		public static final int fieldDataAcquisition = 5;
		public static final int other = 6;
	}
	
	/*
	 * levelcase
	 */
	public static class LevelCase {
		/**
		 * Ordinal codes 0 to 4 in declaration order, ending with highest.
		 */
		public final static int maxIndoor = 0;
		public final static int maxMap = 1;
		public final static int maxCountryMap = 2;
		public final static int maxWorldMap = 3;
		public final static int highest = 4;
	}
	
	public static class MapHeadingType{
		/**
		 * Ordinal codes 0 to 3, with 0 meaning no heading type.
		 */
		public static final int none = 0;
		public static final int north = 1;
		public static final int carHeading2D = 2;
		public static final int carHeading3D = 3;
	}
	public class TouchUpType{
		/**
		 * Ordinal codes; 0 covers every touch-up that is neither a single nor a double click.
		 */
		public static final int others = 0;
		public static final int singleClicked = 1;
		public static final int doubleClicked = 2;
	}
	
	/*
	 * User Raster
	 */
	public static class URasterState {
		/**
		 * Ordinal codes 0 to 3, with 0 meaning no state.
		 */
		public final static int none = 0;
		public final static int onlyOtherZoom = 1;
		public final static int bothSame = 2;
		public final static int bothDifferent = 3;
	}

	/**
	 * Pairs a URasterState code with the list of areas it applies to. Its constructor is private,
	 * so Java code outside MapRenderer cannot create one.
	 */
	public static class URasterData {
		public int state;
		public URasterArea[] areas;

		/**
		 * Stores the given array itself, not a copy, so later changes to that array show through
		 * areas.
		 */
		private URasterData(int state, URasterArea[] areas) {
			this.state = state;
			this.areas = areas;
		}
	}

	/**
	 * One user raster area: its bounds, zoom and floor ranges, floor count, name and floor names.
	 * The constructor is private, so Java code outside MapRenderer cannot create one.
	 */
	public static class URasterArea {
		public Rect bounds;
		public Vector2D zoomLevelRange;
		public Vector2D floorRange;
		public int floorCount;
		public String areaName;
		public String[] floorNames;

		/**
		 * Takes every value as a plain int or String and builds the Rect and the two Vector2D
		 * ranges itself, so the caller needs no Android or Vector2D objects.
		 */
		private URasterArea(int left, int top, int right, int bottom,
				int minZoomLevel, int maxZoomLevel, int minFloor, int maxFloor,
				int floorCount, String areaName, String floorNamesText) {
			// Rect keeps the four values as given, so bounds is not sorted when right is less than
			// left.
			bounds = new Rect(left, top, right, bottom);
			// The range is stored as (minimum, maximum), with the minimum first.
			zoomLevelRange = new Vector2D(minZoomLevel, maxZoomLevel);
			floorRange = new Vector2D(minFloor, maxFloor);
			this.floorCount = floorCount;
			this.areaName = areaName;
			// Floor names arrive as one ';'-separated string
			floorNames = floorNamesText.split(";");
		}

		/**
		 * Lists bounds, both ranges, floorCount and areaName; floorNames are not included.
		 */
		@Override
		public String toString() {
			return "URasterArea [bounds=" + bounds + ", zoomLevelRange="
					+ zoomLevelRange + ", floorRange=" + floorRange
					+ ", floorCount=" + floorCount + ", areaName=" + areaName
					+ "]";
		}

		/**
		 * Uses the same three fields that equals compares, areaName, bounds and floorCount, so
		 * equal areas always hash alike. zoomLevelRange, floorRange and floorNames play no part,
		 * so areas differing only in those are equal and share a hash.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((areaName == null) ? 0 : areaName.hashCode());
			result = prime * result + ((bounds == null) ? 0 : bounds.hashCode());
			result = prime * result + floorCount;
			return result;
		}

		/**
		 * Compares by exact runtime class, so an instance never equals an object of a subclass. A
		 * null areaName or bounds matches only a null in the other object.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			URasterArea other = (URasterArea) obj;
			if (areaName == null) {
				if (other.areaName != null)
					return false;
			} else if (!areaName.equals(other.areaName))
				return false;
			if (bounds == null) {
				if (other.bounds != null)
					return false;
			} else if (!bounds.equals(other.bounds))
				return false;
			return floorCount == other.floorCount;
		}
	}

	/**
	 * The list accepts any value, including duplicates, and new listeners are notified after those
	 * already in the list.
	 */
	public void addListener(Listener listener) {
		mListeners.add(listener);
	}

	/**
	 * ArrayList.remove drops only the first equal entry, so a listener added twice stays
	 * registered once; the default listener from the constructor can be removed like any other.
	 */
	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Public callbacks that receive events already translated by InternalListener: Annotation and
	 * Overlay objects instead of handles, and Point or NdsPoint objects instead of x and y ints.
	 */
	public static interface Listener {
		void onNeedsDisplay();

		void onMrWillBeginNewFrame();
		
		/**
		 * The int is passed on unchanged from the native callback.
		 */
		void onAnnotationClicked(Annotation annotation, int istouchEvent);

		void onAnnotationSelected(Annotation annotation);

		void onAnnotationDeselected(Annotation annotation);

		void onOverlaySelected(Overlay overlay, Point worldPoint);

		void onOverlayDeselected(Overlay overlay);

		void onOverlaySelectedNds(Overlay overlay, NdsPoint ndsPoint);

		void onPoiSelected(String poiName, Point worldPoint);

		void onPoiDeselected(String poiName, Point worldPoint);

		void onPoiSelectedNds(String poiName, NdsPoint ndsPoint);

		void onPoiDeselectedNds(String poiName, NdsPoint ndsPoint);

		/**
		 * Receives a MapPoiDetail built by InternalListener from the POI name and coordinates.
		 */
		void onPoiClicked(MapPoiDetail poi);

		void onCameraChanged(int type);
		
		void onCameraAnimationEnded();

		void onTileLoadingFinished();

		void onGridTypesLoaded(int[] gridTypes);

		void onGridTypesReadyForDraw(int[] gridTypes);

		void onOnlineDataVersionChecked(boolean hasNewVersion);

		void onUserRasterDataUpdated(int flag);
		
		void onTrafficEventIconClicked(int iconId,TrafficEventInfo eventInfo);
		
		void onGestureAnimationEvent(boolean isBegin);
		
		void onRouteExplorerLayerClicked(int index);
	}

	/**
	 * The interface the native renderer calls back through; events carry native handles and raw
	 * int coordinates, which the anonymous implementation in the constructor converts before
	 * calling each Listener.
	 */
	private interface InternalListener {
		void onNeedsDisplay();

		void onMrWillBeginNewFrame();
		
		void onAnnotationClicked(long shandle , int istouchEvent);

		void onAnnotationSelected(long shandle);

		void onAnnotationDeselected(long shandle);

		void onOverlaySelected(long shandle, int x, int y);

		void onOverlayDeselected(long shandle);

		void onOverlaySelectedNds(long shandle, int x, int y);

		void onPoiSelected(String poiName, int x, int y);

		void onPoiDeselected(String poiName, int x, int y);

		void onPoiSelectedNds(String poiName, int x, int y);

		void onPoiDeselectedNds(String poiName, int x, int y);

		/**
		 * Still implemented: the constructor's InternalListener forwards it to
		 * Listener.onPoiClicked.
		 */
		@Deprecated
		void onPoiClicked(String poiName, int x, int y);

		void onCameraChanged(int type);

		void onCameraAnimationEnded();

		void onTileLoadingFinished();

		void onGridTypesLoaded(int[] gridTypes);

		void onGridTypesReadyForDraw(int[] gridTypes);
		
		void onOnlineDataVersionChecked(boolean hasNewVersion);
		
		void onUserRasterDataUpdated(int flag);
		
		void onTrafficEventIconClicked(int iconId,TrafficEventInfo eventInfo);

		void onGestureAnimationEvent(boolean isBegin);
	}

	/*
	 * Throws InitializationException When NativeEnv Is Not Initialized
	 */
	public MapRenderer(Listener defaultListener) throws InitializationException {
		// Same as the two-argument constructor with canDrawPois set to false.
		this(defaultListener, false);
	}

	/*
	 * Constructor
	 */
	public MapRenderer(Listener defaultListener, boolean canDrawPois)
			throws InitializationException {
		// Checked first, so no maps, listener or native renderer are created when NativeEnv is not
		// ready.
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, "
							+ "so that MapRenderer cann't be initialized!");
		}

		// Initialize the map of internal overlay objects.
		mInternalOverlays = new ConcurrentHashMap<Long, Overlay>(4);
		
		// Created before nativeCreate, like the overlay map, so both lookups are in place once the
		// native renderer has the listener.
		mInternalAnnotations = new ConcurrentHashMap<Long, Annotation>(4);

		// Added before any other listener can be, which makes it the first one notified for every
		// event.
		mListeners.add(defaultListener);

		// The anonymous class reads mListeners and both maps when each event arrives, not when it
		// is created, so listeners added and objects registered later are seen by later events.
		mInternalListener = new InternalListener() {

			@Override
			public void onNeedsDisplay() {
				for (Listener l : mListeners) {
					l.onNeedsDisplay();
				}
			}

			@Override
			public void onAnnotationClicked(long shandle, int istouchEvent) {
				// The annotation is found by its native handle; a handle that was never added
				// through this renderer, or that was removed or detached, finds nothing and the
				// event is dropped.
				Annotation annotation = mInternalAnnotations.get(shandle);
				if (annotation != null) {
					for (Listener l : mListeners) {
						l.onAnnotationClicked(annotation,istouchEvent);
					}
				}
			}

			@Override
			public void onAnnotationSelected(long shandle) {
				Annotation annotation = mInternalAnnotations.get(shandle);
				if (annotation != null) {
					for (Listener l : mListeners) {
						l.onAnnotationSelected(annotation);
					}
				}
			}

			@Override
			public void onAnnotationDeselected(long shandle) {
				Annotation annotation = mInternalAnnotations.get(shandle);
				if (annotation != null) {
					for (Listener l : mListeners) {
						l.onAnnotationDeselected(annotation);
					}
				}
			}

			@Override
			public void onOverlaySelected(long shandle, int x, int y) {
				// A handle missing from mInternalOverlays drops the event without notifying
				// anyone.
				Overlay overlay = mInternalOverlays.get(shandle);
				if (overlay != null) {
					for (Listener l : mListeners) {
						// A new Point is built for each listener, so one listener changing its
						// Point does not affect what the next listener receives.
						l.onOverlaySelected(overlay, new Point(x, y));
					}
				}
			}

			@Override
			public void onOverlayDeselected(long shandle) {
				Overlay overlay = mInternalOverlays.get(shandle);
				if (overlay != null) {
					for (Listener l : mListeners) {
						l.onOverlayDeselected(overlay);
					}
				}
			}

			@Override
			public void onOverlaySelectedNds(long shandle, int x, int y) {
				Overlay overlay = mInternalOverlays.get(shandle);
				if (overlay != null) {
					for (Listener l : mListeners) {
						// Same lookup as onOverlaySelected, but the coordinates are wrapped as an
						// NdsPoint instead of a Point.
						l.onOverlaySelectedNds(overlay, new NdsPoint(x, y));
					}
				}
			}

			// POI events need no map lookup: the name and coordinates are passed straight through,
			// wrapped in a new Point per listener.
			@Override
			public void onPoiSelected(String poiName, int x, int y) {
				for (Listener l : mListeners) {
					l.onPoiSelected(poiName, new Point(x, y));
				}
			}

			@Override
			public void onPoiDeselected(String poiName, int x, int y) {
				for (Listener l : mListeners) {
					l.onPoiDeselected(poiName, new Point(x, y));
				}
			}

			@Override
			public void onPoiSelectedNds(String poiName, int x, int y) {
				for (Listener l : mListeners) {
					l.onPoiSelectedNds(poiName, new NdsPoint(x, y));
				}
			}

			@Override
			public void onPoiDeselectedNds(String poiName, int x, int y) {
				for (Listener l : mListeners) {
					l.onPoiDeselectedNds(poiName, new NdsPoint(x, y));
				}
			}

			@Override
			public void onPoiClicked(String poiName, int x, int y) {
				for (Listener l : mListeners) {
					// A fresh MapPoiDetail is built for each listener from the name and the x, y
					// pair, which is passed twice.
					l.onPoiClicked(new MapPoiDetail(
							1, poiName, x, y, x, y));
				}
			}

			@Override
			public void onCameraChanged(int type) {
				for (Listener l : mListeners) {
					l.onCameraChanged(type);
				}
			}

			@Override
			public void onCameraAnimationEnded() {
				for (Listener l : mListeners) {
					l.onCameraAnimationEnded();
				}
			}

			@Override
			public void onTileLoadingFinished() {
				for (Listener l : mListeners) {
					l.onTileLoadingFinished();
				}
			}

			@Override
			public void onGridTypesLoaded(int[] gridTypes) {
				// The same array object goes to every listener, so a change one listener makes to
				// it is seen by the listeners after it.
				for (Listener l : mListeners) {
					l.onGridTypesLoaded(gridTypes);
				}
			}

			@Override
			public void onGridTypesReadyForDraw(int[] gridTypes) {
				for (Listener l : mListeners) {
					l.onGridTypesReadyForDraw(gridTypes);
				}
			}

			@Override
			public void onOnlineDataVersionChecked(boolean hasNewVersion) {
				for (Listener l : mListeners) {
					l.onOnlineDataVersionChecked(hasNewVersion);
				}
			}

			@Override
			public void onUserRasterDataUpdated(int flag) {
				for (Listener l : mListeners) {
					l.onUserRasterDataUpdated(flag);
				}
			}

			@Override
			public void onTrafficEventIconClicked(int iconId,
					TrafficEventInfo eventInfo) {
				for (Listener l : mListeners) {
					l.onTrafficEventIconClicked(iconId, eventInfo);
				}
			}

			@Override
			public void onMrWillBeginNewFrame() {
				for (Listener l : mListeners) {
					l.onMrWillBeginNewFrame();
				}
			}

			@Override
			public void onGestureAnimationEvent(boolean isBegin) {
				for(Listener l : mListeners){
					l.onGestureAnimationEvent(isBegin);
				}
				
			}
			
		};

		// The new native renderer receives mInternalListener, which is why the listener and both
		// maps are set up before this call.
		synchronized (NativeEnv.SyncObject) {
			mMapRenderer = nativeCreate(mInternalListener, canDrawPois);
		}
		// Built after mMapRenderer is assigned, so the animator is handed a renderer that already
		// has its native handle.
		mMapAnimator = new MapAnimator(this);
	}


	public void enableMaskDraw(boolean enable) {
		// Takes effect on the next draw call; no native call is made here.
		mEnableMaskDraw = enable;
	}

	public void setMaskDrawer(MaskDrawer drawer) {
		// Passing null makes draw fall back to mMaskColor while mask drawing is on.
		mMaskDrawer = drawer;
	}

	public void setMaskColor(int color) {
		mMaskColor = color;
	}

	/**
	 * Releases everything this renderer owns. The 0 check makes a second call, including the one
	 * from finalize, do nothing. Every overlay and annotation wrapper is invalidated and the maps
	 * emptied before the native renderer is destroyed, and the handle is then set to 0.
	 */
	public void clearAll() {
		if (0 != mMapRenderer) {
			// Only the invalidation and clearing here happen outside NativeEnv.SyncObject; the
			// destroy below takes the lock.
			for (Map.Entry<Long, Overlay> entry : mInternalOverlays.entrySet()) {
				entry.getValue().setInvalid();
			}
			mInternalOverlays.clear();

			for (Map.Entry<Long, Annotation> entry : mInternalAnnotations
					.entrySet()) {
				entry.getValue().setInvalid();
			}

			mInternalAnnotations.clear();

			synchronized (NativeEnv.SyncObject) {
				nativeDestroy(mMapRenderer);
			}

			// Setting the handle to 0 is what makes later clearAll calls skip the destroy; other
			// methods do not check it and pass 0 on to native code.
			mMapRenderer = 0;
		}
	}

	public void setDataUrlPrefix(int type, String url) {
		// setDataUrlPrefix is the only method here that calls NativeEnv.enforceMainThread, and it
		// does so before taking the lock.
		NativeEnv.enforceMainThread();
		synchronized (NativeEnv.SyncObject) {
			nativeSetDataUrlPrefix(mMapRenderer, type, url);
		}
	}

	public void enableSatelliteLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableSatelliteLayer(mMapRenderer, enable);
		}
	}

	public boolean isSatelliteLayerEnabled() {
		synchronized (NativeEnv.SyncObject) {
			return nativeIsSatelliteLayerEnabled(mMapRenderer);
		}
	}

	public void setSatelliteImageType(int value) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetSatelliteImageType(mMapRenderer, value);
		}
	}

	public void enableTrafficEventLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableTrafficEventLayer(mMapRenderer, enable);
		}
	}

	/**
	 * Switches one source on or off at a time; each source code is passed with its own flag.
	 */
	public void setTrafficEventLayerSource(int source, boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetTrafficEventLayerSource(mMapRenderer, source, enable);
		}
	}

	public boolean isTrafficEventLayerEnable() {
		synchronized (NativeEnv.SyncObject) {
			return nativeIsTrafficEventLayerEnable(mMapRenderer);
		}
	}

	/*
	 * Draw
	 */
	public void draw() {
		// Chooses one of three native paths inside one lock hold: mask drawing with a MaskDrawer
		// passes the drawer's handle and method, mask drawing without one passes mMaskColor, and
		// otherwise nativeDraw runs.
		synchronized (NativeEnv.SyncObject) {
			if (mEnableMaskDraw) {
				if (mMaskDrawer != null) {
					nativeMaskDraw(mMapRenderer, mMaskDrawer.getHandle(),
							mMaskDrawer.getMethod());
				} else {
					nativeMaskDrawWithColor(mMapRenderer, mMaskColor);
				}
			} else
			{
				nativeDraw(mMapRenderer);
			}
		}
	}

	/*
	 * Set Render Target
	 */
	public void setRenderTarget(Texture renderTarget) {
		// A null target is passed as a null Texture with handle 0; otherwise the Texture and its
		// handle go together.
		synchronized (NativeEnv.SyncObject) {
			if (renderTarget != null) {
				nativeSetRenderTarget(mMapRenderer, renderTarget,
						renderTarget.getHandle());
			} else {
				nativeSetRenderTarget(mMapRenderer, null, 0);
			}
		}
	}

	/*
	 * Switch To Background
	 */
	public void switchToBackground() {
		synchronized (NativeEnv.SyncObject) {
			nativeSwitchToBackground(mMapRenderer);
		}
	}

	/*
	 * Switch To Foreground
	 */
	public void switchToForeground() {
		synchronized (NativeEnv.SyncObject) {
			nativeSwitchToForeground(mMapRenderer);
		}
	}

	/*
	 * Load Map Style
	 */
	public boolean loadStyleSheet(String resFilePath) {

		// Returns the native result unchanged; the same holds for setStyleClass below.
		synchronized (NativeEnv.SyncObject) {
			return nativeLoadStyleSheet(mMapRenderer, resFilePath);
		}
	}

	public boolean setStyleClass(String styleClass) {

		synchronized (NativeEnv.SyncObject) {
			return nativeSetStyleClass(mMapRenderer, styleClass);
		}
	}

	public String getStyleClass() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetStyleClass(mMapRenderer);
		}
	}

	/*
	 * Resize Viewport
	 */
	public void setViewport(Rect viewport) {
		// Same as the two-argument form with isChanged set to true. The Rect is passed as left,
		// top, right and bottom, not as a width and height.
		synchronized (NativeEnv.SyncObject) {
			nativeSetViewport(mMapRenderer, viewport.left, viewport.top,
					viewport.right, viewport.bottom, true);
		}
	}

	public void setViewport(Rect viewport, boolean isChanged) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetViewport(mMapRenderer, viewport.left, viewport.top,
					viewport.right, viewport.bottom, isChanged);
		}
	}
	
	/**
	 * Sends the same four edges as setViewport but calls a separate native function that takes no
	 * isChanged flag.
	 */
	public void setViewportPurely(Rect viewport) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetViewportPurely(mMapRenderer, viewport.left, viewport.top,
					viewport.right, viewport.bottom);
		}
	}

	public Rect getViewport() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetViewport(mMapRenderer);
		}
	}

	/*
	 * Pan
	 */
	public void pan(Point dx) {

		// The Point's int x and y are widened to the float parameters of nativePan.
		synchronized (NativeEnv.SyncObject) {
			nativePan(mMapRenderer, dx.x, dx.y);
		}
	}

	public void panTo(Point world) {

		synchronized (NativeEnv.SyncObject) {
			nativePanTo(mMapRenderer, world.x, world.y);
		}
	}

	/*
	 * Dpi Factor
	 */
	public void setDpiFactor(float factor) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetDpiFactor(mMapRenderer, factor);
		}
	}

	public float getDpiFactor() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetDpiFactor(mMapRenderer);
		}
	}

	/*
	 * Set Center
	 */
	public void setWorldCenter(Point center) {

		// The false flag tells nativeSetCenter the point is in world coordinates;
		// setWorldCenterNds passes true for Nds coordinates through the same native function.
		synchronized (NativeEnv.SyncObject) {
			nativeSetCenter(mMapRenderer, center.x, center.y, false);
		}
	}

	public Point getWorldCenter() {

		synchronized (NativeEnv.SyncObject) {
			// nativeGetCenter returns Object, and the flag picks the type: false here gives a
			// Point, true in getWorldCenterNds gives an NdsPoint, so each getter's cast matches
			// its flag.
			return (Point) nativeGetCenter(mMapRenderer, false);
		}
	}

	public void setWorldCenterNds(NdsPoint nds) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetCenter(mMapRenderer, nds.x, nds.y, true);
		}
	}

	public void setWorldCenterNdsAndHeadingNotSync(NdsPoint nds ,float heading) {

		// Deliberately not synchronized on NativeEnv.SyncObject
		nativeSetCenter(mMapRenderer, nds.x, nds.y, true);
		
		// The heading is applied by a second native call after the centre, as in setHeading.
		nativeSetHeading(mMapRenderer, heading);
	}
	public NdsPoint getWorldCenterNds() {

		synchronized (NativeEnv.SyncObject) {
			return (NdsPoint) nativeGetCenter(mMapRenderer, true);
		}
	}

	/*
	 * BBox
	 */
	public void setBoundArea(final Rect bbox) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetBoundArea(mMapRenderer, bbox.left, bbox.top, bbox.right,
					bbox.bottom);
		}
	}

	public Rect getBoundArea() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetBoundArea(mMapRenderer);
		}
	}

	/*
	 * Scale
	 */
	public void setScale(float scale) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetScale(mMapRenderer, scale);
		}
	}

	public float getScale() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetScale(mMapRenderer);
		}
	}

	/*
	 * Zoom Level
	 */
	public float getZoomLevel() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetZoomLevel(mMapRenderer);
		}
	}

	public void setZoomLevel(float zoomlevel) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetZoomLevel(mMapRenderer, zoomlevel);
		}
	}

	public void zoomIn(float factor) {

		synchronized (NativeEnv.SyncObject) {
			nativeZoomIn(mMapRenderer, factor);
		}
	}

	public void zoomOut(float factor) {

		synchronized (NativeEnv.SyncObject) {
			nativeZoomOut(mMapRenderer, factor);
		}
	}

	/**
	 * Static and handle-free, yet it still takes NativeEnv.SyncObject like the renderer methods;
	 * zoomLevel2Scale and scale2ZoomLevel do the same.
	 */
	public static float getZoomLevelOf(int indexOfLevel) {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetZoomLevelOf(indexOfLevel);
		}
	}

	public static float zoomLevel2Scale(float zoomlevel) {

		synchronized (NativeEnv.SyncObject) {
			return nativeZoomLevel2Scale(zoomlevel);
		}
	}

	public static float scale2ZoomLevel(float scale) {

		synchronized (NativeEnv.SyncObject) {
			return nativeScale2ZoomLevel(scale);
		}
	}

	public void setZoomLevelRange(Vector2DF zoomLevels) {
		synchronized (NativeEnv.SyncObject) {
			// getX is passed as the minimum zoom level and getY as the maximum, so the vector must
			// hold (min, max) in that order.
			nativeSetZoomLevelRange(mMapRenderer, zoomLevels.getX(), zoomLevels.getY());
		}
	}
	
	public void setIsCanDrawPois(boolean isCanDraw){
		synchronized (NativeEnv.SyncObject) {
			nativeSetIsCanDrawPois(mMapRenderer, isCanDraw);
		}
	}

	public Vector2DF getZoomLevelRange() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetZoomLevelRange(mMapRenderer);
		}
	}

	/**
	 * The zoom level and the point travel in one native call, so both are applied under a single
	 * lock hold.
	 */
	public void setZoomLevelAtPoint(float zoomLevel, Point pt) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetZoomLevelAtPoint(mMapRenderer, zoomLevel, pt.x, pt.y);
		}
	}

	/*
	 * Camera Elevation
	 */
	public float getElevation() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetElevation(mMapRenderer);
		}
	}

	public void setElevation(float elevation) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetElevation(mMapRenderer, elevation);
		}
	}

	/*
	 * Camera Heading
	 */
	public float getHeading() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetHeading(mMapRenderer);
		}
	}

	public void setHeading(float heading) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetHeading(mMapRenderer, heading);
		}
	}

	/*
	 * Reference Method
	 */
	public float zoomLevel2MinElevation(float zoomLevel) {

		synchronized (NativeEnv.SyncObject) {
			return nativeZoomLevel2MinElevation(mMapRenderer, zoomLevel);
		}
	}

	public void fitWorldArea(Rect worldBox) {

		synchronized (NativeEnv.SyncObject) {
			nativeFitWorldArea(mMapRenderer, worldBox.left, worldBox.top,
					worldBox.right, worldBox.bottom);
		}
	}

	/**
	 * Takes a plain Rect whose values are read as Nds coordinates because the last argument is
	 * true; fitWorldAreaToRect sends the same layout with false.
	 */
	public void fitWorldAreaToRectNds(Rect ndsWorldBox,
			Rect screenRectToContain) {

		synchronized (NativeEnv.SyncObject) {
			nativeFitWorldAreaToRect(mMapRenderer, ndsWorldBox.left,
					ndsWorldBox.top, ndsWorldBox.right, ndsWorldBox.bottom,
					screenRectToContain.left, screenRectToContain.top,
					screenRectToContain.right, screenRectToContain.bottom, true);
		}
	}

	public void fitWorldAreaToRect(Rect worldBox, Rect screenRectToContain) {

		synchronized (NativeEnv.SyncObject) {
			nativeFitWorldAreaToRect(mMapRenderer, worldBox.left, worldBox.top,
					worldBox.right, worldBox.bottom, screenRectToContain.left,
					screenRectToContain.top, screenRectToContain.right,
					screenRectToContain.bottom, false);
		}
	}

	/*
	 * View Shift
	 */
	public void setViewShift(float shift) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetViewShift(mMapRenderer, shift);
		}
	}

	public float getViewShift() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetViewShift(mMapRenderer);
		}
	}

	public void setViewShiftXY(float x, float y) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetViewShiftXY(mMapRenderer, x, y);
		}
	}

	public Vector2DF getViewShiftXY() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetViewShiftXY(mMapRenderer);
		}
	}

	/*
	 * World Rect
	 */
	public Rect getWorldRect() {

		synchronized (NativeEnv.SyncObject) {
			// The same native function serves both getters; false returns a Rect and true, in
			// getWorldRectNds, an NdsRect, matching each cast.
			return (Rect) nativeGetWorldRect(mMapRenderer, false);
		}
	}

	public NdsRect getWorldRectNds() {

		synchronized (NativeEnv.SyncObject) {
			return (NdsRect) nativeGetWorldRect(mMapRenderer, true);
		}
	}

	public MapState getMapState() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetMapState(mMapRenderer);
		}
	}

	public MapStateNds getMapStateNds() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetMapStateNds(mMapRenderer);
		}
	}

	/*
	 * Camera State
	 */
	public void setMapState(MapState mapState) {

		synchronized (NativeEnv.SyncObject) {
			// Unpacks the state into separate native arguments: centre x and y, heading, zoom
			// level, elevation, the viewport's four edges and the view shift, in that order.
			nativeSetMapState(mMapRenderer, mapState.worldCenter.x,
					mapState.worldCenter.y, mapState.heading,
					mapState.zoomLevel, mapState.elevation,
					mapState.viewport.left, mapState.viewport.top,
					mapState.viewport.right,
					mapState.viewport.bottom, mapState.viewShift);
		}
	}

	public void setMapStateNds(MapStateNds mapState) {

		synchronized (NativeEnv.SyncObject) {
			// Same unpacking as setMapState, sent to the Nds variant of the native setter.
			nativeSetMapStateNds(mMapRenderer, mapState.worldCenter.x,
					mapState.worldCenter.y, mapState.heading,
					mapState.zoomLevel, mapState.elevation,
					mapState.viewport.left, mapState.viewport.top,
					mapState.viewport.right,
					mapState.viewport.bottom, mapState.viewShift);
		}
	}

	public void copyMapState(MapRenderer renderer) {

		synchronized (NativeEnv.SyncObject) {
			// This renderer is the target and the argument is the source whose state is copied in.
			nativeCopyMapState(mMapRenderer, renderer.mMapRenderer);
		}
	}

	/*
	 * Animation
	 */

	public void beginAnimations() {
		mMapAnimator.beginAnimation();
	}

	public void commitAnimations(int durationMsecs, int type) {
		// Milliseconds become seconds by float division, so 500 gives 0.5 and 250 gives 0.25
		// instead of truncating to 0; the duration is set before the commit.
		mMapAnimator.setDuration(durationMsecs / 1000.0f);
		mMapAnimator.commitAnimation();
	}

	public void cancelAnimations() {
		mMapAnimator.stopAnimation();
	}

	public boolean isInAnimation() {
		return mMapAnimator.isInAnimation();
	}

	public MapAnimator getMapAnimator() {
		return mMapAnimator;
	}

	/*
	 * Highlighted Landmark
	 */
	public void setHighlightedLandmark(long handle) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetHighlightedLandmark(mMapRenderer, handle);
		}
	}

	/*
	 * Coordinate Trasform
	 */
	public Point screen2World(PointF screenPos) {

		synchronized (NativeEnv.SyncObject) {
			// The float screen position maps to an int world Point through the Object-returning
			// native function with the flag false; screen2WorldNds passes true and casts to
			// NdsPoint.
			return (Point) nativeScreen2World(mMapRenderer,
					screenPos.x, screenPos.y, false);
		}
	}

	public PointF world2screen(Point worldPos) {

		synchronized (NativeEnv.SyncObject) {
			return nativeWorld2screen(mMapRenderer,
					worldPos.x, worldPos.y, false);
		}
	}

	public PointF world2screenNds(NdsPoint worldPos) {

		synchronized (NativeEnv.SyncObject) {
			return nativeWorld2screen(mMapRenderer,
					worldPos.x, worldPos.y, true);
		}
	}

	public NdsPoint screen2WorldNds(PointF screenPos) {

		synchronized (NativeEnv.SyncObject) {
			return (NdsPoint) nativeScreen2World(mMapRenderer,
					screenPos.x, screenPos.y, true);
		}
	}

	/**
	 * The false flag reads the Point as world coordinates; isPointVisibleNds passes true for an
	 * NdsPoint.
	 */
	public boolean isPointVisible(Point worldPt) {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsPointVisible(mMapRenderer, worldPt.x, worldPt.y,
					false);
		}
	}

	public boolean isRectVisible(Rect worldBox) {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsRectVisible(mMapRenderer, worldBox.left,
					worldBox.top, worldBox.right,
					worldBox.bottom, false);
		}
	}

	public boolean isPointVisibleNds(NdsPoint ndsPt) {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsPointVisible(mMapRenderer, ndsPt.x, ndsPt.y, true);
		}
	}

	public boolean isRectVisibleNds(NdsRect ndsBox) {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsRectVisible(mMapRenderer, ndsBox.left, ndsBox.top,
					ndsBox.right, ndsBox.bottom, true);
		}
	}

	/**
	 * Converts a length, not a position; the Nds variants below pass true to the same native
	 * functions.
	 */
	public float unitWorld2Screen(float worldLength) {

		synchronized (NativeEnv.SyncObject) {
			return nativeUnitWorld2Screen(mMapRenderer, worldLength, false);
		}
	}

	public float unitScreen2World(float screenLength) {

		synchronized (NativeEnv.SyncObject) {
			return nativeUnitScreen2World(mMapRenderer, screenLength, false);
		}
	}

	public float unitWorld2ScreenNds(float worldLength) {

		synchronized (NativeEnv.SyncObject) {
			return nativeUnitWorld2Screen(mMapRenderer, worldLength, true);
		}
	}

	public float unitScreen2WorldNds(float screenLength) {

		synchronized (NativeEnv.SyncObject) {
			return nativeUnitScreen2World(mMapRenderer, screenLength, true);
		}
	}

	public int meter2Pixel(int meters) {
		synchronized (NativeEnv.SyncObject) {
			return nativeMeter2Pixel(mMapRenderer, meters);
		}
	}

	/*
	 * Map Scale
	 */
	public float getTraditionalMapScale() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetTraditionalMapScale(mMapRenderer);
		}
	}

	public float getTraditionalMapScaleOf(float zoomLevel) {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetTraditionalMapScaleOf(mMapRenderer, zoomLevel);
		}
	}

	/*
	 * Annotation
	 */
	public void addAnnotation(Annotation annotation) {
		// Does nothing if the annotation has handle 0 or its handle is already a key, so adding
		// the same annotation twice makes only one native add. Otherwise it is entered in the map
		// first, then marked with setCreated(false), then added natively under the lock.
		if (annotation.getAnnotation() != 0 && 
				mInternalAnnotations.get(annotation.getAnnotation()) == null) {
			mInternalAnnotations.put(annotation.getAnnotation(), annotation);
			annotation.setCreated(false);			
			synchronized (NativeEnv.SyncObject) {
				nativeAddAnnotation(mMapRenderer, annotation,
						annotation.getAnnotation());
			}
		}
	}

	/**
	 * setInvalid runs for any nonzero handle, even one this renderer never held, but the native
	 * removal runs only if the handle was a key in mInternalAnnotations.
	 */
	public void removeAnnotation(Annotation annotation) {
		long shandle = annotation.getAnnotation();
		if (shandle != 0) {
			Annotation any = mInternalAnnotations.remove(shandle);
			annotation.setInvalid();
			if (any != null) {
				synchronized (NativeEnv.SyncObject) {
					nativeRemoveAnnotation(mMapRenderer, annotation, shandle);
				}				
			}
		}
	}

	/**
	 * The whole loop runs under the lock: each wrapper is invalidated and removed natively with
	 * its key, then the map is emptied in one step.
	 */
	public void removeAllAnnotations() {
		synchronized (NativeEnv.SyncObject) {
			for (Map.Entry<Long, Annotation> entry : mInternalAnnotations
					.entrySet()) {
				Annotation annotation = entry.getValue();
				annotation.setInvalid();
				nativeRemoveAnnotation(mMapRenderer, annotation,
						entry.getKey());
			}
			mInternalAnnotations.clear();
		}
	}

	/**
	 * Unlike removeAnnotation, the wrapper is not invalidated: it leaves the map, the native
	 * detach runs only if it was a key, and setCreated(true) runs for any nonzero handle.
	 */
	public void detachAnnotation(final Annotation annotation) {
		long shandle = annotation.getAnnotation();
		if (shandle != 0) {
			Annotation anno = mInternalAnnotations.remove(shandle);
			if (anno != null) {
				synchronized (NativeEnv.SyncObject) {
					nativeDetachAnnotation(mMapRenderer, shandle);
				}							
			}
			annotation.setCreated(true);
		}
	}

	/**
	 * Only the native side moves; neither renderer's mInternalAnnotations map is changed here, and
	 * moveOverlays does the same with the overlay maps.
	 */
	public void moveAnnotations(MapRenderer source) {

		synchronized (NativeEnv.SyncObject) {
			nativeMoveAnnotations(mMapRenderer, source.mMapRenderer);
		}

	}
	
	public void moveOverlays(MapRenderer source) {

		synchronized (NativeEnv.SyncObject) {
			nativeMoveOverlays(mMapRenderer, source.mMapRenderer);
		}

	}

	public void selectAnnotation(final Annotation annotation) {

		synchronized (NativeEnv.SyncObject) {
			// The handle is passed without checking that this renderer holds the annotation.
			nativeSelectAnnotation(mMapRenderer, annotation.getAnnotation());
		}
	}

	/**
	 * Returns one slot per native hit, in native order. Handles missing from mInternalAnnotations
	 * give null slots: for example native hits [a, b] with only a registered give [annotationA,
	 * null]. The map lookup runs after the lock is released.
	 */
	public Annotation[] hitTestAnnotations(Point screenPos) {
		long[] shandles = null;
		synchronized (NativeEnv.SyncObject) {
			shandles = nativeHitTestAnnotations(mMapRenderer,
					screenPos.x, screenPos.y);
		}

		Annotation[] hitted = new Annotation[shandles.length];
		for (int i = 0; i < shandles.length; i++) {
			hitted[i] = mInternalAnnotations.get(shandles[i]);
		}
		return hitted;
	}

	/*
	 * Overlay
	 */
	public Overlay hitTestOverlay(Point screenPos) {
		// The handle from native code is mapped through mInternalOverlays outside the lock; a
		// handle that is not a key, including 0, returns null.
		long shandle = 0;
		synchronized (NativeEnv.SyncObject) {
			shandle = nativeHitTestOverlay(mMapRenderer,
					screenPos.x, screenPos.y);
		}

		return mInternalOverlays.get(shandle);
	}

	/**
	 * Same rules as addAnnotation: handle 0 or an already registered handle is ignored, otherwise
	 * the map entry and setCreated(false) come before the native add.
	 */
	public void addOverlay(Overlay overlay) {
		if (overlay.getOverlay() != 0 && 
				mInternalOverlays.get(overlay.getOverlay()) == null) {
			mInternalOverlays.put(overlay.getOverlay(), overlay);
			overlay.setCreated(false);
			synchronized (NativeEnv.SyncObject) {
				nativeAddOverlay(mMapRenderer, overlay, overlay.getOverlay());
			}						
		}
	}

	/**
	 * Same checks as addOverlay; the index is passed to native code without any range check here.
	 */
	public void insertOverlayAtIndex(final Overlay overlay, int index) {
		if (overlay.getOverlay() != 0 && 
				mInternalOverlays.get(overlay.getOverlay()) == null) {
			mInternalOverlays.put(overlay.getOverlay(), overlay);
			overlay.setCreated(false);
			synchronized (NativeEnv.SyncObject) {
				nativeInsertOverlayAtIndex(mMapRenderer, overlay,
						overlay.getOverlay(), index);
			}			
		}
	}

	/**
	 * setInvalid runs for any nonzero handle; the native removal runs only if the handle was a key
	 * in mInternalOverlays.
	 */
	public void removeOverlay(final Overlay overlay) {
		long shandle = overlay.getOverlay();
		if (shandle != 0) {
			Overlay any = mInternalOverlays.remove(shandle);
			overlay.setInvalid();
			if (any != null) {
				synchronized (NativeEnv.SyncObject) {
					nativeRemoveOverlay(mMapRenderer, overlay, shandle);	
				}				
			}
		}
	}

	/**
	 * Invalidates and natively removes each registered overlay under one lock hold, then empties
	 * the map.
	 */
	public void removeAllOverlays() {
		synchronized (NativeEnv.SyncObject) {
			for (Map.Entry<Long, Overlay> entry : mInternalOverlays.entrySet()) {
				Overlay overlay = entry.getValue();
				overlay.setInvalid();
				nativeRemoveOverlay(mMapRenderer, overlay, entry.getKey());
			}
			mInternalOverlays.clear();
		}
	}

	/**
	 * Unlike detachAnnotation, setCreated(true) runs only when the overlay was registered here; an
	 * unknown handle leaves the overlay untouched.
	 */
	public void detachOverlay(final Overlay overlay) {
		long shandle = overlay.getOverlay();
		if (shandle != 0) {
			Overlay anyo = mInternalOverlays.remove(shandle);
			if (anyo != null) {
				synchronized (NativeEnv.SyncObject) {
					nativeDetachOverlay(mMapRenderer, shandle);
				}							
				overlay.setCreated(true);
			}
		}
	}

	/**
	 * Reordering calls pass handles without checking mInternalOverlays, so they do not depend on
	 * the overlay being registered in this renderer.
	 */
	public void bringOverlayToTop(Overlay overlay) {

		synchronized (NativeEnv.SyncObject) {
			nativeBringOverlayToTop(mMapRenderer, overlay.getOverlay());
		}
	}

	public void sendOverlayToBack(Overlay overlay) {

		synchronized (NativeEnv.SyncObject) {
			nativeSendOverlayToBack(mMapRenderer, overlay.getOverlay());
		}
	}

	public void exchangeOverlayIndices(Overlay overlay1, Overlay overlay2) {

		synchronized (NativeEnv.SyncObject) {
			nativeExchangeOverlayIndices(mMapRenderer, overlay1.getOverlay(),
					overlay2.getOverlay());
		}
	}

	/*
	 * Reload
	 */
	public void reload() {

		synchronized (NativeEnv.SyncObject) {
			nativeReload(mMapRenderer);
		}
	}

	/*
	 * Disk Cache Control
	 */
	public void clearCache() {

		synchronized (NativeEnv.SyncObject) {
			nativeClearCache(mMapRenderer);
		}
	}

	public void compactCache() {

		synchronized (NativeEnv.SyncObject) {
			nativeCompactCache(mMapRenderer);
		}
	}

	/*
	 * Basic Map Layer
	 */
	public void enableBasicMap(boolean enable) {

		synchronized (NativeEnv.SyncObject) {
			nativeEnableBasicMap(mMapRenderer, enable);
		}
	}

	public boolean isBasicMapEnabled() {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsBasicMapEnabled(mMapRenderer);
		}
	}

	/*
	 * TMC
	 */
	public void enableTmc(boolean enable) {

		synchronized (NativeEnv.SyncObject) {
			nativeEnableTmc(mMapRenderer, enable);
		}
	}

	public boolean isTmcEnabled() {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsTmcEnabled(mMapRenderer);
		}
	}

	/*
	 * Set Language
	 */
	public void setLanguage(int language) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetLanguage(mMapRenderer, language);
		}
	}

	/*
	 * Get Language
	 */
	public int getLanguage() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetLanguage(mMapRenderer);
		}
	}

	/*
	 * Configure Setting
	 */
	public void setConfigInt(int property, int value) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetConfigInt(mMapRenderer, property, value);
		}
	}

	/**
	 * The three-argument form calls a different native function, nativeSetConfigInt2, which also
	 * receives the interval.
	 */
	public void setConfigInt(int property, int value, int inteval) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetConfigInt2(mMapRenderer, property, value, inteval);
		}
	}

	public void setConfigBoolean(int property, boolean value) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetConfigBoolean(mMapRenderer, property, value);
		}
	}

	public int getTmcRefreshInterval() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetTmcRefreshInterval(mMapRenderer);
		}
	}

	public void setTmcRefreshInterval(int interval) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetTmcRefreshInterval(mMapRenderer, interval);
		}
	}

	public void setDataPreference(int preference) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetDataPreference(mMapRenderer, preference);
		}
	}

	public int getDataPreference() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetDataPreference(mMapRenderer);
		}
	}

	/*
	 * Building
	 */
	public void enableBuilding(boolean enable) {

		synchronized (NativeEnv.SyncObject) {
			nativeEnableBuilding(mMapRenderer, enable);
		}
	}

	public boolean isBuildingEnabled() {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsBuildingEnabled(mMapRenderer);
		}
	}

	public void setHighestBuildingZoom(float highestBuildingZoom) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetHighestBuildingZoom(mMapRenderer, highestBuildingZoom);
		}
	}

	public float getHighestBuildingZoom() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetHighestBuildingZoom(mMapRenderer);
		}
	}

	/*
	 * FPS
	 */
	public FpsCounter getFpsCounter() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetFpsCounter(mMapRenderer);
		}
	}

	/*
	 * Sky Factor
	 */
	public void setSkyFactor(float factor) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetSkyFactor(mMapRenderer, factor);
		}
	}

	public float getSkyFactor() {

		synchronized (NativeEnv.SyncObject) {
			return nativeGetSkyFactor(mMapRenderer);
		}
	}

	public int getSkyBottomPosition() {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetSkyBottomPosition(mMapRenderer);
		}
	}

	/*
	 * Enable Background
	 */
	public void enableBackground(boolean enable) {

		synchronized (NativeEnv.SyncObject) {
			nativeEnableBackground(mMapRenderer, enable);
		}
	}

	public boolean isBackgroundEnabled() {

		synchronized (NativeEnv.SyncObject) {
			return nativeIsBackgroundEnabled(mMapRenderer);
		}
	}

	public void monitorDataReadiness() {

		synchronized (NativeEnv.SyncObject) {
			nativeMonitorDataReadiness(mMapRenderer);
		}
	}

	/*
	 * Transactions
	 */
	public interface DrawTransaction {
		public void doTransaction(MapRenderer render, Object object);
	}

	/**
	 * The transaction runs while this thread holds NativeEnv.SyncObject. Java monitors are
	 * reentrant, so renderer methods it calls take the same lock again without blocking, and no
	 * other locked call can run between them.
	 */
	public void commitDrawTransaction(DrawTransaction transaction, Object object) {
		synchronized (NativeEnv.SyncObject) {
			transaction.doTransaction(this, object);
		}
	}

	public void commitDrawTransaction(DrawTransaction transaction) {
		synchronized (NativeEnv.SyncObject) {
			// Same as the two-argument form with null as the object.
			transaction.doTransaction(this, null);
		}
	}

	/*
	 * Custom Icon
	 */
	public static int registerCustomIcon(Bitmap bitmap) {
		synchronized (NativeEnv.SyncObject) {
			// Static: icons are registered without a renderer handle, and the returned int is the
			// identifier that unregisterCustomIcon takes.
			return nativeRegisterCustomIconWithBuffer(bitmap);
		}
	}

	public static int registerCustomIcon(String path) {
		synchronized (NativeEnv.SyncObject) {
			return nativeRegisterCustomIconWithFile(path);
		}
	}

	public static void unregisterCustomIcon(int identifier) {
		synchronized (NativeEnv.SyncObject) {
			nativeUnregisterCustomIcon(identifier);
		}
	}

	/*
	 * OpenGL ES
	 */
	public static void glReadPixels(int x, int y, int width, int height,
			int format, int type) {
		// Unlike the other static helpers, this one calls native code without taking
		// NativeEnv.SyncObject.
		nativeGlReadPixels(x, y, width, height, format, type);
	}

	/*
	 * Miscellaneous
	 */
	public static void restoreStates() {

		synchronized (NativeEnv.SyncObject) {
			nativeRestoreStates();
		}
	}

	public static void resetBindings() {
		synchronized (NativeEnv.SyncObject) {
			nativeResetBindings();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs clearAll during garbage collection; the finally block makes super.finalize run even
		// if clearAll throws. After an explicit clearAll the handle is 0 and this call does
		// nothing more.
		try {
			clearAll();
		} finally {
			super.finalize();
		}
	}

	public float getAutomaticZoomLevelForMapRenderer(float zoomLevel) {
		synchronized (NativeEnv.SyncObject) {
			return nativeGetAutomaticZoomLevelForMapRenderer(mMapRenderer,
					zoomLevel);
		}
	}

	public MapPoiDetail hitTestPoi(Point screenPos) {

		synchronized (NativeEnv.SyncObject) {
			return nativeHitTestPoi(mMapRenderer, screenPos.x,
					screenPos.y);
		}

	}

	public long getMapRenderHandle() {
		// Returns the raw handle, which is 0 once clearAll has run.
		return mMapRenderer;
	}

	public void enableEnrouteSignLayer(boolean enable) {
		// Holds the lock while the four layer methods each take it again; reentrancy lets them
		// proceed, and all four are switched without another locked call in between.
		synchronized (NativeEnv.SyncObject) {
			enableEnrouteCameraLayer(enable);
			enableEnrouteCongestionLayer(enable);
			enableEnrouteTrafficEventLayer(enable);
			enableEnrouteTrafficLightLayer(enable);
		}
	}

	public void enableEnrouteTrafficLightLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableEnrouteTrafficLightLayer(mMapRenderer, enable);
		}
	}

	public void enableEnrouteCameraLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableEnrouteCameraLayer(mMapRenderer, enable);
		}
	}

	public void enableEnrouteCongestionLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableEnrouteCongestionLayer(mMapRenderer, enable);
		}
	}

	public void enableEnrouteTrafficEventLayer(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableEnrouteTrafficEventLayer(mMapRenderer, enable);
		}
	}
	
	public void setRouteExplorerLayer(RouteOverlay[] routeOverlays) {
		synchronized (NativeEnv.SyncObject) {
			// The array is kept in mExplorerRouteOverlays, then each overlay's mHandle is copied
			// into a long array in the same order; three overlays give three handles, index 0
			// first.
			mExplorerRouteOverlays = routeOverlays;
			
			int len = 0;
			// A null array is sent as an empty handle array of length 0, not as null.
			if (routeOverlays != null) {
				len = routeOverlays.length;
			}
			
			long[] nRouteOverlay = new long[len];
			for (int i = 0; i < len; i++) {
				nRouteOverlay[i] = routeOverlays[i].mHandle;
			}
			
			nativeSetRouteExplorerLayer(mMapRenderer, nRouteOverlay);
		}
	}
	
	public int hitTestRouteExplorerLayer(PointF screenPoint) {
		// The -1 start value is always replaced by the native result.
		int routeIndex = -1;
		synchronized (NativeEnv.SyncObject) {
			routeIndex = nativeHitTestRouteExplorerLayer(mMapRenderer, 
					screenPoint.x, screenPoint.y);
		}
		return routeIndex;
	}
	
	public void setFovy(float fovyDegree) {
		synchronized (NativeEnv.SyncObject) {
			nativeSetFovy(mMapRenderer, fovyDegree);
		}
	}

	public float getFovy() {
		
		synchronized (NativeEnv.SyncObject) {
			return nativeGetFovy(mMapRenderer);
		}
	}
	
	public void enableTdr(boolean needDraw) {
		
		synchronized (NativeEnv.SyncObject) {
			nativeEnableTdr(mMapRenderer, needDraw);
		}
	}
	
	public boolean isTdrEnabled() {
		synchronized (NativeEnv.SyncObject) {
			return nativeIsTdrEnabled(mMapRenderer);
		}
	}
	
	public void setAnnotationIconFolderPrefix(String locationName) {

		synchronized (NativeEnv.SyncObject) {
			nativeSetAnnotationIconFolderPrefix(mMapRenderer, locationName);
		}
	}
	

	public void setLayerDisplayArea(Rect rect) {
		synchronized (NativeEnv.SyncObject) {
			// Width and height treat the right and bottom edges as outside the area, as Rect does:
			// a Rect from left 0 to right 100 gives a width of 100. A Rect(0, 0, 100, 50) therefore
			// gives 100 by 50. Math.abs keeps the size positive when right is less than left, so a reversed
			// Rect yields a positive size with its origin still at rect.left and rect.top.
			nativeSetLayerDisplayArea(mMapRenderer, rect.left, rect.top, Math.abs(rect.right - rect.left), Math.abs(rect.bottom - rect.top));
		}
	}
	
	public void enableDebug(boolean needDraw) {
		synchronized (NativeEnv.SyncObject) {
			// The public name differs from the native one; the flag is passed to
			// nativeEnableDebugInfo unchanged.
			nativeEnableDebugInfo(mMapRenderer, needDraw);
		}
	}
	
	public void enableHadData(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			nativeEnableHadData(mMapRenderer, enable);
		}
	}

	/*
	 * Native Methods
	 */
	private static native void nativeAddAnnotation(long renderer, Annotation annotation, long annotationHandle);

	private static native void nativeAddOverlay(long renderer, Overlay overlay, long overlayHandle);

	private static native void nativeBringOverlayToTop(long renderer, long overlayHandle);

	private static native void nativeClearCache(long renderer);

	private static native void nativeCompactCache(long renderer);

	private static native void nativeCopyMapState(long renderer, long sourceRenderer);

	/**
	 * Returns the handle stored in mMapRenderer; the listener passed here is the object native
	 * events are delivered to.
	 */
	private static native long nativeCreate(InternalListener listener, boolean canDrawPois);

	private static native void nativeDestroy(long renderer);

	private static native void nativeDetachAnnotation(long renderer, long annotationHandle);

	private static native void nativeDetachOverlay(long renderer, long overlayHandle);

	private static native void nativeDraw(long renderer);

	private static native void nativeEnableBackground(long renderer, boolean enable);

	private static native void nativeEnableBasicMap(long renderer, boolean enable);

	private static native void nativeEnableBuilding(long renderer, boolean enable);

	private static native void nativeEnableDebugInfo(long renderer, boolean enable);

	private static native void nativeEnableEnrouteCameraLayer(long renderer, boolean enable);

	private static native void nativeEnableEnrouteCongestionLayer(long renderer, boolean enable);

	private static native void nativeEnableEnrouteTrafficEventLayer(long renderer, boolean enable);

	private static native void nativeEnableEnrouteTrafficLightLayer(long renderer, boolean enable);

	private static native void nativeEnableHadData(long renderer, boolean enable);

	private static native void nativeEnableSatelliteLayer(long renderer, boolean enable);

	private static native void nativeEnableTdr(long renderer, boolean enable);

	private static native void nativeEnableTmc(long renderer, boolean enable);

	private static native void nativeEnableTrafficEventLayer(long renderer, boolean enable);

	private static native void nativeExchangeOverlayIndices(long renderer, long overlayHandle1, long overlayHandle2);

	private static native void nativeFitWorldArea(long renderer, int left, int top, int right, int bottom);

	private static native void nativeFitWorldAreaToRect(long renderer, int left, int top, int right, int bottom,
			int screenLeft, int screenTop, int screenRight, int screenBottom, boolean nds);

	private static native float nativeGetAutomaticZoomLevelForMapRenderer(long renderer, float zoomLevel);

	private static native Rect nativeGetBoundArea(long renderer);

	/**
	 * Returns a Point or an NdsPoint depending on the nds flag, which is why the Java getters cast
	 * the result.
	 */
	private static native Object nativeGetCenter(long renderer, boolean nds);

	private static native int nativeGetDataPreference(long renderer);

	private static native float nativeGetDpiFactor(long renderer);

	private static native float nativeGetElevation(long renderer);

	private static native float nativeGetFovy(long renderer);

	private static native FpsCounter nativeGetFpsCounter(long renderer);

	private static native float nativeGetHeading(long renderer);

	private static native float nativeGetHighestBuildingZoom(long renderer);

	private static native int nativeGetLanguage(long renderer);

	private static native MapState nativeGetMapState(long renderer);

	private static native MapStateNds nativeGetMapStateNds(long renderer);

	private static native float nativeGetScale(long renderer);

	private static native int nativeGetSkyBottomPosition(long renderer);

	private static native float nativeGetSkyFactor(long renderer);

	private static native String nativeGetStyleClass(long renderer);

	private static native int nativeGetTmcRefreshInterval(long renderer);

	private static native float nativeGetTraditionalMapScale(long renderer);

	private static native float nativeGetTraditionalMapScaleOf(long renderer, float zoomLevel);

	private static native float nativeGetViewShift(long renderer);

	private static native Vector2DF nativeGetViewShiftXY(long renderer);

	private static native Rect nativeGetViewport(long renderer);

	/**
	 * Returns a Rect or an NdsRect depending on the nds flag.
	 */
	private static native Object nativeGetWorldRect(long renderer, boolean nds);

	private static native float nativeGetZoomLevel(long renderer);

	private static native float nativeGetZoomLevelOf(int indexOfLevel);

	private static native Vector2DF nativeGetZoomLevelRange(long renderer);

	private static native void nativeGlReadPixels(int x, int y, int width, int height, int format, int type);

	/**
	 * Returns native annotation handles, which hitTestAnnotations maps back to wrappers.
	 */
	private static native long[] nativeHitTestAnnotations(long renderer, int x, int y);

	private static native long nativeHitTestOverlay(long renderer, int x, int y);

	private static native MapPoiDetail nativeHitTestPoi(long renderer, int x, int y);

	private static native int nativeHitTestRouteExplorerLayer(long renderer, float x, float y);

	private static native void nativeInsertOverlayAtIndex(long renderer, Overlay overlay, long overlayHandle, int index);

	private static native boolean nativeIsBackgroundEnabled(long renderer);

	private static native boolean nativeIsBasicMapEnabled(long renderer);

	private static native boolean nativeIsBuildingEnabled(long renderer);

	private static native boolean nativeIsHeatMapLayerEnable(long renderer);

	private static native boolean nativeIsPointVisible(long renderer, int x, int y, boolean nds);

	private static native boolean nativeIsRectVisible(long renderer, int left, int top, int right, int bottom, boolean nds);

	private static native boolean nativeIsSatelliteLayerEnabled(long renderer);

	private static native boolean nativeIsTdrEnabled(long renderer);

	private static native boolean nativeIsTmcEnabled(long renderer);

	private static native boolean nativeIsTrafficEventLayerEnable(long renderer);

	private static native boolean nativeLoadStyleSheet(long renderer, String resFilePath);

	private static native void nativeMakeCurrentRenderThread();

	private static native void nativeMaskDraw(long renderer, long drawerHandle, int method);

	private static native void nativeMaskDrawWithColor(long renderer, int color);

	private static native int nativeMeter2Pixel(long renderer, int meters);

	private static native void nativeMonitorDataReadiness(long renderer);

	private static native void nativeMoveAnnotations(long renderer, long sourceRenderer);

	private static native void nativeMoveOverlays(long renderer, long sourceRenderer);

	private static native void nativePan(long renderer, float dx, float dy);

	private static native void nativePanTo(long renderer, float x, float y);

	private static native int nativeRegisterCustomIconWithBuffer(Bitmap bitmap);

	private static native int nativeRegisterCustomIconWithFile(String path);

	private static native void nativeReload(long renderer);

	private static native void nativeRemoveAnnotation(long renderer, Annotation annotation, long annotationHandle);

	private static native void nativeRemoveOverlay(long renderer, Overlay overlay, long overlayHandle);

	private static native void nativeResetBindings();

	private static native void nativeRestoreStates();

	private static native float nativeScale2ZoomLevel(float scale);

	/**
	 * Returns a Point when nds is false and an NdsPoint when it is true, matching the casts in the
	 * callers.
	 */
	private static native Object nativeScreen2World(long renderer, float x, float y, boolean nds);

	private static native void nativeSelectAnnotation(long renderer, long annotationHandle);

	private static native void nativeSendOverlayToBack(long renderer, long overlayHandle);

	private static native void nativeSetAnnotationIconFolderPrefix(long renderer, String prefix);

	private static native void nativeSetBoundArea(long renderer, int left, int top, int right, int bottom);

	private static native void nativeSetCenter(long renderer, int x, int y, boolean nds);

	private static native void nativeSetConfigBoolean(long renderer, int property, boolean value);

	private static native void nativeSetConfigInt(long renderer, int property, int value);

	private static native void nativeSetConfigInt2(long renderer, int property, int value, int interval);

	private static native void nativeSetDataPreference(long renderer, int preference);

	private static native void nativeSetDataUrlPrefix(long renderer, int type, String url);

	private static native void nativeSetDpiFactor(long renderer, float factor);

	private static native void nativeSetElevation(long renderer, float elevation);

	private static native void nativeSetFovy(long renderer, float fovyDegree);

	private static native void nativeSetHeading(long renderer, float heading);

	private static native void nativeSetHighestBuildingZoom(long renderer, float zoom);

	private static native void nativeSetHighlightedLandmark(long renderer, long handle);

	private static native void nativeSetIsCanDrawPois(long renderer, boolean isCanDraw);

	private static native void nativeSetLanguage(long renderer, int language);

	private static native void nativeSetLayerDisplayArea(long renderer, int x, int y, int width, int height);

	private static native void nativeSetMapState(long renderer, int centerX, int centerY, float heading,
			float zoomLevel, float elevation, int left, int top, int right, int bottom, float viewShift);

	private static native void nativeSetMapStateNds(long renderer, int centerX, int centerY, float heading,
			float zoomLevel, float elevation, int left, int top, int right, int bottom, float viewShift);

	private static native void nativeSetRenderTarget(long renderer, Texture texture, long textureHandle);

	private static native void nativeSetRouteExplorerLayer(long renderer, long[] routeOverlayHandles);

	private static native void nativeSetSatelliteImageType(long renderer, int type);

	private static native void nativeSetScale(long renderer, float scale);

	private static native void nativeSetSkyFactor(long renderer, float factor);

	private static native boolean nativeSetStyleClass(long renderer, String styleClass);

	private static native void nativeSetTmcRefreshInterval(long renderer, int interval);

	private static native void nativeSetTrafficEventLayerSource(long renderer, int source, boolean enable);

	private static native void nativeSetViewShift(long renderer, float shift);

	private static native void nativeSetViewShiftXY(long renderer, float x, float y);

	private static native void nativeSetViewport(long renderer, int left, int top, int right, int bottom, boolean isChanged);

	private static native void nativeSetViewportPurely(long renderer, int left, int top, int right, int bottom);

	private static native void nativeSetWindowHeight(int height);

	private static native void nativeSetZoomLevel(long renderer, float zoomLevel);

	private static native void nativeSetZoomLevelAtPoint(long renderer, float zoomLevel, int x, int y);

	private static native void nativeSetZoomLevelRange(long renderer, float minZoomLevel, float maxZoomLevel);

	private static native void nativeSwitchToBackground(long renderer);

	private static native void nativeSwitchToForeground(long renderer);

	private static native float nativeUnitScreen2World(long renderer, float length, boolean nds);

	private static native float nativeUnitWorld2Screen(long renderer, float length, boolean nds);

	private static native void nativeUnregisterCustomIcon(int identifier);

	private static native PointF nativeWorld2screen(long renderer, int x, int y, boolean nds);

	private static native void nativeZoomIn(long renderer, float factor);

	private static native float nativeZoomLevel2MinElevation(long renderer, float zoomLevel);

	private static native float nativeZoomLevel2Scale(float zoomLevel);

	private static native void nativeZoomOut(long renderer, float factor);

	/**
	 * Plain holder of three public, mutable values; this class returns it from
	 * nativeGetFpsCounter.
	 */
	public static class FpsCounter {
		// Average frames per second
		public float averageFps;

		// Frames per second derived from the last frame
		public float lastFrameFps;

		// Last frame time
		public int lastRenderTime;

		/**
		 * Parameters are stored in declaration order: average rate, last-frame rate, then last
		 * render time.
		 */
		public FpsCounter(float AverageFps, float lastFramFps,
				int lastRenderTime) {
			this.averageFps = AverageFps;
			this.lastFrameFps = lastFramFps;
			this.lastRenderTime = lastRenderTime;
		}

		@Override
		public String toString() {
			// Includes all three fields, in declaration order.
			return "FpsCounter [averageFps=" + averageFps + ", lastFrameFps="
					+ lastFrameFps + ", lastRenderTime=" + lastRenderTime + "]";
		}
	}

	public static class RenderConfig {
		/**
		 * Integer codes listed out of numeric order, with 5, 7 and 6 at the end; no constant has
		 * the value 8.
		 */
		public static final int maxCustomIconSize = 1;

		public static final int orderAnnotDynamically = 2;

		public static final int keepCurPoiInRefreshingDraw = 3;

		public static final int textTextureSize = 4;

		public static final int forceRefreshPoiTime = 9;

		public static final int annotationDropInterval = 5;

		public static final int enableAnnotationDrop = 7;

		public static final int annotationDropFrameNum = 6;
	}
}
