/*
 * A read-only view of one forecast day's name, icon URL and temperatures.
 */
package com.alvotra.weather;

/**
 * One forecast day as the lookups read it from XmlHandler's list. Current holds these values.
 */
public interface Weather {
	String getDay();

	String getImageUrl();

	String getHighTemp();

	String getLowTemp();
}
