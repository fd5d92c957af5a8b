package com.midenor.classfactory;

import com.midenor.dictionary.OneCapter;
import com.midenor.dictionary.PatternBook;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//句式书工厂，读取PatternBook.ToBytes写出的XML
public class PatternBookFactory {

    private PatternBook MyPatternBook = null;

    public PatternBookFactory(){}

    //构造实例，失败返回null
    public Object BuildFromByteArray(byte[] byteArrays){
        if (byteArrays == null || byteArrays.length <= 0){
            return null;
        }
        MyPatternBook = new PatternBook();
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
            MyPatternBook = null;
        }
        return MyPatternBook;
    }

    public class MyContentHandler extends DefaultHandler {

        private StringBuilder buf = new StringBuilder();
        private OneCapter capter = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            buf.append(ch, start, length);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attr)
                throws SAXException {
            buf.setLength(0);
            if(qName.equals("PatternBook")){
                if(attr.getValue("Version") != null) MyPatternBook.SetVersion(attr.getValue("Version"));
                if(attr.getValue("Description") != null) MyPatternBook.SetDescription(attr.getValue("Description"));
                MyPatternBook.IsTest = "1".equals(attr.getValue("it"));
                try {MyPatternBook.MyStudyStage = Integer.parseInt(attr.getValue("mss"));}catch (Exception ee){MyPatternBook.MyStudyStage = 0;}
                if(attr.getValue("sfn") != null) MyPatternBook.SubFolderName = attr.getValue("sfn");
                if(attr.getValue("sn") != null) MyPatternBook.ShowName = attr.getValue("sn");
                if(attr.getValue("fn") != null) MyPatternBook.InnerFileName = attr.getValue("fn");
            }
            else if(qName.equals("Capter")){
                capter = new OneCapter();
                if(attr.getValue("name") != null) capter.Title = attr.getValue("name");
                MyPatternBook.Capters.add(capter);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if(qName.equals("i") && capter != null){
                capter.Items.add(buf.toString());
            }
        }
    }
}
