package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when a home or company address search starts.
 */
public class StartAddressSearchEvent extends ShowSetHomeAndCompanyViewEvent {
}
