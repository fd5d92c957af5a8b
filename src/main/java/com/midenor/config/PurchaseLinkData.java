/*
 * Holds a list of purchase link items and converts it to and from XML. The root is
 * PurchaseLinkData with a count attribute s, and it holds one i element per item that carries url,
 * a and n attributes and the word name as text. Build takes bytes, either directly or fetched from
 * IDataAccess by key, and parses them with a SAX handler that fills a new PurchaseLinkData.
 * ToBytes writes the same layout with Android's XmlSerializer, and Save stores the result under a
 * key. On reading, the item count comes from the i elements found, not from s.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.tools.XMLTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class PurchaseLinkData
{
	public List<PurchaseLinkItem> Infos = new ArrayList<PurchaseLinkItem>();
						

	/**
	 * Returns Object, so callers cast the result to PurchaseLinkData, and a missing key, null
	 * access or empty data gives null.
	 */
	public static Object Build(IDataAccess access,String key)
	{
		if(key==null || key.isEmpty()) return null;           

		if(access==null) return null;
		
		Object obj=access.GetData(key);
		if(obj==null)return null;
		// GetData must return byte[] for this key, because the cast sits outside any try and
		// throws ClassCastException otherwise.
		byte[] bs=(byte[])obj;
		if(bs.length<=0)return null;

		return Build(bs);		
	}
	
	public static Object Build(byte[] bs)
	{
		if(bs==null)return null;
		if(bs.length<=0)return null;

		InputStream intputStream = new ByteArrayInputStream(bs);

		SAXParserFactory factory = null;

		try
		{
			factory = SAXParserFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it
			try
			{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(Exception ignored){}
			SAXParser parser = factory.newSAXParser();
			MyContentHandler ch = new MyContentHandler();
			parser.parse(intputStream, ch);
			// Ret stays null when the root element is not PurchaseLinkData, so Build returns null,
			// and any parse exception also returns null.
			return ch.Ret;
		}
		catch(Exception ex){return null;}
	}

	public byte[] ToBytes()
	{
		XmlSerializer serializer = Xml.newSerializer();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		try
		{
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", false);

			serializer.startTag("", "PurchaseLinkData");
			// The count is written for reference only and is not read back.
			XMLTools.WriteAttribute(serializer, "", "s", String.valueOf(Infos.size()));	

			for(int i=0;i<Infos.size();i++)
			{
				serializer.startTag("", "i");
				XMLTools.WriteAttribute(serializer, "", "url", Infos.get(i).LinkUrl);	
				XMLTools.WriteAttribute(serializer, "", "a", Infos.get(i).Attributes);
				XMLTools.WriteAttribute(serializer, "", "n", Infos.get(i).Notes);
				// The handler reads this element text back as WordName.
				XMLTools.WriteString(serializer, Infos.get(i).WordName);
				serializer.endTag("", "i");
			}
			
			serializer.endTag("", "PurchaseLinkData");
			serializer.endDocument();
			serializer.flush();

			byte[] bs = outputStream.toByteArray();
			return bs;
		}
		catch(Exception ex){return null;}
	}

	public void Save(String key,IDataAccess access)
	{
		if(access==null)return;

		// ToBytes returns null on a serializer error, and that null is passed to SaveData
		// unchanged.
		access.SaveData(key, ToBytes());
	}
	
	
	
	/**
	 * Keeps state across SAX callbacks: buf gathers text up to each end tag, and the four string
	 * fields hold the attributes of the current i element until its end tag builds the item.
	 */
	public static class MyContentHandler extends DefaultHandler
	{
		public PurchaseLinkData Ret=null;

		private StringBuffer buf = new StringBuffer();
		
		private String wordName="";
		String url="";
		String attribute="";
		String note="";

		@Override
		public void startDocument() throws SAXException
		{
			// Resetting the buffer lets a reused handler start each document empty.
			buf = new StringBuffer();
		}

		@Override
		public void setDocumentLocator(Locator locator)
		{
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.equals("PurchaseLinkData") == true) 
			{
				// Only the first root element creates Ret, and i elements seen before it are
				// dropped at their end tag.
				if(this.Ret==null)Ret=new PurchaseLinkData();
			}

			if(qName.equals("i")==true)
			{
				// Clearing the fields keeps one item's attributes from carrying into the next, so
				// a missing attribute reads as an empty string.
				wordName="";
				url="";
				attribute="";
				note="";
				
				// read link url, attributes and notes of the item
				for(int i=0;i<attributes.getLength();i++)
				{
					if(attributes.getLocalName(i).equals("url") == true)
					{
						url=attributes.getValue(i);
					}
					else if(attributes.getLocalName(i).equals("a") == true)
					{
						attribute=attributes.getValue(i);
					}
					else if(attributes.getLocalName(i).equals("n") == true)
					{
						note=attributes.getValue(i);
					}										
				}				
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// SAX may deliver one text node in several chunks, so the text is appended rather than
			// replaced.
			buf.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if(qName.equals("PurchaseLinkData") == true)
			{
			}
			else if(qName.equals("i") == true)
			{
				// Items whose text is blank are skipped. Whitespace between elements also collects
				// in buf, and the trim removes it, e.g. text " apple " becomes WordName "apple".
				if(Ret!=null && !buf.toString().trim().isEmpty())
				{
					PurchaseLinkItem pli=new PurchaseLinkItem();
					pli.WordName=buf.toString().trim();
					pli.LinkUrl=url;
					pli.Attributes=attribute;
					pli.Notes=note;
					Ret.Infos.add(pli);
				}
			}

			// Clearing after every end tag stops one element's text from leaking into the next
			// item's name.
			buf.setLength(0);
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
		{
		}

		@Override
		public void endPrefixMapping(String prefix)
		{
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
		{
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException
		{
		}

		@Override
		public void skippedEntity(String name) throws SAXException
		{
		}

		@Override
		public void endDocument() throws SAXException
		{
		}
	}

}
