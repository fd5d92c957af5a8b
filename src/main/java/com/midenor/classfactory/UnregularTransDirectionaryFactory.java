/*
 * Builds an UnregularTransDirectionary keyed by word from an XML resource fetched through
 * BytesDataAccess. The public Build loads the bytes and DOM-parses them without resolving external
 * entities. A private static Build then reads numbered TranslationItem elements under the root
 * element. For each word it gathers eight lists of forms (plurals, comparative and superlative
 * degrees, adverb-related forms, verb single forms, and past, progressive and perfect tenses) plus
 * a description. It then adds the word and each non-empty form to the dictionary. Save does
 * nothing and reports false.
 */
package com.midenor.classfactory;

import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.UnregularTransDirectionary;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UnregularTransDirectionaryFactory implements IClassFactory {
	/**
	 * Leaves MyBytesDataAccess null, yet Build dereferences it, so the public field has to be set
	 * before Build is called.
	 */
	public UnregularTransDirectionaryFactory(){
		MyBytesDataAccess=null;
	}
	public UnregularTransDirectionaryFactory(BytesDataAccess MyBytesDataAccess){
		this.MyBytesDataAccess=MyBytesDataAccess;
	}
	/**
	 * Expects param to be a resource name String, and any other type throws ClassCastException.
	 * Returns null for a null or empty name, missing or empty data, or XML that fails to parse;
	 * otherwise it returns a non-null, possibly empty dictionary.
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
			// If the parser rejects these features, the exception is swallowed and parsing
			// continues with the parser's defaults.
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
		
		UnregularTransDirectionary result=new UnregularTransDirectionary();
		UnregularTransDirectionaryFactory.Build(result,doc);
		return result;
	}
	/**
	 * Writing is not supported: this returns false for any arguments.
	 */
	public Boolean Save(Object param0,Object param1){
		return false;
	}

	
	/**
	 * Fills ResultDic from the document. Any exception ends the walk silently, and the words added
	 * so far are kept.
	 */
	private static void Build(UnregularTransDirectionary ResultDic,Document rootNode){
		if(rootNode==null||ResultDic==null)return;
		try{
			//create root item
			int sum=XMLTools.GetIntAttribute(rootNode, "UnregularTransDirectionary", "Sum");
			// A Sum of 0 returns before Version and Description are set, leaving an empty
			// dictionary.
			if(sum==0)return;
			ResultDic.SetVersion(XMLTools.GetStringAttribute(rootNode, "UnregularTransDirectionary", "Version"));
			ResultDic.SetDescription(XMLTools.GetStringAttribute(rootNode, "UnregularTransDirectionary", "Description"));
			String word=new String();
			//create item
			for(int i=0;i<sum;i++){
				word=new String();
				// Looks up TranslationItem0 through TranslationItem(Sum-1) beneath the
				// UnregularTransDirectionary element. With Sum=2, a third item in the XML is never
				// read, and missing numbers are simply skipped.
				Node node=XMLTools.GetSingleNode(rootNode,"UnregularTransDirectionary","TranslationItem"+i);
				if(node==null)continue;
				//Word
				word=XMLTools.GetStringAttribute(node,"Word");
				// Items without a Word attribute are dropped, since the word keys every later Add
				// call.
				if(word==null || word.isEmpty())continue;
				
				List<String> tempstrlist=null;
				//Plurals
				List<String> Plurals=new ArrayList<String>();
				// Plurals starts as an empty list and the other form lists start as null, and both
				// mean there is nothing to add. A non-empty result is copied into a fresh list
				// rather than kept as returned.
				tempstrlist=XMLTools.GetElementValues(node,"Plurals","Plural");
				if(tempstrlist!=null && tempstrlist.size()>0){
					Plurals=new ArrayList<String>();
					Plurals.addAll(tempstrlist);
				}
				//ComparativeDegrees
				List<String> ComparativeDegrees=null;
				tempstrlist=XMLTools.GetElementValues(node,"ComparativeDegrees","ComparativeDegree");
				if(tempstrlist!=null && tempstrlist.size()>0){
					ComparativeDegrees=new ArrayList<String>();
					ComparativeDegrees.addAll(tempstrlist);
				}
				//SuperlativeDegrees
				List<String> SuperlativeDegrees=null;
				tempstrlist=XMLTools.GetElementValues(node,"SuperlativeDegrees","SuperlativeDegree");
				if(tempstrlist!=null && tempstrlist.size()>0){
					SuperlativeDegrees=new ArrayList<String>();
					SuperlativeDegrees.addAll(tempstrlist);
				}
				//AdverbRaleteds
				List<String> AdverbRaleteds=null;
				tempstrlist=XMLTools.GetElementValues(node,"AdverbRaleteds","AdverbRaleted");
				if(tempstrlist!=null && tempstrlist.size()>0){
					AdverbRaleteds=new ArrayList<String>();
					AdverbRaleteds.addAll(tempstrlist);
				}
				//VerbSingleForms
				List<String> VerbSingleForms=null;
				tempstrlist=XMLTools.GetElementValues(node,"VerbSingleForms","VerbSingleForm");
				if(tempstrlist!=null && tempstrlist.size()>0){
					VerbSingleForms=new ArrayList<String>();
					VerbSingleForms.addAll(tempstrlist);
				}
				//PastTenses
				List<String> PastTenses=null;
				tempstrlist=XMLTools.GetElementValues(node,"PastTenses","PastTense");
				if(tempstrlist!=null && tempstrlist.size()>0){
					PastTenses=new ArrayList<String>();
					PastTenses.addAll(tempstrlist);
				}
				//ProgressiveTenses
				List<String> ProgressiveTenses=null;
				tempstrlist=XMLTools.GetElementValues(node,"ProgressiveTenses","ProgressiveTense");
				if(tempstrlist!=null && tempstrlist.size()>0){
					ProgressiveTenses=new ArrayList<String>();
					ProgressiveTenses.addAll(tempstrlist);
				}
				//PerfectTenses
				List<String> PerfectTenses=null;
				tempstrlist=XMLTools.GetElementValues(node,"PerfectTenses","PerfectTense");
				if(tempstrlist!=null && tempstrlist.size()>0){
					PerfectTenses=new ArrayList<String>();
					PerfectTenses.addAll(tempstrlist);
				}
				//Description
				String Description=XMLTools.GetSingleElementValue(node,"Description");
				//add to result
				ResultDic.Add(word);
				// The word has just been registered by Add(word), so the per-form Add calls below
				// can key on it. Each loop filters out null or empty forms, so an element with
				// blank text adds nothing.
				if(Plurals!=null){
					for(int j=0;j<Plurals.size();j++){			
						if(Plurals.get(j)!=null && !Plurals.get(j).isEmpty()){
							ResultDic.AddOneTranslationPural(word, Plurals.get(j));
						}
					}
				}
				if(ComparativeDegrees!=null){
					for(int j=0;j<ComparativeDegrees.size();j++){
						if(ComparativeDegrees.get(j)!=null && !ComparativeDegrees.get(j).isEmpty()){
							ResultDic.AddOneTranslationComparativeDegree(word, ComparativeDegrees.get(j));
						}
					}
				}
				if(SuperlativeDegrees!=null){
					for(int j=0;j<SuperlativeDegrees.size();j++){
						if(SuperlativeDegrees.get(j)!=null && !SuperlativeDegrees.get(j).isEmpty()){
							ResultDic.AddOneTranslationSuperlativeDegree(word, SuperlativeDegrees.get(j));
						}
					}
				}
				if(AdverbRaleteds!=null){
					for(int j=0;j<AdverbRaleteds.size();j++){
						if(AdverbRaleteds.get(j)!=null && !AdverbRaleteds.get(j).isEmpty()){
							ResultDic.AddOneTranslationAdverbRaleted(word, AdverbRaleteds.get(j));
						}
					}
				}
				if(VerbSingleForms!=null){
					for(int j=0;j<VerbSingleForms.size();j++){
						if(VerbSingleForms.get(j)!=null && !VerbSingleForms.get(j).isEmpty()){
							ResultDic.AddOneTranslationVerbSingleForm(word, VerbSingleForms.get(j));
						}
					}
				}
				if(PastTenses!=null){
					for(int j=0;j<PastTenses.size();j++){
						if(PastTenses.get(j)!=null && !PastTenses.get(j).isEmpty()){
							ResultDic.AddOneTranslationPastTense(word, PastTenses.get(j));
						}
					}
				}
				if(ProgressiveTenses!=null){
					for(int j=0;j<ProgressiveTenses.size();j++){
						if(ProgressiveTenses.get(j)!=null && !ProgressiveTenses.get(j).isEmpty()){
							ResultDic.AddOneTranslationProgressiveTense(word, ProgressiveTenses.get(j));
						}
					}
				}
				if(PerfectTenses!=null){
					for(int j=0;j<PerfectTenses.size();j++){
						if(PerfectTenses.get(j)!=null && !PerfectTenses.get(j).isEmpty()){
							ResultDic.AddOneTranslationPerfectTense(word, PerfectTenses.get(j));
						}
					}
				}			
				// This is the two-argument SetDescription, which sets the word's own description,
				// unlike the one-argument call that set the dictionary's description. Whatever
				// GetSingleElementValue returned is passed through unchecked.
				ResultDic.SetDescription(word, Description);
			}

		}catch(Exception ex){
			
		}
	}
	
	
	
	/**
	 * Source of the raw XML bytes; it must be set before Build when the no-argument constructor is
	 * used.
	 */
	public BytesDataAccess MyBytesDataAccess;

}
