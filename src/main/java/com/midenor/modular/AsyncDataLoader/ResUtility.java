/*
 * Copies a user's learning record onto a WordInfo. SetUserDataToWord finds the record by word and
 * picks one of two appliers. The common applier writes only the custom fields that are non-empty.
 * The manager applier overwrites every field, blanks included, and falls back to the default
 * picture name. Both appliers then let a non-empty purchase link for the same word replace the
 * link. A failure inside an applier returns null, and the dispatcher passes that null on.
 */
package com.midenor.modular.AsyncDataLoader;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.WordInfo;

public class ResUtility {
	/*
	 * 从user data堆中提取用户定制数据，将其设置到对应的单词的自定制数据中；
	 * */
	public static WordInfo SetUserDataToWord(WordInfo wdItem, MideNorApplication _app) {
		if (wdItem == null)
			return null;
		try {
			// With no user data loaded, the item is returned unchanged.
			if (_app.UserInfo == null || _app.UserInfo.CurrentUserData == null)
				return wdItem;
			LearnInfoWordItem learnInfo = _app.FindLearnInfoFromUserData(wdItem.GetWord());
			if (learnInfo != null) {
				// Example: the app cannot manage shared info and ItemVersion is 0, so the common
				// applier runs. With ItemVersion 1, or when the app can manage shared info, the
				// manager applier runs.
				if (!_app.CanManageShareInfo() && learnInfo.ItemVersion <= 0)
					wdItem = SetUserDataToWord_Common(wdItem, _app, learnInfo);
				else
					wdItem = SetUserDataToWord_Manager(wdItem,_app,learnInfo);
			}
		} catch (Exception e) {

		}
		// An exception in the lookup returns the item as it was passed in.
		return wdItem;
	}
	
	//将用户定制数据设置到普通的词汇项中；
	public static WordInfo SetUserDataToWord_Common(WordInfo wdItem,MideNorApplication _app,LearnInfoWordItem learnInfo){
		if (wdItem == null)
			return null;
		try {
			if (learnInfo != null) {
				// Progress fields are always copied; the text fields below are copied only when
				// non-empty.
				wdItem.SetLearnStatusValue(learnInfo.LearnStatus);
				wdItem.SetMemorizedTimes(learnInfo.MemorizedTimes);
				wdItem.SetLastMemorizeTime(learnInfo.LastMemorizeTime);
				wdItem.SetNextMemorizeTime(learnInfo.NextMemorizeTime);

				if (!Tools.IsNullOrEmpty(learnInfo.ModifiedBriefExplanation))
					wdItem.SetBriefExplanation(learnInfo.ModifiedBriefExplanation);

				/* 根据用户的自定义设置来设计词汇的联想法 */
				if (!Tools.IsNullOrEmpty(learnInfo.ModifiedMemorizeMetholdDescription)) {
					// The custom method replaces all existing ones. Slot 0 must be added before
					// its type and description are set.
					wdItem.ClearMemorizeMetholds();
					wdItem.AddMemorizeMethold();
					wdItem.SetMemorizeMetholdEnum(0, learnInfo.ModifiedMemorizeMetholdType);
					wdItem.SetMemorizeMetholdDescription(0,	learnInfo.ModifiedMemorizeMetholdDescription);
				}

				/* 根据用户的自定义设置来设置词汇的例句 */
				if (!Tools.IsNullOrEmpty(learnInfo.ModifiedSentence)&& !Tools.IsNullOrEmpty(learnInfo.ModifiedSentenceExplanation)) {
					// Runs only when both the sentence and its explanation are non-empty. All
					// three sentence lists are cleared, and only one kind is refilled.
					wdItem.ClearOricalSentences();
					wdItem.ClearUsefulSentences();
					wdItem.ClearGrammarPoints();
					if (learnInfo.ModifiedSentenceType == SentenceTypeEnum.OricalSentence) {
						wdItem.AddOricalSentence();
						wdItem.SetOricalSentence(0, learnInfo.ModifiedSentence);
						wdItem.SetOricalSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
					} else if (learnInfo.ModifiedSentenceType == SentenceTypeEnum.GrammarSentence) {
						wdItem.AddGrammarPoint();
						wdItem.SetGrammarSentence(0, learnInfo.ModifiedSentence);
						wdItem.SetGrammarSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
					} else {
						// Any other type is treated as a useful sentence and also written back to
						// the record itself.
						learnInfo.ModifiedSentenceType = SentenceTypeEnum.UsefulSentence;
						wdItem.AddUsefulSentence();
						wdItem.SetUsefulSentence(0, learnInfo.ModifiedSentence);
						wdItem.SetUsefulSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
					}
				}
				
				
				if (!Tools.IsNullOrEmpty(learnInfo.ModifiedPicName))
					wdItem.SetIconPictureName(learnInfo.ModifiedPicName);
				if (!Tools.IsNullOrEmpty(learnInfo.UserNotes))
					wdItem.SetUserNotes(learnInfo.UserNotes);
				if (!Tools.IsNullOrEmpty(learnInfo.LinkUrl))
					wdItem.SetLinkUrl(learnInfo.LinkUrl);
				// Without purchase links the method returns here. Otherwise the loop does not
				// break, so the last matching non-empty link wins.
				if (_app.PurchaseLink == null)
					return wdItem;		
				for(int i=0;i<_app.PurchaseLink.Infos.size();i++){
					if (wdItem.GetWord().equals(_app.PurchaseLink.Infos.get(i).WordName) && !Tools.IsNullOrEmpty(_app.PurchaseLink.Infos.get(i).LinkUrl))
						wdItem.SetLinkUrl(_app.PurchaseLink.Infos.get(i).LinkUrl);
				}				
			}
		} catch (Exception e) {
			// On failure, null is returned instead of a partly updated item.
			wdItem = null;
		}
		return wdItem;
	}
	
	//在分享词库的情况下，将用户定制数据设置到词汇集中；
	public static WordInfo SetUserDataToWord_Manager(WordInfo wdItem,MideNorApplication _app,LearnInfoWordItem learnInfo){
		if (wdItem == null)
			return null;
		try {
			if (learnInfo != null) {
				wdItem.SetLearnStatusValue(learnInfo.LearnStatus);
				wdItem.SetMemorizedTimes(learnInfo.MemorizedTimes);
				wdItem.SetLastMemorizeTime(learnInfo.LastMemorizeTime);
				wdItem.SetNextMemorizeTime(learnInfo.NextMemorizeTime);
				// This overwrites the explanation even when the record's value is empty.
				wdItem.SetBriefExplanation(learnInfo.ModifiedBriefExplanation);

				/* 根据用户的自定义设置来设计词汇的联想法 */
				wdItem.ClearMemorizeMetholds();
				// The memorize method is always reset to one entry taken from the record, even a
				// blank one.
				wdItem.AddMemorizeMethold();
				wdItem.SetMemorizeMetholdEnum(0,	learnInfo.ModifiedMemorizeMetholdType);
				wdItem.SetMemorizeMetholdDescription(0,	learnInfo.ModifiedMemorizeMetholdDescription);

				// The sentence lists are always cleared and one kind refilled, even with an empty
				// sentence.
				wdItem.ClearOricalSentences();
				wdItem.ClearUsefulSentences();
				wdItem.ClearGrammarPoints();
				
				if (learnInfo.ModifiedSentenceType == SentenceTypeEnum.OricalSentence) {
					wdItem.AddOricalSentence();
					wdItem.SetOricalSentence(0,learnInfo.ModifiedSentence);
					wdItem.SetOricalSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
				} else if (learnInfo.ModifiedSentenceType == SentenceTypeEnum.GrammarSentence) {
					wdItem.AddGrammarPoint();
					wdItem.SetGrammarSentence(0, learnInfo.ModifiedSentence);
					wdItem.SetGrammarSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
				} else {
					// Unknown types become a useful sentence, and the record is changed to match.
					learnInfo.ModifiedSentenceType = SentenceTypeEnum.UsefulSentence;
					wdItem.AddUsefulSentence();
					wdItem.SetUsefulSentence(0, learnInfo.ModifiedSentence);
					wdItem.SetUsefulSentenceExplanation(0,learnInfo.ModifiedSentenceExplanation);
				}

				// The default picture name comes from the record's WordName and is used unless the
				// record names its own picture.
				String picName = _app.GetDefaultWordPicName(learnInfo.WordName);
				if (!Tools.IsNullOrEmpty(learnInfo.ModifiedPicName)) {
					picName = learnInfo.ModifiedPicName;
				}
				wdItem.SetIconPictureName(picName);
				// Notes and link are overwritten even when empty; a purchase link below may still
				// replace the link.
				wdItem.SetUserNotes(learnInfo.UserNotes);
				wdItem.SetLinkUrl(learnInfo.LinkUrl);
				if (_app.PurchaseLink == null)
					return wdItem;
				for(int i=0;i<_app.PurchaseLink.Infos.size();i++){
					if (wdItem.GetWord().equals(_app.PurchaseLink.Infos.get(i).WordName) && !Tools.IsNullOrEmpty(_app.PurchaseLink.Infos.get(i).LinkUrl))
						wdItem.SetLinkUrl(_app.PurchaseLink.Infos.get(i).LinkUrl);
				}
			}
		} catch (Exception e) {
			// The same null-on-failure rule as the common applier.
			wdItem = null;
		}
		return wdItem;
	}
}
