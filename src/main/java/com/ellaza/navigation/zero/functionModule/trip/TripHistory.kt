/*
 * Persists trip records through SyncBase, keyed by each record's key, storing a route name and a
 * short data string per document and rebuilding each record from that data string. It also runs
 * two background chains over a snapshot of the loaded trips: one fills in start names and one
 * fills in end names by reverse geocoding. Each chain moves on one record per geocoder callback
 * and saves the record again only if it is still held. Separately, one point can be resolved into
 * pointName, which callers read back later. Both companion accessors return the same single
 * instance.
 */
package com.ellaza.navigation.zero.functionModule.trip

import android.graphics.Point
import android.text.TextUtils
import com.couchbase.lite.Document
import com.couchbase.lite.View
import com.ellaza.mapdal.NaviCoreUtil
import com.ellaza.mapdal.WorldManager
import com.ellaza.navigation.zero.cache.SyncBase
import com.ellaza.navigation.zero.presenter.PoiPresenter
import com.ellaza.navigation.zero.util.AppHelper
import com.ellaza.poiquery.ReverseGeocoder

class TripHistory private constructor() : SyncBase<TripRecordExt>() {

    interface OnLoadListener {
        fun onLoad(rec: TripRecordExt?, ok: Boolean)
    }

    private var startGeocoder: ReverseGeocoder? = null
    private var endGeocoder: ReverseGeocoder? = null
    /**
     * Snapshot of items taken when the chains start, so the indexes below walk a list that the
     * base class cannot change while geocoding runs.
     */
    private val items2 = ArrayList<TripRecordExt>()
    /**
     * Holds -1 while idle, otherwise the position in items2 that the start chain is working on. It
     * goes back to -1 after the last record, and scheduleLiveQuery refuses to start while either
     * index is not -1.
     */
    private var startNameIndex = -1
    private var endNameIndex = -1
    /**
     * 获取当前参与解析的点的位置
     *
     * @return 点的位置字符串
     */
    var pointName: String = ""

    override fun getNamePrefix(): String {
        return "trip"
    }

    override fun createView(): View? {
        return null
    }

    override fun prepare() {

    }

    override fun onItemsLoaded(items: List<TripRecordExt>, documents: Map<TripRecordExt, Document>) {

    }

    fun enqueueEmptyRequest(userId: String) {
        openDatabase(userId, true, true)
    }

    /**
     * The document id is the record key, which is why isSameItem compares keys as well.
     */
    override fun idOf(obj: TripRecordExt): String {
        return obj.getKey()
    }

    override fun isSameItem(obj1: TripRecordExt, obj2: TripRecordExt): Boolean {
        return obj1.getKey() == obj2.getKey()
    }

    /**
     * Only these two fields are written. parseItem rebuilds a record from "data" alone, so "name"
     * plays no part in loading.
     */
    override fun toMap(obj: TripRecordExt): MutableMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties["name"] = obj.getRouteName()
        properties["data"] = obj.getShortData()
        return properties
    }

    override fun parseItem(properties: MutableMap<String, Any>): TripRecordExt {
        // The cast throws if "data" is missing or is not a String.
        val data = properties["data"] as String
        return TripRecordExt(data)
    }

    /**
     * Returns a fresh map holding just name and data, so any other property is dropped. Both casts
     * throw if either field is absent.
     */
    override fun addSyncFields(properties: MutableMap<String, Any>): MutableMap<String, Any> {
        val map = HashMap<String,Any>()
        map["name"] = properties["name"] as String
        map["data"] = properties["data"] as String
        return map
    }

    override fun fillProperties(oldProperties: MutableMap<String, Any>, obj: TripRecordExt) {
        oldProperties["name"] = obj.getRouteName()
        oldProperties["data"] = obj.getShortData()
    }

    fun saveTrip(trip: TripRecordExt) {
        save(trip)
        TripDetailCache.instance.add(trip)
    }

    fun saveIfChanged(trip: TripRecordExt) {
        // Geocode callbacks go through this method, so a result for a record that contains() no
        // longer reports is not written back.
        if (contains(trip)) {
            save(trip)
        }
    }

    fun loadTrip(trip: TripRecordExt, listener: OnLoadListener) {
        TripDetailCache.instance.load(trip, listener)
    }

    fun scheduleLiveQuery(delayMillis: Long) {
        // Exits when nothing is loaded, or when either chain is still running.
        if (items == null || items.isEmpty() || startNameIndex != -1 || endNameIndex != -1) {
            return
        }
        // Setting both indexes here, before the delay, makes a second call during the wait return
        // early too.
        startNameIndex = 0
        endNameIndex = 0
        val handler = AppHelper.getInstance()
        items2.clear()
        items2.addAll(items)
        handler.postDelayed(Runnable {
            // The geocoding starts on a new thread, and both chains begin at record 0 of the
            // snapshot.
            val thread = Thread {
                startNameIndex = 0
                endNameIndex = 0
                requestStartNameGeocode(items2[0])
                requestEndNameGeocode(items2[0])
            }
            thread.start()
        }, delayMillis)
    }

    private fun requestStartNameGeocode(trip: TripRecordExt) {
        if (startGeocoder == null) {
            startGeocoder = ReverseGeocoder(ReverseGeocoder.EventHandler { geocoder, what, code ->
                if (what == 2) {
                    val rec = geocoder.userData as TripRecordExt
                    val tripInfo = rec.tripRecord!!
                    tripInfo.setStartName(
                        if (NaviCoreUtil.distance(geocoder.result.pos, tripInfo.startPosition) < 20) {
                            geocoder.result.poiName.toString()
                        } else {
                            "${geocoder.result.poiName}附近"
                        })
                    saveIfChanged(rec)
                }
                // Every event except 1 moves to the next record, so a result or any other code
                // keeps the chain going.
                if (what != 1) {
                    nextStartName()
                }
            })
        }

        val tripRec = trip.tripRecord!!
        // A start name is re-geocoded when it is "我的位置", empty, or equal to the level 1 region
        // name for its start position. Any other name is kept and skipped.
        if (tripRec.startName == "我的位置" ||
            TextUtils.isEmpty(tripRec.startName) ||
            tripRec.startName == WorldManager.getInstance().getCompleteRegionName(tripRec.startPosition, 1)) {
            startGeocoder!!.setUserData(trip)
            startGeocoder!!.start(tripRec.startPosition)
            return
        }
        nextStartName()
    }

    /* 处理下一条记录的起点名称，全部处理完后重置索引 */
    private fun nextStartName() {
        // With 3 items, index 2 becomes 3, which reaches the size, so the index resets to -1 and
        // the chain stops.
        startNameIndex++
        if (startNameIndex >= items2.size) {
            startNameIndex = -1
            return
        }
        requestStartNameGeocode(items2[startNameIndex])
    }

    private fun requestEndNameGeocode(trip: TripRecordExt) {
        if (endGeocoder == null) {
            endGeocoder = ReverseGeocoder(ReverseGeocoder.EventHandler { geocoder, what, code ->
                if (what == 2) {
                    val rec = geocoder.userData as TripRecordExt
                    val tripInfo = rec.tripRecord!!
                    val cached = if (NaviCoreUtil.distance(geocoder.result.pos, tripInfo.endPosition) < 20) {
                        geocoder.result.poiName.toString()
                    } else {
                        "${geocoder.result.poiName}附近"
                    }
                    tripInfo.setEndName(cached)
                    saveIfChanged(rec)
                }
                if (what != 1) {
                    nextEndName()
                }
            })
        }

        val tripRec = trip.tripRecord!!
        // Unlike the start side, there is no "我的位置" check here. Only empty names or names equal to
        // the region name are re-geocoded.
        if (TextUtils.isEmpty(tripRec.endName) ||
            tripRec.endName == WorldManager.getInstance().getCompleteRegionName(tripRec.endPosition, 1)) {
            endGeocoder?.setUserData(trip)
            endGeocoder?.start(tripRec.endPosition)
            return
        }
        nextEndName()
    }

    /* 处理下一条记录的终点名称，全部处理完后重置索引 */
    private fun nextEndName() {
        endNameIndex++
        if (endNameIndex >= items2.size) {
            endNameIndex = -1
            return
        }
        requestEndNameGeocode(items2[endNameIndex])
    }

    /* 解析起点位置名称并保存到 pointName */
    fun resolveStartPointName(startPoint: Point) {
        // pointName changes only when event 2 arrives, so until then it keeps its previous value.
        // Note that this suffix has a space before "附近", unlike the trip names.
        PoiPresenter.getInstance().reverseGeocodeWith(startPoint, ReverseGeocoder.EventHandler { reverseGeocoder, what, code ->
            if (what == 2) {
                val cpos = reverseGeocoder?.result?.pos
                val name = if (NaviCoreUtil.distance(cpos, startPoint) < 20) {
                    reverseGeocoder.result.poiName.toString()
                } else {
                    "${reverseGeocoder.result.poiName} 附近"
                }
                pointName = name
            }
        })

    }

    // The names the route plan page uses: a named destination is kept as it is, a bare
    // position is resolved by reverse geocoding; the page reads the result back.
    fun encodeKey(name: String) {
        // Sets the name directly, with no geocoding.
        pointName = name
    }

    fun encodePoint(point: Point) {
        resolveStartPointName(point)
    }

    /**
     * Returns whatever pointName holds now: "" after startLiveQuery, or the older value if a
     * geocode has not finished yet.
     */
    fun notifyDataChanged(): String = pointName

    fun getTrips(): List<TripRecordExt> = items

    fun startLiveQuery(){
        // Clears pointName so that a stale name is not read back.
        pointName = ""
    }

    private object InstanceHolder {
        val instance = TripHistory()
    }

    companion object {
        /**
         * Built once when the companion is first used. startSync only returns this instance and
         * does not start anything itself.
         */
        private val instance = InstanceHolder.instance

        @JvmStatic
        fun startSync(): TripHistory {
            return instance
        }

        @JvmStatic
        fun getInstance(): TripHistory {
            return instance
        }
    }
}
