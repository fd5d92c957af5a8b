/*
 * Shows one word with its memorization method and a confirm button that stays disabled through a
 * per-second countdown. The word, the method, the title, the countdown and the click listeners are
 * static, so callers can set them before the view exists through updateData, initCountDownTime,
 * updateTitle and updateEvent. onCreateView resets the countdown to its default, renders the title
 * and data, then starts CountDown, which reposts itself on app.viewHandler until it reaches zero.
 * Once the countdown is done, tapping the button notifies the listeners registered through
 * updateEvent. The method text comes from updateMemoryWay, which prefers the user's modified
 * description over the dictionary entry.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.ShareContentItem;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.WordInfo;

import java.util.List;
import com.midenor.modular.message.MessageType;

public class RememberSpellFragment extends Fragment implements INamedFragment,IGoBackFragment {
    /**
     * Identifier returned by GetFragmentName.
     */
    public static String Name = "RememberSpellFragment";

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private TextView wordTextview = null;
    private View memoryWayPanel = null;
    private TextView memorizeWayTitleTextview = null;
    private TextView memorizeWayTextview = null;
    private TextView btnSearchMoreMemoryWay = null;
    private MyImageView searchImage = null;
    private TextView confirmBtn = null;

    private MideNorApplication app = null;

    /**
     * Static word state is shared by every instance: updateData writes the word, updateMemoryWay
     * writes the type and description, and setData and the click handlers read them.
     */
    public static String _wordName = "";
    public static int _memoryType = 0;
    public static String _memoryWay = "";
    private static String _title = "";
    /**
     * Seconds left before the confirm button responds; the click handler ignores taps while this
     * is above zero.
     */
    private static int _countDownTime = 3;//3秒
    private static int defaultCountDownTime = 3;//3秒
    /**
     * Kept static so that any new CountDown call can cancel the tick still pending from an earlier
     * call or instance.
     */
    private static Runnable countDownRunnable = null;

    /**
     * Fragment name that goBack looks up and shows.
     */
    public static String BackFragment = MainActivity.HomeFragment.Name;

    /**
     * Static, so listeners stay registered across instances until updateEvent replaces them.
     */
    private static ClickEvent cEvent = new ClickEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = MainActivity.app;
        View layoutView = inflater.inflate(
                R.layout.a_b_fragment_remember_spell, container, false);
        // 拦截事件传递,从而避免点击事件透过主界面的Fragment传递到各个其他分Fragment中
        layoutView.setOnClickListener(null);

        navigationLayout = (RelativeLayout) layoutView.findViewById(R.id.navigation_layout);

        backBtn = (MyImageView) layoutView.findViewById(R.id.btn_back);
        titleView = (TextView) layoutView.findViewById(R.id.menu_title);
        wordTextview = (TextView) layoutView.findViewById(R.id.word_textview);
        memoryWayPanel = layoutView.findViewById(R.id.memory_way_panel);
        memorizeWayTitleTextview = (TextView) layoutView.findViewById(R.id.memorize_way_title_textview);
        memorizeWayTextview = (TextView) layoutView.findViewById(R.id.memorize_way_textview);
        btnSearchMoreMemoryWay  = (TextView) layoutView.findViewById(R.id.btn_search_more_memory_way);
        searchImage = (MyImageView) layoutView.findViewById(R.id.search_word_in_memory);

        confirmBtn = (TextView) layoutView.findViewById(R.id.btn_confirm);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_countDownTime <= 0){
                    procClick();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        wordTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only warns that there is no local audio and no network; playback and
                // the background load below still run.
                if (!app.IsLocalAudioExist(_wordName,"") && ! NetTools.isNetworkAvailable(app.mainActivity)) {
                    app.mainActivity.ShowToast(app.getString(R.string.no_net_service));
                }

                MainActivity.ReadWord(_wordName, _wordName, SoundDataEnum.Word);

                //后台加载音频文件
                MainActivity.app.NetAudioLoad(_wordName);
            }
        });

        // Returns the search result, so the long press counts as consumed only when a word is set.
        memorizeWayTitleTextview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return searchAllMemoryWay();
            }
        });

        memorizeWayTextview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return searchAllMemoryWay();
            }
        });

        btnSearchMoreMemoryWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAllMemoryWay();
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extracts candidate words from the memorization description itself, not from the
                // displayed word.
                List<String> relatedWords = app.GetWordsFromSentence(_memoryWay);
                if(relatedWords != null && relatedWords.size() > 0) {
                    MainActivity.RelatedWordsFragment relatedWordsFragment = new MainActivity.RelatedWordsFragment();
                    //设置相关单词列表
                    relatedWordsFragment.RelatedWordsList = relatedWords;
                    MainActivity.SetOuterFunctionFragment(relatedWordsFragment, R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    MainActivity.mainActivity.ShowToast(RememberSpellFragment.this.getResources().getString(R.string.no_word_text));
                }
            }
        });

        //更换标题高度
        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(layoutView);

        // Every new view starts a full countdown; with the default of 3 the button reads the label
        // plus "(3)" and enables about three seconds later.
        _countDownTime = defaultCountDownTime;
        setBtnEnable(false);

        setTitle(_title);
        setData(_wordName);

        CountDown();

        return layoutView;
    }

    private void ChangeDayNightMode(View layoutView){
        boolean nightMode = app.SysConfig.IsNightMode;
    }

    /**
     * Stops word audio if the service player exists, then swaps back to BackFragment with no
     * animation; always reports the back press as handled.
     */
    public boolean goBack() {
        if(MyService.contentPlayer != null) {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }

        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), 0, 0);
        return true;
    }

    public String GetFragmentName() {
        return Name;
    }

    /**
     * Cancels any pending tick first, so two chains never decrement the same counter. Starting
     * from 3: the label shows (3); after 1 s the count drops to 2 and CountDown re-enters to show
     * (2); then (1); at 0 the button is enabled and no further tick is posted.
     */
    private void CountDown(){
        if (countDownRunnable != null){
            app.viewHandler.removeCallbacks(countDownRunnable);
            countDownRunnable = null;
        }
        if (_countDownTime > 0){
            setBtnEnable(false);
            countDownRunnable = new Runnable() {  // 延迟1秒执行
                @Override
                public void run() {
                    _countDownTime--;
                    if (_countDownTime > 0){
                        CountDown();
                    }else{
                        setBtnEnable(true);
                    }
                }
            };
            app.viewHandler.postDelayed(countDownRunnable, 1000L);
        }else{
            setBtnEnable(true);
        }
    }

    /**
     * Posts to the view handler, so listeners run after the click handler returns, with this
     * fragment as the event source.
     */
    private void procClick(){
        app.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                //回调用户自定义的事件
                if(cEvent != null) {
                    cEvent.notifyListeners(RememberSpellFragment.this);
                }
            }
        });
    }

    /**
     * Opens the mirror search only for a non-empty word; otherwise it shows a toast and returns
     * false.
     */
    private boolean searchAllMemoryWay(){
        if (Tools.IsNullOrEmpty(_wordName)){
            app.mainActivity.ShowToast(app.getResources().getString(R.string.no_selected_word_mirror));
            return false;
        }else{
            attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowMemorizeWay,_wordName);
            return true;
        }
    }

    /** 显示镜像，联网搜索。
     */
    public void attemptMirror(ShareContentItem.ShareShowPartionEnum itemShowPartion, String currentWord) {
        // The missing-network toast is only a warning; the mirror fragment is still opened.
        if (!NetTools.isNetworkAvailable(MainActivity.mainActivity)) {
            MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.no_net_service));
        }

        MainActivity.MirrorFragment mirrorFragment = new MainActivity.MirrorFragment();
        mirrorFragment.currentWord = currentWord;
        mirrorFragment.Title = mirrorFragment.currentWord;
        mirrorFragment.ShowDefaultWordInfo = true;
        mirrorFragment.itemShowPartion = itemShowPartion;// 只显示记忆方法项目
        // Runs when the mirror reports a chosen method; it re-renders using _wordName as it is at
        // that moment, not currentWord.
        mirrorFragment.useMemoryRunnable = new Runnable() {
            @Override
            public void run() {
                //更新当前单词的数据
                updateData(_wordName);
            }
        };

        MainActivity.SetOuterFunctionFragment(mirrorFragment, R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * Enabled shows the plain label in highlight style; disabled appends the remaining seconds,
     * for example label(2), in the disabled style.
     */
    private void setBtnEnable(boolean bEnable){
        if (bEnable){
            confirmBtn.setText(app.getResources().getString(R.string.i_know_text));
            confirmBtn.setTextColor(app.getResources().getColor(R.color.white));
            confirmBtn.setBackgroundResource(R.drawable.border_round_corner_hightlight);
        }else{
            String countDownTime = app.getResources().getString(R.string.i_know_text)+ "("+ _countDownTime +")";
            confirmBtn.setText(countDownTime);
            confirmBtn.setTextColor(app.getResources().getColor(R.color.baseColor));
            confirmBtn.setBackgroundResource(R.drawable.border_round_corner_disabled);
        }

    }

    private void setTitle(String title){
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The parameter only sets the word text; the method lookup in updateMemoryWay uses the static
     * _wordName, which is the same value for both callers.
     */
    private void setData(String wordName){
        updateMemoryWay();

        if (wordTextview != null){
            wordTextview.setText(wordName);
        }

        String memoryWayName = WordInfo.GetMemorizeWayName(MemorizeWaysEnum.BuildFrom(_memoryType), true);
        if (memorizeWayTitleTextview != null){
            memorizeWayTitleTextview.setText(memoryWayName);
        }

        if (memorizeWayTextview != null){
            memorizeWayTextview.setText(_memoryWay);
        }

        if (memoryWayPanel != null){
            // The panel is hidden when the app hides memorization methods or the description is
            // empty.
            if (app.HideMemWay() || Tools.IsNullOrEmpty(_memoryWay)) {
                memoryWayPanel.setVisibility(View.GONE);
            } else {
                memoryWayPanel.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Looks up the dictionary node for _wordName; when there is no node or no index, _memoryType
     * and _memoryWay keep their previous values.
     */
    private void updateMemoryWay(){
        if (app != null && app.IndexDic != null){
            OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(_wordName);
            if (node != null) {
                int memoryType = node.MemorizeWayType.GetValue();
                String memoryValue = node.MemorizeWayDescription;

                //获取用户定义的记忆方法
                LearnInfoWordItem item = MainActivity.app.FindLearnInfoFromUserData(_wordName);
                // The user override applies only when the stored item names the same word and has
                // a non-empty description.
                if (item != null && item.WordName.equals(_wordName) && !Tools.IsNullOrEmpty(item.ModifiedMemorizeMetholdDescription)) {
                    memoryType = item.ModifiedMemorizeMetholdType.GetValue();
                    memoryValue = item.ModifiedMemorizeMetholdDescription;
                }

                _memoryType = memoryType;
                _memoryWay = memoryValue;
            }

        }

    }

    /**
     * 初始化倒计时时间
     */
    public void initCountDownTime(int timer){
        // Stores the time without starting a timer; the next onCreateView resets _countDownTime to
        // this default and starts the countdown.
        defaultCountDownTime = timer;
        _countDownTime = timer;
    }

    /**
     * 更新倒计时时间
     */
    public void updateCountDownTime(int timer){
        // Restarts the countdown at once; setBtnEnable reads confirmBtn, so this needs the view to
        // have been created.
        defaultCountDownTime = timer;
        _countDownTime = timer;
        CountDown();
    }


    /**
     * 更新标题
     */
    public void updateTitle(String title){
        _title = title;
        setTitle(title);
    }


    /**
     * 更新事件响应
     */
    public void updateEvent(OnClickListener listener){
        // Keeps at most one listener, stored under a fixed key; passing null just clears all
        // listeners.
        cEvent.removeAllListener();
        if (listener != null){
            cEvent.add("listener", listener);
        }

    }

    /**
     * 更新数据
     */
    public void updateData(String wordName){
        // Stores the word before rendering, so updateMemoryWay looks up the new word.
        _wordName = wordName;
        setData(_wordName);
    }
}
