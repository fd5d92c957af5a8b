/*
 * Supplies word-by-word audio content for a study list kept in the application's StudyIndexDic.
 * Each call picks a word index, loads that word's info through a SingleResourceLoader, and builds
 * an AudioContent from the word and its English example sentence, using local MP3 files when they
 * exist. GetAudioContent replays the word named in the user config, while GetNextAudioContent
 * moves forward and lets ProcLoopPlay apply the configured loop mode, which can move or end
 * playback. Both write the chosen word back to the config's CurrentWordName and prefetch nearby
 * audio and the word picture when TempVar.mCanUpdateUI is false. On success they also post a
 * PlayWordChanged message and start MyService; the static loop helpers read global state through
 * MainActivity.app.
 */
package com.midenor.modular.AudioModular;

import android.content.Intent;

import com.midenor.IDisposable;
import com.midenor.classfactory.Paths;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.PlayLoopModeEnum;
import com.midenor.config.UserConfig;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.words.WordInfo;

import java.io.File;
import java.util.List;
import com.midenor.modular.message.MessageType;
import com.midenor.ui.UIMessageType;

public class WordSentenceContentSource implements IDisposable {

	/**
	 * Position of the current word in StudyIndexDic's key list; GetNextAudioContent continues from
	 * it, and GetCurrentOrNextAudioContent overwrites it on every call.
	 */
	private int _currentWordIndex = 0;
	/**
	 * Set by Dispose and checked at every pass of the search loop.
	 */
	private boolean _exit = false;
	private SingleResourceLoader _singleResourceLoader = null;
	private MideNorApplication _app;
	/**
	 * Last English sentence read by GenerateAudioContent, kept as a side effect of building
	 * content.
	 */
	private String sentenceStr = "";
	/**
	 * Word info from the last in-range index; if a pass lands outside the key list, this keeps the
	 * earlier word and GenerateAudioContent builds from it again.
	 */
	private WordInfo tempWordInfo = null;

	public WordSentenceContentSource(MideNorApplication app) {
		_app = app;

		_singleResourceLoader = new SingleResourceLoader(_app, new Paths("", DataLayoutConfiguration.DefaultAudioDirectoryPath(),
				DataLayoutConfiguration.DefaultImageDirectoryPath(), DataLayoutConfiguration.DefaultVideoDirectoryPath(), "",
				DataLayoutConfiguration.DefaultDictionaryDirectoryPath(), DataLayoutConfiguration.DefaultIconPictureDirectoryPath(), null));

		// Starts from the config's current word; indexOf gives -1 when that name is not a key,
		// which the next check turns into 0.
		if(_app.StudyIndexDic != null && _app.StudyIndexDic.GetKeys() != null)
			_currentWordIndex = _app.StudyIndexDic.GetKeys().indexOf(_app.UserInfo.CurrentUserData.Config.CurrentWordName);
		if(_currentWordIndex < 0)
			_currentWordIndex = 0;
		
	}

	/**
	 * 获取当前单词
	 * 
	 * @return
	 */
	public AudioContent GetAudioContent() {
		// Returns null without touching state when there is no dictionary or it is empty;
		// otherwise replays the config's word with no loop-mode handling, and a name missing from
		// the keys gives -1, which the search loop clamps to 0.
		if (_app.StudyIndexDic == null)
			return null;
		if (_app.StudyIndexDic.GetItemSum() <= 0)
			return null;
		return GetAudioContent(_app.StudyIndexDic.GetKeys().indexOf(_app.UserInfo.CurrentUserData.Config.CurrentWordName));
	}

	/**
	 * 获取下一个单词音频
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public AudioContent GetNextAudioContent() {
		if (_currentWordIndex < 0)
			_currentWordIndex = 0;
		// Starts one past the current word with loopPlay set, so ProcLoopPlay may wrap, jump to a
		// group start or end playback; null means playback finished or no word produced content.
		return GetCurrentOrNextAudioContent(_currentWordIndex + 1, true);
	}

	@SuppressWarnings("unchecked")
	private AudioContent GenerateAudioContent(WordInfo wordInfo) {
		if (wordInfo == null)
			return null;

		UserConfig uConfig = _app.UserInfo.CurrentUserData.Config;
		AudioContent content = null;

		// With ReadWhenWordChange off, the word is added with an empty path, so no local file is
		// read; content stays null only when ReadWhenWordChange is on and neither the word nor a
		// non-empty sentence gets added.
		if (!_app.UserInfo.CurrentUserData.Config.ReadWhenWordChange) {
			//不自动发音
			OneAudioContent word = new OneAudioContent(wordInfo.GetWord(), "", 1, 100, 0, 0, true);
			content = new AudioContent();
			content.AddContent(word);
		} else {
			if (uConfig.ReadWord) {
				// 播放单词
				String mp3Path = _app.GetAudioFileFullPath(wordInfo.GetWord(), SoundDataEnum.Word, "");
				OneAudioContent word = null;
				File fs = new File(mp3Path);
				//存在本地文件
				if (fs.exists()) {
					word = new OneAudioContent(wordInfo.GetWord(), mp3Path, 1, 0, 100, 0, true);
				} else {
					//不自动发音
					//需要联网获取
					word = new OneAudioContent(wordInfo.GetWord(), "", 1, 100, 0, 0, true);
				}
				
				content = new AudioContent();
				content.AddContent(word);				
			}
			if (uConfig.ReadEnglishSentence) {
				// 播放英语例句
				sentenceStr = Tools.GetEnglishSentence(wordInfo);
				// A null or empty sentence adds nothing; otherwise the sentence item follows the
				// word item, with 500 placed by the same local-file rule as the word's 100.
				if(sentenceStr != null && !sentenceStr.isEmpty()){
					String mp3Path = _app.GetAudioFileFullPath(wordInfo.GetWord(), SoundDataEnum.EnglishSentence,sentenceStr);
					OneAudioContent content2;
					File fs2 = new File(mp3Path);
					// 存在本地文件
					if (fs2.exists()) {
						content2 = new OneAudioContent(sentenceStr, mp3Path, 1, 0, 500, 0,true);
					} else {
						// 不自动发音
						// 需要联网获取
						content2 = new OneAudioContent(sentenceStr, "", 1, 500, 0, 0,true);
					}
					// Created here when ReadWord is off, so the sentence can stand alone.
					if(content == null)
						content = new AudioContent();
					content.AddContent(content2);
				}
			}
		}
		
		// The end delay is set only on real content, so a null result still tells the caller this
		// word produced nothing.
		if(content != null)
			content.SetEndDelay(1000);
		return content;
	}

	/**
	 * 获取指定索引的单词内容
	 * 
	 * @param currentWordIndex
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private AudioContent GetAudioContent(int currentWordIndex) {
		return GetCurrentOrNextAudioContent(currentWordIndex, false);
	}

	/**
	 * 获取下一个或者当前单词内容
	 * 
	 * @param startWordIndex
	 *            开始索引
	 * @param loopPlay
	 *            是否按循环模式处理下一个
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private AudioContent GetCurrentOrNextAudioContent(int startWordIndex, boolean loopPlay) {
		// Stored before the loop, so the field holds the start index even when the loop breaks at
		// once.
		_currentWordIndex = startWordIndex;
		AudioContent content = null;

		// Keeps advancing until a word yields content, every word has been tried, Dispose sets
		// _exit, or the study dictionary is empty.
		int tried = 0;
		while (!this._exit && _app.StudyIndexDic != null && _app.StudyIndexDic.GetItemSum() != 0) {

			// Caps passes at the number of keys, so a list where no word gives content ends the
			// search; with 3 keys the fourth pass breaks.
			if (++tried > _app.StudyIndexDic.GetItemSum())
				break;

			if (_currentWordIndex < 0)
				_currentWordIndex = 0;

			if (loopPlay) {
				// ProcLoopPlay checks the word before this index: passing index 10 of a 10-key
				// list in AllGroupLoop mode sees key 9 as last and returns 0.
				LoopResult lResult = ProcLoopPlay(_currentWordIndex);
				if (lResult.IsFinishedPlay)
					break;
				_currentWordIndex = lResult.WordIndex;
			}

			// 获取下一个单词
			if (_currentWordIndex >= 0 && _currentWordIndex < _app.StudyIndexDic.GetItemSum()) {
				tempWordInfo = _singleResourceLoader.GetData((String) _app.StudyIndexDic.GetKeys().get(_currentWordIndex));
				_app.UserInfo.CurrentUserData.Config.CurrentWordName = (String) _app.StudyIndexDic.GetKeys().get(_currentWordIndex);
			}

			content = GenerateAudioContent(tempWordInfo);
			

			// Prefetch runs on every pass, also for words that end up giving no content, and sets
			// ForeReFreshUI.
			if (!_app.TempVar.mCanUpdateUI) {
				_app.TempVar.ForeReFreshUI = true;
				// 获取下载的音频
				// 可以提前下载后续需要的单词发音和例句发音
				for (int i = _currentWordIndex; i <= _currentWordIndex + 2; i++) {
					// Loads the current word and up to two after it; index 5 in a 7-key list loads
					// keys 5 and 6, then stops at 7.
					if (i >= _app.StudyIndexDic.GetItemSum()){
						break;
					}
					String nextWord = (String) _app.StudyIndexDic.GetKeys().get(i);
					_app.NetAudioLoad(nextWord);
				}
				//下载当前词语图片
				String picFileName = MainActivity.app.GetDynamicWordPicName(_app.UserInfo.CurrentUserData.Config.CurrentWordName);
				// The picture is requested only when IsLocalWordPicExist is false for the name
				// from GetDynamicWordPicName and CanDownloadIcon returns true.
				if(!MainActivity.app.IsLocalWordPicExist(picFileName)){
					//可以下载图片
					if(MainActivity.app.CanDownloadIcon()){
						MainActivity.app.asynNetImageLoader.loadData(_app.UserInfo.CurrentUserData.Config.CurrentWordName,
								MainActivity.app.GetContentPicLoadParam(_app.UserInfo.CurrentUserData.Config.CurrentWordName), null);
					}
				}
			}

			// 获取下一个单词内容
			if (content == null) {
				// Steps to the next index when this word gave nothing; in loop mode the next pass
				// lets ProcLoopPlay adjust it again.
				_currentWordIndex++;
			}

			if (content != null)
				break;

		}
		
		// Only a found word triggers the UI message and the service start; a null result leaves
		// both alone.
		if (content != null && _app.viewHandler != null) {
			// The runnable sends the index captured when it was posted.
			final int postedWordIndex = _currentWordIndex;
			_app.viewHandler.post(new Runnable() {
				@Override
				public void run() {
					_app.viewHandler.obtainMessage(
							UIMessageType.SysMessageMsg,
							new SysMessage(MessageType.WordAudioMessages.PlayWordChanged, Integer.valueOf(postedWordIndex))).sendToTarget();
				}
			});
			
			// Starts MyService with operation code 5 under opIntKey after each successful lookup.
			Intent intent = new Intent(_app.getBaseContext(), MyService.class);
			intent.putExtra(MyService.opIntKey, 5);
			_app.startServiceEx(intent, "wordSentenceContentSource");
			
		}
		return content;
	}
	
	//获取StudyIndexDic 中指定的索引项内容
	private static String GetWordInStudyIndexDic(int index) {
		// Returns an empty string for a missing dictionary or an out-of-range index, but null when
		// the key list itself is null.
		if (MainActivity.app.StudyIndexDic == null)
			return "";
		if (MainActivity.app.StudyIndexDic.GetKeys() == null)
			return null;
		if (index < 0 || index >= MainActivity.app.StudyIndexDic.GetKeys().size())
			return "";

		List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
		String word = keys.get(index);
		return word;
	}

	/**
	 * 获取过滤后的列表中指定组的第一个索引
	 * @param wordIndex
	 * @return
	 */
	private static int GetGroupFirstIndexInFilteredList(int wordIndex){
		if(MainActivity.app.StudyIndexDic == null || MainActivity.app.StudyIndexDic.GetKeys() == null ||
				wordIndex < 0||wordIndex >= MainActivity.app.StudyIndexDic.GetKeys().size())
			return -1;
		
		// Finds the word's group, then returns the key index of the first group member, in group
		// order, that is still in the key list; -1 on a bad index, an empty group or an empty
		// list.
		int groupIndex = MainActivity.app.StudyGroup.GetGroupIndex(GetWordInStudyIndexDic(wordIndex));
		List<String> words = MainActivity.app.StudyGroup.GetGroupWords(groupIndex);
		
		if(words == null || words.size() == 0)
			return -1;
		
		List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
		if(keys == null || keys.size() <= 0)
			return -1;
		
		for(int i=0; i < words.size(); i++){
			if(keys.contains(words.get(i)))
				return keys.indexOf(words.get(i));
		}
		
		return -1;
	}
	
	/**
	 * Scans the group from its end; the first member found in the key list decides, so the result
	 * is true only when that member equals word; with group [a, b, c] and c absent from the keys,
	 * b counts as last.
	 */
	private static boolean IsLastOneOfGroupInFilteredList(String word){
		if(Tools.IsNullOrEmpty(word))
			return false;
		int groupIndex = MainActivity.app.StudyGroup.GetGroupIndex(word);
		List<String> words = MainActivity.app.StudyGroup.GetGroupWords(groupIndex);
		
		if(words == null || words.size() == 0)
			return false;
		
		List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
		if(keys == null || keys.size() <= 0)
			return false;
		
		for(int i=words.size() -1; i >= 0; i--){
			if(keys.contains(words.get(i)))
			{
				if(word.equals(words.get(i)))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * True only when index is the final position of the key list; an out-of-range index or a
	 * missing list gives false.
	 */
	private static boolean IsLastOneInFilteredList(int index){
		if(MainActivity.app.StudyIndexDic == null || MainActivity.app.StudyIndexDic.GetKeys() == null ||
				index < 0||index >= MainActivity.app.StudyIndexDic.GetKeys().size())
			return false;
		
		List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
		if(keys == null || keys.size() <= 0)
			return false;
		
		if(keys.size() - 1 == index)
			return true;
		return false;
	}
	
	/**
	 * Takes the index about to be played and checks the word just before it, clamped at 0; by
	 * default WordIndex stays unchanged and play is not finished. OneGroupLoop wraps to 0 at list
	 * end in filter mode, or otherwise jumps to the group's first index after the group's last
	 * word; AllGroupOnce finishes at list end; AllGroupLoop wraps to 0; any other mode finishes at
	 * list end in filter mode or at group end otherwise.
	 */
	public static LoopResult ProcLoopPlay(int currentWordIndex) {
		int currentWordIndex2 = currentWordIndex - 1;
		if(currentWordIndex2 < 0)
			currentWordIndex2 = 0;
		LoopResult result = new LoopResult();
		result.WordIndex = currentWordIndex;
		if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupLoop) {
			// 同一个组内循环
			// 过滤模式下，跳过分组
			if (MainActivity.app.IsFilterMode()) {
				result.IsFinishedPlay = false;
				//处理循环播放
				if(IsLastOneInFilteredList(currentWordIndex2))
					result.WordIndex = 0;
				return result;
			}else{
				//非过滤模式
				//读取某一组循环
				result.IsFinishedPlay = false;
				// When the previous word is not last in its group, control falls through to the
				// final return with WordIndex unchanged.
				if(IsLastOneOfGroupInFilteredList(GetWordInStudyIndexDic(currentWordIndex2))){
					result.WordIndex = GetGroupFirstIndexInFilteredList(currentWordIndex2);
					return result;
				}
			}
		} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupOnce) {
			// 所有组执行一次
			if(IsLastOneInFilteredList(currentWordIndex2)){
				//结束循环
				result.IsFinishedPlay = true;
				// GetCurrentOrNextAudioContent breaks on IsFinishedPlay before it reads this -1.
				result.WordIndex = -1;
				return result;
			}
			result.IsFinishedPlay = false;
			return result;
		} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupLoop) {
			// 所有组无限循环，忽略过滤模式
			result.IsFinishedPlay = false;
			if(IsLastOneInFilteredList(currentWordIndex2))
				result.WordIndex = 0;
			return result;
		} else {
			// 自定义
			//过滤模式
			if (MainActivity.app.IsFilterMode()) {
				if(IsLastOneInFilteredList(currentWordIndex2)){
					//结束循环
					result.IsFinishedPlay = true;
					result.WordIndex = -1;
					return result;
				}
				result.IsFinishedPlay = false;
				return result;
			}else{
				//非过滤模式
				if(IsLastOneOfGroupInFilteredList(GetWordInStudyIndexDic(currentWordIndex2))){
					result.IsFinishedPlay = true;
					result.WordIndex = -1;
					return result;
				}
				result.IsFinishedPlay = false;
				return result;
			}
		}
		return result;
	}
	
	//获取过滤后的列表中指定组的最后一个索引
		private static int GetGroupLastIndexInFilteredList(int wordIndex){
			if(MainActivity.app.StudyIndexDic == null || MainActivity.app.StudyIndexDic.GetKeys() == null ||
					wordIndex < 0||wordIndex >= MainActivity.app.StudyIndexDic.GetKeys().size())
				return -1;
			
			// Mirror of GetGroupFirstIndexInFilteredList: returns the key index of the last group
			// member still in the key list, or -1.
			int groupIndex = MainActivity.app.StudyGroup.GetGroupIndex(GetWordInStudyIndexDic(wordIndex));
			List<String> words = MainActivity.app.StudyGroup.GetGroupWords(groupIndex);
			
			if(words == null || words.size() == 0)
				return -1;
			
			List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
			if(keys == null || keys.size() <= 0)
				return -1;
			
			for(int i=words.size()-1; i >= 0; i--){
				if(keys.contains(words.get(i)))
					return keys.indexOf(words.get(i));
			}
			
			return -1;
		}
		
		/**
		 * Mirror of IsLastOneOfGroupInFilteredList, scanning from the group's start.
		 */
		private static boolean IsFirstOneOfGroupInFilteredList(String word){
			if(Tools.IsNullOrEmpty(word))
				return false;
			int groupIndex = MainActivity.app.StudyGroup.GetGroupIndex(word);
			List<String> words = MainActivity.app.StudyGroup.GetGroupWords(groupIndex);
			
			if(words == null || words.size() == 0)
				return false;
			
			List<String> keys = MainActivity.app.StudyIndexDic.GetKeys();
			if(keys == null || keys.size() <= 0)
				return false;
			
			for(int i=0; i < words.size(); i++){
				if(keys.contains(words.get(i)))
				{
					if(word.equals(words.get(i)))
						return true;
					else
						return false;
				}
			}
			return false;
		}

		/**
		 * True only for index 0 with a non-null dictionary and key list; the list's size is not
		 * checked.
		 */
		private static boolean IsFirstOneInFilteredList(int index){
			if(MainActivity.app.StudyIndexDic == null || MainActivity.app.StudyIndexDic.GetKeys() == null ||
					index != 0)
				return false;
			return true;
		}
		
		// 前一个单词
		public static LoopResult ProcLoopPlayForeword(int currentWordIndex) {
			int currentWordIndex2 = currentWordIndex - 1;
			if(currentWordIndex2 < 0)
				currentWordIndex2 = 0;

			// Backward step that defaults to the previous index. At index 0, OneGroupLoop in
			// filter mode and AllGroupLoop wrap to the last key, while AllGroupOnce and the other
			// modes in filter mode finish. Without filter mode, index 0 or a previous word that
			// ends its group marks a group start: OneGroupLoop then jumps to the current group's
			// last index, and the other modes finish.
			LoopResult result = new LoopResult();
			result.WordIndex = currentWordIndex - 1;
			if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupLoop) {
				// 同一个组内循环
				// 过滤模式下，跳过分组
				if (MainActivity.app.IsFilterMode()) {
					result.IsFinishedPlay = false;
					//处理循环播放
					if(currentWordIndex == 0)
						result.WordIndex = MainActivity.app.StudyIndexDic.GetKeys().size()-1;
					return result;
				}else{
					//非过滤模式
					//读取某一组循环
					result.IsFinishedPlay = false;
					// With groups at keys 0–3 and 4–7 and current index 4, key 3 ends its group,
					// so the step back goes to 7, the last index of index 4's group.
					if(currentWordIndex == 0 ||
							IsLastOneOfGroupInFilteredList(GetWordInStudyIndexDic(currentWordIndex2))){
						result.WordIndex = GetGroupLastIndexInFilteredList(currentWordIndex);
						return result;
					}
				}
			} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupOnce) {
				// 所有组执行一次
				if(currentWordIndex == 0){
					//结束循环
					result.IsFinishedPlay = true;
					result.WordIndex = -1;
					return result;
				}
				result.IsFinishedPlay = false;
				return result;
			} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupLoop) {
				// 所有组无限循环，忽略过滤模式
				result.IsFinishedPlay = false;
				//处理循环播放
				if(currentWordIndex == 0)
					result.WordIndex = MainActivity.app.StudyIndexDic.GetKeys().size()-1;
				return result;
			} else {
				// 自定义
				//过滤模式
				if (MainActivity.app.IsFilterMode()) {
					if(currentWordIndex == 0){
						//结束循环
						result.IsFinishedPlay = true;
						result.WordIndex = -1;
						return result;
					}
					result.IsFinishedPlay = false;
					return result;
				}else{
					//非过滤模式
					if(currentWordIndex != 0 && 
							!IsLastOneOfGroupInFilteredList(GetWordInStudyIndexDic(currentWordIndex2))){
						result.IsFinishedPlay = false;
						return result;
					}
					result.IsFinishedPlay = true;
					result.WordIndex = -1;
					return result;
				}
			}
			return result;
		}

	/**
	 * Outcome of a loop-mode step; every finished case in both loop methods also sets WordIndex to
	 * -1.
	 */
	public static class LoopResult {
		public boolean IsFinishedPlay = false;
		public int WordIndex = -1;
	}

	// 释放
	@Override
	public void Dispose() {
		// Once set, GetAudioContent and GetNextAudioContent skip the loop body and return null, so
		// they load no further words after the loader below is disposed.
		this._exit = true;

		_singleResourceLoader.Dispose();

	}
}
