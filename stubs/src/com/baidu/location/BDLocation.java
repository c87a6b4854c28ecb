package com.baidu.location;

/** Stand-in for the location SDK's fix: holds only the city. */
public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
