/*
 * Holds the process-wide state of the word-learning app and the helper logic that reads it.
 * onCreate installs a crash reporter, builds the storage accessors, loads the system
 * configuration, creates empty dictionaries, async loaders and every study manager, then starts
 * two worker threads that load the speech-recognition model and the phonetic dictionary. Many
 * methods read the logged-in user's record in UserInfo.CurrentUserData or the account attribute
 * string in SysConfig.LastLoginUserAttribute, and return a default when the record is absent. Data
 * files are read from external storage first, with the assets bundle as fallback, and user data is
 * saved encrypted under the user id. Several methods reach this state through MainActivity.app
 * instead of this, so they depend on that reference being set; the Test methods at the end call
 * helper classes and log or discard the results.
 */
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
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.midenor.classfactory.IndexDictionaryFactory;
import com.midenor.classfactory.MeaningDictionaryFactory;
import com.midenor.classfactory.Paths;
import com.midenor.classfactory.PatternBookFactory;
import com.midenor.classfactory.PatternDictionaryFactory;
import com.midenor.classfactory.RootDictionaryFactory;
import com.midenor.classfactory.UnregularTransDirectionaryFactory;
import com.midenor.classfactory.WordFactory;
import com.midenor.classfactory.WordGroupDictionaryFactory;
import com.midenor.classfactory.WordInfoBuildParam;
import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.ClassSeat;
import com.midenor.config.DailyShareInfo;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.GiftDaysInfo;
import com.midenor.config.JsonBean;
import com.midenor.config.LevelTestInfo;
import com.midenor.config.MyRecInfo;
import com.midenor.config.OneSeat;
import com.midenor.config.OneVoteInfo;
import com.midenor.config.OrderInfo;
import com.midenor.config.PatternLearnItem;
import com.midenor.config.PocketMoneyItem;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.StudentRankInfoItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.UseTimeLog;
import com.midenor.config.UserAccountInfo;
import com.midenor.config.UserData;
import com.midenor.config.VoteData;
import com.midenor.config.WordFilterEnum;
import com.midenor.config.WordLearnStepEnum;
import com.midenor.config.WordOrderEnum;
import com.midenor.config.WordTestInfo;
import com.midenor.config.WordViewModeEnum;
import com.midenor.config.WordWrongInfo;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.MoneyData;
import com.midenor.data.MoneyInfo;
import com.midenor.data.MoneyInfoSorter;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.dictionary.MeaningDictionary;
import com.midenor.dictionary.OneCapter;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.dictionary.PatternBook;
import com.midenor.dictionary.RootDictionary;
import com.midenor.dictionary.SentenceStructEnum;
import com.midenor.dictionary.Sorter.ShareInfoSorter;
import com.midenor.dictionary.UnregularTransDirectionary;
import com.midenor.dictionary.WordGroupDictionary;
import com.midenor.modular.AsyncDataLoader.AudioLoadParam;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.AsyncDataLoader.ImageLoadParam;
import com.midenor.modular.AsyncDataLoader.ResUtility;
import com.midenor.modular.Stuty.AnswerGenerator;
import com.midenor.modular.Stuty.SyllableGenerator;
import com.midenor.modular.message.SysMessage;
import com.midenor.modular.pronunciation.PronunScore;
import com.midenor.tools.AlphabetExtractor;
import com.midenor.tools.AmountExtractor;
import com.midenor.tools.CalculateStudyInfos;
import com.midenor.tools.ChineseNumberConverter;
import com.midenor.tools.IntegerExtractor;
import com.midenor.tools.StorageUtil;
import com.midenor.ui.BookListItem;
import com.midenor.ui.BookcaseItem;
import com.midenor.ui.DiaryPaser;
import com.midenor.words.LearnStatusAttributeEnum;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceNode;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.json.JSONArray;
import org.json.JSONObject;
import com.midenor.modular.message.MessageType;
import com.midenor.ui.UIMessageType;

/**
 * Extends Application so one instance lives for the whole process. Its public fields are read and
 * written directly by activities, services and managers, and nothing here synchronizes them,
 * although onCreate starts worker threads.
 */
public class MideNorApplication extends Application{

	/**
	 * Last value produced by GetResId; static, so every caller shares it.
	 */
	private static int _seedId;

	/**
	 * Set by createCacheDir; when external storage is mounted it is the same File object as
	 * photoDir.
	 */
	public static File cacheImageDir;
	/**
	 * When set by createCacheDir this path ends with a slash, because saveShareBitmap and
	 * DeleteCacheDir append a file name to it directly.
	 */
	public static String cache_image_path;

	/**
	 * Static cache filled by GetWordBookProfile. IsUnitSortTypeAvailable, CheckAccount and
	 * GetStudyStageByBookName read it directly, so they see null until a profile has been loaded.
	 */
	public static ResourceProfile mWordBookProfile;
	/**
	 * Static cache filled by GetPatternBookProfile; GetPatternDictionaryFileName builds the
	 * versioned dictionary name from it.
	 */
	public static ResourceProfile mPatternBookProfile;

	/**
	 * Points at the same directory as cacheImageDir after createCacheDir, so files saved by
	 * saveAppIconBitmap and saveShareBitmap share one folder.
	 */
	public static File photoDir;
	/**
	 * Directory prefix for saveAppIconBitmap; it is only set when external storage is mounted and
	 * its files directory exists, and saveAppIconBitmap does nothing while it is empty.
	 */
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
	/**
	 * Words of the currently chosen book. GetRandomWord, GetCurrentBookTotalGroupSum,
	 * GetPreUnitWordSum and the finish-day calculations all count or index into it.
	 */
	public IndexDictionary BookIndexDic = null;
	/**
	 * Words in study order; the current word name from the user config is resolved to a position
	 * in its key list by GetCurrentWordIndex and GetCurrentWord.
	 */
	public IndexDictionary StudyIndexDic = null;

	/**
	 * 句群-单词位置索引字典 用于句式文章的加载和相关句式渲染的显示
	 * 
	 * 在句式学习阶段，此字典也包含已播放的句式文章句群（的索引位置）。 此属性防止加载句式大词典。
	 */
	public PatternDictionary PatternDic = null;

	/**
	 * Keys are pattern titles; GetCurrentPatternTitleIndex and CheckUserLearnConfigAboutPattern
	 * match the configured CurrentPatternTitle against them.
	 */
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

	/**
	 * Created with the object. The Update, Delete and Set helpers below search its Infos list by
	 * Id and change only the first match.
	 */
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
	/**
	 * Created in onCreate with the argument 20; GetContentPicLoadParam and the other image
	 * parameter builders produce the requests it consumes.
	 */
	public AsyncImageLoader<DefaultImage> asynNetImageLoader = null;
	/**
	 * NetAudioLoad queues downloads through this loader, keyed by the id the caller passes.
	 */
	public AsyncSoundLoader<Object> asynNetAudioLoader = null;

	/**
	 * 页面主消息处理器
	 * 
	 * 在子线程中 不要直接操作可视控件 只用在非UI线程中通过调MainActivity.app.viewHandler.obtainMessage(
	 * SysConfiguration.MsgShowToast, _tips).sendToTarget(); 来提示操作完成
	 */
	public Handler viewHandler = null;

	/**
	 * Built in onCreate from this package name and the RemoteControlReceiver class name.
	 */
	public ComponentName mRemoteControlReceiver = null;

	/**
	 * SD卡数据存取器 用于对SD卡进行数据存取
	 */
	public BytesDataAccess externalDataAccess = null;

	/**
	 * Holds the system configuration file and the encrypted per-user data files, which are named
	 * by the user id in decimal.
	 */
	public BytesDataAccess privateDataAccess = null;

	/**
	 * Assets-backed accessor; every profile and dictionary loader falls back to it when the
	 * external copy is missing or empty.
	 */
	public BytesDataAccess assertDataAccess = null;

	/**
	 * A separate SD-card accessor, built with the same data source as externalDataAccess.
	 */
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
	
	/**
	 * Chosen by startStudyManager when the user is in neither quick-study nor starter mode.
	 */
	public StudyManager studyManager = null;

	public ReviewManager reviewManager = null;

	public ExamManager examManager = null;

	public LevelTestManager levelTestManager = null;
	
	public SimpleWordShowManager simpleWordShowManager = null;
	
	public ListenWordManager listenWordManager = null;
	
	/**
	 * Takes precedence over the starter and normal managers in startStudyManager when the
	 * quick-study attribute is set.
	 */
	public QuickStudyManager quickStudyManager = null;
	
	public FilterWordManager filterWordManager = null;
	
	/**
	 * Used by startStudyManager when the user's attributes mark starter mode.
	 */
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

	/**
	 * Shared random source for GetRandomWord and GenerateCustomPicName.
	 */
	Random r = new Random();


	/**
	 * Sets up all shared state. The default exception handler is replaced first, so exceptions
	 * thrown afterwards on any thread without its own handler, including the two loader threads
	 * started at the end, go through the crash reporter.
	 */
	@Override
	public void onCreate() {

		// Kept so the report can be passed on to whatever handler was installed before, which
		// normally ends the app.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Renders the full stack trace into text so it can be appended to the report body.
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));

				StringBuilder builder = new StringBuilder();
				// GetAppVersionCode returns 1 when the package lookup fails, so a report always
				// carries some version value.
				builder.append("App Version is ").append(String.valueOf(GetAppVersionCode()) + "\n");
				builder.append("Android Version code is ").append(Build.VERSION.SDK_INT + "\n");

				builder.append("Device Model is ").append(Build.MODEL + "\n");
				// Reads SysConfig, which LoadSysConfig sets during onCreate.
				builder.append("User ID is ").append(String.valueOf(SysConfig.LastLoginUserID) + "\n");
				builder.append(sw.toString());

				try {
					String userid = String.valueOf(SysConfig.LastLoginUserID);
					// The query carries the platform value and the URL-encoded user id; the report
					// text itself goes in the request body as bytes.
					String targetAddress = SysConfiguration.CrashInfoUrl + "?platform=" 
							+ String.valueOf(PlatformEnum.AndroidPhone.GetValue())
							+ "&u=" + URLEncoder.encode(userid);
					MainActivity.PostDataCore(targetAddress, "", Tools.StringToByteArray(builder.toString()));
					// Holds the crashing thread for two seconds after the upload call before the
					// exception is passed on; any failure while sending is ignored.
					Thread.sleep(2000);
				} catch (Exception ex2) {
				}
				// With no earlier handler the process kills itself, so the app never keeps running
				// after an uncaught exception.
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}

		});

		super.onCreate();
		try {
			// Applies only on API 24 and later; a VmPolicy built with no detections replaces
			// whatever VM policy was set before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
			}

			mRemoteControlReceiver = new ComponentName(this.getPackageName(), RemoteControlReceiver.class.getName());

			// These four accessors must exist before LoadSysConfig, which reads the configuration
			// file through privateDataAccess.
			externalDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.SDCard);
			privateDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.PrivateDirectory);
			assertDataAccess = new BytesDataAccess(this.getResources(), this, DataSourceEnum.Asserts);
			netImageAudioDataSaver = new BytesDataAccess(this.getResources(), this, DataSourceEnum.SDCard);

			// Created before the managers, which may read TempVar while they are constructed.
			TempVar = new TempVarilable();

			StudyGroup = new GroupHelper(this);

			// AudioManager
			smallAudioManager = new SmallAudioManager(this);

			// 读取固定外观配置
			UIConfig = new UIConfiguration(this);

			// Must run after privateDataAccess exists; if the file cannot be read SysConfig still
			// holds a default object, so the crash handler and later checks can dereference it.
			LoadSysConfig();

			// All dictionaries start empty and are filled later by other code; the lookup methods
			// below check for null or zero items before indexing.
			IndexDic = new IndexDictionary();
			BookIndexDic = new IndexDictionary();
			StudyIndexDic = new IndexDictionary();
			// UserInfo is non-null from here on, but CurrentUserData stays null until a user
			// record is loaded, which is why most getters test both.
			UserInfo = new UserInformation();
			PatternDic = new PatternDictionary();
			UsingPatternDic = new PatternDictionary();

			// 设置异步词汇、图片等加载器
			asyncWordLoader = new AsyncWordLoader(this, 100);
			// The loaders receive this object and a fixed argument each: 100 for words, 20 for
			// images and 20 for audio.
			asynNetImageLoader = new AsyncImageLoader(this, 20);
			asynNetAudioLoader = new AsyncSoundLoader(this, 20);

			// Gives the service a static reference to this object before any manager is created.
			MyService.app = this;

			// Each manager receives this object; startStudyManager picks one of the study, starter
			// or quick-study managers by the user's attributes.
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
			
			// Set before the worker thread starts.
			TempVar.IsAppLoadAsrMode = true;
			// Model loading runs on its own thread so onCreate returns without waiting;
			// canAnalysisVoice reports false until asrModel says initialization has finished.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("midenor1", "loadAsrModule----开始");
					// loadAsrModule returns at once when the configuration has speech recognition
					// switched off.
					loadAsrModule();
					Log.i("midenor1", "loadAsrModule----完成");
				}
			}).start();
			// Second worker thread; a failure here is only logged and does not affect the rest of
			// startup.
			new Thread(() -> {
				try {
					Log.i("midenor1", "CMU 字典加载----开始");
					// Loads the pronunciation dictionary; the following log line reads its size,
					// so init must have filled PhoneticSimilarity.dictionary.
					PhoneticSimilarity.init(MideNorApplication.this);
					Log.i("midenor1", "CMU 字典加载----完成 总条数" + PhoneticSimilarity.dictionary.size());
					// A call whose result is discarded; it makes the first use of
					// findSamePronunCharacters happen here, on this worker thread.
					ExplanationScore.findSamePronunCharacters("你好", "好");
					Log.i("midenor1", "pinyinj4 第一次处理----完成");
				} catch (Exception e) {
					Log.e("midenor1", "Preload failed", e);
				}
			}).start();
		} catch (Exception e) {
			// Any exception while building the shared state ends the process with status 0 instead
			// of leaving the app running with half-built fields.
			System.exit(0);
		}

	}

	/**
	 * Android does not call onTerminate on production devices, so this cleanup only runs in
	 * emulated processes.
	 */
	@Override
	public void onTerminate() {

		super.onTerminate();

		// The audio manager is released only if onCreate got far enough to create it.
		if(smallAudioManager != null) {
			smallAudioManager.Dispose();
		}
	}

	
	/**
	 * Speech recognition is off until a configuration has been loaded that enables it.
	 */
	public boolean useAsr() {
		if (SysConfig != null) {
			return SysConfig.UseAsr;
		}
		return false;
	}
	
	/**
	 * Called from the worker thread started in onCreate; with recognition disabled the model is
	 * never initialized and canAnalysisVoice stays false.
	 */
	public void loadAsrModule() {
		if (!useAsr()) {
			return;
		}
		asrModel.initModel(getAssets());
	}
	
	/**
	 * Both conditions are needed: the model must be loaded and the microphone usable.
	 * hasRightToUseRecord opens and releases a test recorder on every call.
	 */
	public boolean canAnalysisVoice() {
		return asrModel.isInitFinished() && hasRightToUseRecord();
	}

	/**
	 * Returns null instead of throwing when startService fails, for example when the platform
	 * refuses to start a service from the background.
	 */
	public ComponentName startServiceEx(Intent service, String entity) {
		try {
			return this.startService(service);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Default entry: word-book study with slide-in and slide-out animations, and the study-time
	 * counter started.
	 */
	public void startStudyManager() {
		startStudyManager(StudyUnitTypeEnum.WordBook, R.anim.slide_in_right, R.anim.slide_out_left,true);
	}

	public void startStudyManager(StudyUnitTypeEnum sute, int animStart, int animEnd,boolean needTimeCounter) {
		// Mode priority is quick study, then starter, then normal; the quick-study manager always
		// gets the slide animations, whatever animStart and animEnd hold.
		if (IsQuickStudyMode()) {
			quickStudyManager.Start(sute, R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (IsStarterMode()) {
			studyManagerStarter.Start(sute, animStart, animEnd);
		} else {
			studyManager.Start(sute, animStart, animEnd);
		}
		// Only the counter's studying flag is set here; callers that pass false leave the counter
		// in its current state.
		if(needTimeCounter){
			studyTimeCounter.setIsStudying(true);
		}
	}
	
	/**
	 * Creates the QQ and WeChat SDK objects lazily. A creation failure is ignored and leaves the
	 * field null, so the next call tries again.
	 */
	public void InitWxandQQComponent()
	{
		if(mTencent==null)
			try{
				mTencent= Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
			}catch (Exception e){

			}
		if(api==null)
			try{
				api = WXAPIFactory.createWXAPI(this.getBaseContext(), "YOUR_WX_APP_ID", true);
				// The WeChat API object must be registered with the app id before it is used for
				// sharing or login.
				api.registerApp("YOUR_WX_APP_ID");
			}catch (Exception e){

			}
	}

	/**
	 * 在新线程中延时执行 runnable
	 */
	 public void threadProc(final Runnable runnable,final int delayMiniSecond)
	 {
			 // Runs the runnable on a new background thread, never on the UI thread, so it must
			 // not touch views directly; an interrupted sleep is ignored and the runnable still
			 // runs.
			 new Thread(new Runnable(){
				 @Override
				 public void run(){
				// A delay of zero or less starts the runnable immediately.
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

	/**
	 * Returns 0 when no user record is loaded, so time-based checks then treat the user as having
	 * used nothing.
	 */
	private long getTotalUseMinute() {
		long totalMinute = 0;
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			totalMinute = UserInfo.CurrentUserData.Config.TotalUseMinute;
		}
		return totalMinute;
	}

	/**
	 * Decides whether the trial is over by counting learn-info entries against the force-buy unit
	 * from the last login's attributes.
	 */
	private boolean experienceFinished() {
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		int forceBuyForThisUser = userAttribute4LastLogin.GetForceBuyUnit();
		// A stored value of zero or less means unset, so the limit falls back to 12; for example
		// 12 learn entries already finish the trial.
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
		// Decides whether a renewal is needed. Accounts are either minute-based or
		// expiry-date-based, and both modes fall back to the trial check when nothing has been
		// bought.
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();

			// Despite the variable name, this holds the value from getTotalUseMinute.
			long usedSeconds = getTotalUseMinute();
			// Minute mode: with 100 minutes bought and 100 used the result is true; with 99 used
			// it is false.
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
			// Expiry mode reads the expiry string from the last login's attributes.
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
		// Unlike NeedXufei, this has no trial fallback: an account with nothing bought counts as
		// expired in both modes.
		UserAttribute userAttribute4LastLogin =new UserAttribute(SysConfig.LastLoginUserAttribute);
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {
			// 为计时模式

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();
			long usedSeconds = getTotalUseMinute();

			// Example: 100 bought and 99 used gives false, 100 and 100 gives true, and 0 bought is
			// always expired.
			if(totalPurchase > usedSeconds)
				return false;

			return true;

		} else {
			UserExpire useExpire4LastLogin = new UserExpire(userAttribute4LastLogin.GetExpireTime());

			// Expiry mode counts as expired when there is no expiry string or no available days
			// remain.
			if (useExpire4LastLogin.IsEmpty() || useExpire4LastLogin.GetAvailableDays() <= 0)
				return true;
		}
		return false;
	}

	public String getVIPTip()
	{
		// Builds the status text shown to the user, following the same two account modes as
		// IsVIPExpired.
		UserAttribute userAttribute4LastLogin = new UserAttribute(SysConfig.LastLoginUserAttribute);
		if (userAttribute4LastLogin.GetAccountControlType() == AccountControlTypeEnum.UseMinute.GetValue()) {
			// 为计时模式

			long totalPurchase = userAttribute4LastLogin.GetTotalPurchaseMinute();
			long usedSeconds = getTotalUseMinute();
			
			// Nothing bought yet returns the invitation text rather than a remaining-time figure.
			if(totalPurchase <= 0)
				return "我们期待你的加入";
			
			// Remaining minutes are bought minus used, for example 100 bought and 40 used shows
			// 60.
			if (totalPurchase > usedSeconds)
				return "可用时长：" + (totalPurchase - usedSeconds) + "分钟";

			return  totalPurchase+"分钟已使用完，请续费";

		} else {

			String expireTime =  userAttribute4LastLogin.GetExpireTime();
			
			UserExpire useExpire4LastLogin = new UserExpire(expireTime);
			
			// An empty expiry string returns the same invitation text as minute mode.
			if (useExpire4LastLogin.IsEmpty())
				return "我们期待你的加入";
			
			// The permanent-membership check runs before the day count, so a permanent account
			// never reaches the expired branch.
			if (useExpire4LastLogin.IsForeverUse())
				return "永久VIP，不限时使用";
			

			// Zero or fewer available days shows the expiry date with a renewal prompt; otherwise
			// the date is shown as the end of membership.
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
		// Resets the colour-egg cadence: with a divisor of 3, CanShowPatternColorEgg turns true on
		// the 3rd, 6th, 9th practised pattern and so on.
		TempVar.PatternShowColorEggCounter=3;
		TempVar.PatternPractiseCounter=0;
	}
	
	/**
	 * 设置练习句式加一
	 */
	public void PatternPractisedOne()
	{
		// Must be called once per practised pattern for the cadence in CanShowPatternColorEgg to
		// count correctly.
		TempVar.PatternPractiseCounter++;
	}
	/**
	 * 检查是否能显示句式花色（非黑板字）
	 */
	public boolean CanShowPatternColorEgg()
	{
		
		// Only earn-mode users ever see the coloured pattern display.
		if(!IsEarnMode())
			return false;
		// Both counters must be positive, which also prevents a modulo by zero; practise count 6
		// with divisor 3 gives true, count 7 gives false.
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
		// Takes a snapshot of the user's progress and compares it with the snapshot stored in
		// TempVar at the last upload; any difference sets ShouldUpload. The caller passes the
		// returned snapshot to LogLastUploadUserDataInfo once the upload is done, so the next
		// check compares against it.
		AutoUploadUserDataCheckResult _checkResult=new AutoUploadUserDataCheckResult();
		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			// With no user record the snapshot keeps the defaults of a new result object.
			if(UserInfo.CurrentUserData.LearnInfos!=null)
			{	_checkResult.LastLearnInfoItemSum=UserInfo.CurrentUserData.LearnInfos.size();
				for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
					// The latest operation time is the maximum of both timestamps over all
					// entries, so revisiting an old word also moves it forward.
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
				// Sums practise counts across all pattern entries, so reading a pattern again
				// changes the snapshot even when no new pattern is added.
				for(int j=0;j<UserInfo.CurrentUserData.PatternLearnInfos.size();j++)
				{
					_checkResult.LastPatternLearnTimes+=UserInfo.CurrentUserData.PatternLearnInfos.get(j).PractiseTimes;
				}
				
			}
		}
		
		// All six figures must match for the snapshot to be judged unchanged; for example 50
		// entries last time and 51 now sets ShouldUpload.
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
		// A null result is ignored, leaving the previous baseline in place.
		if(checkResult==null)
			return;
		// Copies the snapshot that was just uploaded into TempVar; ShouldAutoSave compares against
		// these values next time.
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
		// Reads the current user's record attributes rather than the last-login string in
		// SysConfig, so it is false before a user record is loaded.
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
		// The prompt is only offered in that mode and only while the user's real name is empty;
		// the name is read through MainActivity.app.
		if(IsSevenNineNineMode())
		{
			if (UserInfo != null && UserInfo.CurrentUserData != null) {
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
		// Appends the current time in milliseconds to the type, giving values such as the type
		// followed by digits; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	
	/*
	 * 是否是Earn模式
	 */
	public boolean IsEarnMode()
	{
		// A compile-time constant switches earn mode on for everyone; otherwise the current user's
		// attributes decide.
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
		// Runs at most once per TempVar.mShouldCheckUpdate flag and only on Wi-Fi; the flag is
		// cleared before the delayed message is posted, so repeated calls do nothing until
		// something sets it again.
		if (!NetTools.isNetworkAvailable(this.getBaseContext())) {
			return;
		}
		
		
		if(!NetTools.isWifiConnected(this.getBaseContext()))
			return;
		
		// The time of the check is recorded in SysConfig in this text format, but SysConfig is not
		// saved here.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		if (TempVar.mShouldCheckUpdate) {
			final Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			SysConfig.LastUpdateCheckTime = sdf.format(c.getTime());
			TempVar.mShouldCheckUpdate = false;

			// Without a UI handler the check time is still recorded and the flag cleared, but no
			// check message is ever sent.
			if (viewHandler != null) {
				viewHandler.postDelayed((new Runnable() {
					@Override
					public void run() {
						// 15秒后向页面主消息处理器发送消息 105
						viewHandler.obtainMessage(UIMessageType.CheckUpdate, null)
								.sendToTarget();
					}
				}), 15000);
			}
		}
	}




    /**
     * Replaces the whole Dictionaries object and builds every auxiliary dictionary from the assets
     * bundle through its factory; nothing is read from external storage here.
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

    /**
     * Returns "" for an empty book; otherwise nextInt picks an index from 0 up to the item count
     * minus one, so every word is equally likely.
     */
    public String GetRandomWord() {

        if (BookIndexDic.GetItemSum() == 0) {
            return "";
        }

        // 生成随机数
        int RandomIndex = r.nextInt(BookIndexDic.GetItemSum());
        return (String) BookIndexDic.GetKeys().get(RandomIndex);
    }

    /// 获取app版本Info
    public int GetAppVersionCode() {
        // Any failure in the package lookup yields 1, which is also what crash reports carry in
        // that case.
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

    /**
     * Returns "" when the package lookup fails.
     */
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
        // Produces text such as "Android-ModelX-33-5" from the device model, SDK level and version
        // code.
        return "Android" + "-" + android.os.Build.MODEL + "-" + android.os.Build.VERSION.SDK_INT + "-" + GetAppVersionCode();
    }

    /**
     * Updates the remaining minutes of the sleep timer; it only acts while auto-stop is on and the
     * service reports playback.
     */
    public void CheckPlayLeftTime() {
        if (TempVar.mIsAutoStopApp && MyService.mIsPlaying) {
            long CurrentTime = System.currentTimeMillis();
            long DelayTime = CurrentTime - TempVar.mAutoStopAppInitMillionTime;
            // Whole minutes only: 125000 ms elapsed gives 2 minutes, so a 30-minute timer leaves
            // 28.
            int DelayTimeByMinutes = (int) (DelayTime / 60000);
            // A negative elapsed time, which happens if the clock moves back, leaves the previous
            // remaining time unchanged.
            if (DelayTimeByMinutes < 0) {
                return;
            }
            TempVar.mAutoStopAppLeftTime = SysConfig.SleepUseTimeLength - DelayTimeByMinutes;
            // Clamped at zero so callers never see a negative remaining time.
            if (TempVar.mAutoStopAppLeftTime <= 0) {
                TempVar.mAutoStopAppLeftTime = 0;
            }

        }
    }

    /**
     * The user id is appended as is; only the amount goes through URLEncoder.encode.
     */
    public String PayQrcodeUrl(int Sum) {
        return SysConfiguration.PayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&ss=" + URLEncoder.encode(String.valueOf(Sum));
    }

    /**
     * Month count and stage code are both URL-encoded before they are appended.
     */
    public String PurchaseVIPQrcodeUrl(int monthSum, String stage) {
        return SysConfiguration.WapPurchasePayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&ss=" + URLEncoder.encode(String.valueOf(monthSum)) + "&sc=" + URLEncoder.encode(stage);
    }

    public String PurchaseGoodsQrcodeUrl(int GoodID) {
        return SysConfiguration.WapGoodsPayUrl + "?uid=" + String.valueOf(SysConfig.LastLoginUserID) + "&gid=" + URLEncoder.encode(String.valueOf(GoodID));
    }

    /**
     * Returns null when the name is empty or any level of the user record is missing; the search
     * itself is done by Tools.FindLearnInfoByWordName.
     */
    public LearnInfoWordItem FindLearnInfoFromUserData(String WordName) {

        if (Tools.IsNullOrEmpty(WordName)) return null;

        if (UserInfo == null) return null;
        if (UserInfo.CurrentUserData == null) return null;
        if (UserInfo.CurrentUserData.LearnInfos == null) return null;

        return Tools.FindLearnInfoByWordName(UserInfo.CurrentUserData.LearnInfos, WordName);
    }

    /**
     * Copies the editable content of an index node into the user's learn entry for that word. No
     * entry is created when none exists; that case returns false.
     */
    public boolean UpdateLearnInfoFromUserData(String WordName, OneIndexNode oneIndexNode) {

        if (Tools.IsNullOrEmpty(WordName)) return false;

        if (UserInfo == null) return false;
        if (UserInfo.CurrentUserData == null) return false;
        if (UserInfo.CurrentUserData.LearnInfos == null) return false;

        LearnInfoWordItem OneLearnInfoWordItem = Tools.FindLearnInfoByWordName(UserInfo.CurrentUserData.LearnInfos, WordName);
        if (OneLearnInfoWordItem != null) {

            // oneIndexNode is dereferenced only after a matching entry is found, so a null node
            // with an unknown word still returns false cleanly.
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
     * Inserts into a list kept sorted by WordName with String.compareTo, which is case-sensitive,
     * so the list must already be in that order. An item whose name is already present is inserted
     * in front of the existing entry; nothing is replaced.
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
            // Binary search narrows iStart and iEnd until the insertion point is known; iMiddle
            // ends as the index where the item goes.
            iMiddle = (iStart + iEnd) / 2;

            if (iStart > iEnd || WordItems.get(iMiddle).WordName.equals(WordItem.WordName)) {
                break;
            }
            // Example with b, d, f and inserting e: middle d is smaller, iStart moves to 2, f is
            // not smaller than e, so e goes to index 2.
            if (WordItems.get(iMiddle).WordName.compareTo(WordItem.WordName) < 0) {
                // Past the last element: inserting g into b, d, f ends here with index 3, which
                // appends.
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
                // Inserting a into b, d, f reaches the first element and inserts at index 0.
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

    /**
     * Only a logged-in user with a learn list gets new entries, and items without a word name are
     * dropped, so the sorted list never holds empty names.
     */
    public void LearnInfosAdd(LearnInfoWordItem item) {

        // 如果没有登录 就不保存
        if (UserInfo == null || UserInfo.CurrentUserData == null || UserInfo.CurrentUserData.LearnInfos == null) {
            return;
        }
        if (item == null || Tools.IsNullOrEmpty(item.WordName)) {
            return;
        }

        InsertLearnInfo(UserInfo.CurrentUserData.LearnInfos, item);
    }

    /**
     * Updates the bookmark of the main exam book for the current book's stage rather than the
     * bookmark of the current book itself.
     */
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
        String PreExamBookName = "";
        // The first visible exam book with the same stage is taken; if none exists the name stays
        // empty and a bookmark keyed by the empty name is used.
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).IsExamBook && !array.get(i).IsHide && array.get(i).MyStudyStage == PreExamStudyStage) {
                PreExamBookName = array.get(i).ShowName;
                break;
            }
        }

        // 获取当前学习阶段的主考单词本学习信息
        BookMark OneBookMark = new BookMark();


        // -1 marks that no stored bookmark matched, so a new one is appended at the end of the
        // method.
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
        // The purchased stages form a bit mask; for example purchased 0b0110 with stage 0b0010
        // gives 0b0010, equal to the stage, so it counts as purchased.
        int TempValue = attr.GetPurchasedStage() & (PreExamStudyStage.GetValue());
        if (TempValue == PreExamStudyStage.GetValue()) {
            // 更新已经结束的单词本
            if (OneBookMark.IsStudyFinished_Delete) {
                // This comparison must run before LastStudyDate is overwritten below, otherwise
                // the day counter could never advance.
                if (OneBookMark.LastStudyDate != Today) {   // 每天只增加1天
                    OneBookMark.StudyDaysAfterFinish_Delete++;
                }
            }
        }
        // 更新更新最后学习日期
        OneBookMark.LastStudyDate = Today;

        // Stored bookmarks are replaced in place so their position in the list does not change.
        if (OneBookMarkIndex >= 0) {
            MainActivity.app.UserInfo.CurrentUserData.BookMarks.set(OneBookMarkIndex, OneBookMark);
        } else {
            MainActivity.app.UserInfo.CurrentUserData.BookMarks.add(OneBookMark);
        }
    }


    // 金币根据价格对应单词
    public int moneyToWord(int money, int value) {
        // Converts money to a word count by stage: 2 for primary, 4 for junior, 6 for senior and
        // 10 for any higher stage, per unit, then divided by 100 rounding up. A stage value
        // matching none of these gives 0.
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
        // Ceiling division by 100: junior with 150 gives 600, which is 6; primary with 30 gives
        // 60, which rounds up to 1.
        if (realWords % 100 > 0) {
            return realWords / 100 + 1;
        } else {
            return realWords / 100;
        }
    }

    /**
     * Falls back to 2 words per unit when there is no user record or the attribute holds zero or
     * less.
     */
    public int GetWordsPerLearnUnit() {
        int SoundWordsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            // 单次读单词数量
            if (attr != null) {
                SoundWordsSum = attr.GetWordsPerLearnUnit();
            }
        }

        if (SoundWordsSum <= 0) {
            SoundWordsSum = 2;
        }
        return SoundWordsSum;
    }

    /**
     * Falls back to 6 readings when there is no user record or the attribute holds zero or less.
     */
    public int GetListenTimes() {

        int ListenTimes = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            // 单次朗读次数
            if (attr != null) {
                ListenTimes = attr.GetListenTimes();
            }
        }

        if (ListenTimes <= 0) {
            ListenTimes = 6;
        }
        return ListenTimes;
    }


    /**
     * Falls back to 2 free units; IsFinishedExperience multiplies this by the words per unit.
     */
    public int GetFreeUseUnitSum() {
        int freeUseUnitsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                freeUseUnitsSum = attr.GetFreeUseUnit();
            }
        }

        if (freeUseUnitsSum <= 0) {
            freeUseUnitsSum = 2;
        }
        return freeUseUnitsSum;
    }

    /**
     * False when no user record is loaded.
     */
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
        // Levels start at 1; an absent or non-positive attribute yields level 1.
        int spellTestLevel = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                spellTestLevel = attr.GetSpellTestLevel();
            }
        }

        if (spellTestLevel <= 0) {
            spellTestLevel = 1;
        }
        return spellTestLevel;
    }

    /**
     * 获取今日记忆完成的单词
     * **/
    public List<String> GetTodayNewRememberedWord() {

        // Entries whose first-remember date equals today's integer date; the user record must have
        // a non-null learn list.
        int TodayDate = Tools.getTodayIntDate();

        List<String> TodayRememberedWord = new ArrayList<String>();

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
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
        // Negative attribute values are clamped to 0, and callers such as
        // ShouldStopLearnNewWordThisWeek treat 0 as no limit.
        int DayMaxRemberWordsSum = 0;

        if (UserInfo != null && UserInfo.CurrentUserData != null) {
            UserAttribute attr = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            if (attr != null) {
                DayMaxRemberWordsSum = attr.GetDayMaxRememberWordSum();
            }
        }

        if (DayMaxRemberWordsSum < 0) {
            DayMaxRemberWordsSum = 0;
        }
        return DayMaxRemberWordsSum;
    }

    /**
     * 是否跳过朗读例句
     **/
    public boolean IsSkipReadSentence() {

        // False when no user record is loaded, so sentence reading is then never skipped.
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

        // False when no user record is loaded, so spelling is then never skipped.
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

        // False when no user record is loaded, so memorization methods stay visible.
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

        // False without a user record.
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

        // False without a user record.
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

        // False without a user record, so book choice stays open.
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

        // Compares this week's new words with the limit from GetDayMaxRememberWordSum; no user
        // record never stops learning.
        if (UserInfo == null || UserInfo.CurrentUserData == null) {
            return false;
        }

        int WeeklyNewLearnWordsSum = GetDayMaxRememberWordSum();
        // A limit of zero or less means unlimited.
        if (WeeklyNewLearnWordsSum <= 0) {
            return false;
        }

        // 获取本周的起始时间
        int ZeroTime = Tools.getThisWeekMondayIntDate();
        int CurrentLoopIndex = 0;
        for (int i = 0; i < UserInfo.CurrentUserData.LearnInfos.size(); i++) {
            // Counts entries first remembered on or after this week's Monday; with a limit of 50
            // and 50 such entries the result is true.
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

        // Reads the user record through MainActivity.app; any missing level returns 0.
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
            // Null entries are skipped, unlike ShouldStopLearnNewWordThisWeek, which dereferences
            // every entry.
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

        // Each missing level returns 0.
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
            // Only words whose first-remember date is exactly today count as new.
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

        // Each missing level returns 0.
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
            // Compares against the start of today as a long timestamp, so any entry touched today
            // counts, including words learnt for the first time today.
            if (array.get(i) != null && array.get(i).TimeStamp >= todayBegintime) {
                LoopIndex++;
            }
        }
        return LoopIndex;
    }

    public int GetTodayNewRememberedWordSum() {
        // Same count as the size of GetTodayNewRememberedWord's list, without building the list.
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

        // An empty or null list returns false, so a caller never treats an empty unit as finished.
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
                // A word counts if either its remembered bit or its mastered bit is set; a word
                // with no entry, or with neither bit, returns false at once.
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
        // Prefers the real name and falls back to the nickname from the attributes; "" when no
        // user record is loaded.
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
        // 0 when there is no user record; shouldStopStudy and checkStopStudytime treat zero or
        // less as no daily limit.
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
        // True only when a positive limit is set and today's minutes in TempVar have reached it.
        if (MainActivity.app != null) {
            int maxStudyMinutes = getDayMaxStudyMinutes();
            if (maxStudyMinutes > 0) {
                if (MainActivity.app.TempVar.TodayStudyMinutes >= maxStudyMinutes) {
                    return true;
                }
            }
        }
        return false;
    }

	 
	   public void checkStopStudytime()
	   {
		   // Does nothing for a user who is not logged in or who has no daily limit.
		   if(MainActivity.app == null || MainActivity.app.SysConfig.LastLoginUserID <= 0)
		   {
			   return;
		   }
		   
		   int maxMinutes = this.getDayMaxStudyMinutes();
		   if(maxMinutes<=0)
		   {
			   return;
		   }
		   
		   // refresh today's study minutes from the server before checking the limit
		   if(MainActivity.app.TempVar.TodayStudyMinutes < maxMinutes)
		   {
			   StudyTimeCounter counter = this.studyTimeCounter;
			   if(counter!=null)
			   {
				   // Pushes local study time first, so the server's total for today includes the
				   // current session.
				   counter.manualPushUseTime();
			   }
			   
			   try {
				   
				   String geturl = SysConfiguration.AppInterfaceUrl+"?op=get_today_study_time"
						   + "&uid="+URLEncoder.encode(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID))
						   ;
				   
				   byte[] bytes=MainActivity.SendHttpRequest(geturl);
				   
				   if(bytes!=null)
				   {
					   String msg=Tools.ByteArrayToString(bytes);
					   if(!Tools.IsNullOrEmpty(msg))
					   {
						   // Only a reply whose ret field is "success" updates the count; any
						   // network or parsing failure leaves the previous value.
						   JSONObject jobj = new JSONObject(msg);
						   
						   if("success".equals(jobj.optString("ret")))
						   {
							   MainActivity.app.TempVar.TodayStudyMinutes = jobj.optInt("TodayStudyMinutes");		 
						   }
					   }
				   }
			   }
			   catch (Exception e)
			   {
				   
			   }
		   }
		   
		   // Past the limit, the counter stops, audio playback stops, the outer fragment is
		   // cleared and the UI is asked to refresh.
		   if(shouldStopStudy()) 
		   {
			   studyTimeCounter.setIsStudying(false);
			   
			   // stop the content player
			   if(MyService.contentPlayer!=null)
			   {
				   MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
			   }  
			   
			   MainActivity.ClearOuterFunctionFragment();
			   
			   // show the stop-study dialog
			   if(MainActivity.app.viewHandler!=null)
			   {
				   MainActivity.app.viewHandler.obtainMessage(UIMessageType.RefreshUI,null).sendToTarget();
			   }
		   }
	   }
	    
	 
	 public int getOneDayMaxReviewWordSum()
	 {
		 // Daily cap on words to revisit, taken from the user's attributes and defaulting to 100
		 // when absent or non-positive.
		 UserInformation info = this.UserInfo;
		 
		 int sum=0;
		 
		 if(info!=null&&info.CurrentUserData!=null)
		 {
			 sum = new UserAttribute(info.CurrentUserData.UserAtrributes).GetDayAntiForgetMaxWordSum();
		 }
		 
		 
		 if(sum<=0)
		 {
			 sum = 100;
		 }
		 
		 
		 return sum;
	 }
	 
    public boolean IsAllLettersRemembered(List<String> letters)
    {
    	
    	// The same rule as IsAllWordsRemembered, applied to the separate AZLetterInfos list.
    	if(letters==null||letters.size()==0)
    	{
    		return false;
    	}
    	
    	UserInformation info = this.UserInfo;
    	if(info==null)
    	{
    		return false;
    	}
    	
    	if(info.CurrentUserData==null)
    	{
    		return false;
    	}
    	
    	if(MainActivity.app.UserInfo.CurrentUserData.AZLetterInfos==null)
    	{
    		return false;
    	}
     	
    	List<LearnInfoWordItem> AZLetterinfos = MainActivity.app.UserInfo.CurrentUserData.AZLetterInfos;
    	
	    if(AZLetterinfos==null)
	    {
	    	return false;
	    }
	    
	    for(int i=0;i<letters.size();i++)
	    {
	    	LearnInfoWordItem oneInfo = Tools.FindLearnInfoByWordName(AZLetterinfos, letters.get(i));
	    	
	    	if(oneInfo==null)
	    	{
	    		return false;
	    	}
	    	else
	    	{
	    		// A letter passes when either its remembered bit or its mastered bit is set; any
	    		// other letter, or a letter with no entry, returns false.
	    		boolean IsRemembered_Study= ((oneInfo.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue())> 0);
			      
		        
		        boolean IsMasted_Study=((oneInfo.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) > 0);
		        
		        if(!IsRemembered_Study&&!IsMasted_Study)
		        {
		        	return false;
		        }
	    	}
	    }
    	  
    	return true;
    }
    
    
    public Bitmap GetDefaultUserImg()
    {
    	// Decoded once and cached for the life of the process; later calls return the same Bitmap
    	// object.
    	if(defaultUserImg==null)
    	{
    	defaultUserImg = Tools.DrawableToBitmap(getResources().getDrawable(R.mipmap.default_user_icon));
    	}
    	
    	return defaultUserImg;
    }
    public Bitmap GetDefaultPicImg()
    {
    	// Decoded once and cached like the default user image.
    	if(defaultPicImg==null)
    	{
    		defaultPicImg = Tools.DrawableToBitmap(getResources().getDrawable(R.mipmap.default_image));
    	}
    	
    	return defaultPicImg;
    }
    
	public String getDeviceUniqueId()
	   {
	    
		   // The id is built once and cached; while it is still empty, each call tries again.
		   if(Tools.IsNullOrEmpty(deviceStr))
		   {
			    try {
			    	  String androidID = Settings.System.getString(getContentResolver(),
			                  Settings.System.ANDROID_ID);
			    	  
			    	  if(!Tools.IsNullOrEmpty(androidID))
			    	  {
			    		  // Model without spaces, "API", SDK level, "ID" and the Android id, for
			    		  // example "ModelXAPI33IDabc".
			    		  this.deviceStr = Build.MODEL.replace(" ", "")+"API"+Build.VERSION.SDK_INT+"ID"+androidID;
			    	  }
			    }
			    catch(SecurityException ex)
			    {
			    	// A SecurityException leaves the cache empty, so the next call tries again.
			    	this.deviceStr = "";
			    }
		   }
	       
	      return deviceStr;
	    }
	
	
	public boolean isAppInStalled(Context context, String package_name) {
        
        // A null context or empty package name counts as not installed.
        if(context==null||Tools.IsNullOrEmpty(package_name))
        {
            return false;
        }
        
        PackageManager manager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the
            // normal not-installed path.
            manager.getPackageInfo(package_name,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
   
    public boolean isWxAppInstalled()
    {
    	// The first answer is cached for the life of the process, so installing the app later is
    	// only seen after a restart.
    	if(isCheckedWxInstalled)
    	{
    		return isWxInstalled;
    	}
    	
    	// The SDK's own check is tried first; when it says no, or api is still null, a package
    	// lookup decides.
    	boolean isClouds= api!=null?api.isWXAppInstalled():false;
   	
    	if(isClouds)
    	{
    		isCheckedWxInstalled=true;
    		isWxInstalled=true;
    		return true;
    	}
    	
    	
    	
    	boolean is = isAppInStalled(this.getApplicationContext(),ConstValue.WX_PACKAGE_Name);
    	isCheckedWxInstalled=true;
    	if(is)
    	{
    		isWxInstalled=true;
    		return true;
    	}
    	else
    	{
    	  return false;
    	}
    	
    }
    
    public boolean isQQInstalled() 
    {
    	// Answers from the cached flags after the first call.
    	if(isCheckedQQInstalled||isCheckedQQLiteInstalled)
    	{
    		return (isQQInstalled||isQQLiteInstalled);
    	}
    	
    	
   	    // The main package is looked up first and a hit returns immediately; the lite package is
   	    // only looked up when it is absent.
   	    boolean is = isAppInStalled(this.getApplicationContext(),ConstValue.QQ_PACKAGE_Name);
	    isCheckedQQInstalled=true;
     	if(is)
    	{
     		isQQInstalled=true;
    		return true;
    	}
     	
     	boolean is2 = isAppInStalled(this.getApplicationContext(),ConstValue.QQ_LITE_PACKAGE_NAME);
	    isCheckedQQLiteInstalled=true;
     	if(is2)
    	{
     		isQQLiteInstalled=false;
    		return false;
    	}
     	else
     	{
     		return false;
     	}
    	  
    }
    
    public boolean isZfbInstalled()
    {
    	boolean bool = false;
		// Resolves a VIEW intent for a custom URI scheme; any activity able to handle it makes
		// this true.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		ComponentName componentName = intent.resolveActivity(this.getPackageManager());
 	    if (componentName != null) 
 	    {
 	    	bool= true;
 	    } else 
   	    {
 	    	bool=false;
 	    }
    	
    	return bool;
    }
    
    public boolean LoadSysConfig()
    {
    	// A default configuration is put in place first, so SysConfig is never null even when the
    	// file cannot be read.
    	SysConfig = new SysConfiguration();
    	
    	SysConfiguration	config =(SysConfiguration)SysConfiguration.Build(privateDataAccess, DataLayoutConfiguration.DefaultSysconfigFileName);
    	
    	if(config!=null)
    	 {
    		 // Night mode is reset to off on every load, whatever value was saved.
    		 config.IsNightMode=false;
    		 SysConfig =config;
    		 return true;
    	 }
    	
    	return false;
    	
    }
    public boolean SaveSysConfig()
    {
    	// Writes through privateDataAccess under the same file name LoadSysConfig reads; returns
    	// true in every case.
    	if(SysConfig!=null)
    	{
   		 SysConfig.Save(DataLayoutConfiguration.DefaultSysconfigFileName, privateDataAccess);
    	}
    	
    	return true;
    }
    
    public int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform's status bar dimension by name; 0 when the resource does not
        // exist.
        int resourceId = getBaseContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimension returns pixels as a float, truncated here to an int.
            result = (int) getBaseContext().getResources().getDimension(resourceId);
        }
        return result;
     }
    
    public void SetTitleHeight(LinearLayout layout)
    {
    	if(layout==null)
    	{
    		return;
    	}
    	
        // The title bar height becomes status bar plus the app's title dimension, for example 24 +
        // 48 = 72 pixels.
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        layout.setLayoutParams(para);
    }
    
    public void SetTitleHeight(RelativeLayout layout)
    {
    	if(layout==null)
    	{
    		return;
    	}
    	
        // Same calculation as the LinearLayout overload.
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        layout.setLayoutParams(para);
    }
    
    public void SetProgressBarHeight(ProgressBar bar)
    {
    	if(bar==null)
    	{
    		return;
    	}
    	
        // Same height rule as the title bars, applied to a progress bar.
        ViewGroup.LayoutParams para = bar.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        bar.setLayoutParams(para);
    }
    
    public boolean hasRightToUseCamera() 
    {
    	 // Checks only the runtime permission.
    	 return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    public boolean hasRightToReadImageAlbum() 
    {
    	// From API 34 a partial grant of user-selected photos also counts as album access.
    	if (Build.VERSION.SDK_INT >= 34) {
	         
	         boolean grantedImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
	                 == PackageManager.PERMISSION_GRANTED;

	         boolean grantedVisualSelected = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
	                 == PackageManager.PERMISSION_GRANTED;
	         
	         return grantedImages || grantedVisualSelected;
		}
	     else if (Build.VERSION.SDK_INT >= 33) {
		     
	    	// API 33 uses the media-images permission alone.
	    	return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
	                    == PackageManager.PERMISSION_GRANTED);
		    
	     } 
	    	PackageManager pm = getPackageManager();
        
	        // Older releases need both read and write storage permission, checked against the
	        // hard-coded package name; the non-short-circuit & gives the same result as && here.
	        boolean permission_read_external_storage = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.midenor.main") == PackageManager.PERMISSION_GRANTED) ;
	        boolean permission_write_external_storage = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.midenor.main") == PackageManager.PERMISSION_GRANTED);
	        
	      
	       return permission_read_external_storage&permission_write_external_storage;
    	   }
    
    public boolean hasRightToUseRecord() 
    {
    	// All three must hold: permission granted, a microphone feature present and a test
    	// recorder that initializes.
    	boolean rightPermission=ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    	
     	
    	boolean devices=getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);  
    	
    	return rightPermission&&devices&&testMicrophoneAvailability();
    	
    }
    
    public boolean hasRightToUsePhone() 
    {
    	 return (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                 == PackageManager.PERMISSION_GRANTED);
    }
    
    public String MyGetExternalFilesDirPath()
    {
    	try
    	{
    		 // Returns "" when external storage has no files directory or the call throws, so
    		 // callers build paths relative to "" in that case.
    		 if(getExternalFilesDir(null)==null)
    		 {
    			 return "";
    		 }
            
             return  getExternalFilesDir(null).getPath();
    	}
    	catch(Exception ex){ return "";}
    	
    }
    
   
     /**
      * Probes the microphone at 44100 Hz, mono, 16-bit PCM; the recorder is always released in
      * finally, including after the early returns.
      */
     private boolean testMicrophoneAvailability() 
    {
        AudioRecord audioRecord = null;
        try {
            // 配置音频格式
            int sampleRate = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // An error from getMinBufferSize means that format is not supported.
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                return false;
            }

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, bufferSize);

            // A recorder that fails to initialize, for example when another app holds the
            // microphone, makes this false.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught; other exceptions from the AudioRecord constructor
            // reach the caller.
            return false;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return true;
    }
     
     
     /**
      * Counts distinct chapter ids over the current book's words; for chapters 1, 1, 2, 1, 3 the
      * result is 3.
      */
     public int GetCurrentBookTotalGroupSum()
     {
    	 
    	 if(BookIndexDic==null)
    	 {
    		 return 0;
    	 }
    	 
    	 List<String> keys = BookIndexDic.GetKeys();
    	 
    	 int capterid=-1;
    	 
    	 List<String> tempids= new ArrayList<String>();
    	 
    	 for(int i=0;i<keys.size();i++)
    	 {
    		 OneIndexNode onenode=(OneIndexNode)BookIndexDic.GetValue(keys.get(i));
    		 
    		 if(onenode==null)
    		 {
    			 continue;
    		 }
    		 
    		 // The comparison with the previous id skips runs of the same chapter cheaply; the
    		 // contains check stops a chapter that reappears later from being counted twice.
    		 if(onenode.CapterId!=capterid&&!tempids.contains(String.valueOf(onenode.CapterId)))
    		 {
    			 tempids.add(String.valueOf(onenode.CapterId));
    		 }
    		 
    		 capterid=onenode.CapterId;
    	 }
    	 
    	 return tempids.size();
    	 
    	 
     }
     
     
      public int GetCurrentUnitIndex(int wordindex)
      {
    	  return GetCurrentUnitIndex(wordindex,BookIndexDic);
      }
      
      /**
       * Returns the chapter id of the word at wordindex, or -1 for a missing dictionary, an
       * out-of-range index or an unknown node.
       */
      public int GetCurrentUnitIndex(int wordindex,IndexDictionary dic)
      {
    	  
    	  if(dic==null)
          {
        	  return -1;
          }
    	  
    	  if(wordindex<0||wordindex>=dic.GetItemSum())
    	  {
    		  return -1;
    	  }
    	  
         
    	  String key = dic.GetKey(wordindex);
    	  
    	  if(Tools.IsNullOrEmpty(key))
    	  {
    		  return -1;
    	  }
    	  
    	  
    	  OneIndexNode node = (OneIndexNode)dic.GetValue(key);
    	  
    	  if(node==null)
    	  {
    		  return -1;
    	  }
    	  else
    	  {
    		  return node.CapterId;
    	  }
    	  
      }
      
      
      public int GetPreUnitWordSum(int unitindex)
      {
    	  return GetPreUnitWordSum(unitindex,BookIndexDic);
      }
      
      /**
       * Counts words whose chapter id is at most unitindex; chapters 0, 0, 1, 1, 2 with unitindex
       * 1 give 4.
       */
      public int GetPreUnitWordSum(int unitindex,IndexDictionary dic)
      {
    	  
    	  if(dic==null)
          {
        	  return 0;
          }
    	  
    	  // unitindex is range-checked against the word count, so an index at or above that count
    	  // returns 0.
    	  if(unitindex<0||unitindex>=dic.GetItemSum())
    	  {
    		  return 0;
    	  }
    	  
    	  int sum=0;
    	  
     	for(int i=0;i<dic.GetItemSum();i++)
    	{
     	  OneIndexNode node = (OneIndexNode)dic.GetValue(i);
     	
     	  if(node==null)
     	  {
     		 continue;
     	  }
     	  
     	  if(node.CapterId<=unitindex)
     	  {
     		  sum=sum+1;
     	  }
    	}
     	
     	return sum;
      }
      
      public boolean IsCurrentBookSmallKidMode()
      {
    	  if(UserInfo==null)
          {
        	  return false;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          // True only when the small-kid attribute is set and the current book's stage is primary
          // school.
          return (new UserAttribute(UserInfo.CurrentUserData.UserAtrributes).IsSmallKidMode()&&(this.GetStudyStageByBookName().GetValue()==StudyStageEnum.PrimarySchool.GetValue()));
    	  
      }
      
      
      public boolean IsStarterMode()
      {
    	  if(UserInfo==null)
          {
        	  return false;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          // False when no user record is loaded.
          return (new UserAttribute(UserInfo.CurrentUserData.UserAtrributes).IsStarterMode());
    	  
      }
      
      public boolean IsQuickStudyMode()
      {
    	  if(MainActivity.app.UserInfo ==null)
          {
        	  return false;
          }
          
          if(MainActivity.app.UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          // Reads through MainActivity.app; startStudyManager checks this before starter mode.
          return (new UserAttribute(MainActivity.app.UserInfo.CurrentUserData.UserAtrributes).ShowQuickStudy());
      }
      
      public boolean IsEmailAccount()
      {
     	 // Account type 0 is what this method treats as an email account.
     	 return (this.SysConfig.LastLoginAccountType==0);
      }
      
      public int GetCurrentWordIndex()
      {
    	  // -1 when the study dictionary is empty or no user record is loaded.
    	  if(StudyIndexDic==null)
          {
        	  return -1;
          }
          
           if(StudyIndexDic.GetKeys()==null)
           {
        	   return -1;
           }
           
        
           if(StudyIndexDic.GetKeys().size()==0)
           {
        	   return -1;
           }
          
          if(UserInfo==null)
          {
        	  return -1;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return -1;
          }
    	  String word=UserInfo.CurrentUserData.Config.CurrentWordName;
    	  
    	 
    	  // An unknown or empty current word falls back to position 0, the first study word.
    	  int index=StudyIndexDic.GetKeys().indexOf(word);
    	  
    	  if(index<0)
    	  {
    		 index=0;
    	  }
    	  
    	  return index;
      }
      
      public String GetCurrentWord()
      {
    	  if(StudyIndexDic==null)
          {
        	  return "";
          }
          
           if(StudyIndexDic.GetKeys()==null)
           {
        	   return "";
           }
           
        
           if(StudyIndexDic.GetKeys().size()==0)
           {
        	   return "";
           }
           
          
          // A current word that is not in the study dictionary falls back to its first key.
          String word=UserInfo.CurrentUserData.Config.CurrentWordName;
    	  
    	  
    	  
    	  if(StudyIndexDic.GetKeys().contains(word))
    	  {
    		  return word;
    	  }
    	  else
    	  {
    		  return (String)StudyIndexDic.GetKeys().get(0);
    	  }
      }
      
      
      
      public int GetCurrentPatternTitleIndex()
      {
    	  if(UsingPatternDic==null)
          {
        	  return -1;
          }
          
           if(UsingPatternDic.GetKeys()==null)
           {
        	   return -1;
           }
           
        
           if(UsingPatternDic.GetKeys().size()==0)
           {
        	   return -1;
           }
          
          if(UserInfo==null)
          {
        	  return -1;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return -1;
          }
    	  String patterntitle=UserInfo.CurrentUserData.Config.CurrentPatternTitle;
    	  
    	 
    	  // An unknown title falls back to index 0; -1 means no pattern dictionary or no user
    	  // record.
    	  int index=UsingPatternDic.GetKeys().indexOf(patterntitle);
    	  
    	  if(index<0)
    	  {
    		 index=0;
    	  }
    	  
    	  return index;
      }
      
      
      public int GetTestSpellTime()
      {
    	  // Read from the last login's attributes; 20 when absent or non-positive.
    	  UserAttribute att = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
    	  
    	  int time=att.GetTestSpellTime();
    	  if(time<=0)
    	  {
    		  time=20;
    	  }
    	  
    	  return time;
      }
      
      
      public boolean IsOpenLetterStudyEarn()
      {
    	  if(MainActivity.app.UserInfo ==null)
          {
        	  return false;
          }
          
          if(MainActivity.app.UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
    	  
          // False without a user record.
          return (new UserAttribute(MainActivity.app.UserInfo.CurrentUserData.UserAtrributes).OpenOpenLetterStudyEarnMoney());
    	  
      }
      
      public boolean IsWifiStatus()
      {
    	  // True only when a network is available and it is Wi-Fi.
    	  return ( NetTools.isNetworkAvailable(this.getApplicationContext())&&NetTools.isWifiConnected(this.getApplicationContext()));
      }
      
      
      
      public boolean LoadLocalUserData(long uid)
      {
    	   // Zero passes this check; only negative ids are rejected.
    	   if(uid<0)
    	   {
    		   return false;
    	   }
    	    
    		  // The file name is the user id in decimal and the same string keys decryption,
    		  // matching SaveLocalUserData.
    		  byte [] re =(byte [])privateDataAccess.GetData(String.valueOf(uid));
	    		 
    		  if(re!=null)
    		  {
    			  byte [] userdata_bytes = StaticEncryptAlgorithms.UserDataDecrypt(re, String.valueOf(uid));
    			  
    			  Object obj = UserData.Build(userdata_bytes);
    	        	 
    	        	 if(obj!=null)
    	        	 {
    	        		 UserData localdata =(UserData) obj;
    	        		 
    	        		 // A decrypted record for a different id is ignored, so a renamed or
    	        		 // copied file cannot replace the current user.
    	        		 if(localdata.UserId==uid)
    	        		 {
    	        			  this.UserInfo.CurrentUserData=localdata;
    	        			  
    	        			  // CheckAccount may reset the current word list before
    	        			  // CheckWordBookAndBookMark tidies books and bookmarks, so the order
    	        			  // matters.
    	        			  this.CheckAccount();
    	    					
    		    			  this.CheckWordBookAndBookMark();
    	        			  
    	        			  return true;
    	        		 }
    	        	 }
    		  }
    	
    	return false;
      }
     
    public boolean SaveLocalUserData()
    {
    	try 
    	{
			// Saves only when a user is logged in and the loaded record belongs to that user, so
			// another user's data is never written under the current id.
			if((this.SysConfig.LastLoginUserID>0)&&(this.UserInfo.CurrentUserData.UserId==SysConfig.LastLoginUserID))
			  {
					  Calendar ca =Calendar.getInstance();
				      ca.setTime(new Date());
				      
				      SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				      // The save time is stamped into the record before it is serialized.
				      this.UserInfo.CurrentUserData.Config.TimeStamp=format.format(ca.getTime());
				      System.gc();
				      
				   // Encrypted with the user id and written to a file named by that id, the same
				   // pair LoadLocalUserData reads.
				   byte [] needtosave=StaticEncryptAlgorithms.UserDataEncrypt(this.UserInfo.CurrentUserData.ToBytes(), String.valueOf(SysConfig.LastLoginUserID));
				   
					   privateDataAccess.SaveData(String.valueOf(SysConfig.LastLoginUserID), needtosave);
					   return true;
			   }
		} catch (Exception e) {
		
		}
    	 
    	 
 		  return false;
    	
    }
    
    public void EarseLocalUserData(String fileName)
    {
    	try 
    	{
    		
    		// Deletes files in the app's internal files directory whose name equals fileName
    		// exactly; subfolders are not searched.
    		if(fileName==null||fileName.isEmpty())
    		{
    			return;
    		}
			
    		File inFile=this.getFilesDir();
			
            if(inFile.exists()&&inFile.isDirectory())
            {
	       	  File [] fileList =inFile.listFiles();
	       	  
	       	  if(fileList==null||fileList.length==0)
	         	  {
	       		   return;
	         	  }
	       	  else
	       	  {
	       		  
	       		for(File fs:fileList)
	       		{
	       			if(fs.getName().equals(fileName))
	       			{
	       			 fs.delete();
	       			}
	       		}
	       		  
	       	  }
            }
          }
		 catch (Exception e) 
		 {
          }
    }
    
    public boolean IsUnitSortTypeAvailable(String bookid)
    {
    	// Chapter ordering only makes sense for books with more than one chapter; mWordBookProfile
    	// must already be loaded.
    	if(!Tools.IsNullOrEmpty(bookid))
		 {
    		
    		BookProfile profile = mWordBookProfile.GetBookProfile(bookid);
			 
			 if(profile!=null&&profile.CapterSum>1)
			 {
				 return true;
			 }
		 }
    	
  	    
    	return false;
    }
    public WordOrderEnum AdjustUnitSortType(String bookid,WordOrderEnum curtSort)
    {
    	 // Both branches set ChapterOrder, so the result is ChapterOrder whatever is passed.
    	 if(curtSort==null)
    	 {
    		 curtSort=WordOrderEnum.ChapterOrder;
    	 }
    	 else
    	 {
    		 curtSort=WordOrderEnum.ChapterOrder;
    	 }
    	 
    	 // Clears the stored chapter selection as a side effect.
    	 this.UserInfo.CurrentUserData.Config.CurrentWordListChapters="";
    	 
    	 return curtSort;
    }
    
    public boolean IsFinishBookStudy(String BookId)
    {
    	if(Tools.IsNullOrEmpty(BookId))
    	{
    		return false;
    	}
    	  
   	    boolean finished=false;
    	   
   	  if(this.UserInfo==null||this.UserInfo.CurrentUserData==null)
   	  {
   		 return false;
   	  }
    	
   	  
   	  if(this.UserInfo.CurrentUserData.BookMarks==null)
   	  {
   		 return false;
   	  }
   	  else
   	  {
   		  int i=0;
   		  
   		  // Uses the first bookmark whose name equals BookId; none matching leaves i at the list
   		  // size.
   		  for(i=0;i<this.UserInfo.CurrentUserData.BookMarks.size();i++)
   		  {
   			  if(BookId.equals(this.UserInfo.CurrentUserData.BookMarks.get(i).BookName))
   			  {
   				  break;
   			  }
   		  }
   		  
   		  if(i>=this.UserInfo.CurrentUserData.BookMarks.size())
   		  {
   			  return false;
   		  }
   		  
   		  finished=this.UserInfo.CurrentUserData.BookMarks.get(i).IsStudyFinished_Delete;
   	  }
   	  
   	  return finished;
    	
    }
    
    public boolean IsFinishBookStudy()
    {
        // Reads the current word list from the user config; any missing level returns false.
        if(this.UserInfo==null) return false;
    	  
       	if(this.UserInfo.CurrentUserData==null) 
       	{
       		return false;
       	}
       	
       	if( this.UserInfo.CurrentUserData.Config==null)
       	{
       		return false;
       	}
       	
       	return this.IsFinishBookStudy(this.UserInfo.CurrentUserData.Config.CurrentWordList);
    }
        


    //check if the bookname is valid
    public  boolean CheckAccount(String bookName)
    {
        // With no name or no profile loaded there is nothing to reject, so the account is
        // accepted.
        if (Tools.IsNullOrEmpty(bookName) || mWordBookProfile == null) return true;
        BookProfile currentBook = mWordBookProfile.GetBookProfile(bookName);
        // A name the profile does not list is rejected.
        if (currentBook == null) return false;

        UserAttribute currentUserAtribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        // Developer accounts can open any listed book.
        if (currentUserAtribute.IsDeveloper()) return true;

        // IsBookItemAvailable, defined below, returns true for every book, so any listed book
        // passes this step.
        if (!IsBookItemAvailable(currentBook.ShowName, currentBook.IsExamBook, currentBook.MyStudyStage.GetValue()))
        {
            return false;
        }

        return true;
    }

    public void SetConfigToChooseWordListStep()
    {
        // Clearing the word list and chapters and setting the ChooseWordList step sends the user
        // back to book selection.
        UserInfo.CurrentUserData.Config.CurrentWordList = "";
        UserInfo.CurrentUserData.Config.CurrentWordListChapters = "";
        UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.ChooseWordList;  //no study word list config, so, rebuild them
    }


    //check whether the current word book is available for the user's account, if not, go back to choosing a word list
    public void CheckAccount()
    {
        // Called after a user record is loaded; a book the account may not use is replaced by the
        // book-choice step.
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

        if(bookList == null || bookList.size() == 0) return;

        // The name is captured before the hidden-book switch below, so the existence check tests
        // the name the user had.
        String currentbookName = UserInfo.CurrentUserData.Config.CurrentWordList; //filename
        BookProfile curBook = GetWordBookProfile(false).GetBookProfile(currentbookName);

        //the current book is hidden, change it to not hidden
        if (curBook != null && curBook.IsExamBook && curBook.IsHide)
        {
            for (int i = 0; i < bookList.size(); i++)
            {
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

            // A stored name the profile no longer lists is cleared, which sends the user back to
            // book selection.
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

        for (int i=0; i < UserInfo.CurrentUserData.BookMarks.size(); i++)
        {
            for (int j=i+1; j < UserInfo.CurrentUserData.BookMarks.size(); j++)
            {
                // Two bookmarks with the same name are merged into the earlier one, keeping the
                // larger word position with its finished flag and stamping today's date.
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

                    // After removal i is decremented and the inner loop restarts, so a third
                    // bookmark with the same name is also merged; for example A at 10, B, A at 30
                    // leaves A at 30 and B.
                    UserInfo.CurrentUserData.BookMarks.remove(j);
                    i--;  //check the same bookmark again
                    break;
                }
            }

        }

    }

    //after book change, recalculate the current word
    public void GalculateCurrentWordAfterBookChanged()
    {
        // Nothing to do when the study dictionary is empty.
        if(StudyIndexDic == null || StudyIndexDic.GetItemSum() <= 0) return;

        // A fresh bookmark stands in when the current book has none, so its default word position
        // decides.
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
        // Does nothing for an empty study dictionary.
        if (StudyIndexDic == null || UserInfo == null || StudyIndexDic.GetItemSum() <= 0) return;

        // A current word that is not in the study dictionary is reset to its first key.
        if (!StudyIndexDic.GetKeys().contains(UserInfo.CurrentUserData.Config.CurrentWordName))
        {
            UserInfo.CurrentUserData.Config.CurrentWordName = StudyIndexDic.GetKeys().get(0);
        }
    }

    //clear the current pattern book if it is not in the pattern book profile
    public void CheckAccountPatternBook()
    {
        //check pattern book name
        GetPatternBookProfile(false);
        // GetPatternBookProfile may leave the static field null when neither source loads, and
        // then nothing is checked.
        if (mPatternBookProfile == null) return;
        // A stored pattern book the profile does not list is cleared along with its title.
        if (!Tools.IsNullOrEmpty(UserInfo.CurrentUserData.Config.CurrentPatternBookName)
               && mPatternBookProfile.GetBookProfile(UserInfo.CurrentUserData.Config.CurrentPatternBookName) == null)
        {
            UserInfo.CurrentUserData.Config.CurrentPatternBookName = "";
            UserInfo.CurrentUserData.Config.CurrentPatternTitle = "";
        }
    }

    public boolean IsWordRemembered(String wordName)
    {
        // Uses the first entry with that name and tests only the remembered bit; a mastered-only
        // word gives false here, unlike IsAllWordsRemembered.
        if (Tools.IsNullOrEmpty(wordName)) return false;

        if (UserInfo.CurrentUserData.LearnInfos == null) return false;

        for (int i = 0 ; i < UserInfo.CurrentUserData.LearnInfos.size(); i++)
        {
            if (wordName.equals(UserInfo.CurrentUserData.LearnInfos.get(i).WordName))
            {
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
        // "" when no user record is loaded.
        if(UserInfo != null && UserInfo.CurrentUserData != null)
        {
            UserAttribute currentUserAtribute = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
            return currentUserAtribute.GetCampCode();
        }
        else
        {
            return "";
        }
    }


    //check whether the user is free experience user
    public  boolean IsFreeExperienceUser()
    {

        // False without a user record.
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
        // Any positive user id counts as logged in; reads SysConfig, not the user record.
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
            // Returns the purchased-stage bit mask; 0 when no user record is loaded.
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
            // A current book without a known stage never counts as purchased.
            if (myStageEnum.GetValue() == StudyStageEnum.Empty.GetValue())
            {
                return false;
            }

            // A bit test: purchased mask 0b0101 and stage 0b0100 give 0b0100, which is positive,
            // so true.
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
        // Only a null dictionary returns null; an unknown word still yields an item holding just
        // the name, the fixed Id and the default flag.
        if(IndexDic == null) return null;

        OneIndexNode curIndexNode = (OneIndexNode)IndexDic.GetValue(word);
        ShareInfoItem shareInfo = new ShareInfoItem();
        shareInfo.Id = 1000000000L;
        shareInfo.WordName = word;
        shareInfo.IsDefaultDictionaryInfo = true;

        if(curIndexNode != null)
        {
            // The shown contributor is the first positive id among the joke, picture,
            // memorize-way, sentence and explanation contributors.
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
            // A node without a picture name uses the word's save name as the picture file.
            if (Tools.IsNullOrEmpty(curIndexNode.PicName))
            {
                shareInfo.PicName = Paths.TransWordNameToSaveName(curIndexNode.Word);
            }
            shareInfo.UserNotes = curIndexNode.Joke;
            shareInfo.Praise = 2000;
            shareInfo.Share = 2000;
        }

        UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        // Only accounts that can manage share info get their own edits; every edited field is
        // copied even when empty, except the picture name.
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
        // Returns null only for a null dictionary.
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
                shareInfo.PicName = Paths.TransWordNameToSaveName(curIndexNode.Word);
            }
            shareInfo.UserNotes = curIndexNode.Joke;
            shareInfo.Praise = 2000;
            shareInfo.Share = 2000;
        }


        LearnInfoWordItem myWordLearnInfo = FindLearnInfoFromUserData(word);
        UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);

        if (myWordLearnInfo != null)
        {
            // Managers take all their edits as a whole, empty fields included, and return at once.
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

            // Other users only override a field when their edit is non-empty.
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedBriefExplanation))
                shareInfo.Explanation = myWordLearnInfo.ModifiedBriefExplanation;
            // The sentence type and explanation follow the sentence, so an edited sentence never
            // appears with the dictionary's explanation.
            if (!Tools.IsNullOrEmpty(myWordLearnInfo.ModifiedSentence))
            {
                shareInfo.SentenceType = myWordLearnInfo.ModifiedSentenceType;
                shareInfo.Sentence = myWordLearnInfo.ModifiedSentence;
                shareInfo.SentenceExplanation = myWordLearnInfo.ModifiedSentenceExplanation;
            }
            // The memorize type follows the description in the same way.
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
        // A null argument returns the other one unchanged.
        if( originUserData == null )
        {
            return purchasedUserData;
        }

        if( purchasedUserData == null )
        {
            return originUserData;
        }

        if (originUserData.LearnInfos !=null && purchasedUserData.LearnInfos != null)
        {
            // Copies the learn status of each source word onto the first target entry with the
            // same name; target entries with no source match keep their status.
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
                                // The target record is changed in place and returned, so the
                                // caller's purchased object is updated too.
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
        // Only SysConfig in memory is updated; SaveSysConfig writes it to storage.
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
        // Returns null for an empty sentence; otherwise a list of dictionary words in first-seen
        // order with no duplicates.
        if(Tools.IsNullOrEmpty(sentence)) return null;

        StringBuilder wordBuilder = new StringBuilder();
        String wordsWithSpace = "";
        for (int i = 0; i < sentence.length(); i++)
        {
            // Letters, hyphen, apostrophe and dot build a token; any other character, digits
            // included, ends it, so "abc123def" gives "abc" and "def".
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

        // The last token has no separator after it, so it is flushed here.
        if (!Tools.IsNullOrEmpty(wordBuilder.toString()))  //最后一个尚未处理完毕
        {
            wordsWithSpace += wordBuilder.toString().trim();
        }

        wordsWithSpace = wordsWithSpace.trim();

        //split the sentence to words
        List<String> totalWords = Arrays.asList(wordsWithSpace.split(" "));

        List<String> oneSentenceWords = new ArrayList<String>();

        // Without an index dictionary no token can be matched, so the list stays empty.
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
                        // Runs of dots shrink before lookup, so "errr......" becomes "errr..."
                        // and, if that fails, "errr" after the next step.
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
                    // An apostrophe token is split by Tools.ProcShortWriten, and the parts are
                    // only used when there are at least two.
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
                    // A hyphenated token is looked up part by part, so "well-known" tries "well"
                    // and "known".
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
                    // Any remaining token goes through the full fallback chain in ProcOneWord.
                    String myword = ProcOneWord(totalWords.get(i));
                    if (Tools.IsNullOrEmpty(myword)) continue;

                    if( oneSentenceWords.contains(myword)) continue; //重复
                    oneSentenceWords.add(myword);
                }

            }
        }

        return oneSentenceWords;

    }





	

	// 搜索单词
	public String ProcOneWord(String word) {
		// Returns the dictionary key for word or "", trying exact, lower case and upper case
		// first, then the noun, verb and adjective helpers in Tools, each with the raw and the
		// lower-cased word.
		String outWord = "";

		if (Tools.IsNullOrEmpty(word)) {
			return outWord;
		}

		outWord = "";
		if (null != IndexDic) {
			// Exact match comes first, so a word present in both capitalizations returns the
			// capitalization given.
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

			// The grammatical fallbacks run only after all direct lookups fail; the first
			// non-empty result wins.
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




	public PocketMoneyItem GetPocketMoneyInfo() {
		// Returns the user record's own object, so changes by the caller change the user data; an
		// empty new object only when UserInfo is null.
		PocketMoneyItem retItem = new PocketMoneyItem();;

		if (UserInfo == null) {
			return retItem;
		}
		if (UserInfo.CurrentUserData != null) {
			retItem = UserInfo.CurrentUserData.PocketMoneyInfos;
		}

		return retItem;
	}

	public BookMark GetCurrentBookMark() {
		// Without a matching bookmark a fresh BookMark is returned that is not in the user's list,
		// so changes to it are not kept.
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

		// Delegates to the overload below, which reports every bookcase as available; a null item
		// gives false.
		return IsBookCaseAvailable(inBookcaseItem.IsExamBookcase,
				inBookcaseItem.MyStudyStage.GetValue());
	}

	public boolean IsBookItemAvailable(BookListItem inBookListItem) {
		if (null == inBookListItem) {
			return false;
		}

		// Delegates to the overload below, which reports every book as available; a null item
		// gives false.
		return IsBookItemAvailable(inBookListItem.ShowName,
				inBookListItem.IsExamBook, inBookListItem.MyStudyStage.GetValue());
	}



	public boolean ShouldGoToChooseBookFragment() {

		// no user data
		if (MainActivity.app.UserInfo == null
				|| MainActivity.app.UserInfo.CurrentUserData == null) {
			// Book selection is needed when no user record is loaded or no word list is chosen.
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

		// The trial limit in words is free units times words per unit, never below 12; with the
		// defaults 2 and 2 that is 4, raised to 12.
		int freeUnitSum = MainActivity.app.GetFreeUseUnitSum();
		int wordsPerUnit = MainActivity.app.GetWordsPerLearnUnit();
		int freeWordsSum = freeUnitSum * wordsPerUnit;

		// at least 12 free words
		if (freeWordsSum < 12) {
			freeWordsSum = 12;
		}

		// The trial is over once the user has at least that many learn entries; 12 entries with a
		// 12-word limit is finished.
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
		// Forced passing is shown only when the current book's stage is purchased and the account
		// is in force mode.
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

		// The available amount is cast to int before it is compared with the fixed threshold.
		if ((int) availableMoney < 10000) {
			return true;
		}

		return false;

	}

	public boolean IsFilterMode() {
		boolean ret = false;
		WordFilterEnum curWordFilter = WordFilterEnum.ShowAll;

		if (UserInfo != null && UserInfo.CurrentUserData != null) {
			curWordFilter = UserInfo.CurrentUserData.Config.CurrentWordFilter;
		}

		// Any filter other than ShowAll is filter mode; without a user record ShowAll is assumed.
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

		// True only when the user has earned money before and none is left now.
		if (moneyInfo.TotalEarned > 0 && moneyInfo.AvailableMoney <= 0) {
			return true;
		}

		return false;
	}
	
	public boolean CanShowHowToUsePop() {
		// Accounts that can check or manage share info never see the how-to-use popup.
		UserAttribute att = new UserAttribute(SysConfig.LastLoginUserAttribute);
		boolean isBK = att.CanCheckSahreInfo();
		boolean isZL = att.CanManageShareInfo();
		if (isBK || isZL) {
			return false;
		}
		
		String campCode = att.GetCampCode();
		boolean isInCamp = att.IsPromised();
		// Users with a camp code who are also promised skip the popup; everyone else gets it.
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
		// Only exam books above primary school get the brief-info popup, and only the CET4, CET6
		// and NEEP stages have a shown flag; other stages return false.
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
		// Shown once for primary-school exam books, until SysConfig.ShowedPopJuniorSchool is set.
		if (bookProfile != null && bookProfile.IsExamBook
				&& bookProfile.MyStudyStage.GetValue() == StudyStageEnum.PrimarySchool.GetValue()) {
				if (!SysConfig.ShowedPopJuniorSchool) {
					return true;
				}
			}
		
		return false;
	}
	
	public boolean CanShowHongbaoTipPanel() {
		// The check behind this returns false, so the panel is never shown.
		return CanShowHongbaoTipPanelCheckCore(1);
	}

	public StudyStageEnum GetStudyStageByBookName(String inBookName) {
		StudyStageEnum retStudyStage = StudyStageEnum.Empty;

		// Empty when the static word-book profile is not loaded or does not list the name.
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
		// Uses the current word list name; Empty without a user record.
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

			// An unparseable string throws here, before any field changes, so the stored values
			// stay as they were.
			JSONObject jsonRet = new JSONObject(strRecvData);

			// Missing keys read as 0 through optLong, so a reply without them zeros the
			// corresponding fields.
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

			// Changes are written to the encrypted local file at once; SaveLocalUserData skips the
			// write when the record is not the logged-in user's.
			SaveLocalUserData();

		} catch (Exception e) {
			String exStr = e.getMessage();
		}

		return;
	}

	public boolean IsTestAllRight(int rightSum, int testSum, List<String> wrongLog) {
		// Requires at least one right answer, all answers right and an empty wrong log; 10 of 10
		// with no log is true, 0 of 0 is false.
		if (rightSum <= 0 || rightSum != testSum) {
			return false;
		}
		if (wrongLog != null && wrongLog.size() > 0) {
			return false;
		}
		return true;
	}

	
	public List<StudentRankInfoItem> ParseStudentRankInfoJson(String jsonString) {
		// The parse methods share one pattern: results are read only when ret is "success", and
		// errors are swallowed, returning whatever was parsed before the failure.
		List<StudentRankInfoItem> tempInfos = new ArrayList<StudentRankInfoItem>();

		try {
			JSONObject jsonRet = new JSONObject(jsonString);

			if ("success".equals(jsonRet.optString("ret"))) {
				// save data
				if (UserInfo != null && UserInfo.CurrentUserData != null) {
					// The classmate count is stored on the user record as a side effect of
					// parsing.
					UserInfo.CurrentUserData.MyClassmateSum = jsonRet
							.optInt("sum");
				}

				JSONArray todayArray = jsonRet.optJSONArray("details");
				// A reply without details makes optJSONArray return null, which throws and leaves
				// the list empty.
				for (int j = 0; j < todayArray.length(); ++j) {
					StudentRankInfoItem tempInfo = new StudentRankInfoItem();
					JSONObject tempJsonInfo = todayArray.getJSONObject(j);
					// Rank numbers come from array position, starting at 1, while Rank holds the
					// server's own value.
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
					// Only the text "1" marks a student as promised.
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
					// detailPics is optional; DetailPics is created only when at least one
					// non-empty name is present, so it stays null otherwise.
					for (int i = 0; picJsonArray != null && i < picJsonArray.length(); ++i) {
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
					// Only the text "1" marks an entry as purchased.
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

		// The user's edits are written into the node held by IndexDic itself, so they remain
		// visible to later lookups of the same word in this process.
		OneIndexNode indexNode = (OneIndexNode) IndexDic.GetValue(wordName);
		if (indexNode == null) {
			return null;
		}

		LearnInfoWordItem userInfo = FindLearnInfoFromUserData(wordName);
		if (userInfo != null) {
			if (!Tools.IsNullOrEmpty(userInfo.ModifiedBriefExplanation)) {
				indexNode.BriefExplanation = userInfo.ModifiedBriefExplanation;
			}

			if (!Tools
					.IsNullOrEmpty(userInfo.ModifiedMemorizeMetholdDescription)) {
				indexNode.MemorizeWayDescription = userInfo.ModifiedMemorizeMetholdDescription;
			}

			// If either the edited sentence or its explanation is non-empty, both are copied, so
			// an empty partner replaces the dictionary's value.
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
		retItem.WordName = indexNode.Word;
		retItem.Pronunciation = indexNode.Pronunciation;
		retItem.Explanation = indexNode.BriefExplanation;
		retItem.MemorizeMetholdType = indexNode.MemorizeWayType;
		retItem.MemorizeMetholdDescription = indexNode.MemorizeWayDescription;
		retItem.SentenceType = indexNode.SentenceType;
		retItem.Sentence = indexNode.EnglishSentence;
		retItem.SentenceExplanation = indexNode.SentenceExplanation;
		retItem.PicName = indexNode.PicName;
		retItem.UserNotes = indexNode.Joke;

		// A node without a picture name uses the word's save name.
		if (Tools.IsNullOrEmpty(retItem.PicName)) {
			retItem.PicName = Paths.TransWordNameToSaveName(indexNode.Word);
		}

		return retItem;
	}

	public boolean canShowPurchasePop() {
		// The purchase popup needs both an expired membership and a finished trial.
		return IsVIPExpired() != false && IsFinishedExperience() != false;
	}

	public ShareData MergeShareData(ShareData oldShareData,
			ShareData netShareData, boolean mustRefresh) {
		
		// Both lists are sorted with ShareInfoSorter; the merge below treats the first net item as
		// the head and the last as the foot.
		if (oldShareData != null) {
			Collections.sort(oldShareData.Infos, new ShareInfoSorter());
		}
		
		if (netShareData != null) {
			Collections.sort(netShareData.Infos, new ShareInfoSorter());
		}
		
		// No fresh data keeps the old data; mustRefresh or no old data returns the fresh data
		// alone.
		if (null == netShareData) {
			return oldShareData;
		}

		if ((null != oldShareData) && (!mustRefresh)) {
			List<ShareInfoItem> headInfos = new ArrayList<ShareInfoItem>();
			List<ShareInfoItem> footInfos = new ArrayList<ShareInfoItem>();
			if (netShareData.Infos.isEmpty()) {
				return oldShareData;
			}
			// Old items with an Id above the first net Id go in front and those below the last net
			// Id go at the end; with net Ids 50, 40, 30 and old Ids 70, 45, 10 the result is 70,
			// 50, 40, 30, 10.
			long headMaxIndex = netShareData.Infos.get(0).Id;
			long footMinIndex = netShareData.Infos.get(
					netShareData.Infos.size() - 1).Id;

			for (int i = 0; i < oldShareData.Infos.size(); ++i) {
				if (oldShareData.Infos.get(i).Id > headMaxIndex) {
					headInfos.add(oldShareData.Infos.get(i));
				}
				if (oldShareData.Infos.get(i).Id < footMinIndex) {
					footInfos.add(oldShareData.Infos.get(i));
				}
			}

			if (headInfos.size() > 0) {
				// The net list is changed in place and returned, so the caller's netShareData
				// object now holds the merged list.
				netShareData.Infos.addAll(0, headInfos);
			}
			if (footInfos.size() > 0) {
				netShareData.Infos.addAll(netShareData.Infos.size(), footInfos);
			}
		}

		return netShareData;
	}


    public void CleanSharePicCache(){
        if (ShareInfo == null)return;
        try {
            // Deletes cached share pictures last modified at least seven days ago.
            String basePath = MyGetExternalFilesDirPath();
            File[] files = new File(basePath + String.valueOf(Paths.DirectorySeparatorChar) + DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath()).listFiles();
            if (files == null) return;
            Date today = new Date();
            for (int i = 0; i < files.length; i++) {
                Date cacheDay = new java.sql.Date(files[i].lastModified());
                // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which still fits in an int.
                if (today.getTime() - cacheDay.getTime() >= (7 * 24 * 3600 * 1000)) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }

    }

    public boolean UpdatePraiseInfoInShareData(long shareId, int praise) {
        // Changes only the first item with the Id; false when none matches.
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Praise = praise;
                return true;
            }
        }
        return false;
    }


    public boolean UpdateShitInfoInShareData(long shareId, int shit) {
        // Changes only the first item with the Id; false when none matches.
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Shit = shit;
                return true;
            }
        }
        return false;
    }

    public boolean UpdateShareValueInfoInShareData(long shareId, int shareValue) {
        // Changes only the first item with the Id; false when none matches.
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Share = shareValue;
                return true;
            }
        }
        return false;
    }

    public boolean DeleteShareData(long shareId) {
        // Removes only the first item with the Id; false when none matches.
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean SetShareDataChecked(long shareId) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                // Status 0 is the value IsShareInfoPassStatus tests for.
                ShareInfo.Infos.get(i).Status = 0;
                return true;
            }
        }
        return false;
    }

    public boolean SetShareDataPicked(long shareId) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                // Status -1 is the value IsShareInfoPickedStatus tests for.
                ShareInfo.Infos.get(i).Status = -1;
                return true;
            }
        }
        return false;
    }

    public boolean CanCheckShareInfo() {
        // Permissions come from the last login's attribute string in SysConfig, not from the user
        // record.
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo() || myAttribute.CanCheckSahreInfo());
    }

    public boolean CanManageShareInfo() {
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo());
    }

    public boolean CanShowDeleteBtn(ShareInfoItem item)
    {

        // Items built from the default dictionary can never be deleted.
        if(item!=null) {
            if(item.IsDefaultDictionaryInfo)
            {
                return false;
            }

            // A user may delete their own shares; everyone else needs the manage permission.
            if(MainActivity.app.SysConfig.LastLoginUserID>0 && item.ShareUserId>0)
            {
                if(item.ShareUserId==(MainActivity.app.SysConfig.LastLoginUserID))
                    return true;
            }
        }
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo());
    }


    public boolean IsShareInfoCheckingStatus(ShareInfoItem item) {
        if (item == null) return false;
        // Status 1 is the code this class treats as under checking.
        return (item.Status == 1);
    }

    public boolean IsShareInfoPassStatus(ShareInfoItem item) {
        if (item == null) return false;
        return (item.Status == 0);
    }

    public boolean IsShareInfoPickedStatus(ShareInfoItem item) {
        if (item == null) return false;
        return (item.Status == -1);
    }

    public boolean IsAdItem(ShareInfoItem item) {
        if (item == null) return false;
        if (Tools.IsNullOrEmpty(item.Attributes)) return false;
        // A substring test: any attribute text that contains those two letters in a row counts as
        // an advertisement.
        if (item.Attributes.contains("ad")) return true;
        return false;
    }

    public boolean HasLinkUrl(ShareInfoItem item) {
        if (item == null) return false;
        if (Tools.IsNullOrEmpty(item.LinkUrl)) return false;
        return true;
    }


    //判断当前单词是否为分组的最后一个
    public boolean IsLastOneOfGroup() {
        // True when the current word is the last study word or the next study word belongs to a
        // different group.
        if (StudyIndexDic == null) return false;
        int currentGroupIndex = StudyGroup.GetGroupIndex(UserInfo.CurrentUserData.Config.CurrentWordName);
        List<String> currentGroupWords = StudyGroup.GetGroupWords(currentGroupIndex);
        int nextWordIndex = StudyIndexDic.GetKeys().indexOf(UserInfo.CurrentUserData.Config.CurrentWordName);
        nextWordIndex++;
        if (nextWordIndex >= StudyIndexDic.GetItemSum()) return true;
        if (currentGroupWords.indexOf(StudyIndexDic.GetKey(nextWordIndex)) < 0) return true;
        return false;
    }

    //设置分组结束的标识
    public void CheckWeatherFlashButton() {
        //检查是否单词模式，且不是播放状态
        if (UserInfo.CurrentUserData.Config.WordViewMode != WordViewModeEnum.ContentMode
                || MyService.mIsPlaying) return;
        //检查是否分组尾
        if (IsLastOneOfGroup()) {
            MainActivity.StudyFragment.FlashReturnButton(true);
        } else {
            MainActivity.StudyFragment.FlashReturnButton(false);
        }
    }

    //根据系列词表的序列长度和每天的学习单词的数量计算完成的天数
    public int CaluateFinishDaysByWordPerDay(int wordPerDay) {
        // Ceiling division: 1000 words at 30 a day gives 33 remainder 10, so 34 days.
        if (wordPerDay <= 0) return 0;
        if (BookIndexDic == null) return 0;
        int days = BookIndexDic.GetItemSum() / wordPerDay;
        if (BookIndexDic.GetItemSum() % wordPerDay != 0) days += 1;
        return days;
    }

    //根据系列词表的序列长度和完成的天数计算每日学习单词的数量
    public int CaluateWordPerDayByFinishDaysBy(int finishDays) {
        // Ceiling division: 1000 words over 30 days gives 34 words a day.
        if (finishDays <= 0) return 0;
        if (BookIndexDic == null) return 0;
        int perDay = BookIndexDic.GetItemSum() / finishDays;
        if (BookIndexDic.GetItemSum() % finishDays != 0) perDay += 1;
        return perDay;
    }
    // 创建图片缓存文件夹
    public File createCacheDir() {
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // With storage mounted and a files directory available, both static paths point at the
        // same share-image folder, with a trailing slash.
        if (sdCardExist) {
            // 获取应用外部文件目录
            File externalCacheDir = getExternalFilesDir(null);
            if (externalCacheDir != null) {
                cache_image_path = externalCacheDir.getPath() + "/cache/shareimages/";
                cacheImageDir = new File(cache_image_path);
                photo_path = cache_image_path;
                photoDir = cacheImageDir;
            }
        } else {
            // Without mounted storage only the File objects are set; the path strings keep their
            // previous values.
            photoDir = cacheImageDir = new File("/cache/shareimages");
        }
        if (cacheImageDir!=null&& !cacheImageDir.exists())
            cacheImageDir.mkdirs();// 生成文件夹
        if (photoDir!=null&& !photoDir.exists())
            photoDir.mkdirs();// 生成文件夹
        // 返回一个文件对象
        return cacheImageDir;
    }


    public void saveAppIconBitmap(Bitmap btp,String sharetitle,Context context) {
        // Nothing is written without a title or a photo path.
        if (Tools.IsNullOrEmpty(sharetitle) || Tools.IsNullOrEmpty(photo_path))return;
        // An invalid bitmap is replaced by the app icon, so a file is still written.
        if(!Tools.IsBitmapValid(btp)) {
            btp=drawable2Bitmap(context.getResources().getDrawable(R.mipmap.app_icon));
        }
        File f = new File(photo_path+sharetitle);
        FileOutputStream foutput = null;
        try {
            f.createNewFile();
            foutput = new FileOutputStream(f);
            // JPEG at quality 100; the stream is closed below even when compression fails, if it
            // was opened.
            btp.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
            foutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (foutput == null) return;
        try {
            foutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size and drawing into a Canvas over it
        // produces the pixels.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, others ARGB_8888 so transparency is kept.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    public void saveShareBitmap(String sharetitle,Bitmap btp) {
        // Nothing is written without a bitmap, a title or a cache path.
        if (btp==null||Tools.IsNullOrEmpty(sharetitle) || Tools.IsNullOrEmpty(cache_image_path))return;
        //删除其余所有旧缓存
        try {
            MyGetExternalFilesDirPath();
            // Every file in the cache folder is deleted first, so only the newest share image
            // remains; since photo_path names the same folder, images from saveAppIconBitmap go
            // too.
            File[] files = new File(cache_image_path).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
        File f = new File(cache_image_path+sharetitle);
        try {
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream foutput = null;
        try {
            foutput = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (foutput == null) return;
        // JPEG at quality 100; flush and close failures are only printed.
        btp.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
        try {
            foutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            foutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
      获取书下载链接
      */
    public String GetBookDownloadUrl(String bookname) {
        // Resource URLs are the configured base address plus a fixed folder and the name.
        return SysConfiguration.DefaultResourceAddress + "/data/wordlists/" + bookname;
    }

    /*
   获取用户头像链接
   */
    public String GetUserIconDownloadUrl(long userid) {
        return SysConfiguration.DefaultResourceAddress + "/data/usericons/" + String.valueOf(userid);
    }

    /*
 　　 获取老师头像链接
    */
    public String GetTeacherIconDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/teachericons/" + iconpath;
    }

    /*
    获取合作单位logo链接
    */
    public String GetPartnerLogoDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/partnerlogo/" + iconpath;
    }

    /*
    获取商品图片链接
    */
    public String GetGoodsPicDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/goodspic/" + iconpath;
    }

    public boolean SaveProvinceJsonFile(byte[] tmp_datas) {
        try {
            // Writes only to external storage, and only when it is present and writable.
            String filePath = DataLayoutConfiguration.DefaultCommonResDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultProvienceFileName;
            if (StorageUtil.externalMemoryAvailable()
                    && !StorageUtil.isExternalStorageReadOnly()) {
                externalDataAccess.SaveData(filePath, tmp_datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    final private String GetProvienceJsonStringFromSDCard() {
        String filePath = DataLayoutConfiguration.DefaultCommonResDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultProvienceFileName;
        // An absent file returns "" without reading, so the caller falls back to assets.
        String fileFullPath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + filePath;
        if (!new File(fileFullPath).exists()) return "";
        Object result = this.externalDataAccess.GetData(filePath);
        if (result == null) return "";
        byte[] tmpDatas = (byte[]) result;
        if (tmpDatas.length <= 0) return "";
        return Tools.ByteArrayToString(tmpDatas);
    }

    final private String GetProvienceJsonStringFromAssets() {
        String fileName = DataLayoutConfiguration.DefaultProvienceFileName;
        StringBuilder sb = new StringBuilder();
        AssetManager am = null;
        try {
            am = getAssets();
            // Lines are joined without separators, which is harmless for JSON.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String GetProvienceJsonString() {
        // The downloaded copy on external storage is preferred over the bundled asset.
        String json = GetProvienceJsonStringFromSDCard();
        if (!Tools.IsNullOrEmpty(json)) return json;
        //如果SDCard没有数据，使用Assets资源包数据
        json = GetProvienceJsonStringFromAssets();
        return json;
    }

    public ArrayList<JsonBean> ParseProvienceJsonString(String json) {
        ArrayList<JsonBean> options1Items = new ArrayList<JsonBean>();
        try {
            // Each array element is converted to a JsonBean by Gson; a failure keeps the entries
            // converted so far.
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemObj = data.optJSONObject(i);
                JsonBean entity = gson.fromJson(itemObj.toString(), JsonBean.class);
                options1Items.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options1Items;
    }

    public ResourceProfile GetWordBookProfile(boolean forceRefresh) {
        // A cached profile is reused unless a refresh is forced or the profile is empty.
        if ((!forceRefresh) && mWordBookProfile != null && mWordBookProfile.ItemSum() > 0) {
            return mWordBookProfile;
        }
        // External storage is tried first, then assets; the static field keeps the last Build
        // result, which may be null or empty.
        mWordBookProfile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
        if (mWordBookProfile != null && mWordBookProfile.ItemSum() > 0)
            return mWordBookProfile;
        mWordBookProfile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
        if (mWordBookProfile != null && mWordBookProfile.ItemSum() > 0)
            return mWordBookProfile;
        // The empty fallback is not stored, so mWordBookProfile can still be null after this
        // returns.
        return new ResourceProfile();
    }

    public boolean SaveWordBookProfile(byte[] datas) {
        try {
            // Writes only when external storage is present and writable; true means the write was
            // attempted.
            String filePath = DataLayoutConfiguration.DefaultWordListDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.WordBookProfileName;
            //判断SDCard可以写和写
            if (StorageUtil.externalMemoryAvailable()
                    && !StorageUtil.isExternalStorageReadOnly()) {
                this.externalDataAccess.SaveData(filePath, datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String GetNewBookNameWithRelativePath(String bookname, String version) {
        if (Tools.IsNullOrEmpty(bookname) || Tools.IsNullOrEmpty(version))
            return bookname;
        // Turns a book and version into a path inside the word-list folder, for example version 3
        // and A.dat become the folder plus "v3_A.dat".
        String newName = GetNewBookName(bookname, version);
        return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + newName;
    }

    public String GetNewBookName(String bookname, String version) {
        if (Tools.IsNullOrEmpty(bookname) || Tools.IsNullOrEmpty(version))
            return bookname;
        // The version goes in front: "v" + version + "_" + name; an empty name or version returns
        // the name unchanged.
        return "v" + version + "_" + bookname;
    }

    public String GetVersionedIndexDictionaryFileName(String version) {
        if (!Tools.IsNullOrEmpty(version)) {
            // Same "v" + version + "_" prefix as book files, so DeleteOldBook recognizes versioned
            // index files.
            return "v" + version + "_" + DataLayoutConfiguration.DefaultIndexDictionaryFileName;
        }
        return DataLayoutConfiguration.DefaultIndexDictionaryFileName;
    }

    public String GetIndexDictionaryFileName() {
        // Without a profile the default unversioned path is used.
        if (mWordBookProfile == null) return DataLayoutConfiguration.DefaultIndexDictionaryFilePath();
        String name = GetVersionedIndexDictionaryFileName(mWordBookProfile.GetDictionaryVersion());
        return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + name;
    }

    public IndexDictionary GetIndexDictionary(List<String> OtherSpecializeWords) {
        IndexDictionary result = new IndexDictionary();
        //优先用外部的词表索引
        result = (IndexDictionary) (new IndexDictionaryFactory(this.externalDataAccess).Build(GetIndexDictionaryFileName(), OtherSpecializeWords, true));
        if (result != null && result.GetItemSum() > 0)
            return result;
        //用默认assert的词表索引
        result = (IndexDictionary) (new IndexDictionaryFactory(this.assertDataAccess).Build(DataLayoutConfiguration.DefaultIndexDictionaryFilePath(), OtherSpecializeWords, false));
        if (result != null && result.GetItemSum() > 0)
            return result;
        // An empty dictionary rather than null, so callers can count items without a null check.
        return new IndexDictionary();
    }

    /*
    删除旧的词表：以新的profile文件对应的词表列表为准
    */
    public void DeleteOldBook() {
        try {
            List<String> allreadyBooks = new ArrayList<String>();
            //首先获取SDCard的profile，失败的话用assert的profile
            ResourceProfile profile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
            // The asset fallback is used only when the external profile fails to build, not when
            // it is empty.
            if (profile == null)
                profile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
            if (profile != null) {
                allreadyBooks.add(GetVersionedIndexDictionaryFileName(profile.GetDictionaryVersion()));
                List<BookProfile> bookProfiles = profile.GetBookProfile();
                if (bookProfiles != null && bookProfiles.size() > 0) {
                    for (int i = 0; i < bookProfiles.size(); i++) {
                        // Each kept file name uses the same versioned form as GetNewBookName.
                        String newname = GetNewBookName(bookProfiles.get(i).InnerFileName, bookProfiles.get(i).Version);
                        if (!allreadyBooks.contains(newname)) allreadyBooks.add(newname);
                    }
                }
            }
            //首先获取SDCard的patternProfile，失败的话用assert的patternProfile
            ResourceProfile patternProfile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
            if (patternProfile == null)
                patternProfile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
            if (patternProfile != null) {
                allreadyBooks.add(GetVersionedPatternDictionaryFileName(patternProfile.GetDictionaryVersion()));
                List<BookProfile> bookProfiles = patternProfile.GetBookProfile();
                if (bookProfiles != null && bookProfiles.size() > 0) {
                    for (int i = 0; i < bookProfiles.size(); i++) {
                        String newname = GetNewBookName(bookProfiles.get(i).InnerFileName, bookProfiles.get(i).Version);
                        if (!allreadyBooks.contains(newname)) allreadyBooks.add(newname);
                    }
                }
            }
            String basePath = MyGetExternalFilesDirPath();
            File[] files = new File(basePath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultWordListDirectoryPath()).listFiles();
            // An empty keep-list deletes nothing; both profile files are also kept whatever the
            // list says.
            if (allreadyBooks.size() > 0) {
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (!DataLayoutConfiguration.WordBookProfileName.equals(files[i].getName())
                                && !DataLayoutConfiguration.PatternBookProfileName.equals(files[i].getName())
                                && !allreadyBooks.contains(files[i].getName())) {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /*
    删除所有旧分享图片
    */
    public void DeleteCacheDir() {
        // Requires a loaded word profile; then deletes every file in the share-image folder.
        if (mWordBookProfile == null) return;
        try {
            File[] files = new File(cache_image_path).listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } catch (Exception e) {
        }

    }

    public boolean DownloadNewestBookIndex(boolean onlyOnWifi) {
        try {
            //如果下载环境设置为wifi状态且当前网络非wifi状态则返回
            if (onlyOnWifi && !IsWifiStatus()) return false;
            //下载配置文件
            byte[] datas = MainActivity.SendHttpRequest(GetBookDownloadUrl(DataLayoutConfiguration.WordBookProfileName), 6000, 6000, 1);
            // The result reflects the download; SaveWordBookProfile's own result is not checked.
            if (datas != null) {
                SaveWordBookProfile(datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }



    public void ManagerSetFinishLearn() {
        // Managers only: all bookmarks are replaced by one per exam book, hidden ones included,
        // and only when the current word list is in the profile.
        UserAttribute ua = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
        if (ua.CanManageShareInfo()) {
            UserInfo.CurrentUserData.BookMarks.clear();
            if (this.GetWordBookProfile(false).GetBookProfile(UserInfo.CurrentUserData.Config.CurrentWordList) != null) {
                List<BookProfile> bookList = this.GetWordBookProfile(false).GetBookProfile();
                for (int i = 0; i < bookList.size(); i++) {
                    if (bookList.get(i).IsExamBook) {
                        String bn = bookList.get(i).ShowName;
                        BookMark bm = new BookMark(bn, 100000, 100000, Tools.getTodayIntDate());
                        // The days-after-finish counter and last study date are zeroed after
                        // construction, so UpdateLearnDate starts counting from the next study
                        // day.
                        bm.StudyDaysAfterFinish_Delete = 0;
                        bm.LastStudyDate = 0;
                        UserInfo.CurrentUserData.BookMarks.add(bm);
                    }
                }
            }
        }
    }





    public void DeleteTeacherPic() {
        try {
            String ffpath = MyGetExternalFilesDirPath();
            // Deletes every file in the teacher picture folder.
            File dir = new File(ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultTeacherPicDirectoryPath());
            File[] files = dir.listFiles();
            if (files != null) {
                int i;
                for (i = 0; i < files.length; i++)
                    files[i].delete();
            }
        } catch (Exception ex) {
        }
    }

    public void DeleteUnUsedPartnerLogo() {
        // Keeps only logo files whose path ends with the user's camp code; an empty code matches
        // every path, so nothing is deleted then.
        UserAttribute lastAtr = new UserAttribute(SysConfig.LastLoginUserAttribute);
        String camp = lastAtr.GetCampCode();

        try {
            String ffpath = MyGetExternalFilesDirPath();
            File dir = new File(ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath());
            File[] files = dir.listFiles();
            if (files != null) {


                int i;
                for (i = 0; i < files.length; i++) {
                    if (!files[i].toString().endsWith(camp)) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public ResourceProfile GetPatternBookProfile(boolean refresh) {
        // Unlike the word profile, any cached non-null pattern profile is reused, even an empty
        // one.
        if (!refresh) {
            if (mPatternBookProfile != null)
                return mPatternBookProfile;
        }

        // The static field is updated with each attempt, so it holds null only when both sources
        // fail.
        ResourceProfile p = (ResourceProfile) ResourceProfile.Build(externalDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
        mPatternBookProfile = p;

        if (p != null)
            return p;

        p = (ResourceProfile) ResourceProfile.Build(assertDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);

        mPatternBookProfile = p;

        if (p != null) {
            return p;
        } else {
            // The empty fallback is not stored in the static field.
            return new ResourceProfile();
        }

    }

    public boolean SavePatternBookProfile(byte[] data) {
        try {
            // Pattern profiles live in the word-list folder, next to the word profile.
            String filePath = DataLayoutConfiguration.DefaultWordListDirectoryPath()
                    + Paths.DirectorySeparatorChar + DataLayoutConfiguration.PatternBookProfileName;
            if (StorageUtil.externalMemoryAvailable() && !StorageUtil.isExternalStorageReadOnly()) {
                externalDataAccess.SaveData(filePath, data);
                return true;

            }
        } catch (Exception e) {
        }
        return false;
    }

    public String GetVersionedPatternDictionaryFileName(String version) {
        if (!Tools.IsNullOrEmpty(version)) {
            // Same "v" + version + "_" prefix scheme as index dictionaries.
            return "v" + version + "_" + DataLayoutConfiguration.DefaultPatternDictionaryFileName;
        } else {
            return DataLayoutConfiguration.DefaultPatternDictionaryFileName;
        }
    }

    public String GetPatternDictionaryFileName() {
        if (mPatternBookProfile == null) {
            return DataLayoutConfiguration.DefaultIndexDictionaryFilePath();
        } else {
            return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/"
                    + GetVersionedPatternDictionaryFileName(mPatternBookProfile.GetDictionaryVersion());

        }
    }

    public PatternDictionary GetPatternDictionary() {
        PatternDictionary pattern = new PatternDictionary();
        // The versioned external file comes first, then the bundled file, then an empty
        // dictionary.
        PatternDictionaryFactory factory = new PatternDictionaryFactory(externalDataAccess);
        pattern = (PatternDictionary) factory.Build(GetPatternDictionaryFileName(), true);
        if (pattern == null || pattern.GetItemSum() <= 0) {
            factory = new PatternDictionaryFactory(assertDataAccess);
            pattern = (PatternDictionary) factory.Build(DataLayoutConfiguration.DefaultPatternDictionaryFilePath(), false);
            if (pattern == null || pattern.GetItemSum() <= 0) {
                pattern = new PatternDictionary();
                return pattern;
            }
        }
        return pattern;
    }

    public boolean DownloadNewestPatternBookIndex(boolean wifiOnly) {
        try {
            // Same flow as DownloadNewestBookIndex, for the pattern profile file.
            if (wifiOnly
                    && !this.IsWifiStatus()) {
                return false;
            }
            byte[] save = MainActivity.SendHttpRequest(this.GetBookDownloadUrl(DataLayoutConfiguration.PatternBookProfileName), 6000, 6000, 1);
            if (save != null) {
                SavePatternBookProfile(save);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }


    public void CheckUserLearnConfigAboutPattern() {
        if (UsingPatternDic == null || UserInfo == null)
            return;

        // A current title missing from a non-empty pattern dictionary is reset to its first title.
        if (UsingPatternDic.GetItemSum() > 0 && !UsingPatternDic.GetKeys().contains(UserInfo.CurrentUserData.Config.CurrentPatternTitle)) {
            UserInfo.CurrentUserData.Config.CurrentPatternTitle = UsingPatternDic.GetKeys().get(0);
        }
    }

    public void SetConfigToChoosePatternStep() {
        // Clearing both names sends the user back to pattern book selection.
        UserInfo.CurrentUserData.Config.CurrentPatternBookName = "";
        UserInfo.CurrentUserData.Config.CurrentPatternTitle = "";
    }

    public int GetExamWordBookWordSum(StudyStageEnum stage) {

        BookProfile p = null;
        List<BookProfile> lis = MainActivity.app.GetWordBookProfile(false).GetBookProfile();

        // Uses the first visible exam book of the stage; 0 when there is none.
        for (int i = 0; i < lis.size(); i++) {
            if (lis.get(i).IsExamBook && !lis.get(i).IsHide && lis.get(i).MyStudyStage == stage) {
                p = lis.get(i);
                break;
            }

        }

        if (p == null)
            return 0;
        else
            return p.WordSum;
    }

    public static int GetResId() {
        Calendar cla = Calendar.getInstance();
        cla.setTime(new Date());

        // Day, hour, minute and second as digits; 05 14:30:07 gives 5143007, added to the platform
        // value times 100,000,000.
        SimpleDateFormat df = new SimpleDateFormat("ddHHmmss");//设置日期格式
        String ss = df.format(cla.getTime());

        int t = Integer.parseInt(ss);

        // Calls within the same second return the same id.
        _seedId = PlatformEnum.AndroidPhone.GetValue() * 100000000 + t;

        return _seedId;

    }

    public String GetDownloadApkSavePath() {
        String ffpath = MyGetExternalFilesDirPath();

        // The downloaded installer path is the files directory, the update folder and the fixed
        // app file name.
        return ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultUpdateDirectionaryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultAppName;
    }

    public void DeleteDownloadApk() {
        String savePath = this.GetDownloadApkSavePath();

        try {
            // Removes the downloaded installer if it exists; errors are ignored.
            File f = new File(savePath);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }


    public List<String> GetUserRememberedWordList(IndexDictionary dic) {
        List<String> l = new ArrayList<String>();
        UserData current = UserInfo.CurrentUserData;
        // The dictionary only gates the empty case; learn entries are not filtered against its
        // keys.
        if (current == null || dic == null)
            return l;

        List<String> allwords = dic.GetKeys();
        if (allwords == null || allwords.size() <= 0)
            return l;


        for (int i = 0; i < current.LearnInfos.size(); i++) {
            // Collects every entry with the remembered bit set, whether or not the mastered bit is
            // also set.
            if ((current.LearnInfos.get(i).LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) == LearnStatusAttributeEnum.IsRemembered.GetValue()) {
                l.add(current.LearnInfos.get(i).WordName);
            }
        }

        return l;
    }

    public List<String> GetUserMastedWordList(IndexDictionary dic) {
        List<String> l = new ArrayList<String>();
        UserData current = UserInfo.CurrentUserData;
        if (current == null || dic == null)
            return l;

        List<String> allwords = dic.GetKeys();
        if (allwords == null || allwords.size() <= 0)
            return l;


        for (int i = 0; i < current.LearnInfos.size(); i++) {
            // Same collection, for the mastered bit.
            if ((current.LearnInfos.get(i).LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) == LearnStatusAttributeEnum.IsMasted.GetValue()) {
                l.add(current.LearnInfos.get(i).WordName);
            }
        }

        return l;
    }

    public boolean IsLocalWordPicExist(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;

            // Checks the word picture folder first, then the share picture folder; any error
            // counts as missing.
            File sdcard = getExternalFilesDir(null);
            if (sdcard == null)
                return false;

            String ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relatpath;
            File f = new File(ffpath);
            if (f.exists()) {

                return true;
            }
            String shareRelPath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + shareRelPath;
            f = new File(ffpath);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    public boolean CanDownloadIcon() {
        // Wi-Fi always allows picture downloads; mobile data only when the configuration permits
        // it.
        if (NetTools.isWifiConnected(getBaseContext())) {
            return true;
        }

        if (SysConfig.ThreeGAllowDownloadPic && NetTools.isNetworkAvailable(getBaseContext())) {
            return true;
        }

        return false;
    }


    public boolean IsLocalAudioExist(String wordName, String sentence) {
        try {
            // Audio is present only when the word file exists and, for a non-empty sentence, the
            // sentence file as well.
            if (!StorageUtil.externalMemoryAvailable()) {
                return false;
            }

            String relat = GetAudioFileRelativePath(wordName, SoundDataEnum.Word, "");

            File sdcard = getExternalFilesDir(null);
            if (sdcard == null)
                return false;

            String ffpath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relat;
            File f = new File(ffpath);
            if (!f.exists()) {
                return false;
            }

            if (!Tools.IsNullOrEmpty(sentence)) {
                String relat2 = GetAudioFileRelativePath(wordName, SoundDataEnum.EnglishSentence, sentence);
                ffpath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relat2;
                f = new File(ffpath);
                if (!f.exists()) {
                    return false;
                }

            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    public boolean CanDownloadAudio() {
        // Audio downloads additionally need writable external storage.
        if (!StorageUtil.externalMemoryAvailable() || StorageUtil.isExternalStorageReadOnly())
            return false;

        if (NetTools.isWifiConnected(getBaseContext()))
            return true;

        if (SysConfig.ThreeGAllowDownloadAudio && NetTools.isNetworkAvailable(getBaseContext()))
            return true;

        return false;
    }


    public byte[] GetLocalWordPicEncryptByteArray(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            // Looks in the word picture folder, then the share picture folder; the bytes are
            // returned still encrypted.
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
            relatpath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null)
                return a;
        } catch (Exception e) {
        }

        return null;
    }

    public Bitmap GetLocalWordPic(String picName) {
        return GetLocalWordPic(picName, false);
    }

    public Bitmap GetLocalWordPic(String picName, boolean oximg) {
        try {
            byte[] a = this.GetLocalWordPicEncryptByteArray(picName);

            if (a != null) {
                // The bytes are decrypted before decoding; oximg is passed to DefaultImage
                // unchanged.
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    return DefaultImage.LoadImage(a, oximg);

                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public String GetUserIconName(long userID) {
        return String.valueOf(userID);
    }

    public boolean IsLocalUserIconExist(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            String ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relatpath;
            File f = new File(ffpath);
            if (f.exists()) {

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public byte[] GetLocalUserIconEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap GetLocalUserIcon(String iconName) {
        try {
            byte[] a = this.GetLocalUserIconEncryptByteArray(iconName);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    // User icons decode to 100 by 100 and compress when the decrypted data exceeds
                    // 30 * 1024 = 30720 bytes.
                    return DefaultImage.LoadImage(a, 100, 100, this.CanCompressUserIcon(a.length));
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public byte[] GetLocalTeacherIconEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultTeacherPicDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public Bitmap GetLocalTeacherIcon(String iconname) {
        try {
            byte[] a = this.GetLocalTeacherIconEncryptByteArray(iconname);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    // Teacher icons decode at 430 by 430 without compression.
                    return DefaultImage.LoadImage(a, 430, 430, false);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }


    public byte[] GetPartnerLogoEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {

        }

        return null;
    }

    public Bitmap GetLocalPartnerLogo(String iconName) {
        try {
            byte[] a = this.GetPartnerLogoEncryptByteArray(iconName);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    // Partner logos decode at 430 by 430 without compression.
                    return DefaultImage.LoadImage(a, 430, 430, false);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public byte[] GetGoodsPicByteArray(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultGoodsPicDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            // Goods pictures are read from their own folder.
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {

        }

        return null;
    }

    public Bitmap GetGoodsPic(String picName) {
        try {
            byte[] a = this.GetGoodsPicByteArray(picName);
            if (a != null) {
                // goods pictures are stored unencrypted
                return DefaultImage.LoadImage(a, 800, 800, false);
            }
        } catch (Exception e) {
        }

        return null;
    }


    public Word LoadWordInfo(String word, WordInfoBuildParam param) {
        // The caller's parameter object is changed: BuildFlag is set to 16 whatever it held.
        if (param == null)
            param = new WordInfoBuildParam();
        param.BuildFlag = 16;


        Paths ps = new Paths("", DataLayoutConfiguration.DefaultAudioDirectoryPath(),
                DataLayoutConfiguration.DefaultImageDirectoryPath(),
                DataLayoutConfiguration.DefaultVideoDirectoryPath(),
                "",
                DataLayoutConfiguration.DefaultDictionaryDirectoryPath(),
                DataLayoutConfiguration.DefaultIconPictureDirectoryPath(), null);
        // The factory reads from external storage and assets and gets this object as its context.
        WordFactory factory = new WordFactory(ps, externalDataAccess, assertDataAccess, this);

        factory.Paths.SetWordFileName(word);
        return (Word) factory.Build(param);
    }


    public ImageLoadParam GetContentPicLoadParam(String imgName) {
        ImageLoadParam iparam = new ImageLoadParam();
        // The dynamic name, which may come from the user's edited picture, decides both the
        // download URL and the local save path.
        String dynamicPicName = GetDynamicWordPicName(imgName);

        iparam.ImageDownloadUrl = SysConfiguration.DefaultResourceAddress + "/data/icons/" + dynamicPicName;
        iparam.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + dynamicPicName;
        iparam.WordName = imgName;
        iparam.Tag = imgName;
        return iparam;
    }

    public ImageLoadParam GetShareStreamPicLoadParam(String wordName, String shareStreamPic) {
        ImageLoadParam iparam = new ImageLoadParam();
        iparam.ImageDownloadUrl = SysConfiguration.DefaultResourceAddress + "/data/icons/" + shareStreamPic;
        // Share stream pictures are saved in the share icon folder, which IsLocalWordPicExist and
        // GetLocalWordPicEncryptByteArray also search.
        iparam.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + shareStreamPic;
        iparam.WordName = wordName;
        iparam.Tag = shareStreamPic;
        return iparam;
    }

    public ImageLoadParam GetShareIconLoadParam(long userID) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetUserIconDownloadUrl(userID);
        // The local file is named by the user id, as GetUserIconName returns.
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + GetUserIconName(userID);
        picPm.Tag = String.valueOf(userID);
        return picPm;
    }

    public ImageLoadParam GetUserIconLoadParam() {
        // Returns null when no user is logged in.
        if (!IsUserLogined()) {
            return null;
        }
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetUserIconDownloadUrl(SysConfig.LastLoginUserID);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + GetUserIconName(SysConfig.LastLoginUserID);
        picPm.Tag = String.valueOf(SysConfig.LastLoginUserID);
        return picPm;
    }

    public ImageLoadParam GetTeacherIconLoadParam(String teacherIconname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetTeacherIconDownloadUrl(teacherIconname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultTeacherPicDirectoryPath() + Paths.DirectorySeparatorChar + teacherIconname;
        picPm.Tag = teacherIconname;
        return picPm;
    }

    public ImageLoadParam GetPartnerLogoLoadParam(String logoname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetPartnerLogoDownloadUrl(logoname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath() + Paths.DirectorySeparatorChar + logoname;
        picPm.Tag = logoname;
        return picPm;
    }

    public ImageLoadParam GetGoodsPicLoadParam(String picname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetGoodsPicDownloadUrl(picname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultGoodsPicDirectoryPath() + Paths.DirectorySeparatorChar + picname;
        // Marked unencrypted, which matches GetGoodsPic decoding the bytes without decryption.
        picPm.IsPicEncrypted = false;
        picPm.Tag = picname;
        return picPm;
    }

    public String TrimSentenceToSave(String se) {
        if (Tools.IsNullOrEmpty(se))
            return "";
        // The sentence is cut to 200 characters before filtering, so the result is at most 200
        // characters and often shorter, for example "Hello, world 2!" gives "Helloworld2".
        int len = 200;
        if (se.length() >= len) {
            se = se.substring(0, len);
        }

        // keep only ASCII letters and digits
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < se.length(); i++) {
            if ((se.charAt(i) >= 97 && se.charAt(i) <= 122)
                    || (se.charAt(i) >= 65 && se.charAt(i) <= 90)
                    || (se.charAt(i) >= 48 && se.charAt(i) <= 57)
                    ) {
                s.append(se.charAt(i));
            }
        }

        return s.toString();
    }

	
    /**
     * 获得音频文件名称
     * 
     * @param wordName String
     * @param soundDataEnumWord SoundDataEnum
     * @param sentence String
     * @return String
     */
    public String GetAudioFileName(String wordName, SoundDataEnum soundDataEnumWord, String sentence) {
        String fileName = "";

        try {
            // Without a sentence the name is the save name, "_" and the sound type value with
            // ".mp3"; with one, "_" and the trimmed sentence are added before ".mp3".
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
            // The relative path is the audio folder, a separator and the file name.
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

        // "" when external storage is unavailable.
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

    public SentenceNode GetWordSentenceNode(WordInfo word) {
        
        if(word == null)
        {
            return null;
        }
        SentenceNode sentenceNode = null;
        // Picks the first sentence of the first non-empty kind: original, then useful, then
        // grammar; the one-pass loops only read index 0.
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

        // A non-empty edited sentence in the user's entry replaces the node, including its type;
        // null is returned when nothing was found anywhere.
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
    	// The sentence is built from the index node with the user's data applied, then chosen by
    	// Tools.GetEnglishSentence.
    	OneIndexNode indexNode = GetOneIndexNode(word);
    	WordInfo wInfo = WordInfo.BuildFrom(indexNode);
    	if(wInfo != null) {
    		wInfo = ResUtility.SetUserDataToWord(wInfo, this);
    	}
    	return Tools.GetEnglishSentence(wInfo);
    }
    
    public String GetWordSentence(WordInfo word) {
        
        if(word == null)
        {
            return "";
        }

        String sentence = "";
        // Same priority as GetWordSentenceNode: original, then useful, then grammar, with a
        // non-empty user edit taking over.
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
    
    public String GetWordSentence(String wordName) {
        
        if(Tools.IsNullOrEmpty(wordName)) {
        	return "";
        }
        
        String sentence = "";
        // The user's edited sentence comes first here; the dictionary is only consulted when it is
        // empty.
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
    
    public void NetAudioLoadOne(String wordName) {
        //Download sound data
        AudioLoadParam audioLoadParam = new AudioLoadParam();
        // Loads only the word audio, since the empty sentence skips the sentence file.
        audioLoadParam.WordName = wordName;
        audioLoadParam.EnglishSentence = "";
        NetAudioLoad(wordName, audioLoadParam, null);
    }
   
    public void NetAudioLoad(String wordName) {
        //Download sound data
        AudioLoadParam audioLoadParam = new AudioLoadParam();
        audioLoadParam.WordName = wordName;
        // Includes the word's sentence so the sentence audio is fetched too; DeleteWordAudio uses
        // the same GetWordSentence, so file names match.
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
    
    public void NetAudioLoad(String id, AudioLoadParam audioLoadParam, DataLoadCallback callback) {
		
    	// No download when the files are already present or the network settings forbid it.
    	if (IsLocalAudioExist(audioLoadParam.WordName, audioLoadParam.EnglishSentence)) {
            return;
        }
    	
    	if(!MainActivity.app.CanDownloadAudio()){
			return;
		}

    	// The id keys the request in the loader and the callback, if any, is passed along.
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

    public String GetSoundFileName(String wordName, String sentence) {
        if(!Tools.IsNullOrEmpty(wordName)) {
            if (!Tools.IsNullOrEmpty(sentence)) {
                // The save name and trimmed sentence are joined with "+", which TrimSentenceToSave
                // always removes from the sentence part.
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
        // The part before the first "+" is the save name; a leading "+" gives "" and a name
        // without "+" is converted whole.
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
     * Concatenates save name, "+", user id, time in milliseconds and a random number with no
     * separators between the last three.
     */
    public String GenerateCustomPicName(String wordName) {
        // The "+" lets IsCustomPicName recognize the result and GetWordNameByPicName recover the
        // word from the part before it.
        return Paths.TransWordNameToSaveName(wordName) + "+" + String.valueOf(SysConfig.LastLoginUserID)
                + String.valueOf(System.currentTimeMillis()) + String.valueOf(r.nextInt(9999));
    }

    public static String GetWordNameByPicName(String picName) {
        if(Tools.IsNullOrEmpty(picName)) {
            return "";
        }

        // Custom picture names carry the word's save name before the first "+"; names without one
        // are converted whole.
        int index = picName.indexOf("+");
        if(index > 0) {
            picName = picName.substring(0, index);
        }
        return Paths.GetWordNameBySaveName(picName);

    }

    public static boolean IsCustomPicName(String dynamicPicName) {
        if(Tools.IsNullOrEmpty(dynamicPicName)) {
            return false;
        }
        // Any "+" marks a custom picture name.
        if(dynamicPicName.contains("+")) {
            return true;
        }
        return false;
    }

    public String GetDynamicWordPicName(String wordName){
        // Managers and other users differ only in the fallback when no edited picture exists.
        if(CanManageShareInfo()) {
            return GetDynamicWordPicName_Manager(wordName);
        } else {
            return GetDynamicWordPicName_Common(wordName);
        }
    }
    
    public String GetDynamicWordPicName_Manager(String wordName){
        
		if(wordName == null){
			wordName = "";
		}
		String dynamicPicName = "";
		// A manager without an edited picture gets the word's save name, not the dictionary's
		// picture name.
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

    public String GetDynamicWordPicName_Common(String wordName){
        
		if(wordName == null){
			wordName = "";
		}
		String dynamicPicName = "";
		// Other users fall back to the dictionary's picture name, then to the save name.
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
		
		// The dictionary's picture name, or the save name when the dictionary has none or the word
		// is unknown.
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
    	
    	// Builds the absolute path in the audio folder under the external files directory.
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
		// Missing files are skipped; the delete result is not checked.
		if(deleteFile.exists()){
			deleteFile.delete();
		}
 	}
    
 	public OneIndexNode GetOneIndexNode(String wordName) {
    	// null when no index dictionary is loaded or the word is unknown.
    	if(IndexDic == null) {
    		return null;
    	}
       
    	return (OneIndexNode)IndexDic.GetValue(wordName);
    }
 	
 	public MoneyData MergeMoneyData(MoneyData recvData, MoneyData sendData, boolean cancelPreSend) {
    	
        // Both lists are sorted with MoneyInfoSorter before merging.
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
    	// Without sent data the result is the received data, or null when cancelPreSend is set.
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
    		// Received items with an Id above the first sent Id go in front and those below the
    		// last go at the end; with sent Ids 50, 40 and received 60, 45, 30 the result is 60,
    		// 50, 40, 30.
    		firstId = sendData.Infos.get(0).Id;
    		lastId = sendData.Infos.get(sendData.Infos.size()-1).Id;
	    	for(int i=0; i<recvData.Infos.size(); i++) {
	    		if(recvData.Infos.get(i).Id > firstId) {
		    		addInfos.add(recvData.Infos.get(i));
	    		}
	    		if(recvData.Infos.get(i).Id < lastId) {
	    			addAfterInfos.add(recvData.Infos.get(i));
	    		}
	    	}
	    	if(addInfos.size() > 0) {
	    		// The sent list is changed in place and returned.
	    		targetData.Infos.addAll(0, addInfos);
	    	}
	    	if(addAfterInfos.size() > 0) {
	    		targetData.Infos.addAll(targetData.Infos.size(), addAfterInfos);
	    	}
    	}
    	return targetData;
    }
    
    public void TestprocRepeatArabic()
    {
    	// Runs IntegerExtractor.procRepeatArabic over fixed inputs and logs each input and output
    	// under the tag "test".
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
    
    public void TestChineseNumberConverter()
    {
    	// Logs each conversion with a check or cross mark from isChineseNumber, then converts
    	// mixed sentences.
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
          String result = ChineseNumberConverter.convertToArabic(input);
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
          String result = ChineseNumberConverter.convertToArabic(test);
          Log.i("test", test + "  " + result);
      }
    }
    
    public void TestAmountExtractor()
    {
    	// Logs the amount texts AmountExtractor finds in each sample.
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
		// Logs the integer texts IntegerExtractor finds in each sample.
		Log.i("test", "=== 提取所有整数 ===");
		for (int i = 0; i < strings.length; i++) {
			String text = strings[i];
			List<String> integers = IntegerExtractor.extractIntegerText(text);
			Log.i("test","输入: \"" + text + "\"");
			Log.i("test","提取结果: " + integers);
			Log.i("test","---");
		}
	}
    
    public void TestAlphabetExtractor()
    {
    	// The samples include an empty string and null, so extractDifferentAlphabets is also
    	// called with those.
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
    
    public void TestPronunScore()
	{
        String target_pronun1 = "CLAS";
        
        // The scores are computed and discarded.
        PhoneticSimilarity.similarityScore("class", target_pronun1);
        PhoneticSimilarity.similarityScore("write", "RIGHT");
        PronunScore.calculate("write", "RIGHT");
        PronunScore.calculate("on","o");
        PronunScore.calculate("on","on old nice");
        PronunScore.calculate("it is beautiful","It is nice");
        PronunScore.calculate("it's the quene's house","ITS THE CORNS HOUSE");
        PronunScore.calculate("Do you believe in magic?", "DO YOUR BELIEVE IN MY JERK");
	}


	
	public boolean CanShowDepositOnePop()
	{
		// Returns false in every case.
		return false;
	}

	
	public boolean CanShowTeacherWxPop()
	{
		// Returns false in every case.
		return false;
	}
	
	public void TestCalculateStudyInfos()
	{
		// Reloads the configuration and user data from storage, replacing the in-memory SysConfig
		// and user record.
		this.LoadSysConfig();
		
		long LastLoginUserId = this.SysConfig.LastLoginUserID;
		
		boolean bLoadLocalUserDataSuc = this.LoadLocalUserData( LastLoginUserId );
		 
		CalculateStudyInfos.GetStudyInfo((int)this.UserInfo.CurrentUserData.UserId, this.UserInfo.CurrentUserData , Tools.getTodayLong() );
		
		
	}
	
	public void TestTransIntDateToLong( )
	{
		long iIntDate = 20240902;

		// Converts an integer date to a long and back; the results are discarded.
		Tools.transLongToIntDate( Tools.transIntDateToLong( (int)iIntDate) );		
	}
	
	public void TestSyllableGengrator()
	{

		// Calls the syllable generator on fixed words and discards the results.
		SyllableGenerator.getSyllable("beautifully");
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
		String explain = "v.(=hi)你好（哈哈）非常好(pl.)n.飞吧";
		// Runs removeEmbrace on fixed texts, keeping only the last result in explain.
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
		if( this.IndexDic!=null )
		{
			// Runs removeEmbrace over every index node's brief explanation without storing the
			// results.
			for( int i=0;i<this.IndexDic.GetItemSum();i++)
			{
				OneIndexNode onenode = (OneIndexNode)this.IndexDic.GetValue(i);
				
				String explain = onenode.BriefExplanation;
				
	 
				explain = AnswerGenerator.removeEmbrace( explain );
				
			}
		}
		
	}
	
	public void TestRemoveEmbrace()
	{
	}
	
	public void MTATrackCustomKVEvent( String keyName , String keyValue )
	{
	}
	
	public void TestVIP()
	{
		// Overwrites the last login's attribute string in memory and calls the three membership
		// checks, discarding their results.
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=0";
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
		
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=100";
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
		this.SysConfig.LastLoginUserAttribute = "act=1,tpm=100";
		// Sets the current user's used minutes, so this needs a loaded user record and leaves that
		// change in memory.
		this.UserInfo.CurrentUserData.Config.TotalUseMinute=100;
				                          
		this.IsVIPExpired();
		this.getVIPTip();
		this.NeedXufei();
		
			  
	}
	
	public boolean CanCompressUserIcon( int iImageSize )
	{
		// More than 30 * 1024 = 30720 bytes asks the image loader to compress.
		if( iImageSize > 30*1024 )
			return true;
		
		return false;
	}
	
	public boolean IsBookCaseAvailable(boolean p_forceMode, int p_iFrameType)
	{	
		// Reports every bookcase as available whatever the arguments.
		return true;
		
	}
	
	public boolean IsBookItemAvailable(String p_BookName , boolean p_forceMode, int p_iFrameType)
	{
		// Reports every book as available, which is why CheckAccount passes any listed book.
		return true;
		
	}


	private boolean CanShowHongbaoTipPanelCheckCore( int ShowCountToday )
	{
		// Returns false in every case.
		return false;
	}
	
	// returns the first positive id, or 0 when none is positive
	public long GetShowPicUserId( long userId1 , long userId2 , long userId3 , long userId4 , long userId5 )
	{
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
	 * The teacher icon file name is the user name itself.
	 */
	public String GetTeacherIconName( String HisUserName )
	{   
		return HisUserName;
	}
	
	public void TestParseMoneyInfoJsonAndSave()
	{
		String restext = "";
	  
		// The top level of this text has none of the keys ti, to, te, am or dmw, so the parser
		// sets all five amounts to 0 and saves the user data.
		restext = "{\n  \"ret\": \"success\",\n  \"res\": \"3\",\n  \"sts\": \"8\",\n  \"ssdata\": [\n    {\n      \"css\": \"32\",\n      \"mca\": \"345\",\n      \"mpi\": \"1600\",\n      \"mri\": \"10\",\n      \"mrdi\": \"30\",\n      \"mse\": \"40\",\n      \"mwd\": \"20\",\n      \"mrd\": \"15\"\n    }\n  ]\n}";
	  

		ParsePocketMoneyInfoJsonAndSave(restext);
		
	}
	
	private void TestClassSeat()
	{
        // Builds two seats, grab-ticket data and one vote entry, then serializes and rebuilds the
        // class seat; the result is discarded.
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
        
        ClassSeat clsseat2 = (ClassSeat)ClassSeat.Build(data);

        
	}

	private void TestVoteData()
	{	
        // Serializes a vote record and builds it back from the bytes; the result is discarded.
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
	
	public boolean LoadLocalShareData()
	{
		// Returns true without loading anything.
		return true;
	}
	
	public boolean SaveLocalShareData()
	{
		// Returns true without saving anything.
		return true;
	}
	
	public void TestDailyShareData()
	{
		// Fills every field, serializes it and builds it back; the result is discarded.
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
	
	public void TestSysConfig()
	{   
		// Saves the configuration three times with different flag pairs and reloads it each time;
		// both flags end false on storage.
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
		// Computes today, tomorrow and neighbouring days next to parsed time strings; the values
		// are discarded.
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
		// Checks expiry handling for an empty string and for a fixed date; the results are
		// discarded.
		UserExpire exip = new UserExpire("");
		boolean IsExpired = exip.IsExpired();
		int days = exip.GetAvailableDays();
		
		UserExpire exip2 = new UserExpire("2024-04-02");
		IsExpired = exip.IsExpired();
		days = exip2.GetAvailableDays();	
	}

	public void TestPatternBook()
	{
		// Builds a two-chapter pattern book, serializes it and rebuilds it through
		// PatternBookFactory.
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
		// Parses the default diary file through DiaryPaser.
		String filePath = DataLayoutConfiguration.DefaultDiaryFilePath();
		DiaryPaser parser = new DiaryPaser();
		parser.Proc(this, filePath);
	}
	
	public void TestPatternDictionary()
	{
		// Builds a pattern dictionary; nodes are added before their parts and choices are filled,
		// then it is serialized and rebuilt.
		PatternDictionary dictionary = new PatternDictionary();
		dictionary.SetVersion("v1");
		dictionary.SetDescription("第一个句式字典");
		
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
	
	public void TestUserData()
	{
		// Fills a user record with pattern, bookmark, learn and test entries, then serializes and
		// rebuilds it.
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

	public void TestUserData2()
	{
		// Like TestUserData, plus level-test, wrong-spelling and use-time entries, total minutes
		// and an attribute string.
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
		wrongWordInfo.Word = "22";
		wrongWordInfo.WrongSpell = "23";
		wrongWordInfo.TimeStamp = 24;
		
		userdata.UpWordWrongInfos.add(wrongWordInfo);
		
		UseTimeLog log = new UseTimeLog();
		
		log.UserId = 31;
		log.TimeLong = 32;
		log.BeginTime = 33;
		log.EndTime = 34;
		
		userdata.UpUseTimeLogs.add(log);
		
		userdata.Config.TotalUseMinute = 123456789;
		
		userdata.UserAtrributes = "act=1,tpm=100";

		
		byte[] bytes = userdata.ToBytes();

		UserData data2 = (UserData)UserData.Build(bytes);
		
	}//TestUserData2
	
	public void TestUserData3()
	{
		// Round-trips one word entry and one letter entry carrying edited content.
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
		letterWord.ModifySentenceInfo( SentenceTypeEnum.GrammarSentence, "130", "你好啊140" );
		letterWord.ModifiedPicName = "150";
		letterWord.ModifyContentTimeStamp = 160;
		letterWord.ItemVersion = 170;
		
		userdata.AZLetterInfos.add( letterWord );
		
		byte[] bytes = userdata.ToBytes();

		UserData data2 = (UserData)UserData.Build(bytes);
		
	}//TestUserData3
			
	public void TestTools()
	{	
		// Calls the date helpers for today, yesterday and the current and previous week's Monday;
		// the values are discarded.
		int today =  Tools.getTodayIntDate();
		int yesterday =  Tools.getYestodayIntDate();
		int firstDayOfWeek = Tools.getThisWeekMondayIntDate();
		int preFirstDayOfWeek = Tools.getPreWeekMondayIntDate();

	}//TestTools
	

}
