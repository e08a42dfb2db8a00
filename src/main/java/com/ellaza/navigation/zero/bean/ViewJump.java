/*
 * Groups identifiers for moving between screens: View holds string names of screens, and Operate
 * enumerates transitions and single actions. Each View constant equals its own field name. Nothing
 * in this class links an Operate value to a View string; they match by naming only.
 */
package com.ellaza.navigation.zero.bean;

public class ViewJump {
    /**
     * A non-static inner class, but its fields are compile-time String constants, so they are read
     * as ViewJump.View.MainView with no instance.
     */
    public class View {
        /**
         * As plain strings, these values match only on exact spelling and case.
         */
        public static final String KeywordSearchViewMainView = "KeywordSearchViewMainView";
        public static final String KeywordSearchView = "KeywordSearchView";
        public static final String MainView = "MainView";
        public static final String ShowPoiInfoView = "ShowPoiInfoView";
        public static final String ReviewRegionView = "ReviewRegionView";
        public static final String ShowReverseGeocodeInfoView = "ShowReverseGeocodeInfoView";
        public static final String RoutePlanMainView = "RoutePlanMainView";
        public static final String RoutePlanViewKeywordSearchView = "RoutePlanViewKeywordSearchView";
        public static final String RoutePlanViewResultView = "RoutePlanViewResultView";
        public static final String RoutePlanViewNavingView = "RoutePlanViewNavingView";
        public static final String BottomNavigationBar = "BottomNavigationBar";
        public static final String SetHomeAndCompanyView = "SetHomeAndCompanyView";
        public static final String FavoriteView = "FavoriteView";
        public static final String UserFeedback = "UserFeedback";
        public static final String FeedbackRouteErrorView = "FeedbackRouteErrorView";
        public static final String UserCenter = "UserCenter";
        public static final String EnrouteCityDownloadView = "EnrouteCityDownloadView";
        public static final String RouteWanderer = "RouteWanderer";
        public static final String TripRecordPreview = "TripRecordPreview";
        public static final String SelectDestinationView = "SelectDestinationView";
        public static final String SelectRoutePointOnMapView = "SelectRoutePointOnMapView";
        public static final String NearbySearchView = "NearbySearchView";
        public static final String NearbyKeywordSearchView = "NearbyKeywordSearchView";
        public static final String RestrictionBrowserView = "RestrictionBrowserView";
        public static final String VehicleManagementView = "VehicleManagementView";
        public static final String FutureTimeView = "FutureTimeView";
        public static final String LimitLineQueryDetailView = "LimitLineQueryDetailView";
        public static final String KeywordSearchViewResultView = "KeywordSearchViewResultView";
    }

    /**
     * Most constants follow a SourceToTarget pattern; some name screens with no View constant
     * here, such as NearTypeSearchView, SetRouteView and NavingViewExitNavingHintView.
     */
    public enum Operate {
        /**
         * Declaration order sets ordinal() and the order of values(), so inserting a constant
         * shifts the ordinals of those after it.
         */
        MainViewToKeywordSearchView,
        KeywordSearchViewToMainView,
        KeywordSearchViewToShowPoiInfoView,
        ShowPoiInfoViewToMainView,
        ShowPoiInfoViewToKeywordSearchView,
        KeywordSearchViewToReviewRegionView,
        ReviewRegionViewToKeywordSearchView,
        ReviewRegionViewToMainView,
        MainViewToShowReverseGeocodeInfoView,
        ShowReverseGeocodeInfoViewToMainView,
        MainViewToRoutePlanMainView,
        RoutePlanMainViewToMainView,
        RoutePlanMainViewToRoutePlanViewKeywordSearchView,
        RoutePlanViewKeywordSearchViewToRoutePlanMainView,
        KeywordSearchViewToRoutePlanViewResultView,
        ShowPoiInfoViewToRoutePlanViewResultView,
        RoutePlanViewResultViewToRoutePlanViewNavingView,
        RoutePlanViewResultViewToMainView,
        RoutePlanViewNavingViewToNavingViewExitNavingHintView,
        NavingViewExitNavingHintViewToRoutePlanViewNavingView,
        RoutePlanViewKeywordSearchViewToSelectRoutePointOnMapView,
        RoutePlanMainViewToSetHomeAndCompanyView,
        SetHomeAndCompanyViewToRoutePlanMainView,
        KeywordSearchViewMainViewToFavoriteView,
        FavoriteViewToKeywordSearchViewMainView,
        FavoriteViewToShowPoiInfoView,
        ShowPoiInfoViewToFavoriteView,
        MainViewPoiReviewToKeywordSearchView,
        MainViewToNearTypeSearchView,
        NearTypeSearchViewToMainView,
        NearTypeSearchViewToKeywordSearchView,
        KeywordSearchViewToNearTypeSearchView,
        SetRouteViewToKeywordSearchView,
        SelectPointOnMapViewToKeywordSearchView,
        KeywordSearchViewToSetRouteView,
        SelectPointOnMapViewToSetRouteView,
        MainViewToSetRouteView,
        /**
         * From here on, most constants name a single action rather than a source and target, such
         * as showing a bar, jumping to a region or loading more results.
         */
        ShowKeywordSearchView,
        ShowPoiItemInfoAtMainViewTopBar,
        ShowMainViewSearchTopBar,
        ShowReverseGeocodePointInfoAtMainViewBottomBar,
        JumpRegion,
        ReverseGeocodePoint,
        StartRoutePlan,
        ShowRoutePlanResultReviewView,
        ShowRoutePlaningView,
        NearTypeSearchInKeyWordSearchView,
        SearchResultViewToKeyWordSearchMianView,
        KeyWordSearchInKeyWordSearchView,
        LoadMoreSearchData,
        /**
         * The loading flag is encoded as two constants, one per boolean value, rather than one
         * constant carrying a flag.
         */
        EnableLoadingAnnomationTrue,
        EnableLoadingAnnomationFalse

    }
}
