/*
 * Converts a list of MoneyInfo records to and from UTF-8 XML: a MoneyData root whose i children
 * each carry one record as attributes. Build takes bytes directly or fetches them from an
 * IDataAccess by id, then runs a SAX parse with MyContentHandler. That handler creates the result
 * on the root element and appends one record per i element. ToBytes writes the same attribute
 * names back with an XmlSerializer, and Save stores that output under an id. Parsing and
 * serialization errors are caught and turned into null rather than thrown.
 */
package com.midenor.data;

import android.util.Xml;

import com.midenor.config.MyByteArrayOutputStream;
import com.midenor.tools.XMLTools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

public class MoneyData {
	/**
	 * Records in document order: the parser appends to this list and ToBytes writes it out in list
	 * order.
	 */
	public List<MoneyInfo> Infos = new ArrayList<MoneyInfo>();

	/**
	 * Returns null for a null or empty id, a null store, no stored value or a zero-length value.
	 * Otherwise it returns the parse result of the stored bytes, typed as Object, so callers cast
	 * it to MoneyData.
	 */
	public static Object Build(IDataAccess data,String id)
	{
		if( id == null || id.isEmpty() )
		{
			return null;
		}
		if( data == null )
		{
			return null;
		}
    	Object zdata = data.GetData(id);
    	if( zdata == null )
    	{
    		return null;
    	}
    	// The stored value is expected to be the byte array that Save wrote through ToBytes.
    	byte[] b = (byte[])zdata;
    	if( b.length <= 0 )
    	{
    		return null;
    	}
    	return MoneyData.Build(b);
	}
	/**
	 * Returns null for null or empty input; otherwise it returns whatever MoneyData the handler
	 * built from the bytes.
	 */
	public static Object Build(byte[] b)
	{
		if( b == null)
		{
			return null;
		}
		if( b.length <= 0 )
		{
			return null;
		}
		InputSource p = new InputSource();
		// UTF-8 matches the encoding that ToBytes declares.
		p.setEncoding("UTF-8");
		InputStream is = new ByteArrayInputStream(b);
		p.setByteStream(is);
		try
		{
			SAXParserFactory sfe = SAXParserFactory.newInstance();
			SAXParser parser = sfe.newSAXParser();
			MyContentHandler handler = new MyContentHandler();
			parser.parse(p, handler );
			// Ret stays null when the document has no MoneyData element, so a well-formed document
			// with a different root still returns null.
			return handler.Ret;
		}catch(Exception ex)
		{
			// Malformed XML or a parser setup failure ends here.
			return null;
		}
	}
	/**
	 * SAX callback state: Ret is built as elements arrive, and the fields below are scratch space
	 * holding the attributes of the i element currently being read.
	 */
	public static class MyContentHandler extends DefaultHandler
	{
		public MoneyData Ret = null;
		/**
		 * Collects character data between tags; it is emptied at document start and at every end
		 * tag.
		 */
		private StringBuffer buf = new StringBuffer();
	    private int id = 0;
	    private int userId = 0;
	    int streamType = 0;
	    int StreamSubType = 0;
	    String TransObjectId = "";
	    String TransObject = "";
	    int PaySysId = 0;
	    int studyStage = 0;
	    private long money = 0L;
	    private long moneyFee = 0L;
	    private long moneyShop = 0L;
	    String tradeId = "";
	    String tradeNote = "";
	    long timeStamp = 0;
	    String attribute = "";
	    String note = "";
	    public void startDocument() throws SAXException {
			buf = new StringBuffer();
		}

		// external entities are never loaded
		public InputSource resolveEntity(String publicId, String systemId)
		{
			return new InputSource(new StringReader(""));
		}

		public void startElement(
				String namespaceURI, String localName,
	            String qName,
	            org.xml.sax.Attributes atts) throws org.xml.sax.SAXException
		{
			// Only the first MoneyData element creates the result; later ones are ignored, so all
			// records accumulate in one list.
			if( qName.equals("MoneyData") == true && Ret == null )
			{
				Ret = new MoneyData();
			}
			if( qName.equals("i") == true )
			{
				// Clears scratch values left by the previous record before this element's
				// attributes are read.
				id = 0;
				userId = 0;
				money = 0;
				streamType = 0;
				TransObjectId = "";
				TransObject = "";
				PaySysId = 0;
				studyStage = 0;
				tradeId = "";
				tradeNote = "";
				timeStamp = 0;
				attribute = "";
				note = "";
				// Attributes are matched by local name in any order, and unknown names are
				// skipped. A numeric attribute that fails to parse becomes 0: Money="abc" gives 0,
				// while Money="1500" gives 1500.
				for( int i = 0;i < atts.getLength() ;++i )
				{
					if( atts.getLocalName(i).equals("Id") == true )
					{
						try
						{
							id = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							id = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("UserId" ) == true )
					{
						try
						{
							userId = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							userId = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("StreamType" ) == true )
					{
						try
						{
							streamType = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							streamType = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("StreamSubType" ) == true )
					{
						try
						{
							StreamSubType = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							StreamSubType = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("TransObjectId" ) == true )
					{
						try
						{
							TransObjectId = atts.getValue(i);
						}catch(Exception e)
						{
							TransObjectId = "";
						}
						continue;
					}
					if( atts.getLocalName(i).equals("TransObject" ) == true )
					{
						try
						{
							TransObject = atts.getValue(i);
						}catch(Exception e)
						{
							TransObject = "";
						}
						continue;
					}
					if( atts.getLocalName(i).equals("PaySysId" ) == true )
					{
						try
						{
							PaySysId = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							PaySysId = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("StudyStage" ) == true )
					{
						try
						{
							studyStage = Integer.parseInt(atts.getValue(i));
						}catch(Exception e)
						{
							studyStage = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("Money" ) == true )
					{
						try
						{
							money = Long.parseLong(atts.getValue(i));
						}catch(Exception e)
						{
							money = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("MoneyFee" ) == true )
					{
						try
						{
							moneyFee = Long.parseLong(atts.getValue(i));
						}catch(Exception e)
						{
							moneyFee = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("MoneyShop" ) == true )
					{
						try
						{
							moneyShop = Long.parseLong(atts.getValue(i));
						}catch(Exception e)
						{
							moneyShop = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("TradeId" ) == true )
					{
						try
						{
							tradeId = atts.getValue(i);
						}catch(Exception e)
						{
							tradeId = "";
						}
						continue;
					}
					if( atts.getLocalName(i).equals("TradeNote" ) == true )
					{
						try
						{
							tradeNote = atts.getValue(i);
						}catch(Exception e)
						{
							tradeNote = "";
						}
						continue;
					}
					if( atts.getLocalName(i).equals("TimeStamp" ) == true )
					{
						try
						{
							timeStamp = Long.parseLong(atts.getValue(i));
						}catch(Exception e)
						{
							timeStamp = 0;
						}
						continue;
					}
					if( atts.getLocalName(i).equals("Attributes" ) == true )
					{
						try
						{
							attribute = atts.getValue(i);
						}catch(Exception e)
						{
							attribute = "";
						}
						continue;
					}
					if( atts.getLocalName(i).equals("Note" ) == true )
					{
						try
						{
							note = atts.getValue(i);
						}catch(Exception e)
						{
							note = "";
						}
						continue;
					}
				}
				// The record is complete at the start tag, so any child content of an i element
				// has no effect on it.
				MoneyInfo info = new MoneyInfo();
				info.Id = id;
				info.UserId = userId;
				info.StreamType = streamType;
				info.StreamSubType = StreamSubType;
				info.TransObjectId = TransObjectId;
				info.TransObject = TransObject;
				info.PaySysId = PaySysId;
				info.StudyStage = studyStage;
				info.Money = money;
				info.MoneyFee = moneyFee;
				info.MoneyShop = moneyShop;
				info.TradeId = tradeId;
				info.TradeNote = tradeNote;
				info.TimeStamp = timeStamp;
				info.Attributes = attribute;
				info.Note = note;
				// An i element seen before any MoneyData element is dropped, because there is no
				// list to add it to yet.
				if( Ret != null )
				{
					Ret.Infos.add(info);
				}
			}
		}

		public void  endElement(String nsURI,String lName,String qName) throws org.xml.sax.SAXException
		{
			buf.setLength(0);
		}

		public void setDocumentLocator (Locator locator)
		{
			// nothing
		}

		public void endPrefixMapping(String prefix) {
			// nothing
		}



		public void 	skippedEntity (String name)
		                        throws SAXException
		{
			// nothing
		}


		public void 	processingInstruction (String target,
		                                       String data)
		                                throws SAXException
		{
			// nothing
		}
		public void startPrefixMapping (String prefix, String uri){
			// nothing
		}
		public void characters(char[] ch,
	            int start,
	            int length) throws org.xml.sax.SAXException
		{
			buf.append(ch, start, length);
		}
		public void 	endDocument ()
		                throws SAXException
		{
			// nothing
		}

		public void 	ignorableWhitespace (char[] ch,
                int start,
                int length)
         throws SAXException
		{
			// nothing
		}

	}
    /**
     * Serializes Infos as a MoneyData root whose s attribute holds the record count. Each record
     * becomes one i element carrying the sixteen attribute names the handler reads, so Build can
     * restore the list. The handler does not read s. Returns null if writing fails.
     */
    public byte[] ToBytes()
    {
    	XmlSerializer serializer = Xml.newSerializer();
    	MyByteArrayOutputStream os = new MyByteArrayOutputStream();
    	try
    	{
    		serializer.setOutput(os,"UTF-8");
	    	serializer.startDocument("UTF-8",false);
			serializer.startTag("","MoneyData");
			XMLTools.WriteAttribute(serializer,"", "s", String.valueOf(Infos.size()));
		    for( int i = 0;i < Infos.size();++i )
		    {
		    	serializer.startTag("","i");
					XMLTools.WriteAttribute(serializer,"", "Id", String.valueOf(Infos.get(i).Id));
					XMLTools.WriteAttribute(serializer,"", "UserId", String.valueOf(Infos.get(i).UserId));
					XMLTools.WriteAttribute(serializer,"", "StreamType", String.valueOf(Infos.get(i).StreamType));
					XMLTools.WriteAttribute(serializer,"", "StreamSubType", String.valueOf(Infos.get(i).StreamSubType));
					XMLTools.WriteAttribute(serializer,"", "TransObjectId", String.valueOf(Infos.get(i).TransObjectId));
					XMLTools.WriteAttribute(serializer,"", "TransObject", String.valueOf(Infos.get(i).TransObject));
					XMLTools.WriteAttribute(serializer,"", "PaySysId", String.valueOf(Infos.get(i).PaySysId));
					XMLTools.WriteAttribute(serializer,"", "StudyStage", String.valueOf(Infos.get(i).StudyStage));
					XMLTools.WriteAttribute(serializer,"", "Money", String.valueOf(Infos.get(i).Money));
					XMLTools.WriteAttribute(serializer,"", "MoneyFee", String.valueOf(Infos.get(i).MoneyFee));
					XMLTools.WriteAttribute(serializer,"", "MoneyShop", String.valueOf(Infos.get(i).MoneyShop));
					XMLTools.WriteAttribute(serializer,"", "TradeId", Infos.get(i).TradeId);
					XMLTools.WriteAttribute(serializer,"", "TradeNote", Infos.get(i).TradeNote);
					XMLTools.WriteAttribute(serializer,"", "TimeStamp", String.valueOf(Infos.get(i).TimeStamp));
					XMLTools.WriteAttribute(serializer,"", "Attributes", Infos.get(i).Attributes);
					XMLTools.WriteAttribute(serializer,"", "Note", Infos.get(i).Note);
		    	serializer.endTag("","i");
		    }
		    serializer.endTag("","MoneyData");
	    	serializer.endDocument();
	    	serializer.flush();
	    	// The bytes are taken only after endDocument and flush, so the buffered output is
	    	// complete.
	    	byte[] b = os.toByteArrayWithoutCopy();
	    	os.close();
	    	return b;
    	}catch(Exception e)
    	{
    		return null;
    	}
    }
    /**
     * Does nothing without a store. Otherwise it writes the ToBytes output under id, and that
     * output is null when serialization failed. Build(data, id) reads it back.
     */
    public void Save(String id,IDataAccess data)
    {
		if( data == null )
		{
			return ;
		}
    	byte[] b = ToBytes();
    	data.SaveData(id, b);
    }

}
