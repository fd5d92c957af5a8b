/*
 * Builds a MeaningDictionary from XML bytes fetched by string key from MyBytesDataAccess, using a
 * DOM parse followed by a walk over numbered elements. The public Build fetches and parses,
 * returning null on any failure there. The private static Build then fills the dictionary from the
 * Document through XMLTools lookups. Each meaning's sub-meanings and their related words are first
 * collected into OneSubMeaning objects, then written in the order meaning, sub-meaning, related
 * word. Save stores nothing and returns false.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.MeaningDictionary;
import com.midenor.dictionary.OneSubMeaning;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MeaningDictionaryFactory implements IClassFactory {

    //字节数据访问
    public BytesDataAccess MyBytesDataAccess = null;

    //构造
    public MeaningDictionaryFactory(){};
    public MeaningDictionaryFactory(BytesDataAccess bda){
        MyBytesDataAccess = bda;
    };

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

        if (byteArrays.length <= 0){
            return rs;
        }

        ByteArrayInputStream mySbf = new ByteArrayInputStream(byteArrays);
        DocumentBuilder db = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //禁止外部实体
        try {
            // Turns off external entities; if the factory rejects either feature, the exception is
            // ignored and parsing proceeds.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception fe) {}
        Document doc = null;
        // Any failure creating the builder or parsing returns null, so a caller never gets a
        // dictionary for unparseable bytes.
        try {
            db = dbf.newDocumentBuilder();
            doc = db.parse(mySbf);
        }catch (Exception ee){
            return rs;
        }

        // From here the result is always a MeaningDictionary, possibly empty or only partly
        // filled, because the static Build swallows its own errors.
        MeaningDictionary md = new MeaningDictionary();
        Build(md,doc);
        rs = md;
        return rs;
    }

    /**
     * Reads Sum, Version and Description from the MeaningDictionary root, then visits MeaningItem0
     * up to MeaningItem(Sum-1). Any exception ends the walk silently and leaves the items already
     * added in md.
     */
    private static void Build(MeaningDictionary md, Document doc){
        if(doc == null || md == null){
            return;
        }

        try {

            String rootName = "MeaningDictionary";
            String sumAttribute = "Sum";
            int sum = XMLTools.GetIntAttribute(doc, rootName, sumAttribute);
            // A Sum of 0 returns before Version and Description are set, leaving md with no items
            // and no header values.
            if(sum == 0){
                return;//不需要再执行了
            }

            //Version
            String version = XMLTools.GetStringAttribute(doc, rootName, "Version");
            md.SetVersion(version);
            //Description
            String descriction = XMLTools.GetStringAttribute(doc, rootName, "Description");
            md.SetDescription(descriction);

            //MeaningItem
            String meaningItemPatten = "MeaningItem";
            String meaningString = new String();
            Node singleMeaningNode = null;

            //SubMeanings
            String subMeaningsPatten = "SubMeanings";
            String subMeaningSumAttribute = "Sum";
            String subMeaningPatten = "SubMeaning";
            int subMeaningSum = 0;
            List<OneSubMeaning> subMeanings = null;
            String subMeaningItemString = null;
            Node subMeaningItemNode = null;

            OneSubMeaning temp = null;
            //RelatedWords
            String relatedWordsPatten = "RelatedWords";
            String relatedWordPatten = "RelatedWord";
            List<String> relatedWords = null;

            for (int i = 0; i < sum; ++i) {//主循环
                meaningString = new String();
                // Items are found by name with the index appended, e.g. MeaningItem2 for i = 2. A
                // gap in the numbering is skipped, and items numbered at or past Sum are never
                // read.
                singleMeaningNode = XMLTools.GetSingleNode(doc, meaningItemPatten + i);
                if(singleMeaningNode == null){
                    continue;
                }
                meaningString = XMLTools.GetStringAttribute(singleMeaningNode, "MeaningString");
                if(meaningString == null){
                    continue;
                }

                if(meaningString.isEmpty()){
                    continue;
                }

                //以下子释义
                subMeanings = new ArrayList<>();
                // The sub-meaning count comes from the Sum attribute of this item's SubMeanings
                // element. Entries are looked up as SubMeaning0, SubMeaning1 and so on under it.
                subMeaningSum = XMLTools.GetIntAttribute(singleMeaningNode, subMeaningsPatten, subMeaningSumAttribute);
                for(int k = 0; k < subMeaningSum; k++){
                    subMeaningItemString = null;
                    subMeaningItemNode = XMLTools.GetSingleNode(singleMeaningNode, subMeaningsPatten, subMeaningPatten + k);
                    if(subMeaningItemNode == null){
                        continue;
                    }
                    subMeaningItemString = XMLTools.GetStringAttribute(subMeaningItemNode, "SubMeaningString");
                    if(subMeaningItemString == null){
                        continue;
                    }
                    if(subMeaningItemString.isEmpty()){
                        continue;
                    }

                    //相关词
                    relatedWords = XMLTools.GetElementValues(subMeaningItemNode, relatedWordsPatten, relatedWordPatten);
                    temp = new OneSubMeaning();
                    temp.SubMeaning = subMeaningItemString;
                    for(int j = 0; j < relatedWords.size(); ++j){
                        if(relatedWords.get(j)==null||relatedWords.get(j).isEmpty()){
                            continue;
                        }
                        temp.AddRelatedWord(relatedWords.get(j));
                    }
                    subMeanings.add(temp);
                }
                //整合
                md.AddOneMeaning(meaningString);//主释义
                for(int j = 0; j < subMeanings.size();++j){
                    if(subMeanings.get(j) == null){
                        continue;
                    }
                    md.AddOneSubMeaning(meaningString,subMeanings.get(j).SubMeaning);
                    for(int k = 0; k < subMeanings.get(j).GetRelatedWordSum();++k){
                        md.AddOneSubMeaningRelatedWord(meaningString,subMeanings.get(j).SubMeaning,subMeanings.get(j).GetRelatedWord(k));
                    }
                }
            }
        }
        catch (Exception ee){        }
    }

    @Override
    public Boolean Save(Object keyObj, Object objValue) {
        // Always returns false without writing anything.
        return false;
    }
}
