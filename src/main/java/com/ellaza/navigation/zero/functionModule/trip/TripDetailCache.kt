/*
 * Caches trip records as Couchbase Lite documents, using the trip's key as the document id and
 * storing the route name and full trip JSON. A load is answered from the local database when the
 * document exists. Otherwise a pull replication for that one id is started, and a
 * ReplicationListener reports the outcome to the caller's OnLoadListener. A separate path checks a
 * legacy "-default" database for leftover documents and copies them into the current database on a
 * background thread.
 */
package com.ellaza.navigation.zero.functionModule.trip

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Document
import com.couchbase.lite.Query
import com.couchbase.lite.View
import com.couchbase.lite.replicator.Replication
import com.ellaza.mapdal.Logger
import com.ellaza.navigation.zero.cache.DatabaseManager
import com.ellaza.navigation.zero.cache.SyncBase

class TripDetailCache : SyncBase<TripRecordExt>() {

    /**
     * The holder object is initialised on first access, so the single TripDetailCache is built
     * then and the companion's instance always returns that same object.
     */
    private object InstanceHolder {
        val instance: TripDetailCache = TripDetailCache()
    }

    companion object {
        @JvmStatic
        val instance: TripDetailCache = InstanceHolder.instance
    }

    override fun getNamePrefix(): String = "trip-detail"

    /**
     * Throws if "data" is absent or not a String, because the cast has no fallback.
     */
    override fun parseItem(props: MutableMap<String, Any>): TripRecordExt =
        TripRecordExt(props["data"] as String)

    /**
     * Two trips with the same start time and the same start and end coordinates share one document
     * id and so one stored document.
     */
    override fun idOf(trip: TripRecordExt): String = trip.getKey()

    override fun isSameItem(a: TripRecordExt, b: TripRecordExt): Boolean = a.getKey() == b.getKey()

    override fun toMap(trip: TripRecordExt): MutableMap<String, Any> =
        hashMapOf<String, Any>(
            "name" to trip.getRouteName(),
            "data" to trip.getData(),
        )

    override fun createView(): View? = null

    /**
     * Builds a new map holding only "name" and "data", so any other property is dropped.
     * flushPending adds the two time fields back afterwards.
     */
    override fun addSyncFields(props: MutableMap<String, Any>): MutableMap<String, Any> =
        hashMapOf<String, Any>(
            "name" to props["name"] as String,
            "data" to props["data"] as String,
        )

    override fun onItemsLoaded(items: MutableList<TripRecordExt>, documents: MutableMap<TripRecordExt, Document>) {}

    override fun fillProperties(props: MutableMap<String, Any>, trip: TripRecordExt) {}

    override fun prepare() {}

    /**
     * Only opens the route's database. No request is built or queued here.
     */
    fun enqueueEmptyRequest(routeId: String) {
        open(routeId)
    }

    override fun open(routeId: String) {
        openDatabase(routeId, false, false)
    }

    fun saveTrip(trip: TripRecordExt) {
        // A trip that is already contained is not added again.
        if (!contains(trip)) {
            add(trip)
        }
    }

    fun load(trip: TripRecordExt, listener: TripHistory.OnLoadListener) {
        val tripId = trip.getKey()
        // getExistingDocument returns null instead of creating an empty document. This keeps a
        // lookup miss from leaving a blank trip behind.
        val doc = database.getExistingDocument(tripId)
        if (doc != null) {
            // The true flag marks a successful load. The failure paths pass null and false.
            listener.onLoad(parseItem(doc.properties), true)
        } else {
            startReplication(tripId, listener)
        }
    }

    private fun startReplication(tripId: String, listener: TripHistory.OnLoadListener) {
        // The pull is limited to this one document id rather than the whole database.
        startPull(listOf(tripId), ReplicationListener(tripId, listener))
    }

    // True when the legacy "-default" database still holds documents.
    override fun hasPendingChanges(): Boolean {
        // The name is the prefix plus "-default", for example "trip-detail-default". If counting
        // fails, the count stays 0 and the method returns false.
        val db = DatabaseManager.getInstance().getDatabase(getNamePrefix() + "-default")
        var documentCount = 0
        if (db != null) {
            try {
                documentCount = db.documentCount
            } catch (e: Exception) {
                e.printStackTrace()
            }
            db.close()
        }
        return documentCount > 0
    }

    // Copies documents missing from the current database over from the legacy "-default" database.
    override fun flushPending() {
        // The copy runs on a new thread, so the caller returns before any document is written.
        Thread {
            val db = DatabaseManager.getInstance().getDatabase(getNamePrefix() + "-default")
            if (db != null) {
                val query = db.createAllDocumentsQuery()
                query.allDocsMode = Query.AllDocsMode.ALL_DOCS
                val enumerator = query.run()
                db.documentCount
                enumerator.forEach { row ->
                    val doc = row.document ?: return@forEach
                    val props = doc.properties ?: return@forEach
                    // Only ids missing from the current database are written, so documents already
                    // present are never overwritten.
                    if (database.getExistingDocument(doc.id) == null) {
                        val newDoc = database.getDocument(doc.id)
                        try {
                            val data = addSyncFields(props)
                            data["modifiedTime"] = props["modifiedTime"] as String
                            data["createdTime"] = props["createdTime"] as String
                            newDoc.putProperties(data)
                        } catch (e: CouchbaseLiteException) {
                            e.printStackTrace()
                        }
                    }
                }
                scheduleSync(30_000L)
                db.close()
            }
        }.start()
    }

    inner class ReplicationListener(
        private val tripId: String,
        private val listener: TripHistory.OnLoadListener
    ) : Replication.ChangeListener {
        override fun changed(event: Replication.ChangeEvent) {
            // On a replication error, the listener gets a failed result and the remaining checks
            // are skipped.
            if (event.error != null) {
                Logger.d("SyncBase", event.error.toString())
                listener.onLoad(null, false)
                return
            }
            // Events without an error reach the listener once the document is present, or once the
            // replication has stopped or gone idle without it. Events with a negative count are
            // ignored.
            val finished = event.status == Replication.ReplicationStatus.REPLICATION_STOPPED ||
                event.status == Replication.ReplicationStatus.REPLICATION_IDLE
            if (!finished && database.getExistingDocument(tripId) == null) {
                return
            }
            // A positive change count also schedules a conflict check before the stored document
            // is reported.
            if (event.changeCount > 0) {
                scheduleConflictCheck()
                notifyFromDocument()
            } else if (event.changeCount == 0) {
                notifyFromDocument()
            }
        }

        /**
         * The document is read again, so the listener gets whatever the replication stored, or a
         * failure if nothing arrived.
         */
        private fun notifyFromDocument(): Unit {
            val doc = database.getExistingDocument(tripId)
            if (doc != null) {
                listener.onLoad(parseItem(doc.properties), true)
            } else {
                listener.onLoad(null, false)
            }
        }
    }

}
