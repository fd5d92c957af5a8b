/*
 * Builds the study screen's panel of image buttons, each acting on the word named in
 * app.UserInfo.CurrentUserData.Config.CurrentWordName. Construction inflates the layout, looks up
 * the buttons, attaches click handlers and sets the daytime icons. It then shows the management
 * row only when app.CanManageShareInfo() allows it. Most word actions refuse to run when no word
 * is selected: they show a toast, hide the panel through
 * StudyFragment.ShowStudyFuncBtnPanel(false), and otherwise open a fragment through MainActivity
 * with slide animations. Touches pass through a GestureDetector, and a single tap anywhere on the
 * panel also hides it.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.midenor.main.MainActivity;
import com.midenor.main.MainActivity.EditPictureFragment;
import com.midenor.main.MainActivity.EditTextFragment;
import com.midenor.main.MainActivity.EditWordInfoPicListener;
import com.midenor.main.MainActivity.EditWordInfoTextListener;
import com.midenor.main.MainActivity.EditWordInfoTextParam;
import com.midenor.main.MainActivity.HomeFragment;
import com.midenor.main.MainActivity.LoginFragment;
import com.midenor.main.MainActivity.SearchFragment;
import com.midenor.main.MainActivity.SettingFragment;
import com.midenor.main.MainActivity.ShareEditUploadFragment;
import com.midenor.main.MainActivity.StudyFragment;
import com.midenor.main.MainActivity.StudySettingFragment;
import com.midenor.main.R;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.service.MyService;
import com.midenor.ui.ShareContentItem.ShareShowPartionEnum;

import static com.midenor.main.MainActivity.app;
import static com.midenor.main.MainActivity.mainActivity;
import static com.midenor.tools.Tools.IsNullOrEmpty;

public class StudyFuncItem extends LinearLayout {

    public StudyFuncItem(Context context) {
        super(context);
        Init(context);
    }

    public StudyFuncItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public StudyFuncItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Every touch reaching this layout is fed to the gesture detector first, so the detector sees
     * taps even when they land on a child button; its result decides whether the gesture is taken
     * away from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mGestureDetector.onTouchEvent(ev);
    }

    /**
     * Public so other code can reach the buttons; each stays null until findMenuRadioButton runs
     * during construction.
     */
    public ImageButton edit_pic_btn = null, edit_text_btn = null, audio_update_btn = null, search_btn = null, more_setting_btn = null, upload_btn = null, mirror_btn = null
        , regular_search_btn = null, manage_check_btn = null, manage_filter_btn = null;
    public View managePanel = null;
    public LinearLayout mBtnContentPanel = null;

    /**
     * Set only when the inflating context is a MainActivity; the picture, text and audio handlers
     * show their toasts through it.
     */
    MainActivity _activity = null;

    /**
     * Shared by all three constructors, so the panel is fully built whichever inflation path
     * creates it.
     */
    private void Init(Context context)
    {
        if(context instanceof MainActivity)
            _activity = (MainActivity)context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_study_func, this);

        // Must run before ChangeDayNightMode and the managePanel check, because both read fields
        // that this call fills in.
        findMenuRadioButton(this);
        ChangeDayNightMode(this);

        // The management row is decided once, at construction; a later change in permission is not
        // reflected until a new panel is built.
        if(app.CanManageShareInfo()){
            managePanel.setVisibility(VISIBLE);
        }else{
            managePanel.setVisibility(GONE);
        }
    }

    /**
     * Only the day branch swaps images, and only for four of the buttons; in night mode the
     * buttons keep whatever images they already have.
     */
    public void ChangeDayNightMode(View v){
        if(!app.SysConfig.IsNightMode){
            edit_pic_btn.setImageResource(R.mipmap.edit_pic);
            edit_text_btn.setImageResource(R.mipmap.edit_text);
            search_btn.setImageResource(R.mipmap.search);
            audio_update_btn.setImageResource(R.mipmap.flash_audio); }}

    /**
     * Resolves every button from the inflated layout and gives each its click action. The handlers
     * read the current word at click time, not when they are attached, so they always act on the
     * word selected at that moment.
     */
    private void findMenuRadioButton(View v)
    {
        edit_pic_btn = (ImageButton)v.findViewById(R.id.edit_pic_btn);
        edit_text_btn = (ImageButton)v.findViewById(R.id.edit_text_btn);
        search_btn = (ImageButton)v.findViewById(R.id.search_btn);
        upload_btn = (ImageButton)v.findViewById(R.id.upload_btn);
        audio_update_btn = (ImageButton)v.findViewById(R.id.audio_update_btn);
        mirror_btn = (ImageButton)v.findViewById(R.id.mirror_btn);
        more_setting_btn = (ImageButton)v.findViewById(R.id.more_setting_btn);
        regular_search_btn = (ImageButton)v.findViewById(R.id.regular_search_btn);
        manage_check_btn = (ImageButton)v.findViewById(R.id.manage_check_btn);
        manage_filter_btn = (ImageButton)v.findViewById(R.id.manage_filter_btn);
        managePanel = v.findViewById(R.id.manage_panel);
        mBtnContentPanel = (LinearLayout) v.findViewById(R.id.btn_content_panel);

        // The regular-search, check and filter actions are delegated to static SettingFragment
        // methods with no word check; they can be reached only while managePanel is visible.
        regular_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment.attempRegularSearch();
            }
        });

        manage_check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment.attempCheckShareInfo();
            }
        });

        manage_filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment.attempPickShareInfo();
            }
        });

        // 编辑图片
        edit_pic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as a final local so the asynchronous download callback below refreshes
                // the icon of the word that was current at click time, even if the selection
                // changes before the download ends.
                final String currentWord = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                if(IsNullOrEmpty(currentWord)){
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_edit));
                    StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }
                // Editing is refused while the service reports playback. The panel stays open in
                // this case, unlike the no-word case above.
                if(MyService.mIsPlaying){
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_playing_word_edit));
                    return;
                }

                // When no local picture exists for the word and downloading is permitted, a
                // background fetch starts whose completion calls StudyFragment.UpdateIcon for that
                // word.
                String imgName = app.GetDynamicWordPicName(currentWord);
                if (!app.IsLocalWordPicExist(imgName)) {
                    // 下载该单词图标
                    if(app.CanDownloadIcon()) {
                        app.asynNetImageLoader.loadData(currentWord, app.GetContentPicLoadParam(currentWord), new DataLoadCallback() {
                            @Override
                            public boolean loadFinish(Object obj, String url) {
                                StudyFragment.UpdateIcon(currentWord);
                                return false; } }); } }
                // The editor opens at once, without waiting for the download started above.
                EditPictureFragment ff = new EditPictureFragment();
                // The editor's target word is passed through a static field, so it must be set
                // before the fragment is shown.
                EditPictureFragment.tag = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                EditPictureFragment.ShowRestoreBtn(true);
                ff.SetEditPictureEvent(new EditWordInfoPicListener());
                MainActivity.SetOuterFunctionFragment(ff, R.anim.slide_in_right, R.anim.slide_out_left);
            } });

        // 编辑释义助记
        edit_text_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.CurrentWordName)){
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_edit));
                    StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }
                if(MyService.mIsPlaying){
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_playing_word_edit));
                    return;
                }
                // The editor reads its opening section and restore-button flag from static fields,
                // so both are set before the fragment is created and shown.
                EditTextFragment.initShowEnum = EditTextFragment.ShowEditPartionEnum.ShowMemorizeWay;
                EditTextFragment.mShowRestoreBtn = true;
                EditWordInfoTextParam param = new EditWordInfoTextParam();
                param.EditWordName = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                EditTextFragment ff = new EditTextFragment();
                ff.SetEditTextEvent(new EditWordInfoTextListener(param));
                MainActivity.SetOuterFunctionFragment(ff, R.anim.slide_in_right, R.anim.slide_out_left);
            } });

        //查询单词
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static mode flags for the search screen: locate mode on and regular-expression
                // matching off, set before the fragment is created.
                SearchFragment.IsLocateMode = true;
                SearchFragment.IsRegularMatchMode = false;
                MainActivity.SetOuterFunctionFragment(new SearchFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // 上传记忆助手
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.CurrentWordName)){
                    mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_selected_word_update));
                    StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }
                // A user who is not logged in is sent to login with no animation, and
                // HomeFragment.Name is named as the screen to return to; the upload screen is not
                // opened in this case.
                if(!app.IsUserLogined()){
                    LoginFragment fragment = new LoginFragment();
                    LoginFragment.BackFragment = HomeFragment.Name;
                    MainActivity.SetOuterFragment(fragment, 0, 0);
                    return;
                }

                ShareEditUploadFragment fragment = new ShareEditUploadFragment();
                // No bitmap is handed over, so the upload screen starts from the word name alone.
                fragment.mBitmap = null;
                fragment.mWordName = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // 查看镜子里的他人内容
        mirror_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.CurrentWordName)){
                    mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_selected_word_mirror));
                    StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }
                // ShowAll asks for every part of other users' shared content for the current word.
                StudyFragment.attemptMirror(ShareShowPartionEnum.ShowAll, app.UserInfo.CurrentUserData.Config.CurrentWordName);
            }
        });

        // 更新单词 \ 句子音频
        audio_update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.CurrentWordName)){
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_audio_update));
                    StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }

                String wordName = app.UserInfo.CurrentUserData.Config.CurrentWordName;
                // The word and its example sentence are passed together, so a single action
                // refreshes both recordings.
                String wordSen = app.GetWordSentence(wordName);

                MainActivity.UpdateWordAudioRunnable(wordName, wordSen);
            }
        });

        more_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens study settings unconditionally; it needs neither a selected word nor a
                // login.
                MainActivity.SetOuterFunctionFragment(new StudySettingFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * Only a single tap has an effect. Every callback that returns a value returns false, so no
     * gesture is reported as consumed by these callbacks.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false; }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // A tap on any part of the panel, a button included, collapses it; the button's own
            // click handler still runs as well.
            StudyFragment.ShowStudyFuncBtnPanel(false);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) { }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1) {

            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();

            float detal_x = Math.abs(x2 - x1);
            float detal_y = Math.abs(y2 - y1);

            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) { }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false; } };

    /**
     * Field initialisers run in textual order after super() returns, so getContext() is already
     * valid and onGestureListener is already assigned when the detector is built. This happens
     * before Init runs in the constructor body.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), onGestureListener);
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
}
