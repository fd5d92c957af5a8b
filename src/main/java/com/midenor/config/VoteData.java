/*
 * Serializes a vote record (the caller's choice, an end time and a list of options) to UTF-8 XML
 * bytes, and rebuilds it from such bytes. ToBytes writes one VoteInfos root carrying the mvc and
 * vet attributes, with a v child per option holding cn, detail and vs. Build feeds the bytes to a
 * SAX parser whose handler fills a fresh VoteData as each element starts. Both sides must keep
 * these element and attribute names in step, since the handler matches them literally.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.tools.XMLTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class VoteData {
	public String MyVoteChoice = "";
	public long VoteEndTime = 0;
	public List<OneVoteInfo> VoteInfos = new ArrayList<OneVoteInfo>();
	
	public VoteData()
	{
		
	}
	
	public byte[] ToBytes()
	{
		// Stays null if any serializer step throws, so callers get null rather than a partial
		// document.
		byte[] bb = null;
		XmlSerializer serializer = Xml.newSerializer();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
        try 
        {
            serializer.setOutput(bos, "UTF-8");
            serializer.startDocument("UTF-8", false);
            
            // With a null list nothing is written between startDocument and endDocument, not even
            // the mvc and vet attributes.
            if(this.VoteInfos != null)
            {
            	serializer.startTag("", "VoteInfos");
            	
            	XMLTools.WriteAttribute(serializer, "", "mvc", this.MyVoteChoice);
            	XMLTools.WriteAttribute(serializer, "", "vet", String.valueOf(this.VoteEndTime));
            	
            	for(int i = 0; i < this.VoteInfos.size(); i++)
            	{
            		OneVoteInfo voneobj = this.VoteInfos.get(i);
            		// Null entries are skipped, so Build does not restore them and later entries
            		// come back at lower indexes.
            		if(voneobj == null)
            		{
            			continue;
            		}
            		
            		serializer.startTag("", "v");
            		
            		XMLTools.WriteAttribute(serializer, "", "cn", voneobj.ChoiceNo);
            		XMLTools.WriteAttribute(serializer, "", "detail", voneobj.Detail);
            		XMLTools.WriteAttribute(serializer, "", "vs", String.valueOf(voneobj.VoteSum));
            		
            		serializer.endTag("", "v");
            	}
            	
            	serializer.endTag("", "VoteInfos");
            }
           
            serializer.endDocument();
            serializer.flush();
            
            bb = bos.toByteArray();
        }
        catch (Exception e)
        {
        }
		
		return bb;
	}
	
	public static VoteData Build(byte[] xmlbyte)
	{
		if(xmlbyte == null)
		{
			return null;
		}
		
		// Null or empty input yields null; any other input yields a VoteData, possibly with an
		// empty list.
		if(xmlbyte.length <= 0)
		{
			return null;
		}
		
		ByteArrayInputStream bis = new ByteArrayInputStream(xmlbyte);
		
		MyContentHandler mch = new MyContentHandler();
		
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(bis, mch);
			
		}
		catch(Exception e)
		{
			
		}
		
		// Parse errors are swallowed, so this returns whatever the handler had collected before
		// the failure, e.g. only the first two options of a truncated document.
		return mch.vData;
	}
	
	//MyContentHandler
		public static class MyContentHandler extends DefaultHandler
		{
			/**
			 * Result object, filled in place as elements are met; Build reads it after parsing
			 * ends.
			 */
			public VoteData vData = new VoteData();
			
			private StringBuffer buf;
			private String temp = "";

			// External entities are never loaded
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {

				return new InputSource(new StringReader(""));
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {

			}

			@Override
			public void endDocument() throws SAXException {

			}

			@Override
			public void endElement(String uri, String localName, String name)
					throws SAXException {

			}

			@Override
			public void endPrefixMapping(String prefix) {

			}

			@Override
			public void ignorableWhitespace(char[] ch, int start, int length)
					throws SAXException {

			}

			@Override
			public void processingInstruction(String target, String data)
					throws SAXException {

			}

			@Override
			public void setDocumentLocator(Locator locator) {

			}

			@Override
			public void skippedEntity(String name) throws SAXException {

			}

			@Override
			public void startDocument() throws SAXException {

				buf = new StringBuffer();
			}

			@Override
			public void startElement(String uri, String localName, String name,
					Attributes attributes) throws SAXException 
			{
				// Elements are matched on the qualified name; a second VoteInfos element in the
				// same document overwrites the choice and end time.
				if(name.equals("VoteInfos"))
				{
					try
					{
						this.vData.MyVoteChoice = attributes.getValue("mvc");
						// A missing or non-numeric vet makes parseLong throw; MyVoteChoice is
						// already set by then and VoteEndTime keeps its earlier value.
						this.vData.VoteEndTime = Long.parseLong(attributes.getValue("vet"));
						
					}
					catch(Exception ex)
					{
						
					}
				}
				else if(name.equals("v"))
				{	
					OneVoteInfo voneobj = new OneVoteInfo();
					
					try
					{
						voneobj.ChoiceNo = attributes.getValue("cn");
						voneobj.Detail = attributes.getValue("detail");
						
						temp = attributes.getValue("vs");
						voneobj.VoteSum = Integer.parseInt(temp);
						
					}
					catch(Exception ex)
					{
						
					}
					
					// Added even when a field failed to parse, e.g. vs="abc" still yields an entry
					// with cn and detail set.
					this.vData.VoteInfos.add(voneobj);
				}
			}

			@Override
			public void startPrefixMapping(String prefix, String uri) {

			}

		}
}
