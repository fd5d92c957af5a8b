/*
 * Holds one user's profile, settings, learning progress and queued upload records, and converts
 * them to and from an XML byte array stored under a key in an IDataAccess store. Save calls
 * ToBytes, which writes a UserData root whose attributes carry the profile scalars, then Config,
 * LearnInfo, AZLetterInfos, PatternLearnInfo, PocketMoneyInfos, BookMark, the four Up* queues and
 * WordLists as child sections. Build reads the bytes back through a SAX parse driven by the nested
 * MyContentHandler, which fills a new UserData as elements arrive and hands it back, or null on
 * any failure. Every element and attribute name written in ToBytes must match a name the handler
 * tests for, because unmatched names are ignored on reading and the field keeps its default.
 */
package com.midenor.config;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.dictionary.Sorter.AtoZLearnInfoSorter;
import com.midenor.tools.Tools;
import com.midenor.tools.XMLTools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class UserData {

    public static final String DateFormate="yyyy-MM-dd";
    public static final String TimeFormate="yyyy-MM-dd hh:mm:ss";

    /**
     * Written as the root attribute v; on reading, text that Integer.parseInt rejects, such as 1.5
     * or an empty value, becomes 0.
     */
    public int Version=0;
    public int AccountType=0;
    /**
     * Written as qqid. The handler stages these string attributes in fields with no initializer,
     * so when an attribute is absent from the XML its staging field stays null and that null
     * replaces this empty-string default when the root element closes. The same holds for
     * WXOpenId, Cellphone, UserName, UserNickName and UserRealName.
     */
    public String QQOpenId="";
    public String WXOpenId="";
    /**
     * Stored as 1 or 0 in hasphone; reading treats only the exact text 1 as true, so a value such
     * as true or yes reads back as false.
     */
    public boolean HasCellphone=false;
    public String Cellphone="";
    public String UserName="";
    public String UserNickName="";
    public String UserRealName="";
    /**
     * Written as ua; the handler's staging field starts as an empty string, so a missing ua
     * attribute leaves this as empty rather than null.
     */
    public String UserAtrributes="";
    /**
     * Persisted as ips with 1 or 0; the handler keeps the raw ips text in its password field and
     * sets this flag only when that text equals 1.
     */
    public boolean IsPsSet=false;
    /**
     * Written as id and parsed with Long.parseLong, so values beyond the int range, for example
     * 3000000000, round-trip intact.
     */
    public long UserId=0;
    public int UploadSum=0;
    public int ShareSum=0;
    public int MyClassmateSum=0;
    public String AppVersionInfo="";
    public int RecommendUserId=0;
    public int RecommendSum=0;
    /**
     * Unlike most root attributes, tdc, dlry, wordrank and patternrank are written into the new
     * object directly while the root start tag is processed, instead of being staged and copied at
     * the root end tag.
     */
    public int TodayDaCallSum=0;
    public int TodayLimitRiseYuan=0;

    public int WordRank=0;
    public int PatternRank=0;



    /**
     * Written as attributes of the PocketMoneyInfos element. The handler parses each as a long and
     * assigns it into this existing instance, so the field initializer is what gives the reader an
     * object to fill.
     */
    public PocketMoneyItem PocketMoneyInfos=new PocketMoneyItem();
    /**
     * Every bookmark is written, including ones with an empty BookName, and each is rebuilt from
     * its attributes alone when its i start tag is read.
     */
    public List<BookMark> BookMarks=new ArrayList<>();

    public int UserIconAttribute = 0;   //用户显示图标的属性


    //愿望相关数据
    public int WishMoneyFenNow=0;
    /**
     * The wish fields round-trip through the root attributes wmoney, wtype, wcontent, wmoneyf and
     * wsumf; a value that fails to parse as an int reads back as 0.
     */
    public int WishTypeNow=0;
    public String WishContentNow="";
    public int WishMoneyFenFinish=0;
    public int WishSumFinish=0;




    /**
     * Each setting is a separate child element of Config whose text is the value. Enum settings
     * are stored as their GetValue() integer and rebuilt with BuildFrom, falling back to a fixed
     * default when the text is not an integer; booleans are stored as 1 or 0.
     */
    public UserConfig Config=new UserConfig();


    //学习信息
    public List<LearnInfoWordItem> LearnInfos=new ArrayList<LearnInfoWordItem>();
    /**
     * Shares the LearnInfo item layout and attribute names, but Build does not sort this list, so
     * it keeps the order the items had in the XML.
     */
    public List<LearnInfoWordItem> AZLetterInfos=new ArrayList<LearnInfoWordItem>();
    /**
     * Each list is written as a WordList element with an Id, a name and one i child per word;
     * blank words are dropped on reading.
     */
    public List<CustomWordList> WordLists=new ArrayList<CustomWordList>();
    /**
     * Items whose Title is null or empty are neither written by ToBytes nor added by the handler,
     * so such entries do not survive a save and load.
     */
    public List<PatternLearnItem> PatternLearnInfos=new ArrayList<PatternLearnItem>();


    //待上传的数据
    public List<WordTestInfo> UpWordTestInfos=new ArrayList<>();
    /**
     * The Up* queues are written in full, with one i element per entry and an s count equal to the
     * list size, and rebuilt one entry per i start tag.
     */
    public List<LevelTestInfo> UpLevelTestInfos=new ArrayList<>();
    public List<WordWrongInfo> UpWordWrongInfos=new ArrayList<>();
    public List<UseTimeLog> UpUseTimeLogs=new ArrayList<>();


    /**
     * Returns null, not an empty UserData, when the key is null or empty, the store is null,
     * nothing is stored under the key, or the stored array has no bytes. Otherwise parsing is
     * delegated to Build(byte[]). The return type is Object, so callers cast the result to
     * UserData.
     */
    public static Object Build(IDataAccess Dao,String Key){
        if(Key==null||Key.isEmpty()){
            return null;
        }
        if(Dao==null){
            return null;
        }

        Object data=Dao.GetData(Key);
        if(data==null){
            return null;
        }

        // The cast relies on the store returning a byte array for this key, which is the form Save
        // writes.
        byte[] bts=(byte[])data;
        if(bts.length<=0){
            return null;
        }

        return Build(bts);
    }

    /**
     * Parses XML in the layout ToBytes produces. Any exception during parser setup or parsing,
     * including one thrown inside the handler, is caught and turned into null, so a truncated or
     * malformed array yields null rather than a partly filled object. The array itself must be
     * non-null, since its length is read before anything else.
     */
    public static Object Build(byte[] datas){
        if(datas.length<=0){
            return null;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(datas);
        try{
            // A new factory and parser are created on every call; the factory's default settings
            // apply, so the parser is not namespace-aware unless the platform default says
            // otherwise.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            try{
                // Turns off loading of external general and parameter entities on the underlying
                // reader. If the parser does not recognize either feature, the exception is
                // swallowed and parsing proceeds with the parser's defaults.
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }catch(Exception ignored){
                //解析器不支持这些特性时保持默认设置
            }
            // A fresh handler per call is needed because the handler keeps all its parse state,
            // including the result object, in instance fields.
            MyContentHandler handler = new MyContentHandler();
            parser.parse(inputStream, handler);
            // Ret stays null when the document never opened a UserData element, for example a
            // well-formed document with a different root; in that case null is returned.
            UserData ret=handler.Ret;

            //排序LearnInfo
            if(ret!=null){
                // Only LearnInfos is reordered, using the A-to-Z comparator; AZLetterInfos, word
                // lists, bookmarks and the upload queues keep document order. The size check skips
                // sorting when the list is empty.
                if(ret.LearnInfos!=null&&ret.LearnInfos.size()>0){
                    Collections.sort(ret.LearnInfos,new AtoZLearnInfoSorter());
                }
            }

            return ret;
        }catch(Exception ex){
            return null;
        }
    }

    /**
     * Serializes every persisted field to UTF-8 XML and returns the bytes, or null if any step
     * throws. The element and attribute names used here form a contract with MyContentHandler: a
     * new persisted field needs both a write here and a matching branch in the handler, or it will
     * be written but never read back.
     */
    public byte[] ToBytes(){
        XmlSerializer serializer= Xml.newSerializer();
        MyByteArrayOutputStream out=new MyByteArrayOutputStream();
        try{
            serializer.setOutput(out,"UTF-8");
            // Declares UTF-8 in the XML header to match the encoding given to setOutput, so the
            // SAX parser in Build decodes the bytes the same way they were encoded.
            serializer.startDocument("UTF-8",false);
            // The single root element; all sections below are nested inside it, and its end tag is
            // the last thing the handler sees, which is when the staged root attributes are
            // copied.
            serializer.startTag("","UserData");

            // Root attributes carry the scalar profile fields. Numbers are written in decimal
            // through String.valueOf and booleans as 1 or 0, the only form the handler reads as
            // true.
            XMLTools.WriteAttribute(serializer, "", "v", String.valueOf(Version));
            XMLTools.WriteAttribute(serializer, "", "at", String.valueOf(AccountType));
            XMLTools.WriteAttribute(serializer, "", "qqid", QQOpenId);
            XMLTools.WriteAttribute(serializer, "", "wxid", WXOpenId);
            XMLTools.WriteAttribute(serializer, "", "hasphone", HasCellphone?"1":"0");
            XMLTools.WriteAttribute(serializer, "", "cellphone", Cellphone);
            XMLTools.WriteAttribute(serializer, "", "un", UserName);
            XMLTools.WriteAttribute(serializer, "", "nn", UserNickName);
            XMLTools.WriteAttribute(serializer, "", "rn", UserRealName);
            XMLTools.WriteAttribute(serializer, "", "ips", (IsPsSet?"1":"0"));
            XMLTools.WriteAttribute(serializer, "", "ua", UserAtrributes);
            XMLTools.WriteAttribute(serializer, "", "id", String.valueOf(UserId));
            XMLTools.WriteAttribute(serializer, "", "ups", String.valueOf(UploadSum));
            XMLTools.WriteAttribute(serializer, "", "shs", String.valueOf(ShareSum));
            XMLTools.WriteAttribute(serializer,"","mcsum",String.valueOf(MyClassmateSum));
            XMLTools.WriteAttribute(serializer, "", "appv", AppVersionInfo);
            XMLTools.WriteAttribute(serializer, "", "recuid", String.valueOf(RecommendUserId));
            XMLTools.WriteAttribute(serializer, "", "wmoney", String.valueOf(WishMoneyFenNow));
            XMLTools.WriteAttribute(serializer, "", "wtype", String.valueOf(WishTypeNow));
            XMLTools.WriteAttribute(serializer, "", "wcontent", WishContentNow);
            XMLTools.WriteAttribute(serializer, "", "wmoneyf", String.valueOf(WishMoneyFenFinish));
            XMLTools.WriteAttribute(serializer, "", "wsumf", String.valueOf(WishSumFinish));
            XMLTools.WriteAttribute(serializer, "", "tdc", String.valueOf(TodayDaCallSum));
            XMLTools.WriteAttribute(serializer, "", "dlry", String.valueOf(TodayLimitRiseYuan));
            XMLTools.WriteAttribute(serializer,"","wordrank",String.valueOf(WordRank));
            XMLTools.WriteAttribute(serializer, "", "patternrank", String.valueOf(PatternRank));

            //写入配置信息
            serializer.startTag("","Config");
            // One loop index shared by every section loop further down; each loop reinitializes it
            // to 0.
            int i;
            //写入时间戳
            serializer.startTag("","ts");
            // Config values are element text rather than attributes. The handler reads each at the
            // element's end tag from the accumulated character buffer and trims it, so leading or
            // trailing spaces in a stored string do not survive a round trip.
            XMLTools.WriteString(serializer,Config.TimeStamp);
            serializer.endTag("","ts");
            //写入学习时间长度
            serializer.startTag("","stl");
            // Stored as decimal text and read back with Integer.parseInt; unparsable text resets
            // the setting to 0.
            XMLTools.WriteString(serializer,String.valueOf(Config.StudyTimelength));
            serializer.endTag("","stl");
            //写入总使用时间长度
            serializer.startTag("","tum");
            // TotalUseMinute is a long on reading, parsed with Long.parseLong, so it is not
            // limited to the int range.
            XMLTools.WriteString(serializer,String.valueOf(Config.TotalUseMinute));
            serializer.endTag("","tum");
            //写入用户等级
            serializer.startTag("","ur");
            XMLTools.WriteString(serializer,String.valueOf(Config.UserRank));
            serializer.endTag("","ur");
            //写入学习时间标记
            serializer.startTag("","stm");
            XMLTools.WriteString(serializer,Config.StudyTimeMark);
            serializer.endTag("","stm");

            //写入单词学习步骤
            serializer.startTag("","wls");
            // Stored as the enum's integer value; the reader maps the integer back through
            // WordLearnStepEnum.BuildFrom, and text that is not an integer falls back to
            // ChooseWordList.
            XMLTools.WriteString(serializer,String.valueOf(Config.WordLearnStep.GetValue()));
            serializer.endTag("","wls");
            //写入学习时的视图模式
            serializer.startTag("","lvm");
            XMLTools.WriteString(serializer,String.valueOf(Config.LearnViewMode.GetValue()));
            serializer.endTag("","lvm");

            //写入是否使用艾宾浩斯记忆法
            serializer.startTag("","uef");
            // Written as 1 or 0; reading compares the trimmed text with 1, so any other text gives
            // false.
            XMLTools.WriteString(serializer,String.valueOf((Config.UseEbbinghausFunction?"1":"0")));
            serializer.endTag("","uef");

            //写入单词学习时的视图模式
            serializer.startTag("","wvm");
            XMLTools.WriteString(serializer,String.valueOf(Config.WordViewMode.GetValue()));
            serializer.endTag("","wvm");
            //写入复习时的视图模式
            serializer.startTag("","revm");
            XMLTools.WriteString(serializer,String.valueOf(Config.ReviewMode.GetValue()));
            serializer.endTag("","revm");

            //写入当前学习的单词列表
            serializer.startTag("","cwl");
            // Free-text settings such as the current list and word names are written as-is and
            // read back trimmed, with no fallback value.
            XMLTools.WriteString(serializer,Config.CurrentWordList);
            serializer.endTag("","cwl");
            //写入书籍的单元编号和名字
            serializer.startTag("","cwlc");
            XMLTools.WriteString(serializer,Config.CurrentWordListChapters);
            serializer.endTag("","cwlc");
            //写入当前学习的单词名字
            serializer.startTag("","clwn");
            XMLTools.WriteString(serializer,Config.CurrentLearnWordName);
            serializer.endTag("","clwn");
            //写入当前单词列表的单词名字
            serializer.startTag("","cwn");
            XMLTools.WriteString(serializer,Config.CurrentWordName);
            serializer.endTag("","cwn");
            //写入当前学习单词的排序值
            serializer.startTag("","cwo");
            XMLTools.WriteString(serializer,String.valueOf(Config.CurrentWordOrder.GetValue()));
            serializer.endTag("","cwo");

            //写入当前要学习的单词的过滤方式
            serializer.startTag("","cwf");
            XMLTools.WriteString(serializer,String.valueOf(Config.CurrentWordFilter.GetValue()));
            serializer.endTag("","cwf");

            //写入是否显示例句
            serializer.startTag("","ss");
            // Display and read-aloud switches are each a separate element with 1 or 0, read back
            // with the same exact comparison to 1.
            XMLTools.WriteString(serializer,Config.ShowSentence?"1":"0");
            serializer.endTag("","ss");
            //写入是否显示记忆方法
            serializer.startTag("","smw");
            XMLTools.WriteString(serializer,Config.ShowMemorizeWay?"1":"0");
            serializer.endTag("","smw");

            //写入是否显示用户笔记
            serializer.startTag("","sun");
            XMLTools.WriteString(serializer,Config.ShowUserNote?"1":"0");
            serializer.endTag("","sun");

            //写入是否朗读单词
            serializer.startTag("","rw");
            XMLTools.WriteString(serializer,Config.ReadWord?"1":"0");
            serializer.endTag("","rw");
            //写入是否朗读拼写
            serializer.startTag("","rs");
            XMLTools.WriteString(serializer,Config.ReadSpelling?"1":"0");
            serializer.endTag("","rs");
            //写入是否朗读解释
            serializer.startTag("","re");
            XMLTools.WriteString(serializer,Config.ReadExplanation?"1":"0");
            serializer.endTag("","re");
            //写入是否朗读英文例句
            serializer.startTag("","res");
            XMLTools.WriteString(serializer,Config.ReadEnglishSentence?"1":"0");
            serializer.endTag("","res");
            //写入是否朗读英文例句解释
            serializer.startTag("","rese");
            XMLTools.WriteString(serializer,Config.ReadSentenceExplanation?"1":"0");
            serializer.endTag("","rese");
            //写入是否朗读记忆方法
            serializer.startTag("","rmw");
            XMLTools.WriteString(serializer,Config.ReadMemorizeWay?"1":"0");
            serializer.endTag("","rmw");
            //写入是否朗读趣味记忆
            serializer.startTag("","rj");
            XMLTools.WriteString(serializer,Config.ReadJoke?"1":"0");
            serializer.endTag("","rj");

            //写入单词测试时的视图模式
            serializer.startTag("","wtvm");
            XMLTools.WriteString(serializer,String.valueOf(Config.WordTestViewMode.GetValue()));
            serializer.endTag("","wtvm");
            //写入单词测试类型
            serializer.startTag("","wtt");
            XMLTools.WriteString(serializer,String.valueOf(Config.WordTestType.GetValue()));
            serializer.endTag("","wtt");

            //写入单词拼写和测试时的循环播放单词
            serializer.startTag("","iwspl");
            // The loop-play switch and its mode are separate elements; the mode falls back to
            // AllGroupLoop on reading when its text is not an integer.
            XMLTools.WriteString(serializer,(Config.IsWordSentencePlayLoop?"1":"0"));
            serializer.endTag("","iwspl");
            //写入进入拼写和测试视图时的循环播放模式
            serializer.startTag("","wsplm");
            XMLTools.WriteString(serializer,String.valueOf(Config.WordSentencePlayLoopMode.GetValue()));
            serializer.endTag("","wsplm");

            //写入当前测试的单词列表名字
            serializer.startTag("","ctwn");
            XMLTools.WriteString(serializer,Config.CurrentTestWordName);
            serializer.endTag("","ctwn");

            //写入当前测试的单词的过滤方式
            serializer.startTag("","ctwf");
            XMLTools.WriteString(serializer,String.valueOf(Config.CurrentTestWordFilter.GetValue()));
            serializer.endTag("","ctwf");

            //写入在切换到下一个单词时是否自动朗读单词
            serializer.startTag("","rwwc");
            XMLTools.WriteString(serializer,(Config.ReadWhenWordChange?"1":"0"));
            serializer.endTag("","rwwc");

            //写入考试时的倒计时时间
            serializer.startTag("","ecdt");
            // The countdown time is kept as a string, not a number, so no parsing or fallback
            // applies to it on reading.
            XMLTools.WriteString(serializer,Config.ExamCountDownTime);
            serializer.endTag("","ecdt");

            //写入是否需要同步服务器响应
            serializer.startTag("","nsr");
            // Written as 1 or 0 and read as true only for the exact text 1.
            XMLTools.WriteString(serializer,(Config.NeedSynchronizeResponse?"1":"0"));
            serializer.endTag("","nsr");

            //写入当前句式学习书名
            serializer.startTag("","cpbn");
            XMLTools.WriteString(serializer,Config.CurrentPatternBookName);
            serializer.endTag("",
                    "cpbn");
            //写入当前句式学习标题
            serializer.startTag("","cpt");
            XMLTools.WriteString(serializer, Config.CurrentPatternTitle);
            serializer.endTag("", "cpt");


            // Closes the settings block; the handler needs no Config branch of its own because
            // every child element has a distinct name it matches directly.
            serializer.endTag("","Config");
            //end of config

            //写入学习信息
            serializer.startTag("","LearnInfo");
            // A first pass counts entries with a non-empty WordName because the s attribute must
            // be written before any child element, as the serializer accepts attributes only right
            // after a start tag. The second pass skips the same entries, so s equals the number of
            // i children. Example: three entries, one with an empty name, give s=2 and two i
            // elements.
            int validItems=0;
            for(i=0;i<LearnInfos.size();i++){
                if(Tools.IsNullOrEmpty(LearnInfos.get(i).WordName)){
                    continue;
                }
                validItems++;
            }
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(validItems));
            for(i=0;i<LearnInfos.size();i++){
                if(Tools.IsNullOrEmpty(LearnInfos.get(i).WordName)){
                    continue;
                }
                // Each learned word is one i element: progress numbers and edits as attributes,
                // the word name as text.
                serializer.startTag("","i");

                //写入frd特性
                if(LearnInfos.get(i).FirstRememberDate>0){
                    // Numeric fields are written only when positive; the reader resets each one to
                    // 0 before reading an i element, so an omitted attribute reads back as 0.
                    // Example: MemorizedTimes 0 writes no mt attribute and reads back as 0; a
                    // negative value is likewise left out and also comes back as 0.
                    XMLTools.WriteAttribute(serializer,"","frd",
                            String.valueOf(LearnInfos.get(i).FirstRememberDate));
                }

                //写入学习状态
                if(LearnInfos.get(i).LearnStatus>0){
                    XMLTools.WriteAttribute(serializer,"","a",
                            String.valueOf(LearnInfos.get(i).LearnStatus));
                }
                //写入时间戳
                if(LearnInfos.get(i).TimeStamp>0){
                    XMLTools.WriteAttribute(serializer,"","t",
                            String.valueOf(LearnInfos.get(i).TimeStamp));
                }
                //写入MemorizedTimes
                if(LearnInfos.get(i).MemorizedTimes>0){
                    XMLTools.WriteAttribute(serializer,"","mt",
                            String.valueOf(LearnInfos.get(i).MemorizedTimes));
                }
                //写入TotalMemorizedTimes
                if(LearnInfos.get(i).TotalMemorizedTimes>0){
                    XMLTools.WriteAttribute(serializer,"","tmt",
                            String.valueOf(LearnInfos.get(i).TotalMemorizedTimes));
                }
                //写入LastMeorizeTime
                if(LearnInfos.get(i).LastMemorizeTime>0){
                    XMLTools.WriteAttribute(serializer,"","lmt",
                            String.valueOf(LearnInfos.get(i).LastMemorizeTime));
                }
                //写入NextMeorizeTime
                if(LearnInfos.get(i).NextMemorizeTime>0){
                    XMLTools.WriteAttribute(serializer,"","nmt",
                            String.valueOf(LearnInfos.get(i).NextMemorizeTime));
                }
                //写入TotalWrongTimes
                if(LearnInfos.get(i).TotalWrongTimes>0){
                    XMLTools.WriteAttribute(serializer,"","twt",
                            String.valueOf(LearnInfos.get(i).TotalWrongTimes));
                }
                //写入LastWrongTime
                if(LearnInfos.get(i).LastWrongTime>0){
                    XMLTools.WriteAttribute(serializer,"","lwt",
                            String.valueOf(LearnInfos.get(i).LastWrongTime));
                }
                //写入ModifiedBriefExplanation
                XMLTools.WriteAttribute(serializer,"","me",
                        LearnInfos.get(i).ModifiedBriefExplanation);
                //写入ModifiedMemorizeMetholdType和ModifiedMemorizeMetholdDescription
                if(!Tools.IsNullOrEmpty(LearnInfos.get(i).ModifiedMemorizeMetholdDescription)){
                    // The memorize method type is written only alongside a non-empty description;
                    // without one neither mmt nor mmd appears, and the reader passes its defaults,
                    // type 0 and an empty description, to ModifyMemorizeInfo.
                    XMLTools.WriteAttribute(serializer,"","mmt",
                            String.valueOf(LearnInfos.get(i).ModifiedMemorizeMetholdType.GetValue()));
                    XMLTools.WriteAttribute(serializer,"","mmd",
                            LearnInfos.get(i).ModifiedMemorizeMetholdDescription);
                }
                //写入ModifiedSentenceType\ModifiedSentence\ModifiedSentenceExplanation
                if(!Tools.IsNullOrEmpty(LearnInfos.get(i).ModifiedSentence)||
                        !Tools.IsNullOrEmpty(LearnInfos.get(i).ModifiedSentenceExplanation)){
                    // The sentence type and both sentence texts are written as a group when either
                    // text is non-empty, so an entry with only an explanation still records mst,
                    // ms and mse.
                    XMLTools.WriteAttribute(serializer,"","mst",
                            String.valueOf(LearnInfos.get(i).ModifiedSentenceType.GetValue()));
                    XMLTools.WriteAttribute(serializer,"","ms",
                            LearnInfos.get(i).ModifiedSentence);
                    XMLTools.WriteAttribute(serializer,"","mse",
                            LearnInfos.get(i).ModifiedSentenceExplanation);
                }
                //写入ModifiedPicName
                XMLTools.WriteAttribute(serializer,"","mpn",
                        LearnInfos.get(i).ModifiedPicName);
                //写入UserNotes
                XMLTools.WriteAttribute(serializer,"","un",
                        LearnInfos.get(i).UserNotes);
                //写入LinkUrl
                XMLTools.WriteAttribute(serializer,"","url",
                        LearnInfos.get(i).LinkUrl);
                //写入修改内容的时间
                if(LearnInfos.get(i).ModifyContentTimeStamp>0){
                    // The content-modification time follows the same positive-only rule as the
                    // other numeric fields and reads back as 0 when omitted.
                    XMLTools.WriteAttribute(serializer,"","mcts",
                            String.valueOf(LearnInfos.get(i).ModifyContentTimeStamp));
                }
                //写入单词名字
                XMLTools.WriteString(serializer,LearnInfos.get(i).WordName);

                // The word name is the element text and comes after all attributes, since
                // attributes cannot follow content. The reader takes this text, trimmed, as the
                // item's word and drops any item whose text is blank.
                serializer.endTag("","i");
            }
            // Closing the section does not reset the handler's routing flag; the next section's
            // start tag does that.
            serializer.endTag("","LearnInfo");


            //写入AZ字母信息
            serializer.startTag("","AZLetterInfos");
            // Same two-pass count as LearnInfo, so s matches the number of AZ letter items
            // actually written.
            int vItems=0;
            for(i=0;i<AZLetterInfos.size();i++){
                if(Tools.IsNullOrEmpty(AZLetterInfos.get(i).WordName)){
                    continue;
                }
                vItems++;
            }
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(vItems));
            // Uses the same attribute names and positive-only rule as LearnInfo items, which lets
            // the handler share one staging and reset scheme for both sections.
            for(i=0;i<AZLetterInfos.size();i++){
                if(Tools.IsNullOrEmpty(AZLetterInfos.get(i).WordName)){
                    continue;
                }
                serializer.startTag("","i");

                //写入frd特性
                if(AZLetterInfos.get(i).FirstRememberDate>0){
                    XMLTools.WriteAttribute(serializer,"","frd",
                            String.valueOf(AZLetterInfos.get(i).FirstRememberDate));
                }
                //写入学习状态
                if(AZLetterInfos.get(i).LearnStatus>0){
                    XMLTools.WriteAttribute(serializer,"","a",
                            String.valueOf(AZLetterInfos.get(i).LearnStatus));
                }
                //写入时间戳
                if(AZLetterInfos.get(i).TimeStamp>0){
                    XMLTools.WriteAttribute(serializer,"","t",
                            String.valueOf(AZLetterInfos.get(i).TimeStamp));
                }
                //写入MemorizedTimes
                if(AZLetterInfos.get(i).MemorizedTimes>0){
                    XMLTools.WriteAttribute(serializer,"","mt",
                            String.valueOf(AZLetterInfos.get(i).MemorizedTimes));
                }
                //写入TotalMemorizedTimes
                if(AZLetterInfos.get(i).TotalMemorizedTimes>0){
                    XMLTools.WriteAttribute(serializer,"","tmt",
                            String.valueOf(AZLetterInfos.get(i).TotalMemorizedTimes));
                }
                //写入LastMeorizeTime
                if(AZLetterInfos.get(i).LastMemorizeTime>0){
                    XMLTools.WriteAttribute(serializer,"","lmt",
                            String.valueOf(AZLetterInfos.get(i).LastMemorizeTime));
                }
                //写入NextMeorizeTime
                if(AZLetterInfos.get(i).NextMemorizeTime>0){
                    XMLTools.WriteAttribute(serializer,"","nmt",
                            String.valueOf(AZLetterInfos.get(i).NextMemorizeTime));
                }
                //写入TotalWrongTimes
                if(AZLetterInfos.get(i).TotalWrongTimes>0){
                    XMLTools.WriteAttribute(serializer,"","twt",
                            String.valueOf(AZLetterInfos.get(i).TotalWrongTimes));
                }
                //写入LastWrongTime
                if(AZLetterInfos.get(i).LastWrongTime>0){
                    XMLTools.WriteAttribute(serializer,"","lwt",
                            String.valueOf(AZLetterInfos.get(i).LastWrongTime));
                }
                //写入ModifiedBriefExplanation
                XMLTools.WriteAttribute(serializer,"","me",
                        AZLetterInfos.get(i).ModifiedBriefExplanation);
                //写入ModifiedMemorizeMetholdType和ModifiedMemorizeMetholdDescription
                if(!Tools.IsNullOrEmpty(AZLetterInfos.get(i).ModifiedMemorizeMetholdDescription)){
                    XMLTools.WriteAttribute(serializer,"","mmt",
                            String.valueOf(AZLetterInfos.get(i).ModifiedMemorizeMetholdType.GetValue()));
                    XMLTools.WriteAttribute(serializer,"","mmd",
                            AZLetterInfos.get(i).ModifiedMemorizeMetholdDescription);
                }
                //写入ModifiedSentenceType\ModifiedSentence\ModifiedSentenceExplanation
                if(!Tools.IsNullOrEmpty(AZLetterInfos.get(i).ModifiedSentence)||
                        !Tools.IsNullOrEmpty(AZLetterInfos.get(i).ModifiedSentenceExplanation)){
                    XMLTools.WriteAttribute(serializer,"","mst",
                            String.valueOf(AZLetterInfos.get(i).ModifiedSentenceType.GetValue()));
                    XMLTools.WriteAttribute(serializer,"","ms",
                            AZLetterInfos.get(i).ModifiedSentence);
                    XMLTools.WriteAttribute(serializer,"","mse",
                            AZLetterInfos.get(i).ModifiedSentenceExplanation);
                }
                //写入ModifiedPicName
                XMLTools.WriteAttribute(serializer,"","mpn",
                        AZLetterInfos.get(i).ModifiedPicName);
                //写入UserNotes
                XMLTools.WriteAttribute(serializer,"","un",
                        AZLetterInfos.get(i).UserNotes);
                //写入LinkUrl
                XMLTools.WriteAttribute(serializer,"","url",
                        AZLetterInfos.get(i).LinkUrl);
                //写入修改内容的时间
                if(AZLetterInfos.get(i).ModifyContentTimeStamp>0){
                    XMLTools.WriteAttribute(serializer,"","mcts",
                            String.valueOf(AZLetterInfos.get(i).ModifyContentTimeStamp));
                }
                //写入单词名字
                XMLTools.WriteString(serializer,AZLetterInfos.get(i).WordName);

                serializer.endTag("","i");
            }
            serializer.endTag("","AZLetterInfos");


            //写入句式学习信息
            serializer.startTag("", "PatternLearnInfo");
            // Counts only patterns with a non-empty Title so the s attribute matches the i
            // elements the second loop writes.
            int patterns = 0;
            for (i = 0; i < PatternLearnInfos.size(); i++) {
                if (Tools.IsNullOrEmpty(PatternLearnInfos.get(i).Title)) {
                    continue;
                }
                patterns++;
            }
            XMLTools.WriteAttribute(serializer, "", "s", String.valueOf(patterns));
            for(i=0;i<PatternLearnInfos.size();i++){
                if (Tools.IsNullOrEmpty(PatternLearnInfos.get(i).Title)) {
                    continue;
                }
                serializer.startTag("","i");

                //写入句式学习标题
                XMLTools.WriteAttribute(serializer, "", "t", PatternLearnInfos.get(i).Title);
                //写入句式标杆
                XMLTools.WriteAttribute(serializer,"","bm",String.valueOf(PatternLearnInfos.get(i).BenchMark));
                //写入句式练习次数
                XMLTools.WriteAttribute(serializer,"","pt",String.valueOf(PatternLearnInfos.get(i).PractiseTimes));
                //写入句式上次学习时间
                XMLTools.WriteAttribute(serializer,"","lpt",String.valueOf(PatternLearnInfos.get(i).LastPractiseTime));
                //写入句式第一次学习的日期
                XMLTools.WriteAttribute(serializer,"","fpd",String.valueOf(PatternLearnInfos.get(i).FirstPractiseDate));
                // Pattern items carry everything in attributes and have no text, which is why the
                // handler builds each PatternLearnItem as soon as the i start tag opens. Unlike
                // word items, all five values are written even when zero.
                serializer.endTag("","i");
            }
            serializer.endTag("","PatternLearnInfo");

            //写入口袋金额信息
            serializer.startTag("","PocketMoneyInfos");
            // A single element with six attributes and no children; each is read back with
            // Long.parseLong and becomes 0 if it fails to parse.
            XMLTools.WriteAttribute(serializer,"","ti",String.valueOf(PocketMoneyInfos.TotalIn));
            XMLTools.WriteAttribute(serializer,"","to",String.valueOf(PocketMoneyInfos.TotalOut));
            XMLTools.WriteAttribute(serializer,"","te",String.valueOf(PocketMoneyInfos.TotalEarned));
            XMLTools.WriteAttribute(serializer,"","am",String.valueOf(PocketMoneyInfos.AvailableMoney));
            XMLTools.WriteAttribute(serializer,"","dmw",String.valueOf(PocketMoneyInfos.DayMaxWithdraw));
            XMLTools.WriteAttribute(serializer,"","tde",String.valueOf(PocketMoneyInfos.TodayEarned));
            serializer.endTag("","PocketMoneyInfos");

            //写入书签信息
            serializer.startTag("","BookMark");
            // No entries are skipped here, so s always equals BookMarks.size().
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(BookMarks.size()));
            for(i=0;i<BookMarks.size();i++){
                serializer.startTag("","i");
                XMLTools.WriteAttribute(serializer,"","bn",BookMarks.get(i).BookName);
                XMLTools.WriteAttribute(serializer,"","cw",String.valueOf(BookMarks.get(i).CurrentWordIndex));
                XMLTools.WriteAttribute(serializer,"","st",String.valueOf(BookMarks.get(i).StudyTimes));
                XMLTools.WriteAttribute(serializer,"","lsd",String.valueOf(BookMarks.get(i).LastStudyDate));
                // The three fields suffixed _Delete still round-trip through cu, isf and sdaf.
                XMLTools.WriteAttribute(serializer,"","cu",String.valueOf(BookMarks.get(i).CurrentUnitIndex_Delete));
                XMLTools.WriteAttribute(serializer,"","isf",
                        (BookMarks.get(i).IsStudyFinished_Delete?"1":"0"));
                XMLTools.WriteAttribute(serializer,"","sdaf",
                        String.valueOf(BookMarks.get(i).StudyDaysAfterFinish_Delete));
                serializer.endTag("","i");
            }
            serializer.endTag("","BookMark");

            //写入待上传的测试数据
            serializer.startTag("","UpWordTestInfos");
            // Each queued test result is one i element of attributes only, rebuilt entry by entry
            // on reading.
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(UpWordTestInfos.size()));
            for(i=0;i<UpWordTestInfos.size();i++){
                serializer.startTag("","i");
                XMLTools.WriteAttribute(serializer,"","uid",String.valueOf(UpWordTestInfos.get(i).UserId));
                XMLTools.WriteAttribute(serializer,"","type",String.valueOf(UpWordTestInfos.get(i).Type));
                // String.valueOf on a String field writes the text null when the field is null,
                // and that text reads back as the four-letter string rather than as null.
                XMLTools.WriteAttribute(serializer,"","wbn",String.valueOf(UpWordTestInfos.get(i).WordBookName));
                XMLTools.WriteAttribute(serializer,"","ui",String.valueOf(UpWordTestInfos.get(i).UnitIndex));
                XMLTools.WriteAttribute(serializer,"","uws",String.valueOf(UpWordTestInfos.get(i).UnitWordSum));
                XMLTools.WriteAttribute(serializer,"","wl",String.valueOf(UpWordTestInfos.get(i).WordList));
                XMLTools.WriteAttribute(serializer,"","bt",String.valueOf(UpWordTestInfos.get(i).BeginTime));
                XMLTools.WriteAttribute(serializer,"","et",String.valueOf(UpWordTestInfos.get(i).EndTime));
                // Written from a long, but the handler reads ttt with Integer.parseInt, so a value
                // above 2147483647 fails to parse and comes back as 0.
                XMLTools.WriteAttribute(serializer,"","ttt",String.valueOf(UpWordTestInfos.get(i).TestTotalTime));
                XMLTools.WriteAttribute(serializer,"","ir",UpWordTestInfos.get(i).IsAllRight?"1":"0");
                // A double such as 87.5 is written as 87.5 and 90 as 90.0; Double.parseDouble on
                // the reading side accepts either form.
                XMLTools.WriteAttribute(serializer,"","ts",String.valueOf(UpWordTestInfos.get(i).TotalScore));
                // The explanation wrong-log is stored under wlog and read back into the handler's
                // WrongLog field before being assigned to ExplanaWrongLog.
                XMLTools.WriteAttribute(serializer,"","wlog",String.valueOf(UpWordTestInfos.get(i).ExplanaWrongLog));
                XMLTools.WriteAttribute(serializer,"","swlog",String.valueOf(UpWordTestInfos.get(i).SpellWrongLog));
                XMLTools.WriteAttribute(serializer, "", "pwlog",
                        String.valueOf(UpWordTestInfos.get(i).PronunWrongLog));
                serializer.endTag("","i");
            }
            serializer.endTag("","UpWordTestInfos");

            //写入待上传的能力测试数据
            serializer.startTag("","UpLevelTestInfos");
            // Level test results use attributes only; ret, ana and sug are free text and read back
            // unchanged apart from null handling by String.valueOf.
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(UpLevelTestInfos.size()));
            for(i=0;i<UpLevelTestInfos.size();i++){
                serializer.startTag("","i");
                XMLTools.WriteAttribute(serializer,"","uid",String.valueOf(UpLevelTestInfos.get(i).UserId));
                XMLTools.WriteAttribute(serializer,"","ws",String.valueOf(UpLevelTestInfos.get(i).WordSum));
                XMLTools.WriteAttribute(serializer,"","lp",String.valueOf(UpLevelTestInfos.get(i).LevelDesp));
                XMLTools.WriteAttribute(serializer,"","ret",String.valueOf(UpLevelTestInfos.get(i).Result));
                XMLTools.WriteAttribute(serializer,"","ana",String.valueOf(UpLevelTestInfos.get(i).Analysis));
                XMLTools.WriteAttribute(serializer,"","sug",String.valueOf(UpLevelTestInfos.get(i).Suggestion));
                XMLTools.WriteAttribute(serializer,"","ts",String.valueOf(UpLevelTestInfos.get(i).TimeStamp));
                serializer.endTag("","i");
            }
            serializer.endTag("","UpLevelTestInfos");

            //写入待上传的单词错误数据
            serializer.startTag("","UpWordWrongInfos");
            // Word-wrong entries are attribute-only; word, wsp and wpp are text and ts is parsed
            // as a long on reading.
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(UpWordWrongInfos.size()));
            for(i=0;i<UpWordWrongInfos.size();i++){
                serializer.startTag("","i");
                XMLTools.WriteAttribute(serializer,"","uid",String.valueOf(UpWordWrongInfos.get(i).UserId));
                XMLTools.WriteAttribute(serializer,"","word",String.valueOf(UpWordWrongInfos.get(i).Word));
                XMLTools.WriteAttribute(serializer,"","wsp",String.valueOf(UpWordWrongInfos.get(i).WrongSpell));
                XMLTools.WriteAttribute(serializer, "", "wpp",
                        String.valueOf(UpWordWrongInfos.get(i).WrongPronun));
                XMLTools.WriteAttribute(serializer,"","ts",String.valueOf(UpWordWrongInfos.get(i).TimeStamp));
                serializer.endTag("","i");
            }
            serializer.endTag("","UpWordWrongInfos");

            //写入待上传的学习时间
            serializer.startTag("","UpUseTimeLogs");
            // Use-time log entries carry a duration and begin and end times, all parsed back as
            // longs that become 0 if unparsable.
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(UpUseTimeLogs.size()));
            for(i=0;i<UpUseTimeLogs.size();i++){
                serializer.startTag("","i");
                XMLTools.WriteAttribute(serializer,"","uid",String.valueOf(UpUseTimeLogs.get(i).UserId));
                XMLTools.WriteAttribute(serializer,"","tl",String.valueOf(UpUseTimeLogs.get(i).TimeLong));
                XMLTools.WriteAttribute(serializer,"","bt",String.valueOf(UpUseTimeLogs.get(i).BeginTime));
                XMLTools.WriteAttribute(serializer,"","et",String.valueOf(UpUseTimeLogs.get(i).EndTime));
                serializer.endTag("","i");
            }
            serializer.endTag("","UpUseTimeLogs");


            //写入单词列表
            serializer.startTag("","WordLists");
            // Each list is a WordList element holding its own Id, name n and count s, with one i
            // child per word as text. Unlike the earlier sections, empty words are not filtered
            // here; the reader drops blank ones instead.
            XMLTools.WriteAttribute(serializer,"","s",String.valueOf(WordLists.size()));
            for(i=0;i<WordLists.size();i++){
                serializer.startTag("","WordList");
                XMLTools.WriteAttribute(serializer,"","Id",String.valueOf(WordLists.get(i).ListId));
                XMLTools.WriteAttribute(serializer,"","n",WordLists.get(i).ListName);
                XMLTools.WriteAttribute(serializer,"","s",String.valueOf(WordLists.get(i).WordItmes.size()));
                // The inner index j is separate from the shared i because this loop runs inside
                // the loop over lists.
                for(int j=0;j<WordLists.get(i).WordItmes.size();j++){
                    serializer.startTag("","i");
                    XMLTools.WriteString(serializer,WordLists.get(i).WordItmes.get(j));
                    serializer.endTag("","i");
                }
                serializer.endTag("","WordList");

            }
            serializer.endTag("","WordLists");

            //end of main
            serializer.endTag("","UserData");
            // Closes any open tags and finishes the document before the output is read.
            serializer.endDocument();
            // Pushes any output still held by the serializer into the stream, so the byte array
            // taken next contains the complete document.
            serializer.flush();
            // The bytes are taken from the stream before it is closed.
            byte[] datas=out.toByteArrayWithoutCopy();
            out.close();
            return datas;
        }catch(Exception ex){
            // Any exception while writing turns the whole result into null, with no partial output
            // returned.
            return null;
        }
    }

    /**
     * Serializes and stores under Key; a null store makes this a no-op. ToBytes returns null on
     * failure and that null is passed to SaveData unchanged. Key is not checked here, while Build
     * returns null for a null or empty key.
     */
    public void Save(String Key,IDataAccess Dao){
        if(Dao==null){
            return;
        }

        Dao.SaveData(Key,ToBytes());
    }





    /***************************************************************************
     * 内嵌类
     **************************************************************************/
    public static class MyContentHandler extends DefaultHandler {
        /**
         * The object under construction; it is created at the first UserData start tag and stays
         * null if none appears. Build reads it after parse returns.
         */
        public UserData Ret = null;

        /**
         * Collects character data between end tags. SAX may deliver one element's text in several
         * characters calls, so the pieces are appended here and consumed in endElement.
         */
        private StringBuffer buf = new StringBuffer();

        /**
         * Staging fields for root attributes: startElement fills them while reading the UserData
         * start tag, and endElement copies them into Ret when that element closes. String fields
         * without an initializer start as null and stay null if their attribute is absent.
         */
        private int version=0;
        private int accountType=0;
        private String qqOpenId;
        private String wxOpenId;
        private boolean hasCellphone=false;
        private String cellphone;
        private String userName;
        private String userNickName;
        private String userRealName;
        private String password;
        private String userAttributes="";
        private long userId=0;
        private int uploadSum=0;
        private int shareSum=0;
        private int myClsssmateSum=0;
        private String appversion="";
        private int studyStage=0;
        private int rank=0;
        private int prank=0;
        private int maxWithdrawOneDay=0;
        private int moneyParentsIn=0;
        private int moneyStudyEarned=0;
        private int moneyWithdrawed=0;
        private int moneyHongbao=0;
        private int moneyColorEgg=0;
        private int recommendSum=0;

        private int totalStudyStage=0;
        private int todayDaCall=0;
        private int todayLimitRiseYuan=0;

        private String parentsEncourageWord="";
        private String activityTipWord="";

        private int wishMoneyFenNow=0;
        private int wishTypeNow=0;
        private String wishContentNow="";
        private int wishMoneyFenFinish=0;
        private int wishSumFinish=0;

        private String couponCode;
        private int couponUserMoney=0;
        private boolean isUserPaidBack=false;
        private String userPurchaseTime;


        /**
         * Staging for one pattern item, reset at each i start tag in the PatternLearnInfo section
         * and used before that tag's handling returns.
         */
        private String title="";
        private int benchMark=0;
        private int practiseTimes=0;
        private long lastPractiseTime=0;
        private int firstPractiseDate=0;


        /**
         * Section routing flags. Each section start tag sets its own flag and clears the others,
         * and PushMsgs clears all of them; no end tag clears them, so an i element is routed by
         * the most recently opened section.
         */
        private boolean isProcBookMark=false;
        private boolean isProcLearnInfo=false;
        private boolean isProcAZLetterInfo=false;
        private boolean isProcWordList=false;
        private boolean isProcPatternLearnInfo=false;
        private boolean isProcWordTestInfo=false;
        private boolean isProcLevelTestInfo=false;
        private boolean isProcWordWrongInfo=false;
        private boolean isProcUseTimeLog=false;

        /**
         * Staging for one word item, shared by LearnInfo and AZLetterInfos: filled from the
         * attributes at an i start tag and turned into an item at that element's end tag, once the
         * word text is known.
         */
        private int firstRememberDate=0;
        private int wordLearnStatus=0;
        private long wordTimeStamp=0;
        private int wordMemorizedTimes=0;
        private int totalMemorizesTimes=0;
        private long lastMeorizeTime=0;
        private long nextMeorizeTime=0;
        private int totalWrongTimes=0;
        private long lastWrongTime=0;
        private String modifiedBriefExplanation="";
        int modifiedMemorizeMetholdType=0;
        String modifiedMemorizeMetholdDescription="";
        int modifiedSentenceType=0;
        String modifiedSentence="";
        String modifiedSentenceExplanation="";
        String modifiedPicName="";
        String userNotes="";
        long modifyTimeStamp=0;
        int itemVersion=1;
        String linkUrl="";

        /**
         * Staging for one bookmark, filled from the attributes of an i start tag and used in the
         * same call to build the BookMark.
         */
        private String bookName="";
        private int currentWordIndex=0;
        private int tempStudyTimes=0;
        private int tempLastStudyDate=0;
        private int currentUnitIndex=0;
        private boolean isStudyFinished=false;
        private int tempStudyDaysAfterFinish=0;

        private String pushMsgTimeStamp="";
        private String pushMsgFrom="";
        private String pushMsgAttributes="";
        private String pushMsgContent="";
        private int usedPoint=0;
        private String purchaseBookName="";
        private int recommendUserId=0;

        /**
         * The current word list: listItems is cleared at each WordList start tag, filled by its i
         * end tags, and copied when the WordList closes.
         */
        private int wordListId=0;
        private String wordListName;
        private List<String> listItems=new ArrayList<String>();

        //待上传数据
        private int UserId=0;
        /**
         * These fields, together with UserId just above, stage one UpWordTestInfos entry; each is
         * reset at the i start tag before its attributes are read.
         */
        private int Type=0;
        private String WordBookName="";
        private int UnitIndex=0;
        private int UnitWordSum=0;
        private String WordList="";
        private long BeginTime=0;
        private long EndTime=0;
        private long TestTotalTime=0;
        private boolean IsAllRight=false;
        private double TotalScore=0;
        private String WrongLog="";
        private String SpellWrongLog="";
        private String PronunWrongLog="";

        /**
         * The fields suffixed 2 stage one level test entry, those suffixed 3 one word-wrong entry
         * and those suffixed 4 one use-time log entry, each reset per i start tag in its own
         * section.
         */
        private int UserId2=0;
        private int WordSum2=0;
        private String LevelDesp2="";
        private String Result2="";
        private String Analysis2="";
        private String Suggestion2="";
        private long TimeStamp2=0;

        private int UserId3=0;
        private String Word3="";
        private String WrongSpell3="";
        private String WrongPronun3="";
        private long TimeStamp3=0;

        private int UserId4=0;
        private long TimeLong4=0;
        private long BeginTime4=0;
        private long EndTime4=0;


        /**
         * Appends rather than replaces, because the text of one element can arrive split across
         * several calls.
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            buf.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }


        /**
         * Starts each parse with an empty buffer.
         */
        @Override
        public void startDocument() throws SAXException {
            buf=new StringBuffer();
        }


        /**
         * Handles end tags for Config values, word items and word lists, and copies staged root
         * attributes when UserData closes. Most branches return after a match, so each end tag is
         * handled by at most one branch.
         */
        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            //取出当前元素的文本后清空缓存
            String data=buf.toString();
            // Emptying the buffer at every end tag means it holds only the text since the previous
            // end tag; this includes any whitespace before the element started, which is why
            // values are trimmed.
            buf.setLength(0);

            // The root end tag comes after all of its children, so the staged root attributes
            // reach Ret only here, after every section has been read. The copy assumes Ret exists,
            // which the matching start tag ensures.
            if(qName.equals("UserData")){
                Ret.Version=version;
                Ret.AccountType=accountType;
                Ret.QQOpenId=qqOpenId;
                Ret.WXOpenId=wxOpenId;
                Ret.HasCellphone=hasCellphone;
                Ret.Cellphone=cellphone;
                Ret.UserName=userName;
                Ret.UserNickName=userNickName;
                Ret.UserRealName=userRealName;
                // Only the exact text 1 sets the flag; a missing ips attribute leaves password
                // null, and "1".equals(null) is false.
                if("1".equals(password)){
                    Ret.IsPsSet=true;
                }else{
                    Ret.IsPsSet=false;
                }
                Ret.UserAtrributes=userAttributes;
                Ret.UserId=userId;
                Ret.UploadSum=uploadSum;
                Ret.ShareSum=shareSum;
                Ret.MyClassmateSum=myClsssmateSum;
                Ret.AppVersionInfo=appversion;
                Ret.RecommendUserId=recommendUserId;

                Ret.WishMoneyFenNow=wishMoneyFenNow;
                Ret.WishTypeNow=wishTypeNow;
                Ret.WishContentNow=wishContentNow;
                Ret.WishMoneyFenFinish=wishMoneyFenFinish;
                Ret.WishSumFinish=wishSumFinish;

                return;
            }

            //配置信息
            if(qName.equals("ts")){
                // Matches any element named ts. In ToBytes output only the Config child uses ts as
                // an element name; ts elsewhere is an attribute and never reaches this method.
                if(Ret!=null)Ret.Config.TimeStamp=data.trim();
                return;
            }
            //学习时间长度
            if(qName.equals("stl")){
                // Parsing failures, including empty text, reset the value to 0 instead of keeping
                // the previous value.
                int tmp=0;
                if(Ret!=null){
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.StudyTimelength=tmp;
                    }catch(Exception ex){
                        Ret.Config.StudyTimelength=0;
                    }
                }
                return;
            }
            //总使用时间长度
            if(qName.equals("tum")){
                // Parsed as a long to match TotalUseMinute, with 0 when the text is not a number.
                long tmp=0;
                if(Ret!=null){
                    try{
                        tmp=Long.parseLong(data.trim());
                        Ret.Config.TotalUseMinute=tmp;
                    }catch(Exception ex){
                        Ret.Config.TotalUseMinute=0;
                    }
                }
                return;
            }
            //用户等级
            if(qName.equals("ur")){
                // The user rank falls back to 0 for unparsable text.
                int tmp=0;
                if(Ret!=null){
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.UserRank=tmp;
                    }catch(Exception ex){
                        Ret.Config.UserRank=0;
                    }
                }
                return;
            }
            //学习时间标记
            if(qName.equals("stm")){
                if(Ret!=null){
                    Ret.Config.StudyTimeMark=data.trim();
                }
                return;
            }
            //单词学习步骤
            if(qName.equals("wls")){
                // BuildFrom receives the stored integer; text that Integer.parseInt rejects
                // selects ChooseWordList directly without calling BuildFrom.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.WordLearnStep=WordLearnStepEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.WordLearnStep=WordLearnStepEnum.ChooseWordList;
                    }
                }
                return;
            }
            //单词学习时的视图模式
            if(qName.equals("lvm")){
                // The learn view mode and the word view mode are separate elements but share
                // WordViewModeEnum and the same ContentMode fallback.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.LearnViewMode=WordViewModeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.LearnViewMode=WordViewModeEnum.ContentMode;
                    }
                }
                return;
            }
            //单词学习时是否使用艾宾浩斯记忆法
            if(qName.equals("uef")){
                if(Ret!=null){
                    // Only the exact text 1, after trimming, gives true; 0, an empty element or
                    // any other text gives false.
                    Ret.Config.UseEbbinghausFunction="1".equals(data.trim())?true:false;
                }
                return;
            }
            //单词学习视图模式
            if(qName.equals("wvm")){
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.WordViewMode=WordViewModeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.WordViewMode=WordViewModeEnum.ContentMode;
                    }
                }
                return;
            }
            //单词复习模式
            if(qName.equals("revm")){
                // Unparsable text selects SeeWordGuessExplana as the review mode.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.ReviewMode=ReviewModeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.ReviewMode=ReviewModeEnum.SeeWordGuessExplana;
                    }
                }
                return;
            }

            //当前的单词列表
            if(qName.equals("cwl")){
                // Plain string settings are stored trimmed with no fallback; an empty element
                // gives an empty string.
                if(Ret!=null){
                    Ret.Config.CurrentWordList=data.trim();
                }
                return;
            }
            // 当前的书籍单元编号和名字
            if( qName.equals("cwlc") ){
                if( Ret != null ){
                    Ret.Config.CurrentWordListChapters = data.trim();
                }
                return;
            }
            //当前学习的单词名字
            if(qName.equals("clwn")){
                if(Ret!=null){
                    Ret.Config.CurrentLearnWordName=data.trim();
                }
                return;
            }
            //当前单词列表的单词名字
            if(qName.equals("cwn")){
                if(Ret!=null){
                    Ret.Config.CurrentWordName=data.trim();
                }
                return;
            }
            //当前学习单词的排序值
            if(qName.equals("cwo")){
                // Unparsable text selects GroupedOrder as the word order.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.CurrentWordOrder=WordOrderEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.CurrentWordOrder=WordOrderEnum.GroupedOrder;
                    }
                }
                return;
            }
            //当前要学习的单词的过滤方式
            if(qName.equals("cwf")){
                // Unparsable text selects ShowAll; the test word filter below uses the same enum
                // and fallback.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.CurrentWordFilter=WordFilterEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.CurrentWordFilter=WordFilterEnum.ShowAll;
                    }
                }
                return;
            }
            //是否显示例句
            if(qName.equals("ss")){
                if(Ret!=null){
                    // The show and read-aloud switches all follow the same rule: true only for the
                    // trimmed text 1.
                    Ret.Config.ShowSentence="1".equals(data.trim())?true:false;
                }
                return;
            }
            //是否显示记忆方法
            if(qName.equals("smw")){
                if(Ret!=null){
                    Ret.Config.ShowMemorizeWay="1".equals(data.trim())?true:false;
                }
                return;
            }

            //是否显示用户笔记
            if(qName.equals("sun")){
                if(Ret!=null){
                    Ret.Config.ShowUserNote="1".equals(data.trim())?true:false;
                }
                return;
            }


            //朗读单词
            if(qName.equals("rw")){
                if(Ret!=null){
                    Ret.Config.ReadWord="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读拼写
            if(qName.equals("rs")){
                if(Ret!=null){
                    Ret.Config.ReadSpelling="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读解释
            if(qName.equals("re")){
                if(Ret!=null){
                    Ret.Config.ReadExplanation="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读英文例句
            if(qName.equals("res")){
                if(Ret!=null){
                    Ret.Config.ReadEnglishSentence="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读英文例句解释
            if(qName.equals("rese")){
                if(Ret!=null){
                    Ret.Config.ReadSentenceExplanation="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读记忆方法
            if(qName.equals("rmw")){
                if(Ret!=null){
                    Ret.Config.ReadMemorizeWay="1".equals(data.trim())?true:false;
                }
                return;
            }
            //朗读趣味记忆内容
            if(qName.equals("rj")){
                if(Ret!=null){
                    Ret.Config.ReadJoke="1".equals(data.trim())?true:false;
                }
                return;
            }

            //读取单词测试时的视图模式
            if(qName.equals("wtvm")){
                // Unparsable text selects SimpleMode for the test view; the test type below falls
                // back to TestExplanation.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.WordTestViewMode=WordTestViewModeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.WordTestViewMode=WordTestViewModeEnum.SimpleMode;
                    }
                }
                return;
            }
            //读取单词测试类型
            if(qName.equals("wtt")){
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.WordTestType=WordTestTypeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.WordTestType=WordTestTypeEnum.TestExplanation;
                    }
                }
                return;
            }
            //读取单词拼写和测试时的循环播放单词
            if(qName.equals("iwspl")){
                if(Ret!=null){
                    // Same 1-means-true rule, written without the redundant conditional.
                    Ret.Config.IsWordSentencePlayLoop="1".equals(data.trim());
                }
                return;
            }
            //读取进入拼写和测试视图时的循环播放模式
            if(qName.equals("wsplm")){
                // Unparsable text selects AllGroupLoop as the loop-play mode.
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.WordSentencePlayLoopMode=PlayLoopModeEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.WordSentencePlayLoopMode=PlayLoopModeEnum.AllGroupLoop;
                    }
                }
                return;
            }
            //读取当前测试的单词列表名字
            if(qName.equals("ctwn")){
                if(Ret!=null){
                    Ret.Config.CurrentTestWordName=data.trim();
                }
                return;
            }

            //读取当前测试的单词的过滤方式
            if(qName.equals("ctwf")){
                if(Ret!=null){
                    int tmp=0;
                    try{
                        tmp=Integer.parseInt(data.trim());
                        Ret.Config.CurrentTestWordFilter=WordFilterEnum.BuildFrom(tmp);
                    }catch(Exception ex){
                        Ret.Config.CurrentTestWordFilter=WordFilterEnum.ShowAll;
                    }
                }
                return;
            }
            //读取在切换到下一个单词时是否自动朗读单词
            if(qName.equals("rwwc")){
                if(Ret!=null){
                    Ret.Config.ReadWhenWordChange="1".equals(data.trim())?true:false;
                }
                return;
            }

            //读取考试时的倒计时时间
            if(qName.equals("ecdt")){
                // The countdown time is kept as trimmed text without conversion.
                if(Ret!=null){
                    Ret.Config.ExamCountDownTime=data.trim();
                }
                return;
            }

            //读取是否需要同步服务器响应
            if(qName.equals("nsr")){
                if(Ret!=null){
                    Ret.Config.NeedSynchronizeResponse="1".equals(data.trim())?true:false;
                }
                return;
            }

            //读取当前句式学习书名
            if(qName.equals("cpbn")){
                if(Ret!=null){
                    Ret.Config.CurrentPatternBookName=data.trim();
                }
                return;
            }
            //读取当前句式学习标题
            if(qName.equals("cpt")){
                if(Ret!=null){
                    Ret.Config.CurrentPatternTitle=data.trim();
                }
                return;
            }

            // Only LearnInfo, AZLetterInfos and WordList items are finished at the end tag,
            // because their key is element text. Items of the other sections were already built at
            // their start tag, so for them this branch only returns.
            if(qName.equals("i")){
                if(isProcLearnInfo){
                    // Items whose trimmed text is empty are dropped, matching ToBytes, which never
                    // writes an item with an empty word name.
                    if(Ret!=null&&!data.trim().isEmpty()){
                        // Builds the item from the staging fields filled at the matching start
                        // tag; those fields were reset there, so values omitted in the XML arrive
                        // as 0.
                        LearnInfoWordItem item=new LearnInfoWordItem(
                                data.trim(),
                                wordLearnStatus,
                                wordTimeStamp,
                                wordMemorizedTimes,
                                totalMemorizesTimes,
                                lastMeorizeTime,
                                nextMeorizeTime,
                                totalWrongTimes,
                                lastWrongTime);
                        item.ModifiedBriefExplanation=modifiedBriefExplanation;
                        // When mmt was absent the staged type is 0 and that value goes through
                        // MemorizeWaysEnum.BuildFrom; the description is then an empty string.
                        item.ModifyMemorizeInfo(MemorizeWaysEnum.BuildFrom(modifiedMemorizeMetholdType),
                                modifiedMemorizeMetholdDescription);
                        item.ModifySentenceInfo(SentenceTypeEnum.BuildFrom(modifiedSentenceType),
                                modifiedSentence,
                                modifiedSentenceExplanation);
                        item.ModifiedPicName=modifiedPicName;
                        item.UserNotes=userNotes;
                        item.ModifyContentTimeStamp=modifyTimeStamp;
                        item.ItemVersion=itemVersion;
                        item.LinkUrl=linkUrl;
                        item.FirstRememberDate=firstRememberDate;
                        Ret.LearnInfos.add(item);
                    }
                }else if(isProcAZLetterInfo){
                    // Same construction as for LearnInfo; only the destination list differs.
                    if(Ret!=null&&!data.trim().isEmpty()){
                        LearnInfoWordItem item=new LearnInfoWordItem(
                                data.trim(),
                                wordLearnStatus,
                                wordTimeStamp,
                                wordMemorizedTimes,
                                totalMemorizesTimes,
                                lastMeorizeTime,
                                nextMeorizeTime,
                                totalWrongTimes,
                                lastWrongTime);
                        item.ModifiedBriefExplanation=modifiedBriefExplanation;
                        item.ModifyMemorizeInfo(MemorizeWaysEnum.BuildFrom(modifiedMemorizeMetholdType),
                                modifiedMemorizeMetholdDescription);
                        item.ModifySentenceInfo(SentenceTypeEnum.BuildFrom(modifiedSentenceType),
                                modifiedSentence,
                                modifiedSentenceExplanation);
                        item.ModifiedPicName=modifiedPicName;
                        item.UserNotes=userNotes;
                        item.ModifyContentTimeStamp=modifyTimeStamp;
                        item.ItemVersion=itemVersion;
                        item.LinkUrl=linkUrl;
                        item.FirstRememberDate=firstRememberDate;
                        Ret.AZLetterInfos.add(item);
                    }
                }

                // Checked separately from the chain above; since the section flags are set
                // exclusively, at most one of these branches applies to a given i element.
                if(isProcWordList){
                    if(!data.trim().isEmpty()){
                        listItems.add(data.trim());
                    }
                }

                return;
            }

            // Finishes one custom word list using the Id and name staged at its start tag and the
            // words collected from its i children.
            if(qName.equals("WordList")){
                CustomWordList wordList=new CustomWordList();
                wordList.ListId=wordListId;
                wordList.ListName=wordListName;
                // Copies listItems into a new list because the same listItems object is cleared
                // when the next WordList starts; storing it directly would leave every list
                // sharing one collection, which would be emptied and refilled by the next list.
                wordList.WordItmes=new ArrayList<>(listItems);
                Ret.WordLists.add(wordList);

                return;
            }
        }

        /**
         * These overrides delegate to DefaultHandler, whose implementations of these callbacks do
         * nothing.
         */
        @Override
        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException {
            super.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data)
                throws SAXException {
            super.processingInstruction(target, data);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            super.setDocumentLocator(locator);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            super.skippedEntity(name);
        }

        /**
         * Prefix mapping events are ignored; names are matched by qName.
         */
        @Override
        public void endPrefixMapping(String prefix) {
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {
        }

        /**
         * Routes each start tag by its qualified name: the root and PocketMoneyInfos read their
         * attributes, section tags switch the routing flags, WordList resets the list buffer, and
         * i elements are handled by whichever section flag is set.
         */
        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // If Ret already exists, for example because a second UserData element appears in the
            // same parse, that object is reused and the new attributes overwrite the staged
            // values.
            if(qName.equals("UserData")){
                if(Ret==null){
                    Ret=new UserData();
                }
                // Each attribute name is tested in turn and continue skips the remaining tests
                // once one matches; names that match no test are ignored without error.
                for(int i=0;i<attributes.getLength();i++){
                    if(attributes.getLocalName(i).equals("v")){
                        try{
                            // Values that Integer.parseInt rejects, such as 1.5 or an empty
                            // string, leave version at 0.
                            version=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            version=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("at")){
                        try{
                            accountType=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            accountType=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("qqid")){
                        qqOpenId=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("wxid")){
                        wxOpenId=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("hasphone")){
                        // Only the exact value 1 gives true; a missing hasphone attribute leaves
                        // the staged false.
                        hasCellphone="1".equals(attributes.getValue(i))?true:false;
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("cellphone")){
                        cellphone=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("un")){
                        userName=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("nn")){
                        userNickName=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("rn")){
                        userRealName=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("ips")){
                        // The raw text is kept and compared with 1 only at the root end tag.
                        password=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("ua")){
                        userAttributes=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("id")){
                        try{
                            // Parsed as a long to match UserId; text like 3000000000, outside the
                            // int range, still parses here.
                            userId=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            userId=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("ups")){
                        try{
                            uploadSum=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            uploadSum=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("shs")){
                        try{
                            shareSum=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            shareSum=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("mcsum")){
                        try{
                            myClsssmateSum=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            myClsssmateSum=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("appv")){
                        try{
                            appversion=attributes.getValue(i);
                        }catch(Exception ex){
                            appversion="";
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("recuid")){
                        try{
                            recommendUserId=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            recommendUserId=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("cc")){
                        couponCode=attributes.getValue(i);
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("cum")){
                        try{
                            couponUserMoney=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            couponUserMoney=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("iupb")){
                        isUserPaidBack="1".equals(attributes.getValue(i)) ? true : false;
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("upt")){
                        userPurchaseTime=attributes.getValue(i);
                        continue;
                    }

                    if (attributes.getLocalName(i).equals("peword")) {
                        parentsEncourageWord=attributes.getValue(i);
                        continue;
                    }

                    if (attributes.getLocalName(i).equals("atword")) {
                        activityTipWord=attributes.getValue(i);
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("wmoney")){
                        try{
                            wishMoneyFenNow=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            wishMoneyFenNow=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("wtype")){
                        try{
                            wishTypeNow=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            wishTypeNow=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("wcontent")){
                        wishContentNow=attributes.getValue(i);
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("wmoneyf")){
                        try{
                            wishMoneyFenFinish=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            wishMoneyFenFinish=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("wsumf")){
                        try{
                            wishSumFinish=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            wishSumFinish=0;
                        }
                        continue;
                    }

                    // Ret was created when this start tag began, so these attributes can be
                    // assigned to it directly without staging.
                    if(attributes.getLocalName(i).equals("tdc")){
                        try{
                            Ret.TodayDaCallSum=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.TodayDaCallSum=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("dlry")){
                        try{
                            Ret.TodayLimitRiseYuan=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.TodayLimitRiseYuan=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("wordrank")){
                        try{
                            Ret.WordRank=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.WordRank=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("patternrank")){
                        try{
                            Ret.PatternRank=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PatternRank=0;
                        }
                        continue;
                    }
                }

                return;
            }

            // Writes straight into Ret.PocketMoneyInfos, so this element has to come after the
            // UserData start tag that creates Ret; in ToBytes output it is nested inside the root.
            // It does not change the routing flags.
            if(qName.equals("PocketMoneyInfos")){
                for(int i=0;i<attributes.getLength();i++){

                    if(attributes.getLocalName(i).equals("ti")){
                        try{

                            Ret.PocketMoneyInfos.TotalIn=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            // Each money value is parsed as a long and becomes 0 when the
                            // attribute text is not a whole number.
                            Ret.PocketMoneyInfos.TotalIn=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("to")){
                        try{
                            Ret.PocketMoneyInfos.TotalOut=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PocketMoneyInfos.TotalOut=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("te")){
                        try{
                            Ret.PocketMoneyInfos.TotalEarned=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PocketMoneyInfos.TotalEarned=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("am")){
                        try{
                            Ret.PocketMoneyInfos.AvailableMoney=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PocketMoneyInfos.AvailableMoney=0;
                        }
                        continue;
                    }
                    if(attributes.getLocalName(i).equals("dmw")){
                        try{
                            Ret.PocketMoneyInfos.DayMaxWithdraw=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PocketMoneyInfos.DayMaxWithdraw=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("tde")){
                        try{
                            Ret.PocketMoneyInfos.TodayEarned=Long.parseLong(attributes.getValue(i));
                        }catch(Exception ex){
                            Ret.PocketMoneyInfos.TodayEarned=0;
                        }
                        continue;
                    }
                }

                return;
            }

            // Entering the bookmark section: later i start tags build BookMark items until another
            // section tag changes the flags.
            if(qName.equals("BookMark")){
                isProcBookMark=true;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;
                return;
            }


            // Entering the word learning section: i elements are staged at the start tag and built
            // at the end tag into LearnInfos.
            if(qName.equals("LearnInfo")){
                isProcBookMark=false;
                isProcLearnInfo=true;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }
            // Entering the AZ letter section, which shares the word-item staging with LearnInfo.
            if(qName.equals("AZLetterInfos")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=true;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }
            if(qName.equals("WordLists")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=true;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }

            // Clears all flags, so i elements in this section match none of the routes in
            // startElement or endElement and are skipped.
            if(qName.equals("PushMsgs")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }

            // Entering the pattern section: each i start tag builds one PatternLearnItem from its
            // attributes.
            if(qName.equals("PatternLearnInfo")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=true;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }

            if(qName.equals("UpWordTestInfos")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=true;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }
            if(qName.equals("UpLevelTestInfos")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=true;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=false;

                return;
            }
            if(qName.equals("UpWordWrongInfos")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=true;
                isProcUseTimeLog=false;

                return;
            }
            if(qName.equals("UpUseTimeLogs")){
                isProcBookMark=false;
                isProcLearnInfo=false;
                isProcAZLetterInfo=false;
                isProcWordList=false;
                isProcPatternLearnInfo=false;
                isProcWordTestInfo=false;
                isProcLevelTestInfo=false;
                isProcWordWrongInfo=false;
                isProcUseTimeLog=true;

                return;
            }

            // Distinct from the WordLists section tag: this one starts a single list, so the word
            // buffer is emptied and the list's Id and name are staged. A non-numeric Id becomes 0.
            if(qName.equals("WordList")){
                listItems.clear();
                for(int i=0;i<attributes.getLength();i++){
                    if(attributes.getLocalName(i).equals("Id")){
                        try{
                            wordListId=Integer.parseInt(attributes.getValue(i));
                        }catch(Exception ex){
                            wordListId=0;
                        }
                        continue;
                    }

                    if(attributes.getLocalName(i).equals("n")){
                        wordListName=attributes.getValue(i);
                        continue;
                    }
                }
                return;
            }


            // Dispatches on the section flags in a fixed order; at most one branch applies because
            // the flags are set exclusively.
            if(qName.equals("i")){
                if(isProcBookMark){
                    // Resets the staging fields before reading the attributes so that values
                    // missing from this bookmark do not carry over from the previous one.
                    bookName="";
                    currentWordIndex=0;
                    isStudyFinished=false;
                    tempStudyDaysAfterFinish=0;

                    tempLastStudyDate=0;

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("bn")){
                            bookName=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("cw")){
                            try{
                                currentWordIndex=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                currentWordIndex=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("st")){
                            try{
                                tempStudyTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                tempStudyTimes=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("lsd")){
                            try{
                                tempLastStudyDate=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                tempLastStudyDate=0;
                            }
                            continue;
                        }

                        if(attributes.getLocalName(i).equals("cu")){
                            try{
                                currentUnitIndex=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                currentUnitIndex=0;
                            }
                            continue;
                        }

                        if(attributes.getLocalName(i).equals("isf")){
                            isStudyFinished="1".equals(attributes.getValue(i))?true:false;
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("sdaf")){
                            try{
                                tempStudyDaysAfterFinish=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                tempStudyDaysAfterFinish=0;
                            }
                            continue;
                        }
                    }

                    // Bookmark elements have no text, so the item is built and added right away
                    // from the attributes.
                    BookMark item=new BookMark(bookName,currentWordIndex,tempStudyTimes,tempLastStudyDate);
                    item.CurrentUnitIndex_Delete=currentUnitIndex;
                    item.StudyDaysAfterFinish_Delete=tempStudyDaysAfterFinish;
                    item.IsStudyFinished_Delete=isStudyFinished;
                    Ret.BookMarks.add(item);
                    return;
                }

                // Every staging field is reset so that attributes ToBytes left out (values of zero
                // or less, empty descriptions) read as 0 or empty instead of carrying over from
                // the previous item. Example: the first item has mt=3 and the second omits mt;
                // without this reset the second would inherit 3.
                if(isProcLearnInfo){
                    firstRememberDate=0;
                    lastMeorizeTime=0;
                    wordLearnStatus=0;
                    wordTimeStamp=0;
                    wordMemorizedTimes=0;
                    totalMemorizesTimes=0;
                    nextMeorizeTime=0;
                    totalWrongTimes=0;
                    lastWrongTime=0;
                    modifiedBriefExplanation="";
                    modifiedMemorizeMetholdType=0;
                    modifiedMemorizeMetholdDescription="";
                    modifiedSentenceType=0;
                    modifiedSentence="";
                    modifiedSentenceExplanation="";
                    modifiedPicName="";
                    userNotes="";
                    modifyTimeStamp=0;
                    itemVersion=0;
                    linkUrl="";

                    // Reads the known attribute names into the staging fields; the item is only
                    // created at the end tag once its word text has been collected.
                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("frd")){
                            try{
                                firstRememberDate=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                firstRememberDate=0;
                            }
                            continue;
                        }

                        // @a Status
                        if(attributes.getLocalName(i).equals("a")){
                            try{
                                wordLearnStatus=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                wordLearnStatus=0;
                            }
                            continue;
                        }
                        // @t TimeStamp
                        if(attributes.getLocalName(i).equals("t")){
                            try{
                                wordTimeStamp=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                wordTimeStamp=0;
                            }
                            continue;
                        }
                        // @mt MemorizedTimes
                        if(attributes.getLocalName(i).equals("mt")){
                            try{
                                wordMemorizedTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                wordMemorizedTimes=0;
                            }
                            continue;
                        }
                        // @tmt TotalMemorizedTimes
                        if(attributes.getLocalName(i).equals("tmt")){
                            try{
                                totalMemorizesTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                totalMemorizesTimes=0;
                            }
                            continue;
                        }

                        // @lmt LastMeorizeTime
                        if(attributes.getLocalName(i).equals("lmt")){
                            try{
                                lastMeorizeTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                lastMeorizeTime=0;
                            }
                            continue;
                        }
                        // @nmt NextMeorizeTime
                        if(attributes.getLocalName(i).equals("nmt")){
                            try{
                                nextMeorizeTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                nextMeorizeTime=0;
                            }
                            continue;
                        }
                        // @twt TotalWrongTimes
                        if(attributes.getLocalName(i).equals("twt")){
                            try{
                                totalWrongTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                totalWrongTimes=0;
                            }
                            continue;
                        }
                        // @lwt LastWrongTime
                        if(attributes.getLocalName(i).equals("lwt")){
                            try{
                                lastWrongTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                lastWrongTime=0;
                            }
                            continue;
                        }
                        // @me ModifiedBriefExplanation
                        if(attributes.getLocalName(i).equals("me")){
                            modifiedBriefExplanation=attributes.getValue(i);
                            continue;
                        }
                        // @mmt ModifiedMemorizeMetholdType
                        if(attributes.getLocalName(i).equals("mmt")){
                            try{
                                modifiedMemorizeMetholdType=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                modifiedMemorizeMetholdType=0;
                            }
                            continue;
                        }
                        // @mmd ModifiedMemorizeMetholdDescription
                        if(attributes.getLocalName(i).equals("mmd")){
                            modifiedMemorizeMetholdDescription=attributes.getValue(i);
                            continue;
                        }
                        // @mst ModifiedSentenceType
                        if(attributes.getLocalName(i).equals("mst")){
                            try{
                                modifiedSentenceType=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                modifiedSentenceType=0;
                            }
                            continue;
                        }

                        // @ms ModifiedSentence
                        if(attributes.getLocalName(i).equals("ms")){
                            modifiedSentence=attributes.getValue(i);
                            continue;
                        }
                        // @mse ModifiedSentenceExplanation
                        if(attributes.getLocalName(i).equals("mse")){
                            modifiedSentenceExplanation=attributes.getValue(i);
                            continue;
                        }
                        // @mpn ModifiedPicName
                        if(attributes.getLocalName(i).equals("mpn")){
                            modifiedPicName=attributes.getValue(i);
                            continue;
                        }
                        // @un UserNotes
                        if(attributes.getLocalName(i).equals("un")){
                            userNotes=attributes.getValue(i);
                            continue;
                        }

                        // @url LinkUrl
                        if(attributes.getLocalName(i).equals("url")){
                            linkUrl=attributes.getValue(i);
                            continue;
                        }

                        // @mcts
                        if(attributes.getLocalName(i).equals("mcts")){
                            try{
                                modifyTimeStamp=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                modifyTimeStamp=0;
                            }
                            continue;
                        }
                        //itemVersion
                        if(attributes.getLocalName(i).equals("iv")){
                            try{
                                itemVersion=Integer.parseInt(attributes.getValue(i));
                            }catch (Exception ex){
                                itemVersion=0;
                            }
                            continue;
                        }
                    }
                    // Returns without building the item: its word name is the element text, which
                    // is complete only at the end tag.
                    return;
                }

                // Same reset and attribute mapping as the LearnInfo branch; the destination list
                // chosen at the end tag is the only difference.
                if(isProcAZLetterInfo){
                    firstRememberDate=0;
                    lastMeorizeTime=0;
                    wordLearnStatus=0;
                    wordTimeStamp=0;
                    wordMemorizedTimes=0;
                    totalMemorizesTimes=0;
                    nextMeorizeTime=0;
                    totalWrongTimes=0;
                    lastWrongTime=0;
                    modifiedBriefExplanation="";
                    modifiedMemorizeMetholdType=0;
                    modifiedMemorizeMetholdDescription="";
                    modifiedSentenceType=0;
                    modifiedSentence="";
                    modifiedSentenceExplanation="";
                    modifiedPicName="";
                    userNotes="";
                    modifyTimeStamp=0;
                    itemVersion=0;
                    linkUrl="";

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("frd")){
                            try{
                                firstRememberDate=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                firstRememberDate=0;
                            }
                            continue;
                        }

                        // @a Status
                        if(attributes.getLocalName(i).equals("a")){
                            try{
                                wordLearnStatus=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                wordLearnStatus=0;
                            }
                            continue;
                        }
                        // @t TimeStamp
                        if(attributes.getLocalName(i).equals("t")){
                            try{
                                wordTimeStamp=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                wordTimeStamp=0;
                            }
                            continue;
                        }
                        // @mt MemorizedTimes
                        if(attributes.getLocalName(i).equals("mt")){
                            try{
                                wordMemorizedTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                wordMemorizedTimes=0;
                            }
                            continue;
                        }
                        // @tmt TotalMemorizedTimes
                        if(attributes.getLocalName(i).equals("tmt")){
                            try{
                                totalMemorizesTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                totalMemorizesTimes=0;
                            }
                            continue;
                        }

                        // @lmt LastMeorizeTime
                        if(attributes.getLocalName(i).equals("lmt")){
                            try{
                                lastMeorizeTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                lastMeorizeTime=0;
                            }
                            continue;
                        }
                        // @nmt NextMeorizeTime
                        if(attributes.getLocalName(i).equals("nmt")){
                            try{
                                nextMeorizeTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                nextMeorizeTime=0;
                            }
                            continue;
                        }
                        // @twt TotalWrongTimes
                        if(attributes.getLocalName(i).equals("twt")){
                            try{
                                totalWrongTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                totalWrongTimes=0;
                            }
                            continue;
                        }
                        // @lwt LastWrongTime
                        if(attributes.getLocalName(i).equals("lwt")){
                            try{
                                lastWrongTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                lastWrongTime=0;
                            }
                            continue;
                        }
                        // @me ModifiedBriefExplanation
                        if(attributes.getLocalName(i).equals("me")){
                            modifiedBriefExplanation=attributes.getValue(i);
                            continue;
                        }
                        // @mmt ModifiedMemorizeMetholdType
                        if(attributes.getLocalName(i).equals("mmt")){
                            try{
                                modifiedMemorizeMetholdType=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                modifiedMemorizeMetholdType=0;
                            }
                            continue;
                        }
                        // @mmd ModifiedMemorizeMetholdDescription
                        if(attributes.getLocalName(i).equals("mmd")){
                            modifiedMemorizeMetholdDescription=attributes.getValue(i);
                            continue;
                        }
                        // @mst ModifiedSentenceType
                        if(attributes.getLocalName(i).equals("mst")){
                            try{
                                modifiedSentenceType=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                modifiedSentenceType=0;
                            }
                            continue;
                        }

                        // @ms ModifiedSentence
                        if(attributes.getLocalName(i).equals("ms")){
                            modifiedSentence=attributes.getValue(i);
                            continue;
                        }
                        // @mse ModifiedSentenceExplanation
                        if(attributes.getLocalName(i).equals("mse")){
                            modifiedSentenceExplanation=attributes.getValue(i);
                            continue;
                        }
                        // @mpn ModifiedPicName
                        if(attributes.getLocalName(i).equals("mpn")){
                            modifiedPicName=attributes.getValue(i);
                            continue;
                        }
                        // @un UserNotes
                        if(attributes.getLocalName(i).equals("un")){
                            userNotes=attributes.getValue(i);
                            continue;
                        }

                        // @url LinkUrl
                        if(attributes.getLocalName(i).equals("url")){
                            linkUrl=attributes.getValue(i);
                            continue;
                        }

                        // @mcts
                        if(attributes.getLocalName(i).equals("mcts")){
                            try{
                                modifyTimeStamp=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                modifyTimeStamp=0;
                            }
                            continue;
                        }
                        //itemVersion
                        if(attributes.getLocalName(i).equals("iv")){
                            try{
                                itemVersion=Integer.parseInt(attributes.getValue(i));
                            }catch (Exception ex){
                                itemVersion=0;
                            }
                            continue;
                        }
                    }
                    // As for LearnInfo, the AZ letter item is built at the end tag from these
                    // staged values.
                    return;
                }

                //针对句式学习信息
                if(isProcPatternLearnInfo){
                    // Resets the pattern staging so that attributes missing from this item default
                    // to empty or 0.
                    title="";
                    benchMark=0;
                    practiseTimes=0;
                    lastPractiseTime=0;
                    firstPractiseDate=0;

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("t")){
                            title=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("bm")){
                            try{
                                benchMark=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                benchMark=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("pt")){
                            try{
                                practiseTimes=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                practiseTimes=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("lpt")){
                            try{
                                lastPractiseTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                lastPractiseTime=0;
                            }
                            continue;
                        }

                        if(attributes.getLocalName(i).equals("fpd")){
                            try{
                                firstPractiseDate=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                firstPractiseDate=0;
                            }
                            continue;
                        }
                    }

                    // Items without a title are dropped, matching ToBytes, which never writes a
                    // pattern with an empty title.
                    if(Tools.IsNullOrEmpty(title)){
                        return;
                    }

                    PatternLearnItem item=new PatternLearnItem(
                            title,benchMark,practiseTimes,lastPractiseTime,firstPractiseDate
                    );
                    Ret.PatternLearnInfos.add(item);

                    return;
                }

                //测试数据
                if(isProcWordTestInfo){
                    // Resets all staging fields for the test entry so that attributes missing from
                    // this i element default to 0, false or an empty string.
                    UserId=0;
                    Type=0;
                    WordBookName="";
                    UnitIndex=0;
                    UnitWordSum=0;
                    WordList="";
                    BeginTime=0;
                    EndTime=0;
                    TestTotalTime=0;
                    IsAllRight=false;
                    TotalScore=0;
                    WrongLog="";
                    SpellWrongLog="";
                    PronunWrongLog="";

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("uid")){
                            try{
                                UserId=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UserId=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("type")){
                            try{
                                Type=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                Type=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("wbn")){
                            WordBookName=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ui")){
                            try{
                                UnitIndex=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UnitIndex=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("uws")){
                            try{
                                UnitWordSum=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UnitWordSum=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("wl")){
                            WordList=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("bt")){
                            try{
                                BeginTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                BeginTime=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("et")){
                            try{
                                EndTime=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                EndTime=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ttt")){
                            try{
                                // ttt is parsed as an int before being widened into the long
                                // field, so text above 2147483647 fails and yields 0.
                                TestTotalTime=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                TestTotalTime=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ir")){
                            IsAllRight="1".equals(attributes.getValue(i))?true:false;
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ts")){
                            try{
                                // The score is parsed as a double and becomes 0 if the text is not
                                // a number.
                                TotalScore=Double.parseDouble(attributes.getValue(i));
                            }catch(Exception ex){
                                TotalScore=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("wlog")){
                            WrongLog=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("swlog")){
                            SpellWrongLog=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("pwlog")){
                            PronunWrongLog=attributes.getValue(i);
                            continue;
                        }
                    }

                    // Built and queued immediately because the entry has no text content; the
                    // handler's WrongLog maps to ExplanaWrongLog.
                    WordTestInfo info=new WordTestInfo();
                    info.UserId=UserId;
                    info.Type=Type;
                    info.WordBookName=WordBookName;
                    info.UnitIndex=UnitIndex;
                    info.UnitWordSum=UnitWordSum;
                    info.WordList=WordList;
                    info.BeginTime=BeginTime;
                    info.EndTime=EndTime;
                    info.TestTotalTime=TestTotalTime;
                    info.IsAllRight=IsAllRight;
                    info.TotalScore=TotalScore;
                    info.ExplanaWrongLog=WrongLog;
                    info.SpellWrongLog=SpellWrongLog;
                    info.PronunWrongLog=PronunWrongLog;
                    Ret.UpWordTestInfos.add(info);
                    return;
                }

                //等级测试数据
                if(isProcLevelTestInfo){
                    // Resets the level test staging before reading this entry's attributes.
                    UserId2=0;
                    WordSum2=0;
                    LevelDesp2="";
                    Result2="";
                    Analysis2="";
                    Suggestion2="";
                    TimeStamp2=0;

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("uid")){
                            try{
                                UserId2=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UserId2=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ws")){
                            try{
                                WordSum2=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                WordSum2=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("lp")){
                            LevelDesp2=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ret")){
                            Result2=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ana")){
                            Analysis2=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("sug")){
                            Suggestion2=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ts")){
                            try{
                                TimeStamp2=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                TimeStamp2=0;
                            }
                            continue;
                        }
                    }

                    // Built and queued as soon as the start tag is read, in document order.
                    LevelTestInfo info=new LevelTestInfo();
                    info.UserId=UserId2;
                    info.WordSum=WordSum2;
                    info.LevelDesp=LevelDesp2;
                    info.Result=Result2;
                    info.Analysis=Analysis2;
                    info.Suggestion=Suggestion2;
                    info.TimeStamp=TimeStamp2;

                    Ret.UpLevelTestInfos.add(info);
                    return;
                }

                //单词错误数据
                if(isProcWordWrongInfo){
                    // Resets the word-wrong staging before reading this entry's attributes.
                    UserId3=0;
                    Word3="";
                    WrongSpell3="";
                    WrongPronun3="";
                    TimeStamp3=0;

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("uid")){
                            try{
                                UserId3=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UserId3=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("word")){
                            Word3=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("wsp")){
                            WrongSpell3=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("wpp")){
                            WrongPronun3=attributes.getValue(i);
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("ts")){
                            try{
                                TimeStamp3=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                TimeStamp3=0;
                            }
                            continue;
                        }
                    }

                    // Built and queued immediately; any attribute missing from the entry leaves
                    // its reset default.
                    WordWrongInfo info=new WordWrongInfo();
                    info.UserId=UserId3;
                    info.Word=Word3;
                    info.WrongSpell=WrongSpell3;
                    info.WrongPronun=WrongPronun3;
                    info.TimeStamp=TimeStamp3;

                    Ret.UpWordWrongInfos.add(info);
                    return;
                }

                //学习时间数据
                if(isProcUseTimeLog){
                    // Resets the use-time staging; each of the four values becomes 0 if its
                    // attribute is missing or unparsable.
                    UserId4=0;
                    TimeLong4=0;
                    BeginTime4=0;
                    EndTime4=0;

                    for(int i=0;i<attributes.getLength();i++){
                        if(attributes.getLocalName(i).equals("uid")){
                            try{
                                UserId4=Integer.parseInt(attributes.getValue(i));
                            }catch(Exception ex){
                                UserId4=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("tl")){
                            try{
                                TimeLong4=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                TimeLong4=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("bt")){
                            try{
                                BeginTime4=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                BeginTime4=0;
                            }
                            continue;
                        }
                        if(attributes.getLocalName(i).equals("et")){
                            try{
                                EndTime4=Long.parseLong(attributes.getValue(i));
                            }catch(Exception ex){
                                EndTime4=0;
                            }
                            continue;
                        }
                    }

                    // Built and queued as soon as the start tag is read.
                    UseTimeLog info=new UseTimeLog();
                    info.UserId=UserId4;
                    info.TimeLong=TimeLong4;
                    info.BeginTime=BeginTime4;
                    info.EndTime=EndTime4;

                    Ret.UpUseTimeLogs.add(info);

                    return;
                }

                // An i element under no active section, such as one inside PushMsgs, is ignored.
                return;
            }

        }//end start elements

    }
}
