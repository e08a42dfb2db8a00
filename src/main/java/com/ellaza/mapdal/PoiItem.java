/*
 * Holds one point of interest twice: as plain Java fields and as a native object reached through
 * the handle mHandle. Constructors build the native object from JSON or from a name and points, or
 * leave the handle at 0, and set(...) copies a full set of values into the Java fields. Setters
 * and add methods change the Java field and the native copy only while the handle is nonzero.
 * release() clears the handle before freeing the native object, and finalize calls it when a
 * handle remains.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.Arrays;

public class PoiItem extends BaseItem {

	private static final String TAG = "[PoiItem]";

	/**
	 * Integer codes for the childType argument of appendChildPoi; max equals the number of codes
	 * listed before it.
	 */
	public class ChildPoiType {
		// 0为poi自身，1为出入口，2为停车场

		public final static int none = 0;
		public final static int exitEntrance = 1;
		public final static int parking = 2;
		public final static int max = 3;

	}

	/**
	 * Native object handle; 0 means none, and the setters, add methods, key-value getters, toJson
	 * and appendChildPoi skip the native call while it is 0.
	 */
	protected long mHandle = 0;

	public int[] typeId; // poi类型id，可以多个

	public int[] brandId; // poi品牌id

	public String name = null; // poi名称

	public String address = null; // poi地址

	public Point position = null; // poi位置

	public Point entryPoint = null; // 进入点/入口点

	public String phoneNum = null; // 电话号码

	public int distance = 0; // 距离

	public String typeName = null; // poi类型

	public PoiItem[] subPoiItems; // 子点（目前有出入口、停车场）

	public String shortNameAsSubPoi; // 作为子点时的短名称

	public PoiItemBorder[] poiItemBorders; // 边界

	public int detourDistance; // 绕行距离

	public int detourTime; // 绕行时间

	public int distanceIncrease; // 增加距离

	public int timeIncrease; // 增加时间

	public int enrouteDistanceToCar; // 沿途到车的距离

	public PoiItemRoadLine[] poiItemRoadLines;

	public long landmarkId; // 地标id

	public long poiStableId; // POI固定标识ID

	public String[] footnotes; // 脚注数组

	public Object userData; // 用户数据

	public String province = null; // 省份名称

	public String city = null; // 市名称

	public String district = null; // 区县名称

	public String pureAddress = null; // 街道路地址

	public String busLines; // 所属公交线路

	public String metroLines; // 所处地铁线路

	public static final int INVALID_POI_STABLE_ID = 0;

	/**
	 * Leaves mHandle at 0, so setters, add methods and key-value calls on this object change
	 * nothing.
	 */
	public PoiItem() {

	}

	/**
	 * Wraps an existing native handle without filling any Java field; release or finalize will
	 * then free that handle.
	 */
	protected PoiItem(long mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * Passes this object along with the JSON so the native side can reach it; type is set only
	 * after the native call returns.
	 */
	public PoiItem(String json) {
		mHandle = nativeAllocWithJson(this, json);
		this.type = 1;
	}

	/**
	 * position and entryPoint must be non-null; they are copied, so later changes to the caller's
	 * Points do not reach this item, and each id becomes a one-element array.
	 */
	public PoiItem(int typeId, int brandId, String name, Point position, Point entryPoint) {
		this.type = 1;
		this.brandId = new int[] { brandId };
		this.typeId = new int[] { typeId };
		this.name = name;
		this.position = new Point(position);
		this.entryPoint = new Point(entryPoint);
		mHandle = nativeCreate(type, typeId, brandId, name, position.x,
				position.y, entryPoint.x, entryPoint.y);
	}

	public PoiItem(String name, Point position, Point entryPoint) {
		this(name, position, entryPoint, false);
	}

	/**
	 * With deferAlloc true the handle stays 0 and native-backed methods do nothing; otherwise the
	 * native object gets type 0, type id 0 and brand id -1 as passed here.
	 */
	public PoiItem(String name, Point position, Point entryPoint,
			boolean deferAlloc) {
		this.name = name;
		this.position = new Point(position);
		this.entryPoint = new Point(entryPoint);
		if (!deferAlloc) {
			mHandle = nativeCreate(0, 0, -1, name, position.x,
					position.y, entryPoint.x, entryPoint.y);
		}
	}

	/**
	 * Arrays are stored by reference, not copied; the parameter named distinct is stored in
	 * district, and both points are built fresh from the coordinates.
	 */
	protected void set(int type, int[] brandId, int[] typeId, String name,
			String address, String phoneNum, String typeName, int distance,
			int x, int y, int entryPointX, int entryPointY,
			PoiItem[] subPoiItems, String shortNameAsSubPoi,
			PoiItemBorder[] poiItemBorders, int detourDistance,
			int detourTime, int distanceIncrease, int timeIncrease,
			int enrouteDistanceToCar, PoiItemRoadLine[] poiItemRoadLines,
			long landmarkId, long poiStableId, String[] footnotes,
			String province, String city, String distinct,
			String pureAddress, String busLines, String metroLines) {
		this.type = type;
		this.typeId = typeId;
		this.brandId = brandId;
		this.name = name;
		this.address = address;
		this.phoneNum = phoneNum;
		this.typeName = typeName;
		this.distance = distance;
		this.position = new Point(x, y);
		this.entryPoint = new Point(entryPointX, entryPointY);
		this.subPoiItems = subPoiItems;
		this.shortNameAsSubPoi = shortNameAsSubPoi;
		this.poiItemBorders = poiItemBorders;
		this.detourDistance = detourDistance;
		this.detourTime = detourTime;
		this.distanceIncrease = distanceIncrease;
		this.timeIncrease = timeIncrease;
		this.enrouteDistanceToCar = enrouteDistanceToCar;
		this.poiItemRoadLines = poiItemRoadLines;
		this.landmarkId = landmarkId;
		this.poiStableId = poiStableId;
		this.footnotes = footnotes;
		this.province = province;
		this.city = city;
		this.district = distinct;
		this.pureAddress = pureAddress;
		this.busLines = busLines;
		this.metroLines = metroLines;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (mHandle != 0) {
			release();
		}
	}

	/**
	 * Swaps the handle to 0 under the object lock before freeing, so a second call passes 0 rather
	 * than the freed handle to nativeRelease.
	 */
	public void release() {
		long preHandle = 0;
		synchronized (this) {
			preHandle = mHandle;
			mHandle = 0;
			nativeRelease(preHandle);
		}
	}

	/**
	 * position and entryPoint must be non-null; fixed 0 and null values fill the PoiFavorite
	 * arguments not taken from this item.
	 */
	public PoiFavorite toPoiFavorite() {
		return new PoiFavorite(0, this.position.x, this.position.y,
				this.entryPoint.x, this.entryPoint.y, 0, 0, this.name,
				this.address, this.phoneNum, null, this.typeName);
	}

	public long getHandle() {
		return mHandle;
	}

	/**
	 * Returns null when there is no native object.
	 */
	public String toJson() {
		String json = null;
		if (mHandle != 0) {
			json = nativeToJson(mHandle);
		}
		return json;

	}

	/**
	 * While the handle is 0 the Java field is not updated either, so name keeps its old value; the
	 * same holds for the other setters.
	 */
	public void setName(String name) {
		if (mHandle != 0) {
			this.name = name;
			nativeSetName(mHandle, name);
		}
	}

	public void setAddress(String address) {
		if (mHandle != 0) {
			this.address = address;
			nativeSetAddress(mHandle, address);
		}
	}

	/**
	 * Copies the point, so the caller's Point can change afterwards without affecting this item.
	 */
	public void setEntryPoint(Point entryPoint) {
		if (mHandle != 0) {
			this.entryPoint = new Point(entryPoint);
			nativeSetEntryPoint(mHandle, entryPoint.x, entryPoint.y);
		}
	}

	public void setTypeName(String typeName) {
		if (mHandle != 0) {
			this.typeName = typeName;
			nativeSetTypeName(mHandle, typeName);
		}
	}

	/**
	 * poi下面可能有多个typeid
	 * */
	public void addTypeId(int typeIdToAdd) {
		// Grows the array by one and appends, e.g. [3, 7] plus 9 gives [3, 7, 9]; a null array
		// starts as [9]; duplicates are not checked.
		if (mHandle != 0) {
			if (typeId != null) {
				int[] tmpTypeIds = new int[typeId.length + 1];
				System.arraycopy(typeId, 0, tmpTypeIds, 0, typeId.length);
				typeId = tmpTypeIds;
				typeId[typeId.length - 1] = typeIdToAdd;
			} else {
				typeId = new int[1];
				typeId[0] = typeIdToAdd;
			}
			nativeAddTypeId(mHandle, typeIdToAdd);
		}
	}

	/**
	 * Same growth as addTypeId: [4] plus 5 gives [4, 5], and a null array starts as [5].
	 */
	public void addBrandId(int brandIdToAdd) {
		if (mHandle != 0) {
			if (brandId != null) {
				int[] tmpBrandIds = new int[brandId.length + 1];
				System.arraycopy(brandId, 0, tmpBrandIds, 0, brandId.length);
				brandId = tmpBrandIds;
				brandId[brandId.length - 1] = brandIdToAdd;
			} else {
				brandId = new int[1];
				brandId[0] = brandIdToAdd;
			}
			nativeAddBrandId(mHandle, brandIdToAdd);
		}
	}

	/**
	 * Prepended to every key, so setStringValue("a", v) stores under "android_a"; callers pass the
	 * unprefixed key to both set and get.
	 */
	private static final String KEY_PREFIX = "android_";

	public void setStringValue(String key, String value) {
		if (mHandle != 0) {
			nativeSetStringValue(mHandle, KEY_PREFIX + key, value);
		}
	}

	public String getStringValue(String key) {
		String res = null;
		if (mHandle != 0) {
			res = nativeGetStringValue(mHandle, KEY_PREFIX + key);
		}
		return res;
	}

	public void setIntValue(String key, int value) {
		if (mHandle != 0) {
			nativeSetIntValue(mHandle, KEY_PREFIX + key, value);
		}
	}

	/**
	 * A result of 0 also comes back when there is no native object, so it cannot be told apart
	 * from a stored 0.
	 */
	public int getIntValue(String key) {
		int res = 0;
		if (mHandle != 0) {
			res = nativeGetIntValue(mHandle, KEY_PREFIX + key);
		}
		return res;
	}

	/**
	 * @param childType
	 *            : ChildPoiType
	 * @param poiItemTochild
	 */
	public void appendChildPoi(int childType, PoiItem poiItemTochild) {
		// poiItemTochild must be non-null; its handle is passed even if it is 0.
		if (mHandle != 0) {
			nativeAppendChildPoi(mHandle, childType,
					poiItemTochild.getHandle());
		}
	}

	private static native long nativeAllocWithJson(PoiItem poiItem, String json);

	private native static long nativeCreate(int poiType, int poiTypeId,
			int brandId, String poiName, int poiPositionX, int poiPositionY,
			int poiEntryPointX, int poiEntryPointY);

	private native static void nativeRelease(long poiItemHandle);

	private native static String nativeToJson(long poiItemHandle);

	private native static void nativeSetName(long poiItemHandle, String name);

	private native static void nativeSetAddress(long poiItemHandle,
			String address);

	private native static void nativeSetEntryPoint(long poiItemHandle, int x,
			int y);

	private native static void nativeSetTypeName(long poiItemHandle,
			String typeName);

	private native static void nativeAddBrandId(long poiItemHandle,
			int brandIdToAdd);

	private native static void nativeAddTypeId(long poiItemHandle,
			int typeIdToAdd);

	private native static void nativeSetStringValue(long poiItemHandle,
			String key, String value);

	private native static String nativeGetStringValue(long poiItemHandle,
			String key);

	private native static void nativeSetIntValue(long poiItemHandle,
			String key, int value);

	private native static int nativeGetIntValue(long poiItemHandle, String key);

	private native static void nativeAppendChildPoi(long poiItemHandle,

	int childType, long childHandle);

	/**
	 * Compares only name and position; this item's name and position must be non-null, and a null
	 * name on o gives false.
	 */
	public boolean weakEquals(PoiItem o) {
		if (o == null) {
			return false;
		}
		return name.equals(o.name) && position.equals(o.position);
	}

	/**
	 * Joins the non-empty parts with "-": city "A", district "B", empty pureAddress gives "A-B"; a
	 * null city appears as the text "null".
	 */
	public String getSimpleDisplayAddress() {
		String result = city;
		if (!TextUtils.isEmpty(district)) {
			result = result + "-" + district;
		}
		if (!TextUtils.isEmpty(pureAddress)) {
			result = result + "-" + pureAddress;
		}
		return result;
	}

	@Override
	public String toString() {
		return "PoiItem{" +
				"mHandle=" + mHandle +
				", typeId=" + Arrays.toString(typeId) +
				", brandId=" + Arrays.toString(brandId) +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", position=" + position +
				", entryPoint=" + entryPoint +
				", phoneNum='" + phoneNum + '\'' +
				", distance=" + distance +
				", typeName='" + typeName + '\'' +
				", subPoiItems=" + Arrays.toString(subPoiItems) +
				", shortNameAsSubPoi='" + shortNameAsSubPoi + '\'' +
				", poiItemBorders=" + Arrays.toString(poiItemBorders) +
				", detourDistance=" + detourDistance +
				", detourTime=" + detourTime +
				", distanceIncrease=" + distanceIncrease +
				", timeIncrease=" + timeIncrease +
				", enrouteDistanceToCar=" + enrouteDistanceToCar +
				", poiItemRoadLines=" + Arrays.toString(poiItemRoadLines) +
				", landmarkId=" + landmarkId +
				", poiStableId=" + poiStableId +
				", footnotes=" + footnotes +
				", province=" + province +
				", city=" + city +
				", district=" + district +
				", pureAddress=" + pureAddress +
				", busLines=" + busLines +
				", metroLines=" + metroLines +
				'}';
	}
}
