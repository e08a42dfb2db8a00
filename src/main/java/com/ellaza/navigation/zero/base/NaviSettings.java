/*
 * Persists navigation preferences through the SettingManager singleton, one key per setting, using
 * static getter and setter pairs. Boolean, int and free-text settings go straight to setBoolean,
 * setInt or setString with a fixed fallback. Enumerated settings are stored as names rather than
 * ints. Each nested converter class maps an int to a name on write and the name back to an int on
 * read. Each getter passes the name of its fallback, so a missing key converts to that same int.
 * The class itself holds no state, and every call goes to SettingManager.
 */
package com.ellaza.navigation.zero.base;

import android.media.AudioManager;
import android.os.Build;

import com.ellaza.navigation.zero.presenter.SettingManager;

public class NaviSettings {
    // Stored names: 0 = "standard", 1 = "loud", 2 = "super"
    public static class NaviVoiceType {
        /**
         * Any type outside 0..2 falls through default into case 0, so toName(7) stores "standard"
         * and a later read returns 0, not 7.
         */
        public static String toName(int type) {
            switch (type) {
                default:
                case 0:
                    return "standard";
                case 1:
                    return "loud";
                case 2:
                    return "super";
            }
        }

        /**
         * Unknown names map to 0 through the default label; a null name throws
         * NullPointerException, since switching on a null String does.
         */
        public static int fromName(String name) {
            switch (name) {
                default:
                case "standard":
                    return 0;
                case "loud":
                    return 1;
                case "super":
                    return 2;
            }
        }
    }

    // Stored names of the audio stream used for voice output
    public static class VoiceStreamType {
        /**
         * Keys are AudioManager stream constants; any other stream, such as STREAM_ALARM, is
         * stored as "music" and reads back as STREAM_MUSIC.
         */
        public static String toName(int type) {
            switch (type) {
                default:
                case AudioManager.STREAM_MUSIC:
                    return "music";
                case AudioManager.STREAM_NOTIFICATION:
                    return "notification";
                case AudioManager.STREAM_VOICE_CALL:
                    return "tell";
            }
        }

        /**
         * Returns AudioManager stream constants rather than 0..2; an unknown name yields
         * STREAM_MUSIC, and null throws NullPointerException.
         */
        public static int fromName(String name) {
            switch (name) {
                default:
                case "music":
                    return AudioManager.STREAM_MUSIC;
                case "notification":
                    return AudioManager.STREAM_NOTIFICATION;
                case "tell":
                    return AudioManager.STREAM_VOICE_CALL;
            }
        }
    }

    // Stored names: 0 = "2D_north", 1 = "2D_up", 2 = "3D_up"
    public static class NavigationCarMode {
        /**
         * The default label shares the branch with case 2, so an out-of-range mode such as -1 is
         * stored as "3D_up" and reads back as 2.
         */
        public static String toName(int type) {
            switch (type) {
                case 2:
                default:
                    return "3D_up";
                case 0:
                    return "2D_north";
                case 1:
                    return "2D_up";
            }
        }

        /**
         * Unknown names give 2, matching toName's default, so a bad stored name and a missing one
         * both return 2.
         */
        public static int fromName(String name) {
            switch (name) {
                default:
                case "3D_up":
                    return 2;
                case "2D_north":
                    return 0;
                case "2D_up":
                    return 1;
            }
        }
    }

    // Stored names: 0 = "2D", 1 = "3D", 2 = "satellite"
    public static class MapLayer {
        /**
         * Out-of-range layers such as 5 fall to "2D", which reads back as 0.
         */
        public static String toName(int layer) {
            switch (layer) {
                case 0:
                default:
                    return "2D";
                case 1:
                    return "3D";
                case 2:
                    return "satellite";
            }
        }

        /**
         * Unknown names return 0, the same layer toName uses for out-of-range input, so the write
         * and read fallbacks agree.
         */
        public static int fromName(String name) {
            switch (name) {
                case "2D":
                default:
                    return 0;
                case "3D":
                    return 1;
                case "satellite":
                    return 2;
            }
        }
    }

    // Stored names: 0 = "day", 1 = "night", 2 = "auto"
    public static class DayNightMode {
        /**
         * Out-of-range modes write "day" (0), while getDayNightMode falls back to "auto" (2), so
         * an unset value and a bad one read back differently.
         */
        public static String toName(int mode) {
            switch (mode) {
                case 0:
                default:
                    return "day";
                case 1:
                    return "night";
                case 2:
                    return "auto";
            }
        }

        /**
         * Unknown names read as 0, the value stored as "day".
         */
        public static int fromName(String name) {
            switch (name) {
                case "day":
                default:
                    return 0;
                case "night":
                    return 1;
                case "auto":
                    return 2;
            }
        }
    }

    // Stored names: 0 = "standard", 1 = "concise", 2 = "all"
    public static class GuidanceMode {
        /**
         * Out-of-range modes such as 3 write "standard" and read back as 0.
         */
        public static String toName(int mode) {
            switch (mode) {
                case 0:
                default:
                    return "standard";
                case 1:
                    return "concise";
                case 2:
                    return "all";
            }
        }

        /**
         * Unknown names give 0, matching the missing-key fallback used in getGuidanceMode.
         */
        public static int fromName(String name) {
            switch (name) {
                default:
                case "standard":
                    return 0;
                case "concise":
                    return 1;
                case "all":
                    return 2;
            }
        }
    }

    /**
     * Each setter and its getter must use the identical key string, since the key is all that
     * links a write to a later read.
     */
    public static void setEnableTe(boolean enable) {
        SettingManager.getInstance().setBoolean("enableTe", enable);
    }

    /**
     * Boolean fallbacks differ per key: enableTe, enableLowerPower, showFavoriteLayer,
     * enableVoiceWakeUp, autoNavigationScale, enableWifiAutoDownload, enableMagneticSensor,
     * otherMusicAppVolumeCover, enableVehicleRestriction and real3d fall back to true;
     * enableGlobeMap depends on the API level; the rest fall back to false.
     */
    public static boolean isEnableTe() {
        return SettingManager.getInstance().getBoolean("enableTe", true);
    }

    public static void setEnableTmc(boolean enable) {
        SettingManager.getInstance().setBoolean("enableTmc", enable);
    }

    public static boolean isEnableTmc() {
        return SettingManager.getInstance().getBoolean("enableTmc", false);
    }

    public static void setEnableHeatMap(boolean enable) {
        SettingManager.getInstance().setBoolean("enableHeatMap", enable);
    }

    public static boolean isEnableHeatMap() {
        return SettingManager.getInstance().getBoolean("enableHeatMap", false);
    }

    public static void setUseTmcBar(boolean use) {
        SettingManager.getInstance().setBoolean("useTmcBar", use);
    }

    public static boolean isUseTmcBar() {
        return SettingManager.getInstance().getBoolean("useTmcBar", false);
    }

    public static void setEnableLowerPower(boolean enable) {
        SettingManager.getInstance().setBoolean("enableLowerPower", enable);
    }

    public static boolean isEnableLowerPower() {
        return SettingManager.getInstance().getBoolean("enableLowerPower", true);
    }

    public static void setShowFavoriteLayer(boolean show) {
        SettingManager.getInstance().setBoolean("showFavoriteLayer", show);
    }

    public static boolean isShowFavoriteLayer() {
        return SettingManager.getInstance().getBoolean("showFavoriteLayer", true);
    }

    public static void setLock2DRotation(boolean lock) {
        SettingManager.getInstance().setBoolean("lock2DRotation", lock);
    }

    public static boolean isLock2DRotation() {
        return SettingManager.getInstance().getBoolean("lock2DRotation", false);
    }

    public static void setVehicleMode(boolean vehicle) {
        SettingManager.getInstance().setBoolean("vehicleMode", vehicle);
    }

    public static boolean isVehicleMode() {
        return SettingManager.getInstance().getBoolean("vehicleMode", false);
    }

    public static void setOpenPatternType(boolean openPatternType) {
        SettingManager.getInstance().setBoolean("openPatternType", openPatternType);
    }

    public static boolean isOpenPatternType() {
        return SettingManager.getInstance().getBoolean("openPatternType", false);
    }

    public static void setEnableVoiceWakeUp(boolean enable) {
        SettingManager.getInstance().setBoolean("enableVoiceWakeUp", enable);
    }

    public static boolean isEnableVoiceWakeUp() {
        return SettingManager.getInstance().getBoolean("enableVoiceWakeUp", true);
    }

    public static void setAutoNavigationScale(boolean autoNavigationScale) {
        SettingManager.getInstance().setBoolean("autoNavigationScale", autoNavigationScale);
    }

    public static boolean isAutoNavigationScale() {
        return SettingManager.getInstance().getBoolean("autoNavigationScale", true);
    }

    public static void setEnableMapPreferOffline(boolean enable) {
        SettingManager.getInstance().setBoolean("enableMapPreferOffline", enable);
    }

    public static boolean isEnableMapPreferOffline() {
        return SettingManager.getInstance().getBoolean("enableMapPreferOffline", false);
    }

    public static void setEnableRoutePreferOffline(boolean enable) {
        SettingManager.getInstance().setBoolean("enableRoutePreferOffline", enable);
    }

    public static boolean isEnableRoutePreferOffline() {
        return SettingManager.getInstance().getBoolean("enableRoutePreferOffline", false);
    }

    public static void setEnableWifiAutoDownload(boolean enable) {
        SettingManager.getInstance().setBoolean("enableWifiAutoDownload", enable);
    }

    public static boolean isEnableWifiAutoDownload() {
        return SettingManager.getInstance().getBoolean("enableWifiAutoDownload", true);
    }

    public static void setEnableMagneticSensor(boolean enable) {
        SettingManager.getInstance().setBoolean("enableMagneticSensor", enable);
    }

    public static boolean isEnableMagneticSensor() {
        return SettingManager.getInstance().getBoolean("enableMagneticSensor", true);
    }

    public static void setEnableGlobeMap(boolean globeMap) {
        SettingManager.getInstance().setBoolean("enableGlobeMap", globeMap);
    }

    public static boolean isEnableGlobeMap() {
        // The fallback depends on the device: on API level 28 or higher it is true, and below that
        // it is false.
        return SettingManager.getInstance().getBoolean("enableGlobeMap", Build.VERSION.SDK_INT >= 28);
    }

    public static void setShowHighwayIcInfo(boolean highwayIcInfo) {
        SettingManager.getInstance().setBoolean("showHighwayIcInfo", highwayIcInfo);
    }

    public static boolean isShowHighwayIcInfo() {
        return SettingManager.getInstance().getBoolean("showHighwayIcInfo", false);
    }

    public static void setOtherMusicAppVolumeCover(boolean otherMusicAppVolumeCover) {
        SettingManager.getInstance().setBoolean("otherMusicAppVolumeCover", otherMusicAppVolumeCover);
    }

    public static boolean isOtherMusicAppVolumeCover() {
        return SettingManager.getInstance().getBoolean("otherMusicAppVolumeCover", true);
    }

    public static void setRoutePlanPreference(String routePlanPreference) {
        SettingManager.getInstance().setString("routePlanPreference", routePlanPreference);
    }

    public static String getRoutePlanPreference() {
        // Falls back to an empty string; the value is stored exactly as passed, with no name
        // conversion.
        return SettingManager.getInstance().getString("routePlanPreference", "");
    }

    public static void setNavigationCarMode(int mode) {
        // Stores the converted name, so an out-of-range mode is saved as "3D_up" and cannot be
        // read back as given.
        SettingManager.getInstance().setString("navigationCarMode", NavigationCarMode.toName(mode));
    }

    public static int getNavigationCarMode() {
        // The fallback is the name for 2, so an unset key and any unknown stored name both return
        // 2.
        String name = SettingManager.getInstance().getString("navigationCarMode", NavigationCarMode.toName(2));
        return NavigationCarMode.fromName(name);
    }

    public static void setTtsRoleName(String roleName) {
        SettingManager.getInstance().setString("TTSRoleName", roleName);
    }

    public static String getTtsRoleName() {
        // Returns the literal below when SettingManager supplies the fallback; the setter stores
        // any role name without checking it.
        return SettingManager.getInstance().getString("TTSRoleName",
                "默认(普通话女声)");
    }

    public static void setNaviVoiceType(int type) {
        // Values outside 0..2 are saved as "standard", so getNaviVoiceType returns 0 for them.
        SettingManager.getInstance().setString("naviVoiceType", NaviVoiceType.toName(type));
    }

    public static int getNaviVoiceType() {
        // The fallback is the name of 0, so an unset key and an unknown name both give 0.
        String name = SettingManager.getInstance().getString("naviVoiceType", NaviVoiceType.toName(0));
        return NaviVoiceType.fromName(name);
    }

    public static void setNaviVoiceVolume(int volume) {
        // Stored as a raw int with no range check; the getter falls back to 100.
        SettingManager.getInstance().setInt("naviVoiceVolume", volume);
    }

    public static int getNaviVoiceVolume() {
        return SettingManager.getInstance().getInt("naviVoiceVolume", 100);
    }

    public static void setVoiceStreamType(int type) {
        SettingManager.getInstance().setString("voiceStreamType", VoiceStreamType.toName(type));
    }

    public static int getVoiceStreamType() {
        // The fallback is the name of STREAM_MUSIC, and fromName only returns its three handled
        // constants, so a non-null stored name never yields any other stream.
        String name = SettingManager.getInstance().getString("voiceStreamType", VoiceStreamType.toName(AudioManager.STREAM_MUSIC));
        return VoiceStreamType.fromName(name);
    }

    public static void setMapTextSizeFactor(int textSizeFactor) {
        SettingManager.getInstance().setInt("mapTextSizeFactor", textSizeFactor);
    }

    public static int getMapTextSizeFactor() {
        // Falls back to 0; the setter stores any int unchanged.
        return SettingManager.getInstance().getInt("mapTextSizeFactor", 0);
    }

    public static void setMapLayer(int layer) {
        // An out-of-range layer is written as "2D", so getMapLayer then returns 0.
        SettingManager.getInstance().setString("mapLayer", MapLayer.toName(layer));
    }

    public static int getMapLayer() {
        String name = SettingManager.getInstance().getString("mapLayer", MapLayer.toName(0));
        return MapLayer.fromName(name);
    }

    public static void setEnableVehicleRestriction(boolean enable) {
        SettingManager.getInstance().setBoolean("enableVehicleRestriction", enable);
    }

    public static boolean isEnableVehicleRestriction() {
        return SettingManager.getInstance().getBoolean("enableVehicleRestriction", true);
    }

    public static void setDayNightMode(int mode) {
        // Passing 2 stores "auto", but anything outside 0..2 stores "day" rather than the unset
        // fallback of "auto".
        SettingManager.getInstance().setString("dayNightMode", DayNightMode.toName(mode));
    }

    public static int getDayNightMode() {
        // The fallback name is "auto", so an unset key yields 2, while an unrecognised stored name
        // yields 0 through fromName's default.
        String name = SettingManager.getInstance().getString("dayNightMode", DayNightMode.toName(2));
        return DayNightMode.fromName(name);
    }

    public static void setGuidanceMode(int mode) {
        SettingManager.getInstance().setString("guidanceMode", GuidanceMode.toName(mode));
    }

    public static int getGuidanceMode() {
        // Same read path as the other enumerated settings: fetch the stored name with the name of
        // 0 as fallback, then convert it back to an int.
        return GuidanceMode.fromName(
                SettingManager.getInstance().getString(
                        "guidanceMode",
                        GuidanceMode.toName(0)
                )
        );
    }

    /**
     * 真实3D
     */
    public static void setReal3d(boolean enable) {
        SettingManager.getInstance().setBoolean("real3d", enable);
    }

    public static boolean isReal3d() {
        return SettingManager.getInstance().getBoolean("real3d", true);
    }


}
