// Stand-in for Couchbase Lite 1.x (see Database): the map function of a View, called with the
// properties of each live document (including _id and _rev).
package com.couchbase.lite;

import java.util.Map;

public interface Mapper {
    void map(Map<String, Object> document, Emitter emitter);
}
