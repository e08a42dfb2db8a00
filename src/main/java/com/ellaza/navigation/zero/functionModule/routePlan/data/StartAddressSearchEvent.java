package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when a home or company address search starts; the route plan page answers it as the
 * request to show its address setting.
 */
public class StartAddressSearchEvent extends ShowSetHomeAndCompanyViewEvent {
}
