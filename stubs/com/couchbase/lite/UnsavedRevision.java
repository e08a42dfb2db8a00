// Stand-in for Couchbase Lite 1.x (see Database): a new revision being prepared by a
// Document.DocumentUpdater, starting from the current properties.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnsavedRevision {
    private final Document document;
    private final String parentRevisionId;
    private Map<String, Object> properties;

    UnsavedRevision(Document document, String parentRevisionId, Map<String, Object> properties) {
        this.document = document;
        this.parentRevisionId = parentRevisionId;
        this.properties = properties;
    }

    /** The properties of the new revision; changes to this map go into it. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Replaces the user properties (those not starting with '_'), keeping _id and _rev. */
    public void setUserProperties(Map<String, Object> userProperties) {
        Map<String, Object> newProperties = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                newProperties.put(entry.getKey(), entry.getValue());
            }
        }
        newProperties.put("_id", document.getId());
        if (parentRevisionId != null) {
            newProperties.put("_rev", parentRevisionId);
        }
        properties = newProperties;
    }

    SavedRevision save() throws CouchbaseLiteException {
        return document.getDatabase().putRevision(document.getId(), parentRevisionId, properties, false);
    }
}
