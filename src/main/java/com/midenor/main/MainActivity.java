package com.midenor.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.MonitorGet;
import com.midenor.config.MonitorPost;
import com.midenor.dictionary.WordBook;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.TestContentViewAdapter;
import com.midenor.ui.UIMessageType;

import java.util.HashMap;
import java.util.Map;
import com.midenor.ui.PageMy;
import com.midenor.ui.PagePattern;
import com.midenor.ui.PageTools;
import com.midenor.ui.PageUser;
import com.midenor.ui.PageWords;
import com.midenor.classfactory.PatternBookFactory;
import com.midenor.config.BookProfile;
import com.midenor.config.ResourceProfile;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.PatternBook;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.ui.BookListItem;
import com.midenor.ui.BookcaseItem;
import com.midenor.ui.BookcaseViewAdapter;
import com.midenor.ui.MyListView;
import com.midenor.ui.WordListViewAdapter;
import java.util.ArrayList;
import java.util.List;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnEditPictureListener;
import com.midenor.ui.listener.OnEditTextListener;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.config.JokeData;
import android.widget.EditText;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.net.message.CommonResponseMsg;
import com.midenor.net.message.FindPasswordRequestMsg;
import com.midenor.net.message.LogInResponseMsg;
import com.midenor.net.message.NetMessageTypeEnum;
import com.midenor.net.message.RegisterUserRequestMsg;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.PatternPractiseModeItem;
import com.google.android.flexbox.FlexboxLayout;
import com.midenor.config.ShareInfoItem;
import com.midenor.dictionary.RootInfo;
import com.midenor.dictionary.Translation;
import com.midenor.dictionary.WordGroupDictionary;
import com.midenor.dictionary.DerivativeWord;
import android.widget.FrameLayout;
import com.midenor.ui.ShareContentItem;
import com.midenor.config.SleepUseTimeLengthEnum;
import com.midenor.config.DailyShareInfo;
import com.midenor.config.ShareData;
import com.midenor.ui.ShareInfoViewAdapter;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.config.WordViewModeEnum;
import com.midenor.ui.StudyContentModeItem;
import com.midenor.ui.StudyFuncItem;
import com.midenor.ui.StudySmallIconModeItem;
import com.midenor.ui.WordContentViewAdapter;
import com.midenor.config.WordFilterEnum;
import com.midenor.config.WordOrderEnum;
import com.midenor.ui.SettingPlayItem;
import com.midenor.ui.SettingShowItem;
import com.midenor.ui.NoMoveViewPager;
import com.midenor.ui.VoiceLineView;
import com.midenor.modular.EbbinghausModular.ReviewScope;
import com.midenor.ui.ReviewScopeViewAdapter;
import com.midenor.config.JsonBean;
import com.midenor.config.UserAttribute;
import com.midenor.net.message.ChangePasswordRequestMsg;
import com.midenor.config.ConstValue;
import com.midenor.config.UserData;
import com.midenor.net.AsynTCPClientSocket;
import com.midenor.net.ConnectStateChangedEventListener;
import com.midenor.net.DataEventArg;
import com.midenor.net.DataEventListener;
import com.midenor.net.StartReconnectedEventListener;
import com.midenor.net.StartSendHeartBeatEventListener;
import com.midenor.net.dataprocess.NetDataAnalysis;
import com.midenor.net.message.HeartBeatRequestMsg;
import com.midenor.net.message.KickOfflineMsg;
import com.midenor.net.message.LogInRequestMsg;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.net.message.PlatformEnum;
import com.midenor.net.message.UserAttributesChangedMsg;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.modular.AsyncDataLoader.AudioLoadParam;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.AudioModular.AudioContent;
import com.midenor.modular.AudioModular.OneAudioContent;
import com.midenor.modular.AudioModular.WordAudioPlayer;
import com.midenor.modular.Stuty.LearnInfoUpdater;
import com.midenor.ui.ItemCoin;
import com.midenor.ui.SmallIconViewAdapter;
import com.midenor.words.LearnStatusAttributeEnum;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.midenor.config.PushMsgItem;
import com.midenor.net.message.PushMsg;
import com.midenor.net.message.SuggestionTalkMsg;
import com.midenor.net.message.UserControlMsg;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.modular.message.MessageType;

/**
 * 主界面：三层碎片宿主（主层、功能层、弹出层），启动加载，全局的提示、网络请求与读音等入口。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public static MideNorApplication app = null;
    public static MainActivity mainActivity = null;
    //主层当前显示的碎片
    public static INamedFragment currentFragment = null;
    public static boolean mIsUIPaused = false;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    //正在显示的测试页
    public static TestFragment TestFragment = null;

    //各学习界面登记的控件，由对应的条目设置
    public ViewPager contentModeViewPager = null;
    public ViewPager patternPractiseViewPager = null;
    public ListView smallIconModeListView = null;
    public TestContentViewAdapter testContentViewAdapter = null;
    public ViewPager testContentViewPager = null;

    //按名称缓存显示过的碎片，供返回时取用
    private static final Map<String, Fragment> namedFragments = new HashMap<String, Fragment>();

    private View voicePanel = null;
    private TextView voiceContentView = null;
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MideNorApplication) getApplication();
        mainActivity = this;
        app.mainActivity = this;
        namedFragments.clear();
        setContentView(R.layout.activity_start);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        voicePanel = findViewById(R.id.voice_panel);
        voiceContentView = (TextView) findViewById(R.id.voice_content_textview);

        app.viewHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ProcViewMessage(msg);
            }
        };

        StartLoad();
        SetOuterFragment(new HomeFragment(), 0, 0);
        if (!app.SysConfig.AcceptPrivacy) {
            SetOuterFunctionFragment(new PrivacyFragment(), 0, 0);
        } else {
            LoadStartAd();
        }
    }

    //启动广告：取广告图与链接；公告的隐私条款版本较新时再次征求同意
    private void LoadStartAd() {
        app.threadProc(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] reply = SendHttpRequest(com.midenor.config.SysConfiguration.DefaultStartAdAddress, 3000, 3000, 1);
                    org.json.JSONObject json = new org.json.JSONObject(new String(reply, "UTF-8"));
                    final String privacyVersion = json.optString("PrivacyVersion");
                    byte[] image = SendHttpRequest(json.optString("ImageUrl"), 3000, 3000, 1);
                    app.TempVar.StartAdLinkUrl = json.optString("LinkUrl");
                    app.TempVar.StartAdImage = image == null ? null : android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length);
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!privacyVersion.isEmpty() && app.SysConfig.LastPrivacyUpdateVersion.isEmpty()) {
                                //首次同意的就是当前条款
                                app.SysConfig.LastPrivacyUpdateVersion = privacyVersion;
                                app.SaveSysConfig();
                            }
                            if (!privacyVersion.isEmpty() && !privacyVersion.equals(app.SysConfig.LastPrivacyUpdateVersion)) {
                                PrivacyFragment update = new PrivacyFragment();
                                update.NewVersion = privacyVersion;
                                SetOuterFunctionFragment(update, 0, 0);
                            } else if (app.TempVar.StartAdImage != null && !app.TempVar.IsShowdStartAd && IsLayerFree(R.id.pop_fragment_layer)) {
                                SetOuterPopFragment(new FlashFragment());
                            }
                        }
                    });
                } catch (Exception ee) {
                    //没有广告
                }
            }
        }, 0);
    }

    //启动加载：字典、本地用户数据、词书与句式书，随后启动后台服务与日常整理
    private void StartLoad() {
        app.TempVar.IsloadingData = true;
        app.TempVar.mWordListLoadRunnable = new WordListLoadRunnable();
        app.TempVar.mPatternBookLoadRunnable = new PatternBookLoadRunnable();
        app.threadProc(new Runnable() {
            @Override
            public void run() {
                app.createCacheDir();
                app.InitWxandQQComponent();
                app.LoadDictionaries();
                app.LoadLocalUserData(app.SysConfig.LastLoginUserID);
                app.TempVar.mWordListLoadRunnable.run();
                app.TempVar.mPatternBookLoadRunnable.run();
                app.TempVar.IsloadingData = false;
                app.TempVar.UserDataLoadFinish = true;
                app.viewHandler.obtainMessage(UIMessageType.RefreshUI, null).sendToTarget();
                app.DownloadNewestBookIndex(true);
                app.DownloadNewestPatternBookIndex(true);
                app.DeleteOldBook();
                app.CleanSharePicCache();
                app.DeleteUnUsedPartnerLogo();
                app.AutoCheckUpdate();
            }
        }, 0);
        app.startServiceEx(new Intent(this, MyService.class), "MainActivity");
    }

    //子线程经app.viewHandler发来的界面消息
    private void ProcViewMessage(Message msg) {
        switch (msg.what) {
            case UIMessageType.ShowAlertDialog:
                ShowInfoAlert((InfoAlertParam) msg.obj);
                break;
            case UIMessageType.HideAlertDialog:
                if (app.TempVar.mInfoAlertDialog != null) {
                    app.TempVar.mInfoAlertDialog.dismiss();
                    app.TempVar.mInfoAlertDialog = null;
                }
                break;
            case UIMessageType.RefreshUI:
                if (app.shouldStopStudy()) {
                    SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                    SetOuterFragment(new com.midenor.ui.fragment.StopStudyFragment(), 0, 0);
                } else if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).Refresh();
                }
                break;
            case UIMessageType.CheckUpdate:
                OnCheckUpdate();
                break;
            case UIMessageType.LocateWordinStudyUI:
                OnLocateWordInStudyUI((String) msg.obj);
                break;
            case UIMessageType.DownloadPartnerLogo:
                DownloadPartnerLogo();
                break;
            case UIMessageType.UpdateStudyContentUI:
                StudyFragment.RefreshContent();
                break;
            case UIMessageType.SysMessageMsg:
                ProcPlayerMessage((SysMessage) msg.obj);
                break;
            case UIMessageType.ALIPAY_SDK_AUTH_FLAG:
                MoneyNet.ProcAlipayAuthResult(msg.obj);
                break;
            case UIMessageType.CouponInfoChanged:
                //别人用了我的优惠码
                com.midenor.net.message.CouponInfoChangedMsg coupon = (com.midenor.net.message.CouponInfoChangedMsg) msg.obj;
                ShowToast(coupon.UserName + "使用了你的优惠码" + coupon.CouponCode);
                CouponFragment.RefreshCouponUI();
                break;
            case UIMessageType.RefreshCouponUI:
                CouponFragment.RefreshCouponUI();
                break;
            default:
                break;
        }
    }

    //提示框：文字，需要时带进度圈；HideAlertDialog关闭
    private void ShowInfoAlert(InfoAlertParam param) {
        if (param == null || isFinishing()) {
            return;
        }
        if (app.TempVar.mInfoAlertDialog != null) {
            app.TempVar.mInfoAlertDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.info_dialog, null);
        view.findViewById(R.id.info_progress).setVisibility(param.ShowProgress ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.info_text)).setText(param.Text);
        app.TempVar.mInfoAlertDialog = new android.app.AlertDialog.Builder(this).setView(view).create();
        app.TempVar.mInfoAlertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.studyTimeCounter.onStart();
        PageUser.CaculateStudyTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsUIPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsUIPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.studyTimeCounter.onStop();
        //离开前台时，学习数据有变化就上传（不在界面线程等待）
        app.threadProc(new Runnable() {
            @Override
            public void run() {
                SendSynchronizeData(false, 6000, 6000, 6000);
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
    }

    //返回键：先交给功能层，再交给主层；主页不处理时退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GoBack()) {
                return true;
            }
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //依次询问弹出层、功能层、主层的碎片能否返回
    public boolean GoBack() {
        FragmentManager fm = getSupportFragmentManager();
        int[] layers = new int[]{R.id.pop_fragment_layer, R.id.function_fragment_layer, R.id.outer_fragment_layer};
        for (int layer : layers) {
            Fragment f = fm.findFragmentById(layer);
            if (f instanceof IGoBackFragment && f.isAdded() && ((IGoBackFragment) f).goBack()) {
                return true;
            }
            if (f != null && !(f instanceof EmptyFragment) && layer != R.id.outer_fragment_layer) {
                //不处理返回的浮层直接关闭
                fm.beginTransaction().replace(layer, new EmptyFragment()).commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    private static void ShowInLayer(final int layer, final Fragment fragment, final int inAnim, final int outAnim) {
        if (Looper.myLooper() != Looper.getMainLooper() && app != null && app.viewHandler != null) {
            //工作线程里的切换交给界面线程
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShowInLayer(layer, fragment, inAnim, outAnim);
                }
            });
            return;
        }
        if (mainActivity == null || fragment == null || fragment.isAdded() || mainActivity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
        if (inAnim != 0 || outAnim != 0) {
            ft.setCustomAnimations(inAnim, outAnim);
        }
        ft.replace(layer, fragment);
        ft.commitAllowingStateLoss();
    }

    //该层没有显示中的碎片（用户已打开的弹窗不被启动广告盖掉）
    private static boolean IsLayerFree(int layer) {
        mainActivity.getSupportFragmentManager().executePendingTransactions();
        Fragment f = mainActivity.getSupportFragmentManager().findFragmentById(layer);
        return f == null || f instanceof EmptyFragment;
    }

    //交给别的应用的文件地址：Android 7起不能给file://地址，经FileProvider给出
    private static android.net.Uri ShareableFileUri(java.io.File file) {
        return android.os.Build.VERSION.SDK_INT >= 24
                ? androidx.core.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file) : android.net.Uri.fromFile(file);
    }

    //替换主层
    public static void SetOuterFragment(Fragment fragment, int inAnim, int outAnim) {
        if (fragment instanceof INamedFragment) {
            currentFragment = (INamedFragment) fragment;
            namedFragments.put(((INamedFragment) fragment).GetFragmentName(), fragment);
        }
        ShowInLayer(R.id.outer_fragment_layer, fragment, inAnim, outAnim);
    }

    //替换功能层（浮在主层之上）；EmptyFragment清空该层
    public static void SetOuterFunctionFragment(Fragment fragment, int inAnim, int outAnim) {
        ShowInLayer(R.id.function_fragment_layer, fragment, inAnim, outAnim);
    }

    public static void ClearOuterFunctionFragment() {
        ShowInLayer(R.id.function_fragment_layer, new EmptyFragment(), 0, 0);
    }

    //弹出层（小窗口）
    public static void SetOuterPopFragment(Fragment fragment) {
        ShowInLayer(R.id.pop_fragment_layer, fragment, R.anim.fade_in, R.anim.fade_out);
    }

    //按名称取显示过的碎片，没有时为新的主页
    public static Fragment GetFragmentbyName(String name) {
        Fragment f = name == null ? null : namedFragments.get(name);
        return f != null ? f : new HomeFragment();
    }

    public void ShowToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void ShowToast(String text, android.app.Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void HideSoftInPut() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void ShowVoicePanel() {
        voicePanel.setVisibility(View.VISIBLE);
    }

    public void HideVoicePanel() {
        voicePanel.setVisibility(View.GONE);
    }

    public void SetVoiceContent(String content) {
        voiceContentView.setText(content);
    }

    //扫描二维码
    public void ScanFromCamera() {
        if (!app.hasRightToUseCamera()) {
            ShowToast(getString(R.string.no_camera_right));
            return;
        }
        startActivity(new Intent(this, ScanActivity.class));
    }

    //-------------------------------- 网络 --------------------------------

    public static byte[] SendHttpRequest(String url) {
        return SendHttpRequest(url, 6000, 6000, 1);
    }

    public static byte[] SendHttpRequest(String url, int retryTimes) {
        return SendHttpRequest(url, 6000, 6000, retryTimes);
    }

    //GET，状态码不是200或超时返回null；失败时按次数重试
    public static byte[] SendHttpRequest(String url, int connectTimeout, int readTimeout, int retryTimes) {
        for (int i = 0; i < Math.max(1, retryTimes); i++) {
            MonitorGet get = new MonitorGet();
            get.Start(url, connectTimeout, readTimeout);
            if (WaitFinished(get, connectTimeout + readTimeout) && get.byteArray != null) {
                return get.byteArray;
            }
        }
        return null;
    }

    //上传数据（form-data，文件名fileName），不等结果
    public static void PostDataCore(String url, String fileName, byte[] data) {
        new MonitorPost().Start(url, fileName, data);
    }

    //上传数据并返回应答，失败返回null
    public static byte[] PostDataCore(String url, String fileName, byte[] data, int connectTimeout, int readTimeout) {
        MonitorPost post = new MonitorPost();
        post.Start(url, fileName, data, connectTimeout, readTimeout);
        return WaitFinished(post, connectTimeout + readTimeout) ? post.byteArray : null;
    }

    //等待后台请求结束，最多等到超时再加一秒
    private static boolean WaitFinished(Object request, int timeout) {
        long end = System.currentTimeMillis() + timeout + 1000;
        while (System.currentTimeMillis() < end) {
            boolean finished = request instanceof MonitorGet ? ((MonitorGet) request).IsFinished : ((MonitorPost) request).IsFinished;
            if (finished) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ee) {
                return false;
            }
        }
        return false;
    }

    //-------------------------------- 词书 --------------------------------

    //当前版本的词书（与测试页共用同一套加载步骤）
    public static WordBook GetNewestWordBook(String bookName) {
        TestActivity.app = app;
        return TestActivity.GetNewestWordBook(bookName);
    }

    //重新加载当前词书的学习列表
    public static void LoadWordListProcess() {
        TestActivity.app = app;
        TestActivity.LoadWordListProcess();
    }

    //词书加载：词书索引、索引词典、当前词书与学习列表
    public static class WordListLoadRunnable implements Runnable {
        @Override
        public void run() {
            LoadWordListProcess();
        }
    }

    //句式书加载：句式书索引、句式词典，检查当前句式书
    public static class PatternBookLoadRunnable implements Runnable {
        @Override
        public void run() {
            app.GetPatternBookProfile(false);
            app.PatternDic = app.GetPatternDictionary();
            app.UsingPatternDic = app.PatternDic;
            app.CheckAccountPatternBook();
            //当前句式书的句式
            com.midenor.dictionary.PatternDictionary book = BookcaseFragment.LoadPatternBookDictionary(app.UserInfo.CurrentUserData.Config.CurrentPatternBookName);
            if (book != null && book.GetItemSum() > 0) {
                app.UsingPatternDic = book;
            }
            app.CheckUserLearnConfigAboutPattern();
        }
    }

    //清空功能层或弹出层用的空碎片
    public static class EmptyFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }
    }

    //隐私条款征求同意（功能层）：首次使用，或条款更新后（NewVersion为新版本）
    public static class PrivacyFragment extends Fragment implements IGoBackFragment {
        public String NewVersion = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(NewVersion.isEmpty() ? R.layout.a_fragment_privacy : R.layout.a_fragment_privacy_update_pop, container, false);
            root.setOnClickListener(null);
            root.findViewById(R.id.privacy_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //条款页显示在弹出层，关闭后回到征求同意
                    WebBrowserFragment.InitUrl = com.midenor.config.SysConfiguration.DefaultPrivacyPageAddr;
                    SetOuterPopFragment(new WebBrowserFragment());
                }
            });
            root.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.SysConfig.AcceptPrivacy = true;
                    app.SysConfig.AcceptPrivacyAPKVersion = app.GetAppVersionInfo();
                    if (!NewVersion.isEmpty()) {
                        app.SysConfig.LastPrivacyUpdateVersion = NewVersion;
                    }
                    app.SaveSysConfig();
                    ClearOuterFunctionFragment();
                    if (NewVersion.isEmpty()) {
                        mainActivity.LoadStartAd();
                    }
                }
            });
            root.findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.finish();
                }
            });
            return root;
        }

        //不同意不能使用，返回键不关闭
        @Override
        public boolean goBack() {
            return true;
        }
    }

    //启动广告：显示几秒后关闭，点击打开广告链接
    public static class FlashFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_flash, container, false);
            ((android.widget.ImageView) root.findViewById(R.id.ad_image)).setImageBitmap(app.TempVar.StartAdImage);
            app.TempVar.IsShowdStartAd = true;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Close();
                    if (!app.TempVar.StartAdLinkUrl.isEmpty()) {
                        WebBrowserFragment.InitUrl = app.TempVar.StartAdLinkUrl;
                        SetOuterFunctionFragment(new WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
            root.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Close();
                }
            });
            app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Close();
                }
            }, 3000);
            return root;
        }

        private void Close() {
            if (isAdded()) {
                ShowInLayer(R.id.pop_fragment_layer, new EmptyFragment(), 0, 0);
            }
        }
    }

    //主页：单词、句式、零花钱、工具、我的五个标签页
    public static class HomeFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "HomeFragment";

        private final int[] tabIds = new int[]{R.id.tab_words, R.id.tab_pattern, R.id.tab_pocket_money, R.id.tab_tools, R.id.tab_my};
        private final View[] pages = new View[tabIds.length];
        private ViewGroup pageContainer = null;
        private View root = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.a_a_fragment_home, container, false);
            //返回主页时视图重建，各页重新创建
            java.util.Arrays.fill(pages, null);
            pageContainer = (ViewGroup) root.findViewById(R.id.page_container);
            for (int i = 0; i < tabIds.length; i++) {
                final int index = i;
                root.findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectTab(index);
                    }
                });
            }
            int last = app.SysConfig.LastSelectedTabIndex;
            SelectTab(last >= 0 && last < tabIds.length ? last : 0);
            return root;
        }

        //显示第index个标签页，页面第一次显示时创建并初始化
        public void SelectTab(int index) {
            if (pages[index] == null) {
                pages[index] = NewPage(index);
                pageContainer.addView(pages[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
                }
                root.findViewById(tabIds[i]).setSelected(i == index);
            }
            app.SysConfig.LastSelectedTabIndex = index;
            ShowStatus();
        }

        private View NewPage(int index) {
            Context context = mainActivity;
            if (index == 0) { PageWords p = new PageWords(context); p.Init(context); return p; }
            else if (index == 1) { PagePattern p = new PagePattern(context); p.Init(context); return p; }
            else if (index == 2) { PageUser p = new PageUser(context); p.Init(context); return p; }
            else if (index == 3) { PageTools p = new PageTools(context); p.Init(context); return p; }
            else { PageMy p = new PageMy(context); p.Init(context); return p; }
        }

        //数据加载完或更新后刷新：单词页和句式页重建一次（它们在Init里按词书和学习记录统计）
        public void Refresh() {
            for (int i = 0; i < 2 && !app.TempVar.IsloadingData; i++) {
                if (pages[i] == null) continue;
                View old = pages[i];
                pages[i] = NewPage(i);
                pages[i].setVisibility(old.getVisibility());
                pageContainer.addView(pages[i], pageContainer.indexOfChild(old), old.getLayoutParams());
                pageContainer.removeView(old);
            }
            ShowStatus();
        }

        private void ShowStatus() {
            if (pages[2] != null) { PageUser.UpdateOnlineStatus(); }
            if (pages[4] != null) { ((PageMy) pages[4]).LoadUserIcon(); }
        }

        //主页是返回的终点
        @Override
        public boolean goBack() {
            return false;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //请家长存零花钱：弹窗里放要零花钱卡片（学习动力表、要零花钱、去赚钱）和存零花钱卡片（到账后刷新）
    public static class AskForMoneyPopFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "AskForMoneyPopFragment";
        public static String BackFragment = HomeFragment.Name;
        //卡片按当前词书自己取学习阶段
        public static com.midenor.config.StudyStageEnum StudyStage = com.midenor.config.StudyStageEnum.Empty;
        //当前学习的单词书
        public static String SuccessLoadBookName = "";

        //卡片打开分享面板、登录页或测试时，弹窗让开（弹出层盖在它们上面）
        private final androidx.fragment.app.FragmentOnAttachListener giveWay = new androidx.fragment.app.FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(FragmentManager fm, Fragment f) {
                if (!(f instanceof EmptyFragment) && (f.getId() == R.id.function_fragment_layer || f.getId() == R.id.outer_fragment_layer)) {
                    goBack();
                }
            }
        };

        public AskForMoneyPopFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_fragment_ask_for_money_pop, container, false);
            view.setOnClickListener(null);
            view.findViewById(R.id.outer_panel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            view.findViewById(R.id.real_content_panel).setOnClickListener(null);
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            //存零花钱卡片的要零花钱按钮与上面卡片的相同，只留它的刷新
            view.findViewById(R.id.deposit_one_item).findViewById(R.id.btn_ask_for_money).setVisibility(View.GONE);
            getParentFragmentManager().addFragmentOnAttachListener(giveWay);
            return view;
        }

        @Override
        public void onDestroyView() {
            getParentFragmentManager().removeFragmentOnAttachListener(giveWay);
            super.onDestroyView();
        }

        @Override
        public boolean goBack() {
            SetOuterPopFragment(new EmptyFragment());
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //给家长的提示（小学词书第一次浏览时）：孩子记单词需要耐心和反复
    public static class BePatientToKidFragment extends Fragment implements IGoBackFragment {
        public BePatientToKidFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_be_patient_to_kid, container, false);
            root.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            return root;
        }

        //看过后不再显示
        @Override
        public boolean goBack() {
            app.SysConfig.ShowedPopJuniorSchool = true;
            app.SaveSysConfig();
            ClearOuterFunctionFragment();
            return true;
        }
    }

    //选书：先选书柜（子目录），再选书柜里的单词书；句式模式下选句式书
    public static class BookcaseFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "BookcaseFragment";
        public static String BackFragment = HomeFragment.Name;
        //true：选句式书；false：选单词书
        public static boolean IsPatternMode = false;

        private View bookcasePage = null;
        private View bookPage = null;
        private TextView bookTitleView = null;
        private View waitPanel = null;
        private MyListView bookListView = null;
        private List<BookcaseItem> bookcaseItems = new ArrayList<BookcaseItem>();
        private List<BookListItem> bookItems = new ArrayList<BookListItem>();
        private BookcaseViewAdapter bookcaseAdapter = null;
        private WordListViewAdapter bookAdapter = null;
        private boolean isLoading = false;

        public BookcaseFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            android.widget.FrameLayout root = new android.widget.FrameLayout(inflater.getContext());
            bookcasePage = inflater.inflate(R.layout.fragment_bookcase, root, false);
            bookPage = inflater.inflate(R.layout.fragment_book, root, false);
            root.addView(bookcasePage);
            root.addView(bookPage);
            root.setOnClickListener(null);

            app.SetTitleHeight((android.widget.RelativeLayout) bookcasePage.findViewById(R.id.navigation_layout));
            app.SetTitleHeight((android.widget.RelativeLayout) bookPage.findViewById(R.id.navigation_layout));
            ((TextView) bookcasePage.findViewById(R.id.menu_title)).setText(IsPatternMode ? "选择句式书" : "选择单词书");
            bookTitleView = (TextView) bookPage.findViewById(R.id.menu_title);
            waitPanel = bookPage.findViewById(R.id.wait_panel);
            ((TextView) bookPage.findViewById(R.id.wait_tip_textview)).setText(IsPatternMode ? "正在加载句式书，请稍候…" : "正在加载单词书，请稍候…");
            bookListView = (MyListView) bookPage.findViewById(R.id.wordlist_listview);

            bookcasePage.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            bookPage.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            //书柜列表
            ResourceProfile profile = GetProfile();
            bookcaseItems = profile.GetSubFilderList(false, false);
            MyListView bookcaseListView = (MyListView) bookcasePage.findViewById(R.id.bookcase_listview);
            bookcaseAdapter = new BookcaseViewAdapter(app, mainActivity, bookcaseListView, bookcaseItems);
            bookcaseListView.setAdapter(bookcaseAdapter);
            bookcaseListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < bookcaseItems.size()) {
                        OpenBookcase(bookcaseItems.get(position));
                    }
                }
            });
            bookListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < bookItems.size()) {
                        ChooseBook(bookItems.get(position));
                    }
                }
            });
            TextView tipView = (TextView) bookcasePage.findViewById(R.id.tip_textview);
            if (bookcaseItems.size() == 0) {
                tipView.setText(IsPatternMode ? "还没有句式书" : "还没有单词书");
            }
            ShowBookcasePage();
            return root;
        }

        private static ResourceProfile GetProfile() {
            return IsPatternMode ? app.GetPatternBookProfile(false) : app.GetWordBookProfile(false);
        }

        private void ShowBookcasePage() {
            bookcasePage.setVisibility(View.VISIBLE);
            bookPage.setVisibility(View.GONE);
            if (bookcaseAdapter != null) {
                bookcaseAdapter.UpdateItemCheck();
            }
        }

        //显示一个书柜里的书（隐藏的书由适配器去掉）
        private void OpenBookcase(BookcaseItem bookcase) {
            if (!app.IsBookCaseAvailable(bookcase) && !IsDeveloper()) {
                mainActivity.ShowToast("这个书柜暂时不能使用");
                return;
            }
            bookItems = GetProfile().GetBookList(bookcase.BookcaseName, false);
            bookAdapter = new WordListViewAdapter(app, mainActivity, bookListView, bookItems);
            bookListView.setAdapter(bookAdapter);
            bookTitleView.setText(bookcase.BookcaseName);
            bookcasePage.setVisibility(View.GONE);
            bookPage.setVisibility(View.VISIBLE);
        }

        private static boolean IsDeveloper() {
            return new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).IsDeveloper();
        }

        //选定一本书：检查能否换书，再在后台加载
        private void ChooseBook(BookListItem item) {
            if (isLoading) {
                return;
            }
            if (app.CloseChooseBook()) {
                mainActivity.ShowToast("当前账号不能更换书，请联系老师");
                return;
            }
            if (!app.IsBookItemAvailable(item) && !IsDeveloper()) {
                mainActivity.ShowToast("这本书暂时不能选择");
                return;
            }
            if (app.TempVar.IsloadingData) {
                mainActivity.ShowToast(getString(R.string.waiting_load_wordbook));
                return;
            }
            String current = IsPatternMode ? app.UserInfo.CurrentUserData.Config.CurrentPatternBookName
                    : app.UserInfo.CurrentUserData.Config.CurrentWordList;
            if (item.ShowName.equals(current)
                    && (IsPatternMode ? app.UsingPatternDic != null && app.UsingPatternDic.GetItemSum() > 0
                    : app.StudyIndexDic != null && app.StudyIndexDic.GetItemSum() > 0)) {
                Leave();
                return;
            }
            if (!IsPatternMode && !app.CheckAccount(item.ShowName)) {
                mainActivity.ShowToast("这本书暂时不能选择");
                return;
            }
            isLoading = true;
            waitPanel.setVisibility(View.VISIBLE);
            final String bookName = item.ShowName;
            final boolean patternMode = IsPatternMode;
            app.TempVar.IsloadingData = true;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    boolean ok = false;
                    try {
                        ok = patternMode ? ChangePatternBook(bookName) : ChangeWordBook(bookName);
                    } catch (Exception ee) {
                        ok = false;
                    }
                    app.TempVar.IsloadingData = false;
                    final boolean success = ok;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            if (waitPanel != null) {
                                waitPanel.setVisibility(View.GONE);
                            }
                            if (success) {
                                ShowToast("已选择《" + bookName + "》", mainActivity);
                                if (isAdded()) {
                                    Leave();
                                }
                            } else {
                                ShowToast((patternMode ? "句式书" : "单词书") + "加载失败，请检查网络后再试", mainActivity);
                                if (bookAdapter != null) {
                                    bookAdapter.UpdateItemCheck();
                                }
                            }
                        }
                    });
                }
            }, 0);
        }

        //换单词书：取最新版本的书（需要时下载），重新加载学习列表，按书签定位当前单词，保存用户数据
        private static boolean ChangeWordBook(String bookName) {
            com.midenor.config.UserConfig config = app.UserInfo.CurrentUserData.Config;
            String oldBook = config.CurrentWordList;
            String oldChapters = config.CurrentWordListChapters;
            if (GetNewestWordBook(bookName) == null) {
                return false;
            }
            config.CurrentWordList = bookName;
            config.CurrentWordListChapters = "";
            if (!app.IsUnitSortTypeAvailable(bookName)) {
                config.CurrentWordOrder = app.AdjustUnitSortType(bookName, config.CurrentWordOrder);
            }
            LoadWordListProcess();
            if (app.StudyIndexDic == null || app.StudyIndexDic.GetItemSum() <= 0) {
                //新书加载不了，回到原来的书
                config.CurrentWordList = oldBook;
                config.CurrentWordListChapters = oldChapters;
                LoadWordListProcess();
                return false;
            }
            if (config.WordLearnStep == com.midenor.config.WordLearnStepEnum.ChooseWordList) {
                config.WordLearnStep = com.midenor.config.WordLearnStepEnum.StudyMode;
            }
            app.GalculateCurrentWordAfterBookChanged();
            app.UpdateLearnDate();
            app.SaveLocalUserData();
            return true;
        }

        //换句式书：加载句式书，用其中的句式组成当前句式词典，保存用户数据
        private static boolean ChangePatternBook(String bookName) {
            PatternDictionary using = LoadPatternBookDictionary(bookName);
            if (using == null || using.GetItemSum() <= 0) {
                return false;
            }
            com.midenor.config.UserConfig config = app.UserInfo.CurrentUserData.Config;
            config.CurrentPatternBookName = bookName;
            config.CurrentPatternTitle = using.GetKey(0);
            app.UsingPatternDic = using;
            app.CheckUserLearnConfigAboutPattern();
            app.SaveLocalUserData();
            return true;
        }

        //句式书里的句式在句式词典中的部分；书或词典读不到时返回null
        public static PatternDictionary LoadPatternBookDictionary(String bookName) {
            PatternBook book = GetNewestPatternBook(bookName);
            if (book == null) {
                return null;
            }
            if (app.PatternDic == null || app.PatternDic.GetItemSum() <= 0) {
                app.PatternDic = app.GetPatternDictionary();
            }
            PatternDictionary using = new PatternDictionary();
            for (String title : book.GetKeys()) {
                Object node = app.PatternDic.GetValue(title);
                if (node instanceof OnePatternDicNode) {
                    using.Add((OnePatternDicNode) node);
                }
            }
            return using;
        }

        //有版本号的句式书存放在外部目录（v<版本>_<文件名>），没有时下载；否则或下载失败用安装包里的
        public static PatternBook GetNewestPatternBook(String bookName) {
            BookProfile bp = app.GetPatternBookProfile(false).GetBookProfile(bookName);
            if (bp == null) {
                return null;
            }
            byte[] data = null;
            if (!com.midenor.tools.Tools.IsNullOrEmpty(bp.Version)) {
                String path = app.GetNewBookNameWithRelativePath(bp.InnerFileName, bp.Version);
                data = app.externalDataAccess.GetData(path);
                if (data == null || data.length == 0) {
                    data = SendHttpRequest(app.GetBookDownloadUrl(bp.InnerFileName), 6000, 30000, 1);
                    if (data != null && data.length > 0 && new PatternBookFactory().BuildFromByteArray(data) != null) {
                        app.externalDataAccess.SaveData(path, data);
                    }
                }
            }
            PatternBook book = data == null ? null : (PatternBook) new PatternBookFactory().BuildFromByteArray(data);
            if (book == null) {
                data = app.assertDataAccess.GetData("Data/WordLists/" + bp.InnerFileName);
                book = data == null ? null : (PatternBook) new PatternBookFactory().BuildFromByteArray(data);
            }
            return book;
        }

        //书列表返回书柜；书柜返回上一页
        @Override
        public boolean goBack() {
            if (bookPage != null && bookPage.getVisibility() == View.VISIBLE && !isLoading) {
                ShowBookcasePage();
                return true;
            }
            if (isLoading) {
                ShowToast(getString(R.string.waiting_load_wordbook), mainActivity);
                return true;
            }
            Leave();
            return true;
        }

        private void Leave() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //四六级、考研词书第一次学习时的词书简介弹窗，每个阶段只弹一次
    public static class BriefBookInfoPopFragment extends Fragment implements IGoBackFragment {
        public BriefBookInfoPopFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_brief_info_book_pop, container, false);
            root.setOnClickListener(null);
            com.midenor.config.BookProfile book = app.GetWordBookProfile(false)
                    .GetBookProfile(app.UserInfo.CurrentUserData.Config.CurrentWordList);
            String stageName = "";
            if (book != null) {
                if (book.MyStudyStage == com.midenor.config.StudyStageEnum.CET4) {
                    stageName = "大学英语四级";
                } else if (book.MyStudyStage == com.midenor.config.StudyStageEnum.CET6) {
                    stageName = "大学英语六级";
                } else if (book.MyStudyStage == com.midenor.config.StudyStageEnum.NEEP) {
                    stageName = "考研英语";
                }
            }
            StringBuilder info = new StringBuilder();
            if (book != null) {
                info.append("《").append(book.ShowName).append("》");
                if (!stageName.isEmpty()) {
                    info.append("是").append(stageName).append("的考试词书");
                }
                info.append("，共").append(book.WordSum).append("个单词");
                if (book.CapterSum > 1) {
                    info.append("，分").append(book.CapterSum).append("个单元");
                }
                info.append("。\n\n");
            }
            info.append("每组").append(app.GetWordsPerLearnUnit()).append("个单词，学完一组就做测试；")
                    .append("每天坚持学新词、按时做抗遗忘复习，考试前就能把词书背完。");
            ((TextView) root.findViewById(R.id.tip_info_textview)).setText(info.toString());
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            SetShowed(book);
            return root;
        }

        //记下该阶段已弹过
        private static void SetShowed(com.midenor.config.BookProfile book) {
            if (book == null) {
                return;
            }
            if (book.MyStudyStage == com.midenor.config.StudyStageEnum.CET4) {
                app.SysConfig.ShowedPopCET4 = true;
            } else if (book.MyStudyStage == com.midenor.config.StudyStageEnum.CET6) {
                app.SysConfig.ShowedPopCET6 = true;
            } else if (book.MyStudyStage == com.midenor.config.StudyStageEnum.NEEP) {
                app.SysConfig.ShowedPopNEEP = true;
            }
            app.SaveSysConfig();
        }

        @Override
        public boolean goBack() {
            ClearOuterFunctionFragment();
            ShowFollowReadToast();
            return true;
        }
    }

    //赞、踩、分享计数：服务器回新的计数，写回本地分享流和这一行
    public static class ChangeShareItemRunnable implements Runnable {
        private final ChangeShareValueParam param;

        public ChangeShareItemRunnable(ChangeShareValueParam p0) {
            param = p0;
        }

        @Override
        public void run() {
            if (param == null) {
                return;
            }
            final org.json.JSONObject reply = ParseShareReply(SendHttpRequest(param.RequestUrl, 2));
            RunShareOnView(new Runnable() {
                @Override
                public void run() {
                    if (reply == null || !reply.has("count")) {
                        //分享计数失败不打扰用户
                        if (param.type != com.midenor.config.ChangeShareInfoType.Share) {
                            mainActivity.ShowToast(mainActivity.getString(R.string.change_failed_description));
                        }
                        return;
                    }
                    int count = reply.optInt("count");
                    if (param.type == com.midenor.config.ChangeShareInfoType.Praise) {
                        app.UpdatePraiseInfoInShareData(param.ShareItemId, count);
                        if (param.shareInfo != null) param.shareInfo.Praise = count;
                        if (param.ShareItem != null) param.ShareItem.SetPraiseBtnText(count);
                    } else if (param.type == com.midenor.config.ChangeShareInfoType.Shit) {
                        app.UpdateShitInfoInShareData(param.ShareItemId, count);
                        if (param.shareInfo != null) param.shareInfo.Shit = count;
                        if (param.ShareItem != null) param.ShareItem.SetShitBtnText(count);
                    } else if (param.type == com.midenor.config.ChangeShareInfoType.Share) {
                        app.UpdateShareValueInfoInShareData(param.ShareItemId, count);
                        if (param.shareInfo != null) param.shareInfo.Share = count;
                        if (param.ShareItem != null) param.ShareItem.SetShareBtnText(count);
                    }
                }
            });
        }
    }

    //赞、踩、分享计数的参数
    public static class ChangeShareValueParam {
        public String RequestUrl;
        public com.midenor.ui.ShareContentItem ShareItem;
        public long ShareItemId;
        public com.midenor.config.ShareInfoItem shareInfo;
        public com.midenor.config.ChangeShareInfoType type;
        public ChangeShareValueParam() {}
    }

    //审核分享（checkshare 通过、keepshare 保留、constrainshare 限制），按应答的状态改本地分享流
    public static class CheckShareDataRunnable implements Runnable {
        private final DeleteShareDataParam param;

        public CheckShareDataRunnable(DeleteShareDataParam p0) {
            param = p0;
        }

        @Override
        public void run() {
            RunShareOperation(param, 1);
        }
    }

    //彩蛋（赚钱模式的奖励弹窗）：点开彩蛋向服务器领一笔零花钱，下金币雨
    public static class ColorEggPopFragment extends Fragment implements IGoBackFragment {
        private int moneyType = 0;
        private List<String> words = null;
        private List<Integer> statuses = null;
        private OnCommonListener onShowListener = null;
        private OnCommonListener onCloseListener = null;
        private boolean opened = false;
        private boolean closed = false;
        private TextView tipView = null;
        private TextView moneyView = null;
        private View eggView = null;

        public ColorEggPopFragment() {
            this(0);
        }

        //type为PocketMoneyTypeEnum的值
        public ColorEggPopFragment(int type) {
            moneyType = type;
        }

        //学习一组后的彩蛋，带上这组单词和各自的跟读得分
        public ColorEggPopFragment(int type, List<String> words, List<Integer> statuses) {
            moneyType = type;
            this.words = words == null ? null : new java.util.ArrayList<String>(words);
            this.statuses = statuses == null ? null : new java.util.ArrayList<Integer>(statuses);
        }

        //显示时与关闭后的回调（例如暂停、恢复调用者的倒计时）
        public void updateEvent(OnCommonListener onShow, OnCommonListener onClose) {
            onShowListener = onShow;
            onCloseListener = onClose;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_color_egg_pop, container, false);
            tipView = (TextView) root.findViewById(R.id.tip_text);
            moneyView = (TextView) root.findViewById(R.id.textview_money);
            eggView = root.findViewById(R.id.treasure_image);
            eggView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenEgg();
                }
            });
            root.findViewById(R.id.treasure_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenEgg();
                }
            });
            root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Close();
                }
            });

            //这组单词的跟读得分
            TextView wordsView = (TextView) root.findViewById(R.id.text_content);
            if (words != null && words.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < words.size(); i++) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(words.get(i));
                    if (statuses != null && i < statuses.size() && statuses.get(i) != null) {
                        sb.append("  ").append(statuses.get(i)).append("分");
                    }
                }
                wordsView.setText(sb.toString());
                wordsView.setVisibility(View.VISIBLE);
            } else {
                wordsView.setVisibility(View.GONE);
            }
            moneyView.setVisibility(View.GONE);
            tipView.setText("太棒了！点一下砸开彩蛋");
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (onShowListener != null) {
                onShowListener.procOnClickEvent(this);
            }
        }

        //砸彩蛋：向服务器要一笔零花钱（没成功时重试一次）
        private void OpenEgg() {
            if (opened) {
                return;
            }
            opened = true;
            app.smallAudioManager.PlayPressSound();
            tipView.setText("正在打开彩蛋……");
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    final int money = RequestPocketMoney();
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowMoney(money);
                        }
                    });
                }
            }, 0);
        }

        private int RequestPocketMoney() {
            int money = -1;
            try {
                String url = com.midenor.config.SysConfiguration.MoneyInfoUrl + "?op=gen_new_pocket_m"
                        + "&uid=" + java.net.URLEncoder.encode(com.midenor.crypter.ParamCrypter.crypt(String.valueOf(app.SysConfig.LastLoginUserID)), "UTF-8")
                        + "&type=" + java.net.URLEncoder.encode(com.midenor.crypter.ParamCrypter.crypt(String.valueOf(moneyType)), "UTF-8");
                org.json.JSONObject json = null;
                for (int i = 0; i < 2 && json == null; i++) {
                    byte[] data = SendHttpRequest(url);
                    String text = data == null ? "" : com.midenor.tools.Tools.ByteArrayToString(data);
                    if (!com.midenor.tools.Tools.IsNullOrEmpty(text)) {
                        org.json.JSONObject reply = new org.json.JSONObject(text);
                        if ("success".equals(reply.optString("ret"))) {
                            json = reply;
                        }
                    }
                }
                if (json != null) {
                    money = json.optInt("nowpocket");
                    com.midenor.config.PocketMoneyItem info = app.UserInfo.CurrentUserData.PocketMoneyInfos;
                    info.TotalIn = json.optLong("ti");
                    info.TotalOut = json.optLong("to");
                    info.TotalEarned = json.optLong("te");
                    info.AvailableMoney = json.optLong("am");
                    info.DayMaxWithdraw = json.optLong("dmw");
                    app.SaveLocalUserData();
                    SendSynchronizeData(true, 6000, 6000, 6000);
                }
            } catch (Exception ee) {
                money = -1;
            }
            return money;
        }

        private void ShowMoney(int money) {
            if (closed || tipView == null) {
                return;
            }
            if (money > 0) {
                app.smallAudioManager.PlayGoodSound();
                tipView.setText("恭喜你！");
                moneyView.setText("获得零花钱 " + com.midenor.tools.Tools.TransMoneyFromFenToYuan(money) + " 元");
                moneyView.setVisibility(View.VISIBLE);
                eggView.setEnabled(false);
                if (getView() != null) {
                    getView().findViewById(R.id.treasure_btn).setVisibility(View.GONE);
                }
                mainActivity.StartCoinRain();
                TestResultFragment.AddEarnedMoney(money);
            } else if (money == 0) {
                tipView.setText("这次彩蛋是空的，下次再来！");
            } else {
                tipView.setText("网络不太好，彩蛋没有打开，再点一次试试");
                opened = false;
            }
        }

        private void Close() {
            if (!closed) {
                closed = true;
                ClearOuterFunctionFragment();
                if (onCloseListener != null) {
                    onCloseListener.procOnClickEvent(this);
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            //被别的浮层换掉时也算关闭
            if (!closed) {
                closed = true;
                if (onCloseListener != null) {
                    onCloseListener.procOnClickEvent(this);
                }
            }
            tipView = null;
        }

        @Override
        public boolean goBack() {
            Close();
            return true;
        }
    }

    //优惠券与赠送天数：输入优惠码或激活码、使用购买码，查看优惠券和获赠的天数
    public static class CouponFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "CouponFragment";
        public static String BackFragment = HomeFragment.Name;

        private static java.util.List<com.midenor.config.CouponInfo> coupons = null;
        private static java.util.List<com.midenor.config.GiftDaysInfo> giftDays = null;

        private com.midenor.ui.CouponInfoViewAdapter couponAdapter = null;
        private com.midenor.ui.GiftDaysInfoViewAdapter giftDaysAdapter = null;
        private ListView couponListView = null;
        private ListView giftDaysListView = null;
        private TextView tipText = null;
        private TextView couponTab = null;
        private TextView giftDaysTab = null;
        private android.widget.EditText codeEdit = null;
        private boolean showGiftDays = false;

        public CouponFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_fragment_coupon, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("优惠券");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            tipText = (TextView) view.findViewById(R.id.tip_textview);
            codeEdit = (android.widget.EditText) view.findViewById(R.id.coupon_code_edittext);
            couponTab = (TextView) view.findViewById(R.id.tab_coupon);
            giftDaysTab = (TextView) view.findViewById(R.id.tab_gift_days);
            couponListView = (ListView) view.findViewById(R.id.coupon_listview);
            giftDaysListView = (ListView) view.findViewById(R.id.gift_days_listview);

            couponAdapter = new com.midenor.ui.CouponInfoViewAdapter(app, mainActivity, couponListView, null);
            couponAdapter.SetDataSource(coupons);
            couponListView.setAdapter(couponAdapter);
            giftDaysAdapter = new com.midenor.ui.GiftDaysInfoViewAdapter(app, mainActivity, giftDaysListView, null);
            giftDaysAdapter.SetDataSource(giftDays);
            giftDaysListView.setAdapter(giftDaysAdapter);

            view.findViewById(R.id.add_coupon_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UseCode("add_coupon_link");
                }
            });
            view.findViewById(R.id.use_purchase_code_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UseCode("use_purchase_code");
                }
            });
            couponTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowTab(false);
                }
            });
            giftDaysTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowTab(true);
                }
            });
            ShowTab(showGiftDays);
            if (app.IsUserLogined()) {
                Load();
            } else {
                tipText.setText("登录后才能查看优惠券");
            }
            return view;
        }

        private void ShowTab(boolean giftDaysTabShown) {
            showGiftDays = giftDaysTabShown;
            couponListView.setVisibility(giftDaysTabShown ? View.GONE : View.VISIBLE);
            giftDaysListView.setVisibility(giftDaysTabShown ? View.VISIBLE : View.GONE);
            couponTab.setSelected(!giftDaysTabShown);
            giftDaysTab.setSelected(giftDaysTabShown);
            couponTab.setTextColor(giftDaysTabShown ? 0xFF757575 : 0xFFE53935);
            giftDaysTab.setTextColor(giftDaysTabShown ? 0xFFE53935 : 0xFF757575);
            ShowCount();
        }

        private void ShowCount() {
            int sum = showGiftDays ? (giftDays == null ? 0 : giftDays.size()) : (coupons == null ? 0 : coupons.size());
            if (sum == 0 && app.IsUserLogined()) {
                tipText.setText(showGiftDays ? "还没有获赠的天数" : "还没有优惠券");
            } else {
                tipText.setText("");
            }
        }

        //取优惠券与赠送天数
        private void Load() {
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    final java.util.List<com.midenor.config.CouponInfo> couponList = ParseCouponInfoJson(
                            MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_coupon_infos&uid=" + MoneyNet.Uid()));
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl
                            + "?op=get_gift_days_infos&uid=" + MoneyNet.Uid(), 6000, 6000, 2);
                    final java.util.List<com.midenor.config.GiftDaysInfo> daysList = data == null ? null
                            : app.ParseGiftDaysInfoJson(com.midenor.tools.Tools.ByteArrayToString(data));
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (couponList != null) {
                                coupons = couponList;
                            }
                            if (daysList != null) {
                                giftDays = daysList;
                            }
                            if (!isAdded()) {
                                return;
                            }
                            couponAdapter.SetDataSource(coupons);
                            couponAdapter.notifyDataSetChanged();
                            giftDaysAdapter.SetDataSource(giftDays);
                            giftDaysAdapter.notifyDataSetChanged();
                            ShowCount();
                            if (couponList == null || daysList == null) {
                                tipText.setText(getResources().getString(R.string.manual_refresh_failed));
                            }
                        }
                    });
                }
            }, 0);
        }

        //优惠券列表：{"ret":"success","details":[{userFrom,userTo,moneyFen,status,giveTime,attributes}]}
        private static java.util.List<com.midenor.config.CouponInfo> ParseCouponInfoJson(org.json.JSONObject json) {
            if (!MoneyNet.IsSuccess(json)) {
                return null;
            }
            java.util.List<com.midenor.config.CouponInfo> list = new java.util.ArrayList<com.midenor.config.CouponInfo>();
            org.json.JSONArray array = json.optJSONArray("details");
            for (int i = 0; array != null && i < array.length(); i++) {
                org.json.JSONObject one = array.optJSONObject(i);
                if (one == null) {
                    continue;
                }
                com.midenor.config.CouponInfo info = new com.midenor.config.CouponInfo();
                info.UserFrom = one.optInt("userFrom");
                info.UserTo = one.optInt("userTo");
                info.MoneyFen = one.optLong("moneyFen");
                info.Status = one.optInt("status");
                info.GiveTime = one.optLong("giveTime");
                info.Attributes = one.optString("attributes");
                list.add(info);
            }
            return list;
        }

        //优惠码（领取优惠券）或购买码（兑换VIP天数），是否有效由服务端判断
        private void UseCode(final String op) {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            final String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                mainActivity.ShowToast("请输入优惠码或购买码");
                return;
            }
            mainActivity.HideSoftInPut();
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    if ("add_coupon_link".equals(op)) {
                        long money = AddCouponLink(code);
                        if (money < 0) {
                            return;
                        }
                        //购买时用这张优惠券
                        app.SysConfig.CouponCode = code;
                        app.SysConfig.CouponMoney = String.valueOf(money);
                        app.SaveSysConfig();
                        MoneyNet.Toast("已领取优惠券 " + MoneyNet.Yuan(money));
                    } else {
                        org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppInterfaceUrl
                                + "?op=" + op + "&uid=" + MoneyNet.Uid() + "&code=" + MoneyNet.Enc(code));
                        if (!MoneyNet.IsSuccess(json)) {
                            String msg = json == null ? "" : json.optString("msg");
                            MoneyNet.Toast(json == null ? app.getResources().getString(R.string.manual_refresh_failed)
                                    : (com.midenor.tools.Tools.IsNullOrEmpty(msg) ? "无效的码" : msg));
                            return;
                        }
                        //购买码兑换的天数记在账户上，刷新账户属性
                        MoneyNet.RefreshAccount();
                        MoneyNet.Toast("兑换成功，获赠" + json.optInt("days") + "天");
                    }
                    app.viewHandler.sendEmptyMessage(com.midenor.ui.UIMessageType.RefreshCouponUI);
                }
            }, 0);
        }

        //优惠码：在账号连接上先按码查询优惠券，再把它关联到本账号；成功返回优惠金额（分），失败提示并返回-1
        private static long AddCouponLink(String code) {
            com.midenor.net.message.CouponInquiryOneCodeDetailMsg ask = new com.midenor.net.message.CouponInquiryOneCodeDetailMsg();
            ask.CouponCode = code;
            com.midenor.net.message.CouponInquiryOneCodeDetailResponseMsg detail = com.midenor.net.message.CouponInquiryOneCodeDetailResponseMsg.FromBytes(
                    AccountTcpClient.Request(ask.ToBytes(), NetMessageTypeEnum.CouponInquiryOneCodeDetailResponse, null, 6000));
            if (detail == null) {
                MoneyNet.Toast(app.getResources().getString(R.string.manual_refresh_failed));
                return -1;
            }
            if (!code.equals(detail.CouponCode)) {
                MoneyNet.Toast("优惠码不存在");
                return -1;
            }
            com.midenor.net.message.CouponAddLinkMsg link = new com.midenor.net.message.CouponAddLinkMsg();
            link.CouponCode = code;
            link.UserName = AccountTcpClient.AccountName();
            link.TimeStamp = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            com.midenor.net.message.CommonResponseMsg ret = AccountTcpClient.CommonRequest(link.ToBytes(), NetMessageTypeEnum.CouponAddLink, 6000);
            if (ret == null || !ret.IsSuccessful) {
                MoneyNet.Toast(ret == null ? app.getResources().getString(R.string.manual_refresh_failed) : ret.Error);
                return -1;
            }
            try {
                return Long.parseLong(detail.CouponUserMoney);
            } catch (NumberFormatException ee) {
                return 0;
            }
        }

        //优惠券有变化（领取、兑换或别人用了我的优惠码）：正在显示的优惠券页清空输入并重新加载
        public static void RefreshCouponUI() {
            Fragment f = mainActivity.getSupportFragmentManager().findFragmentById(R.id.outer_fragment_layer);
            if (f instanceof CouponFragment && f.isAdded()) {
                ((CouponFragment) f).codeEdit.setText("");
                ((CouponFragment) f).Load();
            }
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //客服：微信客服会话（企业微信客服），以及客服二维码与邮箱
    public static class CustomerServiceFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "CustomerServiceFragment";
        public static String BackFragment = HomeFragment.Name;

        public CustomerServiceFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_customer_service, container, false);
            InitTitleBar(root, "联系客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.wx_kefu_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWxCustomerService();
                }
            });
            return root;
        }

        //在微信中打开客服会话，需要支持该功能的微信版本
        private void OpenWxCustomerService() {
            app.InitWxandQQComponent();
            if (app.api == null || !app.isWxAppInstalled() || app.api.getWXAppSupportAPI() < 671090490) {
                mainActivity.ShowToast("请先安装最新版微信");
                return;
            }
            com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req req = new com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            app.api.sendReq(req);
        }

        @Override
        public boolean goBack() {
            ShowBackFragment(BackFragment);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //关掉一条广告：只在本机不再显示（界面线程上执行）
    public static class DeleteAdRunnable implements Runnable {
        private final long adId;
        private final com.midenor.ui.IPullRefreshFinished refreshView;

        public DeleteAdRunnable(long p0, com.midenor.ui.IPullRefreshFinished p1) {
            adId = p0;
            refreshView = p1;
        }

        @Override
        public void run() {
            dismissedShareAds.add(adId);
            app.DeleteShareData(adId);
            if (refreshView != null) {
                GetShareDataResult result = new GetShareDataResult();
                result.HasMoreData = true;
                refreshView.RefreshAfterDelete(result);
            }
        }
    }

    //笑话处理完（删除或匹配）后交给列表的结果：DeleteItemId 那一条从列表中去掉
    public static class DeleteJokeMatchDataResult {
        public long DeleteItemId;
        public boolean DeleteSuccessful;
        public boolean HasMoreData;
        public Object responseData;
        public DeleteJokeMatchDataResult() {}
    }

    //删除、审核、精选一条分享的参数
    public static class DeleteShareDataParam {
        public long DeleteItemId;
        public com.midenor.ui.IPullRefreshFinished RefreshView;
        public String RequestUrl;
        public String WordName;
        public DeleteShareDataParam() {}
    }

    //删除分享（op=delete），成功后从本地分享流去掉并刷新列表
    public static class DeleteShareDataRunnable implements Runnable {
        private final DeleteShareDataParam param;

        public DeleteShareDataRunnable(DeleteShareDataParam p0) {
            param = p0;
        }

        @Override
        public void run() {
            RunShareOperation(param, 0);
        }
    }

    //设备码：显示本机的设备码，可复制；长按设备码进入隐藏功能
    public static class DeviceCodeFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "DeviceCodeFragment";

        public DeviceCodeFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_device_code, container, false);
            InitTitleBar(root, "设备码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            final String code = app.getDeviceUniqueId();
            TextView codeView = (TextView) root.findViewById(R.id.device_code_textview);
            codeView.setText(com.midenor.tools.Tools.IsNullOrEmpty(code) ? "无法获取设备码" : code);
            codeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    com.midenor.ui.fragment.HideFuncFragment.BackFragment = Name;
                    SetOuterFunctionFragment(new com.midenor.ui.fragment.HideFuncFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    return true;
                }
            });
            root.findViewById(R.id.copy_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.midenor.tools.Tools.IsNullOrEmpty(code)) {
                        return;
                    }
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(android.content.ClipData.newPlainText("device code", code));
                    mainActivity.ShowToast("设备码已复制");
                }
            });
            return root;
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(UserAccountSettingFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //换单词的图片：拍照或从相册选一张，确认时由事件取走；“恢复默认”交给事件处理
    public static class EditPictureFragment extends Fragment implements IGoBackFragment {
        //正在编辑的对象（单词名或图片名），打开前设置
        public static String tag = "";
        private static boolean showRestoreBtn = false;
        private static EditPictureFragment showingFragment = null;
        private static final int RequestCamera = 201;
        private static final int RequestAlbum = 202;
        private static final int PermissionCamera = 211;
        private static final int PermissionAlbum = 212;
        private static final int MaxPicSize = 800;

        private OnEditPictureListener editListener = null;
        private View root = null;
        private android.widget.ImageView picView = null;
        //拍照或选来的新图
        private Bitmap chosenBitmap = null;
        //事件给出的当前图片（不由本页回收）
        private Bitmap shownBitmap = null;
        private java.io.File cameraFile = null;

        public EditPictureFragment() {}

        //是否显示“恢复默认”，打开前设置
        public static void ShowRestoreBtn(boolean show) {
            showRestoreBtn = show;
        }

        public void SetEditPictureEvent(OnEditPictureListener listener) {
            editListener = listener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_edit_pic, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            picView = (android.widget.ImageView) root.findViewById(R.id.pic_imageview);
            root.findViewById(R.id.word_name_textview).setVisibility(View.GONE);
            root.findViewById(R.id.restore_button).setVisibility(showRestoreBtn ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.textcamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenCamera();
                }
            });
            root.findViewById(R.id.textmethod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenAlbum();
                }
            });
            root.findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editListener != null) {
                        editListener.procRestoreEvent();
                    }
                }
            });
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.midenor.tools.Tools.IsBitmapValid(chosenBitmap)) {
                        ShowToast("请先拍照或从相册选择一张图片", mainActivity);
                        return;
                    }
                    if (editListener != null) {
                        editListener.procConfirmedEvent();
                    }
                    Close();
                }
            });
            ShowBitmap();
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            showingFragment = this;
            if (editListener != null) {
                editListener.procInitPicEvent();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (showingFragment == this) {
                showingFragment = null;
            }
            picView.setImageBitmap(null);
            if (chosenBitmap != null && !chosenBitmap.isRecycled()) {
                chosenBitmap.recycle();
            }
            chosenBitmap = null;
        }

        //正在编辑的单词，显示在标题下
        public static void SetEditWordName(String word) {
            EditPictureFragment f = showingFragment;
            if (f != null && f.root != null) {
                TextView v = (TextView) f.root.findViewById(R.id.word_name_textview);
                v.setText(word == null ? "" : word);
                v.setVisibility(com.midenor.tools.Tools.IsNullOrEmpty(word) ? View.GONE : View.VISIBLE);
            }
        }

        //显示当前的图片（由事件给出，还没有选新图时显示）
        public static void SetShowBitmap(Bitmap bitmap) {
            EditPictureFragment f = showingFragment;
            if (f != null) {
                f.shownBitmap = bitmap;
                if (f.chosenBitmap != null && !f.chosenBitmap.isRecycled()) {
                    f.chosenBitmap.recycle();
                }
                f.chosenBitmap = null;
                f.ShowBitmap();
            }
        }

        //拍照或选来的新图；还没选时为null
        public static Bitmap GetChosenBitmap() {
            EditPictureFragment f = showingFragment;
            return f == null ? null : f.chosenBitmap;
        }

        private void ShowBitmap() {
            Bitmap b = com.midenor.tools.Tools.IsBitmapValid(chosenBitmap) ? chosenBitmap : shownBitmap;
            boolean valid = com.midenor.tools.Tools.IsBitmapValid(b);
            picView.setImageBitmap(valid ? b : null);
            root.findViewById(R.id.tip_textview).setVisibility(valid ? View.GONE : View.VISIBLE);
        }

        private void OpenCamera() {
            if (!app.hasRightToUseCamera()) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, PermissionCamera);
                return;
            }
            try {
                java.io.File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
                cameraFile = new java.io.File(dir, "edit_pic_camera.jpg");
                if (cameraFile.exists()) {
                    cameraFile.delete();
                }
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, ShareableFileUri(cameraFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, RequestCamera);
            } catch (Exception ee) {
                ShowToast("打不开相机", mainActivity);
            }
        }

        private void OpenAlbum() {
            if (!app.hasRightToReadImageAlbum()) {
                requestPermissions(new String[]{android.os.Build.VERSION.SDK_INT >= 33
                        ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionAlbum);
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, RequestAlbum);
            } catch (Exception ee) {
                ShowToast("打不开相册", mainActivity);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == PermissionCamera) {
                if (app.hasRightToUseCamera()) {
                    OpenCamera();
                } else {
                    ShowToast("没有相机权限，不能拍照", mainActivity);
                }
            } else if (requestCode == PermissionAlbum) {
                if (app.hasRightToReadImageAlbum()) {
                    OpenAlbum();
                } else {
                    ShowToast("没有相册权限，不能选择图片", mainActivity);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != android.app.Activity.RESULT_OK) {
                return;
            }
            android.net.Uri uri = null;
            if (requestCode == RequestCamera && cameraFile != null && cameraFile.exists()) {
                uri = android.net.Uri.fromFile(cameraFile);
            } else if (requestCode == RequestAlbum && data != null) {
                uri = data.getData();
            }
            Bitmap picked = uri == null ? null : com.midenor.ui.UITools.CompressImage(app.getContentResolver(), uri, MaxPicSize, MaxPicSize);
            if (picked == null && requestCode == RequestCamera && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                picked = (Bitmap) data.getExtras().get("data");
            }
            if (!com.midenor.tools.Tools.IsBitmapValid(picked)) {
                ShowToast("没有取到图片，请再试一次", mainActivity);
                return;
            }
            if (chosenBitmap != null && !chosenBitmap.isRecycled()) {
                chosenBitmap.recycle();
            }
            chosenBitmap = picked;
            ShowBitmap();
        }

        private void Close() {
            if (editListener != null) {
                editListener.procExit();
            }
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
        }

        @Override
        public boolean goBack() {
            Close();
            return true;
        }
    }

    /**
     * 管理员给一条分享换图片（EditPictureFragment 的事件）。确认后取编辑页上显示的图片（最大的那张），
     * 以 PicName 上传到 ImageUploadUrl，再让服务器把这条分享的图片换成它（op=editsharepic），成功后更新这一行。
     */
    public static class EditShareInfoPicListener implements com.midenor.ui.listener.OnEditPictureListener {
        private final EditShareInfoPicParam param;

        public EditShareInfoPicListener(EditShareInfoPicParam p0) {
            param = p0;
        }

        //编辑页里显示的最大的一张图
        private static Bitmap FindLargestBitmap(View v, Bitmap best) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                return best;
            }
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
                if (com.midenor.tools.Tools.IsBitmapValid(b) && (best == null || b.getWidth() * b.getHeight() > best.getWidth() * best.getHeight())) {
                    best = b;
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    best = FindLargestBitmap(((ViewGroup) v).getChildAt(i), best);
                }
            }
            return best;
        }

        @Override
        public void procInitPicEvent() {
        }

        @Override
        public void procRestoreEvent() {
        }

        @Override
        public void procConfirmedEvent() {
            if (param == null || com.midenor.tools.Tools.IsNullOrEmpty(param.PicName)) {
                return;
            }
            if (!app.CanManageShareInfo()) {
                mainActivity.ShowToast(mainActivity.getString(R.string.no_right_to_manage_shareinfo));
                return;
            }
            Fragment f = mainActivity.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
            Bitmap picked = FindLargestBitmap(f == null ? null : f.getView(), null);
            //上传在后台进行，先复制一份，编辑页关掉后原图可能被回收
            final Bitmap bitmap = picked == null ? null : picked.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap == null) {
                mainActivity.ShowToast(mainActivity.getString(R.string.error_no_share_pic));
                return;
            }
            final String url = com.midenor.config.SysConfiguration.ShareUrl + "?op=editsharepic&uid=" + param.UserId
                    + "&id=" + param.ShareInfoId + "&pn=" + java.net.URLEncoder.encode(param.PicName);
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    boolean success = UploadSharePicture(param.PicName, bitmap)
                            && com.midenor.config.ShareData.Build(SendHttpRequest(url, 2)) != null;
                    bitmap.recycle();
                    final boolean done = success;
                    RunShareOnView(new Runnable() {
                        @Override
                        public void run() {
                            if (done) {
                                if (app.ShareInfo != null) {
                                    for (com.midenor.config.ShareInfoItem item : app.ShareInfo.Infos) {
                                        if (item.Id == param.ShareInfoId) item.PicName = param.PicName;
                                    }
                                }
                                com.midenor.ui.PageShare.UpdateShareInfo();
                            }
                            if (param.ShowDialog) {
                                mainActivity.ShowToast(mainActivity.getString(done ? R.string.op_success_toast : R.string.change_failed_description));
                            }
                        }
                    });
                }
            }, 0);
        }

        @Override
        public void procExit() {
        }
    }

    //管理员修改分享图片的参数：PicName 是新图片要用的名字
    public static class EditShareInfoPicParam {
        public String PicName;
        public long ShareInfoId;
        public android.view.View ShareItemView;
        public boolean ShowDialog;
        public long UserId;
        public EditShareInfoPicParam() {}
    }

    /**
     * 管理员修改一条分享的文字（EditTextFragment 的事件）。打开时把分享的内容填进编辑页，
     * 确认后把编辑页的内容发给服务器（op=editshare，POST DailyShareInfo XML），成功后更新这一行。
     * 编辑页的输入框按名字找：explanation_edittext、memorize_edittext、sentence_edittext、
     * sentence_explana_edittext、usernote_edittext（没有的就不改那部分）。
     */
    public static class EditShareInfoTextListener implements com.midenor.ui.listener.OnEditTextListener {
        private final EditShareInfoTextParam param;

        public EditShareInfoTextListener(EditShareInfoTextParam p0) {
            param = p0;
        }

        //功能层上正在显示的编辑页里按名字找输入框
        private static android.widget.TextView FindEditView(String idName) {
            Fragment f = mainActivity == null ? null : mainActivity.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
            View root = f == null ? null : f.getView();
            int id = mainActivity == null ? 0 : mainActivity.getResources().getIdentifier(idName, "id", mainActivity.getPackageName());
            View v = (root == null || id == 0) ? null : root.findViewById(id);
            return v instanceof android.widget.TextView ? (android.widget.TextView) v : null;
        }

        private static void SetEditText(String idName, String text) {
            android.widget.TextView v = FindEditView(idName);
            if (v != null) {
                v.setText(text == null ? "" : text);
            }
        }

        private static String GetEditText(String idName, String old) {
            android.widget.TextView v = FindEditView(idName);
            return v == null ? old : v.getText().toString().trim();
        }

        @Override
        public void procInitTextEvent() {
            if (param == null || param.shareInfo == null) {
                return;
            }
            SetEditText("explanation_edittext", param.shareInfo.Explanation);
            SetEditText("memorize_edittext", param.shareInfo.MemorizeMetholdDescription);
            SetEditText("sentence_edittext", param.shareInfo.Sentence);
            SetEditText("sentence_explana_edittext", param.shareInfo.SentenceExplanation);
            SetEditText("usernote_edittext", param.shareInfo.UserNotes);
        }

        @Override
        public void procRestoreEvent() {
            procInitTextEvent();
        }

        @Override
        public void procConfirmedEvent() {
            if (param == null || param.shareInfo == null) {
                return;
            }
            if (!app.CanManageShareInfo()) {
                mainActivity.ShowToast(mainActivity.getString(R.string.no_right_to_manage_shareinfo));
                return;
            }
            final com.midenor.config.ShareInfoItem info = param.shareInfo;
            final com.midenor.config.DailyShareInfo edit = new com.midenor.config.DailyShareInfo();
            edit.Id = info.Id;
            edit.WordName = info.WordName;
            edit.PicName = info.PicName;
            edit.Pronunciation = info.Pronunciation;
            edit.Explanation = GetEditText("explanation_edittext", info.Explanation);
            edit.MemorizeMetholdType = info.MemorizeMetholdType;
            edit.MemorizeMetholdDescription = GetEditText("memorize_edittext", info.MemorizeMetholdDescription);
            edit.SentenceType = info.SentenceType;
            edit.Sentence = GetEditText("sentence_edittext", info.Sentence);
            edit.SentenceExplanation = GetEditText("sentence_explana_edittext", info.SentenceExplanation);
            edit.UserNotes = GetEditText("usernote_edittext", info.UserNotes);
            final String url = com.midenor.config.SysConfiguration.ShareUrl + "?op=editshare&uid=" + app.SysConfig.LastLoginUserID + "&id=" + info.Id;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    byte[] body = edit.ToBytes();
                    byte[] reply = body == null ? null : PostDataCore(url, "share", body, 6000, 6000);
                    Object data = reply == null ? null : com.midenor.config.ShareData.Build(reply);
                    final com.midenor.config.ShareInfoItem updated = data instanceof com.midenor.config.ShareData
                            && ((com.midenor.config.ShareData) data).Infos.size() > 0 ? ((com.midenor.config.ShareData) data).Infos.get(0) : null;
                    RunShareOnView(new Runnable() {
                        @Override
                        public void run() {
                            if (updated == null) {
                                if (param.ShowDialog) mainActivity.ShowToast(mainActivity.getString(R.string.change_failed_description));
                                return;
                            }
                            info.Explanation = updated.Explanation;
                            info.MemorizeMetholdType = updated.MemorizeMetholdType;
                            info.MemorizeMetholdDescription = updated.MemorizeMetholdDescription;
                            info.SentenceType = updated.SentenceType;
                            info.Sentence = updated.Sentence;
                            info.SentenceExplanation = updated.SentenceExplanation;
                            info.UserNotes = updated.UserNotes;
                            if (param.ShareItemView instanceof com.midenor.ui.ShareContentItem) {
                                ((com.midenor.ui.ShareContentItem) param.ShareItemView).SetContent(info);
                            }
                            if (param.ShowDialog) mainActivity.ShowToast(mainActivity.getString(R.string.op_success_toast));
                        }
                    });
                }
            }, 0);
        }

        @Override
        public void procExit() {
            if (mainActivity != null) {
                mainActivity.HideSoftInPut();
            }
        }
    }

    //管理员修改分享文字的参数
    public static class EditShareInfoTextParam {
        public android.view.View ShareItemView;
        public boolean ShowDialog;
        public com.midenor.config.ShareInfoItem shareInfo;
        public EditShareInfoTextParam() {}
    }

    //修改单词的文字：释义、例句及翻译、助记方法、笔记。打开后由事件填入内容，确认时由事件取走编辑结果；
    //输入框的名字：explanation_edittext、sentence_edittext、sentence_explana_edittext、memorize_edittext、usernote_edittext
    public static class EditTextFragment extends Fragment implements IGoBackFragment {
        //打开时先显示哪部分（ShowAll 全部；ShowMemorizeWay 助记和笔记，释义例句收起）
        public static Enum initShowEnum = ShowEditPartionEnum.ShowAll;
        //是否显示“恢复默认”
        public static boolean mShowRestoreBtn = false;

        private static EditTextFragment showingFragment = null;
        private static final MemorizeWaysEnum[] memorizeTypes = new MemorizeWaysEnum[]{MemorizeWaysEnum.Association,
                MemorizeWaysEnum.Pronunciation, MemorizeWaysEnum.Compare, MemorizeWaysEnum.Root, MemorizeWaysEnum.PhoneticSymbol};
        private static final String[] memorizeTypeNames = new String[]{"联想", "谐音", "对比", "词根", "音标"};

        private OnEditTextListener editListener = null;
        private View root = null;

        public EditTextFragment() {}

        public enum ShowEditPartionEnum { ShowAll, ShowMemorizeWay }

        public void SetEditTextEvent(OnEditTextListener listener) {
            editListener = listener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_edit_text, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            root.findViewById(R.id.word_name_textview).setVisibility(View.GONE);
            android.widget.Spinner spinner = (android.widget.Spinner) root.findViewById(R.id.memorize_type_spinner);
            android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(inflater.getContext(),
                    android.R.layout.simple_spinner_item, memorizeTypeNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            root.findViewById(R.id.restore_button).setVisibility(mShowRestoreBtn ? View.VISIBLE : View.GONE);
            ShowAllParts(initShowEnum != ShowEditPartionEnum.ShowMemorizeWay);

            root.findViewById(R.id.show_all_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowAllParts(true);
                }
            });
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editListener != null) {
                        editListener.procRestoreEvent();
                    }
                }
            });
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editListener != null) {
                        editListener.procConfirmedEvent();
                    }
                    Close();
                }
            });
            return root;
        }

        //视图建好、能按名字找到输入框以后再让事件填内容
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            showingFragment = this;
            if (editListener != null) {
                editListener.procInitTextEvent();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (showingFragment == this) {
                showingFragment = null;
            }
        }

        private void ShowAllParts(boolean all) {
            int v = all ? View.VISIBLE : View.GONE;
            root.findViewById(R.id.explanation_panel).setVisibility(v);
            root.findViewById(R.id.sentence_panel).setVisibility(v);
            root.findViewById(R.id.sentence_explana_panel).setVisibility(v);
            root.findViewById(R.id.show_all_btn).setVisibility(all ? View.GONE : View.VISIBLE);
        }

        //正在编辑的单词，显示在标题下
        public static void SetEditWordName(String word) {
            EditTextFragment f = showingFragment;
            if (f != null && f.root != null) {
                TextView v = (TextView) f.root.findViewById(R.id.word_name_textview);
                v.setText(word == null ? "" : word);
                v.setVisibility(com.midenor.tools.Tools.IsNullOrEmpty(word) ? View.GONE : View.VISIBLE);
            }
        }

        //填一个输入框（viewId 如 R.id.explanation_edittext）
        public static void SetEditText(int viewId, String text) {
            EditTextFragment f = showingFragment;
            View v = f == null || f.root == null ? null : f.root.findViewById(viewId);
            if (v instanceof TextView) {
                ((TextView) v).setText(text == null ? "" : text);
            }
        }

        //取一个输入框的内容（去掉首尾空白）；编辑页不在时返回null
        public static String GetEditText(int viewId) {
            EditTextFragment f = showingFragment;
            View v = f == null || f.root == null ? null : f.root.findViewById(viewId);
            return v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        }

        public static void SetMemorizeType(MemorizeWaysEnum type) {
            EditTextFragment f = showingFragment;
            if (f != null && f.root != null) {
                for (int i = 0; i < memorizeTypes.length; i++) {
                    if (memorizeTypes[i] == type) {
                        ((android.widget.Spinner) f.root.findViewById(R.id.memorize_type_spinner)).setSelection(i);
                    }
                }
            }
        }

        public static MemorizeWaysEnum GetMemorizeType() {
            EditTextFragment f = showingFragment;
            if (f == null || f.root == null) {
                return MemorizeWaysEnum.Association;
            }
            int i = ((android.widget.Spinner) f.root.findViewById(R.id.memorize_type_spinner)).getSelectedItemPosition();
            return i >= 0 && i < memorizeTypes.length ? memorizeTypes[i] : MemorizeWaysEnum.Association;
        }

        private void Close() {
            if (editListener != null) {
                editListener.procExit();
            }
            mainActivity.HideSoftInPut();
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
        }

        @Override
        public boolean goBack() {
            Close();
            return true;
        }
    }

    //用户换自己的单词图片（EditPictureFragment 的事件，EditPictureFragment.tag 是单词）：
    //确认时把新图按单词图片的格式存到本地，记为该词学习记录的 ModifiedPicName（同步时上传）；恢复默认时清掉
    public static class EditWordInfoPicListener implements com.midenor.ui.listener.OnEditPictureListener {
        private Bitmap shownBitmap = null;

        public EditWordInfoPicListener() {}

        private static String WordName() {
            return EditPictureFragment.tag == null ? "" : EditPictureFragment.tag;
        }

        //显示现在用的图片（自己的或词典的）
        @Override
        public void procInitPicEvent() {
            EditPictureFragment.SetEditWordName(WordName());
            ShowCurrentPic();
        }

        private void ShowCurrentPic() {
            Bitmap old = shownBitmap;
            String picName = app.GetDynamicWordPicName(WordName());
            shownBitmap = app.IsLocalWordPicExist(picName) ? app.GetLocalWordPic(picName) : null;
            EditPictureFragment.SetShowBitmap(shownBitmap);
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        }

        //恢复默认：不再用自己的图片
        @Override
        public void procRestoreEvent() {
            if (!EditWordInfoTextListener.CheckLogin()) {
                return;
            }
            com.midenor.config.LearnInfoWordItem item = app.FindLearnInfoFromUserData(WordName());
            if (item != null && !com.midenor.tools.Tools.IsNullOrEmpty(item.ModifiedPicName)) {
                item.ClearnModifiedPic();
                item.ModifyContentTimeStamp = System.currentTimeMillis();
                EditWordInfoTextListener.SaveAndRefresh(WordName());
            }
            ShowCurrentPic();
            ShowToast("已恢复默认图片", mainActivity);
        }

        @Override
        public void procConfirmedEvent() {
            final String word = WordName();
            Bitmap chosen = EditPictureFragment.GetChosenBitmap();
            if (com.midenor.tools.Tools.IsNullOrEmpty(word) || !com.midenor.tools.Tools.IsBitmapValid(chosen)
                    || !EditWordInfoTextListener.CheckLogin()) {
                return;
            }
            byte[] jpeg = com.midenor.ui.UITools.CompressImageToBytes(chosen, 90);
            byte[] saved = jpeg == null ? null : com.midenor.crypter.StaticEncryptAlgorithms.PicEncrypt(jpeg);
            if (saved == null || !com.midenor.tools.StorageUtil.externalMemoryAvailable()) {
                ShowToast("图片保存失败", mainActivity);
                return;
            }
            String picName = app.GenerateCustomPicName(word);
            app.externalDataAccess.SaveData(com.midenor.config.DataLayoutConfiguration.DefaultIconPictureDirectoryPath()
                    + com.midenor.classfactory.Paths.DirectorySeparatorChar + picName, saved);
            if (!app.IsLocalWordPicExist(picName)) {
                ShowToast("图片保存失败", mainActivity);
                return;
            }
            com.midenor.config.LearnInfoWordItem item = app.FindLearnInfoFromUserData(word);
            if (item == null) {
                item = new com.midenor.config.LearnInfoWordItem();
                item.WordName = word;
                app.LearnInfosAdd(item);
                item = app.FindLearnInfoFromUserData(word);
                if (item == null) {
                    return;
                }
            }
            item.ModifiedPicName = picName;
            item.ModifyContentTimeStamp = System.currentTimeMillis();
            EditWordInfoTextListener.SaveAndRefresh(word);
            ShowToast(mainActivity.getString(R.string.op_success_toast), mainActivity);
        }

        //编辑页关闭时图片可能还在退场动画里显示，不在这里回收
        @Override
        public void procExit() {
            shownBitmap = null;
        }
    }

    //用户修改自己的单词文字（EditTextFragment 的事件）：打开时填入词典内容叠加自己的修改，
    //确认时把改动存进该词的学习记录（LearnInfoWordItem 的 Modified* 和笔记），恢复默认时清掉这些修改
    public static class EditWordInfoTextListener implements com.midenor.ui.listener.OnEditTextListener {
        private final EditWordInfoTextParam param;

        public EditWordInfoTextListener(EditWordInfoTextParam p0) {
            param = p0;
        }

        private String WordName() {
            return param == null || param.EditWordName == null ? "" : param.EditWordName;
        }

        @Override
        public void procInitTextEvent() {
            String word = WordName();
            EditTextFragment.SetEditWordName(word);
            ShareInfoItem info = app.GetWordInfoWithLearnInfo(word);
            if (info == null) {
                return;
            }
            EditTextFragment.SetEditText(R.id.explanation_edittext, info.Explanation);
            EditTextFragment.SetEditText(R.id.sentence_edittext, info.Sentence);
            EditTextFragment.SetEditText(R.id.sentence_explana_edittext, info.SentenceExplanation);
            EditTextFragment.SetEditText(R.id.memorize_edittext, info.MemorizeMetholdDescription);
            EditTextFragment.SetEditText(R.id.usernote_edittext, info.UserNotes);
            EditTextFragment.SetMemorizeType(info.MemorizeMetholdType);
        }

        //恢复默认：清掉自己的文字修改，显示词典里的内容
        @Override
        public void procRestoreEvent() {
            if (!CheckLogin()) {
                return;
            }
            LearnInfoWordItem item = app.FindLearnInfoFromUserData(WordName());
            if (item != null) {
                item.ClearnModifiedText();
                item.ModifyContentTimeStamp = System.currentTimeMillis();
                SaveAndRefresh(WordName());
            }
            procInitTextEvent();
            ShowToast("已恢复默认内容", mainActivity);
        }

        //确认：和词典内容不同的部分记为自己的修改
        @Override
        public void procConfirmedEvent() {
            final String word = WordName();
            if (com.midenor.tools.Tools.IsNullOrEmpty(word) || !CheckLogin()) {
                return;
            }
            String explanation = EditTextFragment.GetEditText(R.id.explanation_edittext);
            String sentence = EditTextFragment.GetEditText(R.id.sentence_edittext);
            String sentenceExplanation = EditTextFragment.GetEditText(R.id.sentence_explana_edittext);
            String memorize = EditTextFragment.GetEditText(R.id.memorize_edittext);
            String notes = EditTextFragment.GetEditText(R.id.usernote_edittext);
            com.midenor.words.MemorizeWaysEnum memorizeType = EditTextFragment.GetMemorizeType();
            if (explanation == null) {
                return;
            }
            ShareInfoItem dic = app.GetDefaultWordInfo(word);
            LearnInfoWordItem item = app.FindLearnInfoFromUserData(word);
            if (item == null) {
                item = new LearnInfoWordItem();
                item.WordName = word;
                app.LearnInfosAdd(item);
                item = app.FindLearnInfoFromUserData(word);
                if (item == null) {
                    return;
                }
            }
            item.ModifiedBriefExplanation = dic != null && explanation.equals(dic.Explanation) ? "" : explanation;
            if (dic != null && sentence.equals(dic.Sentence) && sentenceExplanation.equals(dic.SentenceExplanation)) {
                item.ModifySentenceInfo(SentenceTypeEnum.Empty, "", "");
            } else {
                SentenceTypeEnum type = dic != null && dic.SentenceType != null && dic.SentenceType != SentenceTypeEnum.Empty
                        ? dic.SentenceType : SentenceTypeEnum.OricalSentence;
                item.ModifySentenceInfo(sentence.isEmpty() ? SentenceTypeEnum.Empty : type, sentence, sentenceExplanation);
            }
            if (dic != null && memorize.equals(dic.MemorizeMetholdDescription) && memorizeType == dic.MemorizeMetholdType) {
                item.ModifyMemorizeInfo(com.midenor.words.MemorizeWaysEnum.Association, "");
            } else {
                item.ModifyMemorizeInfo(memorizeType, memorize);
            }
            item.UserNotes = notes;
            item.ModifyContentTimeStamp = System.currentTimeMillis();
            SaveAndRefresh(word);
            ShowToast(mainActivity.getString(R.string.op_success_toast), mainActivity);
        }

        @Override
        public void procExit() {
            mainActivity.HideSoftInPut();
        }

        //自己的修改要登录后才能保存（登录后回到当前页）
        static boolean CheckLogin() {
            if (app.IsUserLogined()) {
                return true;
            }
            ShowToast(mainActivity.getString(R.string.login_in_please), mainActivity);
            ClearOuterFunctionFragment();
            LoginFragment fragment = new LoginFragment();
            LoginFragment.BackFragment = currentFragment != null ? currentFragment.GetFragmentName() : HomeFragment.Name;
            SetOuterFragment(fragment, 0, 0);
            return false;
        }

        //保存用户数据并刷新学习界面上的这个词
        static void SaveAndRefresh(final String word) {
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    app.SaveLocalUserData();
                }
            }, 0);
            //缓存里的词带着旧的修改（恢复默认时不会被覆盖），丢掉后按词典加自己的修改重新载入
            app.asyncWordLoader.DisposeResInCache(word);
            StudyFragment.UpdateText(word);
            StudyFragment.UpdateIcon(word);
        }
    }

    //修改单词文字的参数：要改的单词
    public static class EditWordInfoTextParam {
        public String EditWordName = "";

        public EditWordInfoTextParam() {}
    }

    //退出登录确认：可选同时删除本机保存的学习数据
    public static class ExitAccountPopFragment extends Fragment implements IGoBackFragment {
        private boolean isExiting = false;

        public ExitAccountPopFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_exit_account_pop, container, false);
            final android.widget.CheckBox eraseBox = (android.widget.CheckBox) root.findViewById(R.id.erase_local_checkbox);
            final TextView tipView = (TextView) root.findViewById(R.id.tip_textview);
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExiting) {
                        return;
                    }
                    isExiting = true;
                    tipView.setText("正在退出…");
                    final boolean erase = eraseBox.isChecked();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogoutAccount(erase);
                            app.viewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.ShowToast("已退出登录");
                                    SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                                    SetOuterPopFragment(new EmptyFragment());
                                    ShowBackFragment(HomeFragment.Name);
                                }
                            });
                        }
                    }).start();
                }
            });
            root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            return root;
        }

        @Override
        public boolean goBack() {
            if (!isExiting) {
                CloseLayerFragment(this);
            }
            return true;
        }
    }

    //免费体验：说明体验的单元数和进度，体验学习方法或快速检测词汇量，体验用完后可申请更多免费单元
    public static class ExperienceFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ExperienceFragment";

        private View view = null;

        public ExperienceFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.a_fragment_experience, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("免费体验");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            view.findViewById(R.id.btn_try_study).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanStart()) {
                        return;
                    }
                    app.startStudyManager();
                }
            });
            view.findViewById(R.id.btn_quick_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanStart()) {
                        return;
                    }
                    app.levelTestManager.Start(R.anim.slide_in_right, R.anim.slide_out_left);
                    app.studyTimeCounter.setIsStudying(true);
                }
            });
            view.findViewById(R.id.btn_request_free_use_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestFreeUseMore();
                }
            });
            Show();
            return view;
        }

        private void Show() {
            int units = app.GetFreeUseUnitSum();
            int perUnit = app.GetWordsPerLearnUnit();
            int learned = 0;
            if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.LearnInfos != null) {
                learned = app.UserInfo.CurrentUserData.LearnInfos.size();
            }
            String text = "可以免费体验" + units + "个学习单元，每单元" + perUnit + "个单词。\n已学" + learned + "个单词。";
            boolean finished = app.IsFinishedExperience();
            if (!app.IsVIPExpired()) {
                text += "\n" + app.getVIPTip();
            } else if (finished) {
                text += "\n免费体验已经用完，购买VIP后继续学习。";
            }
            ((TextView) view.findViewById(R.id.tip_textview)).setText(text);
            //体验用户用完体验后才能申请更多
            view.findViewById(R.id.btn_request_free_use_more).setVisibility(
                    app.IsUserLogined() && app.IsFreeExperienceUser() && finished && app.IsVIPExpired() ? View.VISIBLE : View.GONE);
        }

        //与首页的学习按钮相同的检查：需要续费先购买，没有词书先选词书
        private boolean CanStart() {
            if (app.NeedXufei()) {
                PurchaseFragmentVIP.BackFragment = Name;
                SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                SetOuterFragment(getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                return false;
            }
            if (app.ShouldGoToChooseBookFragment()) {
                if (!app.IsUserLogined()) {
                    MoneyNet.GoToLogin(Name);
                    return false;
                }
                BookcaseFragment.BackFragment = Name;
                BookcaseFragment.IsPatternMode = false;
                SetOuterFragment(new BookcaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                return false;
            }
            return true;
        }

        private void RequestFreeUseMore() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                mainActivity.ShowToast(getResources().getString(R.string.no_net_service));
                return;
            }
            mainActivity.ShowToast(getResources().getString(R.string.request_use_more_text));
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl
                            + "?op=request_free_use_more&uid=" + String.valueOf(app.SysConfig.LastLoginUserID), 1);
                    com.midenor.config.UserAccountInfo info = (com.midenor.config.UserAccountInfo) com.midenor.config.UserAccountInfo.Build(data);
                    if (info != null && info.UserId != app.SysConfig.LastLoginUserID) {
                        info = null;
                    }
                    if (info != null) {
                        MoneyNet.ApplyAccountInfo(info);
                    }
                    MoneyNet.Toast(app.getResources().getString(info != null ? R.string.request_use_more_success_text : R.string.request_use_more_fail_text));
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                Show();
                            }
                        }
                    });
                }
            }, 0);
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(HomeFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //意见反馈：经TCP把建议发给开发者
    public static class FeadbackFragment extends Fragment implements IGoBackFragment {
        private android.widget.EditText contentEdit = null;
        private TextView sendBtn = null;
        private boolean isSending = false;

        public FeadbackFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_feadback, container, false);
            InitTitleBar(root, "意见反馈", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            contentEdit = (android.widget.EditText) root.findViewById(R.id.feadback_edittext);
            sendBtn = (TextView) root.findViewById(R.id.send_btn);
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptSend();
                }
            });
            return root;
        }

        private void AttemptSend() {
            final String text = contentEdit.getText().toString().trim();
            if (isSending) {
                return;
            }
            if (text.isEmpty()) {
                mainActivity.ShowToast("请输入反馈内容");
                return;
            }
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                mainActivity.ShowToast(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isSending = true;
            sendBtn.setText("正在提交…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    com.midenor.net.message.UserFeadbackRequestMsg msg = new com.midenor.net.message.UserFeadbackRequestMsg();
                    msg.Platform = com.midenor.net.message.PlatformEnum.AndroidPhone;
                    msg.UserName = !app.IsUserLogined() ? "guest"
                            : AccountTcpClient.AccountName();
                    msg.Suggestion = text;
                    com.midenor.net.message.CommonResponseMsg ret = AccountTcpClient.CommonRequest(msg.ToBytes(),
                            com.midenor.net.message.NetMessageTypeEnum.UserFeadbackRequest, 10000);
                    final boolean ok = ret != null && ret.IsSuccessful;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isSending = false;
                            mainActivity.ShowToast(ok ? "已收到你的反馈，谢谢" : "提交失败，请稍后再试");
                            if (ok) {
                                goBack();
                            } else if (isAdded()) {
                                sendBtn.setText("提交");
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
    }

    //班级座位（弹出层）：座位图（被抢、空位与我的座位，价格与保留期限）、抢座（以优惠价预留座位，按期付款后才占座）和班级投票
    public static class FirstClassPopFragment extends Fragment implements IGoBackFragment {
        private com.midenor.ui.SeatsContent seatsContent = null;
        private TextView seatTipView = null;
        private TextView voteTipView = null;
        private final TextView[] voteViews = new TextView[4];
        private com.midenor.config.ClassSeat seatData = null;
        private boolean isRequesting = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_first_class_pop, container, false);
            seatTipView = (TextView) root.findViewById(R.id.seat_tip_textview);
            voteTipView = (TextView) root.findViewById(R.id.vote_tip_info_text);
            int[] voteIds = new int[]{R.id.vote_sum_text_a, R.id.vote_sum_text_b, R.id.vote_sum_text_c, R.id.vote_sum_text_d};
            for (int i = 0; i < voteIds.length; i++) {
                voteViews[i] = (TextView) root.findViewById(voteIds[i]);
                final int index = i;
                voteViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seatData != null && index < seatData.VoteInfos.size()) {
                            Request("vote", "&choice=" + seatData.VoteInfos.get(index).ChoiceNo);
                        }
                    }
                });
            }
            seatsContent = (com.midenor.ui.SeatsContent) root.findViewById(R.id.seats_content);
            seatsContent.Init(mainActivity, (android.widget.ScrollView) root.findViewById(R.id.seat_scrollview));
            root.findViewById(R.id.btn_qiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request("grab_seat", "");
                }
            });
            root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            Show();
            Request("get_class_seat_info", "");
            return root;
        }

        //座位与投票的请求都以班级座位数据应答
        private void Request(final String op, final String params) {
            if (isRequesting) {
                return;
            }
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                mainActivity.ShowToast(getString(R.string.no_net_service));
                return;
            }
            isRequesting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=" + op + "&uid=" + app.SysConfig.LastLoginUserID + params, 2);
                    final com.midenor.config.ClassSeat seats = com.midenor.config.ClassSeat.Build(data);
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRequesting = false;
                            if (!isAdded()) {
                                return;
                            }
                            if (seats == null) {
                                mainActivity.ShowToast(op.equals("vote") ? "投票失败" : getString(R.string.no_net_service));
                                return;
                            }
                            boolean hadTicket = seatData != null && seatData.mGrabTicketInfo.Has;
                            String oldChoice = seatData == null ? "" : seatData.MyVoteChoice;
                            seatData = seats;
                            Show();
                            if (op.equals("grab_seat")) {
                                mainActivity.ShowToast(!seats.mGrabTicketInfo.Has ? "没有抢到座位" : hadTicket ? "你已经有座位了" : "抢座成功，请在保留期内付款");
                            } else if (op.equals("vote")) {
                                mainActivity.ShowToast(!com.midenor.tools.Tools.IsNullOrEmpty(seats.MyVoteChoice)
                                        && !seats.MyVoteChoice.equals(oldChoice) ? "投票成功" : "投票失败");
                            }
                        }
                    });
                }
            }).start();
        }

        private void Show() {
            seatsContent.UpdateSeatsInfo(seatData);
            com.midenor.config.GrabTicketInfo ticket = seatData == null ? null : seatData.mGrabTicketInfo;
            if (ticket != null && ticket.Has) {
                seatTipView.setText("你的座位：第" + (ticket.SeatIndex + 1) + "座，" + "\uffe5" + com.midenor.tools.Tools.TransMoneyFromFenToYuan((int) ticket.RealPrice)
                        + "，保留到" + new java.text.SimpleDateFormat("MM.dd").format(new java.util.Date(ticket.ExpireTime)));
            } else {
                seatTipView.setText("点“抢座”以优惠价为你保留一个座位");
            }
            boolean voted = seatData != null && !com.midenor.tools.Tools.IsNullOrEmpty(seatData.MyVoteChoice);
            voteTipView.setText(seatData == null || seatData.VoteInfos.isEmpty() ? "" : (voted ? "你已投票：" + seatData.MyVoteChoice : "班级投票，截止" + seatData.VoteEndDate));
            for (int i = 0; i < voteViews.length; i++) {
                boolean has = seatData != null && i < seatData.VoteInfos.size();
                voteViews[i].setVisibility(has ? View.VISIBLE : View.GONE);
                if (has) {
                    com.midenor.config.OneVoteInfo info = seatData.VoteInfos.get(i);
                    voteViews[i].setText(info.ChoiceNo + ". " + info.Detail + "（" + info.VoteSum + "票）");
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            seatsContent.Stop();
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //GetDataRunnable的参数：请求地址，结果交给RefreshView；IsPushNewestInfo表示取最新数据（下拉刷新）
    public static class GetDataParam {
        public boolean IsPushNewestInfo;
        public com.midenor.ui.IPullRefreshFinished RefreshView;
        public String RequestUrl;

        public GetDataParam() {
        }
    }

    //GetDataRunnable的结果：应答数据（失败为null）
    public static class GetDataResult {
        public boolean HasMoreData;
        public boolean IsPushNewestInfo;
        public byte[] responseData;
    }

    //取列表数据（学员、各类报告）：请求RequestUrl，没有uid时补上当前用户，结果在界面线程交给RefreshView
    public static class GetDataRunnable implements Runnable {
        private final GetDataParam param;

        public GetDataRunnable(GetDataParam param) {
            this.param = param;
        }

        @Override
        public void run() {
            final GetDataResult result = new GetDataResult();
            result.IsPushNewestInfo = param.IsPushNewestInfo;
            result.HasMoreData = false;
            if (com.midenor.tools.NetTools.isNetworkAvailable(app) && !com.midenor.tools.Tools.IsNullOrEmpty(param.RequestUrl)) {
                String url = param.RequestUrl;
                if (!url.contains("uid=") && app.IsUserLogined()) {
                    url += (url.contains("?") ? "&" : "?") + "uid=" + app.SysConfig.LastLoginUserID;
                }
                result.responseData = SendHttpRequest(url, 2);
            } else {
                PostToast(app.getString(R.string.no_net_service));
            }
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (param.RefreshView != null) {
                        param.RefreshView.PullRefreshFinished(result);
                    }
                }
            });
        }
    }

    //拉取分享流的参数：RefreshView 实现 IPullRefreshFinished，结果交回它
    public static class GetShareDataParam {
        public boolean IsPushNewestInfo;
        public com.midenor.ui.IPullRefreshFinished RefreshView;
        public String RequestUrl;
        public GetShareDataParam() {}
    }

    //拉取结果：responseData 为null表示没有取到；IsPushNewestInfo 时整页替换
    public static class GetShareDataResult {
        public boolean HasMoreData = true;
        public boolean IsPushNewestInfo;
        public com.midenor.config.ShareData responseData;
    }

    //拉取分享流（最新一页或更早一页），在界面线程交给 RefreshView.PullRefreshFinished
    public static class GetShareDataRunnable implements Runnable {
        private final GetShareDataParam param;

        public GetShareDataRunnable(GetShareDataParam p0) {
            param = p0;
        }

        @Override
        public void run() {
            if (param == null) {
                return;
            }
            final GetShareDataResult result = new GetShareDataResult();
            result.IsPushNewestInfo = param.IsPushNewestInfo;
            byte[] data = SendHttpRequest(param.RequestUrl, 2);
            com.midenor.config.ShareData shareData = data == null ? null : (com.midenor.config.ShareData) com.midenor.config.ShareData.Build(data);
            if (shareData == null) {
                ShowShareToast(app.getString(R.string.manual_refresh_failed));
            } else {
                FilterShareData(shareData);
                //往前翻没有内容了：不再有更多；空页不能合并
                if (!param.IsPushNewestInfo && shareData.Infos.size() == 0) {
                    result.HasMoreData = false;
                } else {
                    result.responseData = shareData;
                }
            }
            RunShareOnView(new Runnable() {
                @Override
                public void run() {
                    if (param.RefreshView != null) {
                        param.RefreshView.PullRefreshFinished(result);
                    }
                }
            });
        }
    }

    //打开某个学员最近一次的词汇量测试报告（训练营学员列表点选）
    public static class GetTestLevelInfoRunnalbe implements Runnable {
        private final long userId;

        public GetTestLevelInfoRunnalbe(long userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                PostToast(app.getString(R.string.no_net_service));
                return;
            }
            //调用方可能在界面线程，网络请求放到工作线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_one_student_all_level_test_infos&uid=" + userId;
                    byte[] data = SendHttpRequest(url, 2);
                    final java.util.List<com.midenor.dictionary.LevelTestReportInfo> infos = data == null
                            ? new java.util.ArrayList<com.midenor.dictionary.LevelTestReportInfo>()
                            : app.ParseLevelTestReportInfoJson(com.midenor.tools.Tools.ByteArrayToString(data));
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (infos.isEmpty()) {
                                mainActivity.ShowToast(app.getString(R.string.no_level_test_info_toast));
                                return;
                            }
                            com.midenor.ui.fragment.ReportLevelTestFragment fragment = new com.midenor.ui.fragment.ReportLevelTestFragment();
                            fragment.initBackRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    SetOuterFragment(GetFragmentbyName(com.midenor.ui.fragment.CampStudentInfoFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            });
                            fragment.updateTitle(app.getString(R.string.title_level_report));
                            //最近一次的报告
                            com.midenor.dictionary.LevelTestReportInfo newest = infos.get(0);
                            for (com.midenor.dictionary.LevelTestReportInfo info : infos) {
                                if (info.TimeStamp > newest.TimeStamp) {
                                    newest = info;
                                }
                            }
                            fragment.initData(newest);
                            SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                }
            }).start();
        }
    }

    //商品购买：商品图文与价格，微信支付，或把付款二维码发给别人代付
    public static class GoodsPurchaseFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "GoodsPurchaseFragment";
        public static com.midenor.config.GoodsInfo goodsInfo = null;

        private View view = null;
        private View payInsteadPanel = null;

        public GoodsPurchaseFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.a_a_fragment_goods_purchase, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("购买");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            payInsteadPanel = view.findViewById(R.id.pay_qrcode_panel);
            final com.midenor.config.GoodsInfo goods = goodsInfo;
            if (goods == null) {
                return view;
            }
            ((TextView) view.findViewById(R.id.goods_title)).setText(goods.Title);
            ((TextView) view.findViewById(R.id.goods_desp)).setText(goods.Desp);
            ((TextView) view.findViewById(R.id.goods_price)).setText(MoneyNet.Yuan(goods.PriceFen));
            TextView original = (TextView) view.findViewById(R.id.goods_original_price);
            original.setText(goods.OriginalPriceFen > goods.PriceFen ? "原价 " + MoneyNet.Yuan(goods.OriginalPriceFen) : "");
            original.setPaintFlags(original.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) view.findViewById(R.id.sale_desp)).setText(goods.DiscountFen > 0
                    ? goods.SaleDesp + " 立减" + MoneyNet.Yuan(goods.DiscountFen) : goods.SaleDesp);
            LoadCover(goods.CoverPic);

            ListView picList = (ListView) view.findViewById(R.id.goods_pic_listview);
            picList.setAdapter(new com.midenor.ui.GoodsPicViewAdapter(app, mainActivity, picList,
                    goods.DetailPics == null ? new java.util.ArrayList<String>() : goods.DetailPics));

            View webBtn = view.findViewById(R.id.btn_goods_detail);
            webBtn.setVisibility(com.midenor.tools.Tools.IsNullOrEmpty(goods.WebUrl) ? View.GONE : View.VISIBLE);
            webBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebBrowserFragment.InitUrl = goods.WebUrl;
                    SetOuterFragment(new WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            view.findViewById(R.id.btn_wx_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxPay(goods);
                }
            });
            view.findViewById(R.id.btn_pay_instead).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.IsUserLogined()) {
                        MoneyNet.GoToLogin(Name);
                        return;
                    }
                    Bitmap qr = com.midenor.tools.Tools.GenerateQrCodeImage(app.PurchaseGoodsQrcodeUrl(goods.Id), 400);
                    if (qr != null) {
                        ((android.widget.ImageView) view.findViewById(R.id.qrcode_image)).setImageBitmap(qr);
                    }
                    payInsteadPanel.setVisibility(View.VISIBLE);
                }
            });
            view.findViewById(R.id.btn_close_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payInsteadPanel.setVisibility(View.GONE);
                }
            });
            return view;
        }

        //封面图：先取本地缓存，没有再下载
        private void LoadCover(final String coverPic) {
            if (com.midenor.tools.Tools.IsNullOrEmpty(coverPic)) {
                return;
            }
            Bitmap bitmap = app.GetGoodsPic(coverPic);
            if (bitmap != null) {
                SetCover(bitmap);
                return;
            }
            app.asynNetImageLoader.loadData(coverPic, app.GetGoodsPicLoadParam(coverPic), new com.midenor.modular.AsyncDataLoader.DataLoadCallback() {
                @Override
                public boolean loadFinish(Object result, String name) {
                    com.midenor.media.DefaultImage image = (com.midenor.media.DefaultImage) result;
                    if (image == null || !isAdded()) {
                        return false;
                    }
                    SetCover((Bitmap) image.GetImage(800, 800, false));
                    return true;
                }
            });
        }

        private void SetCover(Bitmap bitmap) {
            if (bitmap == null || view == null) {
                return;
            }
            ((android.widget.ImageView) view.findViewById(R.id.goods_icon)).setImageBitmap(bitmap);
        }

        //服务端下单（未付款），再调起微信支付；付款成功由WXPayEntryActivity转到成功页
        private void WxPay(final com.midenor.config.GoodsInfo goods) {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            if (!app.isWxAppInstalled()) {
                mainActivity.ShowToast("请先安装" + com.midenor.config.ConstValue.WX_APP_Name + "，或请别人扫码代付");
                return;
            }
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    org.json.JSONObject order = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppPurchasePayUrl
                            + "?op=create_goods_order&uid=" + MoneyNet.Uid() + "&gid=" + goods.Id);
                    if (!MoneyNet.StartWxPay(order, "2")) {
                        MoneyNet.Toast("下单失败，请稍后再试");
                    }
                }
            }, 0);
        }

        @Override
        public boolean goBack() {
            if (payInsteadPanel != null && payInsteadPanel.getVisibility() == View.VISIBLE) {
                payInsteadPanel.setVisibility(View.GONE);
                return true;
            }
            SetOuterFragment(GetFragmentbyName(ShopFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //商品微信支付完成后的页面；订单是否已付款以服务端的订单状态为准
    public static class GoodsPurchaseSuccessFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "GoodsPurchaseSuccessFragment";

        public GoodsPurchaseSuccessFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_a_fragment_goods_purchase_success, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("支付完成");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            com.midenor.config.GoodsInfo goods = GoodsPurchaseFragment.goodsInfo;
            ((TextView) view.findViewById(R.id.goods_title)).setText(goods == null ? "" : goods.Title + "  " + MoneyNet.Yuan(goods.PriceFen));
            ((TextView) view.findViewById(R.id.tip_textview)).setText("支付完成，发货进度请在“我的订单”里查看");
            view.findViewById(R.id.my_order_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyOrderFragment.BackFragment = ShopFragment.Name;
                    SetOuterFragment(new MyOrderFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            view.findViewById(R.id.btn_go_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            return view;
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(ShopFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //使用指引：还没有加入训练营的用户先了解怎样使用，可联系客服或看使用说明
    public static class HowToUsePopFragment extends Fragment implements IGoBackFragment {
        public HowToUsePopFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_how_to_use_pop, container, false);
            root.findViewById(R.id.btn_kefu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                    CustomerServiceFragment.BackFragment = HomeFragment.Name;
                    SetOuterFragment(new CustomerServiceFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.btn_manual).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                    WebBrowserFragment.InitUrl = com.midenor.config.SysConfiguration.UserManualUrl;
                    SetOuterFragment(new WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            return root;
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //填写推荐人（邀请码）：输入推荐你的用户ID或用户名，提交到InputInvestCodeUrl
    public static class InputInvestCodeFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "InputInvestCodeFragment";
        //打开前主层显示的页面，从主层返回时回到这里
        private final String backFragment;
        private android.widget.EditText codeEdit = null;
        private TextView resultView = null;
        private boolean isSubmitting = false;

        public InputInvestCodeFragment() {
            backFragment = currentFragment != null ? currentFragment.GetFragmentName() : HomeFragment.Name;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_fill_recommend_user, container, false);
            InitTitleBar(root, "填写推荐人", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            codeEdit = (android.widget.EditText) root.findViewById(R.id.recommend_user_code_eidttext);
            resultView = (TextView) root.findViewById(R.id.result_textview);
            root.findViewById(R.id.but_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptSubmit();
                }
            });
            return root;
        }

        private void AttemptSubmit() {
            final String code = codeEdit.getText().toString().trim();
            if (isSubmitting) {
                return;
            }
            if (!app.IsUserLogined()) {
                resultView.setText(getString(R.string.no_login));
                return;
            }
            if (code.isEmpty()) {
                resultView.setText("请输入邀请码");
                return;
            }
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                resultView.setText(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isSubmitting = true;
            resultView.setText("正在提交…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long uid = app.SysConfig.LastLoginUserID;
                    String message = "提交失败，请稍后再试";
                    boolean ok = false;
                    try {
                        byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.InputInvestCodeUrl + "?op=inputcode&uid=" + uid
                                + "&code=" + java.net.URLEncoder.encode(code));
                        org.json.JSONObject json = new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data));
                        ok = "success".equals(json.optString("ret"));
                        message = ok ? "填写成功" : json.optString("msg", message);
                    } catch (Exception ee) {
                        ok = false;
                    }
                    if (ok) {
                        com.midenor.config.UserAccountInfo info = GetUserAccountInfo(uid);
                        if (info != null && info.UserId == app.SysConfig.LastLoginUserID) {
                            ApplyUserAccountInfo(info);
                            app.SaveSysConfig();
                            app.SaveLocalUserData();
                        }
                    }
                    final boolean success = ok;
                    final String text = message;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isSubmitting = false;
                            if (success) {
                                mainActivity.ShowToast(text);
                                goBack();
                            } else if (isAdded()) {
                                resultView.setText(text);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            if (getId() == R.id.function_fragment_layer) {
                SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                ShowBackFragment(backFragment);
            }
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //笑话匹配（管理员）：列出用户投稿的笑话，逐条改文字后指定给一个单词，或删除
    public static class JokeMatchFragment extends Fragment implements INamedFragment, IGoBackFragment, com.midenor.ui.IPullRefreshFinished {
        public static String Name = "JokeMatchFragment";
        public static String BackFragment = HomeFragment.Name;
        private com.midenor.ui.PullToRefresh.PullToRefreshListView pullListView = null;
        private com.midenor.ui.JokeInfoViewAdapter adapter = null;
        private View tipView = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_joke_match, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("笑话匹配");
            tipView = root.findViewById(R.id.tip_textview);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            pullListView = (com.midenor.ui.PullToRefresh.PullToRefreshListView) root.findViewById(R.id.refresh_listview);
            pullListView.setPullRefreshEnabled(true);
            pullListView.setPullLoadEnabled(false);
            ListView listView = pullListView.getRefreshableView();
            adapter = new com.midenor.ui.JokeInfoViewAdapter(app, mainActivity, listView, this);
            listView.setAdapter(adapter);
            //只有管理员能匹配笑话
            if (!app.CanManageShareInfo()) {
                mainActivity.ShowToast(mainActivity.getString(R.string.no_right_to_manage_shareinfo));
                tipView.setVisibility(View.VISIBLE);
                return root;
            }
            pullListView.setOnRefreshListener(new com.midenor.ui.PullToRefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                    final String url = com.midenor.config.SysConfiguration.JokeUrl + "?op=pull&uid=" + app.SysConfig.LastLoginUserID;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] data = SendHttpRequest(url, 2);
                            final Object jokes = data == null ? null : JokeData.Build(data);
                            RunShareOnView(new Runnable() {
                                @Override
                                public void run() {
                                    PullRefreshFinished(jokes);
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onPullUpToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                }
            });
            pullListView.doPullRefreshing(true, 100);
            return root;
        }

        @Override
        public void PullRefreshFinished(Object data) {
            if (data instanceof JokeData) {
                adapter.SetDataSource((JokeData) data);
                adapter.notifyDataSetChanged();
            } else if (isAdded()) {
                mainActivity.ShowToast(mainActivity.getString(R.string.manual_refresh_failed));
            }
            tipView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            pullListView.onPullDownRefreshComplete();
        }

        //删除或匹配完成：那一条从列表去掉
        @Override
        public void RefreshAfterDelete(Object data) {
            if (data instanceof DeleteJokeMatchDataResult && ((DeleteJokeMatchDataResult) data).DeleteSuccessful
                    && adapter != null && adapter.dataSource != null) {
                long id = ((DeleteJokeMatchDataResult) data).DeleteItemId;
                for (int i = adapter.dataSource.Infos.size() - 1; i >= 0; i--) {
                    if (adapter.dataSource.Infos.get(i).Id == id) {
                        adapter.dataSource.Infos.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                tipView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //取老师（合作伙伴）列表并下载老师图片；reload时先删掉本机的老师图片
    public static class LoadTeacherPicRunnalbe implements Runnable {
        private final boolean reload;

        public LoadTeacherPicRunnalbe(boolean reload) {
            this.reload = reload;
        }

        @Override
        public void run() {
            if (!app.IsUserLogined() || !com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                return;
            }
            if (reload) {
                app.DeleteTeacherPic();
            }
            final java.util.List<com.midenor.config.OneTeacherInfo> teachers = new java.util.ArrayList<com.midenor.config.OneTeacherInfo>();
            try {
                String url = com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_partners_by_id&uid="
                        + java.net.URLEncoder.encode(String.valueOf(app.SysConfig.LastLoginUserID));
                byte[] data = SendHttpRequest(url);
                org.json.JSONObject json = new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data));
                if (!"success".equals(json.optString("ret"))) {
                    return;
                }
                org.json.JSONArray details = json.getJSONArray("details");
                for (int i = 0; i < details.length(); i++) {
                    com.midenor.config.OneTeacherInfo teacher = new com.midenor.config.OneTeacherInfo();
                    teacher.WxPic = details.getJSONObject(i).optString("wxPic");
                    teacher.Descrip = details.getJSONObject(i).optString("descrip");
                    if (!com.midenor.tools.Tools.IsNullOrEmpty(teacher.WxPic)) {
                        teachers.add(teacher);
                    }
                }
            } catch (Exception ee) {
                return;
            }
            if (teachers.isEmpty()) {
                return;
            }
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    app.TempVar.mTeacherList = teachers;
                    for (com.midenor.config.OneTeacherInfo teacher : teachers) {
                        if (app.GetLocalTeacherIcon(teacher.WxPic) == null) {
                            app.asynNetImageLoader.loadData(teacher.WxPic, app.GetTeacherIconLoadParam(teacher.WxPic), new com.midenor.modular.AsyncDataLoader.DataLoadCallback() {
                                @Override
                                public boolean loadFinish(Object image, String key) {
                                    return image != null;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    //登录：用户名（或手机号）和密码，微信、QQ登录；入口为注册和找回密码
    public static class LoginFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "LoginFragment";
        public static String BackFragment = HomeFragment.Name;

        private EditText accountEdit = null;
        private EditText passwordEdit = null;
        private TextView errorView = null;
        private TextView signInBtn = null;
        private boolean isLogining = false;

        public LoginFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_login, container, false);
            InitTitleBar(root, "登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            accountEdit = (EditText) root.findViewById(R.id.account_editview);
            passwordEdit = (EditText) root.findViewById(R.id.password_editview);
            errorView = (TextView) root.findViewById(R.id.account_input_error);
            signInBtn = (TextView) root.findViewById(R.id.sign_in_button);
            if (!Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserName)) {
                accountEdit.setText(app.SysConfig.LastLoginUserName);
            }
            signInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptLogin();
                }
            });
            root.findViewById(R.id.register_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFragment(new RegisterFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.find_password_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFragment(new FindPasswordFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.wx_login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptWxLogin();
                }
            });
            root.findViewById(R.id.qq_login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptQQLogin();
                }
            });
            return root;
        }

        private void ShowError(String error) {
            if (errorView == null) {
                return;
            }
            errorView.setText(error);
            errorView.setVisibility(Tools.IsNullOrEmpty(error) ? View.GONE : View.VISIBLE);
        }

        private void SetLogining(boolean logining) {
            isLogining = logining;
            if (signInBtn != null) {
                signInBtn.setText(logining ? "正在登录…" : "登录");
                signInBtn.setEnabled(!logining);
            }
        }

        //用户名（或手机号）密码登录
        public void AttemptLogin() {
            if (isLogining) {
                return;
            }
            final String account = accountEdit.getText().toString().trim();
            final String password = passwordEdit.getText().toString();
            if (Tools.IsNullOrEmpty(account)) {
                ShowError("请输入用户名或手机号");
                return;
            }
            if (Tools.IsNullOrEmpty(password)) {
                ShowError("请输入密码");
                return;
            }
            if (!NetTools.isNetworkAvailable(app)) {
                ShowError(getString(R.string.no_net_service));
                return;
            }
            ShowError("");
            mainActivity.HideSoftInPut();
            SetLogining(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String error = LoginWithPassword(account, password);
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SetLogining(false);
                            if (error != null) {
                                ShowError(error);
                            } else {
                                OnLoginSuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        //经TCP登录并完成登录后的处理（工作线程），成功返回null
        public static String LoginWithPassword(String account, String password) {
            LogInResponseMsg ret = AccountTcpClient.LogIn(account, password, 10000);
            if (ret == null) {
                AccountTcpClient.EndSession(false);
                return "连接服务器失败，请稍后再试";
            }
            if (!ret.IsSuccessful) {
                return Tools.IsNullOrEmpty(ret.ErrorMsg) ? "用户名或密码错误" : ret.ErrorMsg;
            }
            UserAccountInfo info = GetUserAccountInfo(ret.UserId);
            if (info == null) {
                AccountTcpClient.EndSession(true);
                return "获取账号信息失败，请稍后再试";
            }
            String error = FinishLogin(info, true);
            if (error != null) {
                AccountTcpClient.EndSession(true);
                return error;
            }
            AccountTcpClient.StartSession(account, password, ret.UserId);
            app.TempVar.mActiveLogin = true;
            return null;
        }

        //登录成功：提示并回到进入登录前的页面
        public static void OnLoginSuccess() {
            if (mainActivity != null) {
                mainActivity.ShowToast("登录成功");
            }
            ShowBackFragment(BackFragment);
        }

        //微信登录：经微信SDK请求授权，结果由WXEntryActivity交给WXLoginRunnalbe
        private void AttemptWxLogin() {
            app.InitWxandQQComponent();
            if (app.api == null || !app.isWxAppInstalled()) {
                mainActivity.ShowToast("请先安装微信");
                return;
            }
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "midenor_login";
            req.transaction = "wxlogin" + System.currentTimeMillis();
            app.api.sendReq(req);
        }

        //QQ登录：QQ返回openid和access_token后由服务器换成账号
        private void AttemptQQLogin() {
            app.InitWxandQQComponent();
            if (app.mTencent == null) {
                mainActivity.ShowToast("QQ登录失败");
                return;
            }
            app.mTencent.login(getActivity(), "all", new com.tencent.tauth.IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        org.json.JSONObject json = (org.json.JSONObject) response;
                        final String openId = json.getString("openid");
                        final String token = json.getString("access_token");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = SysConfiguration.AccountUrl + "?op=qqlogin&openid=" + java.net.URLEncoder.encode(openId)
                                        + "&token=" + java.net.URLEncoder.encode(token) + "&platform=4";
                                Object info = UserAccountInfo.Build(SendHttpRequest(url, 2));
                                if (info instanceof UserAccountInfo) {
                                    AccountTcpClient.EndSession(true);
                                }
                                final String error = FinishLogin(info instanceof UserAccountInfo ? (UserAccountInfo) info : null, false);
                                app.viewHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (error != null) {
                                            mainActivity.ShowToast(error);
                                        } else {
                                            OnLoginSuccess();
                                        }
                                    }
                                });
                            }
                        }).start();
                    } catch (Exception ee) {
                        mainActivity.ShowToast("QQ登录失败");
                    }
                }

                @Override
                public void onError(com.tencent.tauth.UiError error) {
                    mainActivity.ShowToast("QQ登录失败");
                }

                @Override
                public void onCancel() {
                    mainActivity.ShowToast("已取消QQ登录");
                }
            });
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            ShowBackFragment(BackFragment);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //注册新账号：用户名、密码，选填推荐人和手机号；注册后直接登录
    public static class RegisterFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "RegisterFragment";

        private EditText nameEdit, passwordEdit, confirmEdit, cellphoneEdit, recommendEdit;
        private TextView statusView, registerBtn;
        private boolean isRegistering = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_register, container, false);
            InitTitleBar(root, "注册", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            nameEdit = (EditText) root.findViewById(R.id.user_name_editview);
            passwordEdit = (EditText) root.findViewById(R.id.password_editview);
            confirmEdit = (EditText) root.findViewById(R.id.password_confirm_editview);
            cellphoneEdit = (EditText) root.findViewById(R.id.cellphone_editview);
            recommendEdit = (EditText) root.findViewById(R.id.recommend_user_code_eidttext);
            statusView = (TextView) root.findViewById(R.id.register_status_textview);
            registerBtn = (TextView) root.findViewById(R.id.register_button);
            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptRegister();
                }
            });
            return root;
        }

        //检查输入，有错时返回提示
        private String CheckInput(String name, String password, String confirm, String cellphone) {
            if (!name.matches("[A-Za-z0-9_]{3,20}")) {
                return "用户名为3到20个字母、数字或下划线";
            }
            if (password.length() < 6 || password.length() > 16) {
                return "密码为6到16个字符";
            }
            if (!password.equals(confirm)) {
                return "两次输入的密码不一致";
            }
            if (!cellphone.isEmpty() && !cellphone.matches("1[0-9]{10}")) {
                return "手机号不正确";
            }
            return null;
        }

        private void AttemptRegister() {
            if (isRegistering) {
                return;
            }
            final String name = nameEdit.getText().toString().trim();
            final String password = passwordEdit.getText().toString();
            final String cellphone = cellphoneEdit.getText().toString().trim();
            final String recommend = recommendEdit.getText().toString().trim();
            String error = CheckInput(name, password, confirmEdit.getText().toString(), cellphone);
            if (error == null && !NetTools.isNetworkAvailable(app)) {
                error = getString(R.string.no_net_service);
            }
            if (error != null) {
                statusView.setText(error);
                return;
            }
            mainActivity.HideSoftInPut();
            isRegistering = true;
            statusView.setText("正在注册…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RegisterUserRequestMsg msg = new RegisterUserRequestMsg();
                    msg.UserName = name;
                    msg.Password = password;
                    msg.RecommandUser = recommend;
                    msg.Cellphone = cellphone;
                    CommonResponseMsg ret = AccountTcpClient.CommonRequest(msg.ToBytes(), NetMessageTypeEnum.RegisterUserRequest, 10000);
                    String error;
                    if (ret == null) {
                        error = "连接服务器失败，请稍后再试";
                    } else if (!ret.IsSuccessful) {
                        error = Tools.IsNullOrEmpty(ret.Error) ? "注册失败" : ret.Error;
                    } else {
                        error = LoginFragment.LoginWithPassword(name, password);
                    }
                    final String result = error;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRegistering = false;
                            if (result != null) {
                                statusView.setText(result);
                            } else {
                                statusView.setText("注册成功");
                                LoginFragment.OnLoginSuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFragment(GetFragmentbyName(LoginFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //找回密码：输入用户名或手机号，服务器把密码发到绑定的手机
    public static class FindPasswordFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "FindPasswordFragment";

        private EditText accountEdit;
        private TextView resultView;
        private boolean isRequesting = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_find_password, container, false);
            InitTitleBar(root, "找回密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            accountEdit = (EditText) root.findViewById(R.id.account_editview);
            resultView = (TextView) root.findViewById(R.id.result_textview);
            root.findViewById(R.id.request_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptFindPassword();
                }
            });
            return root;
        }

        private void AttemptFindPassword() {
            final String account = accountEdit.getText().toString().trim();
            if (isRequesting) {
                return;
            }
            if (account.isEmpty()) {
                resultView.setText("请输入用户名或手机号");
                return;
            }
            if (!NetTools.isNetworkAvailable(app)) {
                resultView.setText(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isRequesting = true;
            resultView.setText("正在提交…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FindPasswordRequestMsg msg = new FindPasswordRequestMsg();
                    msg.UserName = account;
                    CommonResponseMsg ret = AccountTcpClient.CommonRequest(msg.ToBytes(), NetMessageTypeEnum.FindPasswordRequest, 10000);
                    final String text;
                    if (ret == null) {
                        text = "连接服务器失败，请稍后再试";
                    } else if (!Tools.IsNullOrEmpty(ret.Error)) {
                        text = ret.Error;
                    } else {
                        text = ret.IsSuccessful ? "密码已发送到绑定的手机" : "找回密码失败";
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRequesting = false;
                            resultView.setText(text);
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFragment(GetFragmentbyName(LoginFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    /**
     * 镜子：一个单词别人分享的全部内容（可只看记忆方法、图片或笑话），ShowDefaultWordInfo 时
     * 顶部先显示词典里的内容。使用记忆方法或图片后执行 useMemoryRunnable / usePicRunnable。
     */
    public static class MirrorFragment extends ShareListFragment {
        public static String Name = "MirrorFragment";
        public boolean ShowDefaultWordInfo;
        public String Title;
        public String currentWord;
        public com.midenor.ui.ShareContentItem.ShareShowPartionEnum itemShowPartion;
        public Runnable useMemoryRunnable;
        public Runnable usePicRunnable;

        public MirrorFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (itemShowPartion != null) {
                showPartion = itemShowPartion;
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        protected int GetLayoutId() {
            return R.layout.fragment_mirror;
        }

        @Override
        protected String GetTitle() {
            return com.midenor.tools.Tools.IsNullOrEmpty(Title) ? (currentWord == null ? "" : currentWord) : Title;
        }

        @Override
        protected String GetPullUrl(long begin) {
            return com.midenor.config.SysConfiguration.ShareUrl + "?op=pull&uid=" + app.SysConfig.LastLoginUserID
                    + "&word=" + java.net.URLEncoder.encode(currentWord == null ? "" : currentWord)
                    + (begin > 0 ? "&begin=" + begin : "");
        }

        @Override
        protected com.midenor.config.ShareInfoItem GetTopItem() {
            return ShowDefaultWordInfo && !com.midenor.tools.Tools.IsNullOrEmpty(currentWord) ? app.GetDefaultWordInfo(currentWord) : null;
        }

        @Override
        protected com.midenor.ui.ShareInfoViewAdapter CreateAdapter(ListView list) {
            return new com.midenor.ui.ShareInfoViewAdapter(app, mainActivity, list, this, showPartion,
                    true, false, true, false, useMemoryRunnable, usePicRunnable);
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //零花钱、提现、购买请求的公共部分：加密参数、取JSON、保存零花钱信息、提示
    public static class MoneyNet {

        //当前用户ID，加密并URL编码
        public static String Uid() {
            return Enc(String.valueOf(app.SysConfig.LastLoginUserID));
        }

        //参数加密后URL编码
        public static String Enc(String value) {
            return Url(com.midenor.crypter.ParamCrypter.crypt(value));
        }

        public static String Url(String value) {
            try {
                return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (Exception ee) {
                return "";
            }
        }

        //GET并解析为JSON，失败返回null
        public static org.json.JSONObject GetJson(String url) {
            byte[] data = SendHttpRequest(url, 6000, 6000, 2);
            if (data == null) {
                return null;
            }
            try {
                return new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data));
            } catch (Exception ee) {
                return null;
            }
        }

        public static boolean IsSuccess(org.json.JSONObject json) {
            return json != null && "success".equals(json.optString("ret"));
        }

        //应答里带有零花钱信息（ti/to/te/am/dmw）时保存到用户数据
        public static void SaveMoneyInfo(org.json.JSONObject json) {
            if (json != null && json.has("am")) {
                app.ParsePocketMoneyInfoJsonAndSave(json.toString());
            }
        }

        //取服务端的零花钱信息并保存，成功返回true
        public static boolean LoadMoneyInfo() {
            org.json.JSONObject json = GetJson(com.midenor.config.SysConfiguration.MoneyInfoUrl
                    + "?op=get_user_momey_info_profile_3&uid=" + Uid());
            if (!IsSuccess(json)) {
                return false;
            }
            SaveMoneyInfo(json);
            return true;
        }

        //在界面线程上提示
        public static void Toast(final String text) {
            if (app.viewHandler == null) {
                return;
            }
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivity != null) {
                        mainActivity.ShowToast(text);
                    }
                }
            });
        }

        //改写当前用户的一个属性（系统配置与用户数据两份）并保存
        public static void SetUserAttribute(String name, String value) {
            com.midenor.config.UserAttribute sysAttr = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute);
            sysAttr.SetAttribute(name, value);
            app.SysConfig.LastLoginUserAttribute = sysAttr.AttriString;
            app.SaveSysConfig();
            if (app.UserInfo != null && app.UserInfo.CurrentUserData != null) {
                com.midenor.config.UserAttribute userAttr = new com.midenor.config.UserAttribute(app.UserInfo.CurrentUserData.UserAtrributes);
                userAttr.SetAttribute(name, value);
                app.UserInfo.CurrentUserData.UserAtrributes = userAttr.AttriString;
                app.SaveLocalUserData();
            }
        }

        //从服务端刷新账户信息（昵称、属性），成功返回true
        public static boolean RefreshAccount() {
            byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AccountUrl + "?op=userinfo&uid="
                    + String.valueOf(app.SysConfig.LastLoginUserID), 2);
            com.midenor.config.UserAccountInfo info = (com.midenor.config.UserAccountInfo) com.midenor.config.UserAccountInfo.Build(data);
            if (info == null || info.UserId != app.SysConfig.LastLoginUserID) {
                return false;
            }
            ApplyAccountInfo(info);
            return true;
        }

        //保存服务端给出的账户属性（与PurchaseItem刷新时的做法一致）
        public static void ApplyAccountInfo(com.midenor.config.UserAccountInfo info) {
            app.SysConfig.LastLoginUserAttribute = info.Attributes;
            if (app.UserInfo != null && app.UserInfo.CurrentUserData != null) {
                app.UserInfo.CurrentUserData.UserAtrributes = info.Attributes;
                app.UserInfo.CurrentUserData.HasCellphone = info.HasCellphone;
                app.SaveLocalUserData();
            }
            app.SaveSysConfig();
        }

        //元（可带两位小数）转分，格式不对返回0
        public static int YuanToFen(String yuan) {
            try {
                return (int) Math.round(Double.parseDouble(yuan.trim()) * 100);
            } catch (Exception ee) {
                return 0;
            }
        }

        public static String Yuan(long fen) {
            return "¥" + com.midenor.tools.Tools.TransMoneyFromFenToYuan(fen);
        }

        //用服务端下单返回的参数调起微信支付；支付结果由WXPayEntryActivity收到
        public static boolean StartWxPay(org.json.JSONObject order, String extData) {
            if (!IsSuccess(order) || app.api == null) {
                return false;
            }
            com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
            req.appId = order.optString("appid");
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.packageValue = order.optString("package");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.sign = order.optString("sign");
            req.extData = extData;
            return app.api.sendReq(req);
        }

        //支付宝授权结果（界面消息1000，PayPopFragment发出）：授权成功把授权码交给服务端绑定提现账号，否则提示
        public static void ProcAlipayAuthResult(Object obj) {
            java.util.Map<?, ?> result = obj instanceof java.util.Map ? (java.util.Map<?, ?>) obj : null;
            String status = result == null ? "" : String.valueOf(result.get("resultStatus"));
            String text = result == null ? "" : String.valueOf(result.get("result"));
            String authCode = "";
            for (String part : text.split("&")) {
                if (part.startsWith("auth_code=")) {
                    authCode = part.substring("auth_code=".length()).replace("\"", "");
                }
            }
            if (!"9000".equals(status) || !text.contains("result_code=200") || authCode.isEmpty()) {
                Object memo = result == null ? null : result.get("memo");
                Toast("支付宝授权没有成功" + (memo == null || String.valueOf(memo).isEmpty() ? "" : "：" + memo));
                return;
            }
            final String code = authCode;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    org.json.JSONObject json = GetJson(com.midenor.config.SysConfiguration.AliTransUrl
                            + "?op=bind_ali_p&uid=" + Uid() + "&code=" + Url(code));
                    if (!IsSuccess(json)) {
                        Toast("支付宝绑定失败");
                        return;
                    }
                    SetUserAttribute(com.midenor.config.UserAttribute.IsAlipayBindedAttributeName, "1");
                    Toast("支付宝绑定成功");
                    WithdrawFragment.RefreshShowing();
                }
            }, 0);
        }

        //到登录页，登录后回到backName
        public static void GoToLogin(String backName) {
            LoginFragment.BackFragment = backName;
            SetOuterFragment(new LoginFragment(), 0, 0);
        }
    }

    //我的订单：商品订单的状态与订单号
    public static class MyOrderFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "MyOrderFragment";
        public static String BackFragment = HomeFragment.Name;

        private static java.util.List<com.midenor.config.OrderInfo> orders = null;
        private com.midenor.ui.OrderInfoViewAdapter adapter = null;
        private TextView tipText = null;

        public MyOrderFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_a_fragment_order, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("我的订单");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            view.findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Load();
                }
            });
            tipText = (TextView) view.findViewById(R.id.tip_textview);
            ListView listView = (ListView) view.findViewById(R.id.order_listview);
            adapter = new com.midenor.ui.OrderInfoViewAdapter(app, mainActivity, listView, null);
            adapter.SetDataSource(orders);
            listView.setAdapter(adapter);
            if (app.IsUserLogined()) {
                Load();
            } else {
                tipText.setText("登录后才能查看订单");
            }
            return view;
        }

        private void Load() {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            tipText.setText("正在加载订单…");
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl
                            + "?op=get_my_order_infos&uid=" + MoneyNet.Uid(), 6000, 6000, 2);
                    final java.util.List<com.midenor.config.OrderInfo> list = data == null ? null
                            : app.ParseOrderInfoJson(com.midenor.tools.Tools.ByteArrayToString(data));
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null) {
                                orders = list;
                            }
                            if (!isAdded()) {
                                return;
                            }
                            adapter.SetDataSource(orders);
                            adapter.notifyDataSetChanged();
                            if (list == null) {
                                tipText.setText(getResources().getString(R.string.manual_refresh_failed));
                            } else {
                                tipText.setText(list.size() == 0 ? "还没有订单" : "");
                            }
                        }
                    });
                }
            }, 0);
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //我的推荐：我的邀请码，以及我推荐注册的用户（训练营、是否已购买）
    public static class MyRecFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "MyRecFragment";
        public static String BackFragment = HomeFragment.Name;
        private static java.util.List<com.midenor.config.MyRecInfo> recData = null;

        private com.midenor.ui.PullToRefresh.PullToRefreshListView pullListView = null;
        private com.midenor.ui.MyRecInfoViewAdapter adapter = null;
        private TextView tipView = null;

        public MyRecFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_a_fragment_my_rec, container, false);
            InitTitleBar(root, "我的推荐", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            ((TextView) root.findViewById(R.id.yaoqingma_tv)).setText(app.IsUserLogined() ? "我的邀请码：" + app.SysConfig.LastLoginUserID : app.getString(R.string.no_login));
            pullListView = (com.midenor.ui.PullToRefresh.PullToRefreshListView) root.findViewById(R.id.refresh_listview);
            pullListView.setPullRefreshEnabled(true);
            pullListView.setPullLoadEnabled(false);
            ListView listView = pullListView.getRefreshableView();
            adapter = new com.midenor.ui.MyRecInfoViewAdapter(app, mainActivity, listView, refreshFinished);
            adapter.SetDataSource(recData);
            listView.setAdapter(adapter);
            pullListView.setOnRefreshListener(new com.midenor.ui.PullToRefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                    GetDataParam param = new GetDataParam();
                    param.RequestUrl = com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_my_recommend_infos&uid=" + app.SysConfig.LastLoginUserID;
                    param.RefreshView = refreshFinished;
                    param.IsPushNewestInfo = true;
                    new Thread(new GetDataRunnable(param)).start();
                }

                @Override
                public void onPullUpToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                }
            });
            UpdateTip();
            if (app.IsUserLogined()) {
                pullListView.doPullRefreshing(true, 0);
            }
            return root;
        }

        private void UpdateTip() {
            tipView.setVisibility(recData == null || recData.isEmpty() ? View.VISIBLE : View.GONE);
        }

        private final com.midenor.ui.IPullRefreshFinished refreshFinished = new com.midenor.ui.IPullRefreshFinished() {
            @Override
            public void PullRefreshFinished(Object data) {
                GetDataResult result = (GetDataResult) data;
                if (result != null && result.responseData != null) {
                    recData = app.ParseMyRecInfoJson(com.midenor.tools.Tools.ByteArrayToString(result.responseData));
                    if (app.UserInfo.CurrentUserData != null) {
                        app.UserInfo.CurrentUserData.RecommendSum = recData.size();
                    }
                }
                if (!isAdded()) {
                    return;
                }
                adapter.SetDataSource(recData);
                adapter.notifyDataSetChanged();
                pullListView.onPullDownRefreshComplete();
                pullListView.setHasMoreData(false);
                pullListView.setLastUpdatedLabel(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()));
                UpdateTip();
            }

            @Override
            public void RefreshAfterDelete(Object data) {
                PullRefreshFinished(data);
            }
        };

        @Override
        public boolean goBack() {
            ShowBackFragment(BackFragment);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //句式练习：逐个句式选词组句、听、按住话筒跟读
    public static class PatternFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "PatternFragment";

        private static PatternFragment current = null;
        private TextView titleView = null;
        private PatternPractiseModeItem practiseItem = null;

        public PatternFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            current = this;
            View root = inflater.inflate(R.layout.a_a_fragment_pattern, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            titleView = (TextView) root.findViewById(R.id.menu_title);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            //每练几次弹一次彩蛋，从头计数
            app.InitPatternColorEgg();
            practiseItem = new PatternPractiseModeItem(mainActivity);
            ((ViewGroup) root.findViewById(R.id.pattern_practise_panel)).addView(practiseItem,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            practiseItem.Init(mainActivity, 300);
            SetStudyTitle(app.GetCurrentPatternTitleIndex());
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (practiseItem != null && app.hasRightToUseRecord()) {
                practiseItem.startStreamRecord();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (practiseItem != null) {
                practiseItem.exitRunnable();
                practiseItem.stopStreamRecord();
            }
            //保存句式练习记录
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    app.SaveLocalUserData();
                }
            }, 0);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (current == this) {
                current = null;
            }
            mainActivity.patternPractiseViewPager = null;
            practiseItem = null;
        }

        //标题：第几个句式/共几个
        public static void SetStudyTitle(int index) {
            if (current == null || current.titleView == null) {
                return;
            }
            int sum = app.UsingPatternDic == null ? 0 : app.UsingPatternDic.GetItemSum();
            if (sum <= 0) {
                current.titleView.setText("句式练习");
            } else {
                current.titleView.setText("句式练习 " + (Math.min(Math.max(index, 0), sum - 1) + 1) + "/" + sum);
            }
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(HomeFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //全屏看图，点一下关闭；图片由调用者传入并负责回收
    public static class PicShowFragment extends Fragment implements IGoBackFragment {
        private Bitmap initBitmap = null;

        public PicShowFragment() {}

        //显示前设置要看的图
        public void SetInitBitmap(Bitmap bitmap) {
            initBitmap = bitmap;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_pic, container, false);
            android.widget.ImageView picView = (android.widget.ImageView) root.findViewById(R.id.pic_imageview);
            if (initBitmap != null && !initBitmap.isRecycled()) {
                picView.setImageBitmap(initBitmap);
            }
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            };
            root.setOnClickListener(close);
            picView.setOnClickListener(close);
            root.findViewById(R.id.btn_close).setOnClickListener(close);
            return root;
        }

        //关掉所在的那一层（一般是功能层；从单词详情打开时在弹出层）
        @Override
        public boolean goBack() {
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
            return true;
        }
    }

    //标为精选（op=filtershare）
    public static class PickShareDataRunnable implements Runnable {
        private final DeleteShareDataParam param;

        public PickShareDataRunnable(DeleteShareDataParam p0) {
            param = p0;
        }

        @Override
        public void run() {
            RunShareOperation(param, 2);
        }
    }

    //购买或续费VIP：选学习阶段和时长，微信支付或扫码支付（可请家长代付），付款后刷新账户查看VIP状态
    public static class PurchaseFragmentVIP extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "PurchaseFragmentVIP";
        public static String BackFragment = HomeFragment.Name;

        //可选的学习阶段
        private static final com.midenor.config.StudyStageEnum[] Stages = new com.midenor.config.StudyStageEnum[]{
                com.midenor.config.StudyStageEnum.PrimarySchool, com.midenor.config.StudyStageEnum.JuniorMiddleSchool,
                com.midenor.config.StudyStageEnum.SeniorMiddleSchool, com.midenor.config.StudyStageEnum.CET4,
                com.midenor.config.StudyStageEnum.CET6, com.midenor.config.StudyStageEnum.NEEP};
        private static final int[] StageIds = new int[]{R.id.study_stage_xiaoxue, R.id.study_stage_chuzhong,
                R.id.study_stage_gaozhong, R.id.study_stage_cet4, R.id.study_stage_cet6, R.id.study_stage_kaoyan};

        //一个可购买的时长
        private static class PriceOption {
            int Months = 0;
            int PriceFen = 0;
            String Desp = "";
        }

        private com.midenor.config.StudyStageEnum stage = com.midenor.config.StudyStageEnum.PrimarySchool;
        private final java.util.List<PriceOption> options = new java.util.ArrayList<PriceOption>();
        private PriceOption chosen = null;
        //最近一次微信支付下的订单号
        private static String lastOrderNo = "";

        private View view = null;
        private TextView vipTipText = null;
        private TextView priceText = null;
        private TextView tipText = null;
        private android.widget.RadioGroup termGroup = null;
        private View qrcodePanel = null;

        public PurchaseFragmentVIP() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            com.midenor.config.UserAttribute attr = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute);
            view = inflater.inflate(attr.IsWJDMode() ? R.layout.a_fragment_purchase_wjd : R.layout.a_fragment_purchase_vip, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            vipTipText = (TextView) view.findViewById(R.id.vip_tip_textview);
            priceText = (TextView) view.findViewById(R.id.price_textview);
            tipText = (TextView) view.findViewById(R.id.tip_textview);
            termGroup = (android.widget.RadioGroup) view.findViewById(R.id.term_radiogroup);
            qrcodePanel = view.findViewById(R.id.pay_qrcode_panel);

            com.midenor.config.StudyStageEnum bookStage = app.GetStudyStageByBookName();
            stage = bookStage == com.midenor.config.StudyStageEnum.Empty ? com.midenor.config.StudyStageEnum.PrimarySchool : bookStage;
            android.widget.RadioGroup stageGroup = (android.widget.RadioGroup) view.findViewById(R.id.stage_radiogroup);
            for (int i = 0; i < Stages.length; i++) {
                if (Stages[i] == stage) {
                    stageGroup.check(StageIds[i]);
                }
            }
            stageGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                    for (int i = 0; i < StageIds.length; i++) {
                        if (StageIds[i] == checkedId && Stages[i] != stage) {
                            stage = Stages[i];
                            LoadPrices();
                        }
                    }
                }
            });
            view.findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadPrices();
                }
            });
            view.findViewById(R.id.btn_wx_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxPay();
                }
            });
            view.findViewById(R.id.btn_qrcode_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPayQrcode();
                }
            });
            view.findViewById(R.id.btn_close_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrcodePanel.setVisibility(View.GONE);
                }
            });
            view.findViewById(R.id.refresh_purchase_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefreshPurchase();
                }
            });

            ShowVipTip();
            if (!app.IsUserLogined()) {
                tipText.setText("登录后才能购买");
            } else {
                LoadPrices();
            }
            return view;
        }

        private void ShowVipTip() {
            String tip = app.getVIPTip();
            int purchased = app.GetPurchasedStudyStage();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Stages.length; i++) {
                if ((purchased & Stages[i].GetValue()) > 0) {
                    sb.append(sb.length() > 0 ? "、" : "").append(((TextView) view.findViewById(StageIds[i])).getText());
                }
            }
            vipTipText.setText(sb.length() > 0 ? tip + "\n已购买：" + sb : tip);
        }

        private void ShowPrice() {
            if (chosen == null) {
                priceText.setText("");
                return;
            }
            String text = "应付 " + MoneyNet.Yuan(chosen.PriceFen);
            if (!com.midenor.tools.Tools.IsNullOrEmpty(app.SysConfig.CouponCode)) {
                text += "（优惠券 " + app.SysConfig.CouponCode + " 在付款时抵扣）";
            }
            priceText.setText(text);
        }

        //从服务端取所选学习阶段的价格
        private void LoadPrices() {
            tipText.setText("正在获取价格…");
            view.findViewById(R.id.refresh_button).setVisibility(View.GONE);
            final com.midenor.config.StudyStageEnum loadStage = stage;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    final org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppPurchasePayUrl
                            + "?op=get_vip_price_info&uid=" + MoneyNet.Uid() + "&sc=" + loadStage.GetValue());
                    final java.util.List<PriceOption> list = new java.util.ArrayList<PriceOption>();
                    if (MoneyNet.IsSuccess(json) && json.optJSONArray("details") != null) {
                        org.json.JSONArray array = json.optJSONArray("details");
                        for (int i = 0; i < array.length(); i++) {
                            org.json.JSONObject one = array.optJSONObject(i);
                            if (one == null) {
                                continue;
                            }
                            PriceOption option = new PriceOption();
                            option.Months = one.optInt("months");
                            option.PriceFen = one.optInt("priceFen");
                            option.Desp = one.optString("desp");
                            list.add(option);
                        }
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded() || loadStage != stage) {
                                return;
                            }
                            ShowOptions(list, json != null);
                        }
                    });
                }
            }, 0);
        }

        private void ShowOptions(java.util.List<PriceOption> list, boolean answered) {
            options.clear();
            options.addAll(list);
            chosen = null;
            termGroup.setOnCheckedChangeListener(null);
            termGroup.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                PriceOption option = options.get(i);
                android.widget.RadioButton button = new android.widget.RadioButton(mainActivity);
                button.setId(i + 1);
                button.setTextSize(16);
                String name = com.midenor.tools.Tools.IsNullOrEmpty(option.Desp) ? option.Months + "个月" : option.Desp;
                button.setText(name + "  " + MoneyNet.Yuan(option.PriceFen));
                termGroup.addView(button);
            }
            termGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                    //时长按钮的id是序号加1
                    chosen = checkedId >= 1 && checkedId <= options.size() ? options.get(checkedId - 1) : null;
                    ShowPrice();
                }
            });
            if (options.size() > 0) {
                termGroup.check(1);
                tipText.setText("");
            } else {
                tipText.setText(answered ? "这个学习阶段暂时不能购买" : app.getResources().getString(R.string.manual_refresh_failed));
                view.findViewById(R.id.refresh_button).setVisibility(View.VISIBLE);
            }
            ShowPrice();
        }

        private boolean CanPay() {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return false;
            }
            if (chosen == null) {
                mainActivity.ShowToast("请先选择购买时长");
                return false;
            }
            return true;
        }

        //微信支付：服务端下单后调起微信
        private void WxPay() {
            if (!CanPay()) {
                return;
            }
            if (!app.isWxAppInstalled()) {
                mainActivity.ShowToast("请先安装" + com.midenor.config.ConstValue.WX_APP_Name + "，或用扫码支付");
                return;
            }
            final PriceOption option = chosen;
            final int payStage = stage.GetValue();
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    org.json.JSONObject order = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppPurchasePayUrl
                            + "?op=create_vip_order&uid=" + MoneyNet.Uid() + "&ss=" + option.Months + "&sc=" + payStage
                            + "&cc=" + MoneyNet.Url(app.SysConfig.CouponCode));
                    if (MoneyNet.IsSuccess(order)) {
                        lastOrderNo = order.optString("orderNo");
                    }
                    if (!MoneyNet.StartWxPay(order, "1")) {
                        MoneyNet.Toast("下单失败，请稍后再试");
                    }
                }
            }, 0);
        }

        //付款二维码：扫码在网页上付款，家长也可以扫码代付
        private void ShowPayQrcode() {
            if (!CanPay()) {
                return;
            }
            Bitmap qr = com.midenor.tools.Tools.GenerateQrCodeImage(app.PurchaseVIPQrcodeUrl(chosen.Months, String.valueOf(stage.GetValue())), 400);
            if (qr != null) {
                ((android.widget.ImageView) view.findViewById(R.id.qrcode_image)).setImageBitmap(qr);
            }
            ((TextView) view.findViewById(R.id.qrcode_tip_textview)).setText("用微信扫码付款 " + MoneyNet.Yuan(chosen.PriceFen) + "，付款后点“我已付款”");
            qrcodePanel.setVisibility(View.VISIBLE);
        }

        //付款后：查订单，再从服务端刷新账户属性，看VIP是否已生效
        private void RefreshPurchase() {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            tipText.setText(app.getResources().getString(R.string.refresh_purchaseing_text));
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    if (!com.midenor.tools.Tools.IsNullOrEmpty(lastOrderNo)) {
                        org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppPurchasePayUrl
                                + "?op=query_order&uid=" + MoneyNet.Uid() + "&orderNo=" + MoneyNet.Url(lastOrderNo));
                        if (MoneyNet.IsSuccess(json) && json.optInt("paid") == 1) {
                            lastOrderNo = "";
                        }
                    }
                    final boolean refreshed = MoneyNet.RefreshAccount();
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowPurchaseState(refreshed);
                        }
                    });
                }
            }, 0);
        }

        //刷新账户属性之后（“我已付款”或微信支付回来）：提示并重画VIP状态
        void ShowPurchaseState(boolean refreshed) {
            String text;
            if (!refreshed) {
                text = app.getResources().getString(R.string.refresh_user_attributes_failed);
            } else if (!app.IsVIPExpired() && (app.GetPurchasedStudyStage() & stage.GetValue()) > 0) {
                text = app.getResources().getString(R.string.refresh_already_purchased);
            } else {
                text = app.getResources().getString(R.string.refresh_not_purchased);
            }
            mainActivity.ShowToast(text);
            if (isAdded()) {
                tipText.setText(text);
                ShowVipTip();
            }
        }

        @Override
        public boolean goBack() {
            if (qrcodePanel != null && qrcodePanel.getVisibility() == View.VISIBLE) {
                qrcodePanel.setVisibility(View.GONE);
                return true;
            }
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //隐藏功能里切换语音识别后重新加载识别库：打开时加载模型，关闭时释放，结果提示给用户
    public static class ReLoadAsrModuleRunnble implements Runnable {
        public ReLoadAsrModuleRunnble() {}

        @Override
        public void run() {
            String result;
            try {
                if (app.useAsr()) {
                    ShowAsrToast("正在加载语音识别…");
                    app.loadAsrModule();
                    result = app.asrModel.isInitFinished() ? "语音识别加载成功" : "语音识别加载失败";
                } else {
                    app.asrModel.releaseModel();
                    result = "已关闭语音识别";
                }
            } catch (Throwable ee) {
                result = "语音识别加载失败";
            }
            ShowAsrToast(result);
        }

        private static void ShowAsrToast(final String text) {
            if (app.viewHandler == null) {
                return;
            }
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShowToast(text, mainActivity);
                }
            });
        }
    }

    //从服务器刷新账号信息（昵称、属性与VIP状态），如付款成功后；showAlert时显示进度与结果
    public static class RefreshUserInfoRunnable implements Runnable {
        private final boolean showAlert;

        public RefreshUserInfoRunnable(boolean showAlert) {
            this.showAlert = showAlert;
        }

        private void Alert(int what, String text, boolean progress) {
            if (!showAlert) {
                return;
            }
            InfoAlertParam param = new InfoAlertParam();
            param.ShowProgress = progress;
            param.Text = text;
            app.viewHandler.obtainMessage(what, param).sendToTarget();
        }

        @Override
        public void run() {
            if (!app.IsUserLogined() || !com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                return;
            }
            long uid = app.SysConfig.LastLoginUserID;
            Alert(UIMessageType.ShowAlertDialog, app.getString(R.string.refresh_user_attributes_text), true);
            UserAccountInfo info = GetUserAccountInfo(uid);
            boolean ok = info != null && info.UserId == uid && app.SysConfig.LastLoginUserID == uid;
            if (ok) {
                ApplyUserAccountInfo(info);
                app.SaveSysConfig();
                app.SaveLocalUserData();
                RefreshAccountUI();
            }
            Alert(UIMessageType.ShowAlertDialog, app.getString(ok ? R.string.refresh_user_attributes_success : R.string.refresh_user_attributes_failed), false);
            if (showAlert) {
                app.viewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();
                    }
                }, 1200);
            }
        }
    }

    //单词详情：调用者给出一组单词（句子里的词、扫码的词、错词…），逐个查看释义、例句、助记、图片，
    //以及同音、近义、形近、反义、相关、多种拼法、词义分类、不规则变形和词根里的相关词；点相关词接着看那个词
    public static class RelatedWordsFragment extends Fragment implements IGoBackFragment {
        public List<String> RelatedWordsList;

        private final List<String> words = new ArrayList<String>();
        private int currentIndex = 0;
        private View root = null;
        private LinearLayout tabPanel = null;
        private LinearLayout relatedPanel = null;
        private android.widget.ImageView picView = null;
        private Bitmap picBitmap = null;

        public RelatedWordsFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_location_wordgroup, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            tabPanel = (LinearLayout) root.findViewById(R.id.word_tab_panel);
            relatedPanel = (LinearLayout) root.findViewById(R.id.related_content_panel);
            picView = (android.widget.ImageView) root.findViewById(R.id.word_icon);

            words.clear();
            if (RelatedWordsList != null) {
                for (String w : RelatedWordsList) {
                    if (!com.midenor.tools.Tools.IsNullOrEmpty(w) && !words.contains(w)) {
                        words.add(w);
                    }
                }
            }
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            View.OnClickListener read = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex < words.size()) {
                        ReadWord(words.get(currentIndex), words.get(currentIndex), SoundDataEnum.Word);
                    }
                }
            };
            root.findViewById(R.id.read_word_btn).setOnClickListener(read);
            root.findViewById(R.id.word_name_textview).setOnClickListener(read);
            root.findViewById(R.id.sentence_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex < words.size()) {
                        String word = words.get(currentIndex);
                        String sentence = app.GetEnglishSentence(word);
                        if (!com.midenor.tools.Tools.IsNullOrEmpty(sentence)) {
                            ReadWord(word, sentence, SoundDataEnum.EnglishSentence);
                        }
                    }
                }
            });
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //大图放在弹出层；本页已在弹出层时不再打开
                    if (com.midenor.tools.Tools.IsBitmapValid(picBitmap) && getId() != R.id.pop_fragment_layer) {
                        PicShowFragment fragment = new PicShowFragment();
                        fragment.SetInitBitmap(picBitmap);
                        SetOuterPopFragment(fragment);
                    }
                }
            });
            ShowWord(0);
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (picBitmap != null && !picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
            picBitmap = null;
        }

        //显示第index个单词，并朗读
        private void ShowWord(int index) {
            if (words.size() == 0) {
                ((TextView) root.findViewById(R.id.word_name_textview)).setText("");
                ((TextView) root.findViewById(R.id.explanation_textview)).setText(getString(R.string.no_word_text));
                root.findViewById(R.id.sentence_view).setVisibility(View.GONE);
                root.findViewById(R.id.memorize_way_textview).setVisibility(View.GONE);
                root.findViewById(R.id.read_word_btn).setVisibility(View.GONE);
                return;
            }
            currentIndex = Math.max(0, Math.min(index, words.size() - 1));
            String word = words.get(currentIndex);
            UpdateTabs();
            ((TextView) root.findViewById(R.id.menu_title)).setText(words.size() > 1
                    ? "单词详情（" + (currentIndex + 1) + "/" + words.size() + "）" : "单词详情");

            ShareInfoItem info = app.IndexDic != null && app.IndexDic.GetValue(word) != null
                    ? app.GetWordInfoWithLearnInfo(word) : null;
            ((TextView) root.findViewById(R.id.word_name_textview)).setText(word);
            TextView pronunView = (TextView) root.findViewById(R.id.pronunciation_textview);
            if (com.midenor.config.UIConfiguration.fontFace != null) {
                pronunView.setTypeface(com.midenor.config.UIConfiguration.fontFace);
            }
            SetTextOrHide(pronunView, info == null || com.midenor.tools.Tools.IsNullOrEmpty(info.Pronunciation)
                    ? "" : "[" + info.Pronunciation + "]");
            ((TextView) root.findViewById(R.id.explanation_textview)).setText(info == null
                    ? getString(R.string.no_word_text) : info.Explanation);
            String sentence = "";
            if (info != null && !com.midenor.tools.Tools.IsNullOrEmpty(info.Sentence)) {
                sentence = "例句：" + info.Sentence;
                if (!com.midenor.tools.Tools.IsNullOrEmpty(info.SentenceExplanation)) {
                    sentence += "\n" + info.SentenceExplanation;
                }
            }
            SetTextOrHide((TextView) root.findViewById(R.id.sentence_view), sentence);
            String memorize = "";
            if (info != null && !com.midenor.tools.Tools.IsNullOrEmpty(info.MemorizeMetholdDescription)) {
                memorize = "助记：" + info.MemorizeMetholdDescription;
            }
            if (info != null && !com.midenor.tools.Tools.IsNullOrEmpty(info.UserNotes)) {
                memorize += (memorize.isEmpty() ? "" : "\n") + "笔记：" + info.UserNotes;
            }
            SetTextOrHide((TextView) root.findViewById(R.id.memorize_way_textview), memorize);
            root.findViewById(R.id.read_word_btn).setVisibility(View.VISIBLE);

            ShowPicture(word);
            ShowRelatedWords(word);
            ((android.widget.ScrollView) root.findViewById(R.id.scrollPanel)).scrollTo(0, 0);
            ReadWord(word, word, SoundDataEnum.Word, 300);
        }

        private static void SetTextOrHide(TextView view, String text) {
            view.setText(text);
            view.setVisibility(com.midenor.tools.Tools.IsNullOrEmpty(text) ? View.GONE : View.VISIBLE);
        }

        //多个单词时顶部一排单词，点哪个看哪个
        private void UpdateTabs() {
            tabPanel.removeAllViews();
            root.findViewById(R.id.word_tab_scroll).setVisibility(words.size() > 1 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < words.size(); i++) {
                final int index = i;
                TextView tab = new TextView(getContext());
                tab.setText(words.get(i));
                tab.setTextSize(16);
                int pad = com.midenor.ui.UITools.dip2px(getContext(), 8);
                tab.setPadding(pad * 2, pad, pad * 2, pad);
                tab.setTextColor(i == currentIndex ? 0xFFFFFFFF : 0xFF1E88E5);
                tab.setBackgroundColor(i == currentIndex ? 0xFF1E88E5 : 0x00000000);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowWord(index);
                    }
                });
                tabPanel.addView(tab);
            }
        }

        //单词图片：本地有就显示，没有时能下载就下载
        private void ShowPicture(final String word) {
            picView.setImageBitmap(null);
            if (picBitmap != null && !picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
            picBitmap = null;
            picView.setVisibility(View.GONE);
            String picName = app.GetDynamicWordPicName(word);
            if (app.IsLocalWordPicExist(picName)) {
                SetPicture(app.GetLocalWordPic(picName));
            } else if (app.IndexDic != null && app.IndexDic.GetValue(word) != null && app.CanDownloadIcon()) {
                app.asynNetImageLoader.loadData(word, app.GetContentPicLoadParam(word), new com.midenor.modular.AsyncDataLoader.DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object obj, String name) {
                        String picName = app.GetDynamicWordPicName(word);
                        if (isAdded() && currentIndex < words.size() && word.equals(words.get(currentIndex))
                                && app.IsLocalWordPicExist(picName)) {
                            SetPicture(app.GetLocalWordPic(picName));
                        }
                        return false;
                    }
                });
            }
        }

        private void SetPicture(Bitmap bitmap) {
            if (!com.midenor.tools.Tools.IsBitmapValid(bitmap)) {
                return;
            }
            picBitmap = bitmap;
            picView.setImageBitmap(bitmap);
            picView.setVisibility(View.VISIBLE);
        }

        //各词典里与该词相关的词
        private void ShowRelatedWords(String word) {
            relatedPanel.removeAllViews();
            com.midenor.classfactory.Dictionaries dics = app.Dics;
            if (dics != null) {
                AddGroupSection("同音词", dics.SamePronunciationDic, word);
                AddGroupSection("近义词", dics.SimiliarMeaningDic, word);
                AddGroupSection("形近词", dics.SimiliarSpellingDic, word);
                AddGroupSection("反义词", dics.AntonymDic, word);
                AddGroupSection("相关词", dics.RelatedWordsDic, word);
                AddGroupSection("多种拼法", dics.MultiSpellingDic, word);
                AddMeaningSections(dics.MeaningDic, word);
                AddTranslationSection(dics.UnregularTransDic, word);
                AddRootSections(dics.RootDic, word);
            }
            relatedPanel.setVisibility(relatedPanel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }

        private void AddGroupSection(String title, WordGroupDictionary dic, String word) {
            if (dic == null) {
                return;
            }
            String key = dic.FindKeyThroughWord(word);
            if (com.midenor.tools.Tools.IsNullOrEmpty(key)) {
                return;
            }
            List<String> list = new ArrayList<String>();
            List<String> notes = new ArrayList<String>();
            List<String> nodeWords = dic.GetNodeWords(key);
            if (nodeWords != null) {
                for (String w : nodeWords) {
                    if (!word.equals(w)) {
                        list.add(w);
                        notes.add(dic.GetNodeWordDescription(key, w));
                    }
                }
            }
            String description = dic.GetNodeDescription(key);
            AddSection(title + (com.midenor.tools.Tools.IsNullOrEmpty(description) ? "" : "（" + description + "）"), list, notes);
        }

        private void AddMeaningSections(com.midenor.dictionary.MeaningDictionary dic, String word) {
            if (dic == null || dic.GetMeanings() == null) {
                return;
            }
            for (String meaning : dic.GetMeanings()) {
                List<String> subs = dic.GetSubMeanings(meaning);
                if (subs == null) {
                    continue;
                }
                for (String sub : subs) {
                    List<String> related = dic.GetSubMeaningRelatedWords(meaning, sub);
                    if (related != null && related.contains(word)) {
                        List<String> list = new ArrayList<String>();
                        for (String w : related) {
                            if (!word.equals(w)) {
                                list.add(w);
                            }
                        }
                        AddSection("同类词：" + meaning + "·" + sub, list, null);
                    }
                }
            }
        }

        private void AddTranslationSection(com.midenor.dictionary.UnregularTransDirectionary dic, String word) {
            if (dic == null) {
                return;
            }
            Object value = dic.GetValue(word);
            if (!(value instanceof Translation)) {
                return;
            }
            Translation t = (Translation) value;
            List<String> list = new ArrayList<String>();
            List<String> notes = new ArrayList<String>();
            AddForms(list, notes, t.Plurals, "复数");
            AddForms(list, notes, t.ComparativeDegrees, "比较级");
            AddForms(list, notes, t.SuperlativeDegrees, "最高级");
            AddForms(list, notes, t.AdverbRaleteds, "副词");
            AddForms(list, notes, t.VerbSingleForms, "三单");
            AddForms(list, notes, t.PastTenses, "过去式");
            AddForms(list, notes, t.ProgressiveTenses, "现在分词");
            AddForms(list, notes, t.PerfectTenses, "过去分词");
            AddSection("词形变化" + (com.midenor.tools.Tools.IsNullOrEmpty(t.Description) ? "" : "（" + t.Description + "）"), list, notes);
        }

        private static void AddForms(List<String> list, List<String> notes, List<String> forms, String note) {
            if (forms == null) {
                return;
            }
            for (String f : forms) {
                list.add(f);
                notes.add(note);
            }
        }

        private void AddRootSections(com.midenor.dictionary.RootDictionary dic, String word) {
            if (dic == null) {
                return;
            }
            List<RootInfo> roots = dic.FindKeyThroughWord(word);
            if (roots == null) {
                return;
            }
            for (RootInfo root : roots) {
                if (root.ExplanationInfo == null) {
                    continue;
                }
                List<String> list = new ArrayList<String>();
                List<String> notes = new ArrayList<String>();
                for (DerivativeWord dw : root.ExplanationInfo.DerivativeWords) {
                    if (!word.equals(dw.WordName)) {
                        list.add(dw.WordName);
                        notes.add(dw.WordNotes);
                    }
                }
                String explain = root.ExplanationInfo.ChineseExplanation;
                if (!com.midenor.tools.Tools.IsNullOrEmpty(root.ExplanationInfo.EnglishExplanation)) {
                    explain += (explain.isEmpty() ? "" : " ") + root.ExplanationInfo.EnglishExplanation;
                }
                AddSection("词根 " + root.RootName + (explain.isEmpty() ? "" : "（" + explain + "）"), list, notes);
            }
        }

        //一节：标题加一排单词，词典里有的词可以点开
        private void AddSection(String title, List<String> list, List<String> notes) {
            if (list == null || list.size() == 0) {
                return;
            }
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(14);
            titleView.setTextColor(0xFF757575);
            int pad = com.midenor.ui.UITools.dip2px(getContext(), 4);
            titleView.setPadding(0, pad * 2, 0, pad);
            relatedPanel.addView(titleView);
            FlexboxLayout flex = new FlexboxLayout(getContext());
            flex.setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
            for (int i = 0; i < list.size(); i++) {
                final String w = list.get(i);
                String note = notes != null && i < notes.size() ? notes.get(i) : "";
                TextView chip = new TextView(getContext());
                chip.setText(com.midenor.tools.Tools.IsNullOrEmpty(note) ? w : w + " " + note);
                chip.setTextSize(15);
                chip.setPadding(pad * 2, pad, pad * 2, pad);
                final boolean known = app.IndexDic != null && app.IndexDic.GetValue(w) != null
                        && !(currentIndex < words.size() && w.equals(words.get(currentIndex)));
                chip.setTextColor(known ? 0xFF1E88E5 : 0xFF555555);
                chip.setBackgroundColor(known ? 0xFFE3F2FD : 0xFFF0F0F0);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, pad * 2, pad * 2);
                chip.setLayoutParams(lp);
                if (known) {
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int at = words.indexOf(w);
                            if (at < 0) {
                                words.add(currentIndex + 1, w);
                                at = currentIndex + 1;
                            }
                            ShowWord(at);
                        }
                    });
                }
                flex.addView(chip);
            }
            relatedPanel.addView(flex);
        }

        //关掉所在的那一层（一般是功能层；从查词列表打开时在弹出层）
        @Override
        public boolean goBack() {
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
            return true;
        }
    }

    //学习场景：学新词（带学习方法介绍）、浏览复习、闯关测试、睡前听
    public static class SceneFuncFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "SceneFuncFragment";
        public static String BackFragment = HomeFragment.Name;

        public SceneFuncFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_scene_func, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("学习场景");
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.scene_new_learn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CanStartScene()) {
                        com.midenor.ui.PageWords.BrowseMode(true);
                        app.studyTimeCounter.setIsStudying(true);
                    }
                }
            });
            root.findViewById(R.id.scene_review).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CanStartScene()) {
                        com.midenor.ui.PageWords.BrowseMode(false);
                        app.studyTimeCounter.setIsStudying(true);
                    }
                }
            });
            root.findViewById(R.id.scene_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CanStartScene()) {
                        TestMode(app.IsEarnMode(), true, true, Name);
                        app.studyTimeCounter.setIsStudying(true);
                    }
                }
            });
            root.findViewById(R.id.scene_before_sleep).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CanStartScene()) {
                        StudyFragment.BackFragment = Name;
                        com.midenor.ui.PageWords.AutoPlayMode(true);
                        app.studyTimeCounter.setIsStudying(true);
                    }
                }
            });
            //账户关闭了测试
            if (new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).IsHideTest()) {
                root.findViewById(R.id.scene_test).setVisibility(View.GONE);
            }
            return root;
        }

        //与主页按钮相同的检查：需要续费时去购买，没有词书时去选书
        private boolean CanStartScene() {
            if (app.NeedXufei()) {
                SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                SetOuterFragment(getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                return false;
            }
            if (app.ShouldGoToChooseBookFragment()) {
                BookcaseFragment.BackFragment = Name;
                BookcaseFragment.IsPatternMode = false;
                SetOuterFragment(new BookcaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                return false;
            }
            return true;
        }

        //闯关测试：earnModeStudy赚钱模式，showScope可选范围，recalculateLearnWord全对时推进书签，backFragment测试后返回处
        public static void TestMode(boolean earnModeStudy, boolean showScope, boolean recalculateLearnWord, String backFragment) {
            if (new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).IsHideTest()) {
                mainActivity.ShowToast("测试功能已关闭");
                return;
            }
            com.midenor.ui.PageWords.TestMode(earnModeStudy, showScope, backFragment);
            app.TempVar.RecalculateLearnWord = recalculateLearnWord;
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //查单词：输入单词（可以是变形、缩写或整句），列出词典里的词，点开看词条；定位模式下可跳到学习列表里的该词
    public static class SearchFragment extends Fragment implements IGoBackFragment {
        //true：从学习界面打开，可以在学习列表中定位
        public static boolean IsLocateMode = false;
        //true：输入按正则表达式匹配
        public static boolean IsRegularMatchMode = false;

        //正在显示的查词界面，供词典更新后刷新词条
        private static SearchFragment showingFragment = null;
        private static final int MaxResultSum = 200;

        private View root = null;
        private EditText searchEdit = null;
        private ListView resultListView = null;
        private View contentScroll = null;
        private FrameLayout contentPanel = null;
        private ShareContentItem contentItem = null;
        private TextView tipView = null;
        private String currentWord = "";
        private final List<String> resultWords = new ArrayList<String>();
        private SearchWordAdapter resultAdapter = null;

        public SearchFragment() {}

        //词典内容更新（采用了分享的释义、图片等）后刷新正在显示的词条
        public static void UpdateContentItem() {
            SearchFragment fragment = showingFragment;
            if (fragment != null && fragment.isAdded() && fragment.contentItem != null
                    && !com.midenor.tools.Tools.IsNullOrEmpty(fragment.currentWord)) {
                ShareInfoItem info = app.GetWordInfoWithLearnInfo(fragment.currentWord);
                if (info != null) {
                    fragment.contentItem.SetContent(info);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_search, container, false);
            root.setOnClickListener(null);
            showingFragment = this;
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            searchEdit = (EditText) root.findViewById(R.id.search_word_view);
            resultListView = (ListView) root.findViewById(R.id.search_result_listview);
            contentScroll = root.findViewById(R.id.scrollPanel);
            contentPanel = (FrameLayout) root.findViewById(R.id.word_content_item);
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            ((TextView) root.findViewById(R.id.menu_title)).setText(IsLocateMode ? "查找并定位单词" : "查单词");
            root.findViewById(R.id.locate_btn).setVisibility(IsLocateMode ? View.VISIBLE : View.GONE);

            resultAdapter = new SearchWordAdapter(resultWords, false);
            resultListView.setAdapter(resultAdapter);
            resultListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < resultWords.size()) {
                        ShowWord(resultWords.get(position));
                    }
                }
            });
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoSearch(true);
                }
            });
            final TextView modeBtn = (TextView) root.findViewById(R.id.search_mode_btn);
            UpdateModeButton(modeBtn);
            modeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IsRegularMatchMode = !IsRegularMatchMode;
                    UpdateModeButton(modeBtn);
                    DoSearch(false);
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    DoSearch(true);
                    return true;
                }
            });
            searchEdit.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    DoSearch(false);
                }
            });
            root.findViewById(R.id.related_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.midenor.tools.Tools.IsNullOrEmpty(currentWord)) {
                        List<String> list = new ArrayList<String>();
                        list.add(currentWord);
                        RelatedWordsFragment fragment = new RelatedWordsFragment();
                        fragment.RelatedWordsList = list;
                        SetOuterPopFragment(fragment);
                    }
                }
            });
            root.findViewById(R.id.locate_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocateWord();
                }
            });
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (showingFragment == this) {
                showingFragment = null;
            }
        }

        private void UpdateModeButton(TextView modeBtn) {
            modeBtn.setText(IsRegularMatchMode ? "正则" : "普通");
            searchEdit.setHint(IsRegularMatchMode ? "输入匹配模式，如 ^un、ing$" : "输入单词或句子");
            tipView.setText(IsRegularMatchMode ? "^ 开头，$ 结尾，. 任一字母，.* 任意多个字母"
                    : "支持复数、过去式、比较级等变形和缩写");
        }

        //按输入列出单词；showFirst为true（点查询）时直接打开最匹配的词
        private void DoSearch(boolean showFirst) {
            String input = searchEdit.getText().toString().trim();
            resultWords.clear();
            if (input.isEmpty()) {
                resultAdapter.notifyDataSetChanged();
                ShowList();
                return;
            }
            if (app.IndexDic == null || app.IndexDic.GetItemSum() <= 0) {
                ShowToast(getString(R.string.dic_in_prepare), mainActivity);
                return;
            }
            if (IsRegularMatchMode) {
                List<String> matched = MatchWords(input, MaxResultSum);
                if (matched == null) {
                    tipView.setText("匹配模式写得不对，请检查");
                    resultAdapter.notifyDataSetChanged();
                    ShowList();
                    return;
                }
                resultWords.addAll(matched);
                tipView.setText("找到" + resultWords.size() + "个单词" + (resultWords.size() >= MaxResultSum ? "（只列出前" + MaxResultSum + "个）" : ""));
            } else {
                //先放整词（含变形、缩写还原），再放以输入开头的词
                List<String> exact = app.GetWordsFromSentence(input);
                if (exact != null) {
                    for (String w : exact) {
                        if (!resultWords.contains(w)) {
                            resultWords.add(w);
                        }
                    }
                }
                String lower = input.toLowerCase();
                for (String key : app.IndexDic.GetKeys()) {
                    if (resultWords.size() >= MaxResultSum) {
                        break;
                    }
                    if (key.toLowerCase().startsWith(lower) && !resultWords.contains(key)) {
                        resultWords.add(key);
                    }
                }
                tipView.setText(resultWords.size() > 0 ? "支持复数、过去式、比较级等变形和缩写" : getString(R.string.no_word_text));
            }
            resultAdapter.notifyDataSetChanged();
            if (showFirst) {
                if (resultWords.size() > 0) {
                    ShowWord(resultWords.get(0));
                } else {
                    ShowToast(getString(R.string.no_word_text), mainActivity);
                    ShowList();
                }
            } else {
                ShowList();
            }
        }

        //词典里匹配正则的词；模式写错返回null
        public static List<String> MatchWords(String regex, int maxSum) {
            java.util.regex.Pattern pattern;
            try {
                pattern = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE);
            } catch (java.util.regex.PatternSyntaxException ee) {
                return null;
            }
            List<String> result = new ArrayList<String>();
            if (app.IndexDic == null) {
                return result;
            }
            for (String key : app.IndexDic.GetKeys()) {
                if (pattern.matcher(key).find()) {
                    result.add(key);
                    if (result.size() >= maxSum) {
                        break;
                    }
                }
            }
            return result;
        }

        private void ShowList() {
            resultListView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            root.findViewById(R.id.btn_panel).setVisibility(View.GONE);
        }

        //显示一个词的词条（词典内容叠加自己的修改）
        private void ShowWord(String word) {
            ShareInfoItem info = app.GetWordInfoWithLearnInfo(word);
            if (info == null) {
                return;
            }
            currentWord = word;
            mainActivity.HideSoftInPut();
            if (contentItem == null) {
                contentItem = new ShareContentItem(mainActivity);
                contentItem.Init(mainActivity, null);
                contentItem.CanInqueryUserInfo = false;
                contentPanel.addView(contentItem);
            }
            contentItem.SetContent(info);
            resultListView.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            root.findViewById(R.id.btn_panel).setVisibility(View.VISIBLE);
            ReadWord(word, word, SoundDataEnum.Word);
        }

        //在学习列表中定位：该词成为当前单词，通知学习界面跳过去
        private void LocateWord() {
            if (com.midenor.tools.Tools.IsNullOrEmpty(currentWord)) {
                return;
            }
            if (app.StudyIndexDic == null || !app.StudyIndexDic.GetKeys().contains(currentWord)) {
                ShowToast("这个单词不在当前的学习列表里", mainActivity);
                return;
            }
            app.UserInfo.CurrentUserData.Config.CurrentWordName = currentWord;
            app.viewHandler.obtainMessage(UIMessageType.LocateWordinStudyUI, currentWord).sendToTarget();
            goBack();
        }

        //在词条和列表之间返回；列表时关闭
        @Override
        public boolean goBack() {
            if (contentScroll != null && contentScroll.getVisibility() == View.VISIBLE && resultWords.size() > 1) {
                ShowList();
                return true;
            }
            mainActivity.HideSoftInPut();
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        //单词列表：单词和简要释义；withDetail时行尾有“详情”
        static class SearchWordAdapter extends android.widget.BaseAdapter {
            private final List<String> items;
            private final boolean withDetail;

            SearchWordAdapter(List<String> items, boolean withDetail) {
                this.items = items;
                this.withDetail = withDetail;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                if (row == null) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_word, parent, false);
                }
                final String word = items.get(position);
                ((TextView) row.findViewById(R.id.word_textview)).setText(word);
                Object node = app.IndexDic == null ? null : app.IndexDic.GetValue(word);
                ((TextView) row.findViewById(R.id.explanation_textview)).setText(
                        node instanceof com.midenor.dictionary.OneIndexNode ? ((com.midenor.dictionary.OneIndexNode) node).BriefExplanation : "");
                View detail = row.findViewById(R.id.detail_btn);
                detail.setVisibility(withDetail ? View.VISIBLE : View.GONE);
                detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<String>();
                        list.add(word);
                        RelatedWordsFragment fragment = new RelatedWordsFragment();
                        fragment.RelatedWordsList = list;
                        SetOuterPopFragment(fragment);
                    }
                });
                return row;
            }
        }
    }

    //设置：移动网络下载、定时停止、发音人，模式查词和审核精选（有权限时），清除缓存，账号，检查更新和说明页面
    public static class SettingFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "SettingFragment";
        public static String BackFragment = HomeFragment.Name;

        private static final SleepUseTimeLengthEnum[] sleepLengths = new SleepUseTimeLengthEnum[]{SleepUseTimeLengthEnum.Infinite,
                SleepUseTimeLengthEnum.Five, SleepUseTimeLengthEnum.Ten, SleepUseTimeLengthEnum.Twenty, SleepUseTimeLengthEnum.Thirty,
                SleepUseTimeLengthEnum.Forty, SleepUseTimeLengthEnum.Fifty, SleepUseTimeLengthEnum.Sixty};

        private View root = null;

        public SettingFragment() {}

        //模式查词（词典准备好以后）
        public static void attempRegularSearch() {
            if (app.IndexDic != null && app.IndexDic.GetItemSum() > 0) {
                SetOuterFunctionFragment(new UserRegularSearchFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                ShowToast(app.getString(R.string.dic_in_prepare), mainActivity);
            }
        }

        //审核用户上传的分享（审核或管理权限）
        public static void attempCheckShareInfo() {
            if (!app.IsUserLogined()) {
                ShowToast(app.getString(R.string.login_in_please), mainActivity);
                return;
            }
            if (!app.CanCheckShareInfo()) {
                ShowToast(app.getString(R.string.no_right_to_check_shareinfo), mainActivity);
                return;
            }
            UserShareFragment fragment = new UserShareFragment();
            fragment.UserId = 0;
            fragment.Title = "审核分享";
            fragment.CanInqueryUserInfo = true;
            fragment.CanSearchWordInfo = true;
            fragment.UseFunctionPanel = true;
            fragment.InqueryCheckingInfo = true;
            fragment.ShowShareInfoStatue = true;
            SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        //从审核通过的分享里挑精选（管理权限）
        public static void attempPickShareInfo() {
            if (!app.IsUserLogined()) {
                ShowToast(app.getString(R.string.login_in_please), mainActivity);
                return;
            }
            if (!app.CanManageShareInfo()) {
                ShowToast(app.getString(R.string.no_right_to_manage_shareinfo), mainActivity);
                return;
            }
            UserShareFragment fragment = new UserShareFragment();
            fragment.UserId = 0;
            fragment.Title = "精选分享";
            fragment.CanInqueryUserInfo = true;
            fragment.CanSearchWordInfo = true;
            fragment.UseFunctionPanel = true;
            fragment.InqueryCheckingInfo = false;
            fragment.ShowShareInfoStatue = true;
            SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        //把用户投稿的笑话匹配到单词（管理权限）
        public static void attempMatchJoke() {
            if (!app.IsUserLogined()) {
                ShowToast(app.getString(R.string.login_in_please), mainActivity);
                return;
            }
            if (!app.CanManageShareInfo()) {
                ShowToast(app.getString(R.string.no_right_to_manage_shareinfo), mainActivity);
                return;
            }
            JokeMatchFragment.BackFragment = Name;
            SetOuterFragment(new JokeMatchFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_setting, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            //移动网络下载
            final android.widget.CheckBox picCheck = (android.widget.CheckBox) root.findViewById(R.id.threeG_allow_download_pic_checkbox);
            picCheck.setChecked(app.SysConfig.ThreeGAllowDownloadPic);
            picCheck.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
                    app.SysConfig.ThreeGAllowDownloadPic = checked;
                    app.SaveSysConfig();
                }
            });
            final android.widget.CheckBox audioCheck = (android.widget.CheckBox) root.findViewById(R.id.threeG_allow_download_audio_checkbox);
            audioCheck.setChecked(app.SysConfig.ThreeGAllowDownloadAudio);
            audioCheck.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
                    app.SysConfig.ThreeGAllowDownloadAudio = checked;
                    app.SaveSysConfig();
                }
            });
            OnClick(R.id.threeG_allow_download_pic_item, new Runnable() {
                @Override
                public void run() {
                    picCheck.toggle();
                }
            });
            OnClick(R.id.threeG_allow_download_audio_item, new Runnable() {
                @Override
                public void run() {
                    audioCheck.toggle();
                }
            });

            //定时停止
            android.widget.Spinner sleepSpinner = (android.widget.Spinner) root.findViewById(R.id.sleep_use_length_spinner);
            String[] names = new String[sleepLengths.length];
            int selected = 0;
            for (int i = 0; i < sleepLengths.length; i++) {
                names[i] = sleepLengths[i].GetDescription();
                if (sleepLengths[i] == SleepUseTimeLengthEnum.BuildFrom(app.SysConfig.SleepUseTimeLength)) {
                    selected = i;
                }
            }
            android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(inflater.getContext(),
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sleepSpinner.setAdapter(adapter);
            sleepSpinner.setSelection(selected);
            sleepSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    int value = sleepLengths[position].GetValue();
                    if (value != app.SysConfig.SleepUseTimeLength) {
                        app.SysConfig.SleepUseTimeLength = value;
                        app.SaveSysConfig();
                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });

            //发音人
            ((TextView) root.findViewById(R.id.speaker_name_textview)).setText(SysConfiguration.MySpeakerName);
            OnClick(R.id.speaker_item, new Runnable() {
                @Override
                public void run() {
                    SetOuterFragment(new com.midenor.ui.fragment.SpeakerSettingFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            //工具
            OnClick(R.id.user_regular_search_item, new Runnable() {
                @Override
                public void run() {
                    attempRegularSearch();
                }
            });
            //分享流：大家分享的记忆方法、笑话、例句和图片
            OnClick(R.id.user_share_item, new Runnable() {
                @Override
                public void run() {
                    SetOuterFragment(new ShareInfoStreamFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            //喊同学一起学：一段话做成图片分享（返回时清空功能层）
            OnClick(R.id.xiyouriji_item, new Runnable() {
                @Override
                public void run() {
                    com.midenor.ui.share.third.RecommendHurryUpFragment.mainActivity = mainActivity;
                    SetOuterFunctionFragment(new com.midenor.ui.share.third.RecommendHurryUpFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.joke_match_item).setVisibility(app.CanManageShareInfo() ? View.VISIBLE : View.GONE);
            OnClick(R.id.joke_match_item, new Runnable() {
                @Override
                public void run() {
                    attempMatchJoke();
                }
            });
            root.findViewById(R.id.check_shareinfo_item).setVisibility(app.CanCheckShareInfo() ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.pick_shareinfo_item).setVisibility(app.CanManageShareInfo() ? View.VISIBLE : View.GONE);
            OnClick(R.id.check_shareinfo_item, new Runnable() {
                @Override
                public void run() {
                    attempCheckShareInfo();
                }
            });
            OnClick(R.id.pick_shareinfo_item, new Runnable() {
                @Override
                public void run() {
                    attempPickShareInfo();
                }
            });
            OnClick(R.id.data_manage_item, new Runnable() {
                @Override
                public void run() {
                    ConfirmCleanCache();
                }
            });

            //账号
            root.findViewById(R.id.exit_account_item).setVisibility(app.IsUserLogined() ? View.VISIBLE : View.GONE);
            OnClick(R.id.account_item, new Runnable() {
                @Override
                public void run() {
                    if (app.IsUserLogined()) {
                        SetOuterFragment(new UserAccountSettingFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        LoginFragment.BackFragment = Name;
                        SetOuterFragment(new LoginFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
            OnClick(R.id.exit_account_item, new Runnable() {
                @Override
                public void run() {
                    SetOuterFunctionFragment(new ExitAccountPopFragment(), 0, 0);
                }
            });

            //关于
            ((TextView) root.findViewById(R.id.update_tip_textview)).setText(app.TempVar.HasNewVersion ? "有新版本" : "");
            ((TextView) root.findViewById(R.id.version_info_textview)).setText("版本 " + UpdateRunnable.VersionName());
            OnClick(R.id.update_item, new Runnable() {
                @Override
                public void run() {
                    SetOuterFunctionFragment(new UpdateFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            OpenPage(R.id.help_item, SysConfiguration.UserManualUrl);
            OpenPage(R.id.privacy_item, SysConfiguration.DefaultPrivacyPageAddr);
            OpenPage(R.id.contract_item, SysConfiguration.DefaultMemberContractPageAddr);
            OpenPage(R.id.tencent_privacy_item, SysConfiguration.TecentPrivacyPageAddr);
            OpenPage(R.id.alipay_privacy_item, SysConfiguration.AlipayPrivacyPageAddr);
            OpenPage(R.id.about_item, SysConfiguration.DefaultHomePageAddr);
            return root;
        }

        private void OnClick(int id, final Runnable action) {
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
        }

        //说明页面在网页里打开
        private void OpenPage(int id, final String url) {
            OnClick(id, new Runnable() {
                @Override
                public void run() {
                    WebBrowserFragment.InitUrl = url;
                    SetOuterFunctionFragment(new WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        //清除缓存：分享图片缓存、老师图片、旧版本词书和下载的安装包
        private void ConfirmCleanCache() {
            new android.app.AlertDialog.Builder(mainActivity)
                    .setMessage("清除图片缓存、旧版本的词书和下载的安装包？学习记录不会被删除。")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("清除", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            app.threadProc(new Runnable() {
                                @Override
                                public void run() {
                                    app.DeleteCacheDir();
                                    app.DeleteTeacherPic();
                                    app.DeleteOldBook();
                                    if (!UpdateRunnable.IsDownloading) {
                                        app.DeleteDownloadApk();
                                    }
                                    app.viewHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowToast("缓存已清除", mainActivity);
                                        }
                                    });
                                }
                            }, 0);
                        }
                    }).show();
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    /**
     * 上传分享：先填写（单词、解释、记忆方法、例句、笔记、图片），再预览成分享流里的样子，然后上传。
     * 新图片以 GenerateCustomPicName 的名字传到 ImageUploadUrl，内容以 DailyShareInfo XML 发到
     * ShareUrl?op=upload；上传的内容审核通过后大家才能看到。
     */
    public static class ShareEditUploadFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ShareEditUploadFragment";
        private static final int RequestCamera = 311;
        private static final int RequestAlbum = 312;

        public Bitmap mBitmap;
        public String mWordName;

        //正在编辑的内容，两个步骤之间保留
        private final DailyShareInfo draft = new DailyShareInfo();
        private boolean draftInited = false;
        private boolean uploading = false;
        private ViewGroup contentPanel = null;
        private View inputView = null;
        private TextView titleView = null;

        public ShareEditUploadFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_share_edit_upload, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            titleView = (TextView) root.findViewById(R.id.menu_title);
            contentPanel = (ViewGroup) root.findViewById(R.id.content_panel);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            InitDraft();
            ShowInput();
            return root;
        }

        //用我现在看到的该词内容起个头
        private void InitDraft() {
            if (draftInited) {
                return;
            }
            draftInited = true;
            draft.WordName = mWordName == null ? "" : mWordName;
            ShareInfoItem info = com.midenor.tools.Tools.IsNullOrEmpty(mWordName) ? null : app.GetWordInfoWithLearnInfo(mWordName);
            if (info != null) {
                draft.Pronunciation = info.Pronunciation;
                draft.PicName = mBitmap == null ? info.PicName : "";
                draft.Explanation = info.Explanation;
                draft.MemorizeMetholdType = info.MemorizeMetholdType;
                draft.MemorizeMetholdDescription = info.MemorizeMetholdDescription;
                draft.SentenceType = info.SentenceType;
                draft.Sentence = info.Sentence;
                draft.SentenceExplanation = info.SentenceExplanation;
                draft.UserNotes = info.UserNotes;
            }
        }

        private static void SetText(View root, int id, String text) {
            ((TextView) root.findViewById(id)).setText(text == null ? "" : text);
        }

        private static String GetText(View root, int id) {
            return ((TextView) root.findViewById(id)).getText().toString().trim();
        }

        private void ShowInput() {
            titleView.setText("上传分享");
            contentPanel.removeAllViews();
            inputView = LayoutInflater.from(mainActivity).inflate(R.layout.fragment_share_input, contentPanel, false);
            contentPanel.addView(inputView);
            SetText(inputView, R.id.word_edittext, draft.WordName);
            SetText(inputView, R.id.explanation_edittext, draft.Explanation);
            SetText(inputView, R.id.memorize_edittext, draft.MemorizeMetholdDescription);
            SetText(inputView, R.id.sentence_edittext, draft.Sentence);
            SetText(inputView, R.id.sentence_explana_edittext, draft.SentenceExplanation);
            SetText(inputView, R.id.usernote_edittext, draft.UserNotes);
            String[] ways = new String[5];
            for (int i = 0; i < ways.length; i++) {
                ways[i] = com.midenor.words.WordInfo.GetMemorizeWayName(MemorizeWaysEnum.BuildFrom(i), false);
            }
            android.widget.Spinner spinner = (android.widget.Spinner) inputView.findViewById(R.id.memorize_type_spinner);
            android.widget.ArrayAdapter<String> ways_adapter = new android.widget.ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, ways);
            ways_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(ways_adapter);
            spinner.setSelection(draft.MemorizeMetholdType.GetValue());
            ShowPicture();
            inputView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartSharePickPicture(ShareEditUploadFragment.this, true, RequestCamera);
                }
            });
            inputView.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartSharePickPicture(ShareEditUploadFragment.this, false, RequestAlbum);
                }
            });
            inputView.findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReadInput()) {
                        ShowPreview();
                    }
                }
            });
        }

        //新选的图，否则该词原来的图
        private void ShowPicture() {
            android.widget.ImageView picView = (android.widget.ImageView) inputView.findViewById(R.id.share_pic);
            Bitmap shown = com.midenor.tools.Tools.IsBitmapValid(mBitmap) ? mBitmap
                    : (com.midenor.tools.Tools.IsNullOrEmpty(draft.PicName) ? null : app.GetLocalWordPic(draft.PicName));
            if (shown != null) {
                picView.setImageBitmap(shown);
            } else {
                picView.setImageResource(R.mipmap.default_image);
            }
        }

        //读入填写的内容并检查；不行时提示并返回false
        private boolean ReadInput() {
            draft.WordName = GetText(inputView, R.id.word_edittext);
            draft.Explanation = GetText(inputView, R.id.explanation_edittext);
            draft.MemorizeMetholdType = MemorizeWaysEnum.BuildFrom(((android.widget.Spinner) inputView.findViewById(R.id.memorize_type_spinner)).getSelectedItemPosition());
            draft.MemorizeMetholdDescription = GetText(inputView, R.id.memorize_edittext);
            draft.Sentence = GetText(inputView, R.id.sentence_edittext);
            draft.SentenceExplanation = GetText(inputView, R.id.sentence_explana_edittext);
            draft.UserNotes = GetText(inputView, R.id.usernote_edittext);
            if (com.midenor.tools.Tools.IsNullOrEmpty(draft.Sentence)) {
                draft.SentenceType = SentenceTypeEnum.Empty;
                draft.SentenceExplanation = "";
            } else if (draft.SentenceType == SentenceTypeEnum.Empty) {
                draft.SentenceType = SentenceTypeEnum.UsefulSentence;
            }
            if (app.IndexDic == null || app.IndexDic.GetItemSum() <= 0) {
                mainActivity.ShowToast(mainActivity.getString(R.string.dic_in_prepare));
                return false;
            }
            com.midenor.dictionary.OneIndexNode node = (com.midenor.dictionary.OneIndexNode) app.IndexDic.GetValue(draft.WordName);
            if (node == null) {
                mainActivity.ShowToast(com.midenor.tools.Tools.IsNullOrEmpty(draft.WordName) ? "请填写单词" : "词典里没有这个单词：" + draft.WordName);
                return false;
            }
            draft.Pronunciation = node.Pronunciation;
            if (com.midenor.tools.Tools.IsNullOrEmpty(draft.Explanation) && com.midenor.tools.Tools.IsNullOrEmpty(draft.MemorizeMetholdDescription)
                    && com.midenor.tools.Tools.IsNullOrEmpty(draft.Sentence) && com.midenor.tools.Tools.IsNullOrEmpty(draft.UserNotes)
                    && !com.midenor.tools.Tools.IsBitmapValid(mBitmap)) {
                mainActivity.ShowToast("请至少填写一项要分享的内容");
                return false;
            }
            return true;
        }

        private ShareInfoItem DraftToShareInfo() {
            ShareInfoItem item = new ShareInfoItem();
            item.Status = 1;
            item.ShareUserId = app.SysConfig.LastLoginUserID;
            item.UserNickName = app.SysConfig.LastLoginUserNickName;
            item.WordName = draft.WordName;
            item.Pronunciation = draft.Pronunciation;
            item.PicName = draft.PicName;
            item.Explanation = draft.Explanation;
            item.MemorizeMetholdType = draft.MemorizeMetholdType;
            item.MemorizeMetholdDescription = draft.MemorizeMetholdDescription;
            item.SentenceType = draft.SentenceType;
            item.Sentence = draft.Sentence;
            item.SentenceExplanation = draft.SentenceExplanation;
            item.UserNotes = draft.UserNotes;
            item.TimeStamp = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            return item;
        }

        //预览：和分享流里一样的一行
        private void ShowPreview() {
            titleView.setText("预览");
            mainActivity.HideSoftInPut();
            contentPanel.removeAllViews();
            View preview = LayoutInflater.from(mainActivity).inflate(R.layout.fragment_share_preview, contentPanel, false);
            contentPanel.addView(preview);
            com.midenor.ui.ShareContentItem item = new com.midenor.ui.ShareContentItem(mainActivity);
            item.Init(mainActivity, null);
            item.SetContent(DraftToShareInfo());
            if (com.midenor.tools.Tools.IsBitmapValid(mBitmap)) {
                //这一行会回收它显示的图，给它一份拷贝
                item.SetIcon(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
            }
            ((ViewGroup) preview.findViewById(R.id.preview_panel)).addView(item);
            preview.findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowInput();
                }
            });
            preview.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Upload();
                }
            });
        }

        private void Upload() {
            if (uploading) {
                return;
            }
            if (!app.IsUserLogined()) {
                mainActivity.ShowToast("请先登录");
                return;
            }
            uploading = true;
            mainActivity.ShowToast("正在上传…");
            final Bitmap picture = com.midenor.tools.Tools.IsBitmapValid(mBitmap) ? mBitmap : null;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    boolean picOk = true;
                    if (picture != null) {
                        String picName = app.GenerateCustomPicName(draft.WordName);
                        picOk = UploadSharePicture(picName, picture);
                        if (picOk) {
                            draft.PicName = picName;
                        }
                    }
                    draft.UseTime = System.currentTimeMillis();
                    byte[] body = picOk ? draft.ToBytes() : null;
                    String url = com.midenor.config.SysConfiguration.ShareUrl + "?op=upload&uid=" + app.SysConfig.LastLoginUserID;
                    byte[] reply = body == null ? null : PostDataCore(url, "share", body, 10000, 10000);
                    final Object data = reply == null ? null : com.midenor.config.ShareData.Build(reply);
                    RunShareOnView(new Runnable() {
                        @Override
                        public void run() {
                            uploading = false;
                            if (!(data instanceof com.midenor.config.ShareData) || ((com.midenor.config.ShareData) data).Infos.size() == 0) {
                                mainActivity.ShowToast("上传失败，请稍后再试");
                                return;
                            }
                            com.midenor.config.ShareData uploaded = (com.midenor.config.ShareData) data;
                            //计数仍用分享流原来的（审核中的不计）
                            if (app.ShareInfo != null) {
                                uploaded.ShareInfoSum = app.ShareInfo.ShareInfoSum;
                                uploaded.MemoryWayWordSum = app.ShareInfo.MemoryWayWordSum;
                                uploaded.JokeWordSum = app.ShareInfo.JokeWordSum;
                            }
                            app.ShareInfo = app.MergeShareData(app.ShareInfo, uploaded, false);
                            com.midenor.ui.PageShare.UpdateShareInfo();
                            mainActivity.ShowToast("上传成功，审核通过后大家就能看到");
                            if (isAdded()) {
                                goBack();
                            }
                        }
                    });
                }
            }, 0);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if ((requestCode == RequestCamera || requestCode == RequestAlbum) && resultCode == android.app.Activity.RESULT_OK) {
                Bitmap bitmap = ReadSharePickedPicture(data);
                if (bitmap != null) {
                    mBitmap = bitmap;
                    if (inputView != null && inputView.getParent() != null) {
                        ShowPicture();
                    }
                }
            }
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //分享流页：承载 ui/PageShare（下拉取最新、上拉取更早），打开时自动拉一次，标题轮流显示各项计数
    public static class ShareInfoStreamFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = com.midenor.ui.PageShare.Name;
        private com.midenor.ui.PageShare page = null;

        private final Runnable titleRunnable = new Runnable() {
            @Override
            public void run() {
                if (page != null && isResumed()) {
                    page.UpdateTitle();
                    app.viewHandler.postDelayed(this, 3000);
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_shareinfostream, container, false);
            page = (com.midenor.ui.PageShare) root.findViewById(R.id.share_page);
            page.Init(mainActivity);
            page.AutoRefresh();
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            app.viewHandler.removeCallbacks(titleRunnable);
            app.viewHandler.postDelayed(titleRunnable, 3000);
        }

        @Override
        public void onPause() {
            super.onPause();
            app.viewHandler.removeCallbacks(titleRunnable);
        }

        @Override
        public boolean goBack() {
            return page != null && page.goBack();
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    /**
     * 分享列表页（镜子、某人的分享）的公共部分：标题栏、下拉取最新、上拉取更早、按显示部分过滤。
     * 打开在功能层，返回时关掉功能层。
     */
    public abstract static class ShareListFragment extends Fragment implements INamedFragment, IGoBackFragment, com.midenor.ui.IPullRefreshFinished {
        //从服务器取到的条目（Id从大到小）
        protected final ShareData pulledData = new ShareData();
        //列表显示的条目
        protected final ShareData showData = new ShareData();
        protected ShareContentItem.ShareShowPartionEnum showPartion = ShareContentItem.ShareShowPartionEnum.ShowAll;
        protected PullToRefreshListView pullListView = null;
        protected ListView listView = null;
        protected ShareInfoViewAdapter adapter = null;
        protected TextView titleView = null;
        protected View tipView = null;
        protected View rootView = null;

        protected abstract int GetLayoutId();

        //begin 为 0 时取最新一页，否则取 Id 比 begin 小的一页
        protected abstract String GetPullUrl(long begin);

        protected abstract ShareInfoViewAdapter CreateAdapter(ListView list);

        //列表顶部固定显示的条目（如词典默认内容），没有返回null
        protected ShareInfoItem GetTopItem() {
            return null;
        }

        protected abstract String GetTitle();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(GetLayoutId(), container, false);
            rootView.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) rootView.findViewById(R.id.navigation_layout));
            titleView = (TextView) rootView.findViewById(R.id.menu_title);
            titleView.setText(GetTitle());
            tipView = rootView.findViewById(R.id.tip_textview);
            rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            pullListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_listview);
            pullListView.setPullRefreshEnabled(true);
            pullListView.setPullLoadEnabled(true);
            listView = pullListView.getRefreshableView();
            listView.setSelector(R.drawable.empty_selector);
            ResetAdapter();
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    Pull(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    Pull(false);
                }
            });
            pullListView.doPullRefreshing(true, 100);
            return rootView;
        }

        //显示部分变了要换新的适配器（适配器建好后显示部分不再变）
        protected void ResetAdapter() {
            if (adapter != null) {
                adapter.ClearRes();
            }
            adapter = CreateAdapter(listView);
            UpdateShowData();
            listView.setAdapter(adapter);
        }

        protected void Pull(boolean newest) {
            long begin = 0;
            if (!newest && pulledData.Infos.size() > 0) {
                begin = pulledData.Infos.get(pulledData.Infos.size() - 1).Id;
            }
            GetShareDataParam param = new GetShareDataParam();
            param.IsPushNewestInfo = newest || begin <= 0;
            param.RequestUrl = GetPullUrl(param.IsPushNewestInfo ? 0 : begin);
            param.RefreshView = this;
            new Thread(new GetShareDataRunnable(param)).start();
        }

        //该条是否有要显示的部分
        protected static boolean HasPartion(ShareInfoItem item, ShareContentItem.ShareShowPartionEnum partion) {
            if (partion == ShareContentItem.ShareShowPartionEnum.ShowMemorizeWay) {
                return !com.midenor.tools.Tools.IsNullOrEmpty(item.MemorizeMetholdDescription, true);
            } else if (partion == ShareContentItem.ShareShowPartionEnum.ShowPicture) {
                return !com.midenor.tools.Tools.IsNullOrEmpty(item.PicName);
            } else if (partion == ShareContentItem.ShareShowPartionEnum.ShowJoke) {
                return !com.midenor.tools.Tools.IsNullOrEmpty(item.UserNotes, true);
            }
            return true;
        }

        protected void UpdateShowData() {
            showData.Infos.clear();
            ShareInfoItem top = GetTopItem();
            if (top != null && HasPartion(top, showPartion)) {
                showData.Infos.add(top);
            }
            for (ShareInfoItem item : pulledData.Infos) {
                if (HasPartion(item, showPartion)) {
                    showData.Infos.add(item);
                }
            }
            showData.ShareInfoSum = pulledData.ShareInfoSum;
            showData.MemoryWayWordSum = pulledData.MemoryWayWordSum;
            showData.JokeWordSum = pulledData.JokeWordSum;
            if (adapter != null) {
                adapter.SetDataSource(showData);
                adapter.notifyDataSetChanged();
            }
            if (tipView != null) {
                tipView.setVisibility(showData.Infos.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void PullRefreshFinished(Object data) {
            GetShareDataResult result = (GetShareDataResult) data;
            if (result != null && result.responseData != null) {
                if (result.IsPushNewestInfo) {
                    pulledData.Infos.clear();
                }
                long last = pulledData.Infos.size() > 0 ? pulledData.Infos.get(pulledData.Infos.size() - 1).Id : Long.MAX_VALUE;
                for (ShareInfoItem item : result.responseData.Infos) {
                    if (item.Id < last) {
                        pulledData.Infos.add(item);
                    }
                }
                pulledData.ShareInfoSum = result.responseData.ShareInfoSum;
                pulledData.MemoryWayWordSum = result.responseData.MemoryWayWordSum;
                pulledData.JokeWordSum = result.responseData.JokeWordSum;
            }
            if (!isAdded() || pullListView == null) {
                return;
            }
            UpdateShowData();
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            pullListView.setHasMoreData(result == null || result.HasMoreData);
            pullListView.setLastUpdatedLabel(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()));
        }

        //删除、审核之后重新取最新一页
        @Override
        public void RefreshAfterDelete(Object data) {
            if (pullListView != null && isAdded()) {
                pullListView.doPullRefreshing(true, 0);
            }
        }

        @Override
        public boolean goBack() {
            if (adapter != null) {
                adapter.ClearRes();
            }
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
    }

    //商店：商品列表，点商品进入购买页
    public static class ShopFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ShopFragment";
        public static String BackFragment = HomeFragment.Name;

        private com.midenor.ui.GoodsInfoViewAdapter adapter = null;
        private TextView tipText = null;

        public ShopFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_a_fragment_shop, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("商店");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            view.findViewById(R.id.my_order_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyOrderFragment.BackFragment = Name;
                    SetOuterFragment(new MyOrderFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            view.findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Load();
                }
            });
            tipText = (TextView) view.findViewById(R.id.tip_textview);
            ListView listView = (ListView) view.findViewById(R.id.goods_listview);
            adapter = new com.midenor.ui.GoodsInfoViewAdapter(app, mainActivity, listView, null);
            adapter.SetDataSource(app.goodsInfos);
            listView.setAdapter(adapter);
            Load();
            return view;
        }

        //取商品列表
        private void Load() {
            tipText.setText("正在加载商品…");
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl
                            + "?op=get_goods_infos&uid=" + MoneyNet.Uid(), 6000, 6000, 2);
                    final java.util.List<com.midenor.config.GoodsInfo> goods = data == null ? null
                            : app.ParseGoodsInfoJson(com.midenor.tools.Tools.ByteArrayToString(data));
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (goods != null) {
                                app.goodsInfos = goods;
                            }
                            if (!isAdded()) {
                                return;
                            }
                            adapter.SetDataSource(app.goodsInfos);
                            adapter.notifyDataSetChanged();
                            if (goods == null) {
                                tipText.setText(getResources().getString(R.string.manual_refresh_failed));
                            } else {
                                tipText.setText(goods.size() == 0 ? "暂时没有商品" : "");
                            }
                        }
                    });
                }
            }, 0);
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //同学排行：同一训练营的同学按记住的单词数排名；点选同学看他的公开信息
    public static class StudentInfoFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "StudentInfoFragment";
        public static String BackFragment = HomeFragment.Name;
        private static java.util.List<com.midenor.config.StudentRankInfoItem> rankData = null;

        private com.midenor.ui.PullToRefresh.PullToRefreshListView pullListView = null;
        private ListView listView = null;
        private com.midenor.ui.StudentInfoViewAdapter adapter = null;
        private TextView tipView = null;
        private TextView sumView = null;
        private TextView campView = null;
        private android.widget.ImageView logoView = null;
        private static StudentInfoFragment current = null;

        public StudentInfoFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_student_infors, container, false);
            InitTitleBar(root, "同学排行", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            sumView = (TextView) root.findViewById(R.id.sum_text);
            campView = (TextView) root.findViewById(R.id.camp_textview);
            logoView = (android.widget.ImageView) root.findViewById(R.id.partner_logo_image);
            //换训练营（隐藏功能里可关掉）、训练营学员的测试报告、班级座位
            View changeCamp = root.findViewById(R.id.btn_change_camp);
            changeCamp.setVisibility(app.SysConfig.HideChangeCampFunc ? View.GONE : View.VISIBLE);
            changeCamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.IsUserLogined()) {
                        mainActivity.ShowToast(getString(R.string.no_login));
                        return;
                    }
                    SetOuterFragment(new ChangeCampFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.btn_camp_student).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.midenor.ui.fragment.CampStudentInfoFragment.BackFragment = Name;
                    SetOuterFragment(new com.midenor.ui.fragment.CampStudentInfoFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.btn_class_seat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.IsUserLogined()) {
                        mainActivity.ShowToast(getString(R.string.no_login));
                        return;
                    }
                    SetOuterPopFragment(new FirstClassPopFragment());
                }
            });
            current = this;
            ShowCamp();
            pullListView = (com.midenor.ui.PullToRefresh.PullToRefreshListView) root.findViewById(R.id.refresh_listview);
            pullListView.setPullRefreshEnabled(true);
            pullListView.setPullLoadEnabled(false);
            listView = pullListView.getRefreshableView();
            adapter = new com.midenor.ui.StudentInfoViewAdapter(app, mainActivity, listView, refreshFinished);
            adapter.initEvent(new com.midenor.ui.listener.OnClickListener() {
                @Override
                public void procOnClickEvent(Object modelObject) {
                    com.midenor.ui.StudentInfoItem item = (com.midenor.ui.StudentInfoItem) modelObject;
                    if (item == null || item.sInfo == null) {
                        return;
                    }
                    java.util.List<Long> ids = new java.util.ArrayList<Long>();
                    java.util.List<String> descriptions = new java.util.ArrayList<String>();
                    ids.add(item.sInfo.UserId);
                    descriptions.add("第" + item.sInfo.Number + "名，记住" + item.sInfo.RememberedWordSum + "个单词");
                    UserAccountInfoFragment.mUserIdList = ids;
                    UserAccountInfoFragment.mUserDEscriptionList = descriptions;
                    SetOuterFunctionFragment(new UserAccountInfoFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            adapter.SetDataSource(rankData);
            listView.setAdapter(adapter);
            pullListView.setOnRefreshListener(new com.midenor.ui.PullToRefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                    GetDataParam param = new GetDataParam();
                    param.RequestUrl = com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_camp_student_infos&uid=" + app.SysConfig.LastLoginUserID;
                    param.RefreshView = refreshFinished;
                    param.IsPushNewestInfo = true;
                    new Thread(new GetDataRunnable(param)).start();
                }

                @Override
                public void onPullUpToRefresh(com.midenor.ui.PullToRefresh.PullToRefreshBase<ListView> refreshView) {
                }
            });
            UpdateTip();
            if (app.IsUserLogined()) {
                pullListView.doPullRefreshing(true, 0);
            }
            return root;
        }

        //所在训练营的名称与合作单位的标志；本机没有标志时下载（消息116）
        private void ShowCamp() {
            com.midenor.config.UserAttribute ua = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute);
            String campName = ua.GetCampName();
            campView.setText(com.midenor.tools.Tools.IsNullOrEmpty(campName) ? "还没有加入训练营" : "训练营：" + campName);
            android.graphics.Bitmap logo = com.midenor.tools.Tools.IsNullOrEmpty(ua.GetCampCode()) ? null : app.GetLocalPartnerLogo(ua.GetCampCode());
            logoView.setImageBitmap(logo);
            logoView.setVisibility(logo != null ? View.VISIBLE : View.GONE);
            if (logo == null && !com.midenor.tools.Tools.IsNullOrEmpty(ua.GetCampCode())) {
                app.viewHandler.obtainMessage(com.midenor.ui.UIMessageType.DownloadPartnerLogo, null).sendToTarget();
            }
        }

        //合作单位标志下载好了
        public static void ShowPartnerLogo() {
            if (current != null && current.isAdded() && current.logoView != null) {
                String code = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).GetCampCode();
                android.graphics.Bitmap logo = app.GetLocalPartnerLogo(code);
                if (logo != null) {
                    current.logoView.setImageBitmap(logo);
                    current.logoView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void UpdateTip() {
            boolean empty = rankData == null || rankData.isEmpty();
            tipView.setVisibility(empty ? View.VISIBLE : View.GONE);
            tipView.setText(app.IsUserLogined() ? "还没有同学加入训练营" : app.getString(R.string.no_login));
            int sum = app.UserInfo.CurrentUserData != null ? app.UserInfo.CurrentUserData.MyClassmateSum : 0;
            sumView.setText("同学人数：" + sum);
        }

        private final com.midenor.ui.IPullRefreshFinished refreshFinished = new com.midenor.ui.IPullRefreshFinished() {
            @Override
            public void PullRefreshFinished(Object data) {
                GetDataResult result = (GetDataResult) data;
                if (result != null && result.responseData != null) {
                    rankData = app.ParseStudentRankInfoJson(com.midenor.tools.Tools.ByteArrayToString(result.responseData));
                }
                if (!isAdded()) {
                    return;
                }
                adapter.SetDataSource(rankData);
                adapter.notifyDataSetChanged();
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                pullListView.setHasMoreData(false);
                pullListView.setLastUpdatedLabel(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()));
                UpdateTip();
                com.midenor.ui.PageUser.UpdateOnlineStatus();
            }

            @Override
            public void RefreshAfterDelete(Object data) {
                PullRefreshFinished(data);
            }
        };

        @Override
        public boolean goBack() {
            ShowBackFragment(BackFragment);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //学单词（浏览、自动播放、列表）界面：单词卡片或列表、功能面板、播放控制
    public static class StudyFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "StudyFragment";
        public static String BackFragment = HomeFragment.Name;
        //顶部播放信息是否已按本次进入初始化
        public static boolean isPlayTopInfoInited = false;
        //内容页延迟显示的毫秒数（自动播放时留出进入动画的时间）
        public static int subFragmentShowDelayTime = 0;
        //显示学习方法介绍
        public boolean showInfroduction = false;

        //正在显示的学习页
        private static StudyFragment current = null;

        private View root = null;
        private TextView titleView = null;
        private View backBtn = null;
        private TextView modeBtn = null;
        private TextView playBtn = null;
        private View topPanel = null;
        private TextView topTipView = null;
        private View bottomPanel = null;
        private ViewGroup contentPanel = null;
        private ViewGroup funcPanel = null;
        private View tipPanel = null;
        private TextView tipTextView = null;
        private View modeItem = null;
        private android.content.BroadcastReceiver playReceiver = null;

        public StudyFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            current = this;
            root = inflater.inflate(R.layout.fragment_study, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            titleView = (TextView) root.findViewById(R.id.menu_title);
            backBtn = root.findViewById(R.id.btn_back);
            modeBtn = (TextView) root.findViewById(R.id.study_mode_btn);
            playBtn = (TextView) root.findViewById(R.id.screen_play_btn);
            topPanel = root.findViewById(R.id.top_panel);
            topTipView = (TextView) root.findViewById(R.id.top_tip_text);
            bottomPanel = root.findViewById(R.id.bottom_panel);
            contentPanel = (ViewGroup) root.findViewById(R.id.word_panel);
            funcPanel = (ViewGroup) root.findViewById(R.id.study_func_item);
            tipPanel = root.findViewById(R.id.tip_panel);
            tipTextView = (TextView) root.findViewById(R.id.tip_text);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowStudyFuncBtnPanel(funcPanel.getVisibility() != View.VISIBLE);
                }
            });
            modeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchViewMode();
                }
            });
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsPlaying()) {
                        StopPlay();
                    } else if (app.StudyIndexDic != null && app.StudyIndexDic.GetItemSum() > 0) {
                        BeginPlay(0);
                    }
                }
            });
            root.findViewById(R.id.screen_back_play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoveWord(-1);
                }
            });
            root.findViewById(R.id.screen_fore_play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoveWord(1);
                }
            });
            root.findViewById(R.id.tip_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipPanel.setVisibility(View.GONE);
                }
            });

            funcPanel.addView(new StudyFuncItem(mainActivity));
            funcPanel.setVisibility(View.GONE);

            BuildModeItem(subFragmentShowDelayTime);
            InitTip();
            isPlayTopInfoInited = false;
            ShowTopPanel();
            UpdatePlayButton();
            SetStudyTitle(app.GetCurrentWordIndex());
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            app.TempVar.mCanUpdateUI = true;
            //屏幕关闭期间播放换了词，回来时定位到当前词
            if (app.TempVar.ForeReFreshUI) {
                app.TempVar.ForeReFreshUI = false;
                LocateCurrentWord();
            }
            playReceiver = new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.midenor.main.Action_Play_Content_changed".equals(intent.getAction())) {
                        LocateCurrentWord();
                    }
                    UpdatePlayButton();
                    ShowTopPanel();
                }
            };
            android.content.IntentFilter filter = new android.content.IntentFilter();
            filter.addAction("com.midenor.main.Action_Play_State_changed");
            filter.addAction("com.midenor.main.Action_Play_Content_changed");
            androidx.core.content.ContextCompat.registerReceiver(mainActivity, playReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        @Override
        public void onPause() {
            super.onPause();
            app.TempVar.mCanUpdateUI = false;
            if (playReceiver != null) {
                try {
                    mainActivity.unregisterReceiver(playReceiver);
                } catch (Exception ee) {
                }
                playReceiver = null;
            }
            //保存学习记录与当前单词
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    app.SaveLocalUserData();
                }
            }, 0);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            FlashReturnButton(false);
            ClearModeItem();
            if (current == this) {
                current = null;
            }
            root = null;
        }

        //按当前显示模式建内容区：单词卡片或列表
        private void BuildModeItem(int delay) {
            ClearModeItem();
            if (app.UserInfo.CurrentUserData.Config.WordViewMode == WordViewModeEnum.SmallIconMode) {
                StudySmallIconModeItem item = new StudySmallIconModeItem(mainActivity);
                contentPanel.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                item.Init(mainActivity, contentPanel.getHeight());
                modeItem = item;
                modeBtn.setText("卡片");
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.ContentMode;
                StudyContentModeItem item = new StudyContentModeItem(mainActivity);
                contentPanel.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                item.Init(mainActivity, delay);
                modeItem = item;
                modeBtn.setText("列表");
            }
        }

        private void ClearModeItem() {
            if (modeItem instanceof StudyContentModeItem) {
                ((StudyContentModeItem) modeItem).ClearRes();
            }
            if (contentPanel != null) {
                contentPanel.removeAllViews();
            }
            modeItem = null;
        }

        private void SwitchViewMode() {
            if (app.UserInfo.CurrentUserData.Config.WordViewMode == WordViewModeEnum.SmallIconMode) {
                app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.ContentMode;
            } else {
                app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.SmallIconMode;
            }
            BuildModeItem(0);
            SetStudyTitle(app.GetCurrentWordIndex());
        }

        //学习方法介绍，或第一次进入时的滑动提示
        private void InitTip() {
            if (showInfroduction) {
                tipTextView.setText("学习方法：\n1. 看图听音，大声跟读单词和例句；\n2. 记住了点“记住”，早就会的点“掌握”；\n3. 左右滑动切换单词，学完一组去测试闯关。");
                tipPanel.setVisibility(View.VISIBLE);
                showInfroduction = false;
            } else if (!app.SysConfig.ShowedStudyFlingTip) {
                tipTextView.setText("左右滑动可以切换单词，点图片、单词和例句可以听读音。");
                tipPanel.setVisibility(View.VISIBLE);
                app.SysConfig.ShowedStudyFlingTip = true;
                app.SaveSysConfig();
            } else {
                tipPanel.setVisibility(View.GONE);
            }
        }

        //前后移动一个单词；播放中从新的单词接着播
        private void MoveWord(int step) {
            if (app.StudyIndexDic == null || app.StudyIndexDic.GetItemSum() <= 0) {
                return;
            }
            int index = Math.max(0, app.GetCurrentWordIndex()) + step;
            if (index < 0 || index >= app.StudyIndexDic.GetItemSum()) {
                return;
            }
            app.UserInfo.CurrentUserData.Config.CurrentWordName = app.StudyIndexDic.GetKey(index);
            LocateCurrentWord();
            if (IsPlaying()) {
                BeginPlay(0);
            }
        }

        //把卡片页或列表移到当前单词
        private void LocateCurrentWord() {
            int index = app.GetCurrentWordIndex();
            if (index < 0) {
                return;
            }
            if (mainActivity.contentModeViewPager != null && mainActivity.contentModeViewPager.getAdapter() != null) {
                if (mainActivity.contentModeViewPager.getCurrentItem() != index) {
                    mainActivity.contentModeViewPager.setCurrentItem(index, false);
                }
            } else if (mainActivity.smallIconModeListView != null) {
                mainActivity.smallIconModeListView.setSelection(index);
            }
            SetStudyTitle(index);
        }

        private static boolean IsPlaying() {
            return MyService.mIsPlaying || (MyService.contentPlayer != null && MyService.contentPlayer.IsPlaying());
        }

        private static void StopPlay() {
            if (MyService.contentPlayer != null) {
                MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
            }
        }

        private void UpdatePlayButton() {
            if (playBtn != null) {
                playBtn.setText(IsPlaying() ? "暂停" : "播放");
            }
        }

        //设置改变后重建内容区
        //学习列表要在后台换掉前，先拿下显示它的页面
        static void ClearContent() {
            if (current != null && current.root != null) {
                current.ClearModeItem();
            }
        }

        static void RefreshContent() {
            if (current != null && current.root != null) {
                current.BuildModeItem(0);
                SetStudyTitle(app.GetCurrentWordIndex());
            }
        }

        //从当前单词开始自动播放（delay毫秒后）
        public static void BeginPlay(int delay) {
            if (MyService.contentPlayer == null) {
                app.startServiceEx(new Intent(app, MyService.class), "StudyFragment");
                if (MyService.contentPlayer == null) {
                    return;
                }
            }
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Play, String.valueOf(delay)));
            if (current != null && current.playBtn != null) {
                current.playBtn.setText("暂停");
            }
        }

        //一组的最后一个单词时闪烁返回按钮，提示可以返回去测试
        public static void FlashReturnButton(boolean flash) {
            if (current == null || current.backBtn == null) {
                return;
            }
            if (flash) {
                if (current.backBtn.getAnimation() == null) {
                    android.view.animation.AlphaAnimation blink = new android.view.animation.AlphaAnimation(1f, 0.2f);
                    blink.setDuration(500);
                    blink.setRepeatMode(android.view.animation.Animation.REVERSE);
                    blink.setRepeatCount(android.view.animation.Animation.INFINITE);
                    current.backBtn.startAnimation(blink);
                }
            } else {
                current.backBtn.clearAnimation();
            }
        }

        //底部播放控制条
        public static void SetBottomPanelVisibility(boolean visible) {
            if (current != null && current.bottomPanel != null) {
                current.bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        //标题：第几个/共几个
        public static void SetStudyTitle(int index) {
            if (current == null || current.titleView == null) {
                return;
            }
            int sum = app.StudyIndexDic == null ? 0 : app.StudyIndexDic.GetItemSum();
            if (sum <= 0) {
                current.titleView.setText("没有要学的单词");
            } else if (index >= sum) {
                current.titleView.setText("学完了 " + sum + "/" + sum);
            } else {
                current.titleView.setText("学单词 " + (Math.max(index, 0) + 1) + "/" + sum);
            }
        }

        //单词功能面板（编辑、搜索、上传、镜子、更新音频、设置）
        public static void ShowStudyFuncBtnPanel(boolean show) {
            if (current != null && current.funcPanel != null) {
                current.funcPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        //顶部信息：自动播放时显示播放状态与定时停止的剩余时间；账户属性更新后也刷新尾页
        public static void ShowTopPanel() {
            if (current == null || current.topPanel == null) {
                return;
            }
            if (app.SysConfig.StudyFragmentAutoPlay) {
                app.CheckPlayLeftTime();
                String tip = IsPlaying() ? "自动播放中" : "播放已停止";
                if (app.TempVar.mIsAutoStopApp && app.TempVar.mAutoStopAppLeftTime > 0) {
                    tip += "，" + app.TempVar.mAutoStopAppLeftTime + "分钟后停止";
                }
                current.topTipView.setText(tip);
                current.topPanel.setVisibility(View.VISIBLE);
            } else {
                current.topPanel.setVisibility(View.GONE);
            }
            if (isPlayTopInfoInited && mainActivity.contentModeViewPager != null
                    && mainActivity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter) {
                ((WordContentViewAdapter) mainActivity.contentModeViewPager.getAdapter()).UpdateItem();
            }
            isPlayTopInfoInited = true;
        }

        //镜子：看别人为这个词分享的图片、记忆方法等；采用后刷新当前显示
        public static void attemptMirror(com.midenor.ui.ShareContentItem.ShareShowPartionEnum partion, final String wordName) {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(mainActivity)) {
                mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_net_service));
            }
            ShowStudyFuncBtnPanel(false);
            MirrorFragment fragment = new MirrorFragment();
            fragment.currentWord = wordName;
            fragment.Title = wordName;
            fragment.ShowDefaultWordInfo = true;
            fragment.itemShowPartion = partion;
            fragment.usePicRunnable = new Runnable() {
                @Override
                public void run() {
                    UpdateIcon(wordName);
                }
            };
            fragment.useMemoryRunnable = new Runnable() {
                @Override
                public void run() {
                    UpdateText(wordName);
                }
            };
            SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        public static void UpdateIcon(String wordName) {
            if (current != null && current.modeItem instanceof com.midenor.ui.IUpdateUI) {
                ((com.midenor.ui.IUpdateUI) current.modeItem).UpdateIcon(wordName);
            }
        }

        public static void UpdateText(String wordName) {
            if (current != null && current.modeItem instanceof com.midenor.ui.IUpdateUI) {
                ((com.midenor.ui.IUpdateUI) current.modeItem).UpdateText(wordName);
            }
        }

        //返回：先收起功能面板；离开时停止播放
        @Override
        public boolean goBack() {
            if (funcPanel != null && funcPanel.getVisibility() == View.VISIBLE) {
                ShowStudyFuncBtnPanel(false);
                return true;
            }
            if (IsPlaying()) {
                StopPlay();
            }
            String back = BackFragment;
            //返回目标只用一次，下次默认回主页
            BackFragment = HomeFragment.Name;
            SetOuterFragment(GetFragmentbyName(back), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //学习设置（功能层）：播放、显示、单词顺序与筛选、每日学习计划
    public static class StudySettingFragment extends Fragment implements IGoBackFragment {
        private static final WordFilterEnum[] SettingFilters = new WordFilterEnum[]{
                WordFilterEnum.ShowAll, WordFilterEnum.ShowOnlyRememorizedWords, WordFilterEnum.ShowOnlyNotRememorizedWords,
                WordFilterEnum.ShowOnlyMastedWords, WordFilterEnum.ShowOnlyNotMastedWords};
        private static final String[] SettingFilterNames = new String[]{"全部单词", "只看记住的", "只看没记住的", "只看已掌握的", "只看没掌握的"};
        //按单元排列只在词书多于一个单元时可选
        private static final WordOrderEnum[] SettingOrders = new WordOrderEnum[]{
                WordOrderEnum.GroupedOrder, WordOrderEnum.ChapterOrder, WordOrderEnum.AtoZOrder, WordOrderEnum.ZtoAOrder,
                WordOrderEnum.RandomOrder, WordOrderEnum.SpellingAscend, WordOrderEnum.SpellingDescend};
        private static final String[] SettingOrderNames = new String[]{"默认顺序", "按单元", "A到Z", "Z到A", "随机", "短词在前", "长词在前"};
        //每日学习单词数的可选值：5、10……100
        private static final int PlanStep = 5;
        private static final int PlanMax = 100;

        private android.widget.RadioGroup filterGroup = null;
        private android.widget.RadioGroup orderGroup = null;
        private WordOrderEnum orderBefore = WordOrderEnum.GroupedOrder;
        private TextView planResultView = null;
        private WordFilterEnum filterBefore = WordFilterEnum.ShowAll;
        private boolean closed = false;

        public StudySettingFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_study_setting, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("学习设置");
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            ((ViewGroup) root.findViewById(R.id.setting_play_panel)).addView(new SettingPlayItem(mainActivity));
            ((ViewGroup) root.findViewById(R.id.setting_show_panel)).addView(new SettingShowItem(mainActivity));

            //单词顺序
            orderBefore = app.UserInfo.CurrentUserData.Config.CurrentWordOrder;
            orderGroup = (android.widget.RadioGroup) root.findViewById(R.id.word_order_radiogroup);
            boolean unitOrder = app.IsUnitSortTypeAvailable(app.UserInfo.CurrentUserData.Config.CurrentWordList);
            for (int i = 0; i < SettingOrders.length; i++) {
                if (SettingOrders[i] != WordOrderEnum.ChapterOrder || unitOrder) {
                    AddChoice(orderGroup, SettingOrders[i], SettingOrderNames[i], SettingOrders[i] == orderBefore);
                }
            }

            //单词筛选
            filterBefore = app.UserInfo.CurrentUserData.Config.CurrentWordFilter;
            filterGroup = (android.widget.RadioGroup) root.findViewById(R.id.word_filter_radiogroup);
            for (int i = 0; i < SettingFilters.length; i++) {
                AddChoice(filterGroup, SettingFilters[i], SettingFilterNames[i], SettingFilters[i] == filterBefore);
            }

            //每日计划：每天学多少个，多少天学完本书
            planResultView = (TextView) root.findViewById(R.id.word_per_day_title_textview);
            android.widget.NumberPicker picker = (android.widget.NumberPicker) root.findViewById(R.id.word_per_day_picker);
            String[] values = new String[PlanMax / PlanStep];
            for (int i = 0; i < values.length; i++) {
                values[i] = String.valueOf((i + 1) * PlanStep);
            }
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            picker.setWrapSelectorWheel(false);
            int planned = app.GetDayMaxRememberWordSum();
            int initIndex = planned > 0 ? Math.min(values.length - 1, Math.max(0, planned / PlanStep - 1)) : 1;
            picker.setValue(initIndex);
            ShowPlan((initIndex + 1) * PlanStep);
            picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(android.widget.NumberPicker p, int oldVal, int newVal) {
                    ShowPlan((newVal + 1) * PlanStep);
                }
            });
            return root;
        }

        private void AddChoice(android.widget.RadioGroup group, Object tag, String text, boolean checked) {
            android.widget.RadioButton button = new android.widget.RadioButton(mainActivity);
            button.setId(View.generateViewId());
            button.setTag(tag);
            button.setText(text);
            button.setTextSize(16);
            group.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setChecked(checked);
        }

        //选中的一项，没有选中时为before
        private static Object Checked(android.widget.RadioGroup group, Object before) {
            View checked = group == null ? null : group.findViewById(group.getCheckedRadioButtonId());
            return checked != null && checked.getTag() != null ? checked.getTag() : before;
        }

        private void ShowPlan(int wordPerDay) {
            int days = app.CaluateFinishDaysByWordPerDay(wordPerDay);
            int total = app.BookIndexDic == null ? 0 : app.BookIndexDic.GetItemSum();
            planResultView.setText("本书共" + total + "个单词，每天学" + wordPerDay + "个，" + days + "天可以学完");
        }

        @Override
        public boolean goBack() {
            ApplySetting();
            ClearOuterFunctionFragment();
            return true;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ApplySetting();
        }

        //关闭时应用设置：顺序或筛选变了重新加载学习列表，然后刷新学习页
        private void ApplySetting() {
            if (closed) {
                return;
            }
            closed = true;
            WordFilterEnum filter = (WordFilterEnum) Checked(filterGroup, filterBefore);
            WordOrderEnum order = (WordOrderEnum) Checked(orderGroup, orderBefore);
            if (order != orderBefore) {
                app.UserInfo.CurrentUserData.Config.CurrentWordOrder = order == WordOrderEnum.ChapterOrder
                        ? app.AdjustUnitSortType(app.UserInfo.CurrentUserData.Config.CurrentWordList, order) : order;
            }
            if (filter != filterBefore || order != orderBefore) {
                app.UserInfo.CurrentUserData.Config.CurrentWordFilter = filter;
                StudyFragment.ClearContent();
                app.threadProc(new Runnable() {
                    @Override
                    public void run() {
                        String current = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                        //设置先保存，重新加载中途退出也不丢
                        app.SaveLocalUserData();
                        LoadWordListProcess();
                        app.UserInfo.CurrentUserData.Config.CurrentWordName = current;
                        app.SaveLocalUserData();
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (app.StudyIndexDic == null || app.StudyIndexDic.GetItemSum() == 0) {
                                    mainActivity.ShowToast("没有符合筛选条件的单词");
                                }
                                StudyFragment.RefreshContent();
                            }
                        });
                    }
                }, 0);
            } else {
                StudyFragment.RefreshContent();
                app.threadProc(new Runnable() {
                    @Override
                    public void run() {
                        app.SaveLocalUserData();
                    }
                }, 0);
            }
        }
    }

    //同步弹窗：打开即上传本机学习数据，与服务器合并后取回，显示结果
    public static class SyncPopFragment extends Fragment implements IGoBackFragment {
        private TextView statusView = null;
        private View progressView = null;
        private View confirmBtn = null;

        public SyncPopFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_sync_pop, container, false);
            statusView = (TextView) root.findViewById(R.id.status_textview);
            progressView = root.findViewById(R.id.sync_progressbar);
            confirmBtn = root.findViewById(R.id.btn_confirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            if (!app.IsUserLogined()) {
                ShowResult(getString(R.string.no_login));
            } else {
                statusView.setText("正在同步学习数据…");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean ok = CoreSynchronize(6000, 30000);
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowResult(ok ? "同步成功" : "同步失败，请稍后再试");
                            }
                        });
                    }
                }).start();
            }
            return root;
        }

        private void ShowResult(String text) {
            if (!isAdded()) {
                return;
            }
            statusView.setText(text);
            progressView.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //后台同步学习数据，经提示框显示进度与结果
    public static class SynchronizeRunnble implements Runnable {
        public SynchronizeRunnble() {
        }

        private static void Alert(String text, boolean progress) {
            InfoAlertParam param = new InfoAlertParam();
            param.ShowProgress = progress;
            param.Text = text;
            app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, param).sendToTarget();
        }

        @Override
        public void run() {
            Alert("正在同步学习数据…", true);
            boolean ok = CoreSynchronize(6000, 30000);
            Alert(ok ? "同步成功" : "同步失败，请稍后再试", false);
            app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();
                }
            }, 1200);
        }
    }

    //测试答错的单词列表，点单词看相关词
    public static class TestErrorWordsFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "TestErrorWordsFragment";
        public static List<String> errorWords = new java.util.ArrayList<String>();

        public TestErrorWordsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_test_error_words, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("答错的单词(" + (errorWords == null ? 0 : errorWords.size()) + ")");
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            ListView listView = (ListView) root.findViewById(R.id.wordlist_listview);
            listView.setAdapter(new com.midenor.ui.TestErrorWordViewAdapter(app, mainActivity, listView, errorWords));
            return root;
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(TestResultFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //闯关测试：逐词限时拼写，答后看内容并跟读，再点下一个；全部答完进入结果页
    public static class TestFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "TestFragment";
        private static final int FollowReadMinTime = 1000;
        private static final int FollowReadMaxRetry = 2;

        //本次测试的单词、答对与答错的单词
        public List<String> reviewWords = new java.util.ArrayList<String>();
        public List<String> AnswerCorrectWords = new java.util.ArrayList<String>();
        public List<String> AnswerWrongWords = new java.util.ArrayList<String>();
        public String BackFragmentName = HomeFragment.Name;

        //由测试条目控制的界面部件
        public android.widget.ProgressBar progressBar = null;
        public View followReadTipPanel = null;
        public View micPanel = null;
        public android.widget.ImageView micBtn = null;
        public TextView micTipView = null;
        public VoiceLineView voiceLineView = null;
        public View nextBtnPanel = null;
        public boolean isUsingMic = false;

        private TextView titleView = null;
        private NoMoveViewPager pager = null;
        private boolean asrStarted = false;
        private long asrSessionId = 0;
        private long pressTime = 0;
        private int retryTimes = 0;
        private FollowReadWaitRunnable waitRunnable = null;
        private FollowReadVolumeRunnable volumeRunnable = null;
        private final StringBuffer partialResult = new StringBuffer();
        private final StringBuffer finalResult = new StringBuffer();

        public TestFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MainActivity.TestFragment = this;
            View root = inflater.inflate(R.layout.fragment_test, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            titleView = (TextView) root.findViewById(R.id.menu_title);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            progressBar = (android.widget.ProgressBar) root.findViewById(R.id.time_progressbar);
            followReadTipPanel = root.findViewById(R.id.follow_read_tip_panel);
            micPanel = root.findViewById(R.id.use_mic_panel);
            micBtn = (android.widget.ImageView) root.findViewById(R.id.use_mic_btn);
            micTipView = (TextView) root.findViewById(R.id.recognize_tip_textview);
            voiceLineView = (VoiceLineView) root.findViewById(R.id.voicLine);
            nextBtnPanel = root.findViewById(R.id.test_btn_panel);
            pager = (NoMoveViewPager) root.findViewById(R.id.test_content_pager);
            pager.setScrollable(false);

            followReadTipPanel.setVisibility(View.GONE);
            micPanel.setVisibility(View.GONE);
            nextBtnPanel.setVisibility(View.GONE);

            root.findViewById(R.id.test_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NextWord();
                }
            });
            micBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    return MicTouch(event);
                }
            });

            if (reviewWords == null) {
                reviewWords = new java.util.ArrayList<String>();
            }
            mainActivity.testContentViewPager = pager;
            mainActivity.testContentViewAdapter = new com.midenor.ui.TestContentViewAdapter(app, mainActivity, pager, reviewWords);
            pager.setAdapter(mainActivity.testContentViewAdapter);
            mainActivity.testContentViewAdapter.StartTest();
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            StartFollowReadAsr();
        }

        @Override
        public void onPause() {
            super.onPause();
            StopFollowReadAsr();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (mainActivity.testContentViewAdapter != null) {
                mainActivity.testContentViewAdapter.StopAllItemProc();
            }
        }

        //标题：已答/总数
        public void SetReviewTitle() {
            if (titleView == null) {
                return;
            }
            int total = reviewWords == null ? 0 : reviewWords.size();
            int answered = AnswerCorrectWords.size() + AnswerWrongWords.size();
            titleView.setText("闯关测试 " + Math.min(answered, total) + "/" + total);
        }

        //下一个单词，全部答完后出结果
        private void NextWord() {
            nextBtnPanel.setVisibility(View.GONE);
            micPanel.setVisibility(View.GONE);
            followReadTipPanel.setVisibility(View.GONE);
            com.midenor.ui.TestContentViewAdapter adapter = mainActivity.testContentViewAdapter;
            if (adapter == null) {
                return;
            }
            if (adapter.IsFinished()) {
                adapter.ReviewFinised();
            } else if (pager.getCurrentItem() + 1 < adapter.getCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else {
                adapter.ReviewFinised();
            }
        }

        //按住话筒跟读，松开后判断
        private boolean MicTouch(android.view.MotionEvent event) {
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    if (!app.hasRightToUseRecord()) {
                        //没有录音权限：申请权限，这次允许直接进入下一个
                        mainActivity.LearnUseRecord(11, true);
                        nextBtnPanel.setVisibility(View.VISIBLE);
                        return true;
                    }
                    partialResult.setLength(0);
                    finalResult.setLength(0);
                    if (waitRunnable != null) {
                        waitRunnable.exit = true;
                    }
                    app.asrModel.pauseReadAudio(false);
                    app.asrModel.pauseDecodeAudio(false);
                    if (MyService.contentPlayer != null) {
                        MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                    }
                    isUsingMic = true;
                    pressTime = System.currentTimeMillis();
                    micBtn.setImageResource(R.mipmap.microphone_active);
                    voiceLineView.setVisibility(View.VISIBLE);
                    micTipView.setText("松开结束跟读");
                    volumeRunnable = new FollowReadVolumeRunnable();
                    new Thread(volumeRunnable).start();
                    return true;
                case android.view.MotionEvent.ACTION_UP:
                case android.view.MotionEvent.ACTION_CANCEL:
                    if (!isUsingMic) {
                        return true;
                    }
                    isUsingMic = false;
                    if (volumeRunnable != null) {
                        volumeRunnable.exit = true;
                    }
                    micBtn.setImageResource(R.mipmap.microphone_gray);
                    voiceLineView.setVisibility(View.GONE);
                    micTipView.setText(getResources().getString(R.string.tip_mic_press_to_use));
                    if (System.currentTimeMillis() - pressTime < FollowReadMinTime) {
                        app.asrModel.pauseDecodeAudio(true);
                        app.asrModel.pauseReadAudio(true);
                        mainActivity.ShowToast(getResources().getString(R.string.tip_mic_follow_read_too_short));
                    } else if (app.useAsr() && app.canAnalysisVoice()) {
                        micTipView.setText("正在识别……");
                        waitRunnable = new FollowReadWaitRunnable();
                        new Thread(waitRunnable).start();
                    } else {
                        app.asrModel.pauseDecodeAudio(true);
                        app.asrModel.pauseReadAudio(true);
                        FollowReadFinished(true);
                    }
                    return true;
                default:
                    return true;
            }
        }

        //跟读结果：通过或多次没读对后都可以进入下一个；幼儿词书以跟读作为本词的测试结果
        private void FollowReadFinished(boolean pass) {
            if (!pass && retryTimes < FollowReadMaxRetry) {
                retryTimes++;
                mainActivity.ShowToast(getResources().getString(R.string.tip_mic_wrong_pronun));
                return;
            }
            retryTimes = 0;
            if (pass) {
                app.smallAudioManager.PlayCorrectSound();
            } else {
                app.smallAudioManager.PlayWrongSound();
            }
            com.midenor.ui.TestContentViewAdapter adapter = mainActivity.testContentViewAdapter;
            if (app.IsCurrentBookSmallKidMode() && adapter != null) {
                String word = adapter.GetWordName();
                SetMemorizeInfoToWord(word, pass);
                adapter.LogTestResult(word, pass);
                SetReviewTitle();
            }
            micPanel.setVisibility(View.GONE);
            followReadTipPanel.setVisibility(View.GONE);
            nextBtnPanel.setVisibility(View.VISIBLE);
        }

        private String FollowReadText() {
            String result = finalResult.toString();
            if (partialResult.length() > 0) {
                result += " " + partialResult;
            }
            if (!com.midenor.tools.Tools.IsNullOrEmpty(app.asrModel.lastToken)) {
                result = result.replace(app.asrModel.lastToken, "");
            }
            return result.trim();
        }

        private void StartFollowReadAsr() {
            if (!app.hasRightToUseRecord() || app.asrModel == null) {
                return;
            }
            asrStarted = true;
            app.asrModel.myId = com.midenor.tools.Tools.getNowLong();
            asrSessionId = app.asrModel.myId;
            app.asrModel.start(true, true);
            app.asrModel.addOnPartialResultEvent("TestFragment_PartialResult", new com.midenor.ui.listener.OnAsrListener() {
                @Override
                public void onResult(String s) {
                    partialResult.setLength(0);
                    partialResult.append(s);
                }
            });
            app.asrModel.addOnResultEvent("TestFragment_FinalResult", new com.midenor.ui.listener.OnAsrListener() {
                @Override
                public void onResult(String s) {
                    partialResult.setLength(0);
                    finalResult.append(" ").append(s);
                }
            });
        }

        private void StopFollowReadAsr() {
            if (volumeRunnable != null) {
                volumeRunnable.exit = true;
            }
            if (waitRunnable != null) {
                waitRunnable.exit = true;
            }
            if (asrStarted && asrSessionId == app.asrModel.myId) {
                app.asrModel.stop();
                app.asrModel.removeOnPartialResultEvent("TestFragment_PartialResult");
                app.asrModel.removeOnResultEvent("TestFragment_FinalResult");
            }
            asrStarted = false;
        }

        //松开话筒后等识别结束，再与当前单词比较
        private class FollowReadWaitRunnable implements Runnable {
            volatile boolean exit = false;

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    app.asrModel.pauseReadAudio(true);
                    while (!exit && !app.asrModel.isFinishedDecode()) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ee) {
                    return;
                }
                app.asrModel.pauseDecodeAudio(true);
                if (exit) {
                    return;
                }
                final String read = FollowReadText();
                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exit || mainActivity.testContentViewAdapter == null) {
                            return;
                        }
                        micTipView.setText(getResources().getString(R.string.tip_mic_press_to_use));
                        String word = mainActivity.testContentViewAdapter.GetWordName();
                        if (com.midenor.tools.Tools.IsNullOrEmpty(read)) {
                            mainActivity.ShowToast(getResources().getString(R.string.tip_mic_no_english_voice));
                            FollowReadFinished(false);
                        } else {
                            FollowReadFinished(com.midenor.modular.pronunciation.PronunScore.calculate(word, read) >= 50);
                        }
                    }
                });
            }
        }

        //按住话筒时刷新音量线
        private class FollowReadVolumeRunnable implements Runnable {
            volatile boolean exit = false;

            @Override
            public void run() {
                while (!exit) {
                    double volume = app.asrModel.lastAmplitude / 100.0;
                    final int db = volume > 1 ? (int) (20 * Math.log10(volume)) : 0;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceLineView != null) {
                                voiceLineView.setVolume(db);
                            }
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ee) {
                        return;
                    }
                }
            }
        }

        //离开测试：停止倒计时，回到进入测试前的界面
        public void StaticGoBack() {
            //已经离开测试页（例如倒计时结束时用户已返回）时不再跳转
            if (!isAdded() || currentFragment != this) {
                return;
            }
            if (mainActivity.testContentViewAdapter != null) {
                mainActivity.testContentViewAdapter.StopAllItemProc();
            }
            SetOuterFragment(GetFragmentbyName(BackFragmentName), R.anim.slide_in_left, R.anim.slide_out_right);
        }

        @Override
        public boolean goBack() {
            StaticGoBack();
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //测试准备：选测试范围（最近所学或某个单元），看单词数后开始测试
    public static class TestPrepareFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "TestPrepareFragment";
        //测试结束或返回时去的界面
        public static String BackFragmentName = HomeFragment.Name;
        //初始选中的范围（范围列表中的序号：前面是最近所学，后面是各单元）
        public static int InitTestGroup = 0;
        //是否让用户自己选范围
        public static boolean IsShowScope = true;

        private int selectedIndex = 0;
        private List<String> scopeNames = null;
        private TextView scopeTextView = null;
        private TextView wordSumTextView = null;
        private ListView scopeListView = null;

        public TestPrepareFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_test_prepare, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("闯关测试");
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            scopeTextView = (TextView) root.findViewById(R.id.sub_title_view);
            wordSumTextView = (TextView) root.findViewById(R.id.wordSum_textview);
            scopeListView = (ListView) root.findViewById(R.id.review_scope_wordlist_listview);

            scopeNames = ReviewScope.GetReviewStringList(app.StudyGroup.GetGroupSum());
            selectedIndex = Math.max(0, Math.min(InitTestGroup, scopeNames.size() - 1));

            if (IsShowScope) {
                scopeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                scopeListView.setAdapter(new ReviewScopeViewAdapter(app, scopeListView, scopeNames));
                scopeListView.setItemChecked(selectedIndex, true);
                scopeListView.setSelection(selectedIndex);
                scopeListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                        scopeListView.setItemChecked(position, true);
                        ShowScope();
                    }
                });
                root.findViewById(R.id.scope_panel).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(R.id.scope_panel).setVisibility(View.GONE);
            }

            root.findViewById(R.id.begin_test_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeginTest();
                }
            });
            ShowScope();
            return root;
        }

        private List<String> ScopeWords() {
            List<String> words = ReviewScope.GetReviewScope(app, selectedIndex);
            return words == null ? new java.util.ArrayList<String>() : words;
        }

        private void ShowScope() {
            scopeTextView.setText(ReviewScope.GetReviewString(app.StudyGroup.GetGroupSum(), selectedIndex));
            wordSumTextView.setText("共" + ScopeWords().size() + "个单词，拼写每个单词限时" + app.GetTestSpellTime() + "秒");
        }

        //取范围内的单词（打乱顺序）进入测试
        private void BeginTest() {
            List<String> words = new java.util.ArrayList<String>(ScopeWords());
            if (words.size() == 0) {
                mainActivity.ShowToast("这个范围里还没有单词可以测试");
                return;
            }
            ReviewScope.RandomSort(words);
            TestFragment fragment = new TestFragment();
            fragment.reviewWords = words;
            fragment.BackFragmentName = BackFragmentName;
            app.TempVar.mSceneBeginTime = System.currentTimeMillis();
            SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragmentName), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //测试结果：答对/答错数、用时、赚到的零花钱；可看错词、再测一次或返回
    public static class TestResultFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "TestResultFragment";
        //以下由测试内容适配器在测试结束时填写
        public static String BackFragmentName = HomeFragment.Name;
        public static int EarnedMoney = 0;
        public static int StudyedWords = 0;
        public static int TotalWords = 0;
        public static List<String> errorWordList = new java.util.ArrayList<String>();
        public static List<String> totalWordsList = new java.util.ArrayList<String>();

        private static TestResultFragment current = null;
        private TextView moneyView = null;

        public TestResultFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            current = this;
            View root = inflater.inflate(R.layout.fragment_test_result, container, false);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.menu_title)).setText("测试结果");
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            int wrongSum = errorWordList == null ? 0 : errorWordList.size();
            int rightSum = Math.max(0, StudyedWords - wrongSum);
            boolean allRight = app.IsTestAllRight(rightSum, TotalWords, errorWordList);
            ((TextView) root.findViewById(R.id.text_score)).setText(allRight ? "全部答对，闯关成功！"
                    : (StudyedWords < TotalWords ? "测试没有完成" : "还有答错的单词，再接再厉"));
            ((TextView) root.findViewById(R.id.right_num_textview)).setText("答对 " + rightSum);
            ((TextView) root.findViewById(R.id.wrong_num_textview)).setText("答错 " + wrongSum);
            String summary = "共" + TotalWords + "个单词，完成" + StudyedWords + "个";
            long useTime = app.TempVar.mSceneEndTime - app.TempVar.mSceneBeginTime;
            if (app.TempVar.mSceneBeginTime > 0 && useTime > 0) {
                summary += "，用时" + (useTime / 60000) + "分" + (useTime / 1000 % 60) + "秒";
            }
            ((TextView) root.findViewById(R.id.test_result_textview)).setText(summary);
            moneyView = (TextView) root.findViewById(R.id.study_earn_money);
            ShowEarnedMoney();

            View errorBtn = root.findViewById(R.id.review_error_words_btn);
            errorBtn.setVisibility(wrongSum > 0 ? View.VISIBLE : View.GONE);
            errorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestErrorWordsFragment.errorWords = new java.util.ArrayList<String>(errorWordList);
                    SetOuterFragment(new TestErrorWordsFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.return_to_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestFragment fragment = new TestFragment();
                    fragment.reviewWords = new java.util.ArrayList<String>(totalWordsList == null ? new java.util.ArrayList<String>() : totalWordsList);
                    com.midenor.modular.EbbinghausModular.ReviewScope.RandomSort(fragment.reviewWords);
                    fragment.BackFragmentName = BackFragmentName;
                    app.TempVar.mSceneBeginTime = System.currentTimeMillis();
                    SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            //测试改了学习记录，保存
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    app.SaveLocalUserData();
                }
            }, 0);
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (current == this) {
                current = null;
            }
            moneyView = null;
        }

        private void ShowEarnedMoney() {
            if (moneyView == null) {
                return;
            }
            if (EarnedMoney > 0) {
                moneyView.setText("获得零花钱 " + com.midenor.tools.Tools.TransMoneyFromFenToYuan(EarnedMoney) + " 元");
                moneyView.setVisibility(View.VISIBLE);
            } else {
                moneyView.setVisibility(View.GONE);
            }
        }

        //彩蛋领到零花钱后记到本次结果上
        static void AddEarnedMoney(int money) {
            EarnedMoney += money;
            if (current != null) {
                current.ShowEarnedMoney();
            }
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragmentName), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //共享索引词典更新的参数：updateType 为 IndexDicUpdateEnum 的值；成功后 DicItem 是该词合成后的完整节点
    public static class UpdateIndexDicParam {
        public com.midenor.dictionary.OneIndexNode DicItem;
        public String WordName;
        public int updateType;
        public UpdateIndexDicParam() {}
    }

    //管理员把分享内容的一部分写入共享索引词典（op=updateindexdic，POST 一个 Word 的 IndexDictionary XML）
    public static class UpdateIndexDicRunnable implements Runnable {
        private final String url;
        private final boolean showToast;
        private final UpdateIndexDicParam param;
        private final com.midenor.ui.listener.OnUpdateDateListener listener;

        public UpdateIndexDicRunnable(String p0, boolean p1, UpdateIndexDicParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {
            url = p0;
            showToast = p1;
            param = p2;
            listener = p3;
        }

        @Override
        public void run() {
            byte[] body = param == null ? null : ShareIndexNodeToBytes(param.DicItem, param.updateType);
            byte[] reply = body == null ? null : PostDataCore(url, "indexdic", body, 6000, 6000);
            RunIndexDicRequest(reply, showToast, param, listener);
        }
    }

    //笑话匹配或删除的参数：jokeInfo.Status 为 2（匹配到 realMatchWord）或 -1（删除）
    public static class UpdateJokeDataParam {
        public boolean IsDelete;
        public com.midenor.config.JokeInfo jokeInfo;
        public String realMatchWord;
        public UpdateJokeDataParam() {}
    }

    //笑话匹配或删除（JokeUrl?op=updatejoke，POST 这一条的 JokeData XML；匹配时带 word），结果交给 listener
    public static class UpdateJokeDataRunnable implements Runnable {
        private final String url;
        private final boolean showToast;
        private final UpdateJokeDataParam param;
        private final com.midenor.ui.listener.OnUpdateDateListener listener;

        public UpdateJokeDataRunnable(String p0, boolean p1, UpdateJokeDataParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {
            url = p0;
            showToast = p1;
            param = p2;
            listener = p3;
        }

        @Override
        public void run() {
            boolean success = false;
            if (param != null && param.jokeInfo != null) {
                com.midenor.config.JokeData data = new com.midenor.config.JokeData();
                data.Infos.add(param.jokeInfo);
                String fullUrl = url + "&id=" + param.jokeInfo.Id;
                if (!param.IsDelete && !com.midenor.tools.Tools.IsNullOrEmpty(param.realMatchWord)) {
                    fullUrl += "&word=" + java.net.URLEncoder.encode(param.realMatchWord);
                }
                byte[] body = data.ToBytes();
                success = body != null && ParseShareReply(PostDataCore(fullUrl, "joke", body, 6000, 6000)) != null;
            }
            if (showToast) {
                ShowShareToast(success ? app.getString(R.string.op_success_toast) : app.getString(R.string.change_failed_description));
            }
            if (listener != null) {
                listener.procUpdateFinishedEvent(success, param);
            }
        }
    }

    //下载新版本安装包：进度报给后台服务的通知栏（op 6），下载完打开安装；manualStop 为真时停止（服务退出时也会置上）
    public static class UpdateRunnable implements Runnable {
        public static boolean manualStop = false;
        //新版本信息（检查更新得到），下载用其中的地址
        public static NewVersionInfo NewVersion = null;
        public static volatile int Percent = 0;
        public static volatile boolean IsDownloading = false;

        //服务器给出的最新版本
        public static class NewVersionInfo {
            public int VersionCode = 0;
            public String VersionName = "";
            public String Description = "";
            public String Url = "";
        }

        //问服务器最新版本（VersionUrl?op=get_newest_version）；网络或应答不对时返回null
        public static NewVersionInfo CheckNewestVersion() {
            try {
                String url = com.midenor.config.SysConfiguration.VersionUrl + "?op=get_newest_version&platform=4&vc="
                        + app.GetAppVersionCode() + "&vn=" + java.net.URLEncoder.encode(VersionName(), "UTF-8");
                byte[] reply = SendHttpRequest(url, 6000, 6000, 1);
                if (reply == null) {
                    return null;
                }
                org.json.JSONObject json = new org.json.JSONObject(new String(reply, "UTF-8"));
                if (!"success".equals(json.optString("ret"))) {
                    return null;
                }
                NewVersionInfo info = new NewVersionInfo();
                info.VersionCode = json.optInt("VersionCode", 0);
                info.VersionName = json.optString("VersionName");
                info.Description = json.optString("Description");
                info.Url = json.optString("Url");
                if (com.midenor.tools.Tools.IsNullOrEmpty(info.Url)) {
                    info.Url = com.midenor.config.SysConfiguration.DefaultUpdateUrl;
                }
                return info;
            } catch (Exception ee) {
                return null;
            }
        }

        //当前版本名（取不到时为空）
        public static String VersionName() {
            String name = app.GetAppVersionInfo();
            return name == null ? "" : name;
        }

        //有比当前更新的版本
        public static boolean IsNewer(NewVersionInfo info) {
            return info != null && info.VersionCode > app.GetAppVersionCode();
        }

        //开始下载（已在下载时不再开）
        public static void StartDownload() {
            if (IsDownloading || NewVersion == null) {
                return;
            }
            manualStop = false;
            IsDownloading = true;
            Percent = 0;
            app.TempVar.mUpdateThread = new Thread(new UpdateRunnable());
            app.TempVar.mUpdateThread.start();
        }

        @Override
        public void run() {
            boolean ok = false;
            String savePath = app.GetDownloadApkSavePath();
            java.io.File apk = new java.io.File(savePath);
            java.io.File part = new java.io.File(savePath + ".part");
            java.net.HttpURLConnection conn = null;
            try {
                app.DeleteDownloadApk();
                part.getParentFile().mkdirs();
                ReportState(true, 0);
                conn = (java.net.HttpURLConnection) new java.net.URL(NewVersion.Url).openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if (conn.getResponseCode() == 200) {
                    long total = conn.getContentLengthLong();
                    long got = 0;
                    java.io.InputStream in = conn.getInputStream();
                    java.io.FileOutputStream out = new java.io.FileOutputStream(part);
                    try {
                        byte[] buf = new byte[16 * 1024];
                        int n;
                        while (!manualStop && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            got += n;
                            int percent = total > 0 ? (int) (got * 100 / total) : 0;
                            if (percent != Percent) {
                                Percent = percent;
                                ReportState(true, percent);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    ok = !manualStop && got > 0 && (total <= 0 || got == total) && part.renameTo(apk);
                }
            } catch (Exception ee) {
                ok = false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (!ok) {
                part.delete();
            }
            IsDownloading = false;
            Percent = ok ? 100 : 0;
            ReportState(false, Percent);
            final boolean success = ok;
            final boolean stopped = manualStop;
            if (app.viewHandler != null) {
                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            InstallApk();
                        } else {
                            ShowToast(stopped ? "已停止下载" : "新版本下载失败，请稍后再试", mainActivity);
                        }
                    }
                });
            }
        }

        //下载状态交给后台服务显示在通知栏
        private static void ReportState(boolean downloading, int percent) {
            try {
                Intent intent = new Intent(app, MyService.class);
                intent.putExtra(MyService.opIntKey, MyService.DownloadStateChanged);
                intent.putExtra(MyService.isDownloadBoolKey, downloading);
                intent.putExtra(MyService.downloadPercentIntKey, percent);
                app.startServiceEx(intent, "UpdateRunnable");
            } catch (Exception ee) {
            }
        }

        //打开下载好的安装包
        public static void InstallApk() {
            java.io.File apk = new java.io.File(app.GetDownloadApkSavePath());
            if (!apk.exists()) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                android.net.Uri uri = ShareableFileUri(apk);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                app.startActivity(intent);
            } catch (Exception ee) {
                ShowToast("无法打开安装包", mainActivity);
            }
        }
    }

    //版本更新页：检查新版本，有新版本时可下载安装，显示下载进度
    public static class UpdateFragment extends Fragment implements IGoBackFragment {
        private View root = null;
        private boolean checking = false;
        private final Runnable refresher = new Runnable() {
            @Override
            public void run() {
                if (isAdded() && root != null) {
                    ShowState();
                    if (UpdateRunnable.IsDownloading) {
                        app.viewHandler.postDelayed(this, 300);
                    }
                }
            }
        };

        public UpdateFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.fragment_update, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            ((TextView) root.findViewById(R.id.version_info_textview)).setText("当前版本：" + (UpdateRunnable.VersionName().isEmpty()
                    ? String.valueOf(app.GetAppVersionCode()) : UpdateRunnable.VersionName()));
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new java.io.File(app.GetDownloadApkSavePath()).exists() && !UpdateRunnable.IsDownloading
                            && UpdateRunnable.Percent >= 100) {
                        UpdateRunnable.InstallApk();
                        return;
                    }
                    if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                        ShowToast(getString(R.string.no_net_service), mainActivity);
                        return;
                    }
                    UpdateRunnable.StartDownload();
                    app.viewHandler.post(refresher);
                }
            });
            root.findViewById(R.id.stop_update_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateRunnable.manualStop = true;
                }
            });
            if (UpdateRunnable.IsDownloading) {
                app.viewHandler.post(refresher);
            } else {
                Check();
            }
            ShowState();
            return root;
        }

        //向服务器查最新版本
        private void Check() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                ((TextView) root.findViewById(R.id.update_result_textview)).setText(getString(R.string.no_net_service));
                return;
            }
            checking = true;
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    final UpdateRunnable.NewVersionInfo info = UpdateRunnable.CheckNewestVersion();
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checking = false;
                            if (info != null) {
                                UpdateRunnable.NewVersion = info;
                                app.TempVar.HasNewVersion = UpdateRunnable.IsNewer(info);
                            }
                            if (isAdded() && root != null) {
                                ShowState();
                                if (info == null) {
                                    ((TextView) root.findViewById(R.id.update_result_textview)).setText("检查更新失败，请稍后再试");
                                }
                            }
                        }
                    });
                }
            }, 0);
        }

        private void ShowState() {
            TextView status = (TextView) root.findViewById(R.id.update_status_textview);
            TextView description = (TextView) root.findViewById(R.id.update_description_textview);
            TextView result = (TextView) root.findViewById(R.id.update_result_textview);
            android.widget.ProgressBar progress = (android.widget.ProgressBar) root.findViewById(R.id.update_progressbar);
            View updateBtn = root.findViewById(R.id.update_button);
            View stopBtn = root.findViewById(R.id.stop_update_button);
            UpdateRunnable.NewVersionInfo info = UpdateRunnable.NewVersion;
            boolean newer = UpdateRunnable.IsNewer(info);
            if (checking) {
                status.setText("正在检查更新…");
            } else if (newer) {
                status.setText("发现新版本：" + info.VersionName);
            } else if (info != null) {
                status.setText("已是最新版本");
            } else {
                status.setText("");
            }
            description.setText(newer ? info.Description : "");
            boolean downloading = UpdateRunnable.IsDownloading;
            progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
            progress.setProgress(UpdateRunnable.Percent);
            if (downloading) {
                result.setText("正在下载 " + UpdateRunnable.Percent + "%");
            }
            updateBtn.setVisibility(newer && !downloading ? View.VISIBLE : View.GONE);
            stopBtn.setVisibility(downloading ? View.VISIBLE : View.GONE);
            ((TextView) updateBtn).setText(UpdateRunnable.Percent >= 100 && new java.io.File(app.GetDownloadApkSavePath()).exists()
                    ? "安装" : "立即更新");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            app.viewHandler.removeCallbacks(refresher);
            root = null;
        }

        //关掉所在的那一层；下载在后台继续
        @Override
        public boolean goBack() {
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
            return true;
        }
    }

    //上传弹窗：拍照或从相册选一张图，再到上传编辑页（单词为当前学习的单词）
    public static class UploadPopFragment extends Fragment implements IGoBackFragment {
        private static final int RequestCamera = 301;
        private static final int RequestAlbum = 302;

        public UploadPopFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_upload_pop, container, false);
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            };
            root.setOnClickListener(close);
            root.findViewById(R.id.btn_cancel).setOnClickListener(close);
            root.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartSharePickPicture(UploadPopFragment.this, true, RequestCamera);
                }
            });
            root.findViewById(R.id.btn_choose_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartSharePickPicture(UploadPopFragment.this, false, RequestAlbum);
                }
            });
            return root;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != RequestCamera && requestCode != RequestAlbum) {
                return;
            }
            Bitmap bitmap = resultCode == android.app.Activity.RESULT_OK ? ReadSharePickedPicture(data) : null;
            if (bitmap == null) {
                return;
            }
            goBack();
            ShareEditUploadFragment fragment = new ShareEditUploadFragment();
            fragment.mBitmap = bitmap;
            fragment.mWordName = app.UserInfo.CurrentUserData.Config.CurrentWordName;
            SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public boolean goBack() {
            SetOuterPopFragment(new EmptyFragment());
            return true;
        }
    }

    //管理员不再使用这部分分享内容：共享索引词典退回之前的内容（op=usedicbackinfo）
    public static class UseIndexDicBackInfoRunnable implements Runnable {
        private final String url;
        private final boolean showToast;
        private final UpdateIndexDicParam param;
        private final com.midenor.ui.listener.OnUpdateDateListener listener;

        public UseIndexDicBackInfoRunnable(String p0, boolean p1, UpdateIndexDicParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {
            url = p0;
            showToast = p1;
            param = p2;
            listener = p3;
        }

        @Override
        public void run() {
            RunIndexDicRequest(SendHttpRequest(url, 2), showToast, param, listener);
        }
    }

    //用户信息：分页显示一组用户（如某个词的各项上传者）的公开信息，下方圆点指示当前页
    public static class UserAccountInfoFragment extends Fragment implements IGoBackFragment {
        public static java.util.List mUserDEscriptionList;
        public static java.util.List mUserIdList;
        private static LinearLayout circlePanel = null;
        private com.midenor.ui.AccountInfosViewAdapter adapter = null;

        public UserAccountInfoFragment() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_account_info, container, false);
            InitTitleBar(root, "用户信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            java.util.List<Long> ids = mUserIdList != null ? (java.util.List<Long>) mUserIdList : new java.util.ArrayList<Long>();
            java.util.List<String> descriptions = mUserDEscriptionList != null ? (java.util.List<String>) mUserDEscriptionList : new java.util.ArrayList<String>();
            com.midenor.ui.AccountInfosViewAdapter.mUserIdList = ids;
            com.midenor.ui.AccountInfosViewAdapter.mUserDEscriptionList = descriptions;
            //每页一个圆点，只有一页时不显示
            circlePanel = (LinearLayout) root.findViewById(R.id.circle_panel);
            circlePanel.removeAllViews();
            int pages = Math.min(ids.size(), com.midenor.ui.AccountInfosViewAdapter.MaxNumber);
            int size = com.midenor.tools.Tools.dip2px(app, 8);
            for (int i = 0; i < pages && pages > 1; i++) {
                View dot = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                circlePanel.addView(dot, lp);
            }
            ViewPager pager = (ViewPager) root.findViewById(R.id.account_pager);
            adapter = new com.midenor.ui.AccountInfosViewAdapter(app, mainActivity, pager);
            pager.setAdapter(adapter);
            return root;
        }

        //把第index页的圆点设为选中
        public static void UpdateCircleImage(int index) {
            if (circlePanel == null) {
                return;
            }
            for (int i = 0; i < circlePanel.getChildCount(); i++) {
                circlePanel.getChildAt(i).setBackgroundColor(i == index ? 0xFF1E88E5 : 0xFFCCCCCC);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (adapter != null) {
                adapter.ClearRes();
            }
        }

        @Override
        public boolean goBack() {
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
    }

    //账号设置：头像、昵称、真实姓名、学校地区、推荐人、修改密码、设备码，退出登录与注销账号
    public static class UserAccountSettingFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "UserAccountSettingFragment";
        private static final int RequestCamera = 3101;
        private static final int RequestAlbum = 3102;
        //正在显示的设置页，供选择头像的弹窗回调
        private static UserAccountSettingFragment showing = null;

        private View root = null;
        private com.midenor.ui.RoundImageView iconView = null;

        public UserAccountSettingFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            showing = this;
            root = inflater.inflate(R.layout.fragment_account_setting, container, false);
            //未登录时先登录
            if (!app.IsUserLogined()) {
                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment.BackFragment = HomeFragment.Name;
                        SetOuterFragment(new LoginFragment(), 0, 0);
                    }
                });
            }
            InitTitleBar(root, "账号设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            iconView = (com.midenor.ui.RoundImageView) root.findViewById(R.id.user_headphoto);
            root.findViewById(R.id.user_icon_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterPopFragment(new CameraChoosePopFragment());
                }
            });
            root.findViewById(R.id.user_nickname_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeNameFragment.IsRealName = false;
                    SetOuterFragment(new ChangeNameFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.user_realname_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeNameFragment.IsRealName = true;
                    SetOuterFragment(new ChangeNameFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.set_region_panel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterPopFragment(new CityConfirmPopFragment());
                }
            });
            root.findViewById(R.id.user_recommend_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.UserInfo.CurrentUserData.RecommendUserId > 0) {
                        mainActivity.ShowToast("已经填写过推荐人");
                        return;
                    }
                    SetOuterFragment(new InputInvestCodeFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.user_change_password_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFragment(new ChangePasswordFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.device_code_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFragment(new DeviceCodeFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            root.findViewById(R.id.exit_account_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFunctionFragment(new ExitAccountPopFragment(), 0, 0);
                }
            });
            root.findViewById(R.id.cancel_account_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetOuterFunctionFragment(new CancelAccountPopFragment(), 0, 0);
                }
            });
            UpdateContent();
            return root;
        }

        //按当前账号显示各项
        public void UpdateContent() {
            if (root == null) {
                return;
            }
            UserAttribute attr = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
            SetText(R.id.text_user_id, String.valueOf(app.SysConfig.LastLoginUserID));
            SetText(R.id.text_user_name, app.SysConfig.LastLoginUserName);
            SetText(R.id.text_nickname, Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserNickName) ? "未设置" : app.SysConfig.LastLoginUserNickName);
            SetText(R.id.text_realname, Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserRealName) ? "未设置" : app.SysConfig.LastLoginUserRealName);
            String region = attr.GetSchoolInProvince() + " " + attr.GetSchoolInCity() + " " + attr.GetSchoolInRegion();
            SetText(R.id.region_text, region.trim().isEmpty() ? "未设置" : region.trim());
            SetText(R.id.user_cellphone, Tools.IsNullOrEmpty(attr.GetCellphone()) ? "未绑定" : attr.GetCellphone());
            int recommendUserId = app.UserInfo.CurrentUserData.RecommendUserId;
            SetText(R.id.user_recommend_text, recommendUserId > 0 ? String.valueOf(recommendUserId) : "未填写");
            root.findViewById(R.id.user_name_item).setVisibility(Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserName) ? View.GONE : View.VISIBLE);
            //只有设置了密码的账号可以修改密码
            root.findViewById(R.id.user_change_password_item).setVisibility(app.SysConfig.LastLoginIsPsSet ? View.VISIBLE : View.GONE);
            Bitmap icon = app.GetLocalUserIcon(app.GetUserIconName(app.SysConfig.LastLoginUserID));
            iconView.setImageBitmap(icon != null ? icon : app.GetDefaultUserImg());
        }

        private void SetText(int id, String text) {
            ((TextView) root.findViewById(id)).setText(text);
        }

        //拍照或从相册选择头像
        public static void StartChoosePicture(boolean camera) {
            UserAccountSettingFragment f = showing;
            if (f == null || !f.isAdded()) {
                return;
            }
            try {
                if (camera) {
                    if (!app.hasRightToUseCamera()) {
                        f.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, RequestCamera);
                        return;
                    }
                    f.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), RequestCamera);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    f.startActivityForResult(intent, RequestAlbum);
                }
            } catch (Exception ee) {
                mainActivity.ShowToast(camera ? "无法打开相机" : "无法打开相册");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != android.app.Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap picture = null;
            try {
                if (requestCode == RequestCamera && data.getExtras() != null) {
                    picture = (Bitmap) data.getExtras().get("data");
                } else if (requestCode == RequestAlbum && data.getData() != null) {
                    java.io.InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                    options.inSampleSize = 4;
                    picture = android.graphics.BitmapFactory.decodeStream(in, null, options);
                    in.close();
                }
            } catch (Exception ee) {
                picture = null;
            }
            if (picture == null) {
                mainActivity.ShowToast("没有取到图片");
                return;
            }
            UploadUserIcon(picture);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == RequestCamera && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                StartChoosePicture(true);
            }
        }

        //头像裁成正方形200x200上传；成功后删掉本机缓存，各页重新下载
        private void UploadUserIcon(Bitmap picture) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            final Bitmap icon = Bitmap.createScaledBitmap(square, 200, 200, true);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 85, out);
            final byte[] bytes = out.toByteArray();
            final long uid = app.SysConfig.LastLoginUserID;
            mainActivity.ShowToast("正在上传头像…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] reply = PostDataCore(SysConfiguration.ImageUploadUrl + "?op=usericon&uid=" + uid, uid + ".jpg", bytes, 6000, 30000);
                    final boolean ok = reply != null && "success".equals(Tools.ByteArrayToString(reply).trim());
                    if (ok) {
                        new java.io.File(app.MyGetExternalFilesDirPath() + "/" + com.midenor.config.DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath()
                                + "/" + app.GetUserIconName(uid)).delete();
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.ShowToast(ok ? "头像已更新" : "头像上传失败，请稍后再试");
                            if (ok && iconView != null) {
                                iconView.setImageBitmap(icon);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            ShowBackFragment(HomeFragment.Name);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //选择头像来源：拍照或相册
    public static class CameraChoosePopFragment extends Fragment implements IGoBackFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_camera_choose, container, false);
            root.findViewById(R.id.textcamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                    UserAccountSettingFragment.StartChoosePicture(true);
                }
            });
            root.findViewById(R.id.textmethod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                    UserAccountSettingFragment.StartChoosePicture(false);
                }
            });
            View.OnClickListener cancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            };
            root.findViewById(R.id.textquxiao).setOnClickListener(cancel);
            root.findViewById(R.id.outer_panel).setOnClickListener(cancel);
            return root;
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //修改昵称（IsRealName为false）或真实姓名（同时作为昵称）
    public static class ChangeNameFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ChangeNameFragment";
        public static boolean IsRealName = false;
        private EditText nameEdit = null;
        private TextView resultView = null;
        private boolean isChanging = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(IsRealName ? R.layout.fragment_change_realname : R.layout.fragment_change_nickname, container, false);
            InitTitleBar(root, IsRealName ? "真实姓名" : "昵称", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            nameEdit = (EditText) root.findViewById(R.id.name_editview);
            resultView = (TextView) root.findViewById(R.id.result_textview);
            nameEdit.setText(IsRealName ? app.SysConfig.LastLoginUserRealName : app.SysConfig.LastLoginUserNickName);
            root.findViewById(R.id.but_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptChange();
                }
            });
            return root;
        }

        private void AttemptChange() {
            final String name = nameEdit.getText().toString().trim();
            final boolean realName = IsRealName;
            if (isChanging) {
                return;
            }
            if (name.isEmpty() || name.length() > 20) {
                resultView.setText(realName ? getString(R.string.error_incorrect_realname) : getString(R.string.error_incorrect_name));
                return;
            }
            if (!NetTools.isNetworkAvailable(app)) {
                resultView.setText(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isChanging = true;
            resultView.setText(realName ? getString(R.string.changing_real_name_text) : "正在修改…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long uid = app.SysConfig.LastLoginUserID;
                    String url = SysConfiguration.AccountUrl + (realName ? "?op=changerealname2&uid=" + uid + "&realn=" : "?op=changenickname&uid=" + uid + "&nickn=")
                            + java.net.URLEncoder.encode(name);
                    byte[] reply = SendHttpRequest(url);
                    final boolean ok = reply != null && "success".equals(Tools.ByteArrayToString(reply));
                    if (ok) {
                        if (realName) {
                            app.SysConfig.LastLoginUserRealName = name;
                            app.UserInfo.CurrentUserData.UserRealName = name;
                        }
                        app.SysConfig.LastLoginUserNickName = name;
                        app.UserInfo.CurrentUserData.UserNickName = name;
                        app.SaveSysConfig();
                        app.SaveLocalUserData();
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isChanging = false;
                            if (ok) {
                                mainActivity.ShowToast(realName ? getString(R.string.change_real_name_success_text) : getString(R.string.op_success_toast));
                                goBack();
                            } else if (isAdded()) {
                                resultView.setText(realName ? getString(R.string.change_real_name_fail_text) : getString(R.string.change_failed_description));
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFragment(GetFragmentbyName(UserAccountSettingFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //修改密码（TCP）：当前密码与新密码
    public static class ChangePasswordFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ChangePasswordFragment";
        private EditText currentEdit, newEdit, confirmEdit;
        private TextView resultView;
        private boolean isChanging = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_change_password, container, false);
            InitTitleBar(root, "修改密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            currentEdit = (EditText) root.findViewById(R.id.password_current_editview);
            newEdit = (EditText) root.findViewById(R.id.password_new_editview);
            confirmEdit = (EditText) root.findViewById(R.id.password_confirm_editview);
            resultView = (TextView) root.findViewById(R.id.result_textview);
            root.findViewById(R.id.set_password_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttemptChange();
                }
            });
            return root;
        }

        private void AttemptChange() {
            final String current = currentEdit.getText().toString();
            final String password = newEdit.getText().toString();
            if (isChanging) {
                return;
            }
            if (current.isEmpty()) {
                resultView.setText("请输入当前密码");
                return;
            }
            if (password.length() < 6 || password.length() > 16) {
                resultView.setText("新密码为6到16个字符");
                return;
            }
            if (!password.equals(confirmEdit.getText().toString())) {
                resultView.setText("两次输入的新密码不一致");
                return;
            }
            if (!NetTools.isNetworkAvailable(app)) {
                resultView.setText(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isChanging = true;
            resultView.setText("正在修改…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChangePasswordRequestMsg msg = new ChangePasswordRequestMsg();
                    msg.UserName = app.SysConfig.LastLoginUserName;
                    msg.PasswordCurrent = current;
                    msg.PasswordNew = password;
                    CommonResponseMsg ret = AccountTcpClient.CommonRequest(msg.ToBytes(), NetMessageTypeEnum.ChangePasswordRequest, 10000);
                    final boolean ok = ret != null && ret.IsSuccessful;
                    final String text = ret == null ? "连接服务器失败，请稍后再试" : (ok ? "密码已修改" : (Tools.IsNullOrEmpty(ret.Error) ? "修改失败" : ret.Error));
                    if (ok) {
                        AccountTcpClient.UpdateSessionPassword(msg.UserName, password);
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isChanging = false;
                            if (ok) {
                                mainActivity.ShowToast(text);
                                goBack();
                            } else if (isAdded()) {
                                resultView.setText(text);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFragment(GetFragmentbyName(UserAccountSettingFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //选择学校所在的省、市、区（province.json），保存到账号属性
    public static class CityConfirmPopFragment extends Fragment implements IGoBackFragment {
        private android.widget.Spinner provinceSpinner, citySpinner, regionSpinner;
        private java.util.List<JsonBean> provinces = new java.util.ArrayList<JsonBean>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_city_confirm_pop, container, false);
            provinceSpinner = (android.widget.Spinner) root.findViewById(R.id.province_spinner);
            citySpinner = (android.widget.Spinner) root.findViewById(R.id.city_spinner);
            regionSpinner = (android.widget.Spinner) root.findViewById(R.id.region_spinner);
            provinceSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    FillCities();
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
            citySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    FillRegions();
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Confirm();
                }
            });
            root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            //本机没有省份数据时先下载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = app.GetProvienceJsonString();
                    if (Tools.IsNullOrEmpty(json)) {
                        byte[] data = SendHttpRequest(SysConfiguration.DefaultProvinceJsonUrl, 2);
                        if (data != null) {
                            app.SaveProvinceJsonFile(data);
                            json = Tools.ByteArrayToString(data);
                        }
                    }
                    final java.util.List<JsonBean> list = app.ParseProvienceJsonString(json == null ? "" : json);
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            provinces = list;
                            if (list.isEmpty()) {
                                mainActivity.ShowToast("没有取到地区数据");
                            }
                            java.util.List<String> names = new java.util.ArrayList<String>();
                            for (JsonBean p : list) {
                                names.add(p.name);
                            }
                            SetItems(provinceSpinner, names);
                        }
                    });
                }
            }).start();
            return root;
        }

        private void SetItems(android.widget.Spinner spinner, java.util.List<String> items) {
            android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }

        private JsonBean SelectedProvince() {
            int i = provinceSpinner.getSelectedItemPosition();
            return i >= 0 && i < provinces.size() ? provinces.get(i) : null;
        }

        private JsonBean.CityBean SelectedCity() {
            JsonBean p = SelectedProvince();
            int i = citySpinner.getSelectedItemPosition();
            return p != null && p.city != null && i >= 0 && i < p.city.size() ? p.city.get(i) : null;
        }

        private void FillCities() {
            java.util.List<String> names = new java.util.ArrayList<String>();
            JsonBean p = SelectedProvince();
            if (p != null && p.city != null) {
                for (JsonBean.CityBean c : p.city) {
                    names.add(c.name);
                }
            }
            SetItems(citySpinner, names);
            FillRegions();
        }

        private void FillRegions() {
            JsonBean.CityBean c = SelectedCity();
            SetItems(regionSpinner, c != null && c.area != null ? c.area : new java.util.ArrayList<String>());
        }

        private void Confirm() {
            JsonBean p = SelectedProvince();
            JsonBean.CityBean c = SelectedCity();
            if (p == null || c == null) {
                mainActivity.ShowToast("请选择地区");
                return;
            }
            final String province = p.name;
            final String city = c.name;
            final String region = regionSpinner.getSelectedItem() == null ? "" : regionSpinner.getSelectedItem().toString();
            goBack();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long uid = app.SysConfig.LastLoginUserID;
                    String url = SysConfiguration.AccountUrl + "?op=changeregion&uid=" + uid + "&schoolp=" + java.net.URLEncoder.encode(province)
                            + "&schoolc=" + java.net.URLEncoder.encode(city) + "&schoolr=" + java.net.URLEncoder.encode(region);
                    byte[] reply = SendHttpRequest(url);
                    boolean ok = reply != null && "success".equals(Tools.ByteArrayToString(reply));
                    UserAccountInfo info = ok ? GetUserAccountInfo(uid) : null;
                    if (info != null && info.UserId == app.SysConfig.LastLoginUserID) {
                        ApplyUserAccountInfo(info);
                        app.SaveSysConfig();
                        app.SaveLocalUserData();
                    }
                    final boolean done = ok;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.ShowToast(done ? app.getString(R.string.op_success_toast) : app.getString(R.string.change_failed_description));
                            if (UserAccountSettingFragment.showing != null) {
                                UserAccountSettingFragment.showing.UpdateContent();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //注销账号：输入密码确认后服务器删除账号，本机退出并删除数据；没有密码的账号请客服注销
    public static class CancelAccountPopFragment extends Fragment implements IGoBackFragment {
        private EditText passwordEdit = null;
        private TextView tipView = null;
        private boolean isCancelling = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_cancel_account_pop, container, false);
            passwordEdit = (EditText) root.findViewById(R.id.password_editview);
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            final boolean hasPassword = app.SysConfig.LastLoginIsPsSet;
            if (!hasPassword) {
                passwordEdit.setVisibility(View.GONE);
                tipView.setText("该账号没有设置密码，请联系客服注销账号");
            }
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasPassword) {
                        goBack();
                        CustomerServiceFragment.BackFragment = UserAccountSettingFragment.Name;
                        SetOuterFragment(new CustomerServiceFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        AttemptCancel();
                    }
                }
            });
            root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            return root;
        }

        private void AttemptCancel() {
            final String password = passwordEdit.getText().toString();
            if (isCancelling) {
                return;
            }
            if (password.isEmpty()) {
                tipView.setText("请输入密码");
                return;
            }
            if (!NetTools.isNetworkAvailable(app)) {
                tipView.setText(getString(R.string.no_net_service));
                return;
            }
            mainActivity.HideSoftInPut();
            isCancelling = true;
            tipView.setText("正在注销…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = SysConfiguration.AccountUrl + "?op=cancelaccount&uid=" + app.SysConfig.LastLoginUserID + "&ps=" + java.net.URLEncoder.encode(password);
                    byte[] reply = SendHttpRequest(url);
                    final boolean ok = reply != null && "success".equals(Tools.ByteArrayToString(reply));
                    if (ok) {
                        AccountTcpClient.EndSession(false);
                        ClearLoginInfoAndErase();
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isCancelling = false;
                            if (ok) {
                                mainActivity.ShowToast("账号已注销");
                                SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                                ShowBackFragment(HomeFragment.Name);
                            } else if (isAdded()) {
                                tipView.setText("密码不正确或注销失败");
                            }
                        }
                    });
                }
            }).start();
        }

        //账号已不存在：不再同步，直接清除登录信息与本机数据
        private static void ClearLoginInfoAndErase() {
            long uid = app.SysConfig.LastLoginUserID;
            ClearLoginInfo();
            app.EarseLocalUserData(String.valueOf(uid));
            ReloadUserBooks();
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //模式查词：按正则表达式（开头、结尾、通配）在词典里找单词，点单词听发音，点详情看词条
    public static class UserRegularSearchFragment extends Fragment implements IGoBackFragment {
        private static final int MaxResultSum = 500;
        private final List<String> resultWords = new ArrayList<String>();
        private SearchFragment.SearchWordAdapter resultAdapter = null;
        private EditText searchEdit = null;
        private TextView tipView = null;

        public UserRegularSearchFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_user_regular_search, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            searchEdit = (EditText) root.findViewById(R.id.search_word_view);
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            ListView listView = (ListView) root.findViewById(R.id.search_result_listview);
            resultAdapter = new SearchFragment.SearchWordAdapter(resultWords, true);
            listView.setAdapter(resultAdapter);
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < resultWords.size()) {
                        ReadWord(resultWords.get(position), resultWords.get(position), SoundDataEnum.Word);
                    }
                }
            });
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoSearch();
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    DoSearch();
                    return true;
                }
            });
            return root;
        }

        private void DoSearch() {
            String input = searchEdit.getText().toString().trim();
            mainActivity.HideSoftInPut();
            resultWords.clear();
            if (input.isEmpty()) {
                ShowToast(getString(R.string.no_selected_word_match), mainActivity);
            } else if (app.IndexDic == null || app.IndexDic.GetItemSum() <= 0) {
                ShowToast(getString(R.string.dic_in_prepare), mainActivity);
            } else {
                List<String> matched = SearchFragment.MatchWords(input, MaxResultSum);
                if (matched == null) {
                    tipView.setText("匹配模式写得不对，请检查");
                } else {
                    resultWords.addAll(matched);
                    tipView.setText(resultWords.size() == 0 ? getString(R.string.no_word_text)
                            : "找到" + resultWords.size() + "个单词" + (resultWords.size() >= MaxResultSum ? "（只列出前" + MaxResultSum + "个）" : ""));
                }
            }
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean goBack() {
            mainActivity.HideSoftInPut();
            SetOuterFunctionFragment(new EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
    }

    /**
     * 某个用户的分享（我的上传）。InqueryCheckingInfo 时带上审核中的，ShowShareInfoStatue 时显示审核状态，
     * UseFunctionPanel 时顶部有全部/记忆方法/图片/笑话的切换。
     */
    public static class UserShareFragment extends ShareListFragment {
        public static String Name = "UserShareFragment";
        public boolean CanInqueryUserInfo;
        public boolean CanSearchWordInfo;
        public boolean InqueryCheckingInfo;
        public boolean ShowShareInfoStatue;
        public String Title;
        public boolean UseFunctionPanel;
        public long UserId;

        private final int[] partionTabIds = new int[]{R.id.tab_show_all, R.id.tab_show_memorize, R.id.tab_show_picture, R.id.tab_show_joke};

        public UserShareFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = super.onCreateView(inflater, container, savedInstanceState);
            root.findViewById(R.id.function_panel).setVisibility(UseFunctionPanel ? View.VISIBLE : View.GONE);
            for (int i = 0; i < partionTabIds.length; i++) {
                final com.midenor.ui.ShareContentItem.ShareShowPartionEnum partion = com.midenor.ui.ShareContentItem.ShareShowPartionEnum.BuildFrom(i);
                root.findViewById(partionTabIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartion = partion;
                        SelectTab();
                        ResetAdapter();
                    }
                });
            }
            SelectTab();
            return root;
        }

        private void SelectTab() {
            for (int i = 0; i < partionTabIds.length; i++) {
                rootView.findViewById(partionTabIds[i]).setSelected(showPartion.GetValue() == i);
            }
        }

        @Override
        protected int GetLayoutId() {
            return R.layout.fragment_user_share;
        }

        @Override
        protected String GetTitle() {
            return Title == null ? "" : Title;
        }

        @Override
        protected String GetPullUrl(long begin) {
            return com.midenor.config.SysConfiguration.ShareUrl + "?op=pull&uid=" + app.SysConfig.LastLoginUserID
                    + "&suid=" + UserId + (InqueryCheckingInfo ? "&checking=1" : "")
                    + (begin > 0 ? "&begin=" + begin : "");
        }

        @Override
        protected com.midenor.ui.ShareInfoViewAdapter CreateAdapter(ListView list) {
            return new com.midenor.ui.ShareInfoViewAdapter(app, mainActivity, list, this, showPartion,
                    CanInqueryUserInfo, CanSearchWordInfo, true, ShowShareInfoStatue, null, null);
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //微信授权后的登录：服务器用授权码换成账号（Acc?op=wxlogin），随后完成登录
    public static class WXLoginRunnalbe implements Runnable {
        private final String code;
        private final String state;

        public WXLoginRunnalbe(String code, String state) {
            this.code = code;
            this.state = state;
        }

        @Override
        public void run() {
            String error;
            if (Tools.IsNullOrEmpty(code)) {
                error = app.getString(R.string.wx_login_fail);
            } else {
                String url = SysConfiguration.AccountUrl + "?op=wxlogin&code=" + java.net.URLEncoder.encode(code)
                        + "&state=" + java.net.URLEncoder.encode(state == null ? "" : state) + "&platform=" + PlatformEnum.AndroidPhone.GetValue();
                Object info = UserAccountInfo.Build(SendHttpRequest(url, 2));
                //换成微信账号，原账号的连接结束
                if (info instanceof UserAccountInfo) {
                    AccountTcpClient.EndSession(true);
                }
                error = info instanceof UserAccountInfo ? FinishLogin((UserAccountInfo) info, false) : app.getString(R.string.wx_login_fail);
            }
            final String result = error;
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        if (mainActivity != null) {
                            mainActivity.ShowToast(result);
                        }
                    } else if (currentFragment instanceof LoginFragment || currentFragment instanceof RegisterFragment) {
                        LoginFragment.OnLoginSuccess();
                    } else {
                        app.viewHandler.obtainMessage(UIMessageType.RefreshUI, null).sendToTarget();
                    }
                }
            });
        }
    }

    //网页：隐私政策、用户协议、帮助、关于和广告、分享的链接；打开前设置 InitUrl。网页内可后退，关闭回到原来的页面
    public static class WebBrowserFragment extends Fragment implements IGoBackFragment {
        public static String InitUrl = "";

        private android.webkit.WebView webView = null;

        public WebBrowserFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_webbrowser, container, false);
            root.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
            final TextView titleView = (TextView) root.findViewById(R.id.menu_title);
            final TextView infoView = (TextView) root.findViewById(R.id.web_info_textview);
            final android.widget.ProgressBar progressBar = (android.widget.ProgressBar) root.findViewById(R.id.web_progressbar);
            webView = (android.webkit.WebView) root.findViewById(R.id.web_view);
            root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Close();
                }
            });
            android.webkit.WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                    String scheme = request.getUrl().getScheme();
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        return false;
                    }
                    //其他协议（电话、应用跳转）交给系统
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (Exception ee) {
                    }
                    return true;
                }

                @Override
                public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                    if (request.isForMainFrame()) {
                        infoView.setText("页面打不开，请检查网络后再试");
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.setWebChromeClient(new android.webkit.WebChromeClient() {
                @Override
                public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                    titleView.setText(title == null ? "" : title);
                }
            });
            if (com.midenor.tools.Tools.IsNullOrEmpty(InitUrl)) {
                infoView.setText("没有要打开的页面");
                infoView.setVisibility(View.VISIBLE);
            } else if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                infoView.setText(getString(R.string.no_net_service));
                infoView.setVisibility(View.VISIBLE);
            } else {
                webView.loadUrl(InitUrl);
            }
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        }

        private void Close() {
            if (isAdded() && getId() != 0) {
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getId(), new EmptyFragment()).commitAllowingStateLoss();
            }
        }

        //网页能后退先后退，否则关闭
        @Override
        public boolean goBack() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            Close();
            return true;
        }
    }

    //愿望：定一个目标金额，看零花钱存到了多少、还要学多少单词
    public static class WishFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "WishFragment";
        public static String BackFragment = HomeFragment.Name;

        private View wishPanel = null;
        private View makeWishPanel = null;
        private TextView tipText = null;
        private android.widget.EditText contentEdit = null;
        private android.widget.EditText moneyEdit = null;
        private android.widget.ProgressBar progressBar = null;
        private View view = null;

        public WishFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.a_a_fragment_wish, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("我的愿望");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            wishPanel = view.findViewById(R.id.wish_panel);
            makeWishPanel = view.findViewById(R.id.make_wish_panel);
            tipText = (TextView) view.findViewById(R.id.tip_textview);
            contentEdit = (android.widget.EditText) view.findViewById(R.id.wish_content_edittext);
            moneyEdit = (android.widget.EditText) view.findViewById(R.id.wish_money_edittext);
            progressBar = (android.widget.ProgressBar) view.findViewById(R.id.wish_progressbar);

            view.findViewById(R.id.btn_make_wish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeWishPanel.setVisibility(View.VISIBLE);
                }
            });
            view.findViewById(R.id.btn_confirm_wish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MakeWish();
                }
            });
            view.findViewById(R.id.btn_finish_wish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FinishWish();
                }
            });
            Show();
            //先取最新的零花钱再算进度
            if (app.IsUserLogined() && app.IsEarnMode()) {
                app.threadProc(new Runnable() {
                    @Override
                    public void run() {
                        if (MoneyNet.LoadMoneyInfo()) {
                            app.viewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //正在许愿时不收起输入，许愿后会再显示
                                    if (isAdded() && makeWishPanel.getVisibility() != View.VISIBLE) {
                                        Show();
                                    }
                                }
                            });
                        }
                    }
                }, 0);
            }
            return view;
        }

        private com.midenor.config.UserData Data() {
            return app.UserInfo == null ? null : app.UserInfo.CurrentUserData;
        }

        private void SetText(int id, String text) {
            ((TextView) view.findViewById(id)).setText(text);
        }

        //显示当前愿望与进度；存下的零花钱算作愿望的进度
        private void Show() {
            com.midenor.config.UserData data = Data();
            makeWishPanel.setVisibility(View.GONE);
            view.findViewById(R.id.btn_finish_wish).setVisibility(View.GONE);
            if (!app.IsUserLogined() || data == null) {
                wishPanel.setVisibility(View.GONE);
                view.findViewById(R.id.btn_make_wish).setVisibility(View.GONE);
                tipText.setText("登录后才能许愿");
                return;
            }
            if (!app.IsEarnMode()) {
                wishPanel.setVisibility(View.GONE);
                view.findViewById(R.id.btn_make_wish).setVisibility(View.GONE);
                tipText.setText("开启学习赚零花钱后才能许愿");
                return;
            }
            view.findViewById(R.id.btn_make_wish).setVisibility(View.VISIBLE);
            String finished = data.WishSumFinish > 0 ? "已实现" + data.WishSumFinish + "个愿望，共" + MoneyNet.Yuan(data.WishMoneyFenFinish) : "";
            if (data.WishMoneyFenNow <= 0) {
                wishPanel.setVisibility(View.GONE);
                tipText.setText("还没有愿望，许一个吧！" + finished);
                return;
            }
            wishPanel.setVisibility(View.VISIBLE);
            tipText.setText(finished);
            long total = data.WishMoneyFenNow;
            long saved = Math.max(0, Math.min(app.GetPocketMoneyInfo().AvailableMoney, total));
            long left = total - saved;
            int percent = (int) (saved * 100 / total);
            SetText(R.id.wish_content_textview, data.WishContentNow);
            SetText(R.id.wish_total_money_textview, "愿望金额 " + MoneyNet.Yuan(total));
            SetText(R.id.wish_earned_money_textview, "已存 " + MoneyNet.Yuan(saved));
            SetText(R.id.wish_left_money_textview, "还差 " + MoneyNet.Yuan(left));
            SetText(R.id.wish_finish_progress_textview, "完成 " + percent + "%");
            progressBar.setProgress(percent);
            if (left > 0) {
                //按当前学习阶段折算还要学会的单词；没有选词书时不折算
                int words = app.moneyToWord((int) left, app.GetStudyStageByBookName().GetValue());
                int perUnit = Math.max(1, app.GetWordsPerLearnUnit());
                SetText(R.id.wish_need_word_textview, words > 0 ? "再学会" + words + "个单词" : "");
                SetText(R.id.wish_need_group_textview, words > 0 ? "大约" + ((words + perUnit - 1) / perUnit) + "组" : "");
                SetText(R.id.wish_descrip_textview, "好好学习，零花钱存够了就能实现愿望");
            } else {
                SetText(R.id.wish_need_word_textview, "");
                SetText(R.id.wish_need_group_textview, "");
                SetText(R.id.wish_descrip_textview, "零花钱存够了，可以实现愿望啦");
                view.findViewById(R.id.btn_finish_wish).setVisibility(View.VISIBLE);
            }
        }

        private void MakeWish() {
            com.midenor.config.UserData data = Data();
            if (data == null) {
                return;
            }
            String content = contentEdit.getText().toString().trim();
            int fen = MoneyNet.YuanToFen(moneyEdit.getText().toString());
            if (content.isEmpty()) {
                mainActivity.ShowToast("写下你的愿望");
                return;
            }
            if (fen <= 0) {
                mainActivity.ShowToast("请输入愿望金额");
                return;
            }
            mainActivity.HideSoftInPut();
            data.WishContentNow = content;
            data.WishMoneyFenNow = fen;
            data.WishTypeNow = 0;
            app.SaveLocalUserData();
            SendWish("set_wish", fen, content);
            Show();
        }

        //愿望实现：记入已实现的愿望，清空当前愿望
        private void FinishWish() {
            com.midenor.config.UserData data = Data();
            if (data == null || data.WishMoneyFenNow <= 0) {
                return;
            }
            int fen = data.WishMoneyFenNow;
            data.WishMoneyFenFinish += fen;
            data.WishSumFinish += 1;
            data.WishMoneyFenNow = 0;
            data.WishContentNow = "";
            data.WishTypeNow = 0;
            app.SaveLocalUserData();
            SendWish("finish_wish", fen, "");
            mainActivity.ShowToast("恭喜，愿望实现了！");
            Show();
        }

        //把愿望记到服务端（同步时用户数据也会带上）
        private void SendWish(final String op, final int fen, final String content) {
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    MoneyNet.GetJson(com.midenor.config.SysConfiguration.MoneyInfoUrl + "?op=" + op + "&uid=" + MoneyNet.Uid()
                            + "&wm=" + fen + "&wt=0&wc=" + MoneyNet.Url(content));
                }
            }, 0);
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //零花钱：可用余额、累计存入/赚得/提现、每日提现额度、收支流水；提现到微信或支付宝
    public static class WithdrawFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String BackFragment = HomeFragment.Name;
        public static String Name = "WithdrawFragment";

        //最近一次取到的收支流水（新的在前）
        private static com.midenor.data.MoneyData moneyData = null;
        //正在显示的零花钱页，提现结果回来后刷新它
        private static WithdrawFragment showing = null;

        private TextView availableText = null;
        private TextView totalInText = null;
        private TextView earnedText = null;
        private TextView withdrawedText = null;
        private TextView limitText = null;
        private TextView tipText = null;
        private android.widget.EditText amountEdit = null;
        private com.midenor.ui.MoneyInfoViewAdapter adapter = null;
        private boolean loading = false;

        public WithdrawFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.a_fragment_withdraw, container, false);
            view.setOnClickListener(null);
            app.SetTitleHeight((android.widget.RelativeLayout) view.findViewById(R.id.navigation_layout));
            ((TextView) view.findViewById(R.id.menu_title)).setText("我的零花钱");
            view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            availableText = (TextView) view.findViewById(R.id.available_money);
            totalInText = (TextView) view.findViewById(R.id.allin_money);
            earnedText = (TextView) view.findViewById(R.id.study_earn_money);
            withdrawedText = (TextView) view.findViewById(R.id.withdrawed_money);
            limitText = (TextView) view.findViewById(R.id.withdraw_money_tip);
            tipText = (TextView) view.findViewById(R.id.textview_inquery_tip);
            amountEdit = (android.widget.EditText) view.findViewById(R.id.withdraw_amount_edittext);

            view.findViewById(R.id.withdraw_to_wcpay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Withdraw(com.midenor.config.WithdrawTypeEnum.Wechat);
                }
            });
            view.findViewById(R.id.withdraw_to_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Withdraw(com.midenor.config.WithdrawTypeEnum.Alipay);
                }
            });
            view.findViewById(R.id.refresh_minfo_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Refresh();
                }
            });
            view.findViewById(R.id.btn_ask_for_money).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.IsUserLogined()) {
                        MoneyNet.GoToLogin(Name);
                        return;
                    }
                    AskForMoneyPopFragment.BackFragment = Name;
                    AskForMoneyPopFragment.StudyStage = app.GetStudyStageByBookName();
                    if (app.UserInfo != null && app.UserInfo.CurrentUserData != null) {
                        AskForMoneyPopFragment.SuccessLoadBookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
                    }
                    SetOuterPopFragment(new AskForMoneyPopFragment());
                }
            });

            ListView listView = (ListView) view.findViewById(R.id.refresh_listview);
            adapter = new com.midenor.ui.MoneyInfoViewAdapter(app, mainActivity, listView, null);
            adapter.SetDataSource(moneyData);
            listView.setAdapter(adapter);

            showing = this;
            ShowMoneyInfo();
            if (app.IsUserLogined()) {
                Refresh();
            } else {
                tipText.setText("登录后才能查看零花钱");
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (showing == this) {
                showing = null;
            }
        }

        private void ShowMoneyInfo() {
            com.midenor.config.PocketMoneyItem money = app.GetPocketMoneyInfo();
            availableText.setText(MoneyNet.Yuan(money.AvailableMoney));
            totalInText.setText("累计存入 " + MoneyNet.Yuan(money.TotalIn));
            earnedText.setText("学习赚得 " + MoneyNet.Yuan(money.TotalEarned));
            withdrawedText.setText("已提现 " + MoneyNet.Yuan(money.TotalOut));
            limitText.setText(money.DayMaxWithdraw > 0 ? "每天最多提现 " + MoneyNet.Yuan(money.DayMaxWithdraw) : "");
        }

        //从服务端取余额与收支流水
        public void Refresh() {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                mainActivity.ShowToast(getResources().getString(R.string.no_net_service));
                return;
            }
            if (loading) {
                return;
            }
            loading = true;
            tipText.setText(getResources().getString(R.string.manual_refreshing_minfo));
            app.threadProc(new Runnable() {
                @Override
                public void run() {
                    final boolean infoOk = MoneyNet.LoadMoneyInfo();
                    byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.MoneyInfoUrl
                            + "?op=get_user_money_stream&uid=" + MoneyNet.Uid(), 6000, 6000, 2);
                    final com.midenor.data.MoneyData recv = (com.midenor.data.MoneyData) com.midenor.data.MoneyData.Build(data);
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            if (recv != null) {
                                //整份流水替换旧的，按流水号从新到旧排列
                                moneyData = app.MergeMoneyData(recv, null, false);
                            }
                            if (!isAdded()) {
                                return;
                            }
                            ShowMoneyInfo();
                            adapter.SetDataSource(moneyData);
                            adapter.notifyDataSetChanged();
                            if (!infoOk || recv == null) {
                                tipText.setText(getResources().getString(R.string.manual_refresh_failed));
                            } else if (moneyData.Infos.size() == 0) {
                                tipText.setText("还没有收支记录");
                            } else {
                                tipText.setText("收支记录");
                            }
                        }
                    });
                }
            }, 0);
        }

        //检查金额与额度后，打开提现到微信（绑定检查）或支付宝（账号确认）的弹出框
        private void Withdraw(com.midenor.config.WithdrawTypeEnum type) {
            if (!app.IsUserLogined()) {
                MoneyNet.GoToLogin(Name);
                return;
            }
            int fen = MoneyNet.YuanToFen(amountEdit.getText().toString());
            com.midenor.config.PocketMoneyItem money = app.GetPocketMoneyInfo();
            if (fen <= 0) {
                mainActivity.ShowToast("请输入要提现的金额");
                return;
            }
            if (fen > money.AvailableMoney) {
                mainActivity.ShowToast("零花钱不够，可提现 " + MoneyNet.Yuan(money.AvailableMoney));
                return;
            }
            if (money.DayMaxWithdraw > 0 && fen > money.DayMaxWithdraw) {
                mainActivity.ShowToast("每天最多提现 " + MoneyNet.Yuan(money.DayMaxWithdraw));
                return;
            }
            mainActivity.HideSoftInPut();
            if (type == com.midenor.config.WithdrawTypeEnum.Wechat) {
                com.midenor.ui.fragment.PayPopFragment.withdrawType = type;
                com.midenor.ui.fragment.PayPopFragment.WithdrawMoney = fen;
                com.midenor.ui.fragment.PayPopFragment.BackFragment = Name;
                SetOuterFunctionFragment(new com.midenor.ui.fragment.PayPopFragment(), 0, 0);
            } else {
                com.midenor.ui.fragment.AliAccountPopFragment frag = new com.midenor.ui.fragment.AliAccountPopFragment();
                frag.setWidhdrawMoney(fen);
                SetOuterFunctionFragment(frag, 0, 0);
            }
        }

        //提现、绑定等请求结束后刷新正在显示的零花钱页
        public static void RefreshShowing() {
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (showing != null && showing.isAdded()) {
                        showing.ShowMoneyInfo();
                        showing.Refresh();
                    }
                }
            });
        }

        //处理提现应答：保存新的零花钱信息并提示
        static void ProcWithdrawResult(org.json.JSONObject json) {
            MoneyNet.SaveMoneyInfo(json);
            String ret = json == null ? "" : json.optString("ret");
            String text;
            if ("success".equals(ret)) {
                text = "提现成功";
            } else if ("processing".equals(ret)) {
                text = "提现申请已提交，正在处理";
            } else if ("nobind".equals(ret)) {
                text = "请先绑定提现账号";
            } else if ("notenough".equals(ret)) {
                text = "零花钱不够";
            } else if ("overlimit".equals(ret)) {
                text = "超过今天的提现额度";
            } else if (json == null) {
                text = app.getResources().getString(R.string.manual_refresh_failed);
            } else {
                text = "提现失败，请稍后再试";
            }
            String msg = json == null ? "" : json.optString("msg");
            MoneyNet.Toast(com.midenor.tools.Tools.IsNullOrEmpty(msg) ? text : text + "：" + msg);
            RefreshShowing();
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //提现到支付宝（金额单位：分）；账号与姓名为空时用服务端已绑定的账号
    public static class WithdrawToAliRunnalbe implements Runnable {
        private int _money = 0;
        private String _account = "";
        private String _realName = "";

        public WithdrawToAliRunnalbe(int money, String account, String realName) {
            _money = money;
            _account = account == null ? "" : account.trim();
            _realName = realName == null ? "" : realName.trim();
        }

        @Override
        public void run() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                MoneyNet.Toast(app.getResources().getString(R.string.no_net_service));
                return;
            }
            org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AliTransUrl
                    + "?op=withdraw_to_ali&uid=" + MoneyNet.Uid()
                    + "&transm=" + MoneyNet.Enc(String.valueOf(_money))
                    + "&acc=" + MoneyNet.Enc(_account)
                    + "&rn=" + MoneyNet.Enc(_realName));
            if (MoneyNet.IsSuccess(json) || (json != null && "processing".equals(json.optString("ret")))) {
                MoneyNet.SetUserAttribute(com.midenor.config.UserAttribute.IsAlipayBindedAttributeName, "1");
            }
            WithdrawFragment.ProcWithdrawResult(json);
        }
    }

    //提现到已绑定的微信（金额单位：分）
    public static class WithdrawToWxRunnalbe implements Runnable {
        private int _money = 0;

        public WithdrawToWxRunnalbe(int money) {
            _money = money;
        }

        @Override
        public void run() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                MoneyNet.Toast(app.getResources().getString(R.string.no_net_service));
                return;
            }
            org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.WxTransUrl
                    + "?op=withdraw_to_wx&uid=" + MoneyNet.Uid() + "&transm=" + MoneyNet.Enc(String.valueOf(_money)));
            WithdrawFragment.ProcWithdrawResult(json);
        }
    }

    //微信授权回来后，把授权码交给服务端绑定提现用的微信；绑定后回到提现弹出框
    public static class WxWithdrawBindRunnalbe implements Runnable {
        private String _code = "";
        //不提示、不回到提现弹出框
        private boolean _silent = false;

        public WxWithdrawBindRunnalbe(String code, boolean silent) {
            _code = code == null ? "" : code;
            _silent = silent;
        }

        @Override
        public void run() {
            if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                if (!_silent) {
                    MoneyNet.Toast(app.getResources().getString(R.string.no_net_service));
                }
                return;
            }
            org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.WxTransUrl
                    + "?op=bind_wx_p&uid=" + MoneyNet.Uid() + "&code=" + MoneyNet.Url(_code));
            if (!MoneyNet.IsSuccess(json)) {
                if (!_silent) {
                    MoneyNet.Toast(app.getResources().getString(R.string.wx_bind_fail));
                }
                return;
            }
            MoneyNet.SetUserAttribute(com.midenor.config.UserAttribute.IsWxpayBindedAttributeName, "1");
            if (_silent) {
                return;
            }
            MoneyNet.Toast("微信绑定成功");
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    //继续刚才的提现
                    if (com.midenor.ui.fragment.PayPopFragment.WithdrawMoney > 0) {
                        com.midenor.ui.fragment.PayPopFragment.withdrawType = com.midenor.config.WithdrawTypeEnum.Wechat;
                        SetOuterFunctionFragment(new com.midenor.ui.fragment.PayPopFragment(), 0, 0);
                    }
                }
            });
        }
    }

    //-------------------------------- 账号与同步 --------------------------------

    //同步用户数据：force为false时只在数据有变化时上传；waitTimeout内没有完成就不再等待，留待下次同步
    public static void SendSynchronizeData(boolean force, final int connectTimeout, final int readTimeout, int waitTimeout) {
        if (app == null || !app.IsUserLogined() || !NetTools.isNetworkAvailable(app)) {
            return;
        }
        if (!force && !app.ShouldAutoSave().ShouldUpload) {
            return;
        }
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                CoreSynchronize(connectTimeout, readTimeout);
            }
        });
        th.start();
        try {
            th.join(Math.max(1, waitTimeout));
        } catch (InterruptedException ee) {
            //不再等待
        }
    }

    //上传本机用户数据（zip），服务器合并后返回最新的数据并替换本机数据；成功返回true
    public static boolean CoreSynchronize(int connectTimeout, int readTimeout) {
        synchronized (syncLock) {
            try {
                if (!app.IsUserLogined()) {
                    return false;
                }
                long uid = app.SysConfig.LastLoginUserID;
                UserData local = app.UserInfo.CurrentUserData;
                if (local == null || local.UserId != uid) {
                    return false;
                }
                String oldBook = local.Config.CurrentWordList;
                byte[] upload = ZipSingleFile(local.ToBytes(), String.valueOf(uid));
                String url = SysConfiguration.SynchronizeUrl + "?uid=" + uid + "&platform=" + PlatformEnum.AndroidPhone.GetValue() + "&bzip=1";
                byte[] reply = PostDataCore(url, String.valueOf(uid), upload, connectTimeout, readTimeout);
                Object obj = UserData.Build(Tools.UnzipSingleFile(reply));
                if (!(obj instanceof UserData) || ((UserData) obj).UserId != uid || app.SysConfig.LastLoginUserID != uid) {
                    return false;
                }
                UserData merged = (UserData) obj;
                app.UserInfo.CurrentUserData = merged;
                //账号属性以服务器为准
                if (!Tools.IsNullOrEmpty(merged.UserAtrributes)) {
                    app.SysConfig.LastLoginUserAttribute = merged.UserAtrributes;
                }
                app.SysConfig.LastSynchronizetime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                app.CheckAccount();
                app.CheckWordBookAndBookMark();
                app.SaveLocalUserData();
                app.SaveSysConfig();
                app.LogLastUploadUserDataInfo(app.ShouldAutoSave());
                if (oldBook == null || !oldBook.equals(merged.Config.CurrentWordList)) {
                    ReloadUserBooks();
                }
                app.viewHandler.obtainMessage(UIMessageType.RefreshUI, null).sendToTarget();
                return true;
            } catch (Exception ee) {
                return false;
            }
        }
    }

    private static final Object syncLock = new Object();

    //换了用户或词书后重新加载词书与句式书
    private static void ReloadUserBooks() {
        app.TempVar.IsloadingData = true;
        try {
            LoadWordListProcess();
            new PatternBookLoadRunnable().run();
        } finally {
            app.TempVar.IsloadingData = false;
        }
    }

    //把数据压成只含一个文件的zip包
    public static byte[] ZipSingleFile(byte[] data, String entryName) {
        if (data == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(out);
            zos.putNextEntry(new java.util.zip.ZipEntry(entryName));
            zos.write(data);
            zos.closeEntry();
            zos.close();
            return out.toByteArray();
        } catch (java.io.IOException ee) {
            return null;
        }
    }

    //取账号信息（Acc?op=userinfo），失败返回null
    public static UserAccountInfo GetUserAccountInfo(long uid) {
        byte[] reply = SendHttpRequest(SysConfiguration.AccountUrl + "?op=userinfo&uid=" + uid, 2);
        Object obj = UserAccountInfo.Build(reply);
        return obj instanceof UserAccountInfo ? (UserAccountInfo) obj : null;
    }

    //把服务器的账号信息写入系统配置与当前用户数据
    public static void ApplyUserAccountInfo(UserAccountInfo info) {
        app.SysConfig.LastLoginUserNickName = info.UserNickName;
        app.SysConfig.LastLoginUserRealName = info.UserRealName;
        app.SysConfig.LastLoginUserAttribute = info.Attributes;
        app.SysConfig.LastLoginUserTotalPoint = info.PointSum;
        app.SysConfig.LastLoginUserUploadSum = info.UploadSum;
        UserData data = app.UserInfo.CurrentUserData;
        if (data != null && data.UserId == info.UserId) {
            data.UserName = info.UserName;
            data.UserNickName = info.UserNickName;
            data.UserRealName = info.UserRealName;
            data.UserAtrributes = info.Attributes;
            data.HasCellphone = info.HasCellphone;
            data.AccountType = info.AccountType;
            data.QQOpenId = info.QQOpenId;
            data.WXOpenId = info.WXOpenId;
            data.UploadSum = info.UploadSum;
            data.ShareSum = info.ShareSum;
            data.RecommendSum = info.RecommendSum;
            data.RecommendUserId = info.RecommendUserId;
        }
    }

    //登录成功后的处理（工作线程）：保存账号、载入本机数据、与服务器同步、重新加载词书；失败返回错误提示
    public static String FinishLogin(UserAccountInfo info, boolean hasPassword) {
        if (info == null || info.UserId <= 0) {
            return "登录失败，请稍后再试";
        }
        //账号被关闭
        if (new UserAttribute(info.Attributes).IsForceClose()) {
            return "该账号已被关闭，请联系客服";
        }
        UserData before = app.UserInfo.CurrentUserData;
        boolean wasGuest = !app.IsUserLogined();
        if (!wasGuest && app.SysConfig.LastLoginUserID != info.UserId) {
            app.SaveLocalUserData();
        }
        app.SaveAccounterInfoToSysfile(info);
        app.SysConfig.LastLoginIsPsSet = hasPassword;
        if (!app.LoadLocalUserData(info.UserId)) {
            UserData data;
            //未登录时学过的内容归入新登录的账号
            if (wasGuest && before != null && before.UserId <= 0) {
                data = before;
            } else {
                data = new UserData();
            }
            data.UserId = info.UserId;
            //本机没有该账号的数据：同步时以服务器的设置为准
            data.Config.TimeStamp = "";
            app.UserInfo.CurrentUserData = data;
        }
        ApplyUserAccountInfo(info);
        app.SaveSysConfig();
        if (!CoreSynchronize(6000, 15000)) {
            app.SaveLocalUserData();
        }
        ReloadUserBooks();
        return null;
    }

    //退出登录：先上传数据，通知服务器，清除登录信息；eraseLocal时删除本机保存的该用户数据
    public static void LogoutAccount(boolean eraseLocal) {
        long uid = app.SysConfig.LastLoginUserID;
        if (uid > 0 && NetTools.isNetworkAvailable(app)) {
            CoreSynchronize(6000, 6000);
        }
        AccountTcpClient.EndSession(true);
        ClearLoginInfo();
        if (eraseLocal && uid > 0) {
            app.EarseLocalUserData(String.valueOf(uid));
        }
        ReloadUserBooks();
        app.viewHandler.obtainMessage(UIMessageType.RefreshUI, null).sendToTarget();
    }

    //清除本机的登录信息，回到未登录状态
    public static void ClearLoginInfo() {
        app.SaveLocalUserData();
        app.SysConfig.LastLoginUserID = 0;
        app.SysConfig.LastLoginUserName = "";
        app.SysConfig.LastLoginUserNickName = "";
        app.SysConfig.LastLoginUserRealName = "";
        app.SysConfig.LastLoginUserAttribute = "";
        app.SysConfig.LastLoginAccountType = 0;
        app.SysConfig.LastLoginIsPsSet = false;
        app.SysConfig.LastLoginQQOpenId = "";
        app.SysConfig.LastLoginWXOpenId = "";
        app.SysConfig.LastLoginUserTotalPoint = 0;
        app.SysConfig.LastLoginUserUploadSum = 0;
        app.SaveSysConfig();
        app.UserInfo.CurrentUserData = new UserData();
        app.TempVar.mTeacherList = null;
    }

    //回到指定的页面（没有指定时回主页）；正在显示的主页重建，以显示登录或退出后的账号
    public static void ShowBackFragment(String backFragment) {
        Fragment back = GetFragmentbyName(Tools.IsNullOrEmpty(backFragment) ? HomeFragment.Name : backFragment);
        if (back instanceof HomeFragment && back.isAdded()) {
            back = new HomeFragment();
        }
        SetOuterFragment(back, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //关闭功能层或弹出层上的碎片
    public static void CloseLayerFragment(Fragment fragment) {
        if (fragment != null && fragment.getId() == R.id.pop_fragment_layer) {
            SetOuterPopFragment(new EmptyFragment());
        } else {
            SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
        }
    }

    //标题栏：标题文字、返回按钮与标题高度
    public static void InitTitleBar(View root, String title, View.OnClickListener backListener) {
        ((TextView) root.findViewById(R.id.menu_title)).setText(title);
        root.findViewById(R.id.btn_back).setOnClickListener(backListener);
        app.SetTitleHeight((android.widget.RelativeLayout) root.findViewById(R.id.navigation_layout));
    }

    //账号信息（昵称、VIP状态）变了：刷新界面；"我的"页只在创建时显示昵称与VIP提示，正在显示的主页重建
    public static void RefreshAccountUI() {
        app.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentFragment instanceof HomeFragment && ((Fragment) currentFragment).isAdded()) {
                    SetOuterFragment(new HomeFragment(), 0, 0);
                } else if (currentFragment instanceof PurchaseFragmentVIP && ((Fragment) currentFragment).isAdded()) {
                    ((PurchaseFragmentVIP) currentFragment).ShowPurchaseState(true);
                }
                app.viewHandler.obtainMessage(UIMessageType.RefreshUI, null).sendToTarget();
            }
        });
    }

    //在界面线程显示提示
    public static void PostToast(final String text) {
        if (app != null && app.viewHandler != null) {
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivity != null) {
                        mainActivity.ShowToast(text);
                    }
                }
            });
        }
    }

    //账号TCP通道：登录、注册、找回/修改密码与反馈；登录后保持连接（心跳、断线自动重新登录、被踢下线）
    public static class AccountTcpClient {
        private static AsynTCPClientSocket socket = null;
        private static final java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(64 * 1024);
        private static final java.util.concurrent.LinkedBlockingQueue<byte[]> replies = new java.util.concurrent.LinkedBlockingQueue<byte[]>();
        //本次登录的账号，断线重连后用它自动重新登录
        private static String sessionUserName = null;
        private static String sessionPassword = null;
        private static long sessionUserId = 0;
        private static volatile boolean reconnecting = false;
        private static byte msgIndex = 0;

        //连接服务器，timeout内连上返回true
        private static synchronized boolean Connect(int timeout) {
            if (socket != null && socket.IsConnected) {
                return true;
            }
            if (socket == null) {
                socket = CreateSocket();
            }
            socket.Connect(ConstValue.TcpHost, ConstValue.TcpPort, 0);
            long end = System.currentTimeMillis() + timeout;
            while (!socket.IsConnected && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ee) {
                    break;
                }
            }
            return socket.IsConnected;
        }

        private static AsynTCPClientSocket CreateSocket() {
            final AsynTCPClientSocket client = new AsynTCPClientSocket();
            client.ReconnectInterval = 5000;
            client.OnNetDataArrive.addListeners(new DataEventListener() {
                @Override
                public String getName() {
                    return "AccountData";
                }

                @Override
                public void procEvent(DataEventArg e) {
                    synchronized (buffer) {
                        NetDataAnalysis.AnalysisNetData((byte[]) e.GetData(), NetMessagePacker.Header, NetMessagePacker.Tail, buffer, client);
                    }
                }
            });
            client.OnNetDataProc.addListeners(new DataEventListener() {
                @Override
                public String getName() {
                    return "AccountMessage";
                }

                @Override
                public void procEvent(DataEventArg e) {
                    OnMessage(NetMessagePacker.UnPackage((byte[]) e.GetData()));
                }
            });
            client.OnStartSendHeartBeat.addListeners(new StartSendHeartBeatEventListener() {
                @Override
                public byte[] getHeartBeatData(java.util.EventObject arg) {
                    return NetMessagePacker.Package(new HeartBeatRequestMsg().ToBytes());
                }
            });
            client.OnStartReconnected.addListeners(new StartReconnectedEventListener() {
                @Override
                public void procEvent(java.util.EventObject arg) {
                    reconnecting = true;
                }
            });
            client.OnConnectStateChanged.addListeners(new ConnectStateChangedEventListener() {
                @Override
                public void onConnected(java.util.EventObject arg) {
                    if (reconnecting) {
                        reconnecting = false;
                        AutoReLogin();
                    }
                }

                @Override
                public void onDisConnected(java.util.EventObject arg) {
                }
            });
            return client;
        }

        //收到的消息：服务器推送的直接处理，其余作为请求的应答
        private static void OnMessage(byte[] body) {
            if (body == null || body.length == 0) {
                return;
            }
            if (OnServerPush(body)) {
                return;
            }
            if (body[0] == (byte) NetMessageTypeEnum.KickOffline.GetValue()) {
                KickOfflineMsg kick = KickOfflineMsg.FromBytes(body);
                if (kick != null && kick.UserId == sessionUserId) {
                    OnKickOffline();
                }
            } else if (body[0] == (byte) NetMessageTypeEnum.UserAttributeChanged.GetValue()) {
                final UserAttributesChangedMsg msg = UserAttributesChangedMsg.FromBytes(body);
                if (msg != null && msg.UserId == app.SysConfig.LastLoginUserID) {
                    OnUserAttributesChanged(msg.UserAttributes);
                }
            } else if (body[0] != (byte) NetMessageTypeEnum.HeartBeatReponse.GetValue()) {
                replies.offer(body);
            }
        }

        //发送请求并等待应答，type为应答的类型；应答为通用应答时requestType为请求的类型；超时返回null
        public static synchronized byte[] Request(byte[] body, NetMessageTypeEnum type, NetMessageTypeEnum requestType, int timeout) {
            if (body == null || !Connect(timeout)) {
                return null;
            }
            replies.clear();
            if (!socket.Send(NetMessagePacker.Package(body))) {
                return null;
            }
            long end = System.currentTimeMillis() + timeout;
            try {
                while (true) {
                    long left = end - System.currentTimeMillis();
                    byte[] reply = left > 0 ? replies.poll(left, java.util.concurrent.TimeUnit.MILLISECONDS) : null;
                    if (reply == null) {
                        return null;
                    }
                    if (reply[0] == (byte) type.GetValue()
                            && (requestType == null || (reply.length > 1 && reply[1] == (byte) requestType.GetValue()))) {
                        return reply;
                    }
                }
            } catch (InterruptedException ee) {
                return null;
            }
        }

        //消息里的账号：用户名，没有用户名时为用户ID
        public static String AccountName() {
            return com.midenor.tools.Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserName) ? String.valueOf(app.SysConfig.LastLoginUserID) : app.SysConfig.LastLoginUserName;
        }

        //发送请求并等待通用应答
        public static com.midenor.net.message.CommonResponseMsg CommonRequest(byte[] body, NetMessageTypeEnum requestType, int timeout) {
            return com.midenor.net.message.CommonResponseMsg.FromBytes(Request(body, NetMessageTypeEnum.CommonResponse, requestType, timeout));
        }

        //用户名（或手机号）和密码登录，连不上服务器返回null
        public static LogInResponseMsg LogIn(String userName, String password, int timeout) {
            LogInRequestMsg msg = new LogInRequestMsg();
            msg.UserName = userName;
            msg.Password = password;
            msg.Platform = PlatformEnum.AndroidPhone;
            msg.MsgIndex = ++msgIndex;
            return LogInResponseMsg.FromBytes(Request(msg.ToBytes(), NetMessageTypeEnum.LogInResponse, null, timeout));
        }

        //登录成功后保持连接
        public static synchronized void StartSession(String userName, String password, long userId) {
            sessionUserName = userName;
            sessionPassword = password;
            sessionUserId = userId;
            if (socket != null) {
                socket.UseAutoHeartBeat = true;
                socket.UseAutoReconnect = true;
            }
        }

        //改了密码后，断线重新登录用新密码
        public static synchronized void UpdateSessionPassword(String userName, String password) {
            if (sessionUserName != null && sessionUserName.equals(userName)) {
                sessionPassword = password;
            }
        }

        //结束登录连接；notifyServer时先发送登出
        public static void EndSession(boolean notifyServer) {
            AsynTCPClientSocket old;
            synchronized (AccountTcpClient.class) {
                old = socket;
                socket = null;
                sessionUserName = null;
                sessionPassword = null;
                sessionUserId = 0;
            }
            if (old == null) {
                return;
            }
            old.UseAutoReconnect = false;
            old.UseAutoHeartBeat = false;
            if (notifyServer && old.IsConnected) {
                old.Send(NetMessagePacker.Package(new byte[]{(byte) NetMessageTypeEnum.LogoutRequest.GetValue()}));
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ee) {
                    //直接断开
                }
            }
            old.Stop();
        }

        //断线重连后自动重新登录
        private static void AutoReLogin() {
            final String name = sessionUserName;
            final String password = sessionPassword;
            final long uid = sessionUserId;
            if (name == null || password == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogInResponseMsg ret = LogIn(name, password, 10000);
                    if (ret != null && !ret.IsSuccessful && uid == sessionUserId) {
                        //密码已改等原因无法重新登录，需要用户重新登录
                        EndSession(false);
                        PostToast("登录已失效，请重新登录");
                    }
                }
            }).start();
        }

        //同一账号在别处登录，本机被踢下线
        private static void OnKickOffline() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EndSession(false);
                    ClearLoginInfo();
                    ReloadUserBooks();
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivity != null) {
                                mainActivity.ShowToast("你的账号已在其他设备登录，请重新登录");
                            }
                            LoginFragment.BackFragment = HomeFragment.Name;
                            SetOuterPopFragment(new EmptyFragment());
                            SetOuterFunctionFragment(new EmptyFragment(), 0, 0);
                            SetOuterFragment(new LoginFragment(), 0, 0);
                        }
                    });
                }
            }).start();
        }

        //服务器通知账号属性变化
        private static void OnUserAttributesChanged(String attributes) {
            app.SysConfig.LastLoginUserAttribute = attributes;
            if (app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.UserId == app.SysConfig.LastLoginUserID) {
                app.UserInfo.CurrentUserData.UserAtrributes = attributes;
                String nick = new UserAttribute(attributes).GetNickName();
                if (!Tools.IsNullOrEmpty(nick)) {
                    app.SysConfig.LastLoginUserNickName = nick;
                    app.UserInfo.CurrentUserData.UserNickName = nick;
                }
                app.SaveLocalUserData();
            }
            app.SaveSysConfig();
            RefreshAccountUI();
        }
    }

    //-------------------------------- 读音 --------------------------------

    //后台服务还没建立播放器时，读音用的播放器
    private static WordAudioPlayer readWordPlayer = null;
    //最近一次读音请求的序号：下载回来时已有更新的请求就不再播放
    private static volatile int readWordSerial = 0;

    //读一段内容：先等beginDelay，再读times遍，每遍之前停interval
    private static class ReadWordPart {
        String Content;
        SoundDataEnum Type;
        int BeginDelay;
        int Times;
        int Interval;

        ReadWordPart(String content, SoundDataEnum type, int beginDelay, int times, int interval) {
            Content = content;
            Type = type;
            BeginDelay = beginDelay;
            Times = times;
            Interval = interval;
        }
    }

    //读单词times遍（拼写、选词等页面点读），每遍间隔1秒
    public static void readWord(String wordName, int times) {
        ReadWord(wordName, wordName, SoundDataEnum.Word, 0, times, 1000);
    }

    //先读单词，再读例句（浏览时单词和例句都要读）
    public static void ReadWord(String wordName, String sentence) {
        java.util.List<ReadWordPart> parts = new java.util.ArrayList<ReadWordPart>();
        parts.add(new ReadWordPart(wordName, SoundDataEnum.Word, 0, 1, 0));
        if (!Tools.IsNullOrEmpty(sentence)) {
            parts.add(new ReadWordPart(sentence, SoundDataEnum.EnglishSentence, 500, 1, 0));
        }
        ReadWordParts(wordName, parts);
    }

    //读一遍：content是要读的文字，type决定用哪一段录音
    public static void ReadWord(String wordName, String content, SoundDataEnum type) {
        ReadWord(wordName, content, type, 0, 1, 0);
    }

    //延时delay毫秒读例句（答对后读例句）
    public static void ReadWord(String wordName, String sentence, int delay) {
        ReadWord(wordName, sentence, SoundDataEnum.EnglishSentence, delay, 1, 0);
    }

    //延时delay毫秒读一遍
    public static void ReadWord(String wordName, String content, SoundDataEnum type, int delay) {
        ReadWord(wordName, content, type, delay, 1, 0);
    }

    //延时delay毫秒后读times遍，每遍前停interval毫秒
    public static void ReadWord(String wordName, String content, SoundDataEnum type, int delay, int times, int interval) {
        java.util.List<ReadWordPart> parts = new java.util.ArrayList<ReadWordPart>();
        parts.add(new ReadWordPart(content, type, delay, times, interval));
        ReadWordParts(wordName, parts);
    }

    //本地有录音就放录音；没有则能下载时先下载该词的发音包；下载不了或没下到的用TTS读
    private static void ReadWordParts(final String wordName, final java.util.List<ReadWordPart> parts) {
        if (app == null || Tools.IsNullOrEmpty(wordName)) {
            return;
        }
        final int serial = ++readWordSerial;
        //发音包按单词和它的例句下载，读例句时用所读的例句
        String sentence = "";
        for (ReadWordPart part : parts) {
            if (part.Type == SoundDataEnum.EnglishSentence) {
                sentence = part.Content;
            }
        }
        if (Tools.IsNullOrEmpty(sentence)) {
            sentence = app.GetWordSentence(wordName);
        }

        boolean allExist = true;
        for (ReadWordPart part : parts) {
            if (!IsReadAudioExist(wordName, part)) {
                allExist = false;
            }
        }
        if (!allExist && app.CanDownloadAudio() && !app.IsLocalAudioExist(wordName, sentence)) {
            AudioLoadParam param = new AudioLoadParam();
            param.WordName = wordName;
            param.EnglishSentence = sentence;
            app.NetAudioLoad(wordName, param, new DataLoadCallback() {
                @Override
                public boolean loadFinish(Object data, String name) {
                    if (serial == readWordSerial) {
                        PlayReadWordParts(wordName, parts);
                    }
                    return data != null;
                }
            });
            return;
        }
        PlayReadWordParts(wordName, parts);
    }

    //该段内容的录音文件路径（例句的文件名带例句）
    private static String GetReadAudioPath(String wordName, ReadWordPart part) {
        return app.GetAudioFileFullPath(wordName, part.Type,
                part.Type == SoundDataEnum.EnglishSentence ? part.Content : "");
    }

    private static boolean IsReadAudioExist(String wordName, ReadWordPart part) {
        String path = GetReadAudioPath(wordName, part);
        return !Tools.IsNullOrEmpty(path) && new java.io.File(path).exists();
    }

    //交给播放器：有录音路径的放录音，路径为空的由播放器用TTS读文字
    private static void PlayReadWordParts(String wordName, java.util.List<ReadWordPart> parts) {
        AudioContent content = new AudioContent();
        for (ReadWordPart part : parts) {
            if (Tools.IsNullOrEmpty(part.Content)) {
                continue;
            }
            String path = IsReadAudioExist(wordName, part) ? GetReadAudioPath(wordName, part) : "";
            boolean isEnglish = part.Type == SoundDataEnum.Word || part.Type == SoundDataEnum.WordSpelling
                    || part.Type == SoundDataEnum.EnglishSentence;
            content.AddContent(new OneAudioContent(part.Content, path, Math.max(1, part.Times),
                    Math.max(0, part.BeginDelay), Math.max(0, part.Interval), 0, isEnglish));
        }
        if (content.GetNextContent() == null) {
            return;
        }
        //与听力播放共用后台服务的播放器，停止播放的命令对读音同样有效；听力播放中不插入读音
        WordAudioPlayer player = com.midenor.service.MyService.contentPlayer;
        if (player == null) {
            if (readWordPlayer == null) {
                readWordPlayer = new WordAudioPlayer(app);
            }
            player = readWordPlayer;
        }
        player.SendCommand(new SysMessage(MessageType.WordAudioMessages.ReadContent, content));
    }

    //删除单词和例句的旧录音，重新下载
    public static void UpdateWordAudioRunnable(final String wordName, final String sentence) {
        if (app == null || Tools.IsNullOrEmpty(wordName)) {
            return;
        }
        if (!com.midenor.tools.NetTools.isNetworkAvailable(app)) {
            ShowToast(app.getString(R.string.no_net_service), mainActivity);
            return;
        }
        if (!app.CanDownloadAudio()) {
            ShowToast("当前网络设置下不能下载发音，请连接WiFi或在设置中允许移动网络下载发音", mainActivity);
            return;
        }
        ShowToast("正在更新发音…", mainActivity);
        app.threadProc(new Runnable() {
            @Override
            public void run() {
                app.DeleteWordAudio(wordName);
                if (!Tools.IsNullOrEmpty(sentence)) {
                    app.DeleteAudioFile(app.GetAudioFileName(wordName, SoundDataEnum.EnglishSentence, sentence));
                }
                AudioLoadParam param = new AudioLoadParam();
                param.WordName = wordName;
                param.EnglishSentence = sentence == null ? "" : sentence;
                app.NetAudioLoad(wordName, param, new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object data, String name) {
                        if (data != null && app.IsLocalAudioExist(wordName, sentence)) {
                            ShowToast("发音已更新", mainActivity);
                            ReadWord(wordName, sentence);
                            return true;
                        }
                        ShowToast("发音更新失败，请稍后再试", mainActivity);
                        return false;
                    }
                });
            }
        }, 0);
    }

    //播放器的消息（viewHandler 的 SysMessageMsg）：开始播放、停止播放时告诉后台服务，
    //服务据此申请音频焦点、开始睡眠计时、显示通知栏播放控制，并广播播放状态
    static void ProcPlayerMessage(SysMessage msg) {
        if (msg == null || app == null) {
            return;
        }
        boolean playing;
        if (msg.GetMessageType() == MessageType.WordAudioMessages.PlayStateChanged) {
            playing = true;
        } else if (msg.GetMessageType() == MessageType.WordAudioMessages.PlayerStoped) {
            playing = false;
        } else {
            return;
        }
        if (playing == MyService.mIsPlaying) {
            return;
        }
        Intent intent = new Intent(app, MyService.class);
        intent.putExtra(MyService.opIntKey, MyService.PlayStateChanged);
        intent.putExtra(MyService.isPlayingBoolKey, playing);
        app.startServiceEx(intent, "MainActivity");
        if (playing) {
            Intent foreground = new Intent(app, MyService.class);
            foreground.putExtra(MyService.opIntKey, MyService.SetServiceForeground);
            app.startServiceEx(foreground, "MainActivity");
        }
    }

    //录音权限的申请结果（跟读页的“允许使用麦克风”用请求码11申请）：跟读页按新的权限刷新
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 11) {
            return;
        }
        if (currentFragment instanceof com.midenor.ui.fragment.SpeakFragment) {
            ((com.midenor.ui.fragment.SpeakFragment) currentFragment).CheckMicPermissionAndRefreshUI();
        } else if (currentFragment instanceof com.midenor.ui.fragment.SpeakExplanaFragment) {
            ((com.midenor.ui.fragment.SpeakExplanaFragment) currentFragment).CheckMicPermissionAndRefreshUI();
        }
    }

    //浏览学习时提示跟读
    public static void ShowFollowReadToast() {
        if (mainActivity != null) {
            mainActivity.ShowToast("听完发音，大声跟着读一读吧！");
        }
    }

    //-------------------------------- 训练营 --------------------------------

    //下载当前训练营合作单位的标志（消息116），下载好后显示在同学排行页
    public void DownloadPartnerLogo() {
        final String code = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).GetCampCode();
        if (com.midenor.tools.Tools.IsNullOrEmpty(code) || !com.midenor.tools.NetTools.isNetworkAvailable(app)) {
            return;
        }
        app.asynNetImageLoader.loadData(code, app.GetPartnerLogoLoadParam(code), new com.midenor.modular.AsyncDataLoader.DataLoadCallback() {
            @Override
            public boolean loadFinish(Object image, String key) {
                if (image != null && code.equals(key)) {
                    StudentInfoFragment.ShowPartnerLogo();
                    return true;
                }
                return false;
            }
        });
    }

    //换训练营（班级）：列出可加入的训练营，选中后提交，账号属性里的训练营随之改变
    public static class ChangeCampFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "ChangeCampFragment";
        private final java.util.List<com.midenor.ui.CampDataItem> camps = new java.util.ArrayList<com.midenor.ui.CampDataItem>();
        private com.midenor.ui.CampListViewAdapter adapter = null;
        private TextView tipView = null;
        private boolean isSubmitting = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.a_fragment_change_camp, container, false);
            InitTitleBar(root, "换训练营", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            String campName = new com.midenor.config.UserAttribute(app.SysConfig.LastLoginUserAttribute).GetCampName();
            ((TextView) root.findViewById(R.id.camp_textview)).setText("当前训练营：" + (com.midenor.tools.Tools.IsNullOrEmpty(campName) ? "无" : campName));
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            adapter = new com.midenor.ui.CampListViewAdapter(app, mainActivity, (com.midenor.ui.MyListView) root.findViewById(R.id.camp_listview), camps);
            ((ListView) root.findViewById(R.id.camp_listview)).setAdapter(adapter);
            root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Submit();
                }
            });
            LoadCamps();
            return root;
        }

        //可选的训练营
        private void LoadCamps() {
            tipView.setText("正在获取训练营…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final java.util.List<com.midenor.ui.CampDataItem> list = new java.util.ArrayList<com.midenor.ui.CampDataItem>();
                    try {
                        byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=get_camp_list&uid=" + app.SysConfig.LastLoginUserID, 2);
                        org.json.JSONArray details = new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data)).getJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            com.midenor.ui.CampDataItem item = new com.midenor.ui.CampDataItem();
                            item.CampCode = details.getJSONObject(i).optString("campCode");
                            item.CampName = details.getJSONObject(i).optString("campName");
                            list.add(item);
                        }
                    } catch (Exception ee) {
                        list.clear();
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            camps.clear();
                            camps.addAll(list);
                            adapter.notifyDataSetChanged();
                            tipView.setText(list.isEmpty() ? getString(R.string.no_net_service) : "选择要加入的训练营");
                        }
                    });
                }
            }).start();
        }

        private void Submit() {
            final com.midenor.ui.CampDataItem camp = adapter.mCurrentCampDataItem;
            if (isSubmitting) {
                return;
            }
            if (camp == null) {
                mainActivity.ShowToast("请先选择训练营");
                return;
            }
            isSubmitting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long uid = app.SysConfig.LastLoginUserID;
                    String message = "更换训练营失败，请稍后再试";
                    boolean ok = false;
                    try {
                        byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.AppInterfaceUrl + "?op=change_camp&uid=" + uid
                                + "&ccode=" + java.net.URLEncoder.encode(camp.CampCode, "UTF-8"));
                        org.json.JSONObject json = new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data));
                        ok = "success".equals(json.optString("ret"));
                        message = ok ? "已加入" + camp.CampName : json.optString("msg", message);
                    } catch (Exception ee) {
                        ok = false;
                    }
                    //训练营记在账号属性里：取回账号信息，再下载新训练营的标志
                    com.midenor.config.UserAccountInfo info = ok ? GetUserAccountInfo(uid) : null;
                    if (info != null && info.UserId == app.SysConfig.LastLoginUserID) {
                        ApplyUserAccountInfo(info);
                        app.SaveSysConfig();
                        app.SaveLocalUserData();
                        app.DeleteUnUsedPartnerLogo();
                        app.viewHandler.obtainMessage(com.midenor.ui.UIMessageType.DownloadPartnerLogo, null).sendToTarget();
                    }
                    final boolean success = ok;
                    final String text = message;
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isSubmitting = false;
                            mainActivity.ShowToast(text);
                            if (success && isAdded()) {
                                goBack();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public boolean goBack() {
            SetOuterFragment(new StudentInfoFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        @Override
        public String GetFragmentName() {
            return Name;
        }
    }

    //-------------------------------- 学习状态 --------------------------------

    //记录一次记住/没记住：更新学习记录、书中单词的动态数据与单词缓存
    public static void SetMemorizeInfoToWord(String word, boolean isRemembered) {
        if (app == null || app.UserInfo == null || app.UserInfo.CurrentUserData == null || com.midenor.tools.Tools.IsNullOrEmpty(word)) {
            return;
        }
        LearnInfoUpdater.SetMemorizeInfoToWord(app, word, isRemembered);
    }

    //标记或取消“已掌握”；没有学习记录时新建一条
    public static void SetIsMastedInfoToWord(String word, boolean isMasted) {
        if (app == null || app.UserInfo == null || app.UserInfo.CurrentUserData == null || com.midenor.tools.Tools.IsNullOrEmpty(word)) {
            return;
        }
        java.util.List<LearnInfoWordItem> infos = app.UserInfo.CurrentUserData.LearnInfos;
        if (infos == null) {
            return;
        }
        LearnInfoWordItem item = com.midenor.tools.Tools.FindLearnInfoByWordName(infos, word);
        if (item == null) {
            if (!isMasted) {
                return;
            }
            item = new LearnInfoWordItem();
            item.WordName = word;
            MideNorApplication.InsertLearnInfo(infos, item);
        }
        item.TimeStamp = System.currentTimeMillis();
        if (isMasted) {
            item.LearnStatus |= LearnStatusAttributeEnum.IsMasted.GetValue();
        } else {
            item.LearnStatus &= ~LearnStatusAttributeEnum.IsMasted.GetValue();
        }
        if (app.BookIndexDic != null) {
            app.BookIndexDic.SetLearnStatus(word, item.LearnStatus);
        }
        if (app.StudyIndexDic != null && app.StudyIndexDic != app.BookIndexDic) {
            app.StudyIndexDic.SetLearnStatus(word, item.LearnStatus);
        }
        if (app.asyncWordLoader != null) {
            app.asyncWordLoader.SetWordIsMasted(word, isMasted);
        }
    }

    //当前筛选下，记住状态变化后该词是否应离开学习列表（与加载词表时的筛选规则一致）
    public static boolean CanRemoveWordByRememberStatus(boolean isRemembered) {
        WordFilterEnum filter = StudyWordFilter();
        if (filter == WordFilterEnum.ShowOnlyRememorizedWords) {
            return !isRemembered;
        }
        if (filter == WordFilterEnum.ShowOnlyNotRememorizedWords) {
            return isRemembered;
        }
        return false;
    }

    //当前筛选下，掌握状态变化后该词是否应离开学习列表
    public static boolean CanRemoveWordByMasteredStatus(boolean isMasted) {
        WordFilterEnum filter = StudyWordFilter();
        if (filter == WordFilterEnum.ShowOnlyMastedWords) {
            return !isMasted;
        }
        if (filter == WordFilterEnum.ShowOnlyNotMastedWords
                || filter == WordFilterEnum.ShowOnlyRememorizedWords
                || filter == WordFilterEnum.ShowOnlyNotRememorizedWords) {
            return isMasted;
        }
        return false;
    }

    private static WordFilterEnum StudyWordFilter() {
        if (app == null || app.UserInfo == null || app.UserInfo.CurrentUserData == null) {
            return WordFilterEnum.ShowAll;
        }
        return app.UserInfo.CurrentUserData.Config.CurrentWordFilter;
    }

    //从学习列表删除单词后应当成为当前词的单词：删的不是当前词时不变，否则取后一个，没有后一个取前一个
    public static String GetCurrentAfterRemove(String word) {
        String current = app.UserInfo.CurrentUserData.Config.CurrentWordName;
        if (app.StudyIndexDic == null || app.StudyIndexDic.GetKeys() == null) {
            return current;
        }
        java.util.List<String> keys = app.StudyIndexDic.GetKeys();
        int index = keys.indexOf(word);
        if (index < 0) {
            return current;
        }
        if (!com.midenor.tools.Tools.IsNullOrEmpty(current) && !current.equals(word) && keys.contains(current)) {
            return current;
        }
        if (index + 1 < keys.size()) {
            return keys.get(index + 1);
        }
        if (index - 1 >= 0) {
            return keys.get(index - 1);
        }
        return "";
    }

    //把单词移出学习列表，当前词移到相邻的词，并刷新学习界面
    public static void RemoveandUpdateStudyDic(String word) {
        if (app == null || app.StudyIndexDic == null || com.midenor.tools.Tools.IsNullOrEmpty(word)) {
            return;
        }
        app.UserInfo.CurrentUserData.Config.CurrentWordName = GetCurrentAfterRemove(word);
        app.StudyIndexDic.Remove(word);
        NotifyDataSetChanged();
    }

    //学习列表变化后刷新单词卡片页和列表页（非界面线程调用时转到界面线程）
    public static void NotifyDataSetChanged() {
        if (mainActivity == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    NotifyDataSetChanged();
                }
            });
            return;
        }
        String current = app.UserInfo.CurrentUserData.Config.CurrentWordName;
        ViewPager pager = mainActivity.contentModeViewPager;
        if (pager != null && pager.getAdapter() != null) {
            androidx.viewpager.widget.PagerAdapter adapter = pager.getAdapter();
            adapter.notifyDataSetChanged();
            //单词页保持原位置，重新设置适配器让每页按新的列表重建
            pager.setAdapter(adapter);
            app.UserInfo.CurrentUserData.Config.CurrentWordName = current;
            pager.setCurrentItem(Math.max(0, app.GetCurrentWordIndex()), false);
        }
        ListView list = mainActivity.smallIconModeListView;
        if (list != null && list.getAdapter() instanceof SmallIconViewAdapter) {
            ((SmallIconViewAdapter) list.getAdapter()).notifyDataSetChanged();
        }
        app.UserInfo.CurrentUserData.Config.CurrentWordName = current;
        StudyFragment.SetStudyTitle(app.GetCurrentWordIndex());
    }

    //主页“学单词”标签（布局里的onClick）：打开学习场景（学新词、浏览复习、闯关测试、睡前听），各场景按钮自己检查续费和选书
    public void OpenSceneFunc(View v) {
        SceneFuncFragment.BackFragment = HomeFragment.Name;
        SetOuterFragment(new SceneFuncFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //申请录音权限（跟读、说释义用）；已经拒绝过时提示到系统设置中打开
    public void LearnUseRecord(int requestCode, boolean showTip) {
        if (app.hasRightToUseRecord()) {
            return;
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            //有权限但麦克风不可用
            if (showTip) {
                ShowToast("麦克风暂时不可用，请稍后再试");
            }
            return;
        }
        if (showTip && androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO)) {
            ShowToast("跟读需要使用麦克风，请允许录音");
        }
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    //金币雨：在最上层画一阵落下的金币，约两秒后自动移除
    public void StartCoinRain() {
        final ViewGroup root = (ViewGroup) getWindow().getDecorView();
        final CoinRainView rain = new CoinRainView(this);
        root.addView(rain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (app.smallAudioManager != null) {
            app.smallAudioManager.PlayCoinDropSound();
        }
        rain.Start(new Runnable() {
            @Override
            public void run() {
                root.removeView(rain);
            }
        });
    }

    //金币雨的画布
    private static class CoinRainView extends View {
        private static final int CoinSum = 24;
        private static final long Duration = 2200;
        private final java.util.List<ItemCoin> coins = new java.util.ArrayList<ItemCoin>();
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        private long beginTime = 0;
        private Runnable onEnd = null;

        CoinRainView(Context context) {
            super(context);
            setClickable(false);
        }

        void Start(Runnable end) {
            onEnd = end;
            int width = Math.max(screenWidth, 1);
            int size = Math.max(width / 12, 16);
            android.graphics.Bitmap coin = MakeCoin(size);
            java.util.Random random = new java.util.Random();
            for (int i = 0; i < CoinSum; i++) {
                ItemCoin item = new ItemCoin();
                item.bitmap = coin;
                item.x = random.nextInt(Math.max(width - size, 1));
                item.offsetY = -size - random.nextInt(Math.max(screenHeight / 2, 1));
                item.offsetX = random.nextInt(7) - 3;
                item.scale = 0.6f + random.nextFloat() * 0.6f;
                coins.add(item);
            }
            beginTime = android.os.SystemClock.uptimeMillis();
            invalidate();
        }

        //金色圆形硬币
        private static android.graphics.Bitmap MakeCoin(int size) {
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
            android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xFFFFC107);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
            p.setColor(0xFFFFE082);
            canvas.drawCircle(size / 2f, size / 2f, size / 3f, p);
            p.setColor(0xFFE65100);
            p.setTextSize(size / 2f);
            p.setTextAlign(android.graphics.Paint.Align.CENTER);
            canvas.drawText("¥", size / 2f, size / 2f + size / 6f, p);
            return bmp;
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            super.onDraw(canvas);
            long passed = android.os.SystemClock.uptimeMillis() - beginTime;
            float fall = (float) (getHeight() + screenHeight) * passed / Duration;
            for (ItemCoin item : coins) {
                item.y = (int) (item.offsetY + fall * item.scale + fall * 0.4f);
                int x = item.x + (int) (item.offsetX * passed / 100);
                canvas.save();
                canvas.translate(x, item.y);
                canvas.scale(item.scale, item.scale);
                canvas.drawBitmap(item.bitmap, 0, 0, paint);
                canvas.restore();
            }
            if (passed < Duration) {
                postInvalidateOnAnimation();
            } else if (onEnd != null) {
                final Runnable end = onEnd;
                onEnd = null;
                post(end);
            }
        }
    }

    //-------------------------------- 分享海报 --------------------------------

    //一张竖版海报：从上往下画标题条、文字、图片、二维码，最后裁到用掉的高度
    private static class SharePoster {
        static final int Width = 720;
        static final int Margin = 48;
        final Bitmap bitmap;
        final Canvas canvas;
        final int themeColor;
        int y = 0;

        SharePoster(int themeColor, int maxHeight) {
            this.themeColor = themeColor;
            bitmap = Bitmap.createBitmap(Width, maxHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(0xFFFFFFFF);
        }

        void Header(String title, String subTitle) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(themeColor);
            canvas.drawRect(0, 0, Width, 220, paint);
            y = 50;
            Text(title, 46, 0xFFFFFFFF, true, true);
            Text(subTitle, 28, 0xFFFFFFFF, false, true);
            y = Math.max(y, 220) + 36;
        }

        //自动换行的一段文字
        void Text(String text, float size, int color, boolean bold, boolean center) {
            if (Tools.IsNullOrEmpty(text, true)) {
                return;
            }
            android.text.TextPaint paint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size);
            paint.setColor(color);
            paint.setFakeBoldText(bold);
            android.text.StaticLayout layout = android.text.StaticLayout.Builder
                    .obtain(text, 0, text.length(), paint, Width - 2 * Margin)
                    .setAlignment(center ? android.text.Layout.Alignment.ALIGN_CENTER : android.text.Layout.Alignment.ALIGN_NORMAL)
                    .build();
            canvas.save();
            canvas.translate(Margin, y);
            layout.draw(canvas);
            canvas.restore();
            y += layout.getHeight() + 14;
        }

        //左边说明、右边数字的一行，下面一条细线
        void Stat(String name, String value) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(32);
            paint.setColor(0xFF424242);
            canvas.drawText(name, Margin, y + 40, paint);
            paint.setColor(themeColor);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, Width - Margin, y + 40, paint);
            paint.setColor(0xFFE0E0E0);
            canvas.drawRect(Margin, y + 62, Width - Margin, y + 64, paint);
            y += 80;
        }

        void Picture(Bitmap picture, int maxHeight) {
            if (!Tools.IsBitmapValid(picture)) {
                return;
            }
            float scale = Math.min((Width - 2f * Margin) / picture.getWidth(), (float) maxHeight / picture.getHeight());
            int w = (int) (picture.getWidth() * scale), h = (int) (picture.getHeight() * scale);
            canvas.drawBitmap(picture, null, new android.graphics.Rect((Width - w) / 2, y, (Width + w) / 2, y + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            y += h + 20;
        }

        void QrCode(String url, String caption) {
            Bitmap qr = Tools.GenerateQrCodeImage(url, 260);
            if (qr == null) {
                return;
            }
            y += 10;
            canvas.drawBitmap(qr, (Width - qr.getWidth()) / 2f, y, null);
            y += qr.getHeight() + 6;
            qr.recycle();
            Text(caption, 26, 0xFF757575, false, true);
        }

        Bitmap Finish() {
            y += 10;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(themeColor);
            canvas.drawRect(0, y, Width, y + 70, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(26);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(app.getString(R.string.app_name) + " · 背单词 学句式", Width / 2f, y + 45, paint);
            int height = Math.min(bitmap.getHeight(), y + 70);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, Width, height);
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        }
    }

    private static String PosterNickName() {
        String nick = app.SysConfig.LastLoginUserNickName;
        if (Tools.IsNullOrEmpty(nick)) nick = app.SysConfig.LastLoginUserRealName;
        if (Tools.IsNullOrEmpty(nick)) nick = app.IsUserLogined() ? String.valueOf(app.SysConfig.LastLoginUserID) : "我";
        return nick;
    }

    private static String PosterDate() {
        return new java.text.SimpleDateFormat("yyyy年M月d日").format(new java.util.Date());
    }

    private static com.midenor.config.UserData PosterUserData() {
        return app.UserInfo == null ? null : app.UserInfo.CurrentUserData;
    }

    //最近复习过的几个单词
    private static String PosterRecentWords(int count) {
        com.midenor.config.UserData data = PosterUserData();
        if (data == null || data.LearnInfos == null || data.LearnInfos.size() == 0) {
            return "";
        }
        java.util.List<com.midenor.config.LearnInfoWordItem> infos = new java.util.ArrayList<com.midenor.config.LearnInfoWordItem>(data.LearnInfos);
        java.util.Collections.sort(infos, new java.util.Comparator<com.midenor.config.LearnInfoWordItem>() {
            @Override
            public int compare(com.midenor.config.LearnInfoWordItem a, com.midenor.config.LearnInfoWordItem b) {
                return Long.compare(b.LastMemorizeTime, a.LastMemorizeTime);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < infos.size() && i < count; i++) {
            sb.append(i == 0 ? "" : "  ").append(infos.get(i).WordName);
        }
        return sb.toString();
    }

    //单词学习海报（打call、推荐学习），二维码打开打call页
    public static android.graphics.Bitmap getStudyShareBitmap() {
        try {
            com.midenor.config.UserData data = PosterUserData();
            String book = data == null ? "" : data.Config.CurrentWordList;
            SharePoster poster = new SharePoster(0xFF1E88E5, 1600);
            poster.Header(PosterNickName() + " 在坚持背单词", PosterDate());
            poster.Text(Tools.IsNullOrEmpty(book) ? "还没有选单词书" : "正在学习《" + book + "》", 34, 0xFF212121, true, true);
            poster.Stat("已学单词", (data == null ? 0 : data.LearnInfos.size()) + " 个");
            poster.Stat("今天新记住", app.GetTodayNewRememberedWordSum() + " 个");
            poster.Stat("累计学习", (data == null ? 0 : data.Config.TotalUseMinute) + " 分钟");
            String recent = PosterRecentWords(6);
            if (!Tools.IsNullOrEmpty(recent)) {
                poster.Text("最近学的单词", 28, 0xFF757575, false, false);
                poster.Text(recent, 34, 0xFF212121, true, false);
            }
            poster.QrCode(SysConfiguration.DaCallUrl + "?uid=" + app.SysConfig.LastLoginUserID, "扫码为我打call");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    //句式学习海报，二维码打开打call页
    public static android.graphics.Bitmap getPatternStudyShareBitmap() {
        try {
            com.midenor.config.UserData data = PosterUserData();
            String book = data == null ? "" : data.Config.CurrentPatternBookName;
            String title = data == null ? "" : data.Config.CurrentPatternTitle;
            SharePoster poster = new SharePoster(0xFF43A047, 1600);
            poster.Header(PosterNickName() + " 在练习英语句式", PosterDate());
            poster.Text(Tools.IsNullOrEmpty(book) ? "还没有选句式书" : "正在学习《" + book + "》", 34, 0xFF212121, true, true);
            poster.Stat("已练习句式", (data == null ? 0 : data.PatternLearnInfos.size()) + " 个");
            poster.Stat("累计学习", (data == null ? 0 : data.Config.TotalUseMinute) + " 分钟");
            if (!Tools.IsNullOrEmpty(title)) {
                poster.Text("正在练习", 28, 0xFF757575, false, false);
                poster.Text(title, 34, 0xFF212121, true, false);
            }
            poster.QrCode(SysConfiguration.DaCallUrl + "?uid=" + app.SysConfig.LastLoginUserID + "&type=pattern", "扫码为我打call");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    //助鼓励挑战海报，二维码打开助鼓励页
    public static android.graphics.Bitmap getZhuguliBitmap() {
        try {
            com.midenor.config.UserData data = PosterUserData();
            String book = data == null ? "" : data.Config.CurrentWordList;
            SharePoster poster = new SharePoster(0xFFFB8C00, 1600);
            poster.Header(PosterNickName() + " 发起了学习挑战", PosterDate());
            poster.Text("我要坚持背单词，请为我助力鼓励！", 34, 0xFF212121, true, true);
            if (!Tools.IsNullOrEmpty(book)) {
                poster.Stat("正在学习", "《" + book + "》");
            }
            poster.Stat("已学单词", (data == null ? 0 : data.LearnInfos.size()) + " 个");
            poster.Stat("今天新记住", app.GetTodayNewRememberedWordSum() + " 个");
            poster.QrCode(SysConfiguration.ZhuguliUrl + "?uid=" + app.SysConfig.LastLoginUserID, "扫码为我助力鼓励");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    private static String PosterStudyStageName(int stage) {
        com.midenor.config.StudyStageEnum value = com.midenor.config.StudyStageEnum.BuildFrom(stage);
        if (value == com.midenor.config.StudyStageEnum.PrimarySchool) return "小学";
        if (value == com.midenor.config.StudyStageEnum.JuniorMiddleSchool) return "初中";
        if (value == com.midenor.config.StudyStageEnum.SeniorMiddleSchool) return "高中";
        if (value == com.midenor.config.StudyStageEnum.CET4) return "大学四级";
        if (value == com.midenor.config.StudyStageEnum.CET6) return "大学六级";
        if (value == com.midenor.config.StudyStageEnum.NEEP) return "考研";
        return "";
    }

    //请家长为某个学习阶段付款的海报，二维码是付款页
    public static android.graphics.Bitmap getAskForMoneyBitmap(int p0) {
        try {
            com.midenor.config.UserData data = PosterUserData();
            String stage = PosterStudyStageName(p0);
            SharePoster poster = new SharePoster(0xFFE53935, 1600);
            poster.Header(PosterNickName() + " 请爸爸妈妈帮忙", PosterDate());
            poster.Text("我想继续学习" + (Tools.IsNullOrEmpty(stage) ? "" : stage) + "英语单词，请为我开通学习！", 34, 0xFF212121, true, true);
            poster.Stat("已学单词", (data == null ? 0 : data.LearnInfos.size()) + " 个");
            poster.Stat("累计学习", (data == null ? 0 : data.Config.TotalUseMinute) + " 分钟");
            poster.QrCode(app.PayQrcodeUrl(p0), "家长扫码付款");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    //单词卡片：我看到的该词内容
    public static android.graphics.Bitmap getShareBitmap(String p0) {
        if (Tools.IsNullOrEmpty(p0)) {
            return null;
        }
        //词典内容叠上我自己的修改（不改动词典本身）
        return getShareBitmap(app.GetWordInfoWithLearnInfo(p0));
    }

    //一条分享做成的单词卡片，二维码下载应用
    public static android.graphics.Bitmap getShareBitmap(com.midenor.config.ShareInfoItem p0) {
        if (p0 == null) {
            return null;
        }
        try {
            SharePoster poster = new SharePoster(0xFF1E88E5, 2400);
            poster.Header(p0.WordName, Tools.IsNullOrEmpty(p0.Pronunciation) ? "" : "[" + p0.Pronunciation + "]");
            poster.Text(p0.Explanation, 34, 0xFF212121, true, true);
            Bitmap picture = Tools.IsNullOrEmpty(p0.PicName) ? null : app.GetLocalWordPic(p0.PicName);
            poster.Picture(picture, 480);
            if (picture != null) {
                picture.recycle();
            }
            poster.Text(com.midenor.ui.ShareContentItem.GetMemorizeText(p0), 30, 0xFF6A1B9A, false, false);
            poster.Text(com.midenor.ui.ShareContentItem.GetSentenceText(p0), 30, 0xFF1565C0, false, false);
            poster.Text(p0.UserNotes, 30, 0xFF2E7D32, false, false);
            if (!Tools.IsNullOrEmpty(p0.UserNickName)) {
                poster.Text("—— 来自 " + p0.UserNickName + " 的分享", 26, 0xFF757575, false, false);
            }
            poster.QrCode(SysConfiguration.DefaultUpdateUrl, "扫码下载" + app.getString(R.string.app_name) + "，一起背单词");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    //“快来一起学”图片：一段话（同学间的催促、笑话或日记）和信息板文字，二维码下载应用
    public static android.graphics.Bitmap getHurryUpShareBitmap(String p0, String p1) {
        try {
            SharePoster poster = new SharePoster(0xFF8E24AA, 1800);
            poster.Header(Tools.IsNullOrEmpty(p1, true) ? "快来和我一起学英语" : p1, PosterNickName() + " · " + PosterDate());
            poster.Text(p0, 36, 0xFF212121, false, false);
            poster.QrCode(SysConfiguration.DefaultUpdateUrl, "扫码下载" + app.getString(R.string.app_name) + "，和我一起学");
            return poster.Finish();
        } catch (Exception ee) {
            return null;
        }
    }

    //购买VIP的页面：799模式用PurchaseSNNModeFragment（没有真实姓名时先请填写），其余用PurchaseFragmentVIP（WJD模式换WJD的布局）
    public static Fragment getPurchaseFragment() {
        if (app.IsSevenNineNineMode()) {
            com.midenor.ui.fragment.PurchaseSNNModeFragment.BackFragment = PurchaseFragmentVIP.BackFragment;
            if (app.CanShowInputUserRealNamePop()) {
                SetOuterFunctionFragment(new com.midenor.ui.fragment.InputRealNamePopFragment(), 0, 0);
            }
            return new com.midenor.ui.fragment.PurchaseSNNModeFragment();
        }
        return new PurchaseFragmentVIP();
    }

    //-------------------------------- 服务器推送：消息中心与远程控制 --------------------------------

    //本次运行收到的推送消息（新的在前），消息中心连同服务器上的历史消息一起显示
    public static final java.util.List<PushMsgItem> PushMessages = java.util.Collections.synchronizedList(new java.util.ArrayList<PushMsgItem>());

    //账号TCP通道收到的服务器推送（推送消息、建议回复、远程控制），处理了返回true；在网络线程调用
    public static boolean OnServerPush(byte[] body) {
        if (body == null || body.length == 0 || app == null || app.viewHandler == null) {
            return false;
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        if (body[0] == (byte) NetMessageTypeEnum.PushMsg.GetValue()) {
            PushMsg msg = PushMsg.FromBytes(body);
            if (msg != null) {
                AddPushMessage(new PushMsgItem(now, "系统消息", msg.Attribute, msg.Message));
            }
            return true;
        }
        if (body[0] == (byte) NetMessageTypeEnum.SuggestionTalk.GetValue()) {
            SuggestionTalkMsg msg = SuggestionTalkMsg.FromBytes(body);
            if (msg != null && String.valueOf(app.SysConfig.LastLoginUserID).equals(msg.To)) {
                AddPushMessage(new PushMsgItem(now, msg.From, msg.Attribute, msg.TalkMsg));
            }
            return true;
        }
        if (body[0] == (byte) NetMessageTypeEnum.CouponInfoChanged.GetValue()) {
            com.midenor.net.message.CouponInfoChangedMsg msg = com.midenor.net.message.CouponInfoChangedMsg.FromBytes(body);
            if (msg != null) {
                app.viewHandler.obtainMessage(com.midenor.ui.UIMessageType.CouponInfoChanged, msg).sendToTarget();
            }
            return true;
        }
        if (body[0] == (byte) NetMessageTypeEnum.UserControlMsg.GetValue()) {
            final UserControlMsg msg = UserControlMsg.FromBytes(body);
            //只执行发给本账号、发给手机（或未指明）的命令
            if (msg != null && msg.UserId == app.SysConfig.LastLoginUserID
                    && (msg.MsgDes == PlatformEnum.Unknow || msg.MsgDes == PlatformEnum.AndroidPhone)) {
                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnUserControl(msg);
                    }
                });
            }
            return true;
        }
        return false;
    }

    //新消息：记下，发通知，并在消息中心显示
    private static void AddPushMessage(final PushMsgItem item) {
        PushMessages.add(0, item);
        app.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                ShowPushNotification(item);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    if (MessageFragment.current != null && MessageFragment.current.isAdded()) {
                        MessageFragment.current.Refresh();
                    } else if (IsLayerFree(R.id.function_fragment_layer)) {
                        //功能层上有打开的页面（如正在编辑）时不盖掉它，只发通知
                        SetOuterFunctionFragment(new MessageFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        });
    }

    private static final String PushChannelId = "push_msg";

    private static void ShowPushNotification(PushMsgItem item) {
        try {
            android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new android.app.NotificationChannel(PushChannelId, "消息", android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            android.app.PendingIntent pi = android.app.PendingIntent.getActivity(app, 0, open, android.app.PendingIntent.FLAG_IMMUTABLE);
            android.app.Notification.Builder builder = android.os.Build.VERSION.SDK_INT >= 26
                    ? new android.app.Notification.Builder(app, PushChannelId) : new android.app.Notification.Builder(app);
            builder.setSmallIcon(R.mipmap.app_icon).setContentTitle(item.From).setContentText(item.Content)
                    .setContentIntent(pi).setAutoCancel(true);
            nm.notify((int) (System.currentTimeMillis() & 0xFFFFFF), builder.build());
        } catch (Exception ee) {
            //没有通知权限时只在消息中心显示
        }
    }

    //远程控制（老师或家长在另一端操作）：翻到上/下一个单词、播放或停止读音、跳到某个单词、强制同步；
    //全屏、字体、窗口与置顶是桌面端窗口的命令，手机上没有对应的界面
    private static void OnUserControl(UserControlMsg msg) {
        switch (msg.ControlType) {
            case PreWord:
            case NextWord:
                if (mainActivity != null && mainActivity.contentModeViewPager != null && mainActivity.contentModeViewPager.getAdapter() != null) {
                    int to = mainActivity.contentModeViewPager.getCurrentItem() + (msg.ControlType == com.midenor.net.message.UserControlMsgTypeEnum.NextWord ? 1 : -1);
                    if (to >= 0 && to < mainActivity.contentModeViewPager.getAdapter().getCount()) {
                        mainActivity.contentModeViewPager.setCurrentItem(to, true);
                    }
                }
                break;
            case PlayAudio:
                StudyFragment.BeginPlay(0);
                break;
            case StopAudio:
                if (MyService.contentPlayer != null) {
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                }
                break;
            case GotoWord:
                app.viewHandler.obtainMessage(UIMessageType.LocateWordinStudyUI, msg.Param).sendToTarget();
                break;
            case ForceSynchronize:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SendSynchronizeData(true, 6000, 15000, 20000);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    //消息中心：服务器推送的通知与建议回复，连同服务器上保存的历史消息（PushMsgUrl）
    public static class MessageFragment extends Fragment implements IGoBackFragment {
        static MessageFragment current = null;
        private final java.util.List<PushMsgItem> history = new java.util.ArrayList<PushMsgItem>();
        private android.widget.ArrayAdapter<PushMsgItem> adapter = null;
        private TextView tipView = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            current = this;
            View root = inflater.inflate(R.layout.fragment_message, container, false);
            InitTitleBar(root, "消息中心", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            tipView = (TextView) root.findViewById(R.id.tip_textview);
            adapter = new android.widget.ArrayAdapter<PushMsgItem>(mainActivity, android.R.layout.simple_list_item_2, android.R.id.text1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    PushMsgItem item = getItem(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(item.From + "  " + item.TimeStamp);
                    ((TextView) row.findViewById(android.R.id.text2)).setText(item.Content);
                    return row;
                }
            };
            ((ListView) root.findViewById(R.id.message_listview)).setAdapter(adapter);
            Refresh();
            LoadHistory();
            return root;
        }

        //服务器上的历史消息
        private void LoadHistory() {
            if (!app.IsUserLogined() || !com.midenor.tools.NetTools.isNetworkAvailable(app)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final java.util.List<PushMsgItem> items = new java.util.ArrayList<PushMsgItem>();
                    try {
                        byte[] data = SendHttpRequest(com.midenor.config.SysConfiguration.PushMsgUrl + "?op=get_push_msgs&uid=" + app.SysConfig.LastLoginUserID, 2);
                        org.json.JSONObject json = new org.json.JSONObject(com.midenor.tools.Tools.ByteArrayToString(data));
                        org.json.JSONArray details = json.getJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            org.json.JSONObject one = details.getJSONObject(i);
                            items.add(new PushMsgItem(one.optString("TimeStamp"), one.optString("From"), one.optString("Attributes"), one.optString("Content")));
                        }
                    } catch (Exception ee) {
                        return;
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            history.clear();
                            history.addAll(items);
                            if (isAdded()) {
                                Refresh();
                            }
                        }
                    });
                }
            }).start();
        }

        //本次收到的在前，其后是历史消息（去掉重复的）
        void Refresh() {
            java.util.List<PushMsgItem> all = new java.util.ArrayList<PushMsgItem>(PushMessages);
            for (PushMsgItem old : history) {
                boolean same = false;
                for (PushMsgItem item : all) {
                    same |= item.Content.equals(old.Content) && item.TimeStamp.equals(old.TimeStamp);
                }
                if (!same) {
                    all.add(old);
                }
            }
            adapter.clear();
            adapter.addAll(all);
            tipView.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (current == this) {
                current = null;
            }
        }

        @Override
        public boolean goBack() {
            CloseLayerFragment(this);
            return true;
        }
    }

    //查词页“在学习列表中定位”发来的消息 111：该词成为当前单词，学习界面的卡片页或列表移到它
    public void OnLocateWordInStudyUI(String wordName) {
        if (app.StudyIndexDic == null || wordName == null) {
            return;
        }
        int index = app.StudyIndexDic.GetKeys().indexOf(wordName);
        if (index < 0) {
            return;
        }
        app.UserInfo.CurrentUserData.Config.CurrentWordName = wordName;
        if (contentModeViewPager != null && contentModeViewPager.getAdapter() != null
                && index < contentModeViewPager.getAdapter().getCount()) {
            contentModeViewPager.setCurrentItem(index, false);
        } else if (smallIconModeListView != null && smallIconModeListView.getAdapter() != null
                && index < smallIconModeListView.getAdapter().getCount()) {
            smallIconModeListView.setSelection(index);
        }
    }

    //-------------------------------- 分享：公用的小工具 --------------------------------

    //本机关掉的广告，再次拉取时不再显示
    private static final java.util.Set<Long> dismissedShareAds = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());

    //分享接口的JSON应答："ret":"success" 为成功；失败或无应答返回null
    private static org.json.JSONObject ParseShareReply(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(Tools.ByteArrayToString(data));
            return "success".equals(json.optString("ret")) ? json : null;
        } catch (Exception ee) {
            return null;
        }
    }

    //交给界面线程执行
    private static void RunShareOnView(Runnable runnable) {
        if (app != null && app.viewHandler != null) {
            app.viewHandler.post(runnable);
        }
    }

    private static void ShowShareToast(final String text) {
        RunShareOnView(new Runnable() {
            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.ShowToast(text);
                }
            }
        });
    }

    //审核中的条目只给审核员看（自己的除外）；受限的条目只给分享者看；关掉的广告不再显示
    private static void FilterShareData(ShareData data) {
        if (data == null) {
            return;
        }
        boolean canCheck = app.CanCheckShareInfo();
        long me = app.SysConfig.LastLoginUserID;
        for (int i = data.Infos.size() - 1; i >= 0; i--) {
            ShareInfoItem item = data.Infos.get(i);
            boolean mine = me > 0 && item.ShareUserId == me;
            if ((app.IsShareInfoCheckingStatus(item) && !canCheck && !mine)
                    || (item.Status > 1 && !mine)
                    || (app.IsAdItem(item) && dismissedShareAds.contains(item.Id))) {
                data.Infos.remove(i);
            }
        }
    }

    //把应答里的状态写回本地分享流
    private static void SetShareStatusInShareData(long shareId, int status) {
        if (status == 0) {
            app.SetShareDataChecked(shareId);
        } else if (status == -1) {
            app.SetShareDataPicked(shareId);
        } else if (app.ShareInfo != null) {
            for (ShareInfoItem item : app.ShareInfo.Infos) {
                if (item.Id == shareId) {
                    item.Status = status;
                }
            }
        }
    }

    //删除、审核、精选共用：请求成功后改本地数据，再让列表刷新
    private static void RunShareOperation(final DeleteShareDataParam param, final int kind) {
        if (param == null) {
            return;
        }
        final org.json.JSONObject reply = ParseShareReply(SendHttpRequest(param.RequestUrl, 2));
        RunShareOnView(new Runnable() {
            @Override
            public void run() {
                if (reply == null) {
                    mainActivity.ShowToast(mainActivity.getString(R.string.change_failed_description));
                    return;
                }
                if (kind == 0) {
                    app.DeleteShareData(param.DeleteItemId);
                } else {
                    SetShareStatusInShareData(param.DeleteItemId, reply.optInt("status", kind == 2 ? -1 : 0));
                }
                mainActivity.ShowToast(mainActivity.getString(R.string.op_success_toast));
                if (param.RefreshView != null) {
                    GetShareDataResult result = new GetShareDataResult();
                    result.HasMoreData = true;
                    param.RefreshView.RefreshAfterDelete(result);
                }
            }
        });
    }

    //一个单词的索引节点写成 IndexDictionary XML，只带 updateType 那部分
    private static byte[] ShareIndexNodeToBytes(OneIndexNode node, int updateType) {
        if (node == null) {
            return null;
        }
        try {
            org.xmlpull.v1.XmlSerializer serializer = android.util.Xml.newSerializer();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", false);
            serializer.startTag("", "IndexDictionary");
            serializer.startTag("", "Word");
            serializer.attribute("", "k", ShareNz(node.Word));
            if (updateType == 1) {
                serializer.attribute("", "jk", ShareNz(node.Joke));
                serializer.attribute("", "uidj", String.valueOf(node.UserIdForJoke));
            } else if (updateType == 2) {
                serializer.attribute("", "pn", ShareNz(node.PicName));
                serializer.attribute("", "uidp", String.valueOf(node.UserIdForPic));
            } else if (updateType == 4) {
                serializer.attribute("", "mt", String.valueOf(node.MemorizeWayType.GetValue()));
                serializer.attribute("", "md", ShareNz(node.MemorizeWayDescription));
                serializer.attribute("", "uidm", String.valueOf(node.UserIdForMemoryWay));
            } else if (updateType == 8) {
                serializer.attribute("", "e", ShareNz(node.BriefExplanation));
                serializer.attribute("", "uide", String.valueOf(node.UserIdForExplanation));
            } else if (updateType == 16) {
                serializer.attribute("", "st", String.valueOf(node.SentenceType.GetValue()));
                serializer.attribute("", "es", ShareNz(node.EnglishSentence));
                serializer.attribute("", "cs", ShareNz(node.SentenceExplanation));
                serializer.attribute("", "uids", String.valueOf(node.UserIdForSentence));
            } else if (updateType == 32) {
                serializer.attribute("", "p", ShareNz(node.Pronunciation));
                serializer.attribute("", "e", ShareNz(node.BriefExplanation));
            }
            serializer.endTag("", "Word");
            serializer.endTag("", "IndexDictionary");
            serializer.endDocument();
            serializer.flush();
            return out.toByteArray();
        } catch (Exception ee) {
            return null;
        }
    }

    private static String ShareNz(String text) {
        return text == null ? "" : text;
    }

    /**
     * 共享索引词典应答（一个 Word）合成该词完整的节点：以我现在看到的内容为底，
     * updateType 那部分取服务器正在使用的值，服务器没有时回到词典默认值。应答不对返回null。
     */
    private static OneIndexNode MergeSharedIndexNode(byte[] reply, String word, int updateType) {
        if (reply == null || Tools.IsNullOrEmpty(word)) {
            return null;
        }
        Object dic = new com.midenor.classfactory.IndexDictionaryFactory().BuildFromByteArray(reply, null);
        if (!(dic instanceof com.midenor.dictionary.IndexDictionary)) {
            return null;
        }
        OneIndexNode shared = (OneIndexNode) ((com.midenor.dictionary.IndexDictionary) dic).GetValue(word);
        if (shared == null) {
            return null;
        }
        OneIndexNode node = new OneIndexNode();
        node.Word = word;
        ShareInfoItem now = app.GetWordInfoWithLearnInfo(word);
        if (now != null) {
            node.Pronunciation = ShareNz(now.Pronunciation);
            node.BriefExplanation = ShareNz(now.Explanation);
            node.SentenceType = now.SentenceType;
            node.EnglishSentence = ShareNz(now.Sentence);
            node.SentenceExplanation = ShareNz(now.SentenceExplanation);
            node.MemorizeWayType = now.MemorizeMetholdType;
            node.MemorizeWayDescription = ShareNz(now.MemorizeMetholdDescription);
            node.PicName = ShareNz(now.PicName);
            node.Joke = ShareNz(now.UserNotes);
        }
        OneIndexNode def = app.IndexDic == null ? null : (OneIndexNode) app.IndexDic.GetValue(word);
        if (def == null) {
            def = new OneIndexNode();
        }
        if (updateType == 1) {
            node.Joke = shared.Joke != null ? shared.Joke : ShareNz(def.Joke);
            node.UserIdForJoke = shared.UserIdForJoke;
        } else if (updateType == 2) {
            node.PicName = shared.PicName != null ? shared.PicName : ShareNz(def.PicName);
            node.UserIdForPic = shared.UserIdForPic;
        } else if (updateType == 4) {
            boolean has = shared.MemorizeWayDescription != null;
            node.MemorizeWayType = has ? shared.MemorizeWayType : def.MemorizeWayType;
            node.MemorizeWayDescription = has ? shared.MemorizeWayDescription : ShareNz(def.MemorizeWayDescription);
            node.UserIdForMemoryWay = shared.UserIdForMemoryWay;
        } else if (updateType == 8) {
            node.BriefExplanation = shared.BriefExplanation != null ? shared.BriefExplanation : ShareNz(def.BriefExplanation);
            node.UserIdForExplanation = shared.UserIdForExplanation;
        } else if (updateType == 16) {
            boolean has = shared.EnglishSentence != null;
            node.SentenceType = has ? shared.SentenceType : def.SentenceType;
            node.EnglishSentence = has ? shared.EnglishSentence : ShareNz(def.EnglishSentence);
            node.SentenceExplanation = has ? ShareNz(shared.SentenceExplanation) : ShareNz(def.SentenceExplanation);
            node.UserIdForSentence = shared.UserIdForSentence;
        } else if (updateType == 32) {
            node.Pronunciation = shared.Pronunciation != null ? shared.Pronunciation : ShareNz(def.Pronunciation);
            node.BriefExplanation = shared.BriefExplanation != null ? shared.BriefExplanation : ShareNz(def.BriefExplanation);
        }
        return node;
    }

    //共享索引词典的两个请求共用：发出请求，成功后 param.DicItem 换成合成的节点，再在界面线程通知
    private static void RunIndexDicRequest(byte[] reply, boolean showToast, final UpdateIndexDicParam param,
                                           final com.midenor.ui.listener.OnUpdateDateListener listener) {
        OneIndexNode node = param == null ? null : MergeSharedIndexNode(reply, param.WordName, param.updateType);
        final boolean success = node != null;
        if (success) {
            param.DicItem = node;
        }
        if (showToast) {
            ShowShareToast(success ? mainActivity.getString(R.string.op_success_toast) : mainActivity.getString(R.string.change_failed_description));
        }
        RunShareOnView(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.procUpdateFinishedEvent(success, param);
                }
            }
        });
    }

    //压成JPEG（长边不超过maxSide），失败返回null
    private static byte[] ShareBitmapToJpeg(Bitmap bitmap, int maxSide) {
        if (!Tools.IsBitmapValid(bitmap)) {
            return null;
        }
        Bitmap scaled = bitmap;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side, bitmap.getHeight() * maxSide / side, true);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    //上传图片到 ImageUploadUrl（图片名 picName），成功返回true
    private static boolean UploadSharePicture(String picName, Bitmap bitmap) {
        byte[] jpeg = ShareBitmapToJpeg(bitmap, 800);
        if (jpeg == null || Tools.IsNullOrEmpty(picName)) {
            return false;
        }
        String url = com.midenor.config.SysConfiguration.ImageUploadUrl + "?uid=" + app.SysConfig.LastLoginUserID
                + "&pn=" + java.net.URLEncoder.encode(picName);
        return ParseShareReply(PostDataCore(url, picName, jpeg, 10000, 20000)) != null;
    }

    //从相册或相机返回的结果里取图片（相机只带缩略图）
    private static Bitmap ReadSharePickedPicture(Intent data) {
        if (data == null) {
            return null;
        }
        try {
            if (data.getData() != null) {
                //按上传的大小（长边800）缩小着解码，大照片不会占满内存
                return com.midenor.ui.UITools.CompressImage(mainActivity.getContentResolver(), data.getData(), 800, 800);
            }
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                return (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception ee) {
        }
        return null;
    }

    //打开相机或相册，结果回到 fragment.onActivityResult
    private static void StartSharePickPicture(Fragment fragment, boolean camera, int requestCode) {
        try {
            if (camera) {
                if (!app.hasRightToUseCamera()) {
                    androidx.core.app.ActivityCompat.requestPermissions(mainActivity, new String[]{android.Manifest.permission.CAMERA}, requestCode);
                    mainActivity.ShowToast("请先允许使用相机");
                    return;
                }
                fragment.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
            } else {
                fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
            }
        } catch (Exception ee) {
            mainActivity.ShowToast("无法打开" + (camera ? "相机" : "相册"));
        }
    }

    //启动后自动检查更新（AutoCheckUpdate 发来的消息 105，只在WiFi下、每次运行一次）：有新版本时弹出更新页
    public void OnCheckUpdate() {
        app.threadProc(new Runnable() {
            @Override
            public void run() {
                final UpdateRunnable.NewVersionInfo info = UpdateRunnable.CheckNewestVersion();
                if (info == null) {
                    return;
                }
                UpdateRunnable.NewVersion = info;
                app.TempVar.HasNewVersion = UpdateRunnable.IsNewer(info);
                if (app.TempVar.HasNewVersion && !UpdateRunnable.IsDownloading) {
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsUIPaused && !isFinishing()) {
                                SetOuterPopFragment(new UpdateFragment());
                            }
                        }
                    });
                }
            }
        }, 0);
    }
}
