package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the vehicle management view is to be shown.
 */
public class ShowVehicleManagementEvent {
}
