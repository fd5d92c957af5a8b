/*
 * Turns a named XML file, read as bytes through BytesDataAccess, into a WordGroupDictionary.
 * Build(Object) parses the bytes into a DOM Document, then the private Build copies the version,
 * description, keyed nodes and their words into a new dictionary. A missing name, absent data
 * access, empty bytes or a parse failure return null.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.WordDescription;
import com.midenor.dictionary.WordGroupDictionary;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WordGroupDictionaryFactory implements IClassFactory {
	
	public BytesDataAccess MyBytesDataAccess = null;
	
	/**
	 * Leaves MyBytesDataAccess null, so Build returns null until the public field is assigned.
	 */
	public WordGroupDictionaryFactory()
	{
		
	}
	
	public WordGroupDictionaryFactory(BytesDataAccess bDataAccess)
	{
		MyBytesDataAccess = bDataAccess;
	}

	/**
	 * obj must be a String file name; null or an empty name returns null.
	 */
	@Override
	public Object Build(Object obj) {
	
		if(obj == null)
			return null;
		
		String fileName = (String) obj;
		
		if(fileName.isEmpty())
			return null;
		
		if(MyBytesDataAccess == null)
			return null;
		
		Object tmpObj = MyBytesDataAccess.GetData(fileName);
		
		if(tmpObj == null)
			return null;
		
		byte[] bf = (byte[])tmpObj;
		
		if(bf == null)
			return null;
		
		if(bf.length <=0)
			return null;
		
		ByteArrayInputStream bais = new ByteArrayInputStream(bf);
		
		Document doc;
		
		try {
	        DocumentBuilderFactory foctory = DocumentBuilderFactory.newInstance();
	        // keep external entities from being resolved where the parser allows it
	        try {
	            foctory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            foctory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception ignored) {
	        }
	        foctory.setExpandEntityReferences(false);
	        DocumentBuilder b;
            b = foctory.newDocumentBuilder();
            doc = b.parse(bais);
        } catch (Exception e) {
            return null;
        }
		
		// A parsed document with a zero Sum still yields an empty dictionary rather than null.
		WordGroupDictionary wgd = new WordGroupDictionary();
		
		Build(wgd, doc);
		
		return wgd;
	}

	@Override
	public Boolean Save(Object mapper, Object obj) {
		return false;
	}
	
	private static void Build(WordGroupDictionary dict, Document appDoc)
	{
		if(appDoc == null || dict == null)
		{
			return;
		}
		
		try
		{
			int WordGroupDictionarySum = 0;
			
			// Sum sets how many numbered nodes are read. Sum = 3 queries ContentNodeInfo0,
			// ContentNodeInfo1 and ContentNodeInfo2, skipping any that is absent. Zero returns
			// before version and description are set.
			WordGroupDictionarySum = XMLTools.GetIntAttribute(appDoc, "WordGroupDictionary", "Sum");
			
			if(WordGroupDictionarySum==0)
				return;
			
			dict.SetVersion(XMLTools.GetStringAttribute(appDoc, "WordGroupDictionary", "Version"));
			dict.SetDescription(XMLTools.GetStringAttribute(appDoc, "WordGroupDictionary", "Description"));
			
			String tmpKey = new String();
			String tmpWordName=null;
			String tmpWordDescription = null;
			String tmpKeyDescription=null;
			
			for (int n=0; n<WordGroupDictionarySum; n++)
			{
				Node NodeNC = XMLTools.GetSingleNode(appDoc, "ContentNodeInfo"+n);
				
				if(NodeNC == null)
				{
					continue;
				}
				
				tmpKey = null;
				tmpWordName=null;
				tmpWordDescription = null;
				tmpKeyDescription=null;
				
				tmpKey = XMLTools.GetStringAttribute(NodeNC, "Key");
				tmpKeyDescription = XMLTools.GetStringAttribute(NodeNC, "Description");
				
				List<Node> NodeContentWord = XMLTools.GetNodes(NodeNC, "WordItem");
				
				List<WordDescription> listWD = null;
				
				if(NodeContentWord!= null)
				{
					for(int im=0; im<NodeContentWord.size(); im++)
					{
						tmpWordName = XMLTools.GetSingleElementValue(NodeContentWord.get(im), "mWordName");
						tmpWordDescription = XMLTools.GetSingleElementValue(NodeContentWord.get(im), "WordDescription");
						
						// Words with no name are dropped; a null description is still kept.
						if(tmpWordName!=null && !tmpWordName.isEmpty())
						{
							if(listWD == null)
								listWD = new ArrayList<WordDescription>();
							listWD.add(new WordDescription(tmpWordName, tmpWordDescription));
						}
							
					}
				}
				
				// A node without a Key is discarded along with its words. A node with a Key but no
				// words is added with only its description.
				if(tmpKey!=null && !tmpKey.isEmpty())
				{
					dict.Add(tmpKey);
					dict.SetNodeDescription(tmpKey, tmpKeyDescription);
					
					for(int ks=0; listWD != null && ks<listWD.size(); ks++) 	
					{
						dict.AddNodeWord(tmpKey, listWD.get(ks).WordName, listWD.get(ks).Description);
					}
				}
			}
		}
		catch (Exception e)
		{
			// a malformed document leaves the dictionary partially filled
		}
	}
	
}
