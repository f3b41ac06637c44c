package com.vellafen.pacmancedx.docomotab;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxXmlHandler extends DefaultHandler {

	private String tagname;
	private String key;
	private String filename;
	
	/**
	 * Static, so every handler instance fills and returns the same maps. Entries add up across
	 * parses, and a repeated name replaces the earlier file.
	 */
	private static HashMap<String, String> sSfxList = new HashMap<String, String>();
	private static HashMap<String, String> sBgmList = new HashMap<String, String>();
	
    /**
     * Constructor
     */
    public SaxXmlHandler()
    {
    	// do nothing
    }

    @Override
    public void startDocument() throws SAXException {
    	// do nothing
    }

    @Override
    public void endDocument() throws SAXException {
    	// do nothing
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        // SAX fills localName only when the parser is namespace aware.
        tagname = localName;
        // A name or file may arrive in several chunks, which characters() joins from here.
        if (localName.equals("name")) {
            key = "";
        } else if (localName.equals("file")) {
            filename = "";
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // for SFX
		if (localName.equals("sfx")) {
			// output sfx file info. to list.
			sSfxList.put(key, filename);
		}
		// for BGM
		if (localName.equals("bgm")) {
			// output bgm file info. to list.
			sBgmList.put(key, filename);
		}
    	// Cleared so text between elements is not taken as a name or file.
    	tagname = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
    	if (tagname != null) {
    		// for all
    		if (tagname.equals("name")) {
    			// key and filename keep their values after use, so an sfx or bgm element without
    			// its own name or file reuses the last one read.
    			key += new String(ch, start, length);
    		} else if (tagname.equals("file")) {
    			filename += new String(ch, start, length);
    		}
    	}
    }

    public HashMap<String, String> getSoundEffectList() {
    	return sSfxList;
    }
  
    public HashMap<String, String> getBgmList() {
    	return sBgmList;
    }
}
