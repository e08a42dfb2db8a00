// Stand-in: a third-party device-identity service that AdapterController asks for a device id to
// derive the GUID from. The service can't be had; this stand-in has no id to give, so it answers
// "" and the SDK falls back to its own stored or newly made GUID (GuidController).
package com.thirdparty.device.identity;

import android.content.Context;

public class UniqueIdProvider {
    private static final UniqueIdProvider INSTANCE = new UniqueIdProvider();

    private UniqueIdProvider() {
    }

    public static UniqueIdProvider getInstance() {
        return INSTANCE;
    }

    /** The device id, or "" when none is available. */
    public String getUniqueId(Context context) {
        return "";
    }
}
