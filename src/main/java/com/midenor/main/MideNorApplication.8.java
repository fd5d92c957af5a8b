package com.midenor.main;

import android.app.Application;
import android.util.Log;
import com.midenor.classfactory.Paths;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserInformation;
import com.midenor.data.MoneyData;
import com.midenor.data.MoneyInfo;
import com.midenor.data.MoneyInfoSorter;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.modular.AsyncDataLoader.AudioLoadParam;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.AsyncDataLoader.ResUtility;
import com.midenor.modular.pronunciation.PhoneticSimilarity;
import com.midenor.modular.pronunciation.PronunScore;
import com.midenor.tools.AlphabetExtractor;
import com.midenor.tools.AmountExtractor;
import com.midenor.tools.ChineseNumberConverter;
import com.midenor.tools.IntegerExtractor;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.midenor.words.SentenceNode;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.WordInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MideNorApplication extends Application
{
	//全局对象和数据成员变量
	//词典
	public IndexDictionary IndexDic = null;
		
	//用户配置
	public UserInformation UserInfo = null;
		
	//系统配置
	public SysConfiguration SysConfig = null;
	
    /**
     * 获得音频文件名称
     * 
     * @param wordName String
     * @param soundDataEnumWord SoundDataEnum
     * @param sentence String
     * @return String
     */
    public String GetAudioFileName(String wordName, SoundDataEnum soundDataEnumWord, String sentence) {
        // Names take the form "<save name>_<enum value>.mp3", or "<save name>_<enum
        // value>_<trimmed sentence>.mp3" when a sentence is given. Any exception gives "".
        String fileName = "";

        try {
            if (Tools.IsNullOrEmpty(sentence)) {
                fileName = Paths.TransWordNameToSaveName(wordName) + "_" + String.valueOf(soundDataEnumWord.
                        GetValue()) + ".mp3";
            } else {
                fileName = Paths.TransWordNameToSaveName(wordName) + "_" + String.valueOf(soundDataEnumWord.
                        GetValue()) + "_" + TrimSentenceToSave(sentence) + ".mp3";
            }
            return fileName;

        } catch (Exception ex) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * 获得音频文件相对路径(相对于数据保存根目录)
     * 
     * @param wordName String
     * @param soundDataEnumWord SoundDataEnum
     * @param sentence String
     * @return String
     */

    public String GetAudioFileRelativePath(String wordName, SoundDataEnum soundDataEnumWord, String sentence) {
        String fileName = "";

        try {
            fileName = DataLayoutConfiguration.DefaultAudioDirectoryPath() + Paths.DirectorySeparatorChar +
                    GetAudioFileName(wordName, soundDataEnumWord, sentence);
            return fileName;

        } catch (Exception ex) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * 获得音频文件绝对路径(包括音频文件夹所在路径)
     * @param wordName String
     * @param soundDataEnumWord SoundDataEnum
     * @param sentence String
     * @return String
     */
    public String GetAudioFileFullPath(String wordName, SoundDataEnum soundDataEnumWord, String sentence) {

        // "" means no usable path, both when external storage is missing and on error.
        if(!StorageUtil.externalMemoryAvailable()){
            return "";
        }
        try {
            return MyGetExternalFilesDirPath() + String.valueOf(Paths.DirectorySeparatorChar)
                    + GetAudioFileRelativePath(wordName, soundDataEnumWord, sentence);

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Picks one sentence by priority: original, then useful, then grammar, always taking index 0.
     * A non-empty modified sentence from the first matching LearnInfo replaces the text,
     * explanation and type, and also creates a node when the word had none.
     * UserInfo.CurrentUserData must be set.
     */
    public SentenceNode GetWordSentenceNode(WordInfo word) {
        
        if(word == null)
        {
            return null;
        }
        SentenceNode sentenceNode = null;
        int oricalSentenceSum = word.GetOricalSentenceSum();
        if(oricalSentenceSum > 0) {
            sentenceNode =new  SentenceNode();
            sentenceNode.Type = SentenceTypeEnum.OricalSentence;
            for(int i=0; i<1; i++)
            {
                sentenceNode.Sentence = word.GetOricalSentence(i);
                sentenceNode.SentenceExplanation = word.GetOricalSentenceExplanation(i);
            }
        } else
        {
            int usefulSentenceSum = word.GetUsefulSentenceSum();
            if(usefulSentenceSum > 0) {
                sentenceNode =new  SentenceNode();
                sentenceNode.Type = SentenceTypeEnum.UsefulSentence;
                for(int i=0; i<1; i++)
                {
                    sentenceNode.Sentence = word.GetUsefulSentence(i);
                    sentenceNode.SentenceExplanation = word.GetUsefulSentenceExplanation(i);
                }
            } else {
                int grammarPointSum = word.GetGrammarPointSum();
                if(grammarPointSum > 0) {
                    sentenceNode =new  SentenceNode();
                    sentenceNode.Type = SentenceTypeEnum.GrammarSentence;
                    for(int i=0; i<1; i++)
                    {
                        sentenceNode.Sentence = word.GetGrammarSentence(i);
                        sentenceNode.SentenceExplanation = word.GetGrammarSentenceExplanation(i);
                    }
                }
            }
        }

        // The user's edit is checked after the dictionary sentence so that it always wins.
        int modifySum = UserInfo.CurrentUserData.LearnInfos.size();
        for (int i = 0; i < modifySum; i++) {
            if (word.GetWord().equals(UserInfo.CurrentUserData.LearnInfos.get(i).WordName)) {
                if (!Tools.IsNullOrEmpty(UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedSentence)) {
                	if(sentenceNode == null) {
                		sentenceNode =new  SentenceNode();
                	}
                	sentenceNode.Type = UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedSentenceType;
                	sentenceNode.Sentence = UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedSentence; 
                	sentenceNode.SentenceExplanation = UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedSentenceExplanation; 
                	return sentenceNode;
                }
            }
        }
        return sentenceNode;
    }

    public String GetEnglishSentence(String word) {
        
    	if(Tools.IsNullOrEmpty(word)) {
    		return "";
    	}
    	OneIndexNode indexNode = GetOneIndexNode(word);
    	// wInfo may be null here. User data is applied only to a built word before the sentence is
    	// read.
    	WordInfo wInfo = WordInfo.BuildFrom(indexNode);
    	if(wInfo != null) {
    		wInfo = ResUtility.SetUserDataToWord(wInfo, this);
    	}
    	return Tools.GetEnglishSentence(wInfo);
    }
    
    /**
     * Same priority as GetWordSentenceNode, but returns only the sentence text. An empty
     * ModifiedSentence does not override.
     */
    public String GetWordSentence(WordInfo word) {
        
        if(word == null)
        {
            return "";
        }

        String sentence = "";
        int oricalSentenceSum = word.GetOricalSentenceSum();
        if(oricalSentenceSum > 0) {
            sentence = word.GetOricalSentence(0);
        } else
        {
            int usefulSentenceSum = word.GetUsefulSentenceSum();
            if(usefulSentenceSum > 0) {
                sentence = word.GetUsefulSentence(0);
            } else {
                int grammarPointSum = word.GetGrammarPointSum();
                if(grammarPointSum > 0) {
                    sentence = word.GetGrammarSentence(0);
                }
            }
        }
        
        LearnInfoWordItem learnInfo = FindLearnInfoFromUserData(word.GetWord());
        if(learnInfo != null && !Tools.IsNullOrEmpty(learnInfo.ModifiedSentence)) {
        	sentence = learnInfo.ModifiedSentence;
        }

        return sentence;
    }
    
    /**
     * Reverses the order of the WordInfo overload: the user's modified sentence is looked up
     * first, and the dictionary is read only when that is empty. Returns "" if IndexDic is null or
     * the word is not found.
     */
    public String GetWordSentence(String wordName) {
        
        if(Tools.IsNullOrEmpty(wordName)) {
        	return "";
        }
        
        String sentence = "";
        LearnInfoWordItem learnInfo = FindLearnInfoFromUserData(wordName);
        if(learnInfo != null) {
        	sentence = learnInfo.ModifiedSentence;
        }
        if(Tools.IsNullOrEmpty(sentence)) {
            if(IndexDic == null) {
                return sentence;
            }
            
            OneIndexNode indexNode = (OneIndexNode)IndexDic.GetValue(wordName);
            WordInfo word = WordInfo.BuildFrom(indexNode);
            if(word == null) {
            	return sentence;
            }
            
            int oricalSentenceSum = word.GetOricalSentenceSum();
            if(oricalSentenceSum > 0) {
                return word.GetOricalSentence(0);
            } else  {
                int usefulSentenceSum = word.GetUsefulSentenceSum();
                if(usefulSentenceSum > 0) {
                    return word.GetUsefulSentence(0);
                } else{
                    int grammarPointSum = word.GetGrammarPointSum();
                    if(grammarPointSum > 0) {
                        return word.GetGrammarSentence(0);
                    }
                }
            }
        }
        
        return sentence;
    }
    
    /**
     * An empty sentence means only the word audio is checked and loaded.
     */
    public void NetAudioLoadOne(String wordName) {
        //Download sound data
        AudioLoadParam audioLoadParam = new AudioLoadParam();
        audioLoadParam.WordName = wordName;
        audioLoadParam.EnglishSentence = "";
        NetAudioLoad(wordName, audioLoadParam, null);
    }
   
    public void NetAudioLoad(String wordName) {
        //Download sound data
        AudioLoadParam audioLoadParam = new AudioLoadParam();
        audioLoadParam.WordName = wordName;
        audioLoadParam.EnglishSentence = GetWordSentence(wordName);
        NetAudioLoad(wordName, audioLoadParam, null);
    }
    
    public void NetAudioLoad(String id, DataLoadCallback callback) {
        //Download sound data
        AudioLoadParam audioLoadParam = new AudioLoadParam();
        audioLoadParam.WordName = id;
        audioLoadParam.EnglishSentence = GetWordSentence(id);
        NetAudioLoad(id, audioLoadParam, callback);
    }
    
    /**
     * Returns early without calling the callback when the audio is already on disk or downloading
     * is not allowed. Callers must not wait on the callback in those cases.
     */
    public void NetAudioLoad(String id, AudioLoadParam audioLoadParam, DataLoadCallback callback) {
		
    	if (IsLocalAudioExist(audioLoadParam.WordName, audioLoadParam.EnglishSentence)) {
            return;
        }
    	
    	if(!MainActivity.app.CanDownloadAudio()){
			return;
		}

    	MainActivity.app.asynNetAudioLoader.loadData(id, audioLoadParam, callback);
    	return;
	}

    /**
     * 获得文件名称，形式为"word+sentence",需要转换文件名称为文件系统可接受的字符
     * @param word WordInfo
     * @return String
     */
    public String GetSoundFileName(WordInfo word) {
        if(word == null){
            return "";
        }
        String wordName = word.GetWord();
        String sentence = GetWordSentence(word);

       return GetSoundFileName(wordName, sentence);
    }

    /**
     * Word and sentence are joined with "+". GetWordNameFromSoundFileName splits on the first "+",
     * so the word is recovered only when the save name holds no "+". An empty word gives "" even
     * if a sentence is present.
     */
    public String GetSoundFileName(String wordName, String sentence) {
        if(!Tools.IsNullOrEmpty(wordName)) {
            if (!Tools.IsNullOrEmpty(sentence)) {
                return Paths.TransWordNameToSaveName(wordName) + "+" + TrimSentenceToSave(sentence);
            } else {
                return Paths.TransWordNameToSaveName(wordName);
            }
        }
        return "";
    }

    public String GetWordNameFromSoundFileName(String soundFileName) {
        if(Tools.IsNullOrEmpty(soundFileName))
        {
            return "";
        }
        // A leading "+" means there is no word part, so "" is returned. With no "+" at all, the
        // whole string is treated as the save name.
        int index = soundFileName.indexOf("+");
        if(index == 0){
            return "";
        }
        else if(index > 0)
        {
            String saveName =  soundFileName.substring(0, index);
            return Paths.GetWordNameBySaveName(saveName);
        } else{
            return Paths.GetWordNameBySaveName(soundFileName);
        }
    }


    /**
     * Concatenates save name, "_", user id, time in milliseconds and a random number with no
     * separators between the last three.
     */
    public String GenerateCustomPicName(String wordName) {
        return Paths.TransWordNameToSaveName(wordName) + "_" + String.valueOf(SysConfig.LastLoginUserID)
                + String.valueOf(System.currentTimeMillis()) + String.valueOf((new Random(1000)).nextInt(9999));
    }

    public static String GetWordNameByPicName(String picName) {
        if(Tools.IsNullOrEmpty(picName)) {
            return "";
        }

        // Unlike the sound file version, a "+" at index 0 is not cut, so the whole name is passed
        // to GetWordNameBySaveName.
        int index = picName.indexOf("+");
        if(index > 0) {
            picName = picName.substring(0, index);
        }
        return Paths.GetWordNameBySaveName(picName);

    }

    /**
     * Any "+" anywhere marks a custom picture name.
     */
    public static boolean IsCustomPicName(String dynamicPicName) {
        if(Tools.IsNullOrEmpty(dynamicPicName)) {
            return false;
        }
        if(dynamicPicName.contains("+")) {
            return true;
        }
        return false;
    }

    /**
     * Managers and other users differ only in the fallback used when the user set no picture.
     */
    public String GetDynamicWordPicName(String wordName){
        if(CanManageShareInfo()) {
            return GetDynamicWordPicName_Manager(wordName);
        } else {
            return GetDynamicWordPicName_Common(wordName);
        }
    }
    
    /**
     * The first matching LearnInfo with a non-empty ModifiedPicName wins. The fallback is the save
     * name, and the dictionary PicName is skipped.
     */
    public String GetDynamicWordPicName_Manager(String wordName){
        
		if(wordName == null){
			wordName = "";
		}
		String dynamicPicName = "";
		int userDataNum = UserInfo.CurrentUserData.LearnInfos.size();
	    for(int i=0;i<userDataNum;i++)
	    {
	    	String tempName = UserInfo.CurrentUserData.LearnInfos.get(i).WordName;
	    	if(wordName.equals(tempName))
	    	{
	    		if(!Tools.IsNullOrEmpty(UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedPicName))
				{
	    			dynamicPicName = UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedPicName;
					break;
				}
	    	}
	    }
		if(Tools.IsNullOrEmpty(dynamicPicName)){
			dynamicPicName = Paths.TransWordNameToSaveName(wordName);
		}
		return dynamicPicName;
    }

    /**
     * Same lookup as the manager version, but falls back to the dictionary PicName first and then
     * to the save name.
     */
    public String GetDynamicWordPicName_Common(String wordName){
        
		if(wordName == null){
			wordName = "";
		}
		String dynamicPicName = "";
		int userDataNum = UserInfo.CurrentUserData.LearnInfos.size();
	    for(int i=0;i<userDataNum;i++)
	    {
	    	String tempName = UserInfo.CurrentUserData.LearnInfos.get(i).WordName;
	    	if(wordName.equals(tempName))
	    	{
	    		if(!Tools.IsNullOrEmpty(UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedPicName))
				{
	    			dynamicPicName = UserInfo.CurrentUserData.LearnInfos.get(i).ModifiedPicName;
					break;
				}
	    	}
	    }
		if(!Tools.IsNullOrEmpty(dynamicPicName)){
			return dynamicPicName;
		}
		
		dynamicPicName = GetDefaultWordPicName(wordName);
		return dynamicPicName;
    }

    public String GetDefaultWordPicName(String wordName){
        
		String picName = "";
		
		if(IndexDic != null){
			OneIndexNode indexNode = (OneIndexNode)IndexDic.GetValue(wordName);
			if(indexNode != null){
				picName = indexNode.PicName;
			}
		}
		
		if(Tools.IsNullOrEmpty(picName)){
			picName = Paths.TransWordNameToSaveName(wordName);
		}
		
		return picName;
    }
    
    /**
     * The sentence file is found by the word's current sentence, so only the file built from that
     * sentence is removed.
     */
    public void DeleteWordAudio(String word) {

    	//文件系统
    	String audioFileName = MainActivity.app.GetAudioFileName(word, SoundDataEnum.Word, "");
    	DeleteAudioFile(audioFileName);
    	
        //Delete sentence
    	String sentence = GetWordSentence(word);
    	audioFileName = MainActivity.app.GetAudioFileName(word, SoundDataEnum.EnglishSentence, sentence);
    	DeleteAudioFile(audioFileName);
    }

    public void DeleteAudioFile(String audioFileName){
    	if(Tools.IsNullOrEmpty(audioFileName)){
    		return;
    	}
    	
    	// Builds the same layout as GetAudioFileFullPath: external files dir, audio dir, file
    	// name.
    	String filePath = MyGetExternalFilesDirPath() + String.valueOf(Paths.DirectorySeparatorChar)
    			+DataLayoutConfiguration.DefaultAudioDirectoryPath() + String.valueOf(Paths.DirectorySeparatorChar) + audioFileName;
    	
    	DeleteAutioFileByPath(filePath);
    }
    

    //删除声音文件
 	public void DeleteAutioFileByPath(String filePath){
 		
 		if(Tools.IsNullOrEmpty(filePath)){
 			return;
 		}
 		
 		File deleteFile = new File(filePath);
		// A missing file is ignored, and the result of delete is not checked.
		if(deleteFile.exists()){
			deleteFile.delete();
		}
 	}
    
 	/**
 	 * Returns null when the dictionary is not loaded, as well as for unknown words.
 	 */
 	public OneIndexNode GetOneIndexNode(String wordName) {
    	if(IndexDic == null) {
    		return null;
    	}
       
    	return (OneIndexNode)IndexDic.GetValue(wordName);
    }
 	
 	/**
 	 * Sorts both lists in place with MoneyInfoSorter and returns one of the inputs, not a copy.
 	 * When both are present, sendData is extended and returned, so callers holding sendData see
 	 * the merged list. When both are present, sendData.Infos must hold at least one entry, because
 	 * its first and last Ids are read.
 	 */
 	public MoneyData MergeMoneyData(MoneyData recvData, MoneyData sendData, boolean cancelPreSend) {
    	
        if(recvData != null) {
	    	Collections.sort(recvData.Infos, new MoneyInfoSorter());
        }
        if(sendData != null) {
	    	Collections.sort(sendData.Infos, new MoneyInfoSorter());
        }
        
    	MoneyData targetData = null;
    	List<MoneyInfo> addInfos = null;
    	List<MoneyInfo> addAfterInfos = null;
    	long firstId = 0;
    	long lastId = 0;
    	// With no sent data, cancelPreSend gives null instead of the received data. With sent
    	// data, cancelPreSend makes the received data be ignored.
    	if(sendData == null) {
    		if(cancelPreSend) {
    			targetData = null;
    		}else {
    			targetData = recvData;
    		}
    	} else if(recvData == null || cancelPreSend) {
    		targetData = sendData;
    	}else {
    		targetData = sendData;
    		addInfos = new ArrayList<MoneyInfo>();
    		addAfterInfos = new ArrayList<MoneyInfo>();
    		firstId = sendData.Infos.get(0).Id;
    		lastId = sendData.Infos.get(sendData.Infos.size()-1).Id;
	    	// Each received entry is compared with both ends on its own. If sorting leaves sent
	    	// Ids as 9,7,5, then firstId is 9 and lastId is 5. A received Id of 12 is put in
	    	// front, an Id of 3 goes at the end, and an Id of 7 is dropped. An entry that passes
	    	// both tests is added twice.
	    	for(int i=0; i<recvData.Infos.size(); i++) {
	    		if(recvData.Infos.get(i).Id > firstId) {
		    		addInfos.add(recvData.Infos.get(i));
	    		}
	    		if(recvData.Infos.get(i).Id < lastId) {
	    			addAfterInfos.add(recvData.Infos.get(i));
	    		}
	    	}
	    	if(addInfos.size() > 0) {
	    		targetData.Infos.addAll(0, addInfos);
	    	}
	    	if(addAfterInfos.size() > 0) {
	    		targetData.Infos.addAll(targetData.Infos.size(), addAfterInfos);
	    	}
    	}
    	return targetData;
    }
    
    /**
     * Logs input and output of IntegerExtractor.procRepeatArabic under the tag "test". It has no
     * other effect.
     */
    public void TestprocRepeatArabic()
    {
    	String[] strings = {"3个5", "632个6", "34个0", "21个9", "83个52个8", "这里没有匹配的模式", "10个1和5个2", "无效格式5个","个5",""};
		for (String string : strings) {
			// 调用procRepeatArabic函数处理字符串
			String output = IntegerExtractor.procRepeatArabic(string);
		
			// 打印输入和输出
			Log.i("test", "输入: \"" + string + "\"");
			Log.i("test", "输出: \"" + output + "\"");
			Log.i("test", "---");
		}
    }
    
    /**
     * Logs conversion results and the isChineseNumber check for plain and mixed Chinese number
     * strings.
     */
    public void TestChineseNumberConverter()
    {
    	String[] strings ={
    			"三千八百九十六点二五",
                "一百二十三点四五六",
                "九千九百九十九点九九",
                "一万二千三百四十五点六七",
                "十点五",
                "零点一二三",
                "〇点五",
                "一百点零五",
                "二百五点七八",
                "三千点零零一",
                "一点二三四五六七八九",
                "一千零一点五",
                "五万六千七百八十九点一二",
                "一亿二千三百四十五万六千七百八十九点九九",
                "点五",
                "一百点",
                "一百点abc",
                "一百二十三点四五六点七八九",
                "三百元点五",
                "一二三点四五"
    	};
    	
    	Log.i("test", "汉语数字转阿拉伯数字测试（支持小数）:");
      Log.i("test", "==========================================");
      
      for (int i = 0; i < strings.length; i++) {
    	  String input = strings[i];
          Double result = ChineseNumberConverter.convertToArabic(input);
          Boolean isChinese = ChineseNumberConverter.isChineseNumber(input);

          Log.i("test", input + "  " + result + "  " + (isChinese ? "✓" : "✗"));
      }

      Log.i("test", "\n混合内容测试:");
      Log.i("test", "==========================================");
      String[] mixTests = {
          "价格是三百点五元",
          "重量二十五点七五千克",
          "距离一百二十点八公里",
          "温度三十七点五度"
      };
      
      for (String test : mixTests) {
          Double result = ChineseNumberConverter.convertToArabic(test);
          Log.i("test", test + "  " + result);
      }
    }
    
    /**
     * Logs the amounts AmountExtractor finds in each sample sentence.
     */
    public void TestAmountExtractor()
    {
    	String[] strings = {
    			"这台手机的价格是5999元，还有优惠吗？",
                "这个商品价格是10元",
                "请问这台电脑三十五元一台？",
                "总金额为1,000.50元，请确认",
                "一百二十元加上三十五元等于多少？",
                "这里没有价格信息",
                "优惠价仅需九九元，原价一百二十元"
    	};
    	
    	for (int i = 0; i < strings.length; ++i) {
            String text = strings[i];
            List<String> amounts = AmountExtractor.extractAmountText(text);
            Log.i("test", "输入: \"" + text + "\"");
            Log.i("test", "提取结果: " + amounts);
            Log.i("test","---");
        }
    } 
    
    /**
     * Logs the integers IntegerExtractor finds in each sample sentence.
     */
    public void TestIntegerExtractor()
    {
    	String[] strings = {
    			"这个商品价格是10元", 
    			"请问这台电脑三十五元一台？",
    			"我的ID是678908765，总共有123个苹果和456个橙子",
    			"人口数量为1,000,000",
    			"一百二十加上三十五等于多少？",
    			"这里没有数字信息",
    			"数字包括：九九、一百、一千零一",
    			"价格分别是10, 20, 30和40",
    			"简单的数字：五、十、十五"
    	};
		Log.i("test", "=== 提取所有整数 ===");
		for (int i = 0; i < strings.length; i++) {
			String text = strings[i];
			List<String> integers = IntegerExtractor.extractIntegerText(text);
			Log.i("test","输入: \"" + text + "\"");
			Log.i("test","提取结果: " + integers);
			Log.i("test","---");
		}
	}
    
    /**
     * The list includes "" and null to exercise empty input.
     */
    public void TestAlphabetExtractor()
    {
    	String[] strings = {
                "Hello World!",
                "a，B，CDE",
                "123abc456DEF",
                "测试ABC中文xyz",
                "!@#$%^&*()",
                "OnlyLetters",
                "",
                null,
                "Mixed123CaseABCxyz"
        };
        
        Log.i("test","=== 提取所有英文字母 ===");
        for (int i = 0; i < strings.length; i++) {
            String text = strings[i];
            List<String> letters = AlphabetExtractor.extractDifferentAlphabets(text);
            Log.i("test","输入: \"" + text + "\"");
            Log.i("test","提取结果: " + letters);
            Log.i("test","字母数量: " + AlphabetExtractor.mergeStringList(letters));
            Log.i("test","---");
        }
	}
    
    /**
     * Scores are computed and discarded, so this only runs the scorers.
     */
    public void TestPronunScore()
	{
        String target_pronun1 = "CLAS";
        
        PhoneticSimilarity.similarityScore("class", target_pronun1);
        PhoneticSimilarity.similarityScore("write", "RIGHT");
        PronunScore.calculate("write", "RIGHT");
        PronunScore.calculate("on","o");
        PronunScore.calculate("on","on old nice");
        PronunScore.calculate("it is beautiful","It is nice");
        PronunScore.calculate("it's the quene's house","ITS THE CORNS HOUSE");
        PronunScore.calculate("Do you believe in magic?", "DO YOUR BELIEVE IN MY JERK");
	}

}
