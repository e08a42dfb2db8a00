/*
 * Builds the display data for a POI detail panel from whichever source object matches the detail
 * type: a search POI, a reverse-geocoded map point, the user's own position, a tapped map POI or a
 * saved favorite. Callers set type and mode first with setTypeAndMode, then call bindPoi, which
 * fills title, position, entry point, distance, address, category, phone and the favorite,
 * fromSearch and pinned flags. updateBounds may follow to compute a map rectangle from the POI's
 * geometry. The fields are public and shared directly with callers.
 */
package com.ellaza.navigation.zero.functionModule.poiDetail;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.map.MapPoiDetail;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * POI详细信息
 */
public class PoiDetailInfo implements Cloneable {
    /**
     * 详情类型
     */
    public int type;
    /**
     * 详情模式
     */
    public int mode;
    /**
     * Display title, set by bindPoi from the source object or a fixed text for map points and the
     * user's position.
     */
    public String title;
    /**
     * 与当前位置的距离
     */
    public String distanceText;
    /**
     * 地址
     */
    public String address;
    /**
     * 类别 {@link PoiItem#typeName}
     */
    public String category;
    /**
     * 电话<br>
     * {@link PoiItem#phoneNum}
     */
    public String phoneNumber;
    /**
     * Set by bindPoi for types 2 to 6; types 1 and unknown types leave the previous value in
     * place.
     */
    public boolean editable;
    /**
     * True when FavoritePresenter already contains an item built from the computed title,
     * position, entry point and address.
     */
    public boolean favorite;
    /**
     * True only when mode is 1.
     */
    public boolean fromSearch;
    /**
     * True for types 1 and 5 unless mode is 2; when set, bindPoi resets zoomLevel to 12.
     */
    public boolean pinned;

    /**
     * Not assigned anywhere in this class.
     */
    public String subtitle;
    /**
     * 目的点坐标
     */
    public Point position;
    /**
     * 导航的入口点 {@link PoiItem#entryPoint}
     */
    public Point entryPoint;
    /**
     * 地图缩放等级
     */
    public float zoomLevel = 12;

    /**
     * 当前的POI
     */
    public PoiItem poiItem;
    /**
     * Not read or written in this class.
     */
    public PoiItem lastPoiItem;
    /**
     * 逆地理编码结果
     */
    public ReverseGeocoderDetail reverseGeocode;
    /**
     * 地图上点的详细信息
     */
    public MapPoiDetail mapPoiDetail;
    /**
     * 收藏点收藏信息
     */
    public NcPoiFavoriteItem favoriteItem;

    /**
     * 设置类型
     *
     * @param type 类型
     * @param mode 模式
     */
    public void setTypeAndMode(int type, int mode) {
        // bindPoi branches on both values, so this must be called before it.
        this.type = type;
        this.mode = mode;
    }

    /**
     * 绑定数据来源并计算展示数据
     *
     * @param poiItem         poi详细
     * @param mapPoiDetail    地图上点的详细信息
     * @param reverseGeocode  逆地理编码
     * @param favoriteItem    收藏点
     */
    public void bindPoi(PoiItem poiItem, MapPoiDetail mapPoiDetail, ReverseGeocoderDetail reverseGeocode, NcPoiFavoriteItem favoriteItem) {
        this.poiItem = poiItem;
        this.mapPoiDetail = mapPoiDetail;
        this.reverseGeocode = reverseGeocode;
        this.favoriteItem = favoriteItem;
        // Cleared so a rectangle from a previously bound POI is not kept; only updateBounds sets
        // it again.
        this.bounds = null;

        // Each case needs its own source to be non-null: poiItem for 1 and 4, favoriteItem for 5,
        // and poiItem or mapPoiDetail for 3. Types 2 and 6 read their position from PoiPresenter
        // instead.
        switch (type) {
            case 1:
                title = poiItem.name;
                position = poiItem.position;
                entryPoint = poiItem.entryPoint;
                break;
            case 2:
                // 地图上的点
                if (reverseGeocode == null) {
                    // No geocode result yet, so a fixed title is used and the entry point falls
                    // back to the raw point.
                    title = "地图上的点";
                    position = PoiPresenter.getInstance().getReverseGeocodePoint();
                    entryPoint = position;
                } else {
                    // The title is city, area and road name joined with no separator, and
                    // navigation uses the geocoder's navigation position instead of the tapped
                    // point.
                    title = reverseGeocode.city + reverseGeocode.area + reverseGeocode.roadName;
                    position = PoiPresenter.getInstance().getReverseGeocodePoint();
                    entryPoint = reverseGeocode.naviPos;
                }
                editable = false;
                break;
            case 6:
                // 我的位置
                if (reverseGeocode != null) {
                    // Prefers the nearest POI name and falls back to the road name; in both cases
                    // a fixed suffix is appended.
                    if (!TextUtils.isEmpty(reverseGeocode.poiName)) {
                        address = reverseGeocode.poiName + "附近";
                    } else {
                        address = reverseGeocode.roadName + "附近";
                    }
                }
                position = PoiPresenter.getInstance().getReverseGeocodePoint();
                entryPoint = position;
                title = "我的位置";
                editable = false;
                break;
            case 3:
                // A tapped map POI may come without full POI data; in that case title and points
                // come from mapPoiDetail.
                if (poiItem == null) {
                    title = mapPoiDetail.poiName;
                    position = mapPoiDetail.mapPoint;
                    entryPoint = mapPoiDetail.entryPoint;
                } else {
                    title = poiItem.name;
                    position = poiItem.position;
                    entryPoint = poiItem.entryPoint;
                }
                // With mode 1 the detail is read-only; for example mode 2 gives editable = true.
                editable = mode != 1;
                break;
            case 4:
                title = poiItem.name;
                position = poiItem.position;
                entryPoint = poiItem.entryPoint;
                editable = false;
                break;
            case 5:
                // 收藏点
                title = favoriteItem.name;
                // Home is checked first, so an item matching both home and company gets only the
                // home suffix.
                if (SettingManager.getInstance().isHome(favoriteItem)) {
                    title += "（家）";
                } else if (SettingManager.getInstance().isCompany(favoriteItem)) {
                    title += "（公司）";
                }
                position = favoriteItem.position;
                entryPoint = favoriteItem.entryPoint;
                editable = true;
                break;
            default:
                break;
        }

        /**
         * 产生距离和地址
         */
        if (type == 1 && poiItem.type == 5) {
            // 行政区
            distanceText = "距您" + NaviCoreUtil.distance2String(NaviCoreUtil.distance(LocationPresenter.getInstance().getLocation(), ((RegionPoiItem) poiItem).center), 1, false).distanceString;
            // For a region the address repeats its name, the category is fixed, and the distance
            // is measured to the region's center. This requires poiItem to be a RegionPoiItem, or
            // the cast above throws. phoneNumber is not touched in this branch.
            address = poiItem.name;
            category = "行政区";
        } else {
            // Reset first so that types without a category or phone source (2, 6, and 3 without
            // poiItem) show empty strings.
            category = "";
            phoneNumber = "";
            if (type == 1 || (type == 3 && poiItem != null) || type == 4 || type == 5) {
                PoiItem aPoiItem;
                // The favorite is read through the PoiItem type, so the same address, category and
                // phone logic serves both sources.
                if (type == 5) {
                    aPoiItem = favoriteItem;
                } else {
                    aPoiItem = poiItem;
                }
                distanceText = AppHelper.getInstance().formatDistance(LocationPresenter.getInstance().getLocation(), aPoiItem.position);
                address = AppHelper.getInstance().getPoiAddress(aPoiItem);
                category = aPoiItem.typeName;
                phoneNumber = aPoiItem.phoneNum;
            } else if (type == 2) {
                // Distance is measured to the reverse-geocode point even before the geocode result
                // has arrived.
                distanceText = AppHelper.getInstance().formatDistance(LocationPresenter.getInstance().getLocation(), PoiPresenter.getInstance().getReverseGeocodePoint());
                if (reverseGeocode == null) {
                    address = "正在获取数据...";
                } else {
                    // An empty or single-space address is treated as missing. For example,
                    // poiAddress " " with poiName "X" gives "X" plus the fixed suffix.
                    if (TextUtils.isEmpty(reverseGeocode.poiAddress) || reverseGeocode.poiAddress.equals(" ")) {
                        address = reverseGeocode.poiName + "附近";
                    } else {
                        address = reverseGeocode.poiAddress;
                    }
                }
            } else if (type == 3 && poiItem == null) {
                distanceText = AppHelper.getInstance().formatDistance(LocationPresenter.getInstance().getLocation(), mapPoiDetail.mapPoint);
                // A temporary item holding only the position is enough for getPoiAddress here;
                // category and phone stay empty.
                PoiItem item = new PoiItem();
                item.position = mapPoiDetail.mapPoint;
                address = AppHelper.getInstance().getPoiAddress(item);
            }
        }

        /**
         * favorite
         */
        if (poiItem != null || mapPoiDetail != null || favoriteItem != null) {
            // Runs after the title and address are final, because the lookup item is built from
            // them. Any change to those steps changes the favorite match.
            favorite = FavoritePresenter.getInstance().contains(new NcPoiFavoriteItem(title, position, entryPoint, address));
        } else {
            favorite = false;
        }

        /**
         * fromSearch
         */
        fromSearch = (mode == 1);

        /**
         * pinned
         */
        pinned = (type == 1 || type == 5) && (mode != 2);
        // Example: type 1 with mode 0 pins the panel and resets the zoom to 12, while type 5 with
        // mode 2 leaves both unchanged.
        if (pinned) {
            zoomLevel = 12;
        }
    }

    /**
     * 当前详细的范围
     */
    public Rect bounds;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same Point, PoiItem, geocode and
     * favorite instances with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 更新当前详细的范围
     *
     * @param poiDetail poi详细
     */
    public void updateBounds(PoiItem poiDetail) {
        // A tapped map POI keeps whatever bounds it already had.
        if (type == 3) {
            return;
        }
        // Gathers every road-line point and border point of the POI into one list for a single
        // bounding rectangle.
        List<Point> points = new ArrayList<>();
        for (PoiItemRoadLine roadLine : poiDetail.poiItemRoadLines) {
            for (Point point : roadLine.points) {
                points.add(point);
            }
        }
        for (PoiItemBorder border : poiDetail.poiItemBorders) {
            for (Point point : border.borderPoints) {
                points.add(point);
            }
        }
        // With sub-POIs, the parent position is added along with each sub position. For example,
        // no lines, no borders and 2 sub-POIs gives 3 points.
        if (poiDetail.subPoiItems.length > 0) {
            points.add(poiDetail.position);
            for (PoiItem subPoiItem : poiDetail.subPoiItems) {
                points.add(subPoiItem.position);
            }
        }
        // With no geometry at all, bounds keeps its earlier value, which is null right after
        // bindPoi.
        if (points.size() > 0) {
            bounds = MapPresenter.getInstance().getBoundingRect(points);
        }
    }
}
