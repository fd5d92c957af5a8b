/*
 * Turns a stored byte buffer, DES-decrypted when asked, into an IndexDictionary by streaming it
 * through a SAX handler. The Build overloads fetch bytes from MyBytesDataAccess by a string key
 * and hand them to BuildFromByteArray. That method resets MyIndexDictionary, parses, and sorts the
 * result A to Z, case-sensitive, when it has items. The inner handler writes each Word element's
 * attributes into the outer class's fields and adds one entry per accepted word. All parse state
 * therefore lives on the factory instance, and one instance should parse one buffer at a time.
 * Save stores nothing and returns false.
 */
package com.midenor.classfactory;

import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.Sorter.AToZCaseSensitiveSorter;
import com.midenor.tools.Tools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//索引词典工厂
public class IndexDictionaryFactory implements IClassFactory  {
    //helper
    private StringBuffer buf;

    //base
    private String version = "";
    private String description = "";

    //正式处理
    private String word = null;
    /**
     * These per-word scratch fields are overwritten on every accepted Word element. A missing
     * string attribute leaves null here, not the previous word's value.
     */
    private String pronunciation = "";
    private String briefExplanation = "";
    private String syllable = "";
    private SentenceTypeEnum st = SentenceTypeEnum.Empty;
    private String engSentence = "";
    private String sentenceExplanation = "";
    private MemorizeWaysEnum mt = MemorizeWaysEnum.Association;
    private String memorizeDescription = "";
    private String joke = "";
    private String picName = "";

    //临时变量
    private int tempInt = 0;//用于Parse临时变量
    /**
     * Numeric fields fall back to 0 when their attribute is missing or not an integer.
     * learnStatus, memorizeTimes and the two timestamps are never read from the XML, so every
     * entry gets 0 for them.
     */
    private int gengerType = 0;//词性
    private int groupId = 0;
    private int learnStatus = 0;//学习状态
    private int memorizeTimes = 0;//记忆次数
    private long lastMemorizeTime = 0;//上次记忆时间时间戳
    private long nextMemorizeTime = 0;//下次记忆时间时间戳
    //用户ID
    private int userIdForJoke = 0;
    private int userIdForPic = 0;
    private int userIdForMemoryWay = 0;
    private int userIdForSentence = 0;
    private int userIdForExplanation = 0;

    //字节数据访问
    public BytesDataAccess MyBytesDataAccess = null;

    //索引词典
    private IndexDictionary MyIndexDictionary = null;

    //构造
    public IndexDictionaryFactory(){};
    public IndexDictionaryFactory(BytesDataAccess bda){
        MyBytesDataAccess = bda;
    };

    //构造实例
    public Object BuildFromByteArray(byte[] byteArrays, List<String> wordFilter){
        // Returns null in four cases: a null or empty buffer, a parse error (even if some words
        // were already added), or no Word element passing the filter, because the dictionary is
        // only created on the first accepted word. A null wordFilter accepts every word.
        Object rs = null;
        if (byteArrays == null){
            return rs;
        }

        if (byteArrays.length <= 0){
            return rs;
        }

        ByteArrayInputStream mySbf = new ByteArrayInputStream(byteArrays);
        SAXParser parser = null;
        // Cleared before parsing so that a result from an earlier call on this instance cannot
        // carry into this one.
        MyIndexDictionary = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            //禁止外部实体
            try {
                // Turns off external general and parameter entities. If the parser rejects either
                // feature, the exception is ignored and parsing goes on with the parser's
                // defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception fe) {}
            parser = factory.newSAXParser();
            parser.parse(mySbf ,new MyContentHandler(wordFilter));
        }catch (Exception ee){
            MyIndexDictionary = null;
        }

        rs = MyIndexDictionary;
        // Sorts with AToZCaseSensitiveSorter only when the dictionary exists and holds at least
        // one item.
        if(MyIndexDictionary!=null && MyIndexDictionary.GetItemSum()>0){
            MyIndexDictionary.Sort(new AToZCaseSensitiveSorter());
        }
        return rs;
    }

    //构造实例
    @Override
    public Object Build(Object keyObj){
        Object rs = null;
        if(keyObj == null){
            return rs;
        }
        // A key that is not a String throws ClassCastException here, and it is not caught.
        String key = (String)keyObj;
        if(key.isEmpty()){
            return rs;
        }
        if(MyBytesDataAccess == null){
            return rs;
        }

        Object obj = MyBytesDataAccess.GetData(key);
        if(obj == null){
            return rs;
        }

        byte[] byteArrays = (byte[])obj;
        if(byteArrays == null){
            return rs;
        }

        // Parses the bytes as plain XML, with no decryption and no word filter.
        return BuildFromByteArray(byteArrays, null);
    }

    //读取并按需解密
    public Object Build(Object keyObj, List<String> wordFilter, boolean encrypted){
        Object rs = null;
        if(keyObj == null){
            return rs;
        }
        String key = (String)keyObj;
        if(key.isEmpty()){
            return rs;
        }
        if(MyBytesDataAccess == null){
            return rs;
        }

        Object obj = MyBytesDataAccess.GetData(key);
        if(obj == null){
            return rs;
        }

        byte[] byteArrays = null;

        byteArrays = (byte[])obj;

        if(byteArrays == null){
            return rs;
        }

        // Decrypts with DES and StaticEncryptAlgorithms.IndexKey before parsing. A null result
        // from decryption makes the method return null.
        if(encrypted) {
            byteArrays = StaticEncryptAlgorithms.DESDecrypt(byteArrays, StaticEncryptAlgorithms.IndexKey);//调用解密算法
        }

        if(byteArrays == null){
            return rs;
        }

        return BuildFromByteArray(byteArrays, wordFilter);
    }

    //保存
    @Override
    public Boolean Save(Object keyObj, Object objValue){
        // Always returns false without writing anything.
        return false;
    }

    /**
     * Reacts only to the IndexDictionary and Word start tags; every other callback is empty. Text
     * content and end tags are therefore ignored, and all data must come from attributes.
     */
    public class MyContentHandler extends DefaultHandler {

        List<String> filterList;

        public MyContentHandler(List<String> wordFilterList){
            filterList = wordFilterList;
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {

        }

        @Override
        public void endDocument() throws SAXException {

        }

        @Override
        public void endElement(String uri, String localName, String qName)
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
        public void startPrefixMapping(String prefix, String uri) {

        }

        @Override
        public void startDocument() throws SAXException {
            buf = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String gname, Attributes attr)
                throws SAXException {
            // Elements are matched by qualified name. On the root, attributes are matched by local
            // name, and Version and Description go into the factory's fields.
            if(gname.equals("IndexDictionary")){//词典信息
                for (int i = 0 ; i < attr.getLength() ; ++i){
                    if(attr.getLocalName(i).equals("Version")){
                        version = attr.getValue(i);
                    }else if(attr.getLocalName(i).equals("Description")){
                        description = attr.getValue(i);
                    }
                }
            }
            else if(gname.equals("Word")){//具体单词处理
                // The k attribute holds the word itself; Word elements without it, or with it
                // empty, are skipped.
                word = attr.getValue("k");
                if(word==null ||word.isEmpty()){
                    return;
                }

                // With a filter list, a word not in the list is skipped before any other attribute
                // is read, so skipped words leave the scratch fields untouched.
                if(filterList!=null&&!Tools.IsListContain(filterList, word)){//过滤
                    return;
                }

                try{
                    //释义
                    pronunciation = attr.getValue("p");
                    briefExplanation = attr.getValue("e");
                    syllable = attr.getValue("sy");
                    engSentence = attr.getValue("es");
                    sentenceExplanation = attr.getValue("cs");
                    //记忆方法
                    memorizeDescription =  attr.getValue("md");
                    joke = attr.getValue("jk");
                    picName = attr.getValue("pn");
                }catch(Exception ee){}

                //数值
                try {tempInt = Integer.parseInt(attr.getValue("st"));st = SentenceTypeEnum.BuildFrom(tempInt);}catch (Exception ee){st = SentenceTypeEnum.Empty;}
                try {tempInt = Integer.parseInt(attr.getValue("mt"));mt = MemorizeWaysEnum.BuildFrom(tempInt);}catch (Exception ee){mt = MemorizeWaysEnum.Association;}
                // Each numeric attribute is parsed on its own, so one bad value resets only its
                // own field. For example, gt="x" gives gengerType 0 while gi="3" still gives
                // groupId 3. A missing attribute reaches parseInt as null and takes the same
                // default path.
                try {gengerType = Integer.parseInt(attr.getValue("gt"));}catch (Exception ee){gengerType = 0;}
                try {groupId = Integer.parseInt(attr.getValue("gi"));}catch (Exception ee){groupId = 0;}

                try {userIdForJoke = Integer.parseInt(attr.getValue("uidj"));}catch (Exception ee){userIdForJoke = 0;}
                try {userIdForPic = Integer.parseInt(attr.getValue("uidp"));}catch (Exception ee){userIdForPic = 0;}
                try {userIdForMemoryWay = Integer.parseInt(attr.getValue("uidm"));}catch (Exception ee){userIdForMemoryWay = 0;}
                try {userIdForSentence = Integer.parseInt(attr.getValue("uids"));}catch (Exception ee){userIdForSentence = 0;}
                try {userIdForExplanation = Integer.parseInt(attr.getValue("uide"));}catch (Exception ee){userIdForExplanation = 0;}

                //录入MyIndexDictionary
                if(MyIndexDictionary == null) {
                    // Created lazily on the first accepted word.
                    MyIndexDictionary = new IndexDictionary();
                }

                // Adds one entry per accepted Word element; entries stay in document order until
                // BuildFromByteArray sorts them after parsing.
                MyIndexDictionary.Add(word,pronunciation,briefExplanation,engSentence,
                        gengerType,learnStatus,memorizeTimes,
                        lastMemorizeTime,nextMemorizeTime,groupId,syllable,st,sentenceExplanation,
                        mt,memorizeDescription,userIdForJoke,userIdForPic,userIdForMemoryWay,
                        userIdForSentence,userIdForExplanation,joke,picName,0);
            }
        }

    }

}
