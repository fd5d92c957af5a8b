/*
 * Converts a class's purchase, vote, ticket-grab and seat data to and from a small XML document.
 * ToBytes writes a PurchaseData root that holds two sibling elements: VoteInfos, with one v child
 * per vote option, and ClassSeat, whose attributes carry the GrabTicketInfo and whose i children
 * carry the seats. Build passes such bytes through a SAX parser into MyContentHandler, which
 * rebuilds a ClassSeat by matching element names in startElement. Attribute names on the two sides
 * must stay identical, because the handler looks values up by those exact names and keeps a
 * numeric default whenever a value is missing or fails to parse.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.tools.XMLTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/*
 * 课程座位数据：包含投票信息、抢票信息和座位列表，可序列化为XML并从XML解析
 */
public class ClassSeat {
    public String MyVoteChoice;         //自己选择的投票答案
    public String VoteEndDate;          //投票最后期限
    public List<OneVoteInfo> VoteInfos; //可以为0个或多个
    public String SchoolPurchasedInfo;  //学校已购买信息
    public GrabTicketInfo mGrabTicketInfo; //抢票信息
    public List<OneSeat> Seats; //座位列表

    /**
     * Every field starts non-null, so callers and ToBytes can iterate the lists at once. A parsed
     * object can differ, because the handler assigns attribute values directly and a missing
     * string attribute becomes null.
     */
    public ClassSeat() {
        MyVoteChoice = "";
        VoteEndDate = "";
        VoteInfos = new ArrayList<OneVoteInfo>();
        SchoolPurchasedInfo = "";
        mGrabTicketInfo = new GrabTicketInfo();
        Seats = new ArrayList<OneSeat>();
    }

    /**
     * Null seats are dropped here, so the handler's seat list never holds null entries.
     */
    public void AddSeat(OneSeat seat) {
        if (seat != null)
            Seats.add(seat);
    }

    /**
     * Writes UTF-8 XML with Android's pull serializer and returns its bytes, or null if any step
     * throws.
     */
    public byte[] ToBytes() {
        try {
            String namespace1 = "";
            XmlSerializer serializer = Xml.newSerializer();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", false);
            serializer.startTag(namespace1, "PurchaseData");
            // spi sits on the root element, where the handler's PurchaseData branch reads it.
            XMLTools.WriteAttribute(serializer, namespace1, "spi", SchoolPurchasedInfo);

            // The VoteInfos element is always written, but mvc and vet are only added when the
            // list exists, so a null list reads back with MyVoteChoice and VoteEndDate set to
            // null.
            serializer.startTag(namespace1, "VoteInfos");
            if (null != VoteInfos) {
                XMLTools.WriteAttribute(serializer, namespace1, "mvc", MyVoteChoice);
                XMLTools.WriteAttribute(serializer, namespace1, "vet", VoteEndDate);
                for (int i = 0; i < VoteInfos.size(); i++) {
                    if (null == VoteInfos.get(i)) continue;
                    serializer.startTag(namespace1, "v");
                    XMLTools.WriteAttribute(serializer, namespace1, "cn", VoteInfos.get(i).ChoiceNo);
                    XMLTools.WriteAttribute(serializer, namespace1, "detail", VoteInfos.get(i).Detail);
                    // VoteSum is written as decimal text and read back with Integer.parseInt.
                    XMLTools.WriteAttribute(serializer, namespace1, "vs", String.valueOf(VoteInfos.get(i).VoteSum));
                    serializer.endTag(namespace1, "v");
                }
            }
            serializer.endTag(namespace1, "VoteInfos");

            serializer.startTag(namespace1, "ClassSeat");
            // Grab-ticket attributes sit on the ClassSeat element itself, beside Sum. If
            // mGrabTicketInfo is null they are left out, and on reading Has becomes false,
            // ClassCode becomes null and the numeric fields keep their defaults.
            if (mGrabTicketInfo != null) {
                // Booleans are encoded as "1" or "0", and the reader treats only "1" as true.
                XMLTools.WriteAttribute(serializer, namespace1, "has", mGrabTicketInfo.Has ? "1" : "0");
                XMLTools.WriteAttribute(serializer, namespace1, "ccode", mGrabTicketInfo.ClassCode);
                XMLTools.WriteAttribute(serializer, namespace1, "si", String.valueOf(mGrabTicketInfo.SeatIndex));
                XMLTools.WriteAttribute(serializer, namespace1, "rp", String.valueOf(mGrabTicketInfo.RealPrice));
                XMLTools.WriteAttribute(serializer, namespace1, "drm", String.valueOf(mGrabTicketInfo.Drm));
                XMLTools.WriteAttribute(serializer, namespace1, "frm", String.valueOf(mGrabTicketInfo.Frm));
                XMLTools.WriteAttribute(serializer, namespace1, "et", String.valueOf(mGrabTicketInfo.ExpireTime));
            }
            if (Seats != null) {
                // Sum counts null entries too, but those get no i element. For example, a list of
                // two whose second entry is null writes Sum="2" and one i element. The handler
                // never reads Sum and rebuilds the list from the i elements, so one seat comes
                // back.
                XMLTools.WriteAttribute(serializer, namespace1, "Sum", String.valueOf(Seats.size()));
                for (int i = 0; i < Seats.size(); i++) {
                    if (null == Seats.get(i)) continue;
                    serializer.startTag(namespace1, "i");
                    // The seat's rp shares its name with the ticket's rp, but it lives on the i
                    // element, so the two never clash.
                    XMLTools.WriteAttribute(serializer, namespace1, "io", Seats.get(i).IsOccupied ? "1" : "0");
                    XMLTools.WriteAttribute(serializer, namespace1, "is", Seats.get(i).IsSelected ? "1" : "0");
                    XMLTools.WriteAttribute(serializer, namespace1, "ih", Seats.get(i).IsHide ? "1" : "0");
                    XMLTools.WriteAttribute(serializer, namespace1, "rp", String.valueOf(Seats.get(i).RealPrice));
                    XMLTools.WriteAttribute(serializer, namespace1, "sp", String.valueOf(Seats.get(i).ShowPrice));
                    XMLTools.WriteAttribute(serializer, namespace1, "drm", String.valueOf(Seats.get(i).Drm));
                    XMLTools.WriteAttribute(serializer, namespace1, "frm", String.valueOf(Seats.get(i).Frm));
                    XMLTools.WriteAttribute(serializer, namespace1, "es", Seats.get(i).ExpireStr);
                    serializer.endTag(namespace1, "i");
                }
            }
            serializer.endTag(namespace1, "ClassSeat");

            // PurchaseData must close last because it encloses both VoteInfos and ClassSeat.
            serializer.endTag(namespace1, "PurchaseData");
            serializer.endDocument();
            // flush pushes buffered serializer output into outputStream before its bytes are
            // taken.
            serializer.flush();
            return outputStream.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null only for null or empty input. Otherwise it returns the handler's ClassSeat even
     * when parsing throws, so truncated or malformed XML yields the constructor defaults plus
     * whatever was read before the error.
     */
    public static ClassSeat Build(byte[] classSeatInfo) {
        if (classSeatInfo == null) return null;
        if (classSeatInfo.length <= 0) return null;
        ByteArrayInputStream infoInputStream = new ByteArrayInputStream(classSeatInfo);
        MyContentHandler handler = new MyContentHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            //禁止DOCTYPE和外部实体，解析器不支持时忽略
            try {
                // The features are set on the factory before newSAXParser, which is what makes
                // them apply to the parser created below.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
            }
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Exception e) {
            }
            SAXParser parser = factory.newSAXParser();
            parser.parse(infoInputStream, handler);
        } catch (Exception e) {
        }
        return handler.classSeat;
    }

    /**
     * SAX callback that fills classSeat as start tags arrive. Only startElement does work; the
     * other overrides are empty, so element text and end tags are ignored.
     */
    public static class MyContentHandler extends DefaultHandler {
        /**
         * Public so Build can read the result after parse returns. It is created once in the
         * constructor, so one handler instance accumulates everything it is fed.
         */
        public ClassSeat classSeat;
        private StringBuffer buf;
        /**
         * Scratch holder for the attribute string being parsed. It is shared across branches and
         * not reset between elements.
         */
        private String temp;

        public MyContentHandler() {
            classSeat = new ClassSeat();
            temp = "";
        }

        @Override
        public void startDocument() throws SAXException {
            buf = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Elements are matched by qName alone, without checking nesting, so a v or i element
            // anywhere is added. Unknown names fall through every branch and are ignored.
            if (qName.equals("PurchaseData")) {
                try {
                    classSeat.SchoolPurchasedInfo = attributes.getValue("spi");
                } catch (Exception e) {
                }
            } else if (qName.equals("ClassSeat")) {
                for (int i = 0; i < attributes.getLength(); i++) {
                }
                try {
                    // Any has value other than "1", including a missing attribute, sets Has to
                    // false.
                    if ("1".equals(attributes.getValue("has")))
                        classSeat.mGrabTicketInfo.Has = true;
                    else
                        classSeat.mGrabTicketInfo.Has = false;
                } catch (Exception e) {
                }
                try {
                    // getValue returns null for an absent attribute, so ClassCode becomes null
                    // rather than keeping its earlier value.
                    classSeat.mGrabTicketInfo.ClassCode = attributes.getValue("ccode");
                } catch (Exception e) {
                }
                try {
                    // Each number has its own try, so si="x" throws NumberFormatException and
                    // leaves SeatIndex unchanged without stopping rp, drm, frm and et from being
                    // read.
                    classSeat.mGrabTicketInfo.SeatIndex = Integer.parseInt(attributes.getValue("si"));
                } catch (Exception e) {
                }
                try {
                    // The ticket's price and time fields are parsed as long, while the seat's are
                    // parsed as int below.
                    classSeat.mGrabTicketInfo.RealPrice = Long.parseLong(attributes.getValue("rp"));
                } catch (Exception e) {
                }
                try {
                    classSeat.mGrabTicketInfo.Drm = Long.parseLong(attributes.getValue("drm"));
                } catch (Exception e) {
                }
                try {
                    classSeat.mGrabTicketInfo.Frm = Long.parseLong(attributes.getValue("frm"));
                } catch (Exception e) {
                }
                try {
                    classSeat.mGrabTicketInfo.ExpireTime = Long.parseLong(attributes.getValue("et"));
                } catch (Exception e) {
                }
            } else if (qName.equals("VoteInfos")) {
                try {
                    classSeat.MyVoteChoice = attributes.getValue("mvc");
                } catch (Exception e) {
                }
                try {
                    classSeat.VoteEndDate = attributes.getValue("vet");
                } catch (Exception e) {
                }
            } else if (qName.equals("v")) {
                // A new OneVoteInfo is appended for every v element, even one with no attributes;
                // a bad vs leaves VoteSum at its default.
                OneVoteInfo voteInfo = new OneVoteInfo();
                try {
                    voteInfo.ChoiceNo = attributes.getValue("cn");
                } catch (Exception e) {
                }
                try {
                    voteInfo.Detail = attributes.getValue("detail");
                } catch (Exception e) {
                }
                try {
                    temp = attributes.getValue("vs");
                    voteInfo.VoteSum = Integer.parseInt(temp);
                } catch (Exception e) {
                }
                classSeat.VoteInfos.add(voteInfo);
            } else if (qName.equals("i")) {
                OneSeat seat = new OneSeat();
                try {
                    // The three flags are only ever set to true here, so "0" or an absent flag
                    // keeps the OneSeat default.
                    temp = attributes.getValue("io");
                    if ("1".equals(temp))
                        seat.IsOccupied = true;
                    temp = attributes.getValue("is");
                    if ("1".equals(temp))
                        seat.IsSelected = true;
                    temp = attributes.getValue("ih");
                    if ("1".equals(temp))
                        seat.IsHide = true;
                    seat.ExpireStr = attributes.getValue("es");
                    // rp is parsed last in this shared try block, so rp="" loses only RealPrice
                    // while the flags and ExpireStr already set remain.
                    temp = attributes.getValue("rp");
                    seat.RealPrice = Integer.parseInt(temp);
                } catch (Exception e) {
                }
                try {
                    temp = attributes.getValue("sp");
                    seat.ShowPrice = Integer.parseInt(temp);
                } catch (Exception e) {
                }
                try {
                    temp = attributes.getValue("drm");
                    seat.Drm = Integer.parseInt(temp);
                } catch (Exception e) {
                }
                try {
                    temp = attributes.getValue("frm");
                    seat.Frm = Integer.parseInt(temp);
                } catch (Exception e) {
                }
                // Seats are appended in document order, so list indices follow the order of the i
                // elements.
                classSeat.AddSeat(seat);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void endPrefixMapping(String prefix) {
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
        }

        @Override
        public void setDocumentLocator(Locator locator) {
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {
        }
    }
}
