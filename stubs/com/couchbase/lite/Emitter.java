// Stand-in for Couchbase Lite 1.x (see Database): a map function emits view rows through this.
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
