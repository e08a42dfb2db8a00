package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to show the home/company address setting.
 */
public class ShowSetHomeAndCompanyViewEvent {
}
