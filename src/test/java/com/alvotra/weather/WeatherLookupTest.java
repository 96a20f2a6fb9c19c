/*
 * Checks XmlHandler against replies from WeatherStub. The stub is started once in-process on a
 * free loopback port and reached through an HTTP proxy, so requests keep the real API URL. lookup
 * opens that URL through the proxy, decodes the stream in the given charset and lets a SAX reader
 * fill an XmlHandler. The tests then inspect its current conditions and forecast list. They cover
 * an English reply, Chinese replies in two charsets, an unknown city and a city without wind.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The lookup that every widget and setup screen rests on: the API's XML through XmlHandler. */
public class WeatherLookupTest {
	/**
	 * Set once by startStub and shared by every test, since all lookups go through this proxy.
	 */
	static Proxy stub;

	@BeforeClass
	public static void startStub() throws Exception {
		// The stub class sits in the default package, so it is loaded by name through reflection.
		// start(0) lets the system choose a free port.
		Object server = Class.forName("WeatherStub").getMethod("start", int.class).invoke(null, 0);
		// start returns an HttpServer, which reflection hands back as Object. Its bound address
		// gives the port that was chosen.
		int port = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
		stub = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
	}

	/** Reads a reply the way the app's searchWeather methods do. */
	static XmlHandler lookup(String hl, String city, String charset) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		XmlHandler handler = new XmlHandler();
		reader.setContentHandler(handler);
		URL url = new URL("http://www.google.com/ig/api?hl=" + hl + "&weather=" + city);
		// The charset must match what the stub sends: GB2312 for zh_CN, BIG5 for everything else,
		// English included. A mismatch would garble the Chinese strings the second test checks.
		reader.parse(new InputSource(new InputStreamReader(url.openConnection(stub).getInputStream(), charset)));
		return handler;
	}

	@Test
	public void replyGivesCityCurrentConditionsAndFourDays() throws Exception {
		// Taipei's stub row has condition 1 (Partly Cloudy) at 72 °F, which becomes 22 °C because
		// (72-32)*5/9 = 22.2 rounds to 22. Its first forecast day is Light Rain with a low of 64
		// and a high of 73.
		XmlHandler handler = lookup("en_US", "Taipei", "BIG5");
		Current now = handler.getCurrentWeather();
		assertEquals("Taipei", now.getCity());
		assertEquals("Partly Cloudy", now.getCondition());
		assertEquals("72", now.getTempF());
		assertEquals("22", now.getTempC());
		assertEquals("Humidity: 66%", now.getHumidity());
		assertEquals("Wind: NE at 9 mph", now.getWind());
		assertEquals("/ig/images/weather/partly_cloudy.gif", now.getImageUrl());
		List<Weather> days = handler.getWeatherList();
		assertEquals(4, days.size());
		assertEquals("64", days.get(0).getLowTemp());
		assertEquals("73", days.get(0).getHighTemp());
		assertEquals("/ig/images/weather/rain.gif", days.get(0).getImageUrl());
		// Forecast entries are cast to Current to read their condition, so the list must hold
		// Current objects.
		assertEquals("Light Rain", ((Current) days.get(0)).getCondition());
		assertEquals("66", days.get(3).getLowTemp());
		// The stub names the days starting from today's date, so only their form is checked.
		assertTrue(days.get(3).getDay().matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun"));
	}

	@Test
	public void chineseRepliesDecodeInTheirCharsets() throws Exception {
		Current tw = lookup("zh_TW", "Taipei", "BIG5").getCurrentWeather();
		assertEquals("台北", tw.getCity());
		assertEquals("濕度：66%", tw.getHumidity());
		Current cn = lookup("zh_CN", "Beijing", "GB2312").getCurrentWeather();
		assertEquals("北京", cn.getCity());
		// Beijing's wind of 18 mph times 1.609 is 28.96, which rounds to 29 km/h.
		assertEquals("风向：北、风速：29 km/h", cn.getWind());
	}

	@Test
	public void problemCauseGivesNoCityAndNoDays() throws Exception {
		XmlHandler handler = lookup("en_US", "Atlantis", "BIG5");
		// Atlantis is not in the stub's table, so the reply holds only problem_cause. The city is
		// then null, not empty.
		assertNull(handler.getCurrentWeather().getCity());
		assertEquals(0, handler.getWeatherList().size());
	}

	@Test
	public void replyWithoutWindLeavesWindEmpty() throws Exception {
		// Paris has wind direction -1, so wind_condition arrives with an empty data value.
		assertEquals("", lookup("en_US", "Paris", "BIG5").getCurrentWeather().getWind());
	}
}
