package com.midenor.config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Per-user study, display and playback settings. Every field is public and starts at its declared
 * default until assigned.
 */
public class UserConfig {
    /// <summary>
    /// 学习时长
    /// </summary>
    public int StudyTimelength = 1;
    /// <summary>
    /// 软件使用总时长
    /// </summary>
    public long TotalUseMinute = 0;
    /// <summary>
    /// 用户的软件等级
    /// </summary>
    public int UserRank = 0;

    /// <summary>
    /// 单词学习开始时间
    /// </summary>
    public String StudyTimeMark = null;
    
    /// <summary>
    /// 考试时间倒计时
    /// </summary>
    public String ExamCountDownTime = "";
    /// <summary>
    /// 学习时间戳
    /// </summary>
    public String TimeStamp = "";
     
    /// <summary>
    /// 单词学习步骤
    /// </summary>
    public WordLearnStepEnum WordLearnStep = WordLearnStepEnum.ChooseWordList;
    /// <summary>
    /// 查看单词信息的方式  
    /// </summary>
    public WordViewModeEnum WordViewMode = WordViewModeEnum.ContentMode;
     /// <summary>
    /// 单词复习中单词检测方式
    /// </summary>
    public ReviewModeEnum ReviewMode = ReviewModeEnum.SeeWordGuessExplana;
    /// <summary>
    /// 当前单词列表
    /// </summary>
    public String CurrentWordList = "";
    /// <summary>
    /// 当前单词列表的书籍章节
    /// </summary>
    public String CurrentWordListChapters = "";
    /// <summary>
    /// 当前单词名字
    /// </summary>
    public String CurrentWordName = "";
    /// <summary>
    /// 当前单词列表的排序方式
    /// </summary>
    public WordOrderEnum CurrentWordOrder = WordOrderEnum.GroupedOrder;
    /// <summary>
    /// 当前单词过滤方式
    /// </summary>
    public WordFilterEnum CurrentWordFilter = WordFilterEnum.ShowAll;
    /// <summary>
    /// 朗诵单词
    /// </summary>
    public boolean ReadWord = true;
    /// <summary>
    /// 朗诵拼写
    /// </summary>
    public boolean ReadSpelling = false;
    /// <summary>
    /// 朗诵英文例句
    /// </summary>
    public boolean ReadEnglishSentence = true;
    /// <summary>
    /// 朗诵单词释义
    /// </summary>
    public boolean ReadExplanation = true;
    /// <summary>
    /// 朗诵例句释义
    /// </summary>
    public boolean ReadSentenceExplanation = true;
    /// <summary>
    /// 朗诵记忆方法
    /// </summary>
    public boolean ReadMemorizeWay = true;
    /// <summary>
    /// 朗诵笑话
    /// </summary>
    public boolean ReadJoke = true;
    /// <summary>
    /// 单词例句循环模式
    /// </summary>
    public PlayLoopModeEnum WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupLoop;
    /// <summary>
    /// 换词朗读
    /// </summary>
    public boolean ReadWhenWordChange = true;
    /// <summary>
    /// 显示英文例句
    /// </summary>
    public boolean ShowSentence = true;
    /// <summary>
    /// 显示记忆方法
    /// </summary>
    public boolean ShowMemorizeWay = true;
      /// <summary>
    /// 显示用户笔记
    /// </summary>
    public boolean ShowUserNote = false;
    /// <summary>
    /// 是否需要同步
    /// </summary>
    public boolean NeedSynchronizeResponse = true;
    /// <summary>
    /// 当前句型学习的书籍
    /// </summary>
    public String CurrentPatternBookName = "";
    /// <summary>
    /// 当前句型学习名称
    /// </summary>
    public String CurrentPatternTitle = "";    
    
    /// <summary>
    /// 单词测试界面的模式
    /// </summary>
    public WordTestViewModeEnum WordTestViewMode = WordTestViewModeEnum.PictureMode;
    /// <summary>
    /// 单词测试方式
    /// </summary>
    public WordTestTypeEnum WordTestType = WordTestTypeEnum.TestBoth;
    /// <summary>
    /// 单词例句是否循环展示
    /// </summary>
    public boolean IsWordSentencePlayLoop = true;    
    /// <summary>
    /// 当前测试单词名字
    /// </summary>
    public String CurrentTestWordName = "";
    /// <summary>
    /// 当前测试单词过滤方式
    /// </summary>
    public WordFilterEnum CurrentTestWordFilter = WordFilterEnum.ShowAll;
    /// <summary>
    /// 是否使用遗忘曲线辅助
    /// </summary>
    public boolean UseEbbinghausFunction = true;
     /// <summary>
    /// 单词学习的查看方式
    /// </summary>
    public WordViewModeEnum LearnViewMode = WordViewModeEnum.ContentMode;
    /// <summary>
    /// 当前学习的单词名字
    /// </summary>
    public String CurrentLearnWordName = "";
    
   
    /**
     * Static and not final, so an assignment changes it for every instance. The constructor
     * formats with its own literal pattern, so StudyTimeMark is not affected by changes here.
     */
    public static String DefaultTimeFormat = "yyyy-MM-dd HH:mm:ss";

    
        
    /**
     * Each new config marks its study start at the moment of construction.
     */
    public UserConfig()
    {
        // 单词学习开始时间
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Second precision, default time zone. A new formatter per call keeps separate instances
		// from sharing SimpleDateFormat state.
		StudyTimeMark = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        
    }
}
