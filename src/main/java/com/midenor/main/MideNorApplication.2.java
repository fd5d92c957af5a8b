package com.midenor.main;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.midenor.classfactory.Dictionaries;
import com.midenor.classfactory.MeaningDictionaryFactory;
import com.midenor.classfactory.RootDictionaryFactory;
import com.midenor.classfactory.UnregularTransDirectionaryFactory;
import com.midenor.classfactory.WordGroupDictionaryFactory;
import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.TempVarilable;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserInformation;
import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.MeaningDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.RootDictionary;
import com.midenor.dictionary.UnregularTransDirectionary;
import com.midenor.dictionary.WordGroupDictionary;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MideNorApplication extends Application {

    public IndexDictionary BookIndexDic = null;
    public Dictionaries Dics = null;
    public UserInformation UserInfo = null;
    public SysConfiguration SysConfig = null;
    public TempVarilable TempVar = null;

    public BytesDataAccess assertDataAccess = null;

    Random r = new Random();

    /**
     * assertDataAccess must be set before this is called. Each dictionary gets its own factory
     * instance and file path.
     */
    public void LoadDictionaries() {

        Dics = new Dictionaries();

        Dics.MultiSpellingDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultMultiSpellingDictionaryFilePath());
        Dics.UnregularTransDic = (UnregularTransDirectionary) new UnregularTransDirectionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultUnregularTransDictionaryFilePath());
        Dics.MeaningDic = (MeaningDictionary) new MeaningDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultMeaningDictionaryFilePath());
        Dics.RootDic = (RootDictionary) new RootDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultRootDictionaryFilePath());
        Dics.SamePronunciationDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultSamePronunciationDictionaryFilePath());
        Dics.SimiliarMeaningDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultSimiliarMeaningDictionaryFilePath());
        Dics.SimiliarSpellingDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultSimiliarSpellingDictionaryFilePath());
        Dics.AntonymDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultAntonymDictionaryFilePath());
        Dics.RelatedWordsDic = (WordGroupDictionary) new WordGroupDictionaryFactory(assertDataAccess).Build(DataLayoutConfiguration.DefaultRelatedWordsDictionaryFilePath());

    }

    public String GetRandomWord() {

        // nextInt(0) throws IllegalArgumentException, so an empty index returns "". GetKeys() must
        // hold at least GetItemSum() entries.
        if (BookIndexDic.GetItemSum() == 0) {
            return "";
        }

        // 生成随机数
        int RandomIndex = r.nextInt(BookIndexDic.GetItemSum());
        return (String) BookIndexDic.GetKeys().get(RandomIndex);
    }

    /// 获取app版本Info
    public int GetAppVersionCode() {
        // Any failure, including a missing package, falls back to version code 1.
        try {
            PackageManager pm = getBaseContext().getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(getBaseContext().getPackageName(), 0);
                if (pi != null) {
                    return pi.versionCode;
                }

            }
        } catch (Exception e) {
        }

        return 1;
    }

    public String GetAppVersionInfo() {
        try {
            PackageInfo pi = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /// 获取版本号信息
    public String GetDeviceAndAppVersionInfo() {
        // For example, model X1 on SDK 33 with version code 12 gives "Android-X1-33-12".
        return "Android" + "-" + android.os.Build.MODEL + "-" + android.os.Build.VERSION.SDK_INT + "-" + GetAppVersionCode();
    }

    public void CheckPlayLeftTime() {
        if (TempVar.mIsAutoStopApp && MyService.mIsPlaying) {
            long CurrentTime = System.currentTimeMillis();
            long DelayTime = CurrentTime - TempVar.mAutoStopAppInitMillionTime;
            // Elapsed time is truncated to whole minutes: 125000 ms gives 2. With
            // SleepUseTimeLength 30 the left time becomes 28, and it never goes below 0.
            int DelayTimeByMinutes = (int) (DelayTime / 60000);
            // A negative difference means the clock is earlier than the start time; the previous
            // left time is kept.
            if (DelayTimeByMinutes < 0) {
                return;
            }
            TempVar.mAutoStopAppLeftTime = SysConfig.SleepUseTimeLength - DelayTimeByMinutes;
            if (TempVar.mAutoStopAppLeftTime <= 0) {
                TempVar.mAutoStopAppLeftTime = 0;
            }

        }
    }

    public String PayQrcodeUrl(int Sum) {
        // Only the query values after uid are percent-encoded, using the one-argument
        // URLEncoder.encode and the platform default charset. The uid is inserted as is.
        return SysConfiguration.PayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&ss=" + URLEncoder.encode(String.valueOf(Sum));
    }

    public String PurchaseVIPQrcodeUrl(int monthSum, String stage) {
        // A null stage makes URLEncoder.encode throw.
        return SysConfiguration.WapPurchasePayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&ss=" + URLEncoder.encode(String.valueOf(monthSum)) + "&sc=" + URLEncoder.encode(stage);
    }

    public String PurchaseGoodsQrcodeUrl(int GoodID) {
        return SysConfiguration.WapGoodsPayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&gid=" + URLEncoder.encode(String.valueOf(GoodID));
    }

    public LearnInfoWordItem FindLearnInfoFromUserData(String WordName) {

        if (Tools.IsNullOrEmpty(WordName)) return null;

        if (UserInfo == null) return null;
        if (UserInfo.CurrentUserData == null) return null;
        if (UserInfo.CurrentUserData.LearnInfos == null) return null;

        // Returns null for an empty name or when no user data with learn infos is loaded.
        return Tools.FindLearnInfoByWordName(UserInfo.CurrentUserData.LearnInfos, WordName);
    }

    /**
     * Only overwrites an existing entry and returns false if the word has none; it never inserts.
     * oneIndexNode must be non-null when the word is found. Its Joke is stored as UserNotes.
     */
    public boolean UpdateLearnInfoFromUserData(String WordName, OneIndexNode oneIndexNode) {

        if (Tools.IsNullOrEmpty(WordName)) return false;

        if (UserInfo == null) return false;
        if (UserInfo.CurrentUserData == null) return false;
        if (UserInfo.CurrentUserData.LearnInfos == null) return false;

        LearnInfoWordItem OneLearnInfoWordItem = Tools.FindLearnInfoByWordName(UserInfo.CurrentUserData.LearnInfos, WordName);
        if (OneLearnInfoWordItem != null) {

            OneLearnInfoWordItem.ModifiedPicName = oneIndexNode.PicName;
            OneLearnInfoWordItem.UserNotes = oneIndexNode.Joke;

            OneLearnInfoWordItem.ModifiedBriefExplanation = oneIndexNode.BriefExplanation;
            OneLearnInfoWordItem.ModifiedSentenceType = oneIndexNode.SentenceType;
            OneLearnInfoWordItem.ModifiedSentence = oneIndexNode.EnglishSentence;
            OneLearnInfoWordItem.ModifiedSentenceExplanation = oneIndexNode.SentenceExplanation;
            OneLearnInfoWordItem.ModifiedMemorizeMetholdType = oneIndexNode.MemorizeWayType;
            OneLearnInfoWordItem.ModifiedMemorizeMetholdDescription = oneIndexNode.MemorizeWayDescription;

            return true;
        }
        return false;
    }

    /**
     * Binary insertion that keeps WordItems in ascending String.compareTo order of WordName, so
     * ordering is case-sensitive. The list must already be in that order and no stored item may
     * have a null WordName. A name equal to an existing one is not rejected: the new item goes in
     * at the matched index, ahead of the existing entry.
     */
    public static void InsertLearnInfo(List<LearnInfoWordItem> WordItems, LearnInfoWordItem WordItem) {
        if (WordItems == null || WordItem == null) {
            return;
        }

        int RawItemSum = WordItems.size();
        int LastItemIndex = RawItemSum - 1;

        // 当前列表为空，直接添加
        if (LastItemIndex < 0) {
            WordItems.add(WordItem);
            return;
        }

        // 二分法查找
        int iStart = 0;
        int iEnd = LastItemIndex;
        int iMiddle = 0;

        // 二分法插入法
        while (true) {
            iMiddle = (iStart + iEnd) / 2;

            // iStart > iEnd can only happen on a one-element range, where the guards below have
            // already chosen a slot, so iMiddle is the insert index.
            if (iStart > iEnd || WordItems.get(iMiddle).WordName.equals(WordItem.WordName)) {
                break;
            }
            if (WordItems.get(iMiddle).WordName.compareTo(WordItem.WordName) < 0) {
                // The new name sorts after the last element, so it is appended at size(). With
                // ["b","d"] and "e", iMiddle reaches 1 and the item is added at index 2.
                if (iMiddle == LastItemIndex) {
                    iMiddle++;
                    break;
                }
                iStart = iMiddle + 1;

                // 结束循环，把元素插入到正确位置
                if (WordItems.get(iStart).WordName.compareTo(WordItem.WordName) >= 0) {
                    iMiddle = iStart;
                    break;
                }
            } else {
                // The new name sorts before element 0, so it is inserted at the front.
                if (iMiddle == 0) {
                    break;
                }
                iEnd = iMiddle - 1;

                // 结束循环，把元素插入到正确位置
                if (WordItems.get(iEnd).WordName.compareTo(WordItem.WordName) <= 0) {
                    break;
                }
            }


        }

        WordItems.add(iMiddle, WordItem);
    }

    public void LearnInfosAdd(LearnInfoWordItem item) {

        // 如果没有登录 就不保存
        if (UserInfo == null || UserInfo.CurrentUserData == null || UserInfo.CurrentUserData.LearnInfos == null) {
            return;
        }
        // A null WordName on the new item would make compareTo throw inside InsertLearnInfo, so
        // such items are dropped here.
        if (item == null || Tools.IsNullOrEmpty(item.WordName)) {
            return;
        }

        InsertLearnInfo(UserInfo.CurrentUserData.LearnInfos, item);
    }

    public void UpdateLearnDate() {

        // 如果没有登录 就不保存
        if (UserInfo == null || UserInfo.CurrentUserData == null) {
            return;
        }

        // 获取当前选择的单词本
        BookProfile OneBookProfile = GetWordBookProfile(false).GetBookProfile(UserInfo.CurrentUserData.Config.CurrentWordList);
        if (OneBookProfile == null) {
            return;
        }

        // 获取当前学习阶段的主考单词本
        StudyStageEnum PreExamStudyStage = OneBookProfile.MyStudyStage;
        List<BookProfile> array = GetWordBookProfile(false).GetBookProfile();
        // If no visible exam book matches the stage, the name stays "". The bookmark search then
        // matches or creates a bookmark with an empty name.
        String PreExamBookName = "";
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).IsExamBook && !array.get(i).IsHide && array.get(i).MyStudyStage == PreExamStudyStage) {
                PreExamBookName = array.get(i).ShowName;
                break;
            }
        }

        // 获取当前学习阶段的主考单词本学习信息
        BookMark OneBookMark = new BookMark();


        int OneBookMarkIndex = -1;
        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            for (int i = 0; i < UserInfo.CurrentUserData.BookMarks.size(); i++) {
                if (UserInfo.CurrentUserData.BookMarks.get(i).BookName.equals(PreExamBookName)) {
                    OneBookMark = UserInfo.CurrentUserData.BookMarks.get(i);
                    OneBookMarkIndex = i;
                    break;
                }
            }
        }

        // 更新单词本书签
        OneBookMark.BookName = PreExamBookName;

        int Today = Tools.getTodayIntDate();

        UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
        // The stage counts as purchased only when every bit of its value is set in the
        // purchased-stage mask.
        int TempValue = attr.GetPurchasedStage() & (PreExamStudyStage.GetValue());
        if (TempValue == PreExamStudyStage.GetValue()) {
            // 更新已经结束的单词本
            if (OneBookMark.IsStudyFinished_Delete) {
                // This check reads LastStudyDate before it is overwritten below, which limits the
                // increment to once per day. Moving the assignment above this block would stop the
                // counter from ever advancing.
                if (OneBookMark.LastStudyDate != Today) {   // 每天只增加1天
                    OneBookMark.StudyDaysAfterFinish_Delete++;
                }
            }
        }
        // 更新更新最后学习日期
        OneBookMark.LastStudyDate = Today;

        // A found bookmark is the same object already in the list, so set() only stores it back. A
        // missing one is appended. The writes go through MainActivity.app rather than
        // this.UserInfo.
        if (OneBookMarkIndex >= 0) {
            MainActivity.app.UserInfo.CurrentUserData.BookMarks.set(OneBookMarkIndex, OneBookMark);
        } else {
            MainActivity.app.UserInfo.CurrentUserData.BookMarks.add(OneBookMark);
        }
    }


    // 金币根据价格对应单词
    public int moneyToWord(int money, int value) {
        int realWords = 0;
        if (value == StudyStageEnum.PrimarySchool.GetValue()) {
            realWords = money * 2;
        } else if (value == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
            realWords = money * 4;
        } else if (value == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
            realWords = money * 6;
        } else if (value > StudyStageEnum.SeniorMiddleSchool.GetValue()) {
            realWords = money * 10;
        }
        if (realWords % 100 > 0) {
            return realWords / 100 + 1;
        } else {
            return realWords / 100;
        }
    }

    public int GetWordsPerLearnUnit() {
        int SoundWordsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            // 单次读单词数量
            if (attr != null) {
                SoundWordsSum = attr.GetWordsPerLearnUnit();
            }
        }

        // Non-positive or missing settings fall back to 2 words per unit.
        if (SoundWordsSum <= 0) {
            SoundWordsSum = 2;
        }
        return SoundWordsSum;
    }

    public int GetListenTimes() {

        int ListenTimes = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            // 单次朗读次数
            if (attr != null) {
                ListenTimes = attr.GetListenTimes();
            }
        }

        // Non-positive or missing settings fall back to 6 readings.
        if (ListenTimes <= 0) {
            ListenTimes = 6;
        }
        return ListenTimes;
    }


    public int GetFreeUseUnitSum() {
        int freeUseUnitsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                freeUseUnitsSum = attr.GetFreeUseUnit();
            }
        }

        // Non-positive or missing settings fall back to 2 free units.
        if (freeUseUnitsSum <= 0) {
            freeUseUnitsSum = 2;
        }
        return freeUseUnitsSum;
    }

    public boolean HasCellphone() {
        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            return UserInfo.CurrentUserData.HasCellphone;
        }
        return false;
    }

    /**
     * 获取拼写测试等级
     **/
    public int GetSpellTestLevel() {
        int spellTestLevel = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                spellTestLevel = attr.GetSpellTestLevel();
            }
        }

        // Non-positive or missing settings fall back to level 1.
        if (spellTestLevel <= 0) {
            spellTestLevel = 1;
        }
        return spellTestLevel;
    }

    /**
     * 获取今日记忆完成的单词
     * **/
    public List<String> GetTodayNewRememberedWord() {

        int TodayDate = Tools.getTodayIntDate();

        List<String> TodayRememberedWord = new ArrayList<String>();

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            // LearnInfos is not null-checked here and must be non-null. Matching is by exact int
            // date from Tools.getTodayIntDate().
            for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
                if (UserInfo.CurrentUserData.LearnInfos.get(i).FirstRememberDate == TodayDate) {
                    TodayRememberedWord.add(UserInfo.CurrentUserData.LearnInfos.get(i).WordName);
                }
            }
        }

        return TodayRememberedWord;
    }

    /**
     * 获取每天计划记忆单词数
     **/
    public int GetDayMaxRememberWordSum() {
        int DayMaxRemberWordsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                DayMaxRemberWordsSum = attr.GetDayMaxRememberWordSum();
            }
        }

        // Negative values become 0. Callers such as ShouldStopLearnNewWordThisWeek read 0 as no
        // limit.
        if (DayMaxRemberWordsSum < 0) {
            DayMaxRemberWordsSum = 0;
        }
        return DayMaxRemberWordsSum;
    }

    /**
     * 是否跳过朗读例句
     **/
    public boolean IsSkipReadSentence() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.IsSkipReadSentence();
            }
        }


        return false;
    }

    /**
     * 是否跳过听写单词
     **/
    public boolean IsSkipWordSpell() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.IsSkipWordSpell();
            }
        }

        return false;
    }

    /**
     * 是否隐藏记忆方法
     **/
    public boolean HideMemWay() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.HideMemWay();
            }
        }

        return false;
    }

    /**
     * 开启等级测试界面的零花钱功能
     **/
    public boolean OpenLevelTestPocketMoney() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.OpenLevelTestPocketMoney();
            }
        }

        return false;
    }

    /**
     * 开启过滤界面的零花钱功能
     **/
    public boolean OpenFilterPocketMoney() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.OpenFilterPocketMoney();
            }
        }

        return false;
    }

    /**
     * 关闭选择单词本
     **/
    public boolean CloseChooseBook() {

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                return attr.CloseChooseBook();
            }
        }

        return false;
    }

    /**
     * 本周是否该停止学习新词汇
     **/
    public boolean ShouldStopLearnNewWordThisWeek() {

        if (UserInfo == null || UserInfo.CurrentUserData == null) {
            return false;
        }

        int WeeklyNewLearnWordsSum = GetDayMaxRememberWordSum();
        if (WeeklyNewLearnWordsSum <= 0) {
            return false;
        }

        // 获取本周的起始时间
        int ZeroTime = Tools.getThisWeekMondayIntDate();
        int CurrentLoopIndex = 0;
        for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
            if (UserInfo.CurrentUserData.LearnInfos.get(i).FirstRememberDate >= ZeroTime) {
                CurrentLoopIndex++;
            }
        }
        if (CurrentLoopIndex >= WeeklyNewLearnWordsSum) {
            return true;
        }
        return false;
    }

    public int getThisWeekNewLeanWordSum() {

        if (MainActivity.app.UserInfo == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData.LearnInfos == null) {
            return 0;
        }

        // 获取本周的起始时间
        int thisWeekBegintime = Tools.getThisWeekMondayIntDate();
        int LoopIndex = 0;
        List<LearnInfoWordItem> array = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != null && array.get(i).FirstRememberDate >= thisWeekBegintime) {
                LoopIndex++;
            }
        }

        return LoopIndex;
    }

    /***
     * 获取今日已学习单词数
     */
    public int getTodayNewLeanWordSum() {

        if (MainActivity.app.UserInfo == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData.LearnInfos == null) {
            return 0;
        }

        // 获取今日的起始时间
        int todayBegintime = Tools.getTodayIntDate();
        int LoopIndex = 0;
        List<LearnInfoWordItem> array = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != null && array.get(i).FirstRememberDate == todayBegintime) {
                LoopIndex++;
            }
        }
        return LoopIndex;
    }

    /***
     * 获取今日复习单词数
     */
    public int getTodayReviewWordSum() {

        if (MainActivity.app.UserInfo == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData == null) {
            return 0;
        }

        if (MainActivity.app.UserInfo.CurrentUserData.LearnInfos == null) {
            return 0;
        }

        // 获取今日的起始时间
        long todayBegintime = Tools.getTodayLong();
        int LoopIndex = 0;
        List<LearnInfoWordItem> array = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != null && array.get(i).TimeStamp >= todayBegintime) {
                LoopIndex++;
            }
        }
        return LoopIndex;
    }

    public int GetTodayNewRememberedWordSum() {
        int TodayDate = Tools.getTodayIntDate();

        int LoopIndex = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
                if (UserInfo.CurrentUserData.LearnInfos.get(i).FirstRememberDate == TodayDate) {
                    LoopIndex++;
                }
            }
        }

        return LoopIndex;
    }

    public boolean IsAllWordsRemembered(List<String> words) {

        // An empty or null list returns false rather than true.
        if (words == null || words.size() == 0) {
            return false;
        }

        if (UserInfo == null) {
            return false;
        }

        if (UserInfo.CurrentUserData == null) {
            return false;
        }

        if (MainActivity.app.UserInfo.CurrentUserData.LearnInfos == null) {
            return false;
        }

        List<LearnInfoWordItem> array = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
        if (array == null) {
            return false;
        }

        for (int i = 0; i < words.size(); i++) {
            LearnInfoWordItem OneLearnInfoWordItem = Tools.FindLearnInfoByWordName(array, words.get(i));
            if (OneLearnInfoWordItem != null) {
                // Either status bit is enough; an unknown word ends the check with false.
                boolean IsRemembered = ((OneLearnInfoWordItem.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) > 0);
                boolean IsMasted = ((OneLearnInfoWordItem.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) > 0);

                if (IsRemembered || IsMasted) {
                    continue;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    public String getUserName() {
        String userName = "";
        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            userName = MainActivity.app.UserInfo.CurrentUserData.UserRealName;
        }
        // 没有真实姓名时使用昵称
        if (Tools.IsNullOrEmpty(userName) && UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            userName = attr.GetNickName();
        }
        return userName;
    }

    public int getDayMaxStudyMinutes() {
        int DayMaxStudyMinutes = 0;
        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                DayMaxStudyMinutes = attr.GetDayMaxStudyMinutes();
            }
        }
        return DayMaxStudyMinutes;
    }

    public boolean shouldStopStudy() {
        if (MainActivity.app != null) {
            // A limit of 0 or less means no daily cap. The minutes already studied are read from
            // MainActivity.app.TempVar.
            int maxStudyMinutes = getDayMaxStudyMinutes();
            if (maxStudyMinutes > 0) {
                if (MainActivity.app.TempVar.TodayStudyMinutes >= maxStudyMinutes) {
                    return true;
                }
            }
        }
        return false;
    }
}
