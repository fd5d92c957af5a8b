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

    // SKELETON
    public static class AskForMoneyPopFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public static com.midenor.config.StudyStageEnum StudyStage;
        public static String SuccessLoadBookName;
        public AskForMoneyPopFragment() {}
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

    // SKELETON
    public static class ChangeShareItemRunnable implements Runnable {
        public ChangeShareItemRunnable(ChangeShareValueParam p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class ChangeShareValueParam {
        public String RequestUrl;
        public com.midenor.ui.ShareContentItem ShareItem;
        public long ShareItemId;
        public com.midenor.config.ShareInfoItem shareInfo;
        public com.midenor.config.ChangeShareInfoType type;
        public ChangeShareValueParam() {}
    }

    // SKELETON
    public static class CheckShareDataRunnable implements Runnable {
        public CheckShareDataRunnable(DeleteShareDataParam p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class ColorEggPopFragment extends androidx.fragment.app.Fragment {
        public ColorEggPopFragment(int p0) {}
        public ColorEggPopFragment(int p0, java.util.List<String> p1, java.util.List<Integer> p2) {}
        public void updateEvent(com.midenor.ui.listener.OnCommonListener p0, com.midenor.ui.listener.OnCommonListener p1) {}
    }

    // SKELETON
    public static class CouponFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public CouponFragment() {}
    }

    // SKELETON
    public static class CustomerServiceFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public CustomerServiceFragment() {}
    }

    // SKELETON
    public static class DeleteAdRunnable implements Runnable {
        public DeleteAdRunnable(long p0, com.midenor.ui.IPullRefreshFinished p1) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class DeleteJokeMatchDataResult {
        public long DeleteItemId;
        public boolean DeleteSuccessful;
        public boolean HasMoreData;
        public Object responseData;
        public DeleteJokeMatchDataResult() {}
    }

    // SKELETON
    public static class DeleteShareDataParam {
        public long DeleteItemId;
        public com.midenor.ui.IPullRefreshFinished RefreshView;
        public String RequestUrl;
        public String WordName;
        public DeleteShareDataParam() {}
    }

    // SKELETON
    public static class DeleteShareDataRunnable implements Runnable {
        public DeleteShareDataRunnable(DeleteShareDataParam p0) {}
        @Override public void run() {}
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

    // SKELETON
    public static class EditShareInfoPicListener implements com.midenor.ui.listener.OnEditPictureListener {
        public EditShareInfoPicListener(EditShareInfoPicParam p0) {}
        public void procInitPicEvent() {}
        public void procRestoreEvent() {}
        public void procConfirmedEvent() {}
        public void procExit() {}
    }

    // SKELETON
    public static class EditShareInfoPicParam {
        public String PicName;
        public long ShareInfoId;
        public android.view.View ShareItemView;
        public boolean ShowDialog;
        public long UserId;
        public EditShareInfoPicParam() {}
    }

    // SKELETON
    public static class EditShareInfoTextListener implements com.midenor.ui.listener.OnEditTextListener {
        public EditShareInfoTextListener(EditShareInfoTextParam p0) {}
        public void procInitTextEvent() {}
        public void procRestoreEvent() {}
        public void procConfirmedEvent() {}
        public void procExit() {}
    }

    // SKELETON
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

    // SKELETON
    public static class ExperienceFragment extends androidx.fragment.app.Fragment {
        public ExperienceFragment() {}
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

    // SKELETON
    public static class GetShareDataParam {
        public boolean IsPushNewestInfo;
        public android.view.View RefreshView;
        public String RequestUrl;
        public GetShareDataParam() {}
    }

    // SKELETON
    public static class GetShareDataResult {
        public boolean HasMoreData;
        public boolean IsPushNewestInfo;
        public com.midenor.config.ShareData responseData;
    }

    // SKELETON
    public static class GetShareDataRunnable implements Runnable {
        public GetShareDataRunnable(GetShareDataParam p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class GetTestLevelInfoRunnalbe implements Runnable {
        public GetTestLevelInfoRunnalbe(long p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class GoodsPurchaseFragment extends androidx.fragment.app.Fragment {
        public static com.midenor.config.GoodsInfo goodsInfo;
        public GoodsPurchaseFragment() {}
    }

    // SKELETON
    public static class GoodsPurchaseSuccessFragment extends androidx.fragment.app.Fragment {
        public GoodsPurchaseSuccessFragment() {}
    }

    // SKELETON
    public static class HowToUsePopFragment extends androidx.fragment.app.Fragment {
        public HowToUsePopFragment() {}
    }

    // SKELETON
    public static class InputInvestCodeFragment extends androidx.fragment.app.Fragment {
        public InputInvestCodeFragment() {}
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

    // SKELETON
    public static class MirrorFragment extends androidx.fragment.app.Fragment {
        public boolean ShowDefaultWordInfo;
        public String Title;
        public String currentWord;
        public com.midenor.ui.ShareContentItem.ShareShowPartionEnum itemShowPartion;
        public Runnable useMemoryRunnable;
        public Runnable usePicRunnable;
        public MirrorFragment() {}
    }

    // SKELETON
    public static class MyOrderFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public MyOrderFragment() {}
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

    // SKELETON
    public static class PickShareDataRunnable implements Runnable {
        public PickShareDataRunnable(DeleteShareDataParam p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class PurchaseFragmentVIP {
        public static String BackFragment;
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

    // SKELETON
    public static class ShareEditUploadFragment extends androidx.fragment.app.Fragment {
        public Object mBitmap;
        public String mWordName;
        public ShareEditUploadFragment() {}
    }

    // SKELETON
    public static class ShopFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public ShopFragment() {}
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

    // SKELETON
    public static class UpdateIndexDicParam {
        public com.midenor.dictionary.OneIndexNode DicItem;
        public String WordName;
        public int updateType;
        public UpdateIndexDicParam() {}
    }

    // SKELETON
    public static class UpdateIndexDicRunnable implements Runnable {
        public UpdateIndexDicRunnable(String p0, boolean p1, UpdateIndexDicParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class UpdateJokeDataParam {
        public boolean IsDelete;
        public com.midenor.config.JokeInfo jokeInfo;
        public String realMatchWord;
        public UpdateJokeDataParam() {}
    }

    // SKELETON
    public static class UpdateJokeDataRunnable implements Runnable {
        public UpdateJokeDataRunnable(String p0, boolean p1, UpdateJokeDataParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class UpdateRunnable implements Runnable {
        public static boolean manualStop;
        @Override public void run() {}
    }

    // SKELETON
    public static class UploadPopFragment extends androidx.fragment.app.Fragment {
        public UploadPopFragment() {}
    }

    // SKELETON
    public static class UseIndexDicBackInfoRunnable implements Runnable {
        public UseIndexDicBackInfoRunnable(String p0, boolean p1, UpdateIndexDicParam p2, com.midenor.ui.listener.OnUpdateDateListener p3) {}
        @Override public void run() {}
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

    // SKELETON
    public static class UserShareFragment extends androidx.fragment.app.Fragment {
        public boolean CanInqueryUserInfo;
        public boolean CanSearchWordInfo;
        public boolean InqueryCheckingInfo;
        public boolean ShowShareInfoStatue;
        public String Title;
        public boolean UseFunctionPanel;
        public long UserId;
        public UserShareFragment() {}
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

    // SKELETON
    public static class WishFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public WishFragment() {}
    }

    // SKELETON
    public static class WithdrawFragment extends androidx.fragment.app.Fragment {
        public static String BackFragment;
        public static String Name;
        public WithdrawFragment() {}
    }

    // SKELETON
    public static class WithdrawToAliRunnalbe implements Runnable {
        public WithdrawToAliRunnalbe(int p0, String p1, String p2) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class WithdrawToWxRunnalbe implements Runnable {
        public WithdrawToWxRunnalbe(int p0) {}
        @Override public void run() {}
    }

    // SKELETON
    public static class WxWithdrawBindRunnalbe implements Runnable {
        public WxWithdrawBindRunnalbe(String p0, boolean p1) {}
        @Override public void run() {}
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

    // SKELETON
    public static android.graphics.Bitmap getAskForMoneyBitmap(int p0) { return null; }
    public static android.graphics.Bitmap getHurryUpShareBitmap(String p0, String p1) { return null; }
    public static android.graphics.Bitmap getPatternStudyShareBitmap() { return null; }
    public static android.graphics.Bitmap getShareBitmap(String p0) { return null; }
    public static android.graphics.Bitmap getShareBitmap(com.midenor.config.ShareInfoItem p0) { return null; }
    public static android.graphics.Bitmap getStudyShareBitmap() { return null; }
    public static android.graphics.Bitmap getZhuguliBitmap() { return null; }

    // SKELETON
    public static Fragment getPurchaseFragment() { return null; }
}
