/*
 * Picks the raw ID that a GUID is later derived from. It returns the Android ID when type is 1 and
 * both the device and the app's targetSdkVersion are API 23 or higher. Otherwise it returns the
 * preset uniqueId4Set value if that is non-empty, or else the ID from UniqueIdProvider. Any
 * exception is logged and becomes an empty string, which callers read as "no ID".
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.os.Build;

import com.thirdparty.device.identity.UniqueIdProvider;

public class AdapterController {
    private static String TAG = "AdapterController";
    /**
     * When non-empty, this value is returned in place of the UniqueIdProvider lookup for every
     * call that does not take the Android ID branch.
     */
    private static String uniqueId4Set = "";

    /**
     * 获取作为底层生成Guid的唯一ID。
     * @param context   上下文
     * @param type      为1且系统和targetSdkVersion均不低于6.0时使用AndroidId
     * @return 唯一ID，获取失败时为空字符串
     */
    public static String getAdapterUniqueId(Context context, int type) {
        try {
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, "getAdapterUniqueID  --------uniqueID4Set=" + uniqueId4Set);
            }
            // Type 1 on an older device, or with an older targetSdkVersion, falls through to the
            // other sources instead of returning.
            if(type == 1) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return AndroidUtils.getAndroidId(context);
                }
            }
            if (StringUtil.isEmpty(uniqueId4Set)) {
                String uniqueID_hy = UniqueIdProvider.getInstance().getUniqueId(context);
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, "getAdapterUniqueID  hyUniqueID=" + uniqueID_hy);
                }

                // An empty provider ID skips this return and ends at the empty-string return
                // below.
                if(!StringUtil.isEmpty(uniqueID_hy)){
                    return uniqueID_hy;
                }
            } else {
                return uniqueId4Set;
            }
        } catch (Exception e) {
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, "getAdapterUniqueID  err:", e);
            }
        }
        return "";
    }

}
