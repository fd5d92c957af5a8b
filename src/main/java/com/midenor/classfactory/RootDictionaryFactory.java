/*
 * Builds a RootDictionary of word roots from an XML resource fetched through BytesDataAccess. The
 * public Build loads the bytes and parses them with DOM, asking the parser not to resolve external
 * entities. It then hands the document to a private static Build that walks numbered RootItem
 * elements. For each root it gathers the type, source, other spellings and numbered explanations,
 * the explanations carrying derivative words read by GetDerivativeWords, and only then writes them
 * into the dictionary. Save does nothing and reports false.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.DerivativeWord;
import com.midenor.dictionary.OneRootExplanation;
import com.midenor.dictionary.RootDictionary;
import com.midenor.dictionary.RootTypeEnum;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RootDictionaryFactory implements IClassFactory {
	/**
	 * Leaves MyBytesDataAccess null, yet Build dereferences it, so the public field has to be set
	 * before Build is called.
	 */
	public RootDictionaryFactory(){
		MyBytesDataAccess=null;
	}
	public RootDictionaryFactory(BytesDataAccess MyBytesDataAccess){
		this.MyBytesDataAccess=MyBytesDataAccess;
	}
	/**
	 * Expects param to be a resource name String, and any other type throws ClassCastException.
	 * Returns null for a null or empty name, missing or empty data, or XML that fails to parse,
	 * but returns a non-null, possibly empty dictionary once parsing succeeds.
	 */
	public Object Build(Object param){
		if(param==null)return null;
		String ResourseFile=(String)param;
		if(ResourseFile.isEmpty())return null;
		Object obj=MyBytesDataAccess.GetData(ResourseFile);
		if(obj==null)return null;
	
		byte[] paramXml=(byte [])obj;
		if(paramXml==null)return null;
		if(paramXml.length<=0)return null;
		
		ByteArrayInputStream bais=new ByteArrayInputStream(paramXml);
		
		DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance(); 
		//do not resolve external entities
		try{
			// If the parser does not support these features, the exception is swallowed and
			// parsing goes ahead with the parser's defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(Exception ex){
		}
		Document doc=null;
		try{
			DocumentBuilder db= dbf.newDocumentBuilder();
			doc= db.parse(bais);
		}catch(Exception ex) { 
			return null; 
		} 
		
		RootDictionary result=new RootDictionary();
		RootDictionaryFactory.Build(result,doc);
		return result;
	}
	/**
	 * Writing is not supported: this returns false for any arguments.
	 */
	public Boolean Save(Object param0,Object param1){
		return false;
	}
	/**
	 * Fills ResultDic from the parsed document. Any exception during the walk is caught below and
	 * ends it silently, so roots added before the failure stay in the dictionary.
	 */
	private static void Build(RootDictionary ResultDic,Document rootNode){
		if(rootNode==null||ResultDic==null)return;
		try{
			//create root item
			int sum=XMLTools.GetIntAttribute(rootNode, "RootDictionary", "Sum");
			// A Sum of 0 returns before Version and Description are set, leaving an empty
			// dictionary.
			if(sum==0)return;
			ResultDic.SetVersion(XMLTools.GetStringAttribute(rootNode, "RootDictionary", "Version"));
			ResultDic.SetDescription(XMLTools.GetStringAttribute(rootNode, "RootDictionary", "Description"));
			//create item
			for(int i=0;i<sum;i++){
				// Roots are found by numbered element name, not by iterating children: Sum=3 looks
				// up RootItem0, RootItem1 and RootItem2, skips any that is absent, and never reads
				// a RootItem3 even if one is present.
				Node node1=XMLTools.GetSingleNode(rootNode,"RootItem"+i);
				if(node1==null)continue;
				//root
				String RootName=XMLTools.GetStringAttribute(node1,"RootName");
				// A root without a RootName attribute is dropped entirely, because that name is
				// the key for every later Set call.
				if(RootName==null || RootName.isEmpty())continue;
				//root type
				String temptext=XMLTools.GetSingleElementValue(node1,"RootType");
				int rootType=0;
				// A missing or non-numeric RootType falls back to 0 before conversion to
				// RootTypeEnum.
				try{;
					rootType=Integer.parseInt(temptext);
				}catch(Exception ex){
					rootType=0;
				}
				RootTypeEnum rootTypeB=RootTypeEnum.BuildFrom(rootType);
				//root source
				String RootSource=XMLTools.GetSingleElementValue(node1,"RootSource");
				//other spellings
				List<String> OtherSpellings=new ArrayList<String>();
				// Replaces the empty list with whatever GetElementValues returns, which may be
				// null; the null check before use covers that.
				OtherSpellings=XMLTools.GetElementValues(node1,"OtherSpellings","OtherSpelling");
				//explains
				List<OneRootExplanation> OneRootExplanations=new ArrayList<OneRootExplanation>();
				int explainSum=XMLTools.GetIntAttribute(node1,"Explanations", "Sum");
				for(int j=0;j<explainSum;j++){
					// Explanations are numbered the same way under the Explanations element, and a
					// missing ExplanationN is skipped without adding a placeholder.
					Node node2=XMLTools.GetSingleNode(node1,"Explanations","Explanation"+j);
					if(node2==null)continue;
					String chineseExplain=XMLTools.GetSingleElementValue(node2,"ChineseExplanation");
					String englishExplain=XMLTools.GetSingleElementValue(node2,"EnglishExplanation");
					String notes=XMLTools.GetSingleElementValue(node2,"Notes");
					List<DerivativeWord> DerivativeWords=RootDictionaryFactory.GetDerivativeWords(node2,"DerivativeWords","dw");
					OneRootExplanation oneexp=new OneRootExplanation();
					oneexp.ChineseExplanation=chineseExplain;
					oneexp.EnglishExplanation=englishExplain;
					oneexp.Notes=notes;
					// Each derivative word is copied into a new DerivativeWord instead of sharing
					// the instance returned by GetDerivativeWords.
					if(DerivativeWords!=null){
						if(oneexp.DerivativeWords==null)oneexp.DerivativeWords=new ArrayList<DerivativeWord>();
						for(int k=0;k<DerivativeWords.size();k++){
							oneexp.DerivativeWords.add(new DerivativeWord(DerivativeWords.get(k).WordName,DerivativeWords.get(k).WordNotes));
						}
					}
					OneRootExplanations.add(oneexp);
				}
				//add to result
				ResultDic.Add(RootName);
				// Runs after Add(RootName), which creates the entry that every Set call below
				// addresses by name.
				ResultDic.SetRootType(RootName, rootTypeB);
				ResultDic.SetRootSource(RootName, RootSource);
				//add to result:set other spelling
				if(OtherSpellings!=null && OtherSpellings.size()>0){
					for(int j=0;j<OtherSpellings.size();j++){
						// Each AddOneOtherSpelling appends a slot that SetOtherSpelling then fills
						// at index j, so slots and indices advance together.
						ResultDic.AddOneOtherSpelling(RootName);
						ResultDic.SetOtherSpelling(RootName, j, OtherSpellings.get(j));
					}
				}
				//add to result:set one explanation
				for(int j=0;j<OneRootExplanations.size();j++){
					// Dictionary indices follow the collected list, not the XML numbering: if
					// Explanation1 is missing, Explanation2 is stored at index 1.
					ResultDic.AddOneExplanation(RootName);
					ResultDic.SetChineseExplanation(RootName, j, OneRootExplanations.get(j).ChineseExplanation);
					ResultDic.SetEnglishExplanation(RootName, j, OneRootExplanations.get(j).EnglishExplanation);
					ResultDic.SetExplanationNotes(RootName, j, OneRootExplanations.get(j).Notes);
					if(OneRootExplanations.get(j).DerivativeWords!=null){
						for(int k=0;k<OneRootExplanations.get(j).DerivativeWords.size();k++){
							// Same pattern as above: add an empty derivative-word slot for
							// explanation j, then fill it at index k.
							ResultDic.AddExplanationDerivativeWord(RootName, j);
							ResultDic.SetExplanationDerivativeWord(RootName, j, k, OneRootExplanations.get(j).DerivativeWords.get(k));
						}
					}
				}
			}
		}catch(Exception ex){
			
		}
	}
	/**
	 * Collects the derivative words (Word/Notes attributes of each childName element)
	 * under the first child of parent named selfName.
	 */
	private static List<DerivativeWord> GetDerivativeWords(Node parent,String selfName,String childName){
		List<DerivativeWord> result=null;
		Node self=null;
		// Returns null rather than an empty list when parent is null, no selfName child exists, or
		// no child yields a word; the caller tests for null.
		if(parent==null)return result;
		for(int i=0;i<parent.getChildNodes().getLength();i++){
			if(parent.getChildNodes().item(i)==null)continue;
			if(parent.getChildNodes().item(i).getNodeName()==null)continue;
			// Only the first direct child named selfName is used, and later ones are ignored.
			if(parent.getChildNodes().item(i).getNodeName().equals(selfName)){
				self=parent.getChildNodes().item(i);
				break;
			}
		}
		if(self==null)return result;
		String dataNotes="";
		NamedNodeMap nodemap=null;
		for(int i=0;i<self.getChildNodes().getLength();i++){
			if(self.getChildNodes().item(i)==null)continue;
			if(self.getChildNodes().item(i).getNodeName()==null)continue;
			if(self.getChildNodes().item(i).getNodeName().equals(childName)){
				String dataWord=null;
				// Notes are reset for each element so a word never inherits the previous word's
				// notes; a missing Notes attribute leaves an empty string.
				dataNotes="";
				nodemap=null;
				if(self.getChildNodes().item(i).hasAttributes()) 
				{ 
					nodemap=self.getChildNodes().item(i).getAttributes();
				} 
				// Elements without attributes, or without a Word attribute, are skipped.
				if(nodemap==null)continue;
				//get attribute:Word
				Node mynode=nodemap.getNamedItem("Word");
				if(mynode!=null){
					dataWord=mynode.getNodeValue();
				}else{
					continue;
				}
				//get attribute:Notes
				mynode=nodemap.getNamedItem("Notes");
				if(mynode!=null)dataNotes=mynode.getNodeValue();
				//build result
				if(dataWord!=null && !dataWord.isEmpty()){
					if(result==null)result=new ArrayList<DerivativeWord>();
					result.add(new DerivativeWord(dataWord,dataNotes));
				}
			}
		}
		return result;
	}
	
	/**
	 * Source of the raw XML bytes; it is public and is the only way to supply one after using the
	 * no-argument constructor.
	 */
	public BytesDataAccess MyBytesDataAccess;
}
