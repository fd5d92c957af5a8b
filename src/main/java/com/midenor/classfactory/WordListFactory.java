/*
 * Reads a named XML file through BytesDataAccess and streams it through a SAX handler into a
 * WordList. The handler is an inner class that writes straight into this factory's fields. Build
 * resets those fields, parses, and returns whatever list the handler left. Any parse exception
 * returns null.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.WordList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WordListFactory implements IClassFactory {
	
	private BytesDataAccess MyBytesDataAccess = null;
	
	public WordListFactory(BytesDataAccess bDataAccess)
	{
		MyBytesDataAccess = bDataAccess;
	}

	/**
	 * obj must be a String file name. A document with neither a WordList element nor a non-empty
	 * item also returns null, since only those create the list.
	 */
	@Override
	public Object Build(Object obj) {
	
		if(obj == null)
			return null;
		
		String fileName = (String) obj;
		
		if(fileName.isEmpty())
			return null;
		
		if(MyBytesDataAccess == null)
			return null;
		
		Object tmpObj = MyBytesDataAccess.GetData(fileName);
		
		if(tmpObj == null)
			return null;
		
		byte[] bf = (byte[])tmpObj;
		
		if(bf == null)
			return null;
		
		if(bf.length <=0)
			return null;
		
		ByteArrayInputStream bais = new ByteArrayInputStream(bf);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// keep external entities from being resolved where the parser allows it
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		wlList = null;
		version = null;
		description = null;
	    SAXParser parser = null;
		    try {
		     parser = factory.newSAXParser();
		     parser.parse(bais, new MyContentHandler());
		
		    } catch(Exception e) {
		    	wlList = null;
		    }
		
		return wlList;
	}

	@Override
	public Boolean Save(Object mapper, Object obj) {
		return false;
	}

	/**
	 * The handler writes into these factory fields. Build resets wlList, version and description
	 * before each parse, so every Build starts a new list.
	 */
	private StringBuffer buf;
	 private String version=null;
	 private String description=null;
	 private String wordName=null;
	 private WordList wlList=null;
	 
	 public class MyContentHandler extends DefaultHandler {
	/**
	 * buf must exist before any characters or endElement call, and this callback is where it is
	 * created.
	 */
	public void startDocument() throws SAXException {
	  buf = new StringBuffer();
	}
	
	public void endDocument() throws SAXException {
	}
	
	public void processingInstruction(String target, String data) throws SAXException {
	}
	
	public void setDocumentLocator(Locator locator) {
	}
	
	public void startPrefixMapping(String prefix, String uri) {
	}
	
	public void endPrefixMapping(String prefix) {
	}
	
	public void startElement(String namespaceURI, String localName,
	   String qName, Attributes atts) throws SAXException
	{
		if(qName.equals("WordList"))
		{
			for (int i = 0; i < atts.getLength(); i++) {
				if(atts.getLocalName(i).equals("Version"))
					version = atts.getValue(i);
				else if(atts.getLocalName(i).equals("Description"))
					description = atts.getValue(i);
			}
		}
		
	}

	public void endElement(String namespaceURI, String localName,
	   String qName) throws SAXException {

		    // Version and description are copied when the WordList element closes, after its items
		    // have already been added.
		    if (qName.equals("WordList")) {
		      if(wlList == null)
		      {
		    	  wlList = new WordList();
		      }
		      
		      if(version!=null)
		    	  wlList.SetVersion(version);
		      
		      if(description!=null)
		    	  wlList.SetDescription(description);
		    }
		    else if (qName.equals("i")||qName.equals("Item")) {
		    	// The text of an i or Item element is everything gathered since the previous end
		    	// tag, trimmed. So <Item> apple </Item> adds apple, and blank text adds nothing.
		    	wordName= buf.toString().trim();
		  	  
		  	  if(wordName != null && !wordName.isEmpty())
		  	  {
		  		  if(wlList == null)
		  	      {
		  	    	  wlList = new WordList();
		  	      }
		  		  
		  		wlList.Add(wordName);
		  	  }
		       wordName = null;
		    }
		  buf.setLength(0);  //buf를 지우고 재사용함
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
	  buf.append(ch, start, length);  //문자열이면 버퍼에 저장
	}
	
	public void ignorableWhitespace(char[] ch, int start, int length)
	  throws SAXException {
	}
	
	public void skippedEntity(String name) throws SAXException {
	}

	 }
	 
}
