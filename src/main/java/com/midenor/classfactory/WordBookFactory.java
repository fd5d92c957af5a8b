/*
 * Reads a WordBook of chapters and word items from an XML resource using SAX, then regroups the
 * words into fixed-size groups. Build fetches the bytes and parses them with the inner
 * MyContentHandler, which writes into this factory's fields (buf, version, description,
 * magicString, title, items and book) as events arrive. Build then splits each parsed chapter into
 * new chapters of WordPerUnit words. Because the handler and Build share these instance fields,
 * Build calls on one instance must not overlap. Save reports false.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.OneCapter;
import com.midenor.dictionary.WordBook;
import com.midenor.tools.Tools;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WordBookFactory implements IClassFactory {
	public WordBookFactory(BytesDataAccess MyBytesDataAccess){
		this.MyBytesDataAccess=MyBytesDataAccess;
	}
	/**
	 * Expects a WordBookFactoryParam, and another type throws ClassCastException. Returns null
	 * when the path is empty, data access is missing or no bytes are found; a parse failure yields
	 * an empty WordBook instead.
	 */
	public Object Build(Object param){
		if(param==null)return null;
		WordBookFactoryParam WordBookFactoryParam=(WordBookFactoryParam)param;
		if(WordBookFactoryParam==null)return null;
		if(Tools.IsNullOrEmpty(WordBookFactoryParam.FilePath))return null;
		if(this.MyBytesDataAccess==null)return null;
		Object obj=MyBytesDataAccess.GetData(WordBookFactoryParam.FilePath);
		if(obj==null)return null;
	
		byte[] paramXml=(byte [])obj;
		if(paramXml==null)return null;
		if(paramXml.length<=0)return null;
		
		ByteArrayInputStream bais=new ByteArrayInputStream(paramXml);
		
		SAXParserFactory spf=null;
	    SAXParser sp=null;//解析器;
	    MyContentHandler   contentHandler=null;//DeFault处理器;
		try {
			spf=SAXParserFactory.newInstance();
			//不解析外部实体;
			try{
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception ex){
			}
			sp=spf.newSAXParser();
	        contentHandler= new MyContentHandler();
	        // book is reset before each parse, so chapters from an earlier Build are not carried
	        // over.
	        book=new WordBook();
			//DeFault 一个处理器，用来处理对应文件;
	        sp.parse(bais,contentHandler);
		} catch (Exception e) {
			// Setting book to null on a parse error makes Build skip regrouping and return an
			// empty WordBook.
			book=null;
		}
		WordBook result=new WordBook();
		if(book!=null
				&& WordBookFactoryParam.ReUnit){
			OneCapter onecapter=null;
			for(int i=0;i<book.Capters.size();i++){
				int capterIndex=0;
				for(int j=0;j<book.Capters.get(i).Items.size();j++){
					// A new group starts every WordPerUnit items, so WordPerUnit must be positive
					// when ReUnit is set, or the modulus throws. With WordPerUnit=2 and chapter A
					// holding w0..w4, the groups are "A 第1组" [w0,w1], "A 第2组" [w2,w3] and "A 第3组"
					// [w4].
					if(j%WordBookFactoryParam.WordPerUnit==0){
						onecapter=new OneCapter();
						if(!Tools.IsNullOrEmpty(book.Capters.get(i).Title)){
							onecapter.Title=book.Capters.get(i).Title+" 第"+(++capterIndex)+"组";
						}else{
							onecapter.Title="第"+(++capterIndex)+"组";
						}
						result.Capters.add(onecapter);
					}
					onecapter.Items.add(book.Capters.get(i).Items.get(j));
				}
				// A trailing one-word group is folded into the group before it, so the example
				// above ends with "A 第2组" [w2,w3,w4]. The test looks at result as a whole, so a
				// chapter holding a single word is merged into the previous chapter's last group.
				if(result.Capters.size()>=2
					&&result.Capters.get(result.Capters.size()-1).Items.size()==1){
					String LastWord=result.Capters.get(result.Capters.size()-1).Items.get(0);
					result.Capters.get(result.Capters.size()-2).Items.add(LastWord);
					result.Capters.remove(result.Capters.size()-1);
				}
			}
		}
		return result;
	}
	public Boolean Save(Object param0,Object param1){
		return false;
	}
	private BytesDataAccess MyBytesDataAccess;
	/**
	 * Collects character data between end tags, and is created afresh in startDocument.
	 */
	private StringBuffer buf; 
	private String wordName="";
	private String version="";
	private String description="";
	private String magicString="";
	private WordBook book=new WordBook();
	private String title="";
	private List<String> items=null;
	/**
	 * The SAX callbacks fill book: WordBook attributes are kept until its end tag, each Capter
	 * start opens a new items list, each i or Item end tag adds its trimmed text, and each Capter
	 * end tag stores title and items as a chapter.
	 */
	public class MyContentHandler extends DefaultHandler{ 
		public void endDocument() throws SAXException{ 

		} 
		public void endPrefixMapping(String arg0) { 

		} 
		public void ignorableWhitespace(char[] arg0, int arg1, int arg2) 
		throws SAXException { 

		} 
		public void processingInstruction(String arg0, String arg1) 
		throws SAXException { 

		} 
		public void setDocumentLocator(Locator arg0) { 

		} 
		public void skippedEntity(String arg0) throws SAXException { 

		} 
		//收到文档的开始的通知。 
		public void startDocument() throws SAXException{ 
			buf=new StringBuffer();
		} 
		//开始收到 元素的开始标记的通知。 
		public void startElement(String arg0, String arg1, String arg2, 
				Attributes arg3) throws SAXException {
			// Element names are matched on the qualified name arg2.
			if(arg2.equals("WordBook")){
				for(int i=0;i<arg3.getLength();i++){
					if(arg3.getLocalName(i).equals("Version")){
						version=arg3.getValue(i);
					}else if(arg3.getLocalName(i).equals("Description")){
						description=arg3.getValue(i);
					}else if(arg3.getLocalName(i).equals("MagicString")){
						magicString=arg3.getValue(i);
					}
				}
			}else if(arg2.equals("Capter")){
				for(int i=0;i<arg3.getLength();i++){
					if(arg3.getLocalName(i).equals("name")){
						title=arg3.getValue(i);
					}
				}
				items=new ArrayList<String>();
			}

		} 
		
		
		
		//接收元素内字符数据的通知
		public void characters(char[] arg0, int arg1, int arg2)
		 throws SAXException {
			// Text may arrive in several chunks per element, so each chunk is appended rather than
			// replacing the last.
			buf.append(arg0, arg1, arg2);
		
		}
		//收到元素结束标记的通知。
		public void endElement(String arg0, String arg1, String arg2)
		 throws SAXException {
			if(arg2.equals("WordBook")){
				book.SetVersion(version);
				book.SetDescription(description);
				book.SetMagicString(magicString);
			}else if((arg2.equals("i"))||(arg2.equals("Item"))){
				// buf is cleared only at end tags, so this is all text since the previous end tag,
				// and trim drops the whitespace between tags. Items outside any Capter are dropped
				// because items is still null there.
				wordName=buf.toString().trim();
				if(items!=null && !Tools.IsNullOrEmpty(wordName)){
					items.add(wordName);
				}
				wordName=null;
			}else if(arg2.equals("Capter")){
				book.Capters.add(new OneCapter( title, items));
			}
			// Clearing at every end tag keeps one element's text from leaking into the next.
			buf.setLength(0);
		
		}
	} 
	

}
