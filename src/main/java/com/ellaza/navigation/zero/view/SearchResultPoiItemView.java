/*
 * Row view for one search result. It inflates its layout once and keeps references to the child
 * views, and bindItem fills them from a PoiItem each time the row is shown. bindItem gets a type
 * tag from the shared PoiPresenter and measures the distance to the item from an anchor chosen by
 * presenter flags. It then builds the address line, switches the go-here and suggestion icons, and
 * sets the name with optional keyword highlighting. Finally it shows either the address or the
 * transit-line flags.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;

/**
 * 搜索结果视图子项
 */
public class SearchResultPoiItemView extends LinearLayout {

    private Context context;

    private RelativeLayout poiInfoContainer;
    private RelativeLayout gotoHereContainer;
    private ImageView gotoHereIcon;
    private TextView gotoHereText;
    private ImageView routePlanIcon;
    private ImageView suggestionIcon;
    private RelativeLayout infoContainer;
    private TextView nameText;
    private TextView poiTypeText;
    private TextView addressText;
    private SubPoiView subPoiView;
    private FlowLayout keywordLayout;
    private FlowLayout flagContainer;

    public SearchResultPoiItemView(Context context) {
        this(context, null);
    }

    public SearchResultPoiItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultPoiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.search_result_poi_item, this);
        poiInfoContainer = (RelativeLayout) view.findViewById(R.id.rl_poiItemInfo);
        gotoHereContainer = (RelativeLayout) view.findViewById(R.id.rl_gotoHere);
        gotoHereIcon = (ImageView) view.findViewById(R.id.iv_gotoHere);
        gotoHereText = (TextView) view.findViewById(R.id.tv_gotoHere);
        routePlanIcon = (ImageView) view.findViewById(R.id.iv_SearchWhenEnterFromRoutePlanView);
        suggestionIcon = (ImageView) view.findViewById(R.id.iv_searchSuggestionViewIcon);
        infoContainer = (RelativeLayout) view.findViewById(R.id.ll_info);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        poiTypeText = (TextView) view.findViewById(R.id.tv_poiTypeName);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        subPoiView = (SubPoiView) view.findViewById(R.id.subPoiView);
        keywordLayout = (FlowLayout) view.findViewById(R.id.flowLayout_keywordSuggestion);
        flagContainer = (FlowLayout) view.findViewById(R.id.flag_container);
    }

    /**
     * monitorSource is the text shown as the name, and keyword is used only when highlightKeyword
     * is true. isAnchorPoint forces the distance to be measured from the current location.
     */
    public void bindItem(PoiItem item, boolean isAnchorPoint, boolean withKeywordMarkedShown, CharSequence monitorSource, String keyword, boolean highlightKeyword) {
        PoiPresenter model = PoiPresenter.getInstance();
        PoiPresenter.PoiTag tag = model.buildPoiTag(item);
        // Starts as the default tag color and changes only if a tag is built. The final value
        // decides the address format below.
        int color = context.getResources().getColor(R.color.poiTypeNameColor_default);
        if (tag != null) {
            poiTypeText.setVisibility(View.VISIBLE);
            poiTypeText.setText(tag.text);
            poiTypeText.setTextColor(tag.color);
            color = tag.color;
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
            // between items with and without a tag.
            poiTypeText.setVisibility(View.INVISIBLE);
        }

        // Type 5 items are measured from the region's center instead of position. The cast assumes
        // every type 5 item is a RegionPoiItem.
        Point position = (item.type == 5) ? ((RegionPoiItem) item).center : item.position;
        Point anchor;
        // Anchor priority is as follows. The current location is used when isAnchorPoint is set.
        // Otherwise the presenter's anchor point is used if its mode or selection flag is set.
        // Otherwise the map's world center is used if the secondary flag is set. In all remaining
        // cases the current location is used.
        if (isAnchorPoint) {
            anchor = LocationPresenter.getInstance().getLocation();
        } else {
            if (model.getModeFlag() || model.getSelectionFlag()) {
                anchor = model.getAnchorPoint();
            } else {
                if (model.getSecondaryFlag()) {
                    anchor = MapPresenter.getInstance().getMapRenderer().getWorldCenter();
                } else {
                    anchor = LocationPresenter.getInstance().getLocation();
                }
            }
        }
        String disText = NaviCoreUtil.distance2String(NaviCoreUtil.distance(anchor, position), 3, false).distanceString;
        if (item.type == 5) {
            addressText.setText(String.format("%s | %s", disText, ((RegionPoiItem) item).completeName));
        } else {
            String shortAddress = item.getSimpleDisplayAddress();
            // When the color is still the default (no tag, or a tag in the default color), the
            // line reads "distance | typeName | address". With a differently colored tag the type
            // is left out, and the line reads "distance | address", or just the distance when
            // item.address is empty.
            if (color == context.getResources().getColor(R.color.poiTypeNameColor_default)) {
                addressText.setText(String.format("%s | %s | %s", disText, item.typeName, shortAddress));
            } else {
                if (TextUtils.isEmpty(item.address)) {
                    addressText.setText(String.format("%s", disText));
                } else {
                    addressText.setText(String.format("%s | %s", disText, shortAddress));
                }
            }
        }
        // The suggestion, go-here and route-plan views are all set on every bind, so a reused row
        // does not keep the visibility it was last given.
        if (withKeywordMarkedShown) {
            gotoHereIcon.setVisibility(GONE);
            gotoHereText.setVisibility(GONE);
            suggestionIcon.setVisibility(VISIBLE);
            routePlanIcon.setVisibility(VISIBLE);
        } else {
            gotoHereIcon.setVisibility(VISIBLE);
            gotoHereText.setVisibility(VISIBLE);
            suggestionIcon.setVisibility(GONE);
            routePlanIcon.setVisibility(GONE);
        }
        // The two-argument highlight ignores case, so every occurrence of keyword in any letter
        // case is colored blue.
        if (highlightKeyword) {
            nameText.setText(StyledTextBuilder.highlight(monitorSource, keyword, Color.BLUE));
        } else {
            nameText.setText(monitorSource);
        }
        // Transit lines replace the address line. When metro or bus lines exist, the flags are
        // rendered and the address, together with its distance, is hidden.
        if (TextUtils.isEmpty(item.metroLines) && TextUtils.isEmpty(item.busLines)) {
            addressText.setVisibility(View.VISIBLE);
            flagContainer.setVisibility(View.GONE);
        } else {
            flagContainer.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.GONE);
            PoiPresenter.getInstance().renderFlags(flagContainer, item);
        }
    }

    /**
     * Only the go-here container is wired here. bindItem never touches this listener, so it stays
     * in place across rebinds.
     */
    public void setGotoHereClickListener(OnClickListener listener) {
        gotoHereContainer.setOnClickListener(listener);
    }

}
