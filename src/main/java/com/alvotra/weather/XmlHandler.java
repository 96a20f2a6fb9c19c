/*
 * SAX callbacks turn the weather reply into one Current for the present and a list of Current
 * objects for the forecast days. startElement reads each element's data attribute and routes it by
 * which section is open: first the forecast day in progress, then forecast_information, then
 * current_conditions. endElement closes those sections, and closing forecast_conditions appends
 * the day, so the list keeps document order. The section flags live on current itself, so one
 * handler instance collects one reply.
 */
package com.alvotra.weather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the weather API's reply, in which every value sits in a "data" attribute. The city comes
 * from forecast_information, the current weather from current_conditions, and each
 * forecast_conditions adds one day to the list. A reply with problem_cause holds no city, so the
 * city stays null.
 */
public class XmlHandler extends DefaultHandler {
      /**
       * This object receives the city and the present conditions; its inImfor and inCurrent flags
       * also track which section is open.
       */
      private Current current = new Current();
      private List<Weather> weatherList = new ArrayList<Weather>();
      // the forecast day being read, null outside forecast_conditions
      private Current forecast = null;

      public Current getCurrentWeather() {
      return current;
     }
      public List<Weather> getWeatherList() {
      return weatherList;
     }
      /**
       * A namespace-aware parser fills localName and another fills only qName.
       */
      private static String tagName(String localName, String qName) {
      // For example, <city data="Tokyo"/> from a namespace-aware parser gives localName "city";
      // from any other parser localName is "" and qName "city" is used.
      return localName.length() != 0 ? localName : qName;
     }
      public void startElement(String namespaceURI, String localName,
      String qName, Attributes atts)
      throws SAXException {
      String tagName = tagName(localName, qName);
      // This is null when the element has no data attribute, in which case a setter receives null.
      String data = atts.getValue("data");
      if( tagName.equals("forecast_information") ) {
              current.inImfor = true;
      }
      else if( tagName.equals("current_conditions") ) {
              current.inCurrent = true;
      }
      else if( tagName.equals("forecast_conditions") ) {
              // Each forecast_conditions starts a fresh day, and values read before its end tag go
              // only to that day.
              forecast = new Current();
      }
      else if( forecast != null ) {
              if( tagName.equals("day_of_week") ) {
              forecast.setDay(data);
              }
              else if( tagName.equals("low") ) {
              forecast.setLowTemp(data);
              }
              else if( tagName.equals("high") ) {
              forecast.setHighTemp(data);
              }
              else if( tagName.equals("icon") ) {
              forecast.setImageUrl(data);
              }
              else if( tagName.equals("condition") ) {
              forecast.setCondition(data);
              }
      }
      else if( current.inImfor ) {
              // Other children of forecast_information are ignored.
              if( tagName.equals("city") ) {
              current.setCity(data);
              }
      }
      else if( current.inCurrent ) {
              if( tagName.equals("condition") ) {
              current.setCondition(data);
              }
              else if( tagName.equals("temp_f") ) {
              current.setTempF(data);
              }
              else if( tagName.equals("temp_c") ) {
              current.setTempC(data);
              }
              else if( tagName.equals("humidity") ) {
              current.setHumidity(data);
              }
              else if( tagName.equals("icon") ) {
              current.setImageUrl(data);
              }
              else if( tagName.equals("wind_condition") ) {
              current.setWind(data);
              }
      }
      }
      public void endElement(String namespaceURI, String localName,
      String qName)
      throws SAXException {
      String tagName = tagName(localName, qName);
      if( tagName.equals("forecast_information") ) {
              current.inImfor = false;
      }
      else if( tagName.equals("current_conditions") ) {
              current.inCurrent = false;
      }
      else if( tagName.equals("forecast_conditions") ) {
              // Days are appended in reply order, so index 0 is the first forecast day.
              weatherList.add(forecast);
              // The reset makes elements after this day fall back to the section flags.
              forecast = null;
      }
      }
}
