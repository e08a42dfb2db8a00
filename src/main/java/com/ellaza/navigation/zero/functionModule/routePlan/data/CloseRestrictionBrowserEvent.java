package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the restriction browser is closed.
 */
public class CloseRestrictionBrowserEvent {
}
