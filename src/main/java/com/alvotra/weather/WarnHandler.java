/*
 * SAX handler that reads an RSS feed and copies an item's date, title, link and description into
 * one Warning object. startElement raises a flag for one of those tags only inside an item,
 * characters gathers text into a shared buffer while a flag is up, and endElement stores the
 * trimmed buffer in warn and clears it. Because there is one Warning, each later item overwrites
 * earlier values, so getWarn returns the last item's fields after parsing.
 */
package com.alvotra.weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WarnHandler extends DefaultHandler {
      private boolean in_item = false;
      private boolean in_title = false;
      private boolean in_link = false;
      private boolean in_desc = false;
      private boolean in_date = false;
      private boolean in_mainTitle = false;
      private String title = "";
      private StringBuffer buf = new StringBuffer();
      private Warning warn = new Warning();
      public Warning getWarn(){
      return warn;
     }
      public String getRssTitle() {
      return title;
     }
      public void startDocument() throws SAXException {
      // Date, description and title start empty, so a feed with no items yields empty strings;
      // link is not reset here.
      warn.setDate("");
      warn.setDescription("");
      warn.setTitle("");
	  }
      public void endDocument() throws SAXException {
      
      }
      public void startElement(String namespaceURI, String localName,
      String qName, Attributes atts)
      throws SAXException {
      String tagName;
      // localName is empty when the parser is not namespace-aware, so qName is used instead.
      if(localName.length() != 0) {
              tagName = localName;
      }
      else {
              tagName = qName;
      }
      // Lower-casing lets the RSS tag pubDate match "pubdate".
      tagName = tagName.toLowerCase();
      if( tagName.equals("item") ) {
              in_item = true;
      }
      else if(tagName.equals("pubdate")) {
              if( in_item ) {
              in_date = true;
             }
      }
    
      else if(tagName.equals("title")) {
              // The channel's own title sits outside any item, so it never raises in_title.
              if( in_item ) {
              in_title = true;
              
      }
      }
      else if(tagName.equals("link")) {
              if( in_item ) {
              in_link = true;
              }
      }
      else if(tagName.equals("description")) {
              if( in_item ) {
              in_desc = true;
              }
      }
      }
      public void endElement(String namespaceURI, String localName,
      String qName)
      throws SAXException {
      String tagName;
      if(localName.length() != 0) {
              tagName = localName;
      }
      else {
              tagName = qName;
      }
      tagName = tagName.toLowerCase();
      if( tagName.equals("item") ) {
        in_item = false;
      }

      else if(tagName.equals("pubdate")) {
              if( in_item ) {
              warn.setDate(buf.toString().trim());
              // Clearing the buffer makes the next field start empty; a title " Storm " is stored
              // as "Storm".
              buf.setLength(0);
              in_date = false;
      }
      }
      else if(tagName.equals("title")) {
              if( in_item) {
              warn.setTitle(buf.toString().trim());
              buf.setLength(0);
              in_title = false;
      }
      }
      else if(tagName.equals("link")) {
              if( in_item ) {
              warn.setLink(buf.toString().trim());
              buf.setLength(0);
              in_link = false;
      }
      }
      else if(tagName.equals("description")) {
              if( in_item ) {
              warn.setDescription(buf.toString().trim());
              buf.setLength(0);
              in_desc = false;
      }
      }
      }
      public void characters(char[] ch, int start, int length) {
        //因為可能會有internationalization內容的出現,所以
      //這個方法可能不只會被呼叫一次,因此不真接address node value
      //而是用一個String Buffer來更新
      // Only the text of a recorded field goes into buf, so an untracked element such as
      // category adds nothing to the next field.
      if( in_title || in_link || in_desc || in_date || in_mainTitle ) {
              buf.append(ch, start, length);
      }
      }
}
