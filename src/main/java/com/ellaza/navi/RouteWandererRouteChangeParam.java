/*
 * Pairs the route followed before a change with the one followed after it; both are public and
 * first set by the private constructor.
 */
package com.ellaza.navi;

public class RouteWandererRouteChangeParam {
	public RouteBase formerRoute;
	public RouteBase currentRoute;

	private RouteWandererRouteChangeParam(RouteBase formerRoute,
			RouteBase currentRoute) {
		this.formerRoute = formerRoute;
		this.currentRoute = currentRoute;
	}

	@Override
	public String toString() {
		// Both routes must be non-null, or toString throws NullPointerException.
		return "RouteWandererRouteChangeParam{"
				+"formerRoute="+formerRoute.toString()
				+", currentRoute="+currentRoute.toString()
				+"}";
	}
}
