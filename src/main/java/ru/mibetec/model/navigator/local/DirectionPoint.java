/*
 * Serializable map point that holds a latitude, a longitude and an optional address.
 */
package ru.mibetec.model.navigator.local;

import android.location.Location;

import java.io.Serializable;

public class DirectionPoint implements Serializable {
	private static final long serialVersionUID = -594274390122738623L;

	private String address;
	private final double lat;
	private final double lon;

	/**
	 * Copies only the coordinates, so getAddress returns null for points built from a Location.
	 */
	public DirectionPoint(Location location) {
		super();

		this.lat = location.getLatitude();
		this.lon = location.getLongitude();
	}

	public DirectionPoint(String address, double lat, double lon) {
		super();
		this.address = address;
		this.lat = lat;
		this.lon = lon;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	/**
	 * For example, lat 55.75 and lon 37.62 give "55.75,37.62", while a value of 0.0001 prints as
	 * "1.0E-4".
	 */
	public String getLatLonString() {
		return Double.toString(lat) + "," + Double.toString(lon);
	}

	public double getLon() {
		return lon;
	}

}
