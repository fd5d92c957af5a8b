/*
 * Turns an XML account record into a UserAccountInfo object. Build fetches or receives raw bytes
 * and runs a SAX parse with MyContentHandler, which gathers each element's text into its own
 * staging copies of the fields. Those copies are written into the result object Ret only when the
 * closing UserAccountInfo tag arrives. Values that are missing or fail to parse keep their
 * defaults.
 */
package com.midenor.config;

import com.midenor.data.IDataAccess;
import com.midenor.tools.Tools;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserAccountInfo {
	public UserAccountInfo(){
		
	}
	public long UserId=0;
	///用户帐号名
	public String UserName="";
	///用户昵称
	public String UserNickName="";
	public String UserRealName="";

	///是否是VIP，1为是，0为不是
	public boolean IsVIP=false;
	///是否绑定了手机号，1为是，0为否
	public boolean HasCellphone=false;
	///上传单词本数
	public int UploadSum=0;
	///分享单词本数
	public int ShareSum=0;
	///推荐用户数
	public int RecommendSum=0;
	///推荐人Id
	public int RecommendUserId=0;
	///学习天数
	public int StudyDays=0;
	///潜能值
	public int PointSum=0;
	///帐号类型
	public int AccountType=0;
	///QQ第三方登录OpenId
	public String QQOpenId="";
	//微信登录openid
	public String WXOpenId="";
	///配置信息
	public String Attributes="";

	/**
	 * Returns null for a null or empty URL, a null data source, or a null or empty byte result.
	 * Otherwise the GetData result is cast to byte[] and passed to the byte-array Build.
	 */
	public static Object Build(IDataAccess paramIDataAccess,String URL){
		if (URL == null || URL.isEmpty())
				return null;
		if (paramIDataAccess == null)
			return null;
		byte[] br = (byte[])paramIDataAccess.GetData(URL);
		if (br == null)
			return null;
		if (br.length <= 0)
			return null;
		
		return Build(br);
	}
	/**
	 * Returns a UserAccountInfo typed as Object, or null. Any exception while parsing, including
	 * malformed XML, becomes null. A document that parses but has no closing UserAccountInfo tag
	 * returns the handler's initial Ret, with all default values.
	 */
	public static Object Build(byte[] byteArray){
		if (byteArray == null)
			return null;
		if (byteArray.length <= 0)
			return null;
		
		ByteArrayInputStream mInputStream = new ByteArrayInputStream(byteArray);//byte[]->InputStream
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			//不解析外部实体；解析器不支持这些特性时照常继续
			try { spf.setFeature("http://xml.org/sax/features/external-general-entities", false);} catch (Exception e) {	}
			try { spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);} catch (Exception e) {	}
			SAXParser sp = spf.newSAXParser();

			MyContentHandler myExampleHandler = new MyContentHandler();
			sp.parse(mInputStream, myExampleHandler);
			return (UserAccountInfo)myExampleHandler.Ret;
		} catch (Exception e) {
				return null;
		}
	}
	
	/**
	 * The staging fields are never reset between elements. In a document holding several
	 * UserAccountInfo elements, each later one would keep the earlier values for any child element
	 * it leaves out.
	 */
	public static class MyContentHandler extends DefaultHandler{
		public UserAccountInfo Ret=new UserAccountInfo();
		public MyContentHandler() {
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text for one element may arrive in several chunks, so it is appended here; the
			// buffer is cleared only in endElement.
			buf.append(ch, start, length);
		}
		@Override
		public void endDocument() throws SAXException {

		}
		/**
		 * Elements are matched by qName, the tag name as written. Because buf is cleared only at
		 * end tags, it also holds the whitespace after the previous end tag, such as a newline and
		 * indent before the 5 in an indented <UserId>5</UserId>. That is why every value is
		 * trimmed.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String strValue="";
			int intValue=0;
			if(qName.equals("UserAccountInfo")==true){
				if(Ret==null)Ret=new UserAccountInfo();
				
				Ret.UserId=this.userId;
				Ret.UserName=this.userName;
				Ret.UserNickName=this.userNickName;
				Ret.UserRealName=this.userRealName;
				Ret.IsVIP=this.isVIP;
				Ret.HasCellphone=this.hasCellphone;
				Ret.UploadSum=this.uploadSum;
				Ret.ShareSum=this.shareSum;
				Ret.RecommendSum=this.recommendSum;
				Ret.RecommendUserId=this.recommendUserId;
				Ret.StudyDays=this.studyDays;
				Ret.PointSum=this.pointSum;
				Ret.AccountType=this.accountType;
				Ret.QQOpenId=this.qqOpenId;
				Ret.WXOpenId=this.wxOpenId;
				Ret.Attributes=this.attributes;
			}
			else if(qName.equals("UserId")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.userId=Long.parseLong(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("UserName")==true){
				strValue=buf.toString();
				this.userName=strValue.trim(); 
			}
			else if(qName.equals("NickName")==true){
				strValue=buf.toString();
				this.userNickName=strValue.trim(); 
			}
			else if(qName.equals("RealName")==true){
				strValue=buf.toString();
				this.userRealName=strValue.trim(); 
			}
			else if(qName.equals("IsVIP")==true){
				// Only the number 1 sets the flag. Any other integer, such as 0 or 2, clears it,
				// and text that is not an integer leaves the previous value.
				strValue=buf.toString().trim();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { 
						intValue=Integer.parseInt(strValue);
						if(intValue==1)this.isVIP=true;
						else this.isVIP=false;
					} catch (Exception e) {	}
				}
			}
			else if(qName.equals("HasCellphone")==true){
				strValue=buf.toString().trim();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { 
						intValue=Integer.parseInt(strValue);
						if(intValue==1)this.hasCellphone=true;
						else this.hasCellphone=false;
					} catch (Exception e) {	}
				}
			}
			else if(qName.equals("UploadSum")==true){
				// Blank or non-numeric text leaves the count at its earlier value, because the
				// parse error is ignored. A number beyond the int range fails the same way.
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.uploadSum=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("ShareSum")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.shareSum=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("RecommendSum")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.recommendSum=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("RecommendUserId")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.recommendUserId=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("StudyDays")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.studyDays=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("PointSum")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.pointSum=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("AccountType")==true){
				strValue=buf.toString();
				if(Tools.IsNullOrEmpty(strValue)==false){
					try { this.accountType=Integer.parseInt(strValue.trim());} catch (Exception e) {	}
				}
			}
			else if(qName.equals("QQOpenId")==true){
				strValue=buf.toString();
				this.qqOpenId=strValue.trim(); 
			}
			else if(qName.equals("WXOpenId")==true){
				strValue=buf.toString();
				this.wxOpenId=strValue.trim(); 
			}
			else if(qName.equals("Attributes")==true){
				strValue=buf.toString();
				this.attributes=strValue.trim(); 
			}

			// This runs for every end tag, including tags not listed above, so one element's text
			// never carries into the next value.
			buf.setLength(0);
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
			// Starts each document with an empty buffer, dropping text left from any earlier parse
			// with this handler.
			buf = new StringBuffer();
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

		}
		@Override
		public void startPrefixMapping(String prefix, String uri) {
		}
		
		private StringBuffer buf = new StringBuffer();
		/**
		 * Staging copies of the result fields, filled as each child element ends and copied to Ret
		 * at the closing UserAccountInfo tag.
		 */
		private long userId=0;
		public String userName="";
		public String userNickName="";
		public String userRealName="";
		public boolean isVIP=false;
		public boolean hasCellphone=false;
		public int uploadSum=0;
		public int shareSum=0;
		public int recommendSum=0;
		public int recommendUserId=0;
		public int studyDays=0;
		public int pointSum=0;
		public int accountType=0;
		public String qqOpenId="";
		public String wxOpenId="";
		public String attributes="";
	}
}
