/*
 * Runs a one-word spelling test. The word is laid out as a row of letter cells, some of the
 * letters are hidden according to a level, and the user fills them in from an on-screen keyboard.
 * The word, its explanation, the title and the countdown length are kept in static fields:
 * initData, updateTitle and updateCountTime must set them before onStart, and onStart builds the
 * cells and starts the timer. The test is graded once, either when every cell holds text or when
 * the countdown runs out. Grading shows a tick or cross, replaces wrong letters with the right
 * ones and, 1.5 s later, notifies the finish listener.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.AnswerGenerator;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.MySpellTextView;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnProcKeyDownEvent;
import com.midenor.ui.listener.OnProcKeyDownListener;
import com.midenor.ui.listener.OnSpellFinishListener;
import com.midenor.ui.listener.SpellFinishEvent;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.midenor.modular.message.MessageType;

public class SpellFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    public static String Name = "SpellFragment";
    //最多隐藏10个字符
    private static final int MaxInputSum = 10;
    /**
     * Static, so the title set by updateTitle outlives the view, and onCreateView writes it into
     * each newly created title view.
     */
    private static String _title="";
    public static String _wordName="";
    public static String _explanation ="";
    /**
     * Length of the countdown in seconds. At zero or below, InitCountDownTime hides the progress
     * bar and starts no timer thread.
     */
    public static int _coutdownTimeSecond=0;

    /**
     * Static and checked by the timer thread after each sleep. onStop clears it, so a running
     * countdown returns without grading.
     */
    private static boolean isCounting=false;//是否正在倒计时

    private static Random rand=new Random();
    /**
     * Static, set through initBackRunnable. goBack posts it to the UI handler only when it is
     * non-null.
     */
    private static Runnable backRunnable=null;

    //提交事件
    private static SpellFinishEvent sfEvent = new SpellFinishEvent();
    /**
     * Both events are static, so the listeners installed by updateEvent are shared by every
     * instance of this fragment. Each call to updateEvent replaces the listeners that were there
     * before.
     */
    private static CommonEvent contentChangeEvent = new CommonEvent();
    //控件区
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private ProgressBar timeProgressBar = null;

    /**
     * Remembered so that initView can apply it to a view created after HideExplaView was called.
     */
    private boolean hideExplanation = false;

    TextView wordExplanaView = null;
    ImageView tickWrongImage = null;
    FlexboxLayout spellTextPanel = null;//拼写面板，为FlexboxLayout
    List<MySpellTextView> cacheSpellTextList = new ArrayList<>();//缓存拼写字母控件
    List<MySpellTextView> spellTextList = new ArrayList<>();//拼写字母列表

    TextView key_caps = null;
    TextView key_delete = null;
    TextView key_a = null;
    TextView key_b = null;
    TextView key_c = null;
    TextView key_d = null;
    TextView key_e = null;
    TextView key_f = null;
    TextView key_g = null;
    TextView key_h = null;
    TextView key_i = null;
    TextView key_j = null;
    TextView key_k = null;
    TextView key_l = null;
    TextView key_m = null;
    TextView key_n = null;
    TextView key_o = null;
    TextView key_p = null;
    TextView key_q = null;
    TextView key_r = null;
    TextView key_s = null;
    TextView key_t = null;
    TextView key_u = null;
    TextView key_v = null;
    TextView key_w = null;
    TextView key_x = null;
    TextView key_y = null;
    TextView key_z = null;

    //变量区
    private int spellLevel = MainActivity.app.GetSpellTestLevel();//拼写测试级别：1-隐藏2个，2-隐藏4个，3-隐藏6个，其它全部隐藏（最多MaxInputSum个）
    /**
     * One-shot guard for the current word. Both the last key press and the timeout check it and
     * set it, so ProcSpellFinish runs once; setData clears it for the next word.
     */
    private boolean isInputFinished = false;
    private boolean IsKeyCaps = false;//是否大写键盘
    /**
     * Despite the note, this is filled only in ProcSpellFinish, from the cell texts at grading
     * time. It stays "" until then.
     */
    private String inputString="";//当前输入的所有字符
    private CountDownlRunnable countDownRunnable=null;//独立线程计算时间和ProgressBar
    private MideNorApplication app = null;
    //键盘事件
    private OnProcKeyDownEvent onkdEvent = new OnProcKeyDownEvent();
    //点击单词事件
    private CommonEvent clickWordEvent = new CommonEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_spell_word, container, false);
        // Even a null listener makes the root clickable, so taps on empty areas do not fall
        // through to views underneath.
        view.setOnClickListener(null);

        navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.menu_title);
        timeProgressBar = (ProgressBar) view.findViewById(R.id.time_progressbar);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        //设置导航区高度
        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(view);
        initView(view);
        setTitle(_title);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before setData, because setData starts the timer thread and that thread returns as
        // soon as it sees isCounting false.
        isCounting=true;
        setData(_wordName, _explanation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Together with EndCountDownTime, this makes the running thread exit after its current
        // sleep instead of grading in the background.
        isCounting=false;
        EndCountDownTime();
    }

    private void ChangeDayNightMode(View mainView) {
        boolean isNightMode=app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // The timer is stopped before the back action is posted, so a pending timeout cannot grade
        // a word the user has already left. The method returns true in every case.
        EndCountDownTime();
        if(backRunnable!=null && app!=null && app.viewHandler!=null)app.viewHandler.post(backRunnable);
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void initView(View v)
    {
        wordExplanaView = v.findViewById(R.id.explanation_frame);
        tickWrongImage = v.findViewById(R.id.tick_wrong_image);
        // A new view gets a new panel: the old cells leave the old one, so onStart lays the word out again.
        RemoveAllSpellTextViews();
        // The panel's own click listener, set further down, forwards taps on the word to
        // clickWordEvent.
        spellTextPanel = v.findViewById(R.id.spell_text_panel);//FlexboxLayout
        key_caps = v.findViewById(R.id.key_caps);
        key_delete = v.findViewById(R.id.key_delete);
        key_a = v.findViewById(R.id.key_a);
        key_b = v.findViewById(R.id.key_b);
        key_c = v.findViewById(R.id.key_c);
        key_d = v.findViewById(R.id.key_d);
        key_e = v.findViewById(R.id.key_e);
        key_f = v.findViewById(R.id.key_f);
        key_g = v.findViewById(R.id.key_g);
        key_h = v.findViewById(R.id.key_h);
        key_i = v.findViewById(R.id.key_i);
        key_j = v.findViewById(R.id.key_j);
        key_k = v.findViewById(R.id.key_k);
        key_l = v.findViewById(R.id.key_l);
        key_m = v.findViewById(R.id.key_m);
        key_n = v.findViewById(R.id.key_n);
        key_o = v.findViewById(R.id.key_o);
        key_p = v.findViewById(R.id.key_p);
        key_q = v.findViewById(R.id.key_q);
        key_r = v.findViewById(R.id.key_r);
        key_s = v.findViewById(R.id.key_s);
        key_t = v.findViewById(R.id.key_t);
        key_u = v.findViewById(R.id.key_u);
        key_v = v.findViewById(R.id.key_v);
        key_w = v.findViewById(R.id.key_w);
        key_x = v.findViewById(R.id.key_x);
        key_y = v.findViewById(R.id.key_y);
        key_z = v.findViewById(R.id.key_z);

        // All letter keys share keyDown, which takes the key's current label as the input
        // character. KeyCapsShow therefore decides whether a lowercase or an uppercase letter is
        // typed.
        key_a.setOnClickListener(keyDown);
        key_b.setOnClickListener(keyDown);
        key_c.setOnClickListener(keyDown);
        key_d.setOnClickListener(keyDown);
        key_e.setOnClickListener(keyDown);
        key_f.setOnClickListener(keyDown);
        key_g.setOnClickListener(keyDown);
        key_h.setOnClickListener(keyDown);
        key_i.setOnClickListener(keyDown);
        key_j.setOnClickListener(keyDown);
        key_k.setOnClickListener(keyDown);
        key_l.setOnClickListener(keyDown);
        key_m.setOnClickListener(keyDown);

        key_n.setOnClickListener(keyDown);
        key_o.setOnClickListener(keyDown);
        key_p.setOnClickListener(keyDown);
        key_q.setOnClickListener(keyDown);
        key_r.setOnClickListener(keyDown);
        key_s.setOnClickListener(keyDown);
        key_t.setOnClickListener(keyDown);
        key_u.setOnClickListener(keyDown);
        key_v.setOnClickListener(keyDown);
        key_w.setOnClickListener(keyDown);
        key_x.setOnClickListener(keyDown);
        key_y.setOnClickListener(keyDown);
        key_z.setOnClickListener(keyDown);

        key_caps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps is a one-shot toggle: keyDown turns it off again after a single letter.
                IsKeyCaps = !IsKeyCaps;
                KeyCapsShow(IsKeyCaps);
            }
        });

        key_delete.setOnClickListener(keyDelete);

        spellTextPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickWordEvent != null) {
                    clickWordEvent.notifyListeners(SpellFragment.this);
                }
            }
        });

        // Applies the remembered visibility, because HideExplaView may have been called before
        // this view existed.
        HideExplaView(hideExplanation);
    }

    //是否输完，是否与单词本意的字母数量一致，不比对正确与否
    private boolean isInputFinished() {
        // Counts the cells that hold text, whether typed, revealed or punctuation, and compares
        // that count with the number of characters in the word. For "ice-cream" there are 9 cells,
        // and the method returns true only when all 9 show something. Correctness is not checked
        // here.
        int inputSum = 0;
        if (spellTextList != null) {
            for (int i = 0; i < spellTextList.size(); i++) {
                if (!Tools.IsNullOrEmpty(spellTextList.get(i).getText())) {
                    inputSum ++;
                }
            }
        }
        int finalSum = 0;
        if (!Tools.IsNullOrEmpty(_wordName)) {
            char[] cArray = _wordName.toCharArray();
            for (int i = 0; i < cArray.length; i++) {
                if (!Tools.IsNullOrEmpty(String.valueOf(cArray[i]))) {
                    finalSum ++;
                }
            }
        }
        return (inputSum == finalSum);
    }

    //键盘大小写切换
    private void KeyCapsShow(boolean bIsCaps) {
        // The labels set here are also the characters that keyDown inserts, and isAllInputRight
        // compares case-sensitively. Typing "P" while the word is "paris" is therefore graded
        // wrong.
        if (bIsCaps) {
            key_a.setText("A");
            key_b.setText("B");
            key_c.setText("C");
            key_d.setText("D");
            key_e.setText("E");
            key_f.setText("F");
            key_g.setText("G");
            key_h.setText("H");
            key_i.setText("I");
            key_j.setText("J");
            key_k.setText("K");
            key_l.setText("L");
            key_m.setText("M");

            key_n.setText("N");
            key_o.setText("O");
            key_p.setText("P");
            key_q.setText("Q");
            key_r.setText("R");
            key_s.setText("S");
            key_t.setText("T");
            key_u.setText("U");
            key_v.setText("V");
            key_w.setText("W");
            key_x.setText("X");
            key_y.setText("Y");
            key_z.setText("Z");
        } else {
            key_a.setText("a");
            key_b.setText("b");
            key_c.setText("c");
            key_d.setText("d");
            key_e.setText("e");
            key_f.setText("f");
            key_g.setText("g");
            key_h.setText("h");
            key_i.setText("i");
            key_j.setText("j");
            key_k.setText("k");
            key_l.setText("l");
            key_m.setText("m");

            key_n.setText("n");
            key_o.setText("o");
            key_p.setText("p");
            key_q.setText("q");
            key_r.setText("r");
            key_s.setText("s");
            key_t.setText("t");
            key_u.setText("u");
            key_v.setText("v");
            key_w.setText("w");
            key_x.setText("x");
            key_y.setText("y");
            key_z.setText("z");
        }
    }

    //高亮显示错误的字母，显示为正确字母
    private void HightLightWrongSpell() {
        // Walks the cells by index against the word. Every cell whose text differs from the word's
        // character at that position is overwritten with the correct character in dark yellow. For
        // the word "cat" typed as "cut", cell 1 shows a yellow "a".
        if (spellTextList == null || Tools.IsNullOrEmpty(_wordName)) return;
        int color = app.getResources().getColor(R.color.dark_yellow_color);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        for (int i = 0; i < spellTextList.size(); i++) {
            String wordSpan = spellTextList.get(i).getText();
            if (i < _wordName.length()) {
                if (!wordSpan.equals(String.valueOf(_wordName.charAt(i)))) {
                    SpannableString spanString = new SpannableString(String.valueOf(_wordName.charAt(i)));
                    spanString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spellTextList.get(i).setText(spanString);
                }
            }
        }
    }

    //显示对错图标，有声音反馈
    private void ProcSpellFinish() {
        //结束计时
        EndCountDownTime();

        // inputString must be built from the cells before HightLightWrongSpell runs, because
        // highlighting overwrites the wrong cells with the correct letters.
        inputString = "";
        StringBuilder finalAnswerString = new StringBuilder();
        for(int i=0;i<spellTextList.size();i++) {
            finalAnswerString.append(spellTextList.get(i).getText());
        }
        inputString = finalAnswerString.toString();
        // Exact, case-sensitive comparison of the whole concatenated answer, punctuation cells
        // included, against the trimmed word.
        final boolean isRight = isAllInputRight();

        //表示答案是正确还是错误
        ShowRightWrongImage(true, isRight);
        //错误区高亮标出
        HightLightWrongSpell();
        //延时发送播放命令并通知拼写完成
        app.viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms after grading, leaving time for the tick or cross and its sound.
                // Word audio is stopped before the finish listener is told the result.
                if (MyService.contentPlayer != null) MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));

                if (sfEvent != null) sfEvent.notifyListeners(isRight, SpellFragment.this);
            }
        }, 1500);
    }

    public void InitCountDownTime() {
        EndCountDownTime();
        // Any earlier timer has been ended just above, so at most one countdown belongs to this
        // fragment at a time.
        if (_coutdownTimeSecond > 0) {
            timeProgressBar.setVisibility(View.VISIBLE);
            timeProgressBar.setProgress(0);
            // The thread works on a fresh runnable. Its timeout only takes effect while that
            // runnable is still stored in countDownRunnable.
            countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
            Thread th= new Thread(countDownRunnable);
            th.start();
        } else {
            timeProgressBar.setVisibility(View.GONE);
            EndCountDownTime();
        }
    }

    public void EndCountDownTime() {
        // The flag stops the loop after its current sleep. Clearing the reference makes an already
        // posted timeout see a mismatch and do nothing.
        if(countDownRunnable!=null)countDownRunnable.exist=true;
        countDownRunnable=null;
    }

    private void setTitle(String Title) {
        if(titleView!=null) {
            titleView.setText(Title);
        }
    }

    private void setData(String wordName, String explanation) {
        inputString = "";

        // Lays the cells out only if none exist. After a plain stop and start on the same view,
        // the typed letters stay, while the timer and the grading guard below are reset.
        SetSpellPanelText(wordName, explanation);
        isInputFinished=false;
        IsKeyCaps = false;
        KeyCapsShow(IsKeyCaps);//默认小写
        tickWrongImage.setVisibility(View.INVISIBLE);

        // Tells the content-change listener each time a word is (re)shown, whether or not the
        // cells were rebuilt.
        triggerContentChangeEvent();

        //初始化计时器
        InitCountDownTime();
    }

    //预处理的时候，移除原有的TextView放入池中
    private void RemoveAllSpellTextViews()
    {
        //先移除原来拼写面板的所有View，即FlexboxLayout，之后通过addList填充
        if (spellTextPanel != null) spellTextPanel.removeAllViews();
        //移除原来列表中所有元素，改为优先复用其中元素，不新建
        while(spellTextList.size()>0) {
            // Cells are taken off the active list and kept in the cache, so getOneTextView can
            // reuse them instead of building new views.
            cacheSpellTextList.add(spellTextList.remove(0));
        }
    }

    private MySpellTextView getOneTextView()
    {
        // Takes a cached cell if there is one, otherwise creates one. Either way the text, input
        // flag and selection are reset, so no state carries over from an earlier word.
        MySpellTextView textViewTmp=null;
        if(cacheSpellTextList.size()>0) {
            textViewTmp = cacheSpellTextList.remove(0);
        }
        if(textViewTmp==null) {
            textViewTmp = new MySpellTextView(app.mainActivity);
        }
        textViewTmp.setText("");
        textViewTmp.setCanInput(false);
        textViewTmp.setIsSelected(false);
        return textViewTmp;
    }

    //动态拼写综合处理函数，非英文字母直接显示，不需输入
    private void SetSpellPanelText(String wordName, String explanation)
    {
        // An empty cell list is the signal to rebuild. RemoveAllSpellTextViews in initView and
        // reSetData empties it on purpose.
        if(spellTextList.size()<=0)
        {
            if(wordExplanaView!=null) {
                String explanationStr = AnswerGenerator.removeEmbrace(explanation);
                wordExplanaView.setText(explanationStr);
            }

            //移除原来拼写面板的所有View，原来列表也清空
            RemoveAllSpellTextViews();

            // One cell per character of the word, so a cell's index is also the index of that
            // character in _wordName. getCurrentLetter, getNextLetter and HightLightWrongSpell
            // rely on this.
            char[] wordList = wordName.toCharArray();

            for (int i = 0; i < wordList.length; i++) {
                MySpellTextView spellTextView = getOneTextView();
                //英文字母可输入，其它字符直接显示
                if (Tools.IsEnglishCharAToZCaseInsensative(wordList[i])) {
                    spellTextView.setText("");
                    spellTextView.setCanInput(true);
                    spellTextView.setIsSelected(false);
                } else {
                    spellTextView.setText(String.valueOf(wordList[i]));
                    spellTextView.setCanInput(false);
                    spellTextView.setIsSelected(false);
                }
                spellTextList.add(spellTextView);
                spellTextPanel.addView(spellTextView);//添加到FlexboxLayout
            }

            //统计可输入的字符数量
            int expectInputNum = 0;
            // Only letter cells count toward the letters that can be hidden. Punctuation and
            // spaces are always shown.
            for (int i=0;i<spellTextList.size();i++) {
                if (spellTextList.get(i).getCanInput()) expectInputNum ++;
            }

            //正常都是需要输入所有字符的，现在改成隐藏个数
            int hideIdx = expectInputNum;//拼写级别越低，隐藏的越少，拼写越简单
            // Sets how many letters stay hidden. For "elephant" (8 letters) at level 2, 4 letters
            // stay hidden and 4 are revealed at random.
            if (spellLevel == 1) {
                hideIdx = 2;//2个字符
            } else if (spellLevel == 2) {
                hideIdx = 4;//4个字符
            } else if (spellLevel == 3) {
                hideIdx = 6;//6个字符
            } else {
                hideIdx = expectInputNum;
            }
            // Example: a 20-letter word at the "hide all" level keeps 10 letters hidden and shows
            // the other 10. If the word has fewer letters than hideIdx, the result is negative,
            // the reveal loop does not run and every letter stays hidden.
            int hideSum = (hideIdx > MaxInputSum) ? MaxInputSum : hideIdx;//不能超过MaxInputSum
            int needDisplaySum = expectInputNum - hideSum;//需要显示output的个数，剩下的均为Input

            //展示部分可输入部分的字符
            while (needDisplaySum > 0) {
                // Draws random positions until enough letter cells are revealed. Punctuation cells
                // and cells already revealed are skipped because their input flag is off. The loop
                // ends because needDisplaySum never exceeds the number of letter cells.
                int randomIdx=(rand.nextInt(10000))%spellTextList.size();
                if(randomIdx<0||randomIdx>=spellTextList.size()) continue;

                if (spellTextList.get(randomIdx).getCanInput()) {
                    spellTextList.get(randomIdx).setText(String.valueOf(wordList[randomIdx]));
                    spellTextList.get(randomIdx).setCanInput(false);
                    needDisplaySum--;
                }
            }

            //将焦点置于第一个需要输入的字符
            for (int i=0;i<spellTextList.size();i++) {
                // Selection marks where the next key press goes. Only one cell is selected at a
                // time.
                if (spellTextList.get(i).getCanInput()) {
                    spellTextList.get(i).setIsSelected(true);
                    break;
                }
            }
        }
    }

    //监听键盘键点击
    View.OnClickListener keyDown = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The character comes from the key's label, so the caps state at the moment of the
            // press decides its case.
            String inputChar = ((TextView)view).getText().toString();

            //系统优先响应，首先查看是否是系统键，如果是则系统自己处理掉
            if (onkdEvent != null && onkdEvent.notifyListeners(inputChar, SpellFragment.this)) return;

            // Fills the selected cell and moves the selection to the next input cell to its right.
            // When no input cell remains, nothing is selected and further letters are ignored.
            boolean focused = false;
            for (int i=0;i<spellTextList.size();i++) {
                if (spellTextList.get(i).getIsSelected()) {
                    spellTextList.get(i).setText(inputChar);
                    spellTextList.get(i).setIsSelected(false);
                    //焦点移动到下一个
                    for (int j=i+1;j<spellTextList.size();j++) {
                        if (spellTextList.get(j).getCanInput()) {
                            spellTextList.get(j).setIsSelected(true);
                            focused = true;
                            break;
                        }
                    }
                    // Without this break, the outer loop would reach the cell that was just
                    // selected and fill it with the same character.
                    if (focused) break;
                }
            }
            // Runs even when no cell took the character.
            if (IsKeyCaps) {
                //输入一个字符后恢复小写
                IsKeyCaps = false;
                KeyCapsShow(IsKeyCaps);
            }
            // The method checks that every cell has text; the field makes sure grading happens
            // only once per word, even if a timeout has already graded it.
            if (isInputFinished()) {
                if (!isInputFinished) {
                    isInputFinished=true;
                    ProcSpellFinish();
                }
            }
        }
    };

    //监听退格键事件
    View.OnClickListener keyDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean removed = false;
            // Once every cell holds text the answer is complete or being graded, so backspace is
            // ignored.
            if (!isInputFinished()) {
                //移除被选中的
                for (int i=spellTextList.size()-1;i>=0;i--) {
                    // Cells before the selected one have been typed and the selected one is empty.
                    // Backspace therefore clears the nearest input cell to its left and moves the
                    // selection there. Revealed cells are skipped, and nothing happens when the
                    // first input cell is selected.
                    if (spellTextList.get(i).getIsSelected()) {
                        //上一个字符被选中
                        int j=i-1;
                        for (;j>=0;j--) {
                            if (spellTextList.get(j).getCanInput()) {
                                spellTextList.get(i).setIsSelected(false);
                                spellTextList.get(j).setText("");
                                spellTextList.get(j).setIsSelected(true);
                                removed = true;
                                break;
                            }
                        }
                        if (removed) {
                            break;
                        }
                    }
                }
            }
        }
    };

    //触发事件
    private void triggerContentChangeEvent() {
        // Fires the listener set through updateEvent, passing this fragment.
        if (contentChangeEvent != null) contentChangeEvent.notifyListeners(this);
    }

    public void HideExplaView(boolean flag) {
        // Stored even when there is no view yet, so initView can apply it later.
        hideExplanation = flag;
        if(wordExplanaView!=null) {
            if(hideExplanation) {
                wordExplanaView.setVisibility(View.INVISIBLE);
            }
            else wordExplanaView.setVisibility(View.VISIBLE);
        }
    }

    public void ShowRightWrongImage(boolean show, boolean isRight) {
        if (tickWrongImage != null) {
            // Hiding returns before any image or sound changes.
            if (!show) {
                tickWrongImage.setVisibility(View.INVISIBLE);
                return;
            }
            if (isRight) {
                tickWrongImage.setImageResource(R.mipmap.tick);
                tickWrongImage.setVisibility(View.VISIBLE);
                if (!MainActivity.mIsUIPaused) { //UI可见则发声
                    app.smallAudioManager.PlayCorrectSound();
                }
            } else {
                tickWrongImage.setImageResource(R.mipmap.wrong);
                tickWrongImage.setVisibility(View.VISIBLE);
                if (!MainActivity.mIsUIPaused) { //UI可见则发声
                    app.smallAudioManager.PlayWrongSound();
                }
            }
        }
    }

    public String getCurrentLetter() {
        // Returns the word's character at the first empty cell. For "cat" with "c" typed, that is
        // "a". When every cell is full it falls back to position 0, and it returns "" when the
        // index is outside the word.
        int i = 0;
        boolean found = false;
        if (spellTextList != null) {
            for (; i<spellTextList.size(); i++) {
                if (Tools.IsNullOrEmpty(spellTextList.get(i).getText())) {
                    found = true;
                    break;
                }
            }
        }
        //没有空位时回到第一个字母
        if (!found) i = 0;
        boolean bFlag = true;
        bFlag &= (i >= 0);
        bFlag &= (i < _wordName.length());
        if (bFlag) {//正在处理相应的字母
            return String.valueOf(_wordName.charAt(i));
        }
        return "";
    }

    public String getNextLetter() {
        int i = 0;
        boolean found = false;
        if (spellTextList != null) {
            for (;i<spellTextList.size();i++) {
                if (Tools.IsNullOrEmpty(spellTextList.get(i).getText())) {
                    found = true;
                    break;
                }
            }
        }
        //没有空位时从第一个字母算起
        if (!found) i = 0;
        // One position past the first empty cell. For "cat" with "c" typed this gives "t". With
        // all cells full it gives the second character, and when the empty cell is the last one it
        // returns "".
        i++;
        boolean bFlag = true;
        bFlag &= (i >= 0);
        bFlag &= (i < _wordName.length());
        if (bFlag) {//正在处理相应的字母
            return String.valueOf(_wordName.charAt(i));
        }
        return "";
    }

    public String getInputString() {
        // Holds the answer built at grading. It reads "" before grading and after initData or
        // setData.
        return inputString;
    }

    public boolean isAllInputRight() {
        // Exact match, case included. It is only meaningful after ProcSpellFinish has filled
        // inputString.
        return _wordName.equals(inputString);
    }

    public void updateTitle(String title) {
        _title=title;
        setTitle(title);
    }

    public void updateCountTime(int time) {
        // Takes effect the next time setData starts a timer, not on a countdown that is already
        // running.
        _coutdownTimeSecond=time;
    }

    public void updateEvent(OnSpellFinishListener listener, OnCommonListener clistener) {
        // Replaces rather than adds listeners. Since both events are static, this also changes
        // what other instances of this fragment notify.
        sfEvent.removeAllListener();
        if (listener != null) sfEvent.add("listener1", listener);

        contentChangeEvent.removeAllListener();
        if(clistener!=null) contentChangeEvent.add("listener2", clistener);
    }

    public void updateKeyDownEvent(OnProcKeyDownListener kdlistener) {
        // Registered listeners get each typed character first. If notifyListeners returns true,
        // the key is consumed and no cell changes.
        onkdEvent.removeAllListener();
        if(kdlistener!=null) onkdEvent.add("kdlistener1", kdlistener);
    }

    public void updateClickWordEvent(OnCommonListener clistener) {
        // Replaces any earlier listener. It fires when the spelling panel is tapped.
        clickWordEvent.removeAllListener();
        if(clistener!=null) clickWordEvent.add("clickListener1", clistener);
    }

    //拼写难度级别
    public void initSpellLevel(int level) {
        // The level is read only when the cells are laid out, so set it before onStart or before
        // reSetData.
        spellLevel = level;
    }

    public void initData(String wordname, String explanation) {
        // Trimmed so that leading or trailing spaces neither become cells nor affect grading. Only
        // the static fields are set; the cells are built at the next onStart.
        _wordName = wordname;
        if(!Tools.IsNullOrEmpty(_wordName))_wordName = _wordName.trim();
        _explanation = explanation;
        // Clears the previous word's answer so getInputString does not report it for the new word.
        inputString = "";
    }

    public void reSetData(String wordname, String explanation) {
        // For switching words while the fragment is showing: the cells are cleared and rebuilt,
        // and setData restarts the timer and resets the grading guard.
        _wordName = wordname;
        if(!Tools.IsNullOrEmpty(_wordName))_wordName = _wordName.trim();
        _explanation = explanation;

        // The old word's cells go, so SetSpellPanelText lays out the new word.
        RemoveAllSpellTextViews();
        setData(_wordName, _explanation);
    }

    public void initBackRunnable(Runnable runnbale) {
        // Stored statically, so the last runnable set here is the one goBack posts, whichever
        // instance calls it.
        backRunnable=runnbale;
    }

    private class CountDownlRunnable implements Runnable
    {
        /**
         * Counts down from 100 to 0, one step per sleep. The progress bar shows 100 - myProgress,
         * so it fills from left to right.
         */
        public int myProgress = 100;//进度总量100
        public volatile boolean exist = false;//是否退出
        int step=0;
        int totalSeconds;
        int oneSleepTime=0;
        public CountDownlRunnable(int in_total_seconds) {
            this.totalSeconds = in_total_seconds;
            // One hundred sleeps add up to the full time. For 20 s, each sleep lasts 200 ms.
            oneSleepTime = this.totalSeconds*1000/100;
            // Number of ticks between bar updates and tick sounds. For 20 s, 100/20 = 5, so the
            // bar moves and a tick plays once a second. From 100 s upward the integer division
            // gives 0, so max raises step to 1 and every tick updates.
            step=Math.max(1, 100/this.totalSeconds);
        }

        @Override
        public void run() {
            try {
                while(!exist) {
                    Thread.sleep(oneSleepTime);
                    // Checked after the sleep as well, so an EndCountDownTime or onStop during the
                    // sleep ends the thread without another update.
                    if (exist||!isCounting) {
                        return;
                    }
                    // Example at 20 s: myProgress reaches 0 after 100 sleeps of 200 ms each, about
                    // 20 s after start.
                    --myProgress;
                    //共循环100次，总耗时totalSeconds秒
                    if (myProgress <= 0) {
                        //此处最大tick为100，即到底
                        timeProgressBar.setProgress(100);
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread. It does nothing if the word was already
                                // graded, or if this timer has been ended or replaced by one for a
                                // newer word.
                                if (isInputFinished || countDownRunnable != CountDownlRunnable.this) {
                                    return;
                                }
                                //超时，视为输入结束，进行判分
                                isInputFinished = true;
                                ProcSpellFinish();
                            }
                        });
                        // Stops the loop once the timeout has been posted, so grading is requested
                        // only once.
                        exist = true;
                    } else if ((myProgress % step) == 0) {
                        // Only on multiples of step. With step 5, the bar goes 5, 10, 15 and so
                        // on, and the tick sound plays at the same moments.
                        timeProgressBar.setProgress(100 - myProgress);
                        if (!MainActivity.mIsUIPaused) {
                            //播放滴答音
                            app.smallAudioManager.PlayTickSound();
                        }
                    }
                }
            }
            catch(Exception e) {
            }
        }
    }
}
