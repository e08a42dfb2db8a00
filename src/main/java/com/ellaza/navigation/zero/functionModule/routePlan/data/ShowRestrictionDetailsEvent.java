package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the restriction details are to be shown.
 */
public class ShowRestrictionDetailsEvent {
}
