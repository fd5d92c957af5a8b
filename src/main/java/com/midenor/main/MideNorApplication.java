package com.midenor.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.midenor.classfactory.Dictionaries;
import com.midenor.config.AccountControlTypeEnum;
import com.midenor.config.AutoUploadUserDataCheckResult;
import com.midenor.config.CmuDictLoader;
import com.midenor.config.ConstValue;
import com.midenor.config.GoodsInfo;
import com.midenor.config.GroupHelper;
import com.midenor.config.IGroup;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PicVersion;
import com.midenor.config.PurchaseLinkData;
import com.midenor.config.ResourceProfile;
import com.midenor.config.ShareData;
import com.midenor.config.SysConfiguration;
import com.midenor.config.TempVarilable;
import com.midenor.config.UIConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserExpire;
import com.midenor.config.UserInformation;
import com.midenor.data.BytesDataAccess;
import com.midenor.data.DataSourceEnum;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.dictionary.StudyUnitTypeEnum;
import com.midenor.media.DefaultImage;
import com.midenor.modular.ASR.SherpaProcessor;
import com.midenor.modular.AsyncDataLoader.AsyncImageLoader;
import com.midenor.modular.AsyncDataLoader.AsyncSoundLoader;
import com.midenor.modular.AsyncDataLoader.AsyncWordLoader;
import com.midenor.modular.AudioModular.SmallAudioManager;
import com.midenor.modular.Stuty.ATMWithdrawManager;
import com.midenor.modular.Stuty.ExamManager;
import com.midenor.modular.Stuty.FilterWordManager;
import com.midenor.modular.Stuty.LetterPractiseManager;
import com.midenor.modular.Stuty.LetterStudyManager;
import com.midenor.modular.Stuty.LetterTestManager;
import com.midenor.modular.Stuty.LevelTestManager;
import com.midenor.modular.Stuty.ListenWordManager;
import com.midenor.modular.Stuty.QuickStudyManager;
import com.midenor.modular.Stuty.ReviewManager;
import com.midenor.modular.Stuty.SimpleWordShowManager;
import com.midenor.modular.Stuty.StarterExamManager;
import com.midenor.modular.Stuty.StarterReviewManager;
import com.midenor.modular.Stuty.StarterStudyManager;
import com.midenor.modular.Stuty.StudyManager;
import com.midenor.modular.pronunciation.ExplanationScore;
import com.midenor.modular.pronunciation.PhoneticSimilarity;
import com.midenor.modular.receiver.RemoteControlReceiver;
import com.midenor.net.message.PlatformEnum;
import com.midenor.service.MyService;
import com.midenor.tools.NetTools;
import com.midenor.tools.StudyTimeCounter;
import com.midenor.tools.Tools;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MideNorApplication extends Application{

	private static int _seedId;

	public static File cacheImageDir;
	public static String cache_image_path;

	public static ResourceProfile mWordBookProfile;
	public static ResourceProfile mPatternBookProfile;

	public static File photoDir;
	public static String photo_path;

	
	private CmuDictLoader cmuDictLoader;

	/**
	 * 是否已检查过微信是否已安装
	 */
	private boolean isCheckedWxInstalled = false;

	/**
	 * 微信是否已安装
	 */
	private boolean isWxInstalled = false;

	/**
	 * 是否已检查过QQ是否已安装
	 */
	private boolean isCheckedQQInstalled = false;

	/**
	 * QQ是否已安装
	 */
	private boolean isQQInstalled = false;

	/**
	 * 是否已检查过QQ Lite是否已安装
	 */
	private boolean isCheckedQQLiteInstalled = false;

	/**
	 * QQ Lite是否已安装
	 */
	private boolean isQQLiteInstalled = false;

	/**
	 * 手机序列号
	 */
	private String deviceStr = "";
	/**
	 * 应用配置信息
	 */
	public UIConfiguration UIConfig = null;

	/**
	 * 含有单词索引信息的字典
	 */
	public IndexDictionary IndexDic = null;
	public IndexDictionary BookIndexDic = null;
	public IndexDictionary StudyIndexDic = null;

	/**
	 * 句群-单词位置索引字典 用于句式文章的加载和相关句式渲染的显示
	 * 
	 * 在句式学习阶段，此字典也包含已播放的句式文章句群（的索引位置）。 此属性防止加载句式大词典。
	 */
	public PatternDictionary PatternDic = null;

	public PatternDictionary UsingPatternDic = null;

	/**
	 * 单词学习分组 节省空间缓存
	 * 
	 */
	public IGroup StudyGroup = null;

	/**
	 * 词典数据管理器
	 * 
	 */
	public Dictionaries Dics = null;

	/**
	 * 用户信息包含当前帐户，所在环境配置等
	 * 
	 * 及学习情况
	 */
	public UserInformation UserInfo = null;

	public ShareData ShareInfo = new ShareData();

	/**
	 * 系统配置
	 * 
	 */
	public SysConfiguration SysConfig = null;

	/**
	 * 临时变量
	 * 
	 */
	public TempVarilable TempVar = null;

	/**
	 * 异步数据加载器 处理词汇、图片、音频等
	 */
	public AsyncWordLoader asyncWordLoader = null;
	public AsyncImageLoader<DefaultImage> asynNetImageLoader = null;
	public AsyncSoundLoader<Object> asynNetAudioLoader = null;

	/**
	 * 页面主消息处理器
	 * 
	 * 在子线程中 不要直接操作可视控件 只用在非UI线程中通过调MainActivity.app.viewHandler.obtainMessage(
	 * SysConfiguration.MsgShowToast, _tips).sendToTarget(); 来提示操作完成
	 */
	public Handler viewHandler = null;

	public ComponentName mRemoteControlReceiver = null;

	/**
	 * SD卡数据存取器 用于对SD卡进行数据存取
	 */
	public BytesDataAccess externalDataAccess = null;

	public BytesDataAccess privateDataAccess = null;

	public BytesDataAccess assertDataAccess = null;

	public BytesDataAccess netImageAudioDataSaver = null;
	/**
	 * 图片数据版本
	 */
	public PicVersion ImageVersion = null;

	/**
	 * 购买链接数据
	 */
	public PurchaseLinkData PurchaseLink = null;

	/**
	 * 音频Manager
	 */
	public SmallAudioManager smallAudioManager = null;


	public List<GoodsInfo> goodsInfos = null;
	
	public MainActivity mainActivity = null;
	
	public StudyManager studyManager = null;

	public ReviewManager reviewManager = null;

	public ExamManager examManager = null;

	public LevelTestManager levelTestManager = null;
	
	public SimpleWordShowManager simpleWordShowManager = null;
	
	public ListenWordManager listenWordManager = null;
	
	public QuickStudyManager quickStudyManager = null;
	
	public FilterWordManager filterWordManager = null;
	
	public StarterStudyManager studyManagerStarter = null;

	public StarterReviewManager reviewManagerStarter = null;

	public StarterExamManager examManagerStarter = null;
	
	

	public LetterStudyManager letterStudyManager = null;

	public LetterPractiseManager letterPractiseManager = null;

	public LetterTestManager letterTestManager = null;
	
	public ATMWithdrawManager atmManager = null;
	
	/**
	 * 学习计时器
	 */
	public StudyTimeCounter studyTimeCounter = new StudyTimeCounter();

	/**** 微信接口实例 *******************************************************/
	/**
	 * 微信接口实例 API
	 */
	public IWXAPI api = null;

	/**
	 * QQ接口实例
	 */
	public Tencent mTencent=null;

	/** 默认用户头像 */
	private Bitmap defaultUserImg = null;

	/** 默认句式格子图 */
	private Bitmap defaultPicImg = null;

	/**
	 * OffLine Asr Model
	 */
	public SherpaProcessor asrModel = new SherpaProcessor();

	Random r = new Random();


	@Override
	public void onCreate() {

		// Installed before super.onCreate() so a crash anywhere in startup is reported too. The
		// report holds app version, SDK level, device model, last user ID and the stack trace.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));

				StringBuilder builder = new StringBuilder();
				builder.append("App Version is ").append(String.valueOf(GetAppVersionCode()) + "\n");
				builder.append("Android Version code is ").append(Build.VERSION.SDK_INT + "\n");

				builder.append("Device Model is ").append(Build.MODEL + "\n");
				builder.append("User ID is ").append(String.valueOf(SysConfig.LastLoginUserID) + "\n");
				builder.append(sw.toString());

				try {
					String userid = String.valueOf(SysConfig.LastLoginUserID);
					String targetAddress = SysConfiguration.CrashInfoUrl + "?platform=" 
							+ String.valueOf(PlatformEnum.AndroidPhone.GetValue())
							+ "&u=" + URLEncoder.encode(userid);
					MainActivity.PostDataCore(targetAddress, "", Tools.StringToByteArray(builder.toString()));
					// Holds the crashing thread for two seconds after the upload call before the
					// handler returns; any failure while sending is ignored.
					Thread.sleep(2000);
				} catch (Exception ex2) {
				}
			}

		});

		super.onCreate();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
			}

			mRemoteControlReceiver = new ComponentName(this.getPackageName(), RemoteControlReceiver.class.getName());

			externalDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.SDCard);
			privateDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.PrivateDirectory);
			assertDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.Asserts);
			// A separate SD-card accessor, distinct from externalDataAccess, used for saving
			// downloaded images and audio.
			netImageAudioDataSaver = new BytesDataAccess(this.getResources(), this, DataSourceEnum.SDCard);

			TempVar = new TempVarilable();

			StudyGroup = new GroupHelper(this);

			// AudioManager
			smallAudioManager = new SmallAudioManager(this);

			// 读取固定外观配置
			UIConfig = new UIConfiguration(this);

			// Must run before the ASR thread starts, because useAsr() reads SysConfig and returns
			// false while it is null.
			LoadSysConfig();

			IndexDic = new IndexDictionary();
			BookIndexDic = new IndexDictionary();
			StudyIndexDic = new IndexDictionary();
			UserInfo = new UserInformation();
			PatternDic = new PatternDictionary();
			UsingPatternDic = new PatternDictionary();

			// 设置异步词汇、图片等加载器
			asyncWordLoader = new AsyncWordLoader(this, 100);
			asynNetImageLoader = new AsyncImageLoader(this, 20);
			asynNetAudioLoader = new AsyncSoundLoader(this, 20);

			// The service reaches the application through this static field, so it is set before
			// the managers are built.
			MyService.app = this;

			studyManager = new StudyManager(this);

			reviewManager = new ReviewManager(this);

			examManager = new ExamManager(this);

			levelTestManager= new LevelTestManager(this);

			simpleWordShowManager = new SimpleWordShowManager(this); // 单词简单显示
			
			listenWordManager = new ListenWordManager(this); // 听单词
			
			quickStudyManager = new QuickStudyManager(this); // 快速学习模块
			
			filterWordManager = new FilterWordManager(this);
			
			studyManagerStarter = new StarterStudyManager(this);

			reviewManagerStarter = new StarterReviewManager(this);

			examManagerStarter = new StarterExamManager(this);
			
			letterStudyManager = new LetterStudyManager(this);

			letterPractiseManager = new LetterPractiseManager(this);

			letterTestManager = new LetterTestManager(this);
			
			atmManager = new ATMWithdrawManager(this);
			
			// Set before the loader thread starts, so readers see it as soon as onCreate returns.
			TempVar.IsAppLoadAsrMode = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("midenor1", "loadAsrModule----开始");
					loadAsrModule();
					Log.i("midenor1", "loadAsrModule----完成");
				}
			}).start();
			new Thread(() -> {
				try {
					Log.i("midenor1", "CMU 字典加载----开始");
					PhoneticSimilarity.init(MideNorApplication.this);
					Log.i("midenor1", "CMU 字典加载----完成 总条数" + PhoneticSimilarity.dictionary.size());
					// Warm-up call with fixed input so the first real comparison does not pay the
					// setup cost; failures here are only logged.
					ExplanationScore.findSamePronunCharacters("你好", "好");
					Log.i("midenor1", "pinyinj4 第一次处理----完成");
				} catch (Exception e) {
					Log.e("midenor1", "Preload failed", e);
				}
			}).start();
		} catch (Exception e) {
			// Any exception during setup ends the process with status 0 instead of leaving it half
			// built.
			System.exit(0);
		}

	}

	@Override
	public void onTerminate() {

		// Android calls onTerminate only in emulated processes, so the audio manager is not
		// released this way on devices.
		super.onTerminate();

		if(smallAudioManager != null) {
			smallAudioManager.Dispose();
		}
	}

	
	public boolean useAsr() {
		if (SysConfig != null) {
			return SysConfig.UseAsr;
		}
		return false;
	}
	
	public void loadAsrModule() {
		// With ASR off in SysConfig, the model is never loaded, so isInitFinished stays false.
		if (!useAsr()) {
			return;
		}
		asrModel.initModel(getAssets());
	}
	
	public boolean canAnalysisVoice() {
		// Voice analysis needs both a finished model load and record permission.
		return asrModel.isInitFinished() && hasRightToUseRecord();
	}

	public ComponentName startServiceEx(Intent service, String entity) {
		try {
			// Exceptions from startService are swallowed and reported as a null return.
			return this.startService(service);
		} catch (Exception ex) {
			return null;
		}
	}

	public void startStudyManager() {
		startStudyManager(StudyUnitTypeEnum.WordBook, R.anim.slide_in_right, R.anim.slide_out_left,true);
	}

	public void startStudyManager(StudyUnitTypeEnum sute, int animStart, int animEnd,boolean needTimeCounter) {
		// Quick-study mode takes priority over starter mode and always uses the slide animations,
		// ignoring animStart and animEnd.
		if (IsQuickStudyMode()) {
			quickStudyManager.Start(sute, R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (IsStarterMode()) {
			studyManagerStarter.Start(sute, animStart, animEnd);
		} else {
			studyManager.Start(sute, animStart, animEnd);
		}
		// The study timer is only switched on, never off, here.
		if(needTimeCounter){
			studyTimeCounter.setIsStudying(true);
		}
	}
	
	public void InitWxandQQComponent()
	{
		// Each SDK object is created once. A failed creation is swallowed and leaves the field
		// null, so the next call tries again.
		if(mTencent==null)
			try{
				mTencent= Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
			}catch (Exception e){

			}
		if(api==null)
			try{
				api = WXAPIFactory.createWXAPI(this.getBaseContext(), "YOUR_WX_APP_ID", true);
				api.registerApp("YOUR_WX_APP_ID");
			}catch (Exception e){

			}
	}

	/**
	 * 在新线程中延时执行 runnable
	 */
	 public void threadProc(final Runnable runnable,final int delayMiniSecond)
	 {
			 new Thread(new Runnable(){
				 @Override
				 public void run(){
				// A delay of zero or less runs the runnable at once on the new thread. An
				// interrupted sleep still runs it.
				if(delayMiniSecond>0)
					try{
						Thread.sleep(delayMiniSecond);
						
					}
					catch(Exception ex){
						;
					}
				
				runnable.run();
				 }}).start();
	 }

	private long getTotalUseMinute() {
		long totalMinute = 0;
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			totalMinute = UserInfo.CurrentUserData.Config.TotalUseMinute;
		}
		return totalMinute;
	}

	private boolean experienceFinished() {
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		int forceBuyForThisUser = userAttribute4LastLogin.GetForceBuyUnit();
		// A missing or non-positive unit count falls back to 12. Example: 12 learn records with
		// the default limit gives true.
		if (forceBuyForThisUser <= 0) {
			// 默认强制购买单元为12
			forceBuyForThisUser = 12;
		}

		int currentUserLearnInfoCount = 0;
		if (UserInfo != null && UserInfo.CurrentUserData != null && UserInfo.CurrentUserData.LearnInfos != null) {
			currentUserLearnInfoCount = UserInfo.CurrentUserData.LearnInfos.size();
		}
		// 强制购买规则
		if (currentUserLearnInfoCount >= forceBuyForThisUser) {
			return true;
		}
		return false;

	}

	// 是否需要续费（VIP是否到期）
	public boolean NeedXufei() {
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		// Time-based accounts compare purchased minutes with used minutes. With nothing purchased,
		// or in expiry-date mode with no date, the trial rule in experienceFinished decides.
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();

			long usedSeconds = getTotalUseMinute();
			if (totalPurchase > 0) {
				// 计时模式
				if (totalPurchase <= usedSeconds) {
					return true;
				}
			} else {
				if (experienceFinished()) {
					return true;
				}
			}
		} else {
			UserExpire useExpire4LastLogin = new UserExpire(userAttribute4LastLogin.GetExpireTime());

			// 到期时间模式
			if (!useExpire4LastLogin.IsEmpty()) {
				if (useExpire4LastLogin.IsExpired()) {
					return true;
				}
			} else {
				if (experienceFinished()) {
					return true;
				}
			}
		}
		return false;
	}

	// VIP是否已过期
	public boolean IsVIPExpired() {
		UserAttribute userAttribute4LastLogin =new UserAttribute(SysConfig.LastLoginUserAttribute);
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {
			// 为计时模式

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();
			long usedSeconds = getTotalUseMinute();

			if(totalPurchase > usedSeconds)
				return false;

			return true;

		} else {
			UserExpire useExpire4LastLogin = new UserExpire(userAttribute4LastLogin.GetExpireTime());

			// Unlike NeedXufei, an empty expiry counts as expired here, and so does a time-based
			// account with nothing purchased.
			if (useExpire4LastLogin.IsEmpty() || useExpire4LastLogin.GetAvailableDays() <= 0)
				return true;
		}
		return false;
	}

	public String getVIPTip()
	{
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {
			// 为计时模式

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();
			long usedSeconds = getTotalUseMinute();
			
			if(totalPurchase <= 0)
				return "我们期待你的加入";
			
			if (totalPurchase > usedSeconds)
				return "可用时长：" + (totalPurchase - usedSeconds) + "分钟";

			return  totalPurchase+"分钟已使用完，请续费";

		} else {

			String expireTime =  userAttribute4LastLogin.GetExpireTime();
			
			UserExpire useExpire4LastLogin = new UserExpire(expireTime);
			
			if (useExpire4LastLogin.IsEmpty())
				return "我们期待你的加入";
			
			if (useExpire4LastLogin.IsForeverUse())
				return "永久VIP，不限时使用";
			

			if ( useExpire4LastLogin.GetAvailableDays() <= 0)
				return "VIP已于" + expireTime + "到期，请续费";
			
			else 
				return "VIP到期时间：" + expireTime;
					
		}
		
		
	}
	
	
	  /**
	  * 初始化句式显示花色的设置
	  * 
	  */
	public void  InitPatternColorEgg()
	{
		TempVar.PatternShowColorEggCounter=3;
		TempVar.PatternPractiseCounter=0;
	}
	
	/**
	 * 设置练习句式加一
	 */
	public void PatternPractisedOne()
	{
		TempVar.PatternPractiseCounter++;
	}
	/**
	 * 检查是否能显示句式花色（非黑板字）
	 */
	public boolean CanShowPatternColorEgg()
	{
		
		if(!IsEarnMode())
			return false;
		// After InitPatternColorEgg the divisor is 3, so this is true on the 3rd, 6th, 9th
		// practice and so on. A zero divisor is excluded before the modulo.
		if(TempVar.PatternPractiseCounter>0&&
				TempVar.PatternShowColorEggCounter>0&&
				TempVar.PatternPractiseCounter % TempVar.PatternShowColorEggCounter  == 0 ) 
			return true;
		return false;
	}
	
	/*
	 * 是否应该自动保存
	 * 检查上一次本地上传用户数据以后，较上一次上传后，用户数据
	 * 1. 是否有学习记录变化，2. 是否有学习时长变化， 3. 是否有用户收藏变化
	 * 4. 句式朗读次数、句式项数是否有变化
	 */
	public AutoUploadUserDataCheckResult ShouldAutoSave()
	{
		AutoUploadUserDataCheckResult _checkResult=new AutoUploadUserDataCheckResult();
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			if(UserInfo.CurrentUserData.LearnInfos!=null)
			{	_checkResult.LastLearnInfoItemSum=UserInfo.CurrentUserData.LearnInfos.size();
				for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
					// The operation time is the latest LastMemorizeTime or TimeStamp over all
					// learn records.
					if(UserInfo.CurrentUserData.LearnInfos.get(i).LastMemorizeTime> _checkResult.LastLearnInfoOpTime)
						_checkResult.LastLearnInfoOpTime=UserInfo.CurrentUserData.LearnInfos.get(i).LastMemorizeTime;
					if(UserInfo.CurrentUserData.LearnInfos.get(i).TimeStamp> _checkResult.LastLearnInfoOpTime)
						_checkResult.LastLearnInfoOpTime=UserInfo.CurrentUserData.LearnInfos.get(i).TimeStamp;
				}
			}
			_checkResult.LastStudyTimelength=UserInfo.CurrentUserData.Config.StudyTimelength;
			if(UserInfo.CurrentUserData.BookMarks!=null)
				_checkResult.LastBookMarkSum=UserInfo.CurrentUserData.BookMarks.size();
			
			if(UserInfo.CurrentUserData.PatternLearnInfos!=null)
			{
				_checkResult.LastPatternLearnSum=UserInfo.CurrentUserData.PatternLearnInfos.size();
				for(int j=0;j<UserInfo.CurrentUserData.PatternLearnInfos.size();j++)
				{
					_checkResult.LastPatternLearnTimes+=UserInfo.CurrentUserData.PatternLearnInfos.get(j).PractiseTimes;
				}
				
			}
		}
		
		// Upload is needed when any figure differs from the snapshot in TempVar. After a
		// successful upload the result should go to LogLastUploadUserDataInfo, or every later
		// check reports a change again.
		if(_checkResult.LastLearnInfoItemSum==TempVar.LastLearnInfoItemSum
				&&_checkResult.LastLearnInfoOpTime==TempVar.LastLearnInfoOpTime
				&&_checkResult.LastStudyTimelength==TempVar.LastStudyTimelength
				&&_checkResult.LastBookMarkSum==TempVar.LastBookMarkSum
				&&_checkResult.LastPatternLearnSum==TempVar.LastPatternLearnSum
				&&_checkResult.LastPatternLearnTimes==TempVar.LastPatternLearnTimes)
			return _checkResult;
		else
			_checkResult.ShouldUpload=true;
		
		return _checkResult;
	}

	/*
	 * 记录上次用户数据
	 */
	public void LogLastUploadUserDataInfo(AutoUploadUserDataCheckResult checkResult)
	{
		// A null result leaves the previous snapshot in place.
		if(checkResult==null)
			return;
		TempVar.LastLearnInfoItemSum=checkResult.LastLearnInfoItemSum;
		TempVar.LastLearnInfoOpTime=checkResult.LastLearnInfoOpTime;
		TempVar.LastStudyTimelength=checkResult.LastStudyTimelength;
		TempVar.LastBookMarkSum=checkResult.LastBookMarkSum;
		TempVar.LastPatternLearnSum=checkResult.LastPatternLearnSum;
		TempVar.LastPatternLearnTimes=checkResult.LastPatternLearnTimes;
	}
	
	/*
	 * 是否 799模式
	 */
	public boolean IsSevenNineNineMode()
	{
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
		     UserAttribute _userAttrObj=new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
		     if(_userAttrObj.IsSevenNineNineMide())
		        return true;
			
		}
		return false;
	}
	
	/**
	 * 是否需要提示输入用户真实姓名
	 */
	public boolean CanShowInputUserRealNamePop()
	{
		if(IsSevenNineNineMode())
		{
			if (UserInfo != null && UserInfo.CurrentUserData != null) {
				// Reads the user through MainActivity.app rather than this instance's UserInfo,
				// which was the one null-checked.
				if(Tools.IsNullOrEmpty(MainActivity.app.UserInfo.CurrentUserData.UserRealName))
					return true;
			}
		}
		
		return false;
	}
	
	/*
	 * 生成传输交易号
	 */
	public static String buildTransaction(final String type) {
		// A null type gives only the millisecond count; otherwise the type is prefixed. Two calls
		// in the same millisecond with the same type give the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	
	/*
	 * 是否是Earn模式
	 */
	public boolean IsEarnMode()
	{
		// The build-wide constant wins; the user's attribute is checked only when it is off.
		if(ConstValue.IsEarnMode)
			return true;
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
		     UserAttribute _userAttrObj=new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
		     if(_userAttrObj.IsEarnMode())
		        return true;
			
		}
		return false;
	}
	
	/**
	 * 在WiFi下自动检查版本更新
	 */
	public void AutoCheckUpdate()
	{
		if (!NetTools.isNetworkAvailable(this.getBaseContext())) {
			return;
		}
		
		
		// Checks only on Wi-Fi. mShouldCheckUpdate makes this a one-shot: after the first run,
		// later calls do nothing until it is set again.
		if(!NetTools.isWifiConnected(this.getBaseContext()))
			return;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		if (TempVar.mShouldCheckUpdate) {
			final Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The check time is recorded in yyyy-MM-dd HH:mm:ss form before the message is sent.
			SysConfig.LastUpdateCheckTime = sdf.format(c.getTime());
			TempVar.mShouldCheckUpdate = false;

			if (viewHandler != null) {
				// Message 105 goes to viewHandler itself 15 seconds later. Nothing is sent if
				// viewHandler is not yet set, though the flag is still cleared.
				viewHandler.postDelayed((new Runnable() {
					@Override
					public void run() {
						// 15秒后向页面主消息处理器发送消息 105
						viewHandler.obtainMessage(105, null)
								.sendToTarget();
					}
				}), 15000);
			}
		}
	}


}
