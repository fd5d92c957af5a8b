/*
 * Holds a pattern book as chapters of item strings, plus display name, file name, subfolder, test
 * flag and study stage, and serializes it to UTF-8 XML bytes. GetItemSum and GetKeys walk all
 * chapters in order, skipping chapters whose Items is null. ToBytes writes a PatternBook root
 * whose attributes carry the version, description and public fields. Under the root it writes one
 * Capter element per chapter, holding an i element for each non-null item.
 */
package com.midenor.dictionary;

import android.util.Xml;

import com.midenor.tools.XMLTools;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PatternBook implements IDictionary {
    public List<OneCapter> Capters = new ArrayList<OneCapter>();

    public String ShowName;

    // 内部文件名
    public String InnerFileName;

    // 子目录，即类别
    public String SubFolderName;


    //是否是测试文件
    public boolean IsTest;

    // 我的学习阶段
    public int MyStudyStage;

    private String _version;
    private String _description;

    public PatternBook() {
        _version = "";
        _description = "";

        ShowName = "";
        InnerFileName = "";
        SubFolderName = "";

        IsTest = false;
        MyStudyStage = 0;
    }

    @Override
    public int GetItemSum() {
        int result = 0;
        // For chapters holding 3, 0 and 5 items the sum is 8; a chapter with null Items adds
        // nothing.
        for (int cc = 0; cc < Capters.size(); ++cc) {
            if (Capters.get(cc).Items != null) {
                result += Capters.get(cc).Items.size();
            }
        }
        return result;
    }

    @Override
    public List<String> GetKeys() {
        List<String> result = new ArrayList<String>();
        for (int cc = 0; cc < Capters.size(); ++cc) {
            if (Capters.get(cc).Items != null) {
                // Items are appended chapter by chapter, so the keys keep chapter order and may
                // repeat if two chapters share an item.
                result.addAll(Capters.get(cc).Items);
            }
        }
        return result;
    }

    @Override
    public Object GetValue(String key) {
        // 此方法尚未实现，始终返回null
        return null;
    }

    @Override
    public String GetVersion() {
        return _version;
    }

    @Override
    public String GetDescription() {
        return _description;
    }

    /**
     * Returns this so SetVersion and SetDescription can be chained after construction.
     */
    public PatternBook SetVersion(String version) {
        _version = version;
        return this;
    }

    public PatternBook SetDescription(String description) {
        _description = description;
        return this;
    }

    public byte[] ToBytes() {
        byte[] result = null;

        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            serializer.setOutput(outputStream, "UTF-8");

            serializer.startDocument("UTF-8", false);
            serializer.startTag("", "PatternBook");

            // With Capters null, the root element is written with no attributes and no chapters.
            if (Capters != null) {
                XMLTools.WriteAttribute(serializer, "", "Sum", String.valueOf(Capters.size()));
                XMLTools.WriteAttribute(serializer, "", "Version", _version);
                XMLTools.WriteAttribute(serializer, "", "Description", _description);

                // The boolean is stored as "1" or "0" and the study stage as its decimal text.
                XMLTools.WriteAttribute(serializer, "", "it", IsTest?"1":"0");
                XMLTools.WriteAttribute(serializer, "", "mss", String.valueOf(MyStudyStage));

                XMLTools.WriteAttribute(serializer, "", "sfn", SubFolderName);
                XMLTools.WriteAttribute(serializer, "", "sn", ShowName);
                XMLTools.WriteAttribute(serializer, "", "fn", InnerFileName);

                for (int cc = 0; cc < Capters.size(); ++cc) {
                    serializer.startTag("", "Capter");
                    // The sum counts every item, including null items that are skipped below. A
                    // chapter with null Items is written with a sum of 0 and no items.
                    XMLTools.WriteAttribute(serializer, "", "sum", String.valueOf(Capters.get(cc).Items == null ? 0 : Capters.get(cc).Items.size()));
                    XMLTools.WriteAttribute(serializer, "", "name", Capters.get(cc).Title);

                    // The Items null check sits in the loop condition, so a chapter without items
                    // still gets its Capter tags and attributes written.
                    for (int ii = 0; Capters.get(cc).Items != null && ii < Capters.get(cc).Items.size(); ++ii) {
                        if (Capters.get(cc).Items.get(ii) != null) {
                            serializer.startTag("", "i");

                            XMLTools.WriteString(serializer, Capters.get(cc).Items.get(ii));

                            serializer.endTag("", "i");
                        }
                    }

                    serializer.endTag("", "Capter");
                }
            }

            serializer.endTag("", "PatternBook");
            serializer.endDocument();
            serializer.flush();

            // Bytes are taken only after endDocument and flush, so the buffer holds the complete
            // document.
            result = outputStream.toByteArray();

        } catch (Exception ex) {
        }

        // Any exception during writing leaves result null, so callers get null rather than a
        // partial document.
        return result;
    }
}
