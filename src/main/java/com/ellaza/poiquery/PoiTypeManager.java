/*
 * A process-wide singleton facade over a native POI type table. Each method forwards directly to a
 * static native call, with no Java-side state, caching or argument checks. Types are addressed by
 * int indices and ids that only native code interprets. init passes a path to native code and
 * cleanup() calls the native cleanup. No Java code enforces that init runs before the query
 * methods.
 */
package com.ellaza.poiquery;

public class PoiTypeManager {
    private static final String TAG = "[PoiTypeManager]";

    public static final int ALL_TYPES = 1;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance() call. Class
     * initialization makes that creation thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        public final static PoiTypeManager instance = new PoiTypeManager();
    }

    /**
     * Private, so getInstance() is the only way to obtain the object.
     */
    private PoiTypeManager() {
    }

    public static PoiTypeManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(String poiTypePath) {
        nativeInit(poiTypePath);
    }

    public void cleanup() {
        nativeCleanup();
    }

    public int getRoot() {
        return nativeGetRoot();
    }

    /**
     * Index arguments are passed through unchecked, so the range and any "not found" value are
     * decided by native code.
     */
    public int getFirstChild(int index) {
        return nativeGetFirstChild(index);
    }

    public int getNextSibling(int index) {
        return nativeGetNextSibling(index);
    }

    public int getParent(int index) {
        return nativeGetParent(index);
    }

    public String getTypeName(int index) {
        return nativeGetTypeName(index);
    }

    public PoiType getObjectById(int id) {
        return nativeGetObjectById(id);
    }

    public int getObjectNumber() {
        return nativeGetObjectNumber();
    }

    public int[] getNaviInfoIds(int level, int mode, boolean bSelf) {
        return nativeGetNaviInfoIds(level, mode, bSelf);
    }

    /**
     * Takes and returns plain int arrays. Whether the input array is reused or changed depends on
     * native code.
     */
    public int[] excludeTypeCode(int[] typeIds, int typeCode) {
        return nativeExcludeTypeCode(typeIds, typeCode);
    }

    public int getIndexByName(String typeName) {
        return nativeGetIndexByName(typeName);
    }

    public int getKeyQueryTypeRoot() {
        return nativeGetKeyQueryTypeRoot();
    }

    public int getIndexByType(int iType) {
        return nativeGetIndexByType(iType);
    }

    /***************************** Native Methods Start *****************************/

    private static native void nativeInit(String poiTypePath);

    private static native void nativeCleanup();

    private static native int nativeGetRoot();

    private static native int nativeGetFirstChild(int index);

    private static native int nativeGetNextSibling(int index);

    private static native int nativeGetParent(int index);

    private static native String nativeGetTypeName(int index);

    private static native PoiType nativeGetObjectById(int id);

    private static native int nativeGetObjectNumber();

    private static native int[] nativeGetNaviInfoIds(int level, int mode,
                                                     boolean bSelf);

    private static native int[] nativeExcludeTypeCode(int[] typeIds,
                                                      int typeCode);

    private static native int nativeGetIndexByName(String typeName);

    private static native int nativeGetKeyQueryTypeRoot();

    private static native int nativeGetIndexByType(int iType);

    /***************************** Native Methods End *****************************/

}
