/*
 * Feeds small RSS strings through a SAX reader with a WarnHandler as its content handler and
 * checks the Warning it builds. Only the item's title, link, description and pubDate are copied,
 * while the text of other elements and all channel-level fields are ignored. A later item
 * overwrites an earlier one. Each test builds its own reader and handler, so no state carries
 * between them.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WarnHandlerTest {
	/**
	 * reader.parse returns only after the whole string is read, so getWarn always sees the
	 * handler's final state.
	 */
	static Warning parse(String rss) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		WarnHandler handler = new WarnHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(rss)));
		return handler.getWarn();
	}

	@Test
	public void itemFieldsAreStoredInTheUsualOrder() throws Exception {
		Warning warn = parse("<rss><channel><title>Feed</title><link>http://feed</link>"
				+ "<item><title> Typhoon warning </title><link>http://feed/1</link>"
				+ "<description>Strong winds tonight</description>"
				+ "<pubDate>Tue, 15 Dec 2026 08:00:00 GMT</pubDate></item></channel></rss>");
		// The title was sent padded as " Typhoon warning " and comes back trimmed.
		assertEquals("Typhoon warning", warn.getTitle());
		assertEquals("http://feed/1", warn.getLink());
		assertEquals("Strong winds tonight", warn.getDescription());
		assertEquals("Tue, 15 Dec 2026 08:00:00 GMT", warn.getDate());
	}

	@Test
	public void textOfUntrackedElementsStaysOutOfTheFields() throws Exception {
		// category and guid sit before and between tracked elements, so their text must not leak
		// into the title or link.
		Warning warn = parse("<rss><channel><item><category>Storm</category><title>Typhoon warning</title>"
				+ "<guid>w-1</guid><link>http://feed/1</link></item></channel></rss>");
		assertEquals("Typhoon warning", warn.getTitle());
		assertEquals("http://feed/1", warn.getLink());
	}

	@Test
	public void lastItemWinsAndChannelFieldsAreIgnored() throws Exception {
		Warning warn = parse("<rss><channel><title>Feed</title>"
				+ "<item><title>First</title><description>one</description></item>"
				+ "<item><title>Second</title><description>two</description></item></channel></rss>");
		assertEquals("Second", warn.getTitle());
		assertEquals("two", warn.getDescription());
		// Neither item nor the channel has a pubDate, so the date stays the empty string rather
		// than null.
		assertEquals("", warn.getDate());
	}
}
