/*
 * Plain holder for the current-conditions values, all kept as strings with get and set pairs.
 * searchWeather takes an instance from XmlHandler and treats an empty getCity() as a city that was
 * not found. Every field starts null except cWind, which starts as the empty string, so getWind
 * returns "" before setWind is called while getTempC, getCity and the other getters return null.
 */
package com.alvotra.weather;

/**
 * Implements Weather, so searchWeather can keep the instance in its static CurrentWeather field.
 */
public class Current implements Weather {
	private String condition;
	private String cCondition;
	private String cCity;
	
	private String day;

	private String lowTemp,highTemp,imageUrl;
	private String cTemp,fTemp,cHumidity;
	private String cWind="";

	private String today,now;
	
	boolean inCurrent, inImfor;
	public String getHumidity() {
		return cHumidity;
	}
	public void setHumidity(String temp) {
		cHumidity = temp;
	
	}
	public String getWind() {
		return cWind;
	}
	public void setWind(String temp) {
		cWind = temp;
	
	}
	public String getTempC() {
		return cTemp;
	}
	public void setTempC(String temp) {
		cTemp = temp;
	
	}
	
	public String getTempF() {
		return fTemp;
	}
	public void setTempF(String temp) {
		fTemp = temp;
	
	}
	
	
	public String getCity() {
		return cCity;
	}
	public void setCity(String city) {
		cCity = city;
	
	}
	
	
	public String getToday() {
		return today;
	}


	public String getNow() {
		return now;
	}

	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	
	public String getLowTemp() {
		return lowTemp;
	}
	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}
	
	public String getHighTemp() {
		return highTemp;
	}
	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCondition() {
		return cCondition;
	}
	public void setCondition(String condition) {
		cCondition = condition;
	}
	
}
