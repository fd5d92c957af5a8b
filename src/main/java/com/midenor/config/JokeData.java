/*
 * Reads and writes a list of JokeInfo records as an XML document with a JokeData root and one i
 * element per record, with every value carried as an attribute. Loading goes through an
 * IDataAccess byte lookup into Build(byte[]), which runs a SAX parse with MyContentHandler. The
 * handler creates the result at the root tag, resets and fills its staged fields at each i start
 * tag, and appends a record at each i end tag. Saving runs the other way: ToBytes serializes Infos
 * in list order, and Save hands the bytes to IDataAccess.SaveData. Failures come back as null
 * rather than as exceptions.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.tools.XMLTools;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class JokeData
{
    /**
     * Records in document order: ToBytes writes them in this order, and the parser appends them in
     * the order their i elements close.
     */
    public List<JokeInfo> Infos = new ArrayList<JokeInfo>();

    /**
     * Returns a JokeData, or null when the name is null or empty, the data access is null, the
     * lookup yields nothing or an empty array, or parsing fails. The return type is Object, so
     * callers cast.
     */
    public static Object Build(IDataAccess pDataAccess, String strFileName)
    {
        if(strFileName == null ||
                strFileName.isEmpty())
            return null;

        if(pDataAccess == null)
            return null;

        Object Ret = pDataAccess.GetData(strFileName);
        if(Ret == null)
            return null;

        // The lookup result is treated as a byte array; any other type throws ClassCastException
        // here, and this method does not catch it.
        byte[] dataArray = (byte[]) Ret;
        if (dataArray.length <= 0)
            return null;

        return Build(dataArray);
    }

    /**
     * Null or empty input and any parser or I/O exception give null. A well-formed document
     * without a JokeData element also gives null, because the handler's Ret is only created at
     * that tag.
     */
    public static Object Build(byte[] dataArray)
    {
        if(dataArray == null)
            return null;

        if ((dataArray.length <= 0))
            return null;

        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(dataArray);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            // A fresh handler per call, since it keeps per-record state in its fields.
            MyContentHandler myContentHandler = new MyContentHandler();
            sp.parse(stream, myContentHandler);
            return myContentHandler.Ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null data access makes this a no-op. If serialization fails, ToBytes returns null and that
     * null is passed to SaveData as is.
     */
    public void Save(String strFileName, IDataAccess pDataAccess)
    {
        if(pDataAccess == null)
            return;

        byte[]content = ToBytes();

        pDataAccess.SaveData(strFileName, content);
    }

    /**
     * Produces UTF-8 XML shaped like <JokeData s="2"><i id="5" status="1" js=".." .../><i
     * .../></JokeData>. Any serializer exception gives null instead of a partial document.
     */
    public byte[] ToBytes()
    {
        XmlSerializer serializer = Xml.newSerializer();
        MyByteArrayOutputStream stream = new MyByteArrayOutputStream();

        byte[] retBuf = null;

        try
        {
            serializer.setOutput(stream, "UTF-8");
            serializer.startDocument("UTF-8", false);

            String ns = "";
            serializer.startTag(ns, "JokeData");

            // The record count goes into s, but MyContentHandler never reads it; on load, records
            // are counted by their i elements.
            XMLTools.WriteAttribute(serializer, ns, "s", String.valueOf(Infos.size()));

            for(int i = 0; i < Infos.size(); ++i)
            {
                serializer.startTag(ns, "i");
                // These short attribute names are exactly what startElement matches on, so
                // renaming one on only one side drops that field on load.
                XMLTools.WriteAttribute(serializer, ns, "id", String.valueOf(Infos.get(i).Id));
                XMLTools.WriteAttribute(serializer, ns, "status", String.valueOf(Infos.get(i).Status));
                XMLTools.WriteAttribute(serializer, ns, "js", Infos.get(i).JokeSource);
                XMLTools.WriteAttribute(serializer, ns, "joke", Infos.get(i).Joke);
                XMLTools.WriteAttribute(serializer, ns, "rw", Infos.get(i).RelatedWords);
                XMLTools.WriteAttribute(serializer, ns, "ou", Infos.get(i).OriginalUrl);
                XMLTools.WriteAttribute(serializer, ns, "ts", Infos.get(i).TimeStamp);
                XMLTools.WriteAttribute(serializer, ns, "n", Infos.get(i).Notes);
                serializer.endTag(ns, "i");
            }

            serializer.endTag(ns, "JokeData");

            serializer.endDocument();
            serializer.flush();

            // Taken after endDocument and flush, so the buffer holds the complete document.
            retBuf = stream.toByteArrayWithoutCopy();

            stream.close();
        }
        catch (Exception e)
        {
            retBuf = null;
        }

        return retBuf;
    }

    /**
     * SAX callbacks that rebuild a JokeData. The values of the record being read are staged in the
     * private fields between an i start tag and its end tag.
     */
    static public class MyContentHandler extends DefaultHandler
    {
        public JokeData Ret = null;
        /**
         * Collects character data, but no element reads it because every value is an attribute; it
         * is cleared at each end tag.
         */
        private StringBuffer buf = new StringBuffer();

        /**
         * Staged values for the current record. startElement resets them to these defaults at each
         * i, so a missing attribute never carries over from the previous record.
         */
        private long id = 0;
        private int status = 0;
        private String jokeSource = "";
        private String joke = "";
        private String relatedWords = "";
        private String originalUrl = "";
        String timeStamp = "";
        String note = "";

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            buf.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // A record is appended only after the JokeData root has been seen; an i element before
            // it is dropped, because Ret is still null.
            if(qName.equals("i"))
            {
                if(Ret != null)
                {
                    JokeInfo e = new JokeInfo();
                    e.Id = id;
                    e.Status = status;
                    e.JokeSource = jokeSource;
                    e.Joke = joke;
                    e.RelatedWords = relatedWords;
                    e.OriginalUrl = originalUrl;
                    e.TimeStamp = timeStamp;
                    e.Notes = note;

                    Ret.Infos.add(e);
                }
            }

            buf.setLength(0);
        }

        public void endPrefixMapping(String prefix) {
        }

        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException {
        }

        public void processingInstruction(String target, String data)
                throws SAXException {
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void skippedEntity(String name) throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
            buf = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes atts) throws SAXException {
            // Ret is created only when it is null, so a second JokeData element adds to the same
            // object instead of discarding the earlier records.
            if(qName.equals("JokeData"))
            {
                if(Ret == null)
                    Ret = new JokeData();
            }
            else if(qName.equals("i"))
            {
                id = 0;
                status = 0;
                jokeSource = "";
                joke = "";
                relatedWords = "";
                originalUrl = "";
                timeStamp = "";
                note = "";

                for(int i = 0; i < atts.getLength(); ++i)
                {
                    // Attributes are matched by qualified name in whatever order they appear;
                    // unknown names are ignored.
                    if(atts.getQName(i).equals("id"))
                    {
                        try
                        {
                            // Parsed as long to match the type of Id.
                            id = Long.parseLong(atts.getValue(i));
                        }
                        catch (Exception e)
                        {
                            // A non-numeric id such as "abc" falls back to 0 instead of aborting
                            // the whole parse.
                            id = 0;
                        }
                    }
                    else if(atts.getQName(i).equals("status"))
                    {
                        try
                        {
                            // status falls back to 0 in the same way; for example, "1.5" fails
                            // Integer.parseInt and gives 0.
                            status = Integer.parseInt(atts.getValue(i));
                        }
                        catch (Exception e)
                        {
                            status = 0;
                        }
                    }
                    else if(atts.getQName(i).equals("js"))
                    {
                        try
                        {
                            jokeSource = atts.getValue(i);
                        }
                        catch (Exception e)
                        {
                            jokeSource = "";
                        }
                    }
                    else if(atts.getQName(i).equals("joke"))
                    {
                        try
                        {
                            joke = atts.getValue(i);
                        }
                        catch (Exception e)
                        {
                            joke = "";
                        }
                    }
                    else if(atts.getQName(i).equals("rw"))
                    {
                        try
                        {
                            relatedWords = atts.getValue(i);
                        }
                        catch (Exception e)
                        {
                            relatedWords = "";
                        }
                    }
                    else if(atts.getQName(i).equals("ou"))
                    {
                        try
                        {
                            originalUrl = atts.getValue(i);
                        }
                        catch (Exception e)
                        {
                            originalUrl = "";
                        }
                    }
                    else if(atts.getQName(i).equals("ts"))
                    {
                        // ts is taken as is, with no try/catch around it, unlike the other text
                        // attributes.
                        timeStamp = atts.getValue(i);
                    }
                    else if(atts.getQName(i).equals("n"))
                    {
                        try
                        {
                            note = atts.getValue(i);
                        }
                        catch (Exception e)
                        {
                            note = "";
                        }
                    }
                }
            }
        }

        public void startPrefixMapping(String prefix, String uri) {
        }
    }
}
