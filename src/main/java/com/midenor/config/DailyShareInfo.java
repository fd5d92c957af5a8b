/*
 * Holds one shared word entry and converts it to and from a small XML document: a DailyShareInfo
 * root holding one i element, whose attributes carry the fields and whose text is the word name.
 * ToBytes writes that layout with an Android XmlSerializer, and Save hands the bytes to an
 * IDataAccess. Build reads the bytes, either given directly or fetched through
 * IDataAccess.GetData, and runs a SAX parse driven by MyContentHandler. The handler fills a
 * DailyShareInfo only when an i element ends with non-blank text. Serialize and parse exceptions
 * are caught and turned into a null result.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.tools.XMLTools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class DailyShareInfo
{
	// 单词ID
	public long Id = 0;

	/**
	 * Written as the "status" attribute; a value that does not parse as an int reads back as 0.
	 */
	public int Status = 0;

	// 使用时间
	public long UseTime = 0;

	// 单词名称
	public String WordName = "";

	/**
	 * Written as the "p" attribute.
	 */
	public String Pronunciation = "";

	// 图片名称
	public String PicName = "";

	/**
	 * Written as the "e" attribute.
	 */
	public String Explanation = "";

	// 记忆方法类型
	public MemorizeWaysEnum MemorizeMetholdType = MemorizeWaysEnum.Association;

	// 记忆方法描述
	public String MemorizeMetholdDescription = "";

	/**
	 * Stored as its GetValue integer under "st" and rebuilt with SentenceTypeEnum.BuildFrom on
	 * parse.
	 */
	public SentenceTypeEnum SentenceType = SentenceTypeEnum.Empty;

	// 例句或助记词
	public String Sentence = "";

	/**
	 * Written as the "se" attribute.
	 */
	public String SentenceExplanation = "";

	// 笔记内容
	public String UserNotes = "";

	// 标题名称
	public String Title = "";

	/**
	 * Written as the "a" attribute; in MyContentHandler.startElement the parameter type Attributes
	 * still resolves to the SAX type, because Java reads that position as a type name.
	 */
	public String Attributes = "";

	/**
	 * Written as the "n" attribute.
	 */
	public String Notes = "";

	// 转换成单词分享信息（不含例句和标题）
	public ShareInfoItem ToShareInfoItem()
	{
		// Id is not copied either, besides the sentence and title; UseTime becomes its decimal
		// text, so 12345 gives "12345".
		ShareInfoItem ret = new ShareInfoItem();
		ret.Status = this.Status;
		ret.TimeStamp = String.valueOf(this.UseTime);
		ret.WordName = this.WordName;
		ret.Pronunciation = this.Pronunciation;
		ret.PicName = this.PicName;
		ret.Explanation = this.Explanation;
		ret.MemorizeMetholdType = this.MemorizeMetholdType;
		ret.MemorizeMetholdDescription = this.MemorizeMetholdDescription;
		ret.SentenceType = this.SentenceType;
		ret.SentenceExplanation = this.SentenceExplanation;
		ret.UserNotes = this.UserNotes;
		ret.Attributes = this.Attributes;
		ret.Notes = this.Notes;
		return ret;
	}


	/**
	 * SAX callbacks for one parse. The scratch fields collect the attributes of the current i
	 * element, buf gathers text, and Ret is created when the root tag appears; only buf is reset
	 * in startDocument.
	 */
	public static class MyContentHandler extends DefaultHandler
	{
		/**
		 * Stays null unless a DailyShareInfo element is seen, and Build returns it as is.
		 */
		public DailyShareInfo Ret = null;

		/**
		 * Cleared at every end tag, so when an i element ends it holds only the text read since
		 * the previous end tag.
		 */
		private StringBuffer buf = new StringBuffer();
		private long id = 0;
		private int status = 0;
		private long timeStamp = 0;
		private String wordName = "";
		private String pronunciation = "";
		private String picName = "";
		private String explanation = "";

		/**
		 * Raw ints kept until commit, then converted through the enums' BuildFrom.
		 */
		int memorizeMetholdType = 0;
		String memorizeMetholdDescription = "";

		int sentenceType = 0;
		String sentence = "";
		String sentenceExplanation = "";

		String userNotes = "";
		String title = "";
		String attribute = "";
		String note = "";

		@Override
		public void setDocumentLocator(Locator locator)
		{

		}

		@Override
		public void startDocument() throws SAXException
		{
			buf = new StringBuffer();
		}

		@Override
		public void endDocument() throws SAXException
		{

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
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws
				SAXException
		{
			if (qName.equals("DailyShareInfo"))
			{
				// An i element under a different root is parsed but never stored, because
				// endElement needs Ret.
				if (Ret == null)
				{
					Ret = new DailyShareInfo();
				}
			}

			if (qName.equals("i"))
			{
				// Resetting first makes an attribute missing from this i element default to 0 or
				// "" instead of keeping a value from an earlier i element.
				this.id = 0;
				this.status = 0;
				this.timeStamp = 0;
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
				this.title = "";
				this.attribute = "";
				this.note = "";

				// Unknown attribute names are ignored, and numeric ones that fail to parse fall
				// back to 0, so status="x" gives 0; the word name never comes from an attribute.
				for (int i = 0; i < attributes.getLength(); i++)
				{
					if (attributes.getQName(i).equals("id"))
					{
						try
						{
							// Parsed as long to match the id field.
							this.id = Long.parseLong(attributes.getValue(i));
						}
						catch (Exception ex)
						{
							this.id = 0;
						}
					}
					else if (attributes.getQName(i).equals("status"))
					{
						try
						{
							this.status = Integer.parseInt(attributes.getValue(i));
						}
						catch (Exception ex)
						{
							this.status = 0;
						}
					}
					else if (attributes.getQName(i).equals("ts"))
					{
						try
						{
							this.timeStamp = Long.parseLong(attributes.getValue(i));
						}
						catch (Exception ex)
						{
							this.timeStamp = 0;
						}
					}
					else if (attributes.getQName(i).equals("p"))
					{
						this.pronunciation = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("pn"))
					{
						this.picName = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("e"))
					{
						this.explanation = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("mmt"))
					{
						try
						{
							this.memorizeMetholdType = Integer.parseInt(attributes.getValue(i));
						}
						catch (Exception ex)
						{
							this.memorizeMetholdType = 0;
						}
					}
					else if (attributes.getQName(i).equals("mmd"))
					{
						this.memorizeMetholdDescription = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("st"))
					{
						try
						{
							this.sentenceType = Integer.parseInt(attributes.getValue(i));
						}
						catch (Exception ex)
						{
							this.sentenceType = 0;
						}
					}
					else if (attributes.getQName(i).equals("s"))
					{
						this.sentence = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("se"))
					{
						this.sentenceExplanation = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("un"))
					{
						this.userNotes = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("title"))
					{
						this.title = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("a"))
					{
						this.attribute = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equals("n"))
					{
						this.note = attributes.getValue(i);
					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// Each non-blank i element overwrites Ret, so the last one wins. Whitespace-only text
			// drops the element together with its attributes. The name is trimmed, so "  apple "
			// becomes "apple".
			if (qName.equals("i"))
			{
				if (Ret != null)
				{
					if (!this.buf.toString().trim().isEmpty())
					{
						Ret.Id = id;
						Ret.Status = this.status;
						Ret.UseTime = this.timeStamp;
						Ret.Pronunciation = this.pronunciation;
						Ret.WordName = this.buf.toString().trim();
						Ret.PicName = this.picName;
						Ret.Explanation = this.explanation;
						Ret.MemorizeMetholdType = MemorizeWaysEnum.BuildFrom(this.memorizeMetholdType);
						Ret.MemorizeMetholdDescription = this.memorizeMetholdDescription;
						Ret.SentenceType = SentenceTypeEnum.BuildFrom(this.sentenceType);
						Ret.Sentence = this.sentence;
						Ret.SentenceExplanation = this.sentenceExplanation;
						Ret.UserNotes = this.userNotes;
						Ret.Title = this.title;
						Ret.Attributes = this.attribute;
						Ret.Notes = this.note;
					}
				}
			}

			// Runs for every end tag, including the root, so text between elements never leaks
			// into the next i element.
			this.buf.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// A parser may split one run of text across several calls, which is why text is
			// appended rather than assigned.
			this.buf.append(ch, start, length);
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
	}

	/**
	 * Returns null for a null or empty path, a null dataAccess, or null or empty data; the cast
	 * assumes GetData returns a byte[].
	 */
	public static Object Build(IDataAccess dataAccess, String filePath)
	{
		if (filePath == null)
		{
			return null;
		}
		if (filePath.isEmpty())
		{
			return null;
		}
		if (dataAccess == null)
		{
			return null;
		}

		Object xmlBytesOb = dataAccess.GetData(filePath);
		if (xmlBytesOb == null)
		{
			return null;
		}

		byte[] xmlBytes = (byte[]) xmlBytesOb;
		if (xmlBytes.length <= 0)
		{
			return null;
		}

		return Build(xmlBytes);
	}

	/**
	 * Returns null on any parse exception and also when no DailyShareInfo root is seen; a root
	 * without a usable i element gives an instance holding only default values.
	 */
	public static Object Build(byte[] xmlBytes)
	{
		if (xmlBytes == null)
		{
			return null;
		}

		if (xmlBytes.length <= 0)
		{
			return null;
		}

		ByteArrayInputStream is = new ByteArrayInputStream(xmlBytes);
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			MyContentHandler myHandler = new MyContentHandler();
			parser.parse(is, myHandler);

			return myHandler.Ret;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Does nothing without a dataAccess; ToBytes returns null on failure, and that null is passed
	 * on unchanged.
	 */
	public void Save(String filePath, IDataAccess dataAccess)
	{
		if (dataAccess == null)
		{
			return;
		}

		byte[] valueBytes = this.ToBytes();
		dataAccess.SaveData(filePath, valueBytes);
	}

	/**
	 * Writes a UTF-8 document with one root and one i element. An empty WordName produces a
	 * document that Build reads back as a root with all fields at their defaults.
	 */
	public byte[] ToBytes()
	{
		XmlSerializer serializer = Xml.newSerializer();
		MyByteArrayOutputStream os = new MyByteArrayOutputStream();
		try
		{
			serializer.setOutput(os, "UTF-8");
			serializer.startDocument("UTF-8", false);

			serializer.startTag("", "DailyShareInfo");
			{
				String tagName = "i";
				serializer.startTag("", tagName);
				{
					XMLTools.WriteAttribute(serializer, "", "id", String.valueOf(this.Id));
					XMLTools.WriteAttribute(serializer, "", "status", String.valueOf(this.Status));
					XMLTools.WriteAttribute(serializer, "", "ts", String.valueOf(this.UseTime));
					XMLTools.WriteAttribute(serializer, "", "p", this.Pronunciation);
					XMLTools.WriteAttribute(serializer, "", "pn", this.PicName);
					XMLTools.WriteAttribute(serializer, "", "e", this.Explanation);
					// Enums are stored as ints so that BuildFrom can restore them on parse.
					XMLTools.WriteAttribute(serializer, "", "mmt", String.valueOf(this.MemorizeMetholdType.GetValue()));
					XMLTools.WriteAttribute(serializer, "", "mmd", this.MemorizeMetholdDescription);
					XMLTools.WriteAttribute(serializer, "", "st", String.valueOf(this.SentenceType.GetValue()));
					XMLTools.WriteAttribute(serializer, "", "s", this.Sentence);
					XMLTools.WriteAttribute(serializer, "", "se", this.SentenceExplanation);
					XMLTools.WriteAttribute(serializer, "", "un", this.UserNotes);
					XMLTools.WriteAttribute(serializer, "", "title", this.Title);
					XMLTools.WriteAttribute(serializer, "", "a", this.Attributes);
					XMLTools.WriteAttribute(serializer, "", "n", this.Notes);

					String text = this.WordName;
					// The word name is the element text, which is what endElement checks and
					// trims.
					XMLTools.WriteString(serializer, text);
				}
				serializer.endTag("", tagName);
			}
			serializer.endTag("", "DailyShareInfo");

			serializer.endDocument();
			// Flushing before taking the bytes ensures buffered serializer output is included.
			serializer.flush();

			byte[] ret = os.toByteArrayWithoutCopy();
			os.close();

			return ret;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
