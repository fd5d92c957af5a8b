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
import com.midenor.config.JokeData;
import com.midenor.config.DailyShareInfo;
import com.midenor.config.ShareInfoItem;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.config.ShareData;
import com.midenor.ui.ShareContentItem;
import com.midenor.ui.ShareInfoViewAdapter;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.midenor.config.SysConfiguration;
import com.midenor.tools.Tools;
import com.midenor.dictionary.OneIndexNode;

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
            SetOuterPopFragment(new PrivacyFragment());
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
                                SetOuterPopFragment(update);
                            } else if (app.TempVar.StartAdImage != null && !app.TempVar.IsShowdStartAd) {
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
                InfoAlertParam param = (InfoAlertParam) msg.obj;
                if (param != null) {
                    ShowToast(param.Text);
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
            case UIMessageType.ALIPAY_SDK_AUTH_FLAG:
                MoneyNet.ProcAlipayAuthResult(msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.studyTimeCounter.onStart();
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

    //隐私条款征求同意：首次使用，或条款更新后（NewVersion为新版本）
    public static class PrivacyFragment extends Fragment implements IGoBackFragment {
        public String NewVersion = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(NewVersion.isEmpty() ? R.layout.a_fragment_privacy : R.layout.a_fragment_privacy_update_pop, container, false);
            root.setOnClickListener(null);
            root.findViewById(R.id.privacy_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebBrowserFragment.InitUrl = com.midenor.config.SysConfiguration.DefaultPrivacyPageAddr;
                    SetOuterFunctionFragment(new WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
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
                    ShowInLayer(R.id.pop_fragment_layer, new EmptyFragment(), 0, 0);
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
                Context context = mainActivity;
                if (index == 0) { PageWords p = new PageWords(context); p.Init(context); pages[index] = p; }
                else if (index == 1) { PagePattern p = new PagePattern(context); p.Init(context); pages[index] = p; }
                else if (index == 2) { PageUser p = new PageUser(context); p.Init(context); pages[index] = p; }
                else if (index == 3) { PageTools p = new PageTools(context); p.Init(context); pages[index] = p; }
                else { PageMy p = new PageMy(context); p.Init(context); pages[index] = p; }
                pageContainer.addView(pages[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
                }
                root.findViewById(tabIds[i]).setSelected(i == index);
            }
            app.SysConfig.LastSelectedTabIndex = index;
            Refresh();
        }

        //数据加载或返回主页后刷新各页的学习信息
        public void Refresh() {
            if (pages[0] != null) { ((PageWords) pages[0]).InitCurrentStudyInfo(); ((PageWords) pages[0]).UpdateBookText(); }
            if (pages[1] != null) { ((PagePattern) pages[1]).InitCurrentStudyInfo(); ((PagePattern) pages[1]).UpdatePatternBookText(); }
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

    //请家长存零花钱：付款二维码（按学习阶段），可把海报分享给家长
    public static class AskForMoneyPopFragment extends Fragment implements INamedFragment, IGoBackFragment {
        public static String Name = "AskForMoneyPopFragment";
        public static String BackFragment = HomeFragment.Name;
        public static com.midenor.config.StudyStageEnum StudyStage = com.midenor.config.StudyStageEnum.Empty;
        //当前学习的单词书
        public static String SuccessLoadBookName = "";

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

            final int stage = StudyStage == null ? 0 : StudyStage.GetValue();
            String book = com.midenor.tools.Tools.IsNullOrEmpty(SuccessLoadBookName) ? "" : "我正在学习《" + SuccessLoadBookName + "》，";
            ((TextView) view.findViewById(R.id.tip_textview)).setText(book + app.getResources().getString(R.string.pocket_money_tip_text));

            android.widget.ImageView qrView = (android.widget.ImageView) view.findViewById(R.id.qrcode_image);
            if (app.IsUserLogined()) {
                Bitmap qr = com.midenor.tools.Tools.GenerateQrCodeImage(app.PayQrcodeUrl(stage), 400);
                if (qr != null) {
                    qrView.setImageBitmap(qr);
                }
            }

            view.findViewById(R.id.btn_send_parents).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.IsUserLogined()) {
                        SetOuterPopFragment(new EmptyFragment());
                        MoneyNet.GoToLogin(BackFragment);
                        return;
                    }
                    SetOuterPopFragment(new EmptyFragment());
                    com.midenor.ui.share.third.ShareEntryFragment frag = new com.midenor.ui.share.third.ShareEntryFragment();
                    frag.ShowTipPanel(true, com.midenor.tools.Tools.GenerateQrCodeImage(app.PayQrcodeUrl(stage), 400),
                            app.getResources().getString(R.string.pocket_money_tip_text));
                    frag.ShowShareBtn(true, false, true, false);
                    frag.InitSharePic(getAskForMoneyBitmap(stage), null);
                    SetOuterFunctionFragment(frag, 0, 0);
                    app.MTATrackCustomKVEvent("btn_click_step_6", "ask_for_deposit");
                }
            });
            return view;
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

    // SKELETON
    public static class BePatientToKidFragment extends androidx.fragment.app.Fragment {
        public BePatientToKidFragment() {}
    }

    // SKELETON
    public static class BookcaseFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public static boolean IsPatternMode;
        public BookcaseFragment() {}
    }

    // SKELETON
    public static class BriefBookInfoPopFragment extends androidx.fragment.app.Fragment {
        public BriefBookInfoPopFragment() {}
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

    // SKELETON
    public static class ColorEggPopFragment extends androidx.fragment.app.Fragment {
        public ColorEggPopFragment(int p0) {}
        public ColorEggPopFragment(int p0, java.util.List<String> p1, java.util.List<Integer> p2) {}
        public void updateEvent(com.midenor.ui.listener.OnCommonListener p0, com.midenor.ui.listener.OnCommonListener p1) {}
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
                    org.json.JSONObject json = MoneyNet.GetJson(com.midenor.config.SysConfiguration.AppInterfaceUrl
                            + "?op=" + op + "&uid=" + MoneyNet.Uid() + "&code=" + MoneyNet.Enc(code));
                    if (!MoneyNet.IsSuccess(json)) {
                        String msg = json == null ? "" : json.optString("msg");
                        MoneyNet.Toast(json == null ? app.getResources().getString(R.string.manual_refresh_failed)
                                : (com.midenor.tools.Tools.IsNullOrEmpty(msg) ? "无效的码" : msg));
                        return;
                    }
                    if ("add_coupon_link".equals(op)) {
                        //购买时用这张优惠券
                        app.SysConfig.CouponCode = code;
                        app.SysConfig.CouponMoney = String.valueOf(json.optLong("moneyFen"));
                        app.SaveSysConfig();
                        MoneyNet.Toast("已领取优惠券 " + MoneyNet.Yuan(json.optLong("moneyFen")));
                    } else {
                        //购买码兑换的天数记在账户上，刷新账户属性
                        MoneyNet.RefreshAccount();
                        MoneyNet.Toast("兑换成功，获赠" + json.optInt("days") + "天");
                    }
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                codeEdit.setText("");
                                Load();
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

    // SKELETON
    public static class CustomerServiceFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public CustomerServiceFragment() {}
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

    // SKELETON
    public static class DeviceCodeFragment extends androidx.fragment.app.Fragment {
        public static String Name;
    }

    // SKELETON
    public static class EditPictureFragment extends androidx.fragment.app.Fragment {
        public static String tag;
        public EditPictureFragment() {}
        public static void ShowRestoreBtn(boolean p0) {}
        public void SetEditPictureEvent(com.midenor.ui.listener.OnEditPictureListener p0) {}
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

    // SKELETON
    public static class EditTextFragment extends androidx.fragment.app.Fragment {
        public static Enum initShowEnum;
        public static boolean mShowRestoreBtn;
        public EditTextFragment() {}
        public void SetEditTextEvent(com.midenor.ui.listener.OnEditTextListener p0) {}
        public enum ShowEditPartionEnum { ShowAll, ShowMemorizeWay }
    }

    // SKELETON
    public static class EditWordInfoPicListener implements com.midenor.ui.listener.OnEditPictureListener {
        public EditWordInfoPicListener() {}
        public void procInitPicEvent() {}
        public void procRestoreEvent() {}
        public void procConfirmedEvent() {}
        public void procExit() {}
    }

    // SKELETON
    public static class EditWordInfoTextListener implements com.midenor.ui.listener.OnEditTextListener {
        public EditWordInfoTextListener(EditWordInfoTextParam p0) {}
        public void procInitTextEvent() {}
        public void procRestoreEvent() {}
        public void procConfirmedEvent() {}
        public void procExit() {}
    }

    // SKELETON
    public static class EditWordInfoTextParam {
        public String EditWordName;
        public EditWordInfoTextParam() {}
    }

    // SKELETON
    public static class ExitAccountPopFragment extends androidx.fragment.app.Fragment {
        public ExitAccountPopFragment() {}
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

    // SKELETON
    public static class FeadbackFragment extends androidx.fragment.app.Fragment {
        public FeadbackFragment() {}
    }

    // SKELETON
    public static class GetDataParam {
        public boolean IsPushNewestInfo;
        public com.midenor.ui.IPullRefreshFinished RefreshView;
        public String RequestUrl;
        public GetDataParam() {}
    }

    // SKELETON
    public static class GetDataResult {
        public boolean HasMoreData;
        public boolean IsPushNewestInfo;
        public byte[] responseData;
    }

    // SKELETON
    public static class GetDataRunnable implements Runnable {
        public GetDataRunnable(GetDataParam p0) {}
        @Override public void run() {}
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

    // SKELETON
    public static class GetTestLevelInfoRunnalbe implements Runnable {
        public GetTestLevelInfoRunnalbe(long p0) {}
        @Override public void run() {}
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

    // SKELETON
    public static class HowToUsePopFragment extends androidx.fragment.app.Fragment {
        public HowToUsePopFragment() {}
    }

    // SKELETON
    public static class InputInvestCodeFragment extends androidx.fragment.app.Fragment {
        public InputInvestCodeFragment() {}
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

    // SKELETON
    public static class LoadTeacherPicRunnalbe implements Runnable {
        public LoadTeacherPicRunnalbe(boolean p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class LoginFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public LoginFragment() {}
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

    // SKELETON
    public static class MyRecFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public MyRecFragment() {}
    }

    // SKELETON
    public static class PatternFragment extends androidx.fragment.app.Fragment {
        public PatternFragment() {}
        public static void SetStudyTitle(int p0) {}
    }

    // SKELETON
    public static class PicShowFragment extends androidx.fragment.app.Fragment {
        public PicShowFragment() {}
        public void SetInitBitmap(android.graphics.Bitmap p0) {}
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
                    });
                }
            }, 0);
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

    // SKELETON
    public static class ReLoadAsrModuleRunnble implements Runnable {
        public ReLoadAsrModuleRunnble() {}
        @Override public void run() {}
    }

    // SKELETON
    public static class RefreshUserInfoRunnable implements Runnable {
        public RefreshUserInfoRunnable(boolean p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class RelatedWordsFragment extends androidx.fragment.app.Fragment {
        public java.util.List RelatedWordsList;
        public RelatedWordsFragment() {}
    }

    // SKELETON
    public static class SceneFuncFragment extends androidx.fragment.app.Fragment {
        public static void TestMode(boolean p0, boolean p1, boolean p2, String p3) {}
    }

    // SKELETON
    public static class SearchFragment extends androidx.fragment.app.Fragment {
        public static boolean IsLocateMode;
        public static boolean IsRegularMatchMode;
        public SearchFragment() {}
        public static void UpdateContentItem() {}
    }

    // SKELETON
    public static class SettingFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public static String Name;
        public SettingFragment() {}
        public static void attempCheckShareInfo() {}
        public static void attempPickShareInfo() {}
        public static void attempRegularSearch() {}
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

    // SKELETON
    public static class StudentInfoFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public StudentInfoFragment() {}
    }

    // SKELETON
    public static class StudyFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public static String Name;
        public static boolean isPlayTopInfoInited;
        public static int subFragmentShowDelayTime;
        public boolean showInfroduction;
        public StudyFragment() {}
        public static void attemptMirror(com.midenor.ui.ShareContentItem.ShareShowPartionEnum p0, String p1) {}
        public static void BeginPlay(int p0) {}
        public static void FlashReturnButton(boolean p0) {}
        public static void SetBottomPanelVisibility(boolean p0) {}
        public static void SetStudyTitle(int p0) {}
        public static void ShowStudyFuncBtnPanel(boolean p0) {}
        public static void ShowTopPanel() {}
        public static void UpdateIcon(String p0) {}
        public static void UpdateText(String p0) {}
    }

    // SKELETON
    public static class StudySettingFragment extends androidx.fragment.app.Fragment {
        public StudySettingFragment() {}
    }

    // SKELETON
    public static class SyncPopFragment extends androidx.fragment.app.Fragment {
        public SyncPopFragment() {}
    }

    // SKELETON
    public static class SynchronizeRunnble implements Runnable {
        public SynchronizeRunnble() {}
        @Override public void run() {}
    }

    // SKELETON
    public static class TestErrorWordsFragment extends androidx.fragment.app.Fragment {
        public static java.util.List<String> errorWords;
    }

    // SKELETON
    public static class TestFragment extends androidx.fragment.app.Fragment {
        public java.util.List<String> AnswerCorrectWords;
        public java.util.List<String> AnswerWrongWords;
        public Object BackFragmentName;
        public android.view.View followReadTipPanel;
        public boolean isUsingMic;
        public android.widget.ImageView micBtn;
        public android.view.View micPanel;
        public android.widget.TextView micTipView;
        public android.view.View nextBtnPanel;
        public android.widget.ProgressBar progressBar;
        public java.util.List reviewWords;
        public com.midenor.ui.VoiceLineView voiceLineView;
        public void SetReviewTitle() {}
        public void StaticGoBack() {}
    }

    // SKELETON
    public static class TestPrepareFragment extends androidx.fragment.app.Fragment {
        public static String BackFragmentName;
        public static int InitTestGroup;
        public static boolean IsShowScope;
        public TestPrepareFragment() {}
    }

    // SKELETON
    public static class TestResultFragment extends androidx.fragment.app.Fragment {
        public static Object BackFragmentName;
        public static int EarnedMoney;
        public static int StudyedWords;
        public static int TotalWords;
        public static java.util.List<String> errorWordList;
        public static java.util.List totalWordsList;
        public TestResultFragment() {}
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

    // SKELETON
    public static class UpdateRunnable implements Runnable {
        public static boolean manualStop;
        @Override public void run() {}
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

    // SKELETON
    public static class UserAccountInfoFragment extends androidx.fragment.app.Fragment {
        public static java.util.List mUserDEscriptionList;
        public static java.util.List mUserIdList;
        public UserAccountInfoFragment() {}
        public static void UpdateCircleImage(int p0) {}
    }

    // SKELETON
    public static class UserAccountSettingFragment extends androidx.fragment.app.Fragment {
        public UserAccountSettingFragment() {}
    }

    // SKELETON
    public static class UserRegularSearchFragment extends androidx.fragment.app.Fragment {
        public UserRegularSearchFragment() {}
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

    // SKELETON
    public static class WXLoginRunnalbe implements Runnable {
        public WXLoginRunnalbe(String p0, String p1) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class WebBrowserFragment extends androidx.fragment.app.Fragment {
        public static String InitUrl;
        public WebBrowserFragment() {}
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
                                    if (isAdded()) {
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

    // SKELETON
    public static void SendSynchronizeData(boolean p0, int p1, int p2, int p3) {}

    // SKELETON
    public static void readWord(String p0, int p1) {}
    public static void ReadWord(String p0, String p1) {}
    public static void ReadWord(String p0, String p1, com.midenor.data.SoundData.SoundDataEnum p2) {}
    public static void ReadWord(String p0, String p1, int p2) {}
    public static void ReadWord(String p0, String p1, com.midenor.data.SoundData.SoundDataEnum p2, int p3) {}
    public static void ReadWord(String p0, String p1, com.midenor.data.SoundData.SoundDataEnum p2, int p3, int p4, int p5) {}
    public static void UpdateWordAudioRunnable(String p0, String p1) {}
    public static void ShowFollowReadToast() {}

    // SKELETON
    public static boolean CanRemoveWordByMasteredStatus(boolean p0) { return false; }
    public static boolean CanRemoveWordByRememberStatus(boolean p0) { return false; }
    public static String GetCurrentAfterRemove(String p0) { return null; }
    public static void NotifyDataSetChanged() {}
    public static void RemoveandUpdateStudyDic(String p0) {}
    public static void SetIsMastedInfoToWord(String p0, boolean p1) {}
    public static void SetMemorizeInfoToWord(String p0, boolean p1) {}
    public void LearnUseRecord(int p0, boolean p1) {}
    public void StartCoinRain() {}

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
                java.io.InputStream in = mainActivity.getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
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
}
