package com.midenor.main;

import android.app.Application;
import com.midenor.classfactory.Paths;
import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.GiftDaysInfo;
import com.midenor.config.GoodsInfo;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.MyRecInfo;
import com.midenor.config.OrderInfo;
import com.midenor.config.PocketMoneyItem;
import com.midenor.config.ResourceProfile;
import com.midenor.config.ShareData;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.StudentRankInfoItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserInformation;
import com.midenor.config.WordFilterEnum;
import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.Sorter.ShareInfoSorter;
import com.midenor.tools.Tools;
import com.midenor.ui.BookListItem;
import com.midenor.ui.BookcaseItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MideNorApplication extends Application {

	public IndexDictionary IndexDic = null;
	public UserInformation UserInfo = null;
	public SysConfiguration SysConfig = null;

	public static ResourceProfile mWordBookProfile;


	

	// 搜索单词
	public String ProcOneWord(String word) {
		String outWord = "";

		if (Tools.IsNullOrEmpty(word)) {
			return outWord;
		}

		outWord = "";
		if (null != IndexDic) {
			if (IndexDic.GetKeys().contains(word)) {
				outWord = word;
				return outWord;
			}

			if (IndexDic.GetKeys().contains(word.toLowerCase())) {
				outWord = word.toLowerCase();
				return outWord;
			}

			if (IndexDic.GetKeys().contains(word.toUpperCase())) {
				outWord = word.toUpperCase();
				return outWord;
			}

			outWord = Tools.GetNounSingle(IndexDic.GetKeys(), word);
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}

			outWord = Tools.GetNounSingle(IndexDic.GetKeys(),
					word.toLowerCase());
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}

			outWord = Tools.GetVerbNormal(IndexDic.GetKeys(), word);
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}

			outWord = Tools.GetVerbNormal(IndexDic.GetKeys(), word.toLowerCase());
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}

			outWord = Tools.GetAdjectiveNormal(IndexDic.GetKeys(), word);
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}

			outWord = Tools.GetAdjectiveNormal(IndexDic.GetKeys(),
					word.toLowerCase());
			if (!Tools.IsNullOrEmpty(outWord)) {
				return outWord;
			}
		}

		return "";
	}




	/**
	 * Without a current user this returns a fresh empty item; otherwise it returns the user's own
	 * item, so changes to it write into the user data.
	 */
	public PocketMoneyItem GetPocketMoneyInfo() {
		PocketMoneyItem retItem = new PocketMoneyItem();;

		if (UserInfo == null) {
			return retItem;
		}
		if (UserInfo.CurrentUserData != null) {
			retItem = UserInfo.CurrentUserData.PocketMoneyInfos;
		}

		return retItem;
	}

	/**
	 * Returns the bookmark of the book currently being studied, or a fresh BookMark when no user
	 * is loaded or no bookmark matches.
	 */
	public BookMark GetCurrentBookMark() {
		BookMark retBM = new BookMark();

		if (UserInfo == null) {
			return retBM;
		}
		if (UserInfo.CurrentUserData == null) {
			return retBM;
		}

		for (int i = 0; i < UserInfo.CurrentUserData.BookMarks.size(); ++i) {
			if (UserInfo.CurrentUserData.BookMarks.get(i).BookName
					.equals(UserInfo.CurrentUserData.Config.CurrentWordList)) {
				if (null != retBM) {
					retBM = UserInfo.CurrentUserData.BookMarks.get(i);
				}
				break;
			}
		}

		return retBM;
	}

	public boolean IsBookCaseAvailable(BookcaseItem inBookcaseItem) {
		if (null == inBookcaseItem) {
			return false;
		}

		return IsBookCaseAvailable(inBookcaseItem.IsExamBookcase,
				inBookcaseItem.MyStudyStage.GetValue());
	}

	public boolean IsBookItemAvailable(BookListItem inBookListItem) {
		if (null == inBookListItem) {
			return false;
		}

		return IsBookItemAvailable(inBookListItem.ShowName,
				inBookListItem.IsExamBook, inBookListItem.MyStudyStage.GetValue());
	}



	/**
	 * True when there is no current user or no word list has been chosen yet.
	 */
	public boolean ShouldGoToChooseBookFragment() {

		// no user data
		if (MainActivity.app.UserInfo == null
				|| MainActivity.app.UserInfo.CurrentUserData == null) {
			return true;
		}

		// no book name
		String bookName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordList;
		if (Tools.IsNullOrEmpty(bookName)) {
			return true;
		}

		return false;
	}

	public boolean IsFinishedExperience() {
		if (UserInfo == null) {
			return false;
		}
		if (UserInfo.CurrentUserData == null) {
			return false;
		}

		List<LearnInfoWordItem> learnInfos = UserInfo.CurrentUserData.LearnInfos;
		if (learnInfos == null || learnInfos.size() == 0) {
			return false;
		}

		int freeUnitSum = MainActivity.app.GetFreeUseUnitSum();
		int wordsPerUnit = MainActivity.app.GetWordsPerLearnUnit();
		// Example: 2 free units of 5 words give 10, which is raised to the floor of 12, so the
		// trial ends once 12 words have learn records.
		int freeWordsSum = freeUnitSum * wordsPerUnit;

		// at least 12 free words
		if (freeWordsSum < 12) {
			freeWordsSum = 12;
		}

		if (learnInfos.size() >= freeWordsSum) {
			return true;
		} else {
			return false;
		}

	}

	public boolean CheckShowForceReviewPass() {
		if (UserInfo == null) {
			return false;
		}
		if (UserInfo.CurrentUserData == null) {
			return false;
		}

		String bookName = UserInfo.CurrentUserData.Config.CurrentWordList;
		if (Tools.IsNullOrEmpty(bookName)) {
			return false;
		}

		if (UserInfo.CurrentUserData.BookMarks == null) {
			return false;
		}
		UserAttribute userAtr = new UserAttribute(
				UserInfo.CurrentUserData.UserAtrributes);
		int attVal = userAtr.GetPurchasedStage();
		// The stage value is tested as a bit against the purchased-stage mask; a stage value of 4
		// against a mask of 6 gives 4, so the book counts as purchased. Force review also needs
		// the user's force-review mode.
		boolean isForceReview = (GetStudyStageByBookName(bookName).GetValue() & attVal) > 0
				&& userAtr.IsForceReviewMode();

		return isForceReview;
	}

	public boolean CheckShowAskForMoneyPass() {
		if (UserInfo == null) {
			return false;
		}
		if (UserInfo.CurrentUserData == null) {
			return false;
		}

		PocketMoneyItem moneyInfo = GetPocketMoneyInfo();
		long totalInMoney = moneyInfo.TotalIn;
		long totalOutMoney = moneyInfo.TotalOut;
		long availableMoney = moneyInfo.AvailableMoney;

		// The pass is shown while the available money is below 10000.
		if ((int) availableMoney < 10000) {
			return true;
		}

		return false;

	}

	/**
	 * With no current user the filter counts as ShowAll, so this is false.
	 */
	public boolean IsFilterMode() {
		boolean ret = false;
		WordFilterEnum curWordFilter = WordFilterEnum.ShowAll;

		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			curWordFilter = UserInfo.CurrentUserData.Config.CurrentWordFilter;
		}

		if (WordFilterEnum.ShowAll != curWordFilter) {
			ret = true;
		}

		return ret;
	}



	public boolean NeedParentGiveMoney(String curBookName) {
		PocketMoneyItem moneyInfo = GetPocketMoneyInfo();
		if (moneyInfo == null) {
			return false;
		}

		// True only when money has been earned and nothing is left to spend.
		if (moneyInfo.TotalEarned > 0 && moneyInfo.AvailableMoney <= 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * The pop is hidden for users who may check or manage share info, and for users who have a
	 * camp code and are promised.
	 */
	public boolean CanShowHowToUsePop() {
		UserAttribute att = new UserAttribute(SysConfig.LastLoginUserAttribute);
		boolean isBK = att.CanCheckSahreInfo();
		boolean isZL = att.CanManageShareInfo();
		if (isBK || isZL) {
			return false;
		}
		
		String campCode = att.GetCampCode();
		boolean isInCamp = att.IsPromised();
		if (!Tools.IsNullOrEmpty(campCode) && isInCamp) {
			return false;
		}
		
		return true;
	}
	
	public boolean CanShowBriefBookInfoPop() {
		if (UserInfo == null) {
			return false;
		}
		if (UserInfo.CurrentUserData == null) {
			return false;
		}

		BookProfile bookProfile = GetWordBookProfile(false).GetBookProfile(UserInfo.CurrentUserData.Config.CurrentWordList);
		// Only exam books above the PrimarySchool stage qualify; CET4, CET6 and NEEP each show
		// once, until their own flag is set, and any other stage never shows.
		if (bookProfile != null && bookProfile.IsExamBook
				&& bookProfile.MyStudyStage.GetValue() > StudyStageEnum.PrimarySchool.GetValue()) {
			if (bookProfile.MyStudyStage.GetValue() == StudyStageEnum.CET4.GetValue()) {
				if (!SysConfig.ShowedPopCET4) {
					return true;
				}
			} else if (bookProfile.MyStudyStage.GetValue() == StudyStageEnum.CET6.GetValue()) {
				if (!SysConfig.ShowedPopCET6) {
					return true;
				}
			} else if (bookProfile.MyStudyStage.GetValue() == StudyStageEnum.NEEP.GetValue()) {
				if (!SysConfig.ShowedPopNEEP) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean CanShowBePatientInfoPop() {
		if (UserInfo == null) {
			return false;
		}
		if (UserInfo.CurrentUserData == null) {
			return false;
		}

		BookProfile bookProfile = GetWordBookProfile(false).GetBookProfile(UserInfo.CurrentUserData.Config.CurrentWordList);
		// Only exam books at the PrimarySchool stage qualify, and only until the junior school pop
		// has been shown.
		if (bookProfile != null && bookProfile.IsExamBook
				&& bookProfile.MyStudyStage.GetValue() == StudyStageEnum.PrimarySchool.GetValue()) {
				if (!SysConfig.ShowedPopJuniorSchool) {
					return true;
				}
			}
		
		return false;
	}
	
	public boolean CanShowHongbaoTipPanel() {
		return CanShowHongbaoTipPanelCheckCore(1);
	}

	/**
	 * Returns Empty when the word book profile is not loaded or the book name is unknown.
	 */
	public StudyStageEnum GetStudyStageByBookName(String inBookName) {
		StudyStageEnum retStudyStage = StudyStageEnum.Empty;

		if (MideNorApplication.mWordBookProfile != null) {
			BookProfile curBookProfile = MideNorApplication.mWordBookProfile
					.GetBookProfile(inBookName);
			if (curBookProfile != null) {
				retStudyStage = curBookProfile.MyStudyStage;
			}
		}

		return retStudyStage;
	}

	public StudyStageEnum GetStudyStageByBookName() {
		StudyStageEnum ret = StudyStageEnum.Empty;
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			String bookName = UserInfo.CurrentUserData.Config.CurrentWordList;
			ret = GetStudyStageByBookName(bookName);
		}
		return ret;
	}
	
	


	

	


	public void ParsePocketMoneyInfoJsonAndSave(String strRecvData) {
		try {
			if (UserInfo == null) {
				return;
			}
			if (UserInfo.CurrentUserData == null) {
				return;
			}

			// Invalid JSON throws here, before any field changes; missing keys become 0 through
			// optLong.
			JSONObject jsonRet = new JSONObject(strRecvData);

			UserInfo.CurrentUserData.PocketMoneyInfos.TotalIn = jsonRet
					.optLong("ti");
			UserInfo.CurrentUserData.PocketMoneyInfos.TotalOut = jsonRet
					.optLong("to");
			UserInfo.CurrentUserData.PocketMoneyInfos.TotalEarned = jsonRet
					.optLong("te");
			UserInfo.CurrentUserData.PocketMoneyInfos.AvailableMoney = jsonRet
					.optLong("am");
			UserInfo.CurrentUserData.PocketMoneyInfos.DayMaxWithdraw = jsonRet
					.optLong("dmw");

			// Saved only after all five fields are set.
			SaveLocalUserData();

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return;
	}

	public boolean IsTestAllRight(int rightSum, int testSum, List<String> wrongLog) {
		// At least one right answer is needed, so 0 out of 0 is not all right, and any entry in
		// the wrong log also fails the test.
		if (rightSum <= 0 || rightSum != testSum) {
			return false;
		}
		if (wrongLog != null && wrongLog.size() > 0) {
			return false;
		}
		return true;
	}

	
	/**
	 * On any parse error the items added so far are returned.
	 */
	public List<StudentRankInfoItem> ParseStudentRankInfoJson(String jsonString) {
		List<StudentRankInfoItem> tempInfos = new ArrayList<StudentRankInfoItem>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			// Classmate sum and items are taken only when the response reports success; otherwise
			// the list is empty.
			if ("success".equals(jsonRet.optString("ret"))) {
				// save data
				if (UserInfo != null && UserInfo.CurrentUserData != null) {
					UserInfo.CurrentUserData.MyClassmateSum = jsonRet
							.optInt("sum");
				}

				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					StudentRankInfoItem tempInfo = new StudentRankInfoItem();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);
					// Number is the 1-based position in the server's order and is kept apart from
					// the rank field.
					tempInfo.Number = j + 1;
					tempInfo.UserId = tempJsonInfo.optInt("uid");
					tempInfo.StudyStage = tempJsonInfo.optInt("ss");
					tempInfo.UserNickName = tempJsonInfo.optString("nickn");
					tempInfo.SchoolProvince = tempJsonInfo.optString("schoolp");
					tempInfo.SchoolCity = tempJsonInfo.optString("schoolc");
					tempInfo.SchoolRegion = tempJsonInfo.optString("schoolr");
					tempInfo.RememberedWordSum = tempJsonInfo
							.optInt("wordsum");
					tempInfo.Rank = tempJsonInfo.optInt("rank");
					tempInfo.StudyDays = tempJsonInfo.optInt("studydays");
					tempInfo.StudyMinutes = tempJsonInfo.optLong("studyminutes");
					// Only the string "1" marks the student as promised.
					if ("1".equals(tempJsonInfo.optString("ip"))) {
						tempInfo.IsPromised = true;
					}
					
					tempInfos.add(tempInfo);
				}

			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	public List<GiftDaysInfo> ParseGiftDaysInfoJson(String jsonString) {
		List<GiftDaysInfo> tempInfos = new ArrayList<GiftDaysInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {

				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					GiftDaysInfo tempInfo = new GiftDaysInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);
					tempInfo.Id = tempJsonInfo.optInt("id");
					tempInfo.UserId = tempJsonInfo.optInt("uid");
					tempInfo.GiftDays = tempJsonInfo.optInt("giftDays");
					tempInfo.Time = tempJsonInfo.optString("time");
					tempInfo.Note = tempJsonInfo.optString("note");

					tempInfos.add(tempInfo);
				}

			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	public List<GoodsInfo> ParseGoodsInfoJson(String jsonString) {
		List<GoodsInfo> tempInfos = new ArrayList<GoodsInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {

				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					GoodsInfo tempInfo = new GoodsInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);
					tempInfo.Id = tempJsonInfo.optInt("id");
					tempInfo.Title = tempJsonInfo.optString("title");
					tempInfo.Desp = tempJsonInfo.optString("desp");
					tempInfo.PriceFen = tempJsonInfo.optInt("priceFen");
					tempInfo.OriginalPriceFen = tempJsonInfo
							.optInt("originalPriceFen");
					tempInfo.DiscountFen = tempJsonInfo.optInt("discountFen");
					tempInfo.WebUrl = tempJsonInfo.optString("webUrl");
					tempInfo.SaleDesp = tempJsonInfo.optString("saleDesp");
					tempInfo.CoverPic = tempJsonInfo.optString("coverPic");

					JSONArray picJsonArray = tempJsonInfo
							.optJSONArray("detailPics");
					// DetailPics stays null until the first non-empty picture name arrives.
					for (int i = 0; i < picJsonArray.length(); ++i) {
						String picName = picJsonArray.getString(i);
						if (!Tools.IsNullOrEmpty(picName)) {
							if (tempInfo.DetailPics == null) {
								tempInfo.DetailPics = new ArrayList<String>();
							}
							tempInfo.DetailPics.add(picName);
						}
					}

					tempInfos.add(tempInfo);
				}

			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	public List<OrderInfo> ParseOrderInfoJson(String jsonString) {
		List<OrderInfo> tempInfos = new ArrayList<OrderInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {

				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					OrderInfo tempInfo = new OrderInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);
					tempInfo.Id = tempJsonInfo.optInt("id");
					tempInfo.Title = tempJsonInfo.optString("title");
					tempInfo.Desp = tempJsonInfo.optString("desp");
					tempInfo.PriceFen = tempJsonInfo.optInt("priceFen");
					tempInfo.StatusDesp = tempJsonInfo.optString("statusDesp");
					tempInfo.Time = tempJsonInfo.optString("time");
					tempInfo.CoverPic = tempJsonInfo.optString("coverPic");
					tempInfo.OrderNo = tempJsonInfo.optString("orderNo");

					tempInfos.add(tempInfo);
				}

			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	public List<MyRecInfo> ParseMyRecInfoJson(String jsonString) {
		List<MyRecInfo> tempInfos = new ArrayList<MyRecInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {

				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					MyRecInfo tempInfo = new MyRecInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);

					tempInfo.UserId = tempJsonInfo.optInt("userId");
					tempInfo.Number = tempJsonInfo.optInt("number");
					tempInfo.UserNickName = tempJsonInfo.optString("nickname");
					tempInfo.CampCode = tempJsonInfo.optString("campCode");
					tempInfo.IsPurchased = "1".equals(tempJsonInfo.optString("ispurchased"));

					tempInfos.add(tempInfo);
				}
			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	
	public List<LevelTestReportInfo> ParseLevelTestReportInfoJson(String jsonString) {
		List<LevelTestReportInfo> tempInfos = new ArrayList<LevelTestReportInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {
				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					LevelTestReportInfo tempInfo = new LevelTestReportInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);

					tempInfo.UserId = tempJsonInfo.optInt("UserId");
					tempInfo.UserName = tempJsonInfo.optString("UserName");
					tempInfo.WordSum = tempJsonInfo.optInt("WordSum");
					tempInfo.LevelString = tempJsonInfo.optString("LevelDesp");
					tempInfo.TestResult = tempJsonInfo.optString("Result");
					tempInfo.TestAnalysis = tempJsonInfo.optString("Analysis");
					tempInfo.StudySuggest = tempJsonInfo.optString("Suggestion");
					tempInfo.TimeStamp = tempJsonInfo.optLong("TimeStamp");

					tempInfos.add(tempInfo);
				}
			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}
	
	public List<WordTestInfo> ParseWordTestInfoJson(String jsonString) {
		List<WordTestInfo> tempInfos = new ArrayList<WordTestInfo>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {
				JSONArray todayArray = jsonRet.optJSONArray("details");
				for (int j = 0; j < todayArray.length(); ++j) {
					WordTestInfo tempInfo = new WordTestInfo();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);

					tempInfo.UserId = tempJsonInfo.optInt("UserId");
					tempInfo.UserName = tempJsonInfo.optString("UserName");
					tempInfo.Type = tempJsonInfo.optInt("Type");
					tempInfo.BeginTime = tempJsonInfo.optLong("BeginTime");
					tempInfo.EndTime = tempJsonInfo.optLong("EndTime");
					tempInfo.TestTotalTime = tempJsonInfo.optInt("TestTotalTime");
					tempInfo.WordList = tempJsonInfo.optString("WordList");
					tempInfo.ExplanaWrongLog = tempJsonInfo.optString("WrongLog");
					tempInfo.SpellWrongLog = tempJsonInfo.optString("SpellWrongLog");
					tempInfo.TotalScore = tempJsonInfo.optDouble("TotalScore");
					tempInfo.Notes = tempJsonInfo.optString("Notes");

					tempInfos.add(tempInfo);
				}
			}

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return tempInfos;
	}

	public ShareInfoItem GetShareInfoItemFormWordName(String wordName) {
		if (Tools.IsNullOrEmpty(wordName)) {
			return null;
		}
		if (IndexDic == null) {
			return null;
		}
		ShareInfoItem retItem = null;

		OneIndexNode indexNode = (OneIndexNode) IndexDic.GetValue(wordName);
		if (indexNode == null) {
			return null;
		}

		// User edits take precedence over dictionary values and are written onto the index node
		// fetched here.
		LearnInfoWordItem userInfo = FindLearnInfoFromUserData(wordName);
		if (userInfo != null) {
			if (!Tools.IsNullOrEmpty(userInfo.ModifiedBriefExplanation)) {
				indexNode.BriefExplanation = userInfo.ModifiedBriefExplanation;
			}

			if (!Tools
					.IsNullOrEmpty(userInfo.ModifiedMemorizeMetholdDescription)) {
				indexNode.MemorizeWayDescription = userInfo.ModifiedMemorizeMetholdDescription;
			}

			// Sentence and sentence explanation are replaced as a pair when either one is edited,
			// so an edited sentence with no edited explanation leaves the explanation empty.
			if (!Tools.IsNullOrEmpty(userInfo.ModifiedSentence)
					|| !Tools.IsNullOrEmpty(userInfo.ModifiedSentenceExplanation)) {
				indexNode.EnglishSentence = userInfo.ModifiedSentence;
				indexNode.SentenceExplanation = userInfo.ModifiedSentenceExplanation;
			}

			if (!Tools.IsNullOrEmpty(userInfo.ModifiedPicName)) {
				indexNode.PicName = userInfo.ModifiedPicName;
			}

			if (!Tools.IsNullOrEmpty(userInfo.UserNotes)) {
				indexNode.Joke = userInfo.UserNotes;
			}
		}

		retItem = new ShareInfoItem();
		retItem.WordName = com.midenor.words.Word;
		retItem.Pronunciation = indexNode.Pronunciation;
		retItem.Explanation = indexNode.BriefExplanation;
		retItem.MemorizeMetholdType = indexNode.MemorizeWayType;
		retItem.MemorizeMetholdDescription = indexNode.MemorizeWayDescription;
		retItem.SentenceType = indexNode.SentenceType;
		retItem.Sentence = indexNode.EnglishSentence;
		retItem.SentenceExplanation = indexNode.SentenceExplanation;
		retItem.PicName = indexNode.PicName;
		retItem.UserNotes = indexNode.Joke;

		// Without a picture name, one derived from the word is used.
		if (Tools.IsNullOrEmpty(retItem.PicName)) {
			retItem.PicName = Paths.TransWordNameToSaveName(com.midenor.words.Word);
		}

		return retItem;
	}

	/**
	 * The purchase pop needs both an expired VIP and a finished free trial.
	 */
	public boolean canShowPurchasePop() {
		return IsVIPExpired() != false && IsFinishedExperience() != false;
	}

	public ShareData MergeShareData(ShareData oldShareData,
			ShareData netShareData, boolean mustRefresh) {
		
		// Both lists are sorted before the null check, so the old list comes back sorted even when
		// there is no network data.
		if (oldShareData != null) {
			Collections.sort(oldShareData.Infos, new ShareInfoSorter());
		}
		
		if (netShareData != null) {
			Collections.sort(netShareData.Infos, new ShareInfoSorter());
		}
		
		if (null == netShareData) {
			return oldShareData;
		}

		// With mustRefresh set, or with no old data, the network data is returned alone and old
		// items are discarded.
		if ((null != oldShareData) && (!mustRefresh)) {
			List<ShareInfoItem> headInfos = new ArrayList<ShareInfoItem>();
			List<ShareInfoItem> footInfos = new ArrayList<ShareInfoItem>();
			// The merge treats index 0 as the highest Id and the last item as the lowest, so it
			// relies on the sorter ordering by Id descending.
			long headMaxIndex = netShareData.Infos.get(0).Id;
			long footMinIndex = netShareData.Infos.get(
					netShareData.Infos.size() - 1).Id;

			// Old items newer than the whole network page go to the head and older ones to the
			// foot; old items inside the network Id range are dropped in favour of the network
			// copies. For example, network Ids 50..41 and old Ids 55..45 give 55..51 followed by
			// 50..41.
			for (int i = 0; i < oldShareData.Infos.size(); ++i) {
				if (oldShareData.Infos.get(i).Id > headMaxIndex) {
					headInfos.add(oldShareData.Infos.get(i));
				}
				if (oldShareData.Infos.get(i).Id < footMinIndex) {
					footInfos.add(oldShareData.Infos.get(i));
				}
			}

			if (headInfos.size() > 0) {
				netShareData.Infos.addAll(0, headInfos);
			}
			if (footInfos.size() > 0) {
				netShareData.Infos.addAll(netShareData.Infos.size(), footInfos);
			}
		}

		return netShareData;
	}

}
