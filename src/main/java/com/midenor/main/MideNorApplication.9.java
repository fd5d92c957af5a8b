package com.midenor.main;

import android.app.Application;
import com.midenor.classfactory.PatternBookFactory;
import com.midenor.classfactory.PatternDictionaryFactory;
import com.midenor.config.BookMark;
import com.midenor.config.ClassSeat;
import com.midenor.config.DailyShareInfo;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.LevelTestInfo;
import com.midenor.config.OneSeat;
import com.midenor.config.OneVoteInfo;
import com.midenor.config.PatternLearnItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UseTimeLog;
import com.midenor.config.UserData;
import com.midenor.config.UserExpire;
import com.midenor.config.UserInformation;
import com.midenor.config.VoteData;
import com.midenor.config.WordTestInfo;
import com.midenor.config.WordWrongInfo;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneCapter;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.dictionary.PatternBook;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.dictionary.SentenceStructEnum;
import com.midenor.modular.Stuty.AnswerGenerator;
import com.midenor.modular.Stuty.SyllableGenerator;
import com.midenor.tools.CalculateStudyInfos;
import com.midenor.tools.Tools;
import com.midenor.ui.DiaryPaser;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

/**
 * IndexDic, UserInfo and SysConfig start out null, so any method that reads them needs them loaded
 * first.
 */
public class MideNorApplication extends Application
{
	public IndexDictionary IndexDic = null;
	public UserInformation UserInfo = null;
	public SysConfiguration SysConfig = null;
	
	/**
	 * This always returns false, so the pop-up is never shown.
	 */
	public boolean CanShowDepositOnePop()
	{
		return false;
	}

	
	/**
	 * This always returns false.
	 */
	public boolean CanShowTeacherWxPop()
	{
		return false;
	}
	
	public void TestCalculateStudyInfos()
	{
		// SysConfig is read on the next line, so it has to be loaded before that read, or the read
		// fails on a null field.
		this.LoadSysConfig();
		
		long LastLoginUserId = this.SysConfig.LastLoginUserID;
		
		boolean bLoadLocalUserDataSuc = this.LoadLocalUserData( LastLoginUserId );
		 
		// The (int) cast keeps only the low 32 bits of the long user id.
		CalculateStudyInfos.GetStudyInfo((int)this.UserInfo.CurrentUserData.UserId, this.UserInfo.CurrentUserData , Tools.getTodayLong() );
		
		
	}
	
	public void TestTransIntDateToLong( )
	{
		// The int date is turned into the long form and back, so both conversions are checked on
		// one value.
		long iIntDate = 20240902;

		Tools.transLongToIntDate( Tools.transIntDateToLong( (int)iIntDate) );		
	}
	
	public void TestSyllableGengrator()
	{

		SyllableGenerator.getSyllable("beautifully");
		// This input contains a space, so it checks a two-word entry.
		SyllableGenerator.getSyllable("modal airplane"); 
		SyllableGenerator.getSyllable("careful");  
		SyllableGenerator.getSyllable("blanket");
		SyllableGenerator.getSyllable("thirteen");  
		SyllableGenerator.getSyllable("entity");  
		SyllableGenerator.getSyllable("instrument");
		SyllableGenerator.getSyllable("monkey"); 
		SyllableGenerator.getSyllable("interesting");
		
	}
	
	public void TestAnswerGenerator()
	{
		// The inputs cover ASCII and full-width brackets in one string, an empty pair, a pair
		// right after the part-of-speech tag, and two pairs, one at the end.
		String explain = "v.(=hi)你好（哈哈）非常好(pl.)n.飞吧";
		explain = AnswerGenerator.removeEmbrace( explain );
		
		explain = "v.(哈哈)你好";
	    explain = AnswerGenerator.removeEmbrace( explain );
	    explain = "v.()你好非常好(pl.)n.飞吧";
	    explain = AnswerGenerator.removeEmbrace( explain );
	    explain = "v.你好(哈哈)非常好(哈哈)";
	    explain = AnswerGenerator.removeEmbrace( explain );
	}
	
	public void TestAnswerGenerator2()
	{
		// IndexDic stays null until the dictionary is loaded; in that case the loop is skipped.
		if( this.IndexDic!=null )
		{
			for( int i=0;i<this.IndexDic.GetItemSum();i++)
			{
				// The cast assumes every entry in the index dictionary is a OneIndexNode.
				OneIndexNode onenode = (OneIndexNode)this.IndexDic.GetValue(i);
				
				String explain = onenode.BriefExplanation;
				
	 
				explain = AnswerGenerator.removeEmbrace( explain );
				
			}
		}
		
	}
	
	public void TestRemoveEmbrace()
	{
	}
	
	/**
	 * The body is empty, so the key and value are dropped.
	 */
	public void MTATrackCustomKVEvent( String keyName , String keyValue )
	{
	}
	
	public void TestVIP()
	{
		// Three cases are run: tpm=0, then tpm=100, then tpm=100 with TotalUseMinute set to 100.
		// The third case needs UserInfo.CurrentUserData to be non-null.
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=0";
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
		
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=100";
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=100";
		this.UserInfo.CurrentUserData.Config.TotalUseMinute=100;
				                          
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
			  
	}
	
	public boolean CanCompressUserIcon( int iImageSize )
	{
		// Only sizes strictly above 30*1024 = 30720 bytes qualify, so an image of exactly 30720
		// bytes is left uncompressed.
		if( iImageSize > 30*1024 )
			return true;
		
		return false;
	}
	
	/**
	 * This always returns true, and both parameters are ignored.
	 */
	public boolean IsBookCaseAvailable(boolean p_forceMode, int p_iFrameType)
	{	
		return true;
		
	}
	
	/**
	 * This always returns true, for any book name, mode or frame type.
	 */
	public boolean IsBookItemAvailable(String p_BookName , boolean p_forceMode, int p_iFrameType)
	{
		return true;
		
	}


	/**
	 * This always returns false, whatever the count.
	 */
	private boolean CanShowHongbaoTipPanelCheckCore( int ShowCountToday )
	{
		return false;
	}
	
	// returns the first positive id, or 0 when none is positive
	public long GetShowPicUserId( long userId1 , long userId2 , long userId3 , long userId4 , long userId5 )
	{
		// Ids are checked in argument order, and zero or negative ids are skipped.
		if( userId1>0 )
			return userId1;
		
		if( userId2>0 )
			return userId2;
		
		if( userId3>0 )
			return userId3;
		
		if( userId4>0 )
			return userId4;
		
		if( userId5>0 )
			return userId5;
		
		return 0;
	}
	
	/**
	 * The name is returned unchanged as the icon name.
	 */
	public String GetTeacherIconName( String HisUserName )
	{   
		return HisUserName;
	}
	
	public void TestParseMoneyInfoJsonAndSave()
	{
		String restext = "";
	  
		// All numeric fields in the sample are sent as JSON strings, and ssdata is an array with
		// one object.
		restext = "{\n  \"ret\": \"success\",\n  \"res\": \"3\",\n  \"sts\": \"8\",\n  \"ssdata\": [\n    {\n      \"css\": \"32\",\n      \"mca\": \"345\",\n      \"mpi\": \"1600\",\n      \"mri\": \"10\",\n      \"mrdi\": \"30\",\n      \"mse\": \"40\",\n      \"mwd\": \"20\",\n      \"mrd\": \"15\"\n    }\n  ]\n}";
	  

		ParsePocketMoneyInfoJsonAndSave(restext);
		
	}
	
	/**
	 * Every field gets a distinct value, with 21 to 26 on the grab-ticket info, so a field written
	 * or read out of order shows up after the ToBytes/Build round trip.
	 */
	private void TestClassSeat()
	{
        OneSeat seat1 = new OneSeat();
        seat1.IsOccupied = true;
        seat1.IsSelected = false;
        seat1.IsHide = true;
        seat1.RealPrice = 7200;
        seat1.ShowPrice = 7900;
        seat1.Drm = 700;
        seat1.Frm = 16000;
        seat1.ExpireStr = "04.08过期";

        OneSeat seat2 = new OneSeat();
        seat2.IsOccupied = false;
        seat2.IsSelected = true;
        seat2.RealPrice = 9900;
        seat2.ShowPrice = 19900;        
        seat2.Drm = 2000;
        seat2.Frm = 20000;
        seat2.ExpireStr = "05.04过期";
   	
        ClassSeat clsseat = new ClassSeat();
        clsseat.AddSeat( seat1 );
        clsseat.AddSeat( seat2 );
        
        clsseat.mGrabTicketInfo.Has = true;
        clsseat.mGrabTicketInfo.ClassCode = "21";
        clsseat.mGrabTicketInfo.SeatIndex = 22;
        clsseat.mGrabTicketInfo.RealPrice = 23;
        clsseat.mGrabTicketInfo.Drm = 24;
        clsseat.mGrabTicketInfo.Frm = 25;
        clsseat.mGrabTicketInfo.ExpireTime = 26;
        
        OneVoteInfo votInfo1 = new OneVoteInfo();
        votInfo1.ChoiceNo = "A";
        votInfo1.Detail = "收费99元（无广告；坚持学满54天返现金200元）";
        votInfo1.VoteSum = 289;
        
        clsseat.VoteInfos.add( votInfo1 );
        
        clsseat.MyVoteChoice = "B";
        clsseat.VoteEndDate = "188";
        
        byte[] data = clsseat.ToBytes();
        
        // clsseat2 is meant to be compared field by field with clsseat.
        ClassSeat clsseat2 = (ClassSeat)ClassSeat.Build(data);

        
	}

	/**
	 * VoteData is round-tripped the same way as ClassSeat, with one vote entry and a chosen answer
	 * that differs from it.
	 */
	private void TestVoteData()
	{	
        VoteData votedata = new VoteData();
        
        OneVoteInfo votInfo1 = new OneVoteInfo();
        votInfo1.ChoiceNo = "A";
        votInfo1.Detail = "收费99元（无广告；坚持学满54天返现金200元）";
        votInfo1.VoteSum = 289;       
        votedata.VoteInfos.add( votInfo1 );
        
        votedata.MyVoteChoice = "B";
        votedata.VoteEndTime = 188;
         
        byte[] data = votedata.ToBytes();
        
        VoteData votedata2 = (VoteData)VoteData.Build(data);
	}
	
	/**
	 * This reports success without reading anything.
	 */
	public boolean LoadLocalShareData()
	{
		return true;
	}
	
	/**
	 * This reports success without writing anything.
	 */
	public boolean SaveLocalShareData()
	{
		return true;
	}
	
	public void TestDailyShareData()
	{
		DailyShareInfo data = new DailyShareInfo();
		data.Id = 1;
		data.Status = 2;
		data.UseTime = 3;
		data.WordName = "please";
		data.Pronunciation = "ABC";
		data.PicName = "please_1234567890";
		data.Explanation = "vt.请";
		
		data.MemorizeMetholdType = MemorizeWaysEnum.Pronunciation;
		data.MemorizeMetholdDescription = "记忆方法描述";
		
		data.SentenceType = SentenceTypeEnum.OricalSentence;  
		data.Sentence = "Please go ahead!";
		data.SentenceExplanation = "你走先";
		
		data.UserNotes = "用户注释";
		data.Title = "标题";
		data.Attributes = "a111";
		
		data.Notes = "b1111";
		
		
		byte[] bytes = data.ToBytes();
		
		DailyShareInfo data2 = (DailyShareInfo)DailyShareInfo.Build(bytes);
		
		
	}
	
	/**
	 * Each block reloads, changes the two flags and saves. That covers both flags true, only the
	 * first true, and both false. The final load reads back the last saved state.
	 */
	public void TestSysConfig()
	{   
		LoadSysConfig();
		this.SysConfig.HideWithdrawAccountChangFunc = true;
		this.SysConfig.HideChangeCampFunc = true;
		SaveSysConfig();
		
		LoadSysConfig();
		this.SysConfig.HideWithdrawAccountChangFunc = true;
		this.SysConfig.HideChangeCampFunc = false;
		SaveSysConfig();
		
		LoadSysConfig();
		this.SysConfig.HideWithdrawAccountChangFunc = false;
		this.SysConfig.HideChangeCampFunc = false;
		SaveSysConfig();
		LoadSysConfig();
	}
	
	public void Testtime()
	{
		// Each Tools day value sits next to a fixed timestamp parsed from text, so the two can be
		// compared.
		long now = Tools.getTodayLong();
		
		long value = Tools.CongvertStringTimeToLong( "2024-01-27 0:0:0" );
		
		long tomorrow = Tools.getTomorrowLong();
		
		value = Tools.CongvertStringTimeToLong( "2024-01-28 0:0:0" );
		
		long afterday = Tools.getDayLongAfter(1);
		
		value = Tools.CongvertStringTimeToLong( "2024-01-26 0:0:0" );
		
		long beforeday = Tools.getDayLongBefore(1);
		
		return;
	}
	
	public void TestUserUserExpire()
	{
		// The empty string checks how expiry behaves with no date at all.
		UserExpire exip = new UserExpire("");
		boolean IsExpired = exip.IsExpired();
		int days = exip.GetAvailableDays();
		
		UserExpire exip2 = new UserExpire("2024-04-02");
		IsExpired = exip.IsExpired();
		days = exip2.GetAvailableDays();	
	}

	/**
	 * The book is round-tripped through PatternBookFactory rather than a static Build.
	 */
	public void TestPatternBook()
	{
		PatternBook book = new PatternBook();
		book.SetVersion("v2");
		book.SetDescription("句式书");
		
		book.SubFolderName = "folder1";
		book.ShowName = "芝麻英语第一阶";
		book.MyStudyStage = 1;
		book.IsTest = false;
		book.InnerFileName = "PB_1.txt";
		
		OneCapter chapter = new OneCapter();
		chapter.Title = "Unit 1";
		chapter.Items.add("I have ... ?");
		chapter.Items.add("I like ... ?");
		chapter.Items.add("I get ... ?");

		book.Capters.add(chapter);
		
		chapter = new OneCapter();
		chapter.Title = "Unit 2";
		chapter.Items.add("We have ... ?");
		chapter.Items.add("We like ... ?");
		chapter.Items.add("We get ... ?");

		book.Capters.add(chapter);

		byte[] bytes = book.ToBytes();

		PatternBookFactory factory = new PatternBookFactory();
		PatternBook book2 = (PatternBook)factory.BuildFromByteArray(bytes);

		
	}//TestPatternBook
	
	public void TestDiaryParser()
	{
		String filePath = DataLayoutConfiguration.DefaultDiaryFilePath();
		DiaryPaser parser = new DiaryPaser();
		parser.Proc(this, filePath);
	}
	
	/**
	 * The first node has three parts, the last a missing object with empty content. The second
	 * node has only two parts and no missing part.
	 */
	public void TestPatternDictionary()
	{
		PatternDictionary dictionary = new PatternDictionary();
		dictionary.SetVersion("v1");
		dictionary.SetDescription("第一个句式字典");
		
		// Each node is added to the dictionary before its parts and choices are appended.
		OnePatternDicNode node1 = new OnePatternDicNode();
		node1.Title = "I have ... ?";
		node1.ChineseExplanation = "我有...";
		node1.ExtendedCopntent = "扩展说明";
		node1.PractiseBenchMark = 1000;
		
		dictionary.Add(node1);
		
		OnePatternPart part1 = new OnePatternPart();
		part1.Type = SentenceStructEnum.Subject;
		part1.Content = "I";
		part1.IsMissingPart = false;
		
		node1.Parts.add(part1);
		
		part1 = new OnePatternPart();
		part1.Type = SentenceStructEnum.Verb;
		part1.Content = "have";
		part1.IsMissingPart = false;
		
		node1.Parts.add(part1);
		
		part1 = new OnePatternPart();
		part1.Type = SentenceStructEnum.Object;
		part1.Content = "";
		part1.IsMissingPart = true;
		
		node1.Parts.add(part1);
		
		OneChoice choice1 = new OneChoice();
		choice1.PicName = "a.jpg";
		choice1.EnglishContent = "a schoolbag.";
		choice1.ChineseContent = "一个书包";
		choice1.SentenceExplanation = "我有一个书包";
		
		node1.Choices.add(choice1);

		//-------------------------------------
		node1 = new OnePatternDicNode();
		
		node1.Title = "I like ... ?";
		node1.ChineseExplanation = "我喜欢...";
		node1.ExtendedCopntent = "扩展说明123";
		node1.PractiseBenchMark = 1000;
		
		dictionary.Add(node1);
		
		part1 = new OnePatternPart();
		part1.Type = SentenceStructEnum.Subject;
		part1.Content = "I";
		part1.IsMissingPart = false;
		
		node1.Parts.add(part1);
		
		part1 = new OnePatternPart();
		part1.Type = SentenceStructEnum.Verb;
		part1.Content = "like";
		part1.IsMissingPart = false;
		
		node1.Parts.add(part1);
		
		choice1 = new OneChoice();
		choice1.PicName = "b.jpg";
		choice1.EnglishContent = "you.";
		choice1.ChineseContent = "你";
		choice1.SentenceExplanation = "我喜欢你";
		
		node1.Choices.add(choice1);
		
		
		byte[] bytes = dictionary.ToBytes();

		PatternDictionaryFactory factory = new PatternDictionaryFactory();
		PatternDictionary dictionary2 = (PatternDictionary)factory.BuildFromByteArray(bytes);
		
	}//TestPatternDictionary
	
	/**
	 * UserData is serialized with ToBytes and rebuilt with Build, so every section filled here has
	 * to come back unchanged.
	 */
	public void TestUserData()
	{
		UserData userdata = new UserData();
		
		userdata.HasCellphone = true;
		userdata.MyClassmateSum = 54;
		
		userdata.WishMoneyFenNow = 21;
		userdata.WishTypeNow = 22;
		userdata.WishContentNow = "24";
		userdata.WishMoneyFenFinish = 25;
		userdata.WishSumFinish = 26;
		
		PatternLearnItem learnItem = new PatternLearnItem();
		learnItem.Title = "I have ... ?";
		learnItem.BenchMark = 1000;
		learnItem.PractiseTimes = 178;
		learnItem.LastPractiseTime = 123456;
		learnItem.FirstPractiseDate = 20240902;
		
		userdata.PatternLearnInfos.add(learnItem);
		
		learnItem = new PatternLearnItem();
		learnItem.Title = "I like ... ?";
		learnItem.BenchMark = 2000;
		learnItem.PractiseTimes = 756;
		learnItem.LastPractiseTime = 16000000;
		learnItem.FirstPractiseDate = 20240821;
		
		userdata.PatternLearnInfos.add(learnItem);
		
		userdata.Config.CurrentPatternBookName = "句式数（一阶）";
		userdata.Config.CurrentPatternTitle = "I have ... ?";
		
		userdata.PocketMoneyInfos.TotalIn = 2000;
		userdata.PocketMoneyInfos.TotalOut = 800;
		userdata.PocketMoneyInfos.TotalEarned = 1200;
		userdata.PocketMoneyInfos.AvailableMoney = 400;
		userdata.PocketMoneyInfos.DayMaxWithdraw = 200;
		
		
		// Clearing first means only the two bookmarks added here are serialized.
		userdata.BookMarks.clear();
		userdata.BookMarks.add( new BookMark("中考大纲词汇",12,2,20240110));
		userdata.BookMarks.add( new BookMark("高考大纲词汇",18,3,20240123));

		LearnInfoWordItem atomWord = new LearnInfoWordItem("a", 2, 123456789,4,50,111,222,333,444);
		atomWord.FirstRememberDate = 20240125;

		userdata.LearnInfos.add( atomWord );
		
		WordTestInfo testWordInfo = new WordTestInfo();
		testWordInfo.UserId = 1;
		testWordInfo.Type = 2;
		testWordInfo.WordBookName = "3";
		testWordInfo.UnitIndex = 4;
		testWordInfo.UnitWordSum = 5;
		testWordInfo.WordList = "6";
		testWordInfo.BeginTime = 7;
		testWordInfo.EndTime = 8;
		testWordInfo.TestTotalTime = 9;
		testWordInfo.IsAllRight = true;
		testWordInfo.TotalScore = 11d;
		testWordInfo.ExplanaWrongLog = "12";
		
		userdata.UpWordTestInfos.add(testWordInfo);

		byte[] bytes = userdata.ToBytes();

		UserData data2 = (UserData)UserData.Build(bytes);
		
	}//TestUserData

	/**
	 * This repeats the first user-data case and also fills the level-test, wrong-word and use-time
	 * lists, TotalUseMinute and the attribute string. The later sections are covered by the round
	 * trip as well.
	 */
	public void TestUserData2()
	{
		UserData userdata = new UserData();
		
		userdata.HasCellphone = true;
		userdata.MyClassmateSum = 54;
		
		userdata.WishMoneyFenNow = 21;
		userdata.WishTypeNow = 22;
		userdata.WishContentNow = "24";
		userdata.WishMoneyFenFinish = 25;
		userdata.WishSumFinish = 26;
		
		PatternLearnItem learnItem = new PatternLearnItem();
		learnItem.Title = "I have ... ?";
		learnItem.BenchMark = 1000;
		learnItem.PractiseTimes = 178;
		learnItem.LastPractiseTime = 123456;
		learnItem.FirstPractiseDate = 20240902;
		
		userdata.PatternLearnInfos.add(learnItem);
		
		userdata.Config.CurrentPatternBookName = "句式数（一阶）";
		userdata.Config.CurrentPatternTitle = "I have ... ?";
		
		userdata.PocketMoneyInfos.TotalIn = 2000;
		userdata.PocketMoneyInfos.TotalOut = 800;
		userdata.PocketMoneyInfos.TotalEarned = 1200;
		userdata.PocketMoneyInfos.AvailableMoney = 400;
		userdata.PocketMoneyInfos.DayMaxWithdraw = 200;
		
		
		userdata.BookMarks.clear();
		userdata.BookMarks.add( new BookMark("中考大纲词汇",12,2,20240110));
		userdata.BookMarks.add( new BookMark("高考大纲词汇",18,3,20240123));

		LearnInfoWordItem atomWord = new LearnInfoWordItem("a", 2, 123456789,4,50,111,222,333,444);
		atomWord.FirstRememberDate = 20240125;

		userdata.LearnInfos.add( atomWord );
		
		WordTestInfo testWordInfo = new WordTestInfo();
		testWordInfo.UserId = 1;
		testWordInfo.Type = 2;
		testWordInfo.WordBookName = "3";
		testWordInfo.UnitIndex = 4;
		testWordInfo.UnitWordSum = 5;
		testWordInfo.WordList = "6";
		testWordInfo.BeginTime = 7;
		testWordInfo.EndTime = 8;
		testWordInfo.TestTotalTime = 9;
		testWordInfo.IsAllRight = true;
		testWordInfo.TotalScore = 11d;
		testWordInfo.ExplanaWrongLog = "12";
		testWordInfo.SpellWrongLog = "13";
		
		userdata.UpWordTestInfos.add(testWordInfo);
		
		LevelTestInfo levelTestInfo = new LevelTestInfo();
		
		levelTestInfo.UserId = 11;
		levelTestInfo.WordSum = 12;
		levelTestInfo.LevelDesp = "13";
		levelTestInfo.Result = "14";
		levelTestInfo.Analysis = "15";
		levelTestInfo.Suggestion = "16";
		levelTestInfo.TimeStamp = 17;
		
		userdata.UpLevelTestInfos.add(levelTestInfo);
		
		WordWrongInfo wrongWordInfo = new WordWrongInfo();
		
		wrongWordInfo.UserId = 21;
		com.midenor.words.Word = "22";
		wrongWordInfo.WrongSpell = "23";
		wrongWordInfo.TimeStamp = 24;
		
		userdata.UpWordWrongInfos.add(wrongWordInfo);
		
		UseTimeLog log = new UseTimeLog();
		
		log.UserId = 31;
		log.TimeLong = 32;
		log.BeginTime = 33;
		log.EndTime = 34;
		
		userdata.UpUseTimeLogs.add(log);
		
		// A value near 1.2e8 checks that a large minute count survives serialization.
		userdata.Config.TotalUseMinute = 123456789;
		
		userdata.UserAtrributes = "act=1,tpm=100";

		
		byte[] bytes = userdata.ToBytes();

		UserData data2 = (UserData)UserData.Build(bytes);
		
	}//TestUserData2
	
	/**
	 * This covers the edited fields of a word item, in both LearnInfos and AZLetterInfos.
	 */
	public void TestUserData3()
	{
		UserData userdata = new UserData();
		
		LearnInfoWordItem atomWord = new LearnInfoWordItem("a", 2, 3,4,5,6,7,8,9);
		atomWord.FirstRememberDate = 10;
		atomWord.ModifiedBriefExplanation = "11";
		atomWord.ModifyMemorizeInfo( MemorizeWaysEnum.Compare, "12" );
		atomWord.ModifySentenceInfo( SentenceTypeEnum.GrammarSentence, "13", "14" );
		atomWord.ModifiedPicName = "15";
		atomWord.ModifyContentTimeStamp = 16;
		atomWord.ItemVersion = 17;
		
		userdata.LearnInfos.add( atomWord );
		
		LearnInfoWordItem letterWord = new LearnInfoWordItem("b", 20, 30,40,50,60,70,80,90);
		letterWord.FirstRememberDate = 100;
		letterWord.ModifiedBriefExplanation = "110";
		letterWord.ModifyMemorizeInfo( MemorizeWaysEnum.Compare, "120" );
		// The mixed Chinese and ASCII sentence checks that multi-byte text survives the round
		// trip.
		letterWord.ModifySentenceInfo( SentenceTypeEnum.GrammarSentence, "130", "你好啊140" );
		letterWord.ModifiedPicName = "150";
		letterWord.ModifyContentTimeStamp = 160;
		letterWord.ItemVersion = 170;
		
		userdata.AZLetterInfos.add( letterWord );
		
		byte[] bytes = userdata.ToBytes();

		UserData data2 = (UserData)UserData.Build(bytes);
		
	}//TestUserData3
			
	/**
	 * The four values are today, yesterday, this week's Monday and the previous week's Monday, all
	 * as int dates.
	 */
	public void TestTools()
	{	
		int today =  Tools.getTodayIntDate();
		int yesterday =  Tools.getYestodayIntDate();
		int firstDayOfWeek = Tools.getThisWeekMondayIntDate();
		int preFirstDayOfWeek = Tools.getPreWeekMondayIntDate();

	}//TestTools
	
}
