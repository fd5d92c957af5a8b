/*
 * Persists the current playback state (selected word list, its chapters, the word being played,
 * whether playback is running, and the user id) as an XML document with one child element per
 * field and the value as element text. Build loads it through IDataAccess and a SAX parse with
 * MyContentHandler, which fills a ready-made MonitorConfig as each element closes. ToBytes and
 * Save write it back. The tag names cwl, cwlc, cpwn, ip and ui must stay identical in ToBytes and
 * endElement.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class MonitorConfig
{
    public String CurrentWordList;          //当前要背的词汇列表
    public String CurrentWordListChapters;  //当前要背词汇列表中的章节
    public String CurrentPlayWordName;      //当前在播放的词汇名称
    public boolean IsPlaying;               //是否正在播放
    public long UserId;                     //用户id

    /**
     * A loaded config keeps these defaults for any element missing from the document.
     */
    public MonitorConfig()
    {
        CurrentWordList = "";
        CurrentWordListChapters = "";
        CurrentPlayWordName = "";
        IsPlaying = false;
        UserId = 0;
    }

    /**
     * Returns null for a null or empty name, a null data access, a missing or empty lookup result,
     * or a parse failure. The result is an Object that callers cast.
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

        byte[] dataArray = (byte[]) Ret;
        if (dataArray.length <= 0)
            return null;

        return Build(dataArray);
    }

    /**
     * The handler creates Ret up front, so any well-formed document yields a MonitorConfig, even
     * one with none of the expected tags (that gives all defaults). Parser exceptions give null.
     */
    public static Object Build(byte[] dataArray)
    {
        if ((dataArray.length <= 0))
            return null;

        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(dataArray);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            MyContentHandler myContentHandler = new MyContentHandler();
            sp.parse(stream, myContentHandler);
            return myContentHandler.Ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Produces UTF-8 XML such as
     * <MonitorConfig><cwl>..</cwl><cwlc>..</cwlc><cpwn>..</cpwn><ip>1</ip><ui>42</ui></MonitorConfig>.
     * Any serializer exception gives null.
     */
    public byte[] ToBytes()
    {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        byte[] retBuf = null;

        try
        {
            serializer.setOutput(stream, "UTF-8");

            serializer.startDocument("UTF-8", false);

            String ns = "";
            serializer.startTag(ns, "MonitorConfig");

            {
                serializer.startTag(ns, "cwl");
                serializer.text(CurrentWordList);
                serializer.endTag(ns, "cwl");
            }

            {
                serializer.startTag(ns, "cwlc");
                serializer.text(CurrentWordListChapters);
                serializer.endTag(ns, "cwlc");
            }

            {
                serializer.startTag(ns, "cpwn");
                serializer.text(CurrentPlayWordName);
                serializer.endTag(ns, "cpwn");
            }

            {
                serializer.startTag(ns, "ip");
                // Written as 1 or 0, because the parser treats only the text "1" as true.
                serializer.text(IsPlaying ? "1" : "0");
                serializer.endTag(ns, "ip");
            }

            {
                serializer.startTag(ns, "ui");
                serializer.text(String.valueOf(UserId));
                serializer.endTag(ns, "ui");
            }

            serializer.endTag(ns, "MonitorConfig");

            serializer.endDocument();
            serializer.flush();

            retBuf = stream.toByteArray();
        }
        catch (Exception e)
        {
            retBuf = null;
        }

        return retBuf;
    }

    /**
     * A null data access makes this a no-op; a null from ToBytes is passed to SaveData as is.
     */
    public void Save(String strFileName, IDataAccess pDataAccess)
    {
        if(pDataAccess == null)
            return;

        byte[]content = ToBytes();

        pDataAccess.SaveData(strFileName, content);
    }

    /**
     * Appends all character data to buf. At each end tag it copies the trimmed text into the field
     * for that tag, then clears buf. A value is therefore the text since the previous end tag, and
     * trim strips the indentation between elements.
     */
    static public class MyContentHandler extends DefaultHandler
    {
        public MonitorConfig Ret = new MonitorConfig();
        private StringBuffer buf = new StringBuffer();

        public void startDocument() throws SAXException {
            buf = new StringBuffer();
        }

        public void endElement(String uri, String local, String qName)
                throws SAXException {
            if(qName.equals("cwl"))
            {
                if(Ret != null)
                    Ret.CurrentWordList = buf.toString().trim();
            }
            else if(qName.equals("cwlc"))
            {
                if(Ret != null)
                    Ret.CurrentWordListChapters = buf.toString().trim();
            }

            // This starts a second if chain, separate from the cwl/cwlc one, but since all tag
            // names differ, at most one branch runs per end tag.
            if(qName.equals("cpwn"))
            {
                if(Ret != null)
                    Ret.CurrentPlayWordName = buf.toString().trim();
            }
            else if(qName.equals("ip"))
            {
                // Only the exact trimmed text "1" is true; "true" or "01" give false.
                if(Ret != null)
                    Ret.IsPlaying = "1".equals(buf.toString().trim()) ? true : false;
            }
            else if(qName.equals("ui"))
            {
                if(Ret != null)
                {
                    try
                    {
                        // A non-numeric or empty ui swallows the exception and leaves UserId at
                        // its current value, 0 by default.
                        Ret.UserId = Long.parseLong(buf.toString().trim(), 10);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

            buf.setLength(0);
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException {
            buf.append(ch, start, length);
        }

        public void endDocument() throws SAXException {
        }
        public void startElement(String uri, String local, String qName,
                                 Attributes attributes) throws SAXException {
        }

        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException {
        }

        public void processingInstruction(String target, String data)
                throws SAXException {
        }
        public void skippedEntity(String name) throws SAXException {
        }

        public void startPrefixMapping(String prefix, String uri) {
        }
        public void endPrefixMapping(String prefix) {
        }
        public void setDocumentLocator(Locator locator) {
        }
    }
}
