/*
 * Holds an empty-on-creation, public, mutable list that serializes each POI through its stored
 * JSON form.
 */
package com.ellaza.navigation.zero.functionModule.search.result;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializablePoiList implements Serializable {
    public ArrayList<SerializablePoiItem> serializablePoiItems = new ArrayList<>();
}
