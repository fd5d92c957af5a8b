/*
 * Shows a true-or-false question: a word, a displayed answer, and two buttons for judging whether
 * the displayed answer is the right one. The question data, title, countdown length and most
 * listeners live in static fields, so they outlive the view. Callers set them through the init and
 * update methods, and onStart or updateData pushes them into the views through setData, which also
 * restarts the countdown. A tap or a timeout goes through procChoose. procChoose plays a sound,
 * reveals the right answer when the displayed one is wrong, stops the countdown and, after 1.5 s,
 * notifies the choose-answer listeners. The countdown runs on its own thread and stops once its
 * exist flag is set or isCounting turns false.
 */
package com.midenor.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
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
import com.midenor.modular.Stuty.JudgeAnswerParams;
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

/**
 * 是非题
 */
public class JudgeFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    public static String Name = "JudgeFragment";
    /**
     * A value of 0 or less hides the progress bar and disables the timeout; a new value takes
     * effect at the next InitCountDownTime.
     */
    public static int _coutdownTimeSecond = 0; // 倒计时设置（秒）
    /**
     * These question fields are static, so they are shared by every instance and kept across view
     * recreation.
     */
    public static String _wordName = "";
    public static String _showAnswer = "";
    private static String _rightAnswer = "";
    private static String _title = "";
    /**
     * An empty value means unanswered. Otherwise it is Yes, No, or " " after a timeout, and once
     * it is non-empty further taps are ignored.
     */
    public static String _chooseAnswer = "";

    public final static String Yes = "Yes";
    public final static String No = "No";

    /**
     * True between onStart and onStop; the countdown thread breaks out of its loop when it sees
     * false.
     */
    private static boolean isCounting = false;

    // 事件处理
    private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent();
    /**
     * Static events shared by all instances; updateEvent replaces their listeners.
     */
    private static CommonEvent contentChangeEvent = new CommonEvent();
    private static ClickEvent clickEvent = new ClickEvent();

    // 返回处理
    private static Runnable backRunnable = null;

    // UI 定义
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null; // 返回按钮
    private TextView titleView = null; // 标题
    private MyImageView reportBtn = null; // 报告按钮
    private ProgressBar timeProgressBar = null;
    private TextView questionView = null;
    private TextView showAnswerTextView = null;
    private TextView rightAnswerTextView = null;
    private MyImageView showAnswerImageView = null;
    private MyImageView rightAnswerImageView = null;
    private View rightAnswerPanel = null;
    private TextView btnChooseAnswerYes = null;
    private TextView btnChooseAnswerNo = null;

    private CountDownlRunnable countDownRunnable = null;

    private MideNorApplication app = null;

    /**
     * Unlike the other events, the report event and its listener are per instance, so
     * initReportBtn must be called on the instance that shows the view.
     */
    private ClickEvent clickReportEvent = new ClickEvent();
    private OnClickListener _clickReportListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        app = MainActivity.app;

        final View view = inflater.inflate(R.layout.a_b_fragment_judge, container, false);

        // 取消一切onClick穿透效果
        view.setOnClickListener(null);

        this.navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        this.backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        this.titleView = (TextView) view.findViewById(R.id.menu_title);
        this.reportBtn = (MyImageView) view.findViewById(R.id.btn_report);
        this.timeProgressBar = (ProgressBar) view.findViewById(R.id.time_progressbar);
        this.questionView = (TextView) view.findViewById(R.id.question_text);
        this.showAnswerTextView = (TextView) view.findViewById(R.id.show_answer_text);
        this.rightAnswerTextView = (TextView) view.findViewById(R.id.right_answer_text);
        this.showAnswerImageView = (MyImageView) view.findViewById(R.id.show_answer_image);
        this.rightAnswerImageView = (MyImageView) view.findViewById(R.id.right_answer_image);
        this.rightAnswerPanel = view.findViewById(R.id.right_answer_panel);

        this.btnChooseAnswerYes = (TextView) view.findViewById(R.id.btn_choose_answer_yes);
        this.btnChooseAnswerNo = (TextView) view.findViewById(R.id.btn_choose_answer_no);
        this.btnChooseAnswerYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored until a right answer has been loaded and after an answer has
                // been given, so each question takes exactly one choice.
                if (Tools.IsNullOrEmpty(_rightAnswer))
                    return;
                if (!Tools.IsNullOrEmpty(_chooseAnswer))
                    return;

                _chooseAnswer = Yes;
                procChoose();
            }
        });
        this.btnChooseAnswerNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same guards as the Yes button.
                if (Tools.IsNullOrEmpty(_rightAnswer))
                    return;
                if (!Tools.IsNullOrEmpty(_chooseAnswer))
                    return;

                _chooseAnswer = No;
                procChoose();
            }
        });

        // 点击到返回按钮
        this.backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goBack();
            }
        });

        // 点击问题标题
        this.questionView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                triggerClickEvent();
            }
        });

        // 点击报告按钮
        this.reportBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                triggerClickReportEvent();
            }
        });

        // 设置标题栏高度
        this.app.SetTitleHeight(this.navigationLayout);

        ChangeDayNightMode(view);

        // 初始状态
        setTextStrikeFlag(false);
        setTitle(_title);
        // Visibility is decided once, at view creation; INVISIBLE keeps the button's space in the
        // title bar.
        if (_clickReportListener != null)
            this.reportBtn.setVisibility(View.VISIBLE);
        else
            this.reportBtn.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set before setData starts a new countdown thread, so the thread does not stop at its
        // first check.
        isCounting = true;
        // Each start reloads the question from the static fields and restarts the countdown,
        // unless the question was already answered.
        setData(_wordName, _showAnswer, _rightAnswer);
        if (!Tools.IsNullOrEmpty(_chooseAnswer))
        {
            // setData has just started a new countdown, so it is stopped again and the answer
            // state is restored for a question already answered.
            EndCountDownTime();
            updateAnswerImage();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Clearing isCounting also stops a countdown thread whose runnable was already detached,
        // at its next wake-up; word audio is stopped too.
        isCounting = false;
        EndCountDownTime();
        if (MyService.contentPlayer != null)
        {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }
    }

    private void ChangeDayNightMode(View view)
    {
        boolean isDay = ! app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack()
    {
        EndCountDownTime();
        if (MyService.contentPlayer != null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        // The back action is posted to viewHandler rather than run here; without a runnable
        // nothing navigates, but true still marks the back press as handled.
        if (backRunnable != null && app != null && app.viewHandler != null)
            app.viewHandler.post(backRunnable);
        return true;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    /**
     * 超时
     */
    private void onTimeOut()
    {
        if (!Tools.IsNullOrEmpty(_chooseAnswer))
            return;
        // " " is non-empty yet equal to neither Yes nor No, so IsChooseRight returns false and
        // later taps are ignored.
        _chooseAnswer = " ";
        procChoose();
    }

    /**
     * 选择
     */
    private void procChoose()
    {
        // Sounds are skipped while the activity UI is paused, but the result display and the
        // listener call still happen.
        if (IsChooseRight())
        {
            // 正确
            if (!MainActivity.mIsUIPaused)
                app.smallAudioManager.PlayCorrectSound();
        }
        else
        {
            // 错误
            if (!MainActivity.mIsUIPaused)
                app.smallAudioManager.PlayWrongSound();
        }
        updateAnswerImage();
        EndCountDownTime();

        // The 1500 ms delay lets the user see the result before listeners, which may load the next
        // question, are notified with _chooseAnswer.
        app.viewHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setTextStrikeFlag(false);
                triggerChooseAnswerEvent();
            }
        }, 1500);
    }

    /**
     * 触发事件
     */
    private void triggerChooseAnswerEvent()
    {
        if (caEvent != null)
        {
            caEvent.notifyListeners(_chooseAnswer, this);
        }
    }
    private void triggerContentChangeEvent()
    {
        if (contentChangeEvent != null)
        {
            contentChangeEvent.notifyListeners(this);
        }
    }
    private void triggerClickEvent()
    {
        if (clickEvent != null)
        {
            clickEvent.notifyListeners(this);
        }
    }
    private void triggerClickReportEvent()
    {
        if (clickReportEvent != null)
        {
            // The countdown is stopped first so the question cannot time out while the report is
            // open.
            EndCountDownTime();
            clickReportEvent.notifyListeners(this);
        }
    }

    /**
     * 初始化倒计时
     */
    public void InitCountDownTime()
    {
        // Any earlier countdown is stopped first so that only one thread updates the progress bar.
        EndCountDownTime();
        if (_coutdownTimeSecond > 0)
        {
            // 有倒计时
            this.timeProgressBar.setVisibility(View.VISIBLE);
            this.timeProgressBar.setProgress(0);
            // Example: 10 seconds gives 100 sleeps of 100 ms, with a progress update and tick
            // every 10 units, that is once per second.
            countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
            Thread t = new Thread(countDownRunnable);
            t.start();
        }
        else
        {
            // 无倒计时
            this.timeProgressBar.setVisibility(View.GONE);
        }
    }

    public void EndCountDownTime()
    {
        // exist is volatile, so the worker sees it after its current sleep and ends; dropping the
        // reference lets the next countdown start cleanly.
        if (countDownRunnable != null)
            countDownRunnable.exist = true;
        countDownRunnable = null;
    }

    /**
     * 设置文字的删除线
     */
    private void setTextStrikeFlag(boolean flag)
    {
        if (this.showAnswerTextView != null)
        {
            if (flag)
            {
                // setFlags replaces all paint flags, so anti-aliasing is set again here and is
                // cleared along with strike-through in the other branch.
                this.showAnswerTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                this.showAnswerTextView.invalidate();
            }
            else
            {
                this.showAnswerTextView.getPaint().setFlags(0);
                this.showAnswerTextView.invalidate();
            }
        }
    }

    private void updateAnswerImage()
    {
        if (this.showAnswerImageView == null || this.rightAnswerImageView == null)
            return;
        this.showAnswerImageView.setVisibility(View.GONE);
        this.rightAnswerImageView.setVisibility(View.GONE);
        // The right-answer panel appears, with the displayed answer struck through, only when the
        // displayed answer is not the right one.
        if (_rightAnswer.equals(_showAnswer))
        {
            // 无
            this.rightAnswerPanel.setVisibility(View.INVISIBLE);
        }
        else
        {
            // 有
            this.rightAnswerPanel.setVisibility(View.VISIBLE);
            setTextStrikeFlag(true);
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title)
    {
        if (this.titleView != null)
            this.titleView.setText(title);
    }

    /**
     * 设置数据
     */
    private void setData(String questionString, String showAnswerString, String rightAnswerString)
    {
        if (this.showAnswerImageView != null)
            this.showAnswerImageView.setVisibility(View.GONE);
        if (this.rightAnswerImageView != null)
            this.rightAnswerImageView.setVisibility(View.GONE);
        // 此处为 Invisible 而不是 Gone，以保持布局不跳动
        if (this.rightAnswerPanel != null)
            this.rightAnswerPanel.setVisibility(View.INVISIBLE);
        if (this.questionView != null)
            this.questionView.setText(questionString);
        if (this.showAnswerTextView != null)
            this.showAnswerTextView.setText(showAnswerString);
        if (this.rightAnswerTextView != null)
            this.rightAnswerTextView.setText(rightAnswerString);

        triggerContentChangeEvent();
        InitCountDownTime();
    }

    public boolean IsChooseRight()
    {
        // Yes is correct when the displayed answer equals the right one, No when it differs.
        // Example: right "apple", shown "apply", chosen No gives true, while the timeout marker "
        // " always gives false.
        if (_rightAnswer.equals(_showAnswer))
        {
            // 显示的答案就是正确答案
            if (Yes.equals(_chooseAnswer))
                return true;
        }
        else
        {
            // 显示的答案为非正确答案
            if (No.equals(_chooseAnswer))
                return true;
        }
        return false;
    }

    // ---------------- 外部调用函数 ----------------- //

    /**
     * 更新 标题
     */
    public void updateTitle(String title)
    {
        // Stored statically so the next onCreateView restores the title.
        _title = title;
        setTitle(title);
    }

    /**
     * 更新 倒计时
     */
    public void updateCountTime(int second)
    {
        _coutdownTimeSecond = second;
    }

    /**
     * 更新 事件
     */
    public void updateEvent(OnChooseAnswerListener chooseAnswerListener, OnCommonListener contentChangeListener, OnClickListener clickListener)
    {
        // Each call clears the previous listener before adding the new one, so passing null
        // removes it.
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
     * 初始化【报告】按钮
     */
    public void initReportBtn(OnClickListener l)
    {
        // Also remembered in _clickReportListener, which onCreateView uses to decide whether the
        // report button is visible.
        clickReportEvent.removeAllListener();
        if (l != null)
            clickReportEvent.add("clickReportListener", l);
        _clickReportListener = l;
    }

    /**
     * 初始化 数据
     */
    public void initData(String questionString, String showAnswerString, String rightAnswerString)
    {
        // Only stores the data and marks the question unanswered; the views change at the next
        // onStart or updateData.
        _wordName = questionString;
        _showAnswer = showAnswerString;
        _rightAnswer = rightAnswerString;
        _chooseAnswer = "";
    }

    /**
     * 初始化 数据
     */
    public void initData(JudgeAnswerParams params)
    {
        // A null params is ignored and the previous question is kept.
        if (params == null)
            return;
        _wordName = params.WordName;
        _showAnswer = params.ShowAnswer;
        _rightAnswer = params.RightAnswer;
        _chooseAnswer = "";
    }

    /**
     * 更新 数据
     */
    public void updateData(JudgeAnswerParams params)
    {
        if (params == null)
            return;
        initData(params);
        // Unlike initData, this refreshes the views at once and restarts the countdown.
        setData(_wordName, _showAnswer, _rightAnswer);
    }

    public void initBackRunnable(Runnable r)
    {
        // Posted to viewHandler by goBack.
        backRunnable = r;
    }
    
    /**
     * 倒计时间
     */
    private class CountDownlRunnable implements Runnable
    {
        /**
         * Counts down from 100, one unit per sleep, so the whole countdown takes 100 sleeps.
         */
        public int  myProgress = 100;
        public volatile boolean exist = false;
        int totalSeconds = 0;
        int step = 0;
        int oneSleepTime = 0;
        public CountDownlRunnable(int totalSeconds)
        {
            this.totalSeconds = totalSeconds;
            // Milliseconds per unit, in integer arithmetic: 10 seconds gives 100 ms and 1 second
            // gives 10 ms. InitCountDownTime only builds this with a positive value, so the
            // division below never sees zero.
            this.oneSleepTime = totalSeconds * 1000 / 100;
            // Units between ticks: 10 seconds gives 10; 30 seconds gives 3, because 100/30 floors;
            // anything above 100 seconds gives 1.
            this.step = Math.max(1, 100 / totalSeconds);
        }
        @Override
        public void run()
        {
            // Any exception, such as an interrupted sleep, ends the thread silently with no
            // timeout.
            try {
                while (!exist)
                {
                    Thread.sleep(oneSleepTime);

                    // Checked again after sleeping, so a stop during the sleep does not count down
                    // or tick.
                    if (exist || !isCounting)
                        break;

                    // At zero the bar is set full, onTimeOut is posted to viewHandler to run on
                    // its thread, and setting exist makes the loop test end the thread.
                    if (--myProgress <= 0)
                    {
                        timeProgressBar.setProgress(100);
                        // 超时处理
                        app.viewHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onTimeOut();
                            }
                        });
                        exist = true;
                        continue;
                    }
                    // Example with step 10: at myProgress 90 the bar shows 10 and a tick plays.
                    if (myProgress % step == 0)
                    {
                        timeProgressBar.setProgress(100 - myProgress);
                        if (!MainActivity.mIsUIPaused)
                            app.smallAudioManager.PlayTickSound();
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
