/*
 * One highway facility entry built from native data: its type, distance, name, guide texts,
 * amenity and fuel-brand flags, exit number and whether it lies on the route.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class HighwayGuideItem
{
	public int type;
	public int absDistance;
	public String name;
	public HighwayGuideText[] texts;
	public int serviceAreaEstablishment;
	public int serviceAreaGasBrand;
	public String exitNumber;
	public boolean onRoute;

	public HighwayGuideItem( int type, int absDistance, String name,
			HighwayGuideText[] texts, int serviceAreaEstablishment, int serviceAreaGasBrand, String exitNumber, boolean onRoute )
	{
		this.type = type;
		this.absDistance = absDistance;
		this.name = name;
		this.texts = texts;
		this.serviceAreaEstablishment = serviceAreaEstablishment;
		this.serviceAreaGasBrand = serviceAreaGasBrand;
		this.exitNumber = exitNumber;
		this.onRoute = onRoute;
	}

	/**
	 * Powers of two, so several facilities fit in one int: restaurant plus publicToilet is 1 | 8 =
	 * 9, and (value & hotel) != 0 tests for a hotel.
	 */
	public static class ServiceAreaEstablishment
	{
		public static final int none = 0;
		public static final int restaurant = 1;
		public static final int shop = 2;
		public static final int hotel = 4;
		public static final int publicToilet = 8;
		public static final int gasStation = 16;
		public static final int chargingStation = 32;
		public static final int autoRepair = 64;
		public static final int atm = 128;
	}

	/**
	 * Also powers of two, combined the same way: 1 | 4 = 5 marks both of those brands.
	 */
	public static class ServiceAreaGasBrand
	{
		public static final int none = 0;
		public static final int cnpc = 1;
		public static final int sinopec = 2;
		public static final int shell = 4;
		public static final int mobil = 8;
		public static final int bp = 16;
		public static final int other = 32;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the contents of texts rather than the array identity, and prints
		// "null" when texts is null.
		return "HighwayGuideItem{" + "type=" + type + ", absDistance=" + absDistance + ", name='" + name + '\'' + ", texts=" + Arrays.toString(texts) + ", serviceAreaEstablishment=" + serviceAreaEstablishment + ", serviceAreaGasBrand=" + serviceAreaGasBrand + ", exitNumber='" + exitNumber + '\'' + ", onRoute=" + onRoute + '}';
	}
}
