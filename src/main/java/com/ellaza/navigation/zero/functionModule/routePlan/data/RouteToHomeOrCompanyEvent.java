/*
 * Declares an empty class; it holds no state and defines no methods.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

public class RouteToHomeOrCompanyEvent {
}
