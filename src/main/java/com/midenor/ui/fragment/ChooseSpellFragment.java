/*
 * Runs a timed spelling quiz screen. A gapped word is shown with four answer choices, and a tap or
 * a timeout records one answer. The screen then marks the right and wrong choices, reveals the
 * full word and, 1500 ms later, reports the answer to the registered listener. All question data,
 * options and listeners are static: callers fill them through initData, updateData and the update
 * methods, and each newly created view redraws them in onCreateView and onStart. setData draws a
 * question and starts a countdown on a background thread, which EndCountDownTime and the static
 * isCounting flag stop, and goBack hands navigation to the Runnable given to initBackRunnable.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.ChooseAnswerParams;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ChooseAnswerEvent;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.modular.message.MessageType;

public class ChooseSpellFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    public static String Name = "ChooseSpellFragment";

    private static String _title = "";
    private static int _contentSizeId = R.dimen.font_size_42;
    private static int _contentColorId = R.color.voice_word_style;

    /**
     * Text put before each choice when it is drawn; initChooseItemPrefix turns null into an empty
     * string so the concatenation in setData never shows "null".
     */
    private static String _prefix1 = "";
    private static String _prefix2 = "";
    private static String _prefix3 = "";
    private static String _prefix4 = "";

    public static String _wordName = "";
    public static String _wordExplana = "";//解释
    private static String _content = "";
    private static String _learnStatusStr = ""; //学习状态文字

    private static String _answer1 = "";
    private static String _answer2 = "";
    private static String _answer3 = "";
    private static String _answer4 = "";

    /**
     * An empty _chooseAnswer means the current question is still open; the tap handler, onTimeOut
     * and onStart all test this, and both initData overloads reset it.
     */
    public static String _rightAnswer = "";
    public static String _chooseAnswer = "";

    public static int _coutdownTimeSecond = 0; //默认0，不启用计数器

    /**
     * Cleared in onStop so that a countdown thread still sleeping quits at its next wake instead
     * of ticking or timing out while the fragment is not visible.
     */
    private static volatile boolean isCounting = false;

    /**
     * These event holders are static, so their listeners outlive each fragment instance;
     * updateEvent replaces the listeners, and the trigger methods notify them with this fragment
     * as the sender.
     */
    private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent();
    private static CommonEvent contentChangeEvent = new CommonEvent();
    private static ClickEvent clickEvent = new ClickEvent();
    private static Runnable backRunnable = null;

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;

    private ProgressBar timeProgressBar = null; //计时器
    private TextView contentView = null;
    private TextView learnStatusTextview = null; //学习状态
    private TextView explanaView = null;
    private TextView answerTextView1 = null;
    private TextView answerTextView2 = null;
    private TextView answerTextView3 = null;
    private TextView answerTextView4 = null;
    private MyImageView answerImageView1 = null;
    private MyImageView answerImageView2 = null;
    private MyImageView answerImageView3 = null;
    private MyImageView answerImageView4 = null;

    /**
     * The countdown now running, if any. Each countdown carries its own exit flag, so replacing or
     * clearing this field alone does not stop its thread; EndCountDownTime sets the flag first.
     */
    private volatile CountDownlRunnable countDownRunnable = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_choose_spell, container, false);
        // Setting even a null listener makes the root view clickable, so taps on empty areas stop
        // here rather than reaching views beneath it.
        v.setOnClickListener(null);

        navigationLayout = v.findViewById(R.id.navigation_layout);
        backBtn = v.findViewById(R.id.btn_back);
        titleView = v.findViewById(R.id.menu_title);

        timeProgressBar = v.findViewById(R.id.time_progressbar);
        contentView = v.findViewById(R.id.content_text);
        learnStatusTextview = v.findViewById(R.id.learn_status_textview);
        explanaView = v.findViewById(R.id.explana_text);

        answerTextView1 = v.findViewById(R.id.answer_text1);
        answerTextView2 = v.findViewById(R.id.answer_text2);
        answerTextView3 = v.findViewById(R.id.answer_text3);
        answerTextView4 = v.findViewById(R.id.answer_text4);

        answerImageView1 = v.findViewById(R.id.answer_image1);
        answerImageView2 = v.findViewById(R.id.answer_image2);
        answerImageView3 = v.findViewById(R.id.answer_image3);
        answerImageView4 = v.findViewById(R.id.answer_image4);

        // All four choices share one handler, which identifies the choice by comparing the clicked
        // view.
        answerTextView1.setOnClickListener(clickListener);
        answerTextView2.setOnClickListener(clickListener);
        answerTextView3.setOnClickListener(clickListener);
        answerTextView4.setOnClickListener(clickListener);

        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                triggerClickEvent();
                // Always the full word, also while the gapped content is shown.
                MainActivity.app.NetAudioLoad(_wordName);
            }
        });

        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(v);
        // Applies the stored title and text style, because update calls made before this view
        // existed only changed the static fields.
        setTitle(_title);
        setParam(_contentSizeId, _contentColorId);

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set before setData, because setData starts a new countdown whose thread quits as soon as
        // it sees this flag false.
        isCounting = true;
        // Redraws from static state and restarts the countdown each time the fragment becomes
        // visible; an answered question keeps its marks and full word and gets no countdown.
        setData(_wordName, _learnStatusStr, _content, _wordExplana, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
        if (Tools.IsNullOrEmpty(_chooseAnswer) == false)
        {
            EndCountDownTime();
            updateAnswerImage();
            showFullWord();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops the countdown and any word audio so nothing ticks, times out or plays while the
        // screen is hidden.
        isCounting = false;
        EndCountDownTime();

        if (MyService.contentPlayer != null)
        {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }
    }


    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // No right answer means no question is loaded; a non-empty choice means this question
            // is already answered, so extra taps are ignored.
            if (Tools.IsNullOrEmpty(_rightAnswer))
                return;
            if (Tools.IsNullOrEmpty(_chooseAnswer) == false)
                return;

            // The recorded choice is the raw answer text without its display prefix, so it can be
            // compared directly with _rightAnswer.
            if (v == answerTextView1)
                _chooseAnswer = _answer1;
            else if (v == answerTextView2)
                _chooseAnswer = _answer2;
            else if (v == answerTextView3)
                _chooseAnswer = _answer3;
            else if (v == answerTextView4)
                _chooseAnswer = _answer4;

            procChoose();
        }
    };


    private void ChangeDayNightMode(View rootView)
    {
        boolean isNightMode = app.SysConfig.IsNightMode;
    }


    @Override
    public boolean goBack()
    {
        EndCountDownTime();
        if (MyService.contentPlayer != null)
        {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null)); //内容播放器停止播放
        }

        // Navigation itself is left to the Runnable from initBackRunnable, posted on the app's
        // view handler; with none set, back only stops the countdown and audio. The press is
        // always reported as handled.
        if (backRunnable != null && app != null && app.viewHandler != null)
        {
            app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    private void onTimeOut()
    {
        if (Tools.IsNullOrEmpty(_chooseAnswer) == false)
            return;
        // A single space marks the question as answered, so later taps are ignored. It counts as
        // wrong unless the right answer is itself a space, and no choice gets a red mark unless
        // one of them equals a space.
        _chooseAnswer = " ";
        procChoose();
    }


    private void procChoose()
    {
        // Sounds play only while the UI is not paused. The marks and the full word are then drawn,
        // the countdown and content audio are stopped, the word is read aloud, and the listener is
        // notified last.
        if (IsChooseRight())
        {
            if (MainActivity.mIsUIPaused == false)
                app.smallAudioManager.PlayCorrectSound();
        }
        else
        {
            if (MainActivity.mIsUIPaused == false)
                app.smallAudioManager.PlayWrongSound();
        }
        updateAnswerImage();
        showFullWord(); //补全字母
        EndCountDownTime(); //关闭计时器

        if (MyService.contentPlayer != null)
        {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null)); //内容播放器停止播放
        }

        //朗读单词
        MainActivity.readWord(_wordName, 1);

        //延迟触发答题事件
        app.viewHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 1500 ms after the answer, so the marks and the spoken word come before the
                // listener receives the chosen text.
                triggerChooseAnswerEvent();
            }
        }, 1500);
    }


    private void triggerChooseAnswerEvent()
    {
        // The listener gets the chosen answer text, which is a single space after a timeout.
        ChooseAnswerEvent event = caEvent;
        if (event != null)
            event.notifyListeners(_chooseAnswer, this);
    }

    private void triggerContentChangeEvent()
    {
        CommonEvent event = contentChangeEvent;
        if (event != null)
            event.notifyListeners(this);
    }

    private void triggerClickEvent()
    {
        ClickEvent event = clickEvent;
        if (event != null)
            event.notifyListeners(this);
    }

    /**
     * Ends any earlier countdown first, so at most one thread this fragment started keeps
     * counting. A length of zero or less hides the bar and starts nothing.
     */
    public void InitCountDownTime()
    {
        EndCountDownTime();
        if (_coutdownTimeSecond > 0)
        {
            timeProgressBar.setVisibility(View.VISIBLE);
            timeProgressBar.setProgress(0);
            countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
            // Each countdown runs on its own plain thread; the timeout is sent back through
            // app.viewHandler.
            new Thread(countDownRunnable).start();
        }
        else
        {
            timeProgressBar.setVisibility(View.GONE);
            EndCountDownTime();
        }
    }

    /**
     * Setting the flag makes the thread leave its loop at its next wake, without waiting for the
     * rest of the countdown.
     */
    public void EndCountDownTime()
    {
        if (countDownRunnable != null)
        {
            countDownRunnable.exist = true;
        }
        countDownRunnable = null;
    }


    /**
     * Counts a 0–100 bar down in 100 sleeps. For 10 seconds it sleeps 100 ms per unit, updates the
     * bar and ticks every step of 10 units, and posts onTimeOut once myProgress reaches 0, about
     * 10 s after start.
     */
    private class CountDownlRunnable implements Runnable
    {
        public int myProgress = 100;
        public volatile boolean exist = false;

        int step = 0;
        int oneSleepTime = 0;

        int totalSeconds;

        public CountDownlRunnable(int countDownTime)
        {
            totalSeconds = countDownTime;
            // Example: 10 s gives oneSleepTime 10000 / 100 = 100 ms and step 100 / 10 = 10; 3 s
            // gives 30 ms and step 33.
            oneSleepTime = countDownTime * 1000 / 100;
            step = 100 / countDownTime;
        }

        @Override
        public void run()
        {
            try
            {
                while (exist == false)
                {
                    Thread.sleep(oneSleepTime);
                    // Checked again after sleeping, because EndCountDownTime or onStop may have
                    // run during the sleep.
                    if (exist || isCounting == false)
                        break;

                    myProgress--;
                    if (myProgress <= 0)
                    {
                        timeProgressBar.setProgress(100);
                        app.viewHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Clears the shared field only if no newer countdown replaced this
                                // one in the meantime.
                                if (countDownRunnable == CountDownlRunnable.this)
                                    countDownRunnable = null;
                                onTimeOut();
                            }
                        });
                        // Ends this loop at once; the timeout itself runs later on the handler's
                        // thread.
                        exist = true;
                    }
                    else if (myProgress % step == 0)
                    {
                        // With step 10, this runs at myProgress 90, 80, … 10, filling the bar in
                        // tenths with one tick sound each.
                        timeProgressBar.setProgress(100 - myProgress);

                        if (MainActivity.mIsUIPaused == false)
                            app.smallAudioManager.PlayTickSound();
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Requests the word's pronunciation as soon as a question is stored; empty text requests
     * nothing.
     */
    private void downloadAudio(String aduioText)
    {
        if (Tools.IsNullOrEmpty(aduioText))
            return;
        MainActivity.app.NetAudioLoad(aduioText, null); //默认下载单词发音
    }

    /**
     * Clears all marks, then puts a green tick on the first choice equal to the right answer and a
     * red mark on the first choice equal to the chosen answer. Choices with duplicate text get
     * only the first mark.
     */
    private void updateAnswerImage()
    {
        if (answerImageView1 == null || answerImageView2 == null || answerImageView3 == null || answerImageView4 == null)
            return;
        answerImageView1.setVisibility(View.GONE);
        answerImageView2.setVisibility(View.GONE);
        answerImageView3.setVisibility(View.GONE);
        answerImageView4.setVisibility(View.GONE);
        if (Tools.IsNullOrEmpty(_rightAnswer))
            return;

        //设置正确答案
        if (_rightAnswer.equals(_answer1))
        {
            answerImageView1.setVisibility(View.VISIBLE);
            answerImageView1.setImageResource(R.mipmap.tick_green);
        }
        else if (_rightAnswer.equals(_answer2))
        {
            answerImageView2.setVisibility(View.VISIBLE);
            answerImageView2.setImageResource(R.mipmap.tick_green);
        }
        else if (_rightAnswer.equals(_answer3))
        {
            answerImageView3.setVisibility(View.VISIBLE);
            answerImageView3.setImageResource(R.mipmap.tick_green);
        }
        else if (_rightAnswer.equals(_answer4))
        {
            answerImageView4.setVisibility(View.VISIBLE);
            answerImageView4.setImageResource(R.mipmap.tick_green);
        }

        // A right choice ends here with only the green tick.
        if (_rightAnswer.equals(_chooseAnswer))
            return;

        //设置错误答案
        if (_chooseAnswer.equals(_answer1))
        {
            answerImageView1.setVisibility(View.VISIBLE);
            answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
        }
        else if (_chooseAnswer.equals(_answer2))
        {
            answerImageView2.setVisibility(View.VISIBLE);
            answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
        }
        else if (_chooseAnswer.equals(_answer3))
        {
            answerImageView3.setVisibility(View.VISIBLE);
            answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
        }
        else if (_chooseAnswer.equals(_answer4))
        {
            answerImageView4.setVisibility(View.VISIBLE);
            answerImageView4.setImageResource(R.mipmap.wrong_dark_red);
        }

    }

    /**
     * Finds where the displayed content first differs from the word and colors the right answer
     * there. For example, word "apple", content "ap_le" and right answer "p" differ at index 2, so
     * index 2 to 3 of "apple" is colored. If no difference is found before the shorter length,
     * coloring starts at index 0.
     */
    private void showFullWord()
    {
        int ruleIndex = 0;

        //匹配起始索引
        int sameEnd = Math.min(_content.length(), _wordName.length());
        for (int x = 0; x < sameEnd; x++)
        {
            if (_wordName.charAt(x) != _content.charAt(x))
            {
                ruleIndex = x;
                break;
            }
        }

        SpannableString ss = new SpannableString(_wordName);
        int rightColor = app.getResources().getColor(R.color.dark_yellow_color);
        if (ruleIndex >= 0)
        {
            // The span end is the start plus the right answer's length, so the colored run covers
            // exactly the letters the answer filled in.
            ss.setSpan(new ForegroundColorSpan(rightColor), ruleIndex, ruleIndex + _rightAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (contentView != null) contentView.setText(ss);
    }

    private void setTitle(String title)
    {
        if (titleView != null)
            titleView.setText(title);
    }

    /**
     * Ids of zero or less are skipped and leave the view's current size or color; the size is read
     * as pixels from the dimension resource.
     */
    private void setParam(int contentSizeId, int contentColorId)
    {
        if (contentView != null)
        {
            if (contentSizeId > 0)
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getResources().getDimension(contentSizeId));
            if (contentColorId > 0)
                contentView.setTextColor(app.getResources().getColor(contentColorId));
        }
    }

    /**
     * Redraws a question from scratch: it hides old marks, shows the gapped content, status,
     * explanation and prefixed choices, notifies content listeners, then starts a fresh countdown.
     */
    private void setData(String wordName, String learnStatusStr, String content, String tip, String rightAnswer, String answer1, String answer2, String answer3, String answer4)
    {
        if (answerImageView1 != null) answerImageView1.setVisibility(View.GONE);
        if (answerImageView2 != null) answerImageView2.setVisibility(View.GONE);
        if (answerImageView3 != null) answerImageView3.setVisibility(View.GONE);
        if (answerImageView4 != null) answerImageView4.setVisibility(View.GONE);

        if (contentView != null) contentView.setText(content);
        if (learnStatusTextview != null) learnStatusTextview.setText(learnStatusStr);
        if (explanaView != null) explanaView.setText(tip);

        if (answerTextView1 != null)
        {
            String showAnswer1 = _prefix1 + answer1;
            answerTextView1.setText(showAnswer1);
        }
        if (answerTextView2 != null)
        {
            String showAnswer2 = _prefix2 + answer2;
            answerTextView2.setText(showAnswer2);
        }
        if (answerTextView3 != null)
        {
            String showAnswer3 = _prefix3 + answer3;
            answerTextView3.setText(showAnswer3);
        }
        if (answerTextView4 != null)
        {
            String showAnswer4 = _prefix4 + answer4;
            answerTextView4.setText(showAnswer4);
        }

        triggerContentChangeEvent();

        //启动计数器
        InitCountDownTime();
    }

    //对外接口
    public boolean IsChooseRight()
    {
        // While unanswered, _chooseAnswer is empty, so this is false unless _rightAnswer is empty
        // too.
        if (_chooseAnswer.equals(_rightAnswer))
            return true;
        return false;
    }

    public void initChooseItemPrefix(String prefix1, String prefix2, String prefix3, String prefix4)
    {
        _prefix1 = prefix1;
        _prefix2 = prefix2;
        _prefix3 = prefix3;
        _prefix4 = prefix4;
        if (prefix1 == null) _prefix1 = "";
        if (prefix2 == null) _prefix2 = "";
        if (prefix3 == null) _prefix3 = "";
        if (prefix4 == null) _prefix4 = "";
    }

    public void updateTitle(String title)
    {
        _title = title;
        setTitle(title);
    }

    /**
     * Read only when the next countdown starts; a running countdown keeps its length.
     */
    public void updateCountTime(int countDownSecond)
    {
        _coutdownTimeSecond = countDownSecond;
    }

    public void updateParam(int contentSizeId, int contentColorId)
    {
        _contentSizeId = contentSizeId;
        _contentColorId = contentColorId;
        setParam(contentSizeId, contentColorId);
    }

    /**
     * Replaces rather than adds: each event keeps at most the one listener passed here, and null
     * leaves that event with none.
     */
    public void updateEvent(OnChooseAnswerListener chooseAnswerListener, OnCommonListener contentChangeListener, OnClickListener clickListener)
    {
        caEvent.removeAllListener();
        if (chooseAnswerListener != null)
            caEvent.add("listener", chooseAnswerListener);

        contentChangeEvent.removeAllListener();
        if (contentChangeListener != null)
            contentChangeEvent.add("contentChangeListener", contentChangeListener);

        clickEvent.removeAllListener();
        if (clickListener != null)
            clickEvent.add("clickListener", clickListener);
    }


    /**
     * Stores a new question and reopens it by clearing the choice, without drawing it; the view
     * shows it at the next onStart, while updateData draws it at once.
     */
    public void initData(String wordName, String learnStatusStr, String content, String wordExplana, String rightAnswer, String answer1, String answer2, String answer3, String answer4)
    {
        _wordName = wordName;
        _learnStatusStr = learnStatusStr;
        _content = content;
        _wordExplana = wordExplana;
        _rightAnswer = rightAnswer;
        _chooseAnswer = "";
        _answer1 = answer1;
        _answer2 = answer2;
        _answer3 = answer3;
        _answer4 = answer4;
        downloadAudio(wordName);
    }

    /**
     * Same as the string overload, with ShowContent as the gapped content and Tip as the
     * explanation; a null param leaves the previous question in place.
     */
    public void initData(ChooseAnswerParams param)
    {
        if (param == null)
            return;
        _wordName = param.WordName;
        _learnStatusStr = param.LearnStatusStr;
        _content = param.ShowContent;
        _wordExplana = param.Tip;
        _rightAnswer = param.RightAnswer;
        _chooseAnswer = "";
        _answer1 = param.Answer1;
        _answer2 = param.Answer2;
        _answer3 = param.Answer3;
        _answer4 = param.Answer4;
        downloadAudio(_wordName);
    }

    public void updateData(ChooseAnswerParams param)
    {
        if (param == null)
            return;
        initData(param);
        // Draws from the static fields just set, which also hides old marks and starts a fresh
        // countdown.
        setData(ChooseSpellFragment._wordName, _learnStatusStr, _content, ChooseSpellFragment._wordExplana, ChooseSpellFragment._rightAnswer, _answer1, _answer2, _answer3, _answer4);
    }

    /**
     * Stored statically and run by goBack; a later call replaces the previous Runnable.
     */
    public void initBackRunnable(Runnable runnable)
    {
        backRunnable = runnable;
    }
}
