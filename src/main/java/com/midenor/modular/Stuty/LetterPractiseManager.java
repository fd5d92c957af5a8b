/*
 * Runs an endless letter-spelling drill on random dictionary words. Start resets the count and
 * shows the first SpellFragment. Each key press is checked against the fragment's current letter
 * and logged per letter through LearnInfoUpdater.SetMemorizeInfoToLetter. When a word ends, the
 * finish listener schedules the next word 500 ms later unless the back action has set isGoBack.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.SysConfiguration;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnProcKeyDownListener;
import com.midenor.ui.listener.OnSpellFinishListener;

import java.util.Random;

public class LetterPractiseManager {
	private MideNorApplication app;
	private static Random rand = new Random();
	/**
	 * Count of words shown in this session, used in the title; StudyWordCheckSpell raises it
	 * before building the title, so the first word shows 1.
	 */
	int wordSum = 0;
	
	/**
	 * Set by the fragment's back action and checked by the delayed next-word task, which stops the
	 * chain once the user has left.
	 */
	boolean isGoBack = false;

	public LetterPractiseManager(MideNorApplication app) {
		this.app = app;
	}

	private String GetNextTestWord() {
		if (app.IndexDic == null) {
			return "";
		}
		if (app.IndexDic.GetItemSum() <= 0) {
			return "";
		}
		// Draws random keys until one is 3 to 6 characters, all lowercase, with no hyphen,
		// apostrophe or space; the method returns only once such a key is drawn.
		while (true) {
			int nIndex = rand.nextInt(app.IndexDic.GetItemSum());
			String word = app.IndexDic.GetKey(nIndex);
			if (Tools.IsNullOrEmpty(word) == true) {
				continue;
			}
			if (word.contains("-") || word.contains("'")
					|| word.contains(" ")) {
				continue;
			}
			if(!word.equals(word.toLowerCase())){
				continue;
			}
			if (word.length() < 3 || word.length() > 6) {
				continue;
			}
			return word;
		}
	}

	private void BeginSpellWords(int enterAnim, int exitAnim) {
		wordSum = 0;
		String underTestWord = GetNextTestWord();
		StudyWordCheckSpell(underTestWord, enterAnim, exitAnim);
	}
	private String getTitle(){
		return this.app.getResources().
				getString(R.string.func_letter_practise) +
				"(第" + this.wordSum + "个)";
	}

	/**
	 * 看单词说拼写准确率
	 * 
	 * 
	 * @param underTestWord
	 */
	private void StudyWordCheckSpell(String underTestWord,
			int enterAnim, int exitAnim) {
		// An empty word, or one missing from IndexDic, ends the drill here with no fragment shown
		// and no next word scheduled.
		if (Tools.IsNullOrEmpty(underTestWord) == true) {
			return;
		}
		OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue
				(underTestWord);
		if (node == null) {
			return;
		}
		// 在看一看单词怎么读
		app.NetAudioLoad(underTestWord);
		wordSum ++;
		final SpellFragment frg = new SpellFragment();
		frg.updateTitle(getTitle());
		frg.updateCountTime(app.GetTestSpellTime());
		frg.updateEvent(new OnSpellFinishListener() {

			@Override
			public void procSpellFinishEvent(boolean bIsTimeout, Object data) {
				app.viewHandler.postDelayed(new Runnable() {
					public void run() {
						if(isGoBack){
							return;
						}
						StudyWordCheckSpell(GetNextTestWord(), 0, 0);
					}
				}, 500);
			}
		}, new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object data) {
				app.smallAudioManager.PlayLetterSound
					(frg.getCurrentLetter());
			}
		});
		frg.updateKeyDownEvent(new OnProcKeyDownListener() {
			@Override
			public boolean procKeyDownEvent(String curKey, Object data) {
				SpellFragment sf = (SpellFragment)data;
				String curLetter = sf.getCurrentLetter();
				// A wrong key marks the expected letter as not remembered, replays it and returns
				// true; a right key marks it remembered and returns false.
				if(!curKey.equals(curLetter)){
					LearnInfoUpdater.SetMemorizeInfoToLetter(app,
							curLetter, false);
					sf.ShowRightWrongImage(true, false);
					app.smallAudioManager.PlayLetterSound
						(curLetter);
					return true;
				}
				LearnInfoUpdater.SetMemorizeInfoToLetter(app,
						curLetter, true);
				sf.ShowRightWrongImage(false, false);
				String nextLetter = sf.getNextLetter();
				// No next letter means the word is complete, so the explanation view hidden at
				// setup is shown and the whole word is read aloud.
				if(Tools.IsNullOrEmpty(nextLetter)){
					sf.HideExplaView(false);
					MainActivity.ReadWord(SpellFragment.
							_wordName, SpellFragment.
							_wordName, SoundDataEnum.Word, 0);
				}
				else{
					app.smallAudioManager.PlayLetterSound
					(nextLetter);
				}
				return false;
			}
		});
		frg.updateClickWordEvent(new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object data) {
				SpellFragment sf = (SpellFragment)data;
				String curLetter = sf.getCurrentLetter();
				if(!Tools.IsNullOrEmpty(curLetter)){
					app.smallAudioManager.PlayLetterSound
					(curLetter);
				}
			}
		});
		frg.initData(underTestWord, node.BriefExplanation);
		frg.initSpellLevel(4);
		frg.HideExplaView(true);
		frg.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				isGoBack = true;
				MainActivity.SetOuterFragment(MainActivity.
						GetFragmentbyName(MainActivity.HomeFragment.Name),
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		MainActivity.SetOuterFragment(frg, enterAnim, exitAnim);
	}

	public void Start(int enterAnim, int exitAnim){
		
		BeginSpellWords(enterAnim, exitAnim);
		// Cleared after the first word is shown, so a flag left by an earlier session's back
		// action cannot stop the new chain; the next word is scheduled only by a later finish
		// event.
		isGoBack=false;
		if(app != null && app.smallAudioManager != null){
			app.smallAudioManager.InitAZSound(
					SysConfiguration.MySpeakerName);
		}
	}
}
