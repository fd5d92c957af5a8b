/*
 * Converts share listings between a ShareData object and UTF-8 XML bytes. The XML has a ShareData
 * root element with three count attributes, holding one i element per ShareInfoItem whose scalar
 * fields are short attributes and whose word is the element text. Build(da, key) fetches bytes
 * from an IDataAccess and passes them to Build(bytes), which runs a SAX parse with
 * MyContentHandler; Save and ToBytes go the other way with an XmlSerializer. Inside the handler,
 * startElement fills per-item fields from attributes, and endElement combines them with the
 * collected text into an item.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.tools.XMLTools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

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

public class ShareData {

	/**
	 * Items in document order: ToBytes writes them in list order, and the parser appends each one
	 * as its i element closes.
	 */
	public List<ShareInfoItem> Infos;
	public int ShareInfoSum;
	public int MemoryWayWordSum;
	public int JokeWordSum;

	public ShareData() {
		this.Infos = new ArrayList();
		this.ShareInfoSum = (this.MemoryWayWordSum = this.JokeWordSum = 0);
	}

	/**
	 * Returns null without parsing for a null or empty key, a null da, nothing stored, or an empty
	 * stored array. The stored object must be a byte array, since this cast is not inside any try
	 * block.
	 */
	public static Object Build(IDataAccess da, String key) {
		if (key == null || key.isEmpty())
			return null;
		if (da == null)
			return null;
		Object obj = da.GetData(key);
		if (obj == null)
			return null;
		byte[] bs = (byte[]) obj;
		if (bs.length <= 0)
			return null;
		return Build(bs);
	}

	/**
	 * Returns the parsed ShareData, or null in four cases: null or empty input, a document with no
	 * ShareData element (Ret stays null), or any exception during parser creation or parsing,
	 * because every exception is caught here. Items parsed before a failure are lost along with
	 * the rest.
	 */
	public static Object Build(byte[] bs) {
		if (bs == null)
			return null;
		if (bs.length <= 0)
			return null;
		ByteArrayInputStream is = new ByteArrayInputStream(bs);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// Keep external entities from being resolved where the parser allows it
			try {
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ex) {
			}
			// A new handler per call starts with Ret null, so each parse builds its own result.
			MyContentHandler hand = new MyContentHandler();
			parser.parse(is, hand);
			return hand.Ret;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Builds the result while the parser streams events. characters gathers text into buf, and
	 * endElement turns a finished i element into a ShareInfoItem, then clears buf. Other element
	 * names are ignored, except that closing them also clears buf.
	 */
	public static class MyContentHandler extends DefaultHandler {
		public ShareData Ret;
		/**
		 * Text seen since the last end tag. Because it is cleared only at end tags, whitespace
		 * before an i start tag lands here too, and the trim in endElement removes it.
		 */
		private StringBuffer buf;
		/**
		 * Per-item values for the i element being parsed: startElement writes them and endElement
		 * reads them.
		 */
		private long id;
		private long userId;
		private int status;
		private int praise;
		private int shit;
		private int comment;
		private int share;
		private String userNickName;
		private String wordName;
		private String pronunciation;
		private String picName;
		private String explanation;
		int memorizeMetholdType;
		String memorizeMetholdDescription;
		int sentenceType;
		String sentence;
		String sentenceExplanation;
		String userNotes;
		String url;
		String timeStamp;
		String attribute;
		String note;

		public MyContentHandler() {
			this.Ret = null;
			this.buf = new StringBuffer();
			this.id = 0;
			this.userId = 0;
			this.status = 0;
			this.praise = 0;
			this.shit = 0;
			this.comment = 0;
			this.share = 0;
			this.userNickName = "";
			this.wordName = "";
			this.pronunciation = "";
			this.picName = "";
			this.explanation = "";
			this.memorizeMetholdType = 0;
			this.memorizeMetholdDescription = "";
			this.sentenceType = 0;
			this.sentence = "";
			this.sentenceExplanation = "";
			this.userNotes = "";
			this.url = "";
			this.timeStamp = "";
			this.attribute = "";
			this.note = "";
		}

		public void startDocument() throws SAXException {
			// Starts each parse with empty text so nothing from an earlier document is carried in.
			this.buf = new StringBuffer();
		}

		public void endDocument() throws SAXException {
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attr) throws SAXException {
			// A second ShareData element reuses the existing Ret, so its sums overwrite the
			// earlier ones while Infos keeps accumulating.
			if (qName.equals("ShareData")) {
				if (this.Ret == null) {
					this.Ret = new ShareData();
				}
				// Unknown attributes are skipped. A count that is not a valid int, such as "abc"
				// or "3000000000" (above the int range), becomes 0 instead of failing the parse.
				for (int i = 0; i < attr.getLength(); i++) {
					if (attr.getLocalName(i).equals("ShareInfoSum")) {
						try {
							this.Ret.ShareInfoSum = Integer.parseInt(attr
									.getValue(i));
						} catch (Exception ex) {
							this.Ret.ShareInfoSum = 0;
						}
					} else if (attr.getLocalName(i).equals("MemoryWayWordSum")) {
						try {
							this.Ret.MemoryWayWordSum = Integer.parseInt(attr
									.getValue(i));
						} catch (Exception ex) {
							this.Ret.MemoryWayWordSum = 0;
						}
					} else if (attr.getLocalName(i).equals("JokeWordSum")) {
						try {
							this.Ret.JokeWordSum = Integer.parseInt(attr
									.getValue(i));
						} catch (Exception ex) {
							this.Ret.JokeWordSum = 0;
						}
					}
				}
			}
			// Every per-item field is reset first so an attribute missing from this item does not
			// carry over the previous item's value. An i element seen before any ShareData still
			// fills these fields, but endElement drops it because Ret is null.
			if (qName.equals("i")) {
				this.id = 0;
				this.userId = 0;
				this.status = 0;
				this.praise = 0;
				this.shit = 0;
				this.comment = 0;
				this.share = 0;
				this.userNickName = "";
				this.wordName = "";
				this.pronunciation = "";
				this.picName = "";
				this.explanation = "";
				this.memorizeMetholdType = 0;
				this.memorizeMetholdDescription = "";
				this.sentenceType = 0;
				this.sentence = "";
				this.sentenceExplanation = "";
				this.userNotes = "";
				this.url = "";
				this.timeStamp = "";
				this.attribute = "";
				this.note = "";
				// Attribute names match the ones ToBytes writes, for example unn for UserNickName
				// and mmt for the memorize type. Numeric ones fall back to 0 when unparsable, and
				// strings are taken as given.
				for (int i = 0; i < attr.getLength(); i++) {
					if (attr.getLocalName(i).equals("id")) {
						try {
							this.id = Long.parseLong(attr.getValue(i));
						} catch (Exception ex) {
							this.id = 0;
						}
					} else if (attr.getLocalName(i).equals("unn")) {
						this.userNickName = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("p")) {
						this.pronunciation = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("uid")) {
						try {
							this.userId = Long.parseLong(attr.getValue(i));
						} catch (Exception ex) {
							this.userId = 0;
						}
					} else if (attr.getLocalName(i).equals("status")) {
						try {
							this.status = Integer.parseInt(attr.getValue(i));
						} catch (Exception ex) {
							this.status = 0;
						}
					} else if (attr.getLocalName(i).equals("praise")) {
						try {
							this.praise = Integer.parseInt(attr.getValue(i));
						} catch (Exception ex) {
							this.praise = 0;
						}
					} else if (attr.getLocalName(i).equals("shit")) {
						try {
							this.shit = Integer.parseInt(attr.getValue(i));
						} catch (Exception ex) {
							this.shit = 0;
						}
					} else if (attr.getLocalName(i).equals("comment")) {
						try {
							this.comment = Integer.parseInt(attr.getValue(i));
						} catch (Exception ex) {
							this.comment = 0;
						}
					} else if (attr.getLocalName(i).equals("share")) {
						try {
							this.share = Integer.parseInt(attr.getValue(i));
						} catch (Exception ex) {
							this.share = 0;
						}
					} else if (attr.getLocalName(i).equals("pn")) {
						this.picName = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("e")) {
						this.explanation = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("mmt")) {
						try {
							this.memorizeMetholdType = Integer.parseInt(attr
									.getValue(i));
						} catch (Exception ex) {
							this.memorizeMetholdType = 0;
						}
					} else if (attr.getLocalName(i).equals("mmd")) {
						this.memorizeMetholdDescription = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("st")) {
						try {
							this.sentenceType = Integer.parseInt(attr
									.getValue(i));
						} catch (Exception ex) {
							this.sentenceType = 0;
						}
					} else if (attr.getLocalName(i).equals("s")) {
						this.sentence = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("se")) {
						this.sentenceExplanation = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("un")) {
						this.userNotes = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("url")) {
						this.url = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("ts")) {
						this.timeStamp = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("a")) {
						this.attribute = attr.getValue(i);
					} else if (attr.getLocalName(i).equals("n")) {
						this.note = attr.getValue(i);
					}
				}
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may deliver one text run in several calls, so chunks are appended rather than
			// assigned.
			this.buf.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Closing the root adds nothing, since each item was already added when its i element
			// closed.
			if (qName.equals("ShareData")) {
			} else if (qName.equals("i")) {
				if (this.Ret != null) {
					// An item whose trimmed text is empty is not added, so an item saved with a
					// blank WordName does not come back on load.
					if (!this.buf.toString().trim().isEmpty()) {
						ShareInfoItem pi = new ShareInfoItem();
						pi.Id = id;
						pi.ShareUserId = userId;
						pi.Status = status;
						pi.Praise = praise;
						pi.Shit = shit;
						pi.Comment = comment;
						pi.Share = share;
						pi.UserNickName = userNickName;
						pi.Pronunciation = pronunciation;
						pi.WordName = buf.toString().trim();
						pi.PicName = picName;
						pi.Explanation = explanation;
						// The stored ints go through the enums' BuildFrom, the reverse of the
						// GetValue calls in ToBytes.
						pi.MemorizeMetholdType = MemorizeWaysEnum
								.BuildFrom(memorizeMetholdType);
						pi.MemorizeMetholdDescription = memorizeMetholdDescription;
						pi.SentenceType = SentenceTypeEnum
								.BuildFrom(sentenceType);
						pi.Sentence = sentence;
						pi.SentenceExplanation = sentenceExplanation;
						pi.UserNotes = userNotes;
						pi.LinkUrl = url;
						pi.TimeStamp = timeStamp;
						pi.Attributes = attribute;
						pi.Notes = note;
						Ret.Infos.add(pi);
					}
				}
			}
			// Clearing after every end tag keeps one element's text out of the next: for
			// <i>cat</i><i>dog</i> the second item gets "dog", not "catdog".
			this.buf.setLength(0);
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

		public void startPrefixMapping(String prefix, String uri) {
		}
	}

	/**
	 * Passes ToBytes' result straight to SaveData, including null when serialization failed. A
	 * null da makes this a no-op.
	 */
	public void Save(String key, IDataAccess da) {
		if (da == null)
			return;
		da.SaveData(key, this.ToBytes());
	}

	/**
	 * Writes the root with the three sums plus s (the item count), then one i element per item.
	 * Numbers go out via String.valueOf, to match the Integer.parseInt and Long.parseLong calls in
	 * startElement. Any exception returns null instead of partial bytes.
	 */
	public byte[] ToBytes() {
		XmlSerializer serializer = Xml.newSerializer();
		MyByteArrayOutputStream buf = new MyByteArrayOutputStream();
		try {
			serializer.setOutput(buf, "UTF-8");
			serializer.startDocument("UTF-8", false);
			serializer.startTag("", "ShareData");
			XMLTools.WriteAttribute(serializer, "", "ShareInfoSum", String
					.valueOf(this.ShareInfoSum));
			XMLTools.WriteAttribute(serializer, "", "MemoryWayWordSum", String
					.valueOf(this.MemoryWayWordSum));
			XMLTools.WriteAttribute(serializer, "", "JokeWordSum", String
					.valueOf(this.JokeWordSum));
			XMLTools.WriteAttribute(serializer, "", "s", String
					.valueOf(this.Infos.size()));
			for (int i = 0; i < this.Infos.size(); i++) {
				serializer.startTag("", "i");
				XMLTools.WriteAttribute(serializer, "", "id", String
						.valueOf(Infos.get(i).Id));
				XMLTools.WriteAttribute(serializer, "", "uid", String
						.valueOf(Infos.get(i).ShareUserId));
				XMLTools.WriteAttribute(serializer, "", "status", String
						.valueOf(Infos.get(i).Status));
				XMLTools.WriteAttribute(serializer, "", "praise", String
						.valueOf(Infos.get(i).Praise));
				XMLTools.WriteAttribute(serializer, "", "shit", String
						.valueOf(Infos.get(i).Shit));
				XMLTools.WriteAttribute(serializer, "", "comment", String
						.valueOf(Infos.get(i).Comment));
				XMLTools.WriteAttribute(serializer, "", "share", String
						.valueOf(Infos.get(i).Share));
				XMLTools.WriteAttribute(serializer, "", "unn", Infos.get(i).UserNickName);
				XMLTools.WriteAttribute(serializer, "", "p", Infos.get(i).Pronunciation);
				XMLTools.WriteAttribute(serializer, "", "pn", Infos.get(i).PicName);
				XMLTools.WriteAttribute(serializer, "", "e", Infos.get(i).Explanation);
				// MemorizeMetholdType and SentenceType must be non-null here because GetValue is
				// called on them; a null would end in the catch and a null result. ShareInfoItem's
				// constructor gives both a value.
				XMLTools.WriteAttribute(serializer, "", "mmt", String.valueOf(Infos.get(i).MemorizeMetholdType.GetValue()));
				XMLTools.WriteAttribute(serializer, "", "mmd", Infos.get(i).MemorizeMetholdDescription);
				XMLTools.WriteAttribute(serializer, "", "st", String.valueOf(Infos.get(i).SentenceType.GetValue()));
				XMLTools.WriteAttribute(serializer, "", "s", Infos.get(i).Sentence);
				XMLTools.WriteAttribute(serializer, "", "se", Infos.get(i).SentenceExplanation);
				XMLTools.WriteAttribute(serializer, "", "un", Infos.get(i).UserNotes);
				XMLTools.WriteAttribute(serializer, "", "url", Infos.get(i).LinkUrl);
				XMLTools.WriteAttribute(serializer, "", "ts", Infos.get(i).TimeStamp);
				XMLTools.WriteAttribute(serializer, "", "a", Infos.get(i).Attributes);
				XMLTools.WriteAttribute(serializer, "", "n", Infos.get(i).Notes);
				// The word is written after every attribute, because XmlSerializer accepts
				// attributes only before an element's content. On load it comes back as the text
				// collected in buf.
				XMLTools.WriteString(serializer, Infos.get(i).WordName);
				serializer.endTag("", "i");
			}
			serializer.endTag("", "ShareData");
			serializer.endDocument();
			serializer.flush();
			// The bytes are taken after flush, so everything the serializer buffered is included.
			byte[] retV = buf.toByteArrayWithoutCopy();
			buf.close();
			return retV;
		} catch (Exception e) {
			return null;
		}
	}
}
