/*
 * Holds a catalogue of word-list books read from an XML document, and answers lookups and folder
 * groupings over it. Build fetches raw bytes through IDataAccess and runs them through a SAX
 * parser with MyContentHandler, which fills a new ResourceProfile: one BookProfile per "i"
 * element, in document order. The query methods then scan that list linearly, filtering on the
 * test, hide and sub-folder flags. ToBytes writes the same attributes back as XML, and Save
 * encrypts that XML with DES under a key derived from the target file name before storing it.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.classfactory.Keys;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.IDataAccess;
import com.midenor.tools.Tools;
import com.midenor.ui.BookListItem;
import com.midenor.ui.BookcaseItem;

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

/// <summary>
/// 资源资料信息
/// </summary>
public class ResourceProfile
{
    /**
     * Filled from the v and idv attributes of the ResProfile element, and written back under the
     * same attribute names by ToBytes; they stay empty if the document lacks them.
     */
    private String _version = "";
    private String _dictionaryVersion = "";
    /**
     * Entries keep the order of the "i" elements in the parsed document, so lookups that stop at
     * the first match or keep the last match depend on that order.
     */
    private List<BookProfile> _bookProfile = new ArrayList<BookProfile>();

    public int ItemSum()
    {
        return _bookProfile != null ? _bookProfile.size() : 0;
    }

    public String GetVersion()
    {
        return _version;
    }
    
    public String GetDictionaryVersion()
    {
        return _dictionaryVersion;
    }
    
    /**
     * Includes test and hidden entries, in list order; returns an empty list when there are no
     * entries.
     */
    public List<String> GetBookFileSaveNameList()
    {
        List<String> ret = new ArrayList<String>();
        if(_bookProfile != null)
        {
            for(int n=0; n<_bookProfile.size(); n++)
            {
                ret.add(_bookProfile.get(n).InnerFileName);
            }
        }

        return ret;
    }

    public List<BookProfile> GetBookProfile()
    {
        return _bookProfile;
    }

    /**
     * For example, entries A and B in folder X (B hidden) and C in folder Y give two items with
     * includeHide false: X with BookSum 1 and Y with BookSum 1.
     */
    public List<BookcaseItem> GetSubFilderList(boolean includeTest, boolean includeHide)
    {
        List<String> subList = new ArrayList<String>();
        List<BookcaseItem> ret = new ArrayList<BookcaseItem>();
        for(int n=0; n<_bookProfile.size(); n++)
        {
            if(!includeTest && _bookProfile.get(n).IsTest)
            {
                continue;
            }
            
            if(!includeHide && _bookProfile.get(n).IsHide)
            {
                continue;
            }

            if(Tools.IsNullOrEmpty(_bookProfile.get(n).SubFolderName))
            {
                continue;
            }

            // The first entry seen in a folder sets that item's exam, test and study-stage flags;
            // later entries in the same folder only add to its count.
            if(!subList.contains(_bookProfile.get(n).SubFolderName))
            {
                subList.add(_bookProfile.get(n).SubFolderName);

                BookcaseItem subFolder = new BookcaseItem();
                subFolder.BookcaseName = _bookProfile.get(n).SubFolderName;
                subFolder.IsExamBookcase = _bookProfile.get(n).IsExamBook;
                subFolder.IsTestBookcase = _bookProfile.get(n).IsTest;
                subFolder.MyStudyStage = _bookProfile.get(n).MyStudyStage;
                ret.add(subFolder);
            }
        }

        // The second pass counts books per folder under the same test and hide filters; entries
        // with an empty folder name get -1 from indexOf, because they were never added to subList.
        for(int n=0; n<_bookProfile.size(); n++)
        {
            int idxInSubList = subList.indexOf(_bookProfile.get(n).SubFolderName);
            if(idxInSubList >= 0)
            {
                // subList and ret grow together in the first loop, so any index found in subList
                // is also valid in ret.
                if(idxInSubList < ret.size())
                {
                    if(!includeTest && _bookProfile.get(n).IsTest)
                    {
                        continue;
                    }
                    
                    if(!includeHide && _bookProfile.get(n).IsHide)
                    {
                        continue;
                    }
                    
                    ret.get(idxInSubList).BookSum++;
                }
            }
        }

        return ret;
    }

    /**
     * An empty or null folder name returns every entry. Hidden entries are never filtered out
     * here; they are returned with IsHide set, leaving the caller to decide.
     */
    public List<BookListItem> GetBookList(String subFolderName, boolean includeTest)
    {
        List<BookListItem> ret = new ArrayList<BookListItem>();

        for(int n=0; n<_bookProfile.size(); n++)
        {
            if(!includeTest && _bookProfile.get(n).IsTest)
            {
                continue;
            }

            if(Tools.IsNullOrEmpty(subFolderName) || subFolderName.equals(_bookProfile.get(n).SubFolderName))
            {
                BookListItem bookInfo = new BookListItem();
                bookInfo.ShowName = _bookProfile.get(n).ShowName;
                bookInfo.WordSum = _bookProfile.get(n).WordSum;
                bookInfo.CapterSum = _bookProfile.get(n).CapterSum;
                bookInfo.IsHide = _bookProfile.get(n).IsHide;
                bookInfo.IsExamBook = _bookProfile.get(n).IsExamBook;
                bookInfo.MyStudyStage = _bookProfile.get(n).MyStudyStage;
                bookInfo.IsTest = _bookProfile.get(n).IsTest;
                ret.add(bookInfo);
            }
        }

        return ret;
    }

    /**
     * Returns the first entry whose ShowName matches exactly, or null for an empty name or when
     * nothing matches.
     */
    public BookProfile GetBookProfile(String showName)
    {
        if(Tools.IsNullOrEmpty(showName))
        {
            return null;
        }

        for(int n=0; n<_bookProfile.size(); n++)
        {
            if(showName.equals(_bookProfile.get(n).ShowName))
            {
                return _bookProfile.get(n);
            }
        }

        return null;
    }

    /**
     * Returns the path "Data/WordLists/" plus InnerFileName for the first entry with that show
     * name, or "" when none matches.
     */
    public String GetWordListFilePath(String showName)
    {
        for(int n=0; n<_bookProfile.size(); n++)
        {
            if(_bookProfile.get(n).ShowName.equals(showName))
            {
                return "Data/WordLists/" + _bookProfile.get(n).InnerFileName;
            }
        }

        return "";
    }
    
    /**
     * The loop does not stop at a match, so when several visible primary-school exam books exist,
     * the last one in list order wins; it returns "" when none exist.
     */
    public String GetPrimilarySchoolExamBookName()
    {
        String ret = "";

        if(_bookProfile != null)
        {
            for(int n=0; n<_bookProfile.size(); n++)
            {
                if(_bookProfile.get(n).IsExamBook 
                        && _bookProfile.get(n).MyStudyStage == StudyStageEnum.PrimarySchool
                        && !_bookProfile.get(n).IsHide)
                {
                    ret = _bookProfile.get(n).ShowName;
                }
            }
        }

        return ret;
    }

    /**
     * Returns null, not an exception, for an empty path, a missing data-access object, or missing
     * or empty data; otherwise it returns whatever the byte-level Build yields.
     */
    public static Object Build(IDataAccess dA, String fileFullPath)
    {
        if(fileFullPath == null || fileFullPath.isEmpty())
        {
            return null;
        }

        if(dA == null)
        {
            return null;
        }

        Object data = dA.GetData(fileFullPath);
        if(data == null)
        {
            return null;
        }

        // GetData is expected to return a byte array here; the cast assumes it.
        byte[] bytes = (byte[])data;
        if(bytes == null)
        {
            return null;
        }
        if(bytes.length <= 0)
        {
            return null;
        }

        return Build(bytes);
    }

    private static Object Build(byte[] bytes)
    {
        if(bytes.length <= 0)
        {
            return null;
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        // 得到SAX解析工厂
        SAXParserFactory factory1 = SAXParserFactory.newInstance();
        // 不解析外部实体
        try
        {
            // Turns off external general and parameter entities. If the factory does not support a
            // feature, the exception is swallowed and parsing goes ahead with its defaults.
            factory1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(Exception e)
        {
        }
        // Any parser creation or parse failure falls through to return null, so callers never
        // receive a half-filled profile.
        try
        {
            // 得到SAX解析器
            SAXParser saxParser = factory1.newSAXParser();
            // 得到解析器的内容处理器
            MyContentHandler handler = new MyContentHandler();
            // 开始解析
            saxParser.parse(stream, handler);
            return handler.Ret;
        }
        catch(Exception e)
        {
        }
        return null;
    }

    /**
     * SAX callback object: startElement does all the work, reading attributes only and building
     * Ret as elements arrive.
     */
    public static class MyContentHandler
        extends DefaultHandler
    {
        /**
         * A new profile is created with the handler and filled during parsing; Build returns it
         * once parse completes.
         */
        public ResourceProfile Ret = new ResourceProfile();

        /**
         * Scratch values for the "i" element being read; they are copied into a BookProfile at the
         * end of that same startElement call.
         */
        private String version = "";
        private String showName = "";
        private String mainFolderName = "";
        private String subFolderName = "";
        private String fileName = "";
        private String magicString = "";
        private boolean isTest = false;
        private boolean isHide = false;
        private int sum = 0;
        private int capterSum = 0;
        private String partnerCode = "";
        private boolean isExamBook = false;
        private StudyStageEnum myStudyStage = StudyStageEnum.Empty;
        private StringBuffer buf;

        public void startDocument() throws SAXException
        {
            buf = new StringBuffer();
        }

        public void endDocument() throws SAXException
        {}

        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            if(qName.equals("ResProfile"))
            {
                for(int n = 0; n < attributes.getLength(); n++)
                {
                    if(attributes.getLocalName(n).equals("v"))
                    {
                        Ret._version = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("idv"))
                    {
                        Ret._dictionaryVersion = attributes.getValue(n);
                    }
                }
            }
            else if(qName.equals("i"))
            {
                // Resets every scratch value first, so an attribute missing from one "i" element
                // does not carry over a value from the element before it.
                version = "";
                showName = "";
                mainFolderName = "";
                subFolderName = "";
                fileName = "";
                magicString = "";
                isTest = false;
                isHide = false;
                sum = 0;
                capterSum = 0;
                partnerCode = "";
                isExamBook = false;
                myStudyStage = StudyStageEnum.Empty;
                
                for(int n = 0; n < attributes.getLength(); n++)
                {
                    // Attribute names not handled below are ignored.
                    if(attributes.getLocalName(n).equals("v"))
                    {
                        version = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("sn"))
                    {
                        showName = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("mfn"))
                    {
                        mainFolderName = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("sfn"))
                    {
                        subFolderName = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("fn"))
                    {
                        fileName = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("ms"))
                    {
                        magicString = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("it"))
                    {
                        // Only the exact string "1" means true; any other value, such as "true" or
                        // "0", gives false.
                        if("1".equals(attributes.getValue(n)))
                        {
                            isTest = true;
                        }
                        else
                        {
                            isTest = false;
                        }
                    }
                    else if(attributes.getLocalName(n).equals("ih"))
                    {
                        if("1".equals(attributes.getValue(n)))
                        {
                            isHide = true;
                        }
                        else
                        {
                            isHide = false;
                        }
                    }
                    else if(attributes.getLocalName(n).equals("ws"))
                    {
                        // A non-numeric value such as "abc" leaves the count at its reset value 0.
                        try
                        {
                            sum = Integer.parseInt(attributes.getValue(n));
                        }
                        catch(Exception e)
                        {}
                    }
                    else if(attributes.getLocalName(n).equals("cs"))
                    {
                        try
                        {
                            capterSum = Integer.parseInt(attributes.getValue(n));
                        }
                        catch(Exception e)
                        {}
                    }
                    else if(attributes.getLocalName(n).equals("pc"))
                    {
                        partnerCode = attributes.getValue(n);
                    }
                    else if(attributes.getLocalName(n).equals("ieb"))
                    {
                        if("1".equals(attributes.getValue(n)))
                        {
                            isExamBook = true;
                        }
                        else
                        {
                            isExamBook = false;
                        }
                    }
                    else if(attributes.getLocalName(n).equals("mss"))
                    {
                        try
                        {
                            // A value that cannot be parsed as an integer leaves the stage as
                            // Empty.
                            myStudyStage = StudyStageEnum.BuildFrom(Integer.parseInt(attributes.getValue(n)));
                        }
                        catch(Exception e)
                        {
                            myStudyStage = StudyStageEnum.Empty;
                        }
                    }
                }

                BookProfile bookProfile = new BookProfile();
                bookProfile.Version = this.version;
                bookProfile.ShowName = this.showName;
                bookProfile.MainFolderName = this.mainFolderName;
                bookProfile.SubFolderName = this.subFolderName;
                bookProfile.InnerFileName = this.fileName;
                bookProfile.MagicString = this.magicString;
                bookProfile.IsHide = this.isHide;
                bookProfile.IsTest = this.isTest;
                bookProfile.WordSum = this.sum;
                bookProfile.CapterSum = this.capterSum;
                bookProfile.PartnerCode = partnerCode;
                bookProfile.IsExamBook = isExamBook;
                bookProfile.MyStudyStage = myStudyStage;
                Ret._bookProfile.add(bookProfile);
            }
        }

        /**
         * Text collected in buf is cleared at each closing tag and never read, so element text
         * plays no part in the profile.
         */
        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            buf.setLength(0);
        }

        public void characters(char[] ch, int start, int length)
            throws SAXException
        {
            buf.append(ch, start, length);
        }

        public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException
        {}

        public void processingInstruction(String target, String data)
            throws SAXException
        {}

        @Override
        public void endPrefixMapping(String prefix)
        {}

        @Override
        public void setDocumentLocator(Locator locator)
        {}

        @Override
        public void skippedEntity(String name)
            throws SAXException
        {}

        @Override
        public void startPrefixMapping(String prefix, String uri)
        {}
    }

    /**
     * Returns without writing when the data-access object is null.
     */
    public void Save(String innerFileName, IDataAccess dA)
    {
        if(dA == null)
        {
            return;
        }

        // The key comes from the file name alone, so the same name under another folder gets the
        // same key.
        String fileNameWithoutExt = Tools.GetFileNameFromPath(innerFileName);

        // ToBytes produces plain UTF-8 XML, and DES encryption is applied to those bytes before
        // they are stored.
        byte[] writeData = StaticEncryptAlgorithms.DESEncrypt(ToBytes(),
                Keys.GetCoreWordKey(fileNameWithoutExt));
        dA.SaveData(innerFileName, writeData);
    }

    /**
     * Writes the attributes under the names MyContentHandler reads, so a profile written here and
     * then parsed keeps its field values. Returns null if serialization throws.
     */
    public byte[] ToBytes()
    {
        XmlSerializer ser = Xml.newSerializer();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try
        {
            ser.setOutput(outputStream, "UTF-8");
            ser.startDocument("UTF-8", false);
            ser.startTag("", "ResProfile");
            ser.attribute("", "v", _version);

            ser.attribute("", "idv", _dictionaryVersion);

            // The WordLists wrapper and its sum attribute give the entry count; the parser does
            // not read them.
            ser.startTag("", "WordLists");
            ser.attribute("", "sum", String.valueOf(_bookProfile.size()));
            for(int n = 0; n < _bookProfile.size(); n++)
            {
                ser.startTag("", "i");
                ser.attribute("", "v", _bookProfile.get(n).Version);
                ser.attribute("", "sn", _bookProfile.get(n).ShowName);
                ser.attribute("", "mfn", _bookProfile.get(n).MainFolderName);
                ser.attribute("", "sfn", _bookProfile.get(n).SubFolderName);
                ser.attribute("", "fn", _bookProfile.get(n).InnerFileName);
                ser.attribute("", "ms", _bookProfile.get(n).MagicString);
                // Booleans are written as "1" or "0", matching the parser's exact check for "1".
                ser.attribute("", "ih", _bookProfile.get(n).IsHide?"1":"0");
                ser.attribute("", "it", _bookProfile.get(n).IsTest?"1":"0");
                ser.attribute("", "ws", String.valueOf(_bookProfile.get(n).WordSum));
                ser.attribute("", "cs", String.valueOf(_bookProfile.get(n).CapterSum));
                ser.attribute("", "pc", _bookProfile.get(n).PartnerCode);
                ser.attribute("", "ieb", _bookProfile.get(n).IsExamBook?"1":"0");
                // The study stage is stored as its integer value, which the parser turns back into
                // the enum with StudyStageEnum.BuildFrom.
                ser.attribute("", "mss", String.valueOf(_bookProfile.get(n).MyStudyStage.GetValue()));
                ser.endTag("", "i");
            }
            ser.endTag("", "WordLists");
            ser.endTag("", "ResProfile");
            ser.endDocument();
            ser.flush();

            return outputStream.toByteArray();
        }
        catch(Exception e)
        {
        }
        return null;
    }

}
