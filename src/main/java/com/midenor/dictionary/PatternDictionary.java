/*
 * Stores sentence patterns as two parallel lists: keys hold each node's Title, and the node sits
 * at the same index. Every change must update both lists at the same position. Both lists start
 * null and are created on the first successful Add, so GetKeys returns null until then. Lookups by
 * key use indexOf on the key list and then read the node at that index. ToBytes writes each
 * non-null node with its parts and choices as UTF-8 XML bytes, returning null if writing throws.
 */
package com.midenor.dictionary;

import android.util.Xml;

import com.midenor.tools.Tools;
import com.midenor.tools.XMLTools;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PatternDictionary implements IDictionary {
    private List<String> _dicKey;
    private List<OnePatternDicNode> _dic;

    private String _version;
    private String _dicDescription;

    public PatternDictionary()
    {
        _dicKey = null;
        _dic = null;

        _version = "";
        _dicDescription = "";
    }

    public int GetItemSum()
    {
        if (_dic != null)
        {
            return _dic.size();
        }

        return 0;
    }

    public List<String> GetKeys()
    {
        // Returns the internal key list itself, not a copy, or null before the first Add.
        return _dicKey;
    }

    public Object GetValue(String key)
    {
        if (Tools.IsNullOrEmpty(key))
        {
            return null;
        }

        if (_dicKey != null && _dic != null)
        {
            // indexOf does a linear scan with equals, so lookup cost grows with the number of
            // patterns.
            int index = _dicKey.indexOf(key);

            // The upper bound is checked against _dic, which guards the case where the two lists
            // differ in length.
            if (index < 0 || index >= _dic.size())
            {
                return null;
            }

            return _dic.get(index);
        }

        return null;
    }

    public String GetKey(int index)
    {
        // An out-of-range index or empty state yields "" here, while GetValue(int) yields null.
        if (_dic == null || _dicKey == null || index < 0 || index >= _dic.size())
        {
            return "";
        }

        return _dicKey.get(index);
    }

    public Object GetValue(int index)
    {
        if (_dic != null)
        {
            if (index < 0 || index >= _dic.size())
            {
                return null;
            }

            return _dic.get(index);
        }

        return null;
    }

    public String GetVersion()
    {
        return _version;
    }

    public String GetDescription()
    {
        return _dicDescription;
    }

    public PatternDictionary SetVersion(String version)
    {
        _version = version;

        return this;
    }

    public PatternDictionary SetDescription(String dicDescription)
    {
        _dicDescription = dicDescription;

        return this;
    }

    public PatternDictionary Add(OnePatternDicNode onePatternDicNode)
    {
        // A null node, or one with a null or empty Title, is ignored and this is returned
        // unchanged.
        if (onePatternDicNode == null ||
            Tools.IsNullOrEmpty(onePatternDicNode.Title) ||
            Tools.IsNullOrEmpty(onePatternDicNode.Title))
        {
            return this;
        }

        if (_dicKey == null)
        {
            _dicKey = new ArrayList<String>();
        }

        if (_dic == null)
        {
            _dic = new ArrayList<OnePatternDicNode>();
        }

        // Duplicates are dropped silently: adding a second node titled "be going to" keeps the
        // first and discards the second.
        if (!_dicKey.contains(onePatternDicNode.Title))
        {
            _dicKey.add(onePatternDicNode.Title);
            _dic.add(onePatternDicNode);
        }

        return this;
    }

    public PatternDictionary Remove(String key)
    {
        if (Tools.IsNullOrEmpty(key))
        {
            return this;
        }

        if (_dicKey != null && _dic != null)
        {
            // The node is removed by the key's index and the key by value; with unique keys both
            // removals hit the same position.
            int index = _dicKey.indexOf(key);

            if (index >= 0 && index < _dic.size())
            {
                _dic.remove(index);
            }

            if (_dicKey != null)
            {
                _dicKey.remove(key);
            }
        }

        return this;
    }

    public PatternDictionary Remove(int index)
    {
        if (_dicKey == null || _dic == null || index < 0 || index >= _dic.size())
        {
            return this;
        }

        // Removing at the same index from both lists keeps each remaining key paired with its
        // node; later entries shift down by one.
        _dic.remove(index);
        // Passing an int selects the remove-by-position overload of List, not remove-by-value.
        _dicKey.remove(index);

        return this;
    }

    public PatternDictionary Clear()
    {
        // Clear empties the lists but leaves them non-null, so GetKeys afterwards returns an empty
        // list rather than null.
        if (_dicKey != null)
        {
            _dicKey.clear();
        }

        if (_dic != null)
        {
            _dic.clear();
        }

        return this;
    }

    public PatternDictionary Copy()
    {
        PatternDictionary copy = new PatternDictionary();

        copy._version = _version;
        copy._dicDescription = _dicDescription;

        // A null list stays null in the copy, which keeps the same empty-state behaviour as the
        // source.
        if (_dic != null)
        {
            copy._dic = new ArrayList<OnePatternDicNode>();

            for (int cc = 0; cc < _dic.size(); ++cc)
            {
                // The new lists hold the same node objects, so editing a node through the copy
                // also changes it in the original. Only list membership is independent.
                copy._dic.add(_dic.get(cc));
            }
        }

        if (_dicKey != null)
        {
            copy._dicKey = new ArrayList<String>();

            for (int cc = 0; cc < _dicKey.size(); ++cc)
            {
                copy._dicKey.add(_dicKey.get(cc));
            }
        }

        return copy;
    }

    public byte[] ToBytes() {
        byte[] result = null;

        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            serializer.setOutput(outputStream, "UTF-8");

            serializer.startDocument("UTF-8", false);
            serializer.startTag("", "PatternDictionary");

            // If no node was ever added, only an empty PatternDictionary element is written,
            // without Sum, Version or Description.
            if (_dic != null) {
                // Sum counts null nodes too, although the loop below writes no element for them.
                XMLTools.WriteAttribute(serializer, "", "Sum", String.valueOf(_dic.size()));
                XMLTools.WriteAttribute(serializer, "", "Version", _version);
                XMLTools.WriteAttribute(serializer, "", "Description", _dicDescription);

                for (int cc = 0; cc < _dic.size(); ++cc) {
                    if (_dic.get(cc) != null) {
                        serializer.startTag("", "Pattern");

                        XMLTools.WriteAttribute(serializer, "", "t", _dic.get(cc).Title);
                        XMLTools.WriteAttribute(serializer, "", "ce", _dic.get(cc).ChineseExplanation);
                        XMLTools.WriteAttribute(serializer, "", "ec", _dic.get(cc).ExtendedCopntent);
                        XMLTools.WriteAttribute(serializer, "", "pbm", String.valueOf(_dic.get(cc).PractiseBenchMark));

                        serializer.startTag("", "Parts");
                        // Parts and Choices each get an "s" attribute holding their size, written
                        // before their i children.
                        XMLTools.WriteAttribute(serializer, "", "s", String.valueOf(_dic.get(cc).Parts.size()));

                        for (int ii = 0; ii < _dic.get(cc).Parts.size(); ++ii) {
                            serializer.startTag("", "i");

                            // The part type is stored as the number from Type.GetValue(), not its
                            // name, and IsMissingPart as "1" or "0".
                            XMLTools.WriteAttribute(serializer, "", "t", String.valueOf(_dic.get(cc).Parts.get(ii).Type.GetValue()));
                            XMLTools.WriteAttribute(serializer, "", "c", _dic.get(cc).Parts.get(ii).Content);
                            XMLTools.WriteAttribute(serializer, "", "imp", _dic.get(cc).Parts.get(ii).IsMissingPart ? "1" : "0");

                            serializer.endTag("", "i");
                        }
                        serializer.endTag("", "Parts");

                        serializer.startTag("", "Choices");
                        XMLTools.WriteAttribute(serializer, "", "s", String.valueOf(_dic.get(cc).Choices.size()));

                        for (int mm = 0; mm < _dic.get(cc).Choices.size(); ++mm) {
                            serializer.startTag("", "i");

                            XMLTools.WriteAttribute(serializer, "", "pn", _dic.get(cc).Choices.get(mm).PicName);
                            XMLTools.WriteAttribute(serializer, "", "ec", _dic.get(cc).Choices.get(mm).EnglishContent);
                            XMLTools.WriteAttribute(serializer, "", "cc", _dic.get(cc).Choices.get(mm).ChineseContent);
                            XMLTools.WriteAttribute(serializer, "", "se", _dic.get(cc).Choices.get(mm).SentenceExplanation);

                            serializer.endTag("", "i");
                        }

                        serializer.endTag("", "Choices");

                        serializer.endTag("", "Pattern");
                    }
                }
            }

            serializer.endTag("", "PatternDictionary");
            serializer.endDocument();
            serializer.flush();

            // Bytes are read only after endDocument and flush have completed the document.
            result = outputStream.toByteArray();

        } catch (Exception ex) {
        }

        return result;
    }
}
