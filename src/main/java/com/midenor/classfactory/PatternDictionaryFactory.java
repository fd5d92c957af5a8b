package com.midenor.classfactory;

import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.dictionary.SentenceStructEnum;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//句式词典工厂，读取PatternDictionary.ToBytes写出的XML
public class PatternDictionaryFactory {

    //字节数据访问
    public BytesDataAccess MyBytesDataAccess = null;

    private PatternDictionary MyPatternDictionary = null;

    //构造
    public PatternDictionaryFactory(){}
    public PatternDictionaryFactory(BytesDataAccess bda){
        MyBytesDataAccess = bda;
    }

    //构造实例，失败返回null
    public Object BuildFromByteArray(byte[] byteArrays){
        if (byteArrays == null || byteArrays.length <= 0){
            return null;
        }
        MyPatternDictionary = new PatternDictionary();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            //禁止外部实体
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception fe) {}
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(byteArrays), new MyContentHandler());
        }catch (Exception ee){
            MyPatternDictionary = null;
        }
        return MyPatternDictionary;
    }

    //读取并按需解密（外部存储的副本用IndexKey加密）
    public Object Build(String key, boolean encrypted){
        if(key == null || key.isEmpty() || MyBytesDataAccess == null){
            return null;
        }
        byte[] byteArrays = MyBytesDataAccess.GetData(key);
        if(byteArrays != null && encrypted) {
            byteArrays = StaticEncryptAlgorithms.DESDecrypt(byteArrays, StaticEncryptAlgorithms.IndexKey);
        }
        return BuildFromByteArray(byteArrays);
    }

    public class MyContentHandler extends DefaultHandler {

        private OnePatternDicNode node = null;
        private boolean inParts = false;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attr)
                throws SAXException {
            if(qName.equals("PatternDictionary")){//词典信息
                if(attr.getValue("Version") != null) MyPatternDictionary.SetVersion(attr.getValue("Version"));
                if(attr.getValue("Description") != null) MyPatternDictionary.SetDescription(attr.getValue("Description"));
            }
            else if(qName.equals("Pattern")){
                node = new OnePatternDicNode();
                node.Title = Value(attr, "t");
                node.ChineseExplanation = Value(attr, "ce");
                node.ExtendedCopntent = Value(attr, "ec");
                try {node.PractiseBenchMark = Integer.parseInt(attr.getValue("pbm"));}catch (Exception ee){node.PractiseBenchMark = 0;}
            }
            else if(qName.equals("Parts")){
                inParts = true;
            }
            else if(qName.equals("Choices")){
                inParts = false;
            }
            else if(qName.equals("i") && node != null){
                if(inParts){
                    SentenceStructEnum type;
                    try {type = SentenceStructEnum.BuildFrom(Integer.parseInt(attr.getValue("t")));}catch (Exception ee){type = SentenceStructEnum.Empty;}
                    node.Parts.add(new OnePatternPart(type, Value(attr, "c"), "1".equals(attr.getValue("imp"))));
                }else{
                    node.Choices.add(new OneChoice(Value(attr, "pn"), Value(attr, "ec"), Value(attr, "cc"), Value(attr, "se")));
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if(qName.equals("Pattern") && node != null){
                MyPatternDictionary.Add(node);
                node = null;
            }
        }

        private String Value(Attributes attr, String name){
            String value = attr.getValue(name);
            return value == null ? "" : value;
        }
    }
}
