// Stand-in for Couchbase Lite 1.x (see Database): the options of a Manager; only the defaults are
// used.
package com.couchbase.lite;

public class ManagerOptions {
}
