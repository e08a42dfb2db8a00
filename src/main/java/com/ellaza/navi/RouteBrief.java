package com.ellaza.navi;

/**
 * Result of a RouteBriefQuerier request: the estimated travel time in seconds and the traffic
 * along the route.
 */
public class RouteBrief {
	public int routeEta;
	public TmcSections tmcSections;

	public RouteBrief(int routeEta, TmcSections tmcSections) {
		this.routeEta = routeEta;
		this.tmcSections = tmcSections;
	}

	@Override
	public String toString() {
		return "RouteBrief{routeEta=" + routeEta + ", tmcSections=" + tmcSections + '}';
	}
}
