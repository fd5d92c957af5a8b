package com.midenor.main;

import android.app.Application;
import com.midenor.classfactory.Paths;
import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.ResourceProfile;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserData;
import com.midenor.config.UserInformation;
import com.midenor.config.WordLearnStepEnum;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MideNorApplication extends Application
{

    public IndexDictionary IndexDic = null;

    //current study word list's words
    public IndexDictionary StudyIndexDic = null;

    public UserInformation UserInfo = null;

    public SysConfiguration SysConfig = null;

    //check if the bookname is valid
    public  boolean CheckAccount(String bookName)
    {
        // An empty book name, or no loaded word-book profile, counts as valid. A name missing from
        // the loaded profile counts as invalid.
        if (Tools.IsNullOrEmpty(bookName) || mWordBookProfile == null) return true;
        BookProfile currentBook = mWordBookProfile.GetBookProfile(bookName);
        if (currentBook == null) return false;

        // Account rights come from the last login attribute in SysConfig on MainActivity.app, not
        // from this instance's UserInfo. Developers pass every book.
        UserAttribute currentUserAtribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        if (currentUserAtribute.IsDeveloper()) return true;

        if (!IsBookItemAvailable(currentBook.ShowName, currentBook.IsExamBook, currentBook.MyStudyStage.GetValue()))
        {
            return false;
        }

        return true;
    }

    public void SetConfigToChooseWordListStep()
    {
        // The word list and its chapters are cleared together, so no chapter selection outlives
        // its list.
        UserInfo.CurrentUserData.Config.CurrentWordList = "";
        UserInfo.CurrentUserData.Config.CurrentWordListChapters = "";
        UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.ChooseWordList;  //no study word list config, so, rebuild them
    }


    //check whether the current word book is available for the user's account, if not, go back to choosing a word list
    public void CheckAccount()
    {
        // An invalid current book sends the user back to choosing a word list. An empty book name
        // passes.
        if (!CheckAccount(UserInfo.CurrentUserData.Config.CurrentWordList))
        {
            SetConfigToChooseWordListStep();
        }
    }

    //check whether the current book config is available for the current user. if not exists, set it a default config
    public void CheckWordBookAndBookMark()
    {
        //check default book
        List<BookProfile> bookList = GetWordBookProfile(false).GetBookProfile();

        // With no book profiles, neither the current list nor the bookmarks are touched.
        if(bookList == null || bookList.size() == 0) return;

        // The name is read before the hidden-book swap below. The existence check that follows
        // tests this original name, not the replacement.
        String currentbookName = UserInfo.CurrentUserData.Config.CurrentWordList; //filename
        BookProfile curBook = GetWordBookProfile(false).GetBookProfile(currentbookName);

        //the current book is hidden, change it to not hidden
        if (curBook != null && curBook.IsExamBook && curBook.IsHide)
        {
            for (int i = 0; i < bookList.size(); i++)
            {
                // Takes the first visible exam book with the same study stage. If there is none,
                // CurrentWordList keeps the hidden book's name.
                if (bookList.get(i).IsExamBook && !bookList.get(i).IsHide
                        && curBook.MyStudyStage == bookList.get(i).MyStudyStage)
                {
                    UserInfo.CurrentUserData.Config.CurrentWordList = bookList.get(i).ShowName;
                    break;
                }
            }
        }


        //the current one not in bookList, change the default book
        if (!Tools.IsNullOrEmpty(currentbookName))
        {
            boolean isExist = false;
            for (int i = 0; i < bookList.size(); i++)
            {
                if (currentbookName.equals(bookList.get(i).ShowName))
                {
                    isExist = true;
                    break;
                }
            }

            if (!isExist)
            {
                UserInfo.CurrentUserData.Config.CurrentWordList = "";
            }
        }

        //Deal with the duplicated item in bookmark
        //1. replace the hidden bookmark
        if (UserInfo != null && UserInfo.CurrentUserData != null &&
                UserInfo.CurrentUserData.BookMarks != null
                && bookList != null)
        {
            for (int j = 0; j < UserInfo.CurrentUserData.BookMarks.size(); j++)
            {
                //Processing old data
                if (UserInfo.CurrentUserData.BookMarks.get(j).CurrentWordIndex == 0
                    && UserInfo.CurrentUserData.BookMarks.get(j).CurrentUnitIndex_Delete > 0)
                {
                    UserInfo.CurrentUserData.BookMarks.get(j).CurrentWordIndex =
                            GetWordsPerLearnUnit() * UserInfo.CurrentUserData.BookMarks.get(j).CurrentUnitIndex_Delete;
                }

                String bookname = UserInfo.CurrentUserData.BookMarks.get(j).BookName;
                BookProfile  userHidenbook = GetWordBookProfile(false).GetBookProfile(bookname);

                //the current book is hidden, change it to not hidden
                if (userHidenbook != null && userHidenbook.IsExamBook
                        && userHidenbook.IsHide)
                {
                    for (int k = 0; k < bookList.size(); k++)
                    {
                        if (bookList.get(k).IsExamBook && !bookList.get(k).IsHide
                                && userHidenbook.MyStudyStage == bookList.get(k).MyStudyStage)
                        {
                            UserInfo.CurrentUserData.BookMarks.get(j).BookName = bookList.get(k).ShowName;
                            break;
                        }
                    }
                }
            }
        }

        //2. remove the duplicated bookmarks
        if(UserInfo == null || UserInfo.CurrentUserData == null || UserInfo.CurrentUserData.BookMarks == null) return;

        // This must run after the hidden-book renaming above, because renaming can make two
        // bookmarks share a name. The first occurrence keeps its position, takes the larger
        // CurrentWordIndex and today's date, and the later copy is removed.
        for (int i=0; i < UserInfo.CurrentUserData.BookMarks.size(); i++)
        {
            for (int j=i+1; j < UserInfo.CurrentUserData.BookMarks.size(); j++)
            {
                if (UserInfo.CurrentUserData.BookMarks.get(i).BookName
                        .equals(UserInfo.CurrentUserData.BookMarks.get(j).BookName))
                {
                    if (UserInfo.CurrentUserData.BookMarks.get(i).CurrentWordIndex
                            < UserInfo.CurrentUserData.BookMarks.get(j).CurrentWordIndex) //Keep the latest record
                    {
                        UserInfo.CurrentUserData.BookMarks.get(i).CurrentWordIndex
                               = UserInfo.CurrentUserData.BookMarks.get(j).CurrentWordIndex;
                        UserInfo.CurrentUserData.BookMarks.get(i).IsStudyFinished_Delete
                                = UserInfo.CurrentUserData.BookMarks.get(j).IsStudyFinished_Delete;
                        UserInfo.CurrentUserData.BookMarks.get(i).LastStudyDate
                                = Tools.getTodayIntDate();
                    }

                    UserInfo.CurrentUserData.BookMarks.remove(j);
                    // Restart the outer loop at the same index after a removal so a third copy of
                    // the same book name is also merged; the break leaves the inner loop, whose
                    // bounds changed with remove(j).
                    i--;  //check the same bookmark again
                    break;
                }
            }

        }

    }

    //after book change, recalculate the current word
    public void GalculateCurrentWordAfterBookChanged()
    {
        // An empty or missing study list leaves CurrentWordName unchanged.
        if(StudyIndexDic == null || StudyIndexDic.GetItemSum() <= 0) return;

        BookMark bookMark = new BookMark();
        //find the bookmark of the current word list
        if(UserInfo != null && UserInfo.CurrentUserData != null && UserInfo.CurrentUserData.BookMarks != null)
        {
            for (int i=0; i<UserInfo.CurrentUserData.BookMarks.size(); i++)
            {
                if (UserInfo.CurrentUserData.BookMarks.get(i).BookName.equals(UserInfo.CurrentUserData.Config.CurrentWordList))
                {
                    bookMark = UserInfo.CurrentUserData.BookMarks.get(i);
                    break;
                }
            }
        }

        List<String> keylist = StudyIndexDic.GetKeys();

        //change the current word index for the new word book
        if (bookMark.CurrentWordIndex < 0 || bookMark.CurrentWordIndex >= StudyIndexDic.GetItemSum())
        {
            UserInfo.CurrentUserData.Config.CurrentWordName = keylist.get(0);
            return;
        }

        if (keylist == null || keylist.size() <= 0)
        {
            UserInfo.CurrentUserData.Config.CurrentWordName = keylist.get(0);
            return;
        }

        //take the bookmarked word as the current word
        UserInfo.CurrentUserData.Config.CurrentWordName = keylist.get(bookMark.CurrentWordIndex);
    }

    //Check UserInfo.CurrentUserData.Config.CurrentWordName in the scope
    public void CheckUserLearnConfig()
    {
        if (StudyIndexDic == null || UserInfo == null || StudyIndexDic.GetItemSum() <= 0) return;

        // A current word that is not in the study list is replaced by the list's first key. An
        // empty or missing list leaves it unchanged.
        if (!StudyIndexDic.GetKeys().contains(UserInfo.CurrentUserData.Config.CurrentWordName))
        {
            UserInfo.CurrentUserData.Config.CurrentWordName = StudyIndexDic.GetKeys().get(0);
        }
    }


    //get book profile for pattern book
    public static ResourceProfile mPatternBookProfile = null;

    //clear the current pattern book if it is not in the pattern book profile
    public void CheckAccountPatternBook()
    {
        //check pattern book name
        GetPatternBookProfile(false);
        // The profile is tested only after GetPatternBookProfile has run. If it is still null, the
        // current pattern book is kept.
        if (mPatternBookProfile == null) return;
        // An empty pattern book name is kept. A name unknown to the pattern profile clears both
        // the name and its title.
        if (!Tools.IsNullOrEmpty(UserInfo.CurrentUserData.Config.CurrentPatternBookName)
               && mPatternBookProfile.GetBookProfile(UserInfo.CurrentUserData.Config.CurrentPatternBookName) == null)
        {
            UserInfo.CurrentUserData.Config.CurrentPatternBookName = "";
            UserInfo.CurrentUserData.Config.CurrentPatternTitle = "";
        }
    }

    //get book profile for wordbook
    public static ResourceProfile  mWordBookProfile =  null;

    public boolean IsWordRemembered(String wordName)
    {
        if (Tools.IsNullOrEmpty(wordName)) return false;

        if (UserInfo.CurrentUserData.LearnInfos == null) return false;

        for (int i = 0 ; i < UserInfo.CurrentUserData.LearnInfos.size(); i++)
        {
            if (wordName.equals(UserInfo.CurrentUserData.LearnInfos.get(i).WordName))
            {
                // LearnStatus is a bit set, and only the IsRemembered bit is tested. The first
                // entry with this word name decides the result.
                return ((UserInfo.CurrentUserData.LearnInfos.get(i).LearnStatus
                        & LearnStatusAttributeEnum.IsRemembered.GetValue())
                        == LearnStatusAttributeEnum.IsRemembered.GetValue());
            }
        }

        return false;
    }


    //get free use request coupon
    public  String GetFreeUseRequestCoupon()
    {
        if(UserInfo != null && UserInfo.CurrentUserData != null)
        {
            UserAttribute currentUserAtribute = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            return currentUserAtribute.GetCampCode();
        }
        else
        {
            // Returns an empty string, not null, when no user data is loaded.
            return "";
        }
    }


    //check whether the user is free experience user
    public  boolean IsFreeExperienceUser()
    {

        if(UserInfo != null && UserInfo.CurrentUserData != null)
        {
            UserAttribute currentUserAtribute = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            return currentUserAtribute.IsFreeExperienceUser();
        }
        else
        {
            return false;
        }
    }

    //check whether the user is login
    public boolean IsUserLogined()
    {
        // Any user ID above zero counts as logged in, so zero or a negative value means no login.
        return (SysConfig.LastLoginUserID > 0);
    }

    //get the purchased study stages of the current user
    public int GetPurchasedStudyStage()
    {
        int ret = 0;
        if(UserInfo != null && UserInfo.CurrentUserData != null)
        {
            UserAttribute currentUserAtribute = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            GetStudyStageByBookName();
            ret = currentUserAtribute.GetPurchasedStage();
        }
        return ret;
    }


    //check whether the current stage has been purchased
    public boolean IsCurrentStagePurchased()
    {

        if(UserInfo != null && UserInfo.CurrentUserData != null)
        {
            UserAttribute currentUserAtribute = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            StudyStageEnum myStageEnum = GetStudyStageByBookName();
            int purchasedStage = currentUserAtribute.GetPurchasedStage();
            if (myStageEnum.GetValue() == StudyStageEnum.Empty.GetValue())
            {
                return false;
            }

            // The purchased stage is a bit mask. The book's stage counts as bought when its bit is
            // set, and a book with the Empty stage is never bought.
            if((purchasedStage & myStageEnum.GetValue()) > 0)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        else
        {
            return false;
        }
    }

    //get shareinfo from dictionary
    public ShareInfoItem GetDefaultWordInfo(String word)
    {
        if(IndexDic == null) return null;

        // A word not in IndexDic still yields an item carrying only the word name, Id and default
        // flag.
        OneIndexNode curIndexNode = (OneIndexNode)IndexDic.GetValue(word);
        ShareInfoItem shareInfo = new ShareInfoItem();
        shareInfo.Id = 1000000000L;
        shareInfo.WordName = word;
        shareInfo.IsDefaultDictionaryInfo = true;

        if(curIndexNode != null)
        {
            shareInfo.ShareUserId = GetShowPicUserId(curIndexNode.UserIdForJoke, curIndexNode.UserIdForPic,
                    curIndexNode.UserIdForMemoryWay, curIndexNode.UserIdForSentence, curIndexNode.UserIdForExplanation);

            shareInfo.Pronunciation = curIndexNode.Pronunciation;
            shareInfo.Explanation = curIndexNode.BriefExplanation;
            shareInfo.SentenceType = curIndexNode.SentenceType;
            shareInfo.Sentence = curIndexNode.EnglishSentence;
            shareInfo.SentenceExplanation = curIndexNode.SentenceExplanation;
            shareInfo.MemorizeMetholdType = curIndexNode.MemorizeWayType;
            shareInfo.MemorizeMetholdDescription = curIndexNode.MemorizeWayDescription;
            shareInfo.PicName = curIndexNode.PicName;
            if (Tools.IsNullOrEmpty(curIndexNode.PicName))
            {
                shareInfo.PicName = Paths.TransWordNameToSaveName(com.midenor.words.Word);
            }
            shareInfo.UserNotes = curIndexNode.Joke;
            shareInfo.Praise = 2000;
            shareInfo.Share = 2000;
        }

        UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        // Unlike GetWordInfoWithLearnInfo, only users who can manage share info get the learn-info
        // overlay here. When it applies, it copies the Modified fields even when they are empty.
        if( userAttribute.CanManageShareInfo() )
        {
            LearnInfoWordItem myWordLearnInfo = FindLearnInfoFromUserData(word);
            if(myWordLearnInfo != null)
            {
                shareInfo.Explanation = myWordLearnInfo.ModifiedBriefExplanation;
                shareInfo.SentenceType = myWordLearnInfo.ModifiedSentenceType;
                shareInfo.Sentence = myWordLearnInfo.ModifiedSentence;
                shareInfo.SentenceExplanation = myWordLearnInfo.ModifiedSentenceExplanation;
                shareInfo.MemorizeMetholdType = myWordLearnInfo.ModifiedMemorizeMetholdType;
                shareInfo.MemorizeMetholdDescription = myWordLearnInfo.ModifiedMemorizeMetholdDescription;
                if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedPicName))
                {
                    shareInfo.PicName = myWordLearnInfo.ModifiedPicName;
                }
                shareInfo.UserNotes = myWordLearnInfo.UserNotes;
                shareInfo.Praise = 2000;
                shareInfo.Share = 2000;
            }
        }

        return shareInfo;
    }

    //get shareinfo from dictionary, but overlap His/Herself learning info
    public ShareInfoItem GetWordInfoWithLearnInfo(String word)
    {
        if (IndexDic == null) return null;

        OneIndexNode curIndexNode = (OneIndexNode) IndexDic.GetValue(word);
        ShareInfoItem shareInfo = new ShareInfoItem();
        shareInfo.Id = 1000000000L;
        shareInfo.WordName = word;
        shareInfo.IsDefaultDictionaryInfo = true;

        if (curIndexNode != null)
        {
            shareInfo.ShareUserId = GetShowPicUserId(curIndexNode.UserIdForJoke, curIndexNode.UserIdForPic,
                    curIndexNode.UserIdForMemoryWay, curIndexNode.UserIdForSentence, curIndexNode.UserIdForExplanation);

            shareInfo.Pronunciation = curIndexNode.Pronunciation;
            shareInfo.Explanation = curIndexNode.BriefExplanation;
            shareInfo.SentenceType = curIndexNode.SentenceType;
            shareInfo.Sentence = curIndexNode.EnglishSentence;
            shareInfo.SentenceExplanation = curIndexNode.SentenceExplanation;
            shareInfo.MemorizeMetholdType = curIndexNode.MemorizeWayType;
            shareInfo.MemorizeMetholdDescription = curIndexNode.MemorizeWayDescription;
            shareInfo.PicName = curIndexNode.PicName;
            if (Tools.IsNullOrEmpty(curIndexNode.PicName))
            {
                shareInfo.PicName = Paths.TransWordNameToSaveName(com.midenor.words.Word);
            }
            shareInfo.UserNotes = curIndexNode.Joke;
            shareInfo.Praise = 2000;
            shareInfo.Share = 2000;
        }


        LearnInfoWordItem myWordLearnInfo = FindLearnInfoFromUserData(word);
        UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);

        // Users who can manage share info get every Modified field copied, even empty ones, and
        // return at once. Other users overlay only the fields they filled in.
        if (myWordLearnInfo != null)
        {
            if (userAttribute.CanManageShareInfo())
            {
                shareInfo.Explanation = myWordLearnInfo.ModifiedBriefExplanation;
                shareInfo.SentenceType = myWordLearnInfo.ModifiedSentenceType;
                shareInfo.Sentence = myWordLearnInfo.ModifiedSentence;
                shareInfo.SentenceExplanation = myWordLearnInfo.ModifiedSentenceExplanation;
                shareInfo.MemorizeMetholdType = myWordLearnInfo.ModifiedMemorizeMetholdType;
                shareInfo.MemorizeMetholdDescription = myWordLearnInfo.ModifiedMemorizeMetholdDescription;
                if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedPicName))
                {
                    shareInfo.PicName = myWordLearnInfo.ModifiedPicName;
                }
                shareInfo.UserNotes = myWordLearnInfo.UserNotes;
                shareInfo.Praise = 2000;
                shareInfo.Share = 2000;

                return shareInfo;
            }

            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedBriefExplanation))
                shareInfo.Explanation = myWordLearnInfo.ModifiedBriefExplanation;
            // Sentence type and sentence explanation are taken together with the sentence, and
            // only when a modified sentence exists. This keeps the three fields from mixing
            // dictionary and user values.
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedSentence))
            {
                shareInfo.SentenceType = myWordLearnInfo.ModifiedSentenceType;
                shareInfo.Sentence = myWordLearnInfo.ModifiedSentence;
                shareInfo.SentenceExplanation = myWordLearnInfo.ModifiedSentenceExplanation;
            }
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedMemorizeMetholdDescription))
            {
                shareInfo.MemorizeMetholdType = myWordLearnInfo.ModifiedMemorizeMetholdType;
                shareInfo.MemorizeMetholdDescription = myWordLearnInfo.ModifiedMemorizeMetholdDescription;
            }
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedPicName))
            {
                shareInfo.PicName = myWordLearnInfo.ModifiedPicName;
            }
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.UserNotes))
                shareInfo.UserNotes = myWordLearnInfo.UserNotes;

            shareInfo.Praise = 2000;
            shareInfo.Share = 2000;
        }

        return shareInfo;
    }


    //from local server copy learn status to new online bookmark
    public UserData ProcessWordStatusFromLocalToTarget(UserData originUserData, UserData purchasedUserData)
    {
        // If one side is null, the other is returned unchanged, and that may itself be null.
        if( originUserData == null )
        {
            return purchasedUserData;
        }

        if( purchasedUserData == null )
        {
            return originUserData;
        }

        // Changes purchasedUserData in place and returns it. Only LearnStatus is copied, by the
        // first WordName match. Words found only in originUserData are not added.
        if (originUserData.LearnInfos !=null && purchasedUserData.LearnInfos != null)
        {
            for (int i =0; i< originUserData.LearnInfos.size(); i++)
            {
                if (originUserData.LearnInfos.get(i) != null)
                {
                    for (int j =0; j < purchasedUserData.LearnInfos.size(); j++)
                    {
                        if (purchasedUserData.LearnInfos.get(j)!=null)
                        {
                            if (purchasedUserData.LearnInfos.get(j).WordName.equals(originUserData.LearnInfos.get(i).WordName))
                            {
                                purchasedUserData.LearnInfos.get(j).LearnStatus = originUserData.LearnInfos.get(i).LearnStatus;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return purchasedUserData;
    }


    //save the login user info to sysconfig
    public void SaveAccounterInfoToSysfile(UserAccountInfo newAccountInfo)
    {
        SysConfig.LastLoginAccountType = newAccountInfo.AccountType;
        SysConfig.LastLoginUserID = newAccountInfo.UserId;
        SysConfig.LastLoginUserAttribute = newAccountInfo.Attributes;
        SysConfig.LastLoginUserNickName = newAccountInfo.UserNickName;
        SysConfig.LastLoginUserRealName = newAccountInfo.UserRealName;
        SysConfig.LastLoginUserName = newAccountInfo.UserName;
        SysConfig.LastLoginQQOpenId = newAccountInfo.QQOpenId;
        SysConfig.LastLoginWXOpenId = newAccountInfo.WXOpenId;
        SysConfig.LastLoginUserTotalPoint = newAccountInfo.PointSum;
        SysConfig.LastLoginUserUploadSum = newAccountInfo.UploadSum;
    }



    //retrieve the words from a sentence (words are divided by space)
    public List<String> GetWordsFromSentence(String sentence)
    {
        // An empty sentence returns null, while a missing IndexDic returns an empty list. Callers
        // must handle both.
        if(Tools.IsNullOrEmpty(sentence)) return null;

        StringBuilder wordBuilder = new StringBuilder();
        String wordsWithSpace = "";
        for (int i = 0; i < sentence.length(); i++)
        {
            // Only ASCII letters (a-z is 97-122, A-Z is 65-90), hyphen, apostrophe and dot stay
            // inside a word. Any other character, including digits and non-Latin letters, ends the
            // current word and is dropped.
            if (   ( sentence.charAt(i) >= 97 && sentence.charAt(i) <= 122)
                    || (sentence.charAt(i) >= 65 && sentence.charAt(i) <= 90)
                    || (sentence.charAt(i) == '-')
                    || (sentence.charAt(i) == '\'')
                    || (sentence.charAt(i) == '.'))
            {
                wordBuilder.append(sentence.charAt(i));
            }
            else
            {
                if (wordBuilder.length() > 0)
                {
                    wordsWithSpace += wordBuilder.toString().trim();
                    wordsWithSpace += " ";
                    wordBuilder.setLength(0);
                }
            }
        }

        if (!Tools.IsNullOrEmpty(wordBuilder.toString()))  //最后一个尚未处理完毕
        {
            wordsWithSpace += wordBuilder.toString().trim();
        }

        wordsWithSpace = wordsWithSpace.trim();

        //split the sentence to words
        List<String> totalWords = Arrays.asList(wordsWithSpace.split(" "));

        List<String> oneSentenceWords = new ArrayList<String>();

        if (IndexDic == null) return oneSentenceWords;

        for (int i = 0; i < totalWords.size(); i++)
        {
            if(Tools.IsNullOrEmpty(totalWords.get(i))) continue;

            //1.处理普通单词
            if (IndexDic.GetKeys().contains(totalWords.get(i)))
            {
                if (!oneSentenceWords.contains(totalWords.get(i)))
                {
                    oneSentenceWords.add(totalWords.get(i));
                }
            }
            else if(IndexDic.GetKeys().contains(totalWords.get(i).toLowerCase()))  //2.小写化
            {
                if (!oneSentenceWords.contains(totalWords.get(i).toLowerCase()))
                {
                    oneSentenceWords.add(totalWords.get(i).toLowerCase());
                }
            }
            else if (IndexDic.GetKeys().contains(totalWords.get(i).toUpperCase()))  //3.大写化
            {
                if (!oneSentenceWords.contains(totalWords.get(i).toUpperCase()))
                {
                    oneSentenceWords.add(totalWords.get(i).toUpperCase());
                }
            }
            //4.含有".", 包括缩写和省略号
            else
            {
                //2.1.处理中间有.的单词，如 Ph.d, errr......
                if (totalWords.get(i).contains("."))
                {
                    //2.1.1 处理省略号
                    if (totalWords.get(i).contains(".."))
                    {
                        // replace("..", ".") halves each run of dots only once, so "errr......" (6
                        // dots) becomes "errr..." (3 dots). If ProcOneWord gives nothing for that
                        // form, the step below strips every dot and tries "errr".
                        totalWords.set(i, totalWords.get(i).replace("..", "."));
                        String myword = ProcOneWord(totalWords.get(i));
                        if (!Tools.IsNullOrEmpty(myword))
                        {
                            if (!oneSentenceWords.contains(myword)) oneSentenceWords.add(myword);
                            continue;
                        }
                    }

                    //2.1.2 处理其他情况
                    totalWords.set(i, totalWords.get(i).replace(".", ""));
                    String myword = ProcOneWord(totalWords.get(i));
                    if (!Tools.IsNullOrEmpty(myword))
                    {
                        if (!oneSentenceWords.contains(myword)) oneSentenceWords.add(myword);
                        continue;
                    }

                }

                //2.2.处理含有'的单词(包括缩写)
                if (totalWords.get(i).contains("'"))
                {
                    List<String> shortList = Tools.ProcShortWriten(IndexDic.GetKeys(), totalWords.get(i));
                    if (shortList != null && shortList.size() >= 2)
                    {
                        for (int k = 0; k < shortList.size(); k++)
                        {
                            if(Tools.IsNullOrEmpty(shortList.get(k))) continue;

                            String myword = ProcOneWord(shortList.get(k));
                            if (Tools.IsNullOrEmpty(myword)) continue;

                            if( oneSentenceWords.contains(myword))  continue; //重复

                            oneSentenceWords.add(myword);

                        }
                    }
                }
                else
                //2.3.处理连字符
                if(totalWords.get(i).contains("-"))
                {
                    String[] splitList = totalWords.get(i).split("-");
                    if (splitList == null || splitList.length <=0 ) continue;

                    for (int k = 0; k < splitList.length; k++)
                    {
                        if(Tools.IsNullOrEmpty(splitList[k])) continue;

                        String myword = ProcOneWord(splitList[k]);
                        if (Tools.IsNullOrEmpty(myword)) continue;

                        if( oneSentenceWords.contains(myword)) continue; //重复

                        oneSentenceWords.add(myword);
                    }
                }
                else
                //2.4.其他单词，可能是Over next，over next等各种形式，直接处理
                {
                    String myword = ProcOneWord(totalWords.get(i));
                    if (Tools.IsNullOrEmpty(myword)) continue;

                    if( oneSentenceWords.contains(myword)) continue; //重复
                    oneSentenceWords.add(myword);
                }

            }
        }

        return oneSentenceWords;

    }


}
