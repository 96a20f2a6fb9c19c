/*
 * Stand-in for the retired weather XML API that the app reads (http://www.google.com/ig/api and
 * the forecast icons under http://www.google.com/ig/images/). It is not that service: it answers
 * from the small city table below, in the reply layout the app parses. The app reaches it through
 * the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so no URL changes.
 *
 * Run: java stubs/WeatherStub.java <port>      (tests and the example call start(0) in-process)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import javax.imageio.ImageIO;

public class WeatherStub {
	/** Conditions: English, Traditional Chinese, Simplified Chinese, icon name. */
	static final String[][] CONDITIONS = {
		{ "Sunny", "晴", "晴", "sunny" },
		{ "Partly Cloudy", "多雲", "多云", "partly_cloudy" },
		{ "Cloudy", "陰", "阴", "cloudy" },
		{ "Light Rain", "小雨", "小雨", "rain" },
		{ "Snow", "雪", "雪", "snow" },
		{ "Fog", "霧", "雾", "fog" },
		{ "Thunderstorm", "雷暴", "雷暴", "thunderstorm" },
	};

	/** Wind directions: English, Traditional Chinese, Simplified Chinese. */
	static final String[][] WINDS = {
		{ "N", "北", "北" }, { "NE", "東北", "东北" }, { "E", "東", "东" }, { "SE", "東南", "东南" },
		{ "S", "南", "南" }, { "SW", "西南", "西南" }, { "W", "西", "西" }, { "NW", "西北", "西北" },
	};

	/**
	 * City table: names (en, zh_TW, zh_CN), condition, temperature °F, humidity %, wind
	 * direction (index into WINDS, -1 for a reply without wind), wind mph, then four forecast
	 * days of condition, low °F, high °F.
	 */
	static final Object[][] CITIES = {
		{ "Taipei", "台北", "台北", 1, 72, 66, 1, 9, 3, 64, 73, 1, 63, 75, 0, 65, 80, 2, 66, 77 },
		{ "Tokyo", "東京", "东京", 0, 50, 40, 2, 12, 0, 41, 54, 2, 43, 52, 3, 45, 50, 1, 40, 55 },
		{ "Paris", "巴黎", "巴黎", 5, 41, 93, -1, 0, 5, 36, 45, 2, 37, 44, 3, 39, 48, 4, 30, 36 },
		{ "London", "倫敦", "伦敦", 3, 46, 100, 5, 15, 3, 42, 48, 3, 40, 47, 2, 39, 46, 1, 38, 49 },
		{ "Beijing", "北京", "北京", 0, 30, 25, 0, 18, 0, 18, 34, 4, 16, 28, 2, 20, 33, 0, 19, 36 },
		{ "Seattle", "西雅圖", "西雅图", 2, 44, 82, 7, 11, 3, 38, 46, 3, 39, 47, 2, 37, 45, 1, 35, 44 },
		{ "New York", "紐約", "纽约", 6, 38, 70, 3, 20, 6, 33, 41, 4, 28, 35, 2, 30, 39, 0, 29, 42 },
		{ "Boston", "波士頓", "波士顿", 4, 29, 75, 6, 22, 4, 20, 31, 4, 22, 30, 2, 25, 34, 0, 24, 37 },
		{ "Hsinchu", "新竹", "新竹", 0, 70, 60, 4, 8, 0, 62, 74, 1, 61, 72, 3, 60, 70, 0, 63, 76 },
		{ "Phoenix", "鳳凰城", "凤凰城", 0, 104, 12, 6, 7, 0, 80, 106, 0, 82, 108, 1, 79, 103, 0, 81, 105 },
	};

	static final String[][] DAYS = {
		{ "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" },
		{ "週一", "週二", "週三", "週四", "週五", "週六", "週日" },
		{ "周一", "周二", "周三", "周四", "周五", "周六", "周日" },
	};

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Weather stub on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stub on a loopback port (0 picks a free one) and returns it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ig/api", WeatherStub::reply);
		server.createContext("/ig/images/", WeatherStub::icon);
		server.start();
		return server;
	}

	static void reply(HttpExchange exchange) throws IOException {
		String hl = "en_US", city = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (pair.startsWith("hl="))
				hl = value;
			else if (pair.startsWith("weather="))
				city = value.trim();
		}
		int lang = hl.contains("TW") ? 1 : hl.contains("CN") ? 2 : 0;
		String charset = lang == 2 ? "GB2312" : "BIG5";
		Object[] row = find(city);
		String xml = row == null ? "<xml_api_reply version=\"1\"><weather><problem_cause data=\"\"/></weather></xml_api_reply>"
				: weather(row, lang);
		send(exchange, "text/xml; charset=" + charset, ("<?xml version=\"1.0\"?>" + xml).getBytes(charset));
	}

	static Object[] find(String city) {
		for (Object[] row : CITIES)
			for (int i = 0; i < 3; i++)
				if (((String) row[i]).equalsIgnoreCase(city))
					return row;
		return null;
	}

	/** Forecast highs and lows are in °F for English and in °C for Chinese, as the API gave them. */
	static String weather(Object[] row, int lang) {
		int f = (Integer) row[4], dir = (Integer) row[6], mph = (Integer) row[7];
		String[] cond = CONDITIONS[(Integer) row[3]];
		String humidity = new String[] { "Humidity: ", "濕度：", "湿度：" }[lang] + row[5] + "%";
		String wind = "";
		if (dir >= 0)
			wind = lang == 0 ? "Wind: " + WINDS[dir][0] + " at " + mph + " mph"
					: new String[] { "", "風向：", "风向：" }[lang] + WINDS[dir][lang]
							+ new String[] { "", "、風速：", "、风速：" }[lang] + Math.round(mph * 1.609) + " km/h";
		StringBuilder xml = new StringBuilder("<xml_api_reply version=\"1\"><weather>");
		xml.append("<forecast_information>").append(data("city", (String) row[lang]))
				.append(data("forecast_date", LocalDate.now().toString()))
				.append(data("unit_system", lang == 0 ? "US" : "SI")).append("</forecast_information>");
		xml.append("<current_conditions>").append(data("condition", cond[lang]))
				.append(data("temp_f", String.valueOf(f))).append(data("temp_c", String.valueOf(toC(f))))
				.append(data("humidity", humidity)).append(data("icon", "/ig/images/weather/" + cond[3] + ".gif"))
				.append(data("wind_condition", wind)).append("</current_conditions>");
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		for (int d = 0; d < 4; d++) {
			String[] day = CONDITIONS[(Integer) row[8 + 3 * d]];
			int low = (Integer) row[9 + 3 * d], high = (Integer) row[10 + 3 * d];
			xml.append("<forecast_conditions>").append(data("day_of_week", DAYS[lang][(today + d) % 7]))
					.append(data("low", String.valueOf(lang == 0 ? low : toC(low))))
					.append(data("high", String.valueOf(lang == 0 ? high : toC(high))))
					.append(data("icon", "/ig/images/weather/" + day[3] + ".gif"))
					.append(data("condition", day[lang])).append("</forecast_conditions>");
		}
		return xml.append("</weather></xml_api_reply>").toString();
	}

	static int toC(int f) {
		return (int) Math.round((f - 32) * 5 / 9.0);
	}

	static String data(String tag, String value) {
		return "<" + tag + " data=\"" + value + "\"/>";
	}

	/** A 40×40 image in a colour taken from the icon's name, as PNG whatever the ending. */
	static void icon(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xffffff;
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
