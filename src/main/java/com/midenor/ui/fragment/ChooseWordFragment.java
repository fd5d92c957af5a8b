/*
 * Shows a timed multiple-choice question for one word, with a picture, a status line, four answer
 * texts and a countdown bar. The question is kept in static fields that initData fills, so it
 * survives when the fragment's view is rebuilt. onStart pushes those fields into the views through
 * setData, which loads the picture and starts a background countdown thread. A tap on an answer,
 * or the countdown reaching zero, runs procChoose. procChoose plays a right or wrong sound, marks
 * the answers, and stops the countdown and the word audio. After 1.5 seconds it hands the chosen
 * answer to the listener set by updateEvent.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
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

public class ChooseWordFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "ChooseWordFragment";
    public static String _wordName = "";
    public static String _wordPronunciation = "";
    /**
     * Countdown length in seconds. Zero or less hides the progress bar and turns off the timeout.
     * It is read only when InitCountDownTime starts a countdown.
     */
    public static int _coutdownTimeSecond = 0;
    public static String _rightAnswer = "";
    private static String _learnStatusStr = "";
    private static String _content = "";
    /**
     * Empty while the question is unanswered. The answer click handler and onTimeOut both return
     * early once it is non-empty, so only the first choice counts; initData resets it to empty.
     */
    public static String _chooseAnswer = "";
    private static String _answer1 = "";
    private static String _answer2 = "";
    private static String _answer3 = "";
    private static String _answer4 = "";
    /**
     * These listener holders are static, so listeners set through updateEvent stay attached across
     * fragment instances until the next updateEvent call replaces them.
     */
    private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent();
    private static CommonEvent contentChangeEvent = new CommonEvent();
    private static ClickEvent clickEvent = new ClickEvent();
    /**
     * Posted on the application's view handler by goBack. It is static, so every instance shares
     * it.
     */
    private static Runnable backRunnable = null;
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView reportBtn = null;
    private ProgressBar timeProgressBar = null;
    private MyImageView wordImage = null;
    private TextView learnStatusTextview = null;
    private TextView answerTextView1 = null;
    private TextView answerTextView2 = null;
    private TextView answerTextView3 = null;
    private TextView answerTextView4 = null;
    private MyImageView answerImageView1 = null;
    private MyImageView answerImageView2 = null;
    private MyImageView answerImageView3 = null;
    private Bitmap wordPic = null;
    /**
     * True between onStart and onStop. The countdown thread returns as soon as it reads false, so
     * a stopped fragment never times out. It is volatile because that thread reads it.
     */
    private static volatile boolean isCounting = false;
    private static String _title = "";
    private boolean _alwayShowListenPic = false;
    /**
     * Holds only the current countdown. EndCountDownTime tells the old runnable to stop through
     * its exist flag before this reference is replaced.
     */
    private CountDownlRunnable countDownRunnable = null;
    private MideNorApplication app = null;
    private ClickEvent clickReportEvent = new ClickEvent();
    /**
     * Kept only so onCreateView can decide whether the report button is shown.
     */
    private OnClickListener _clickReportListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_choose_word, container, false);
        // Setting even a null listener makes the root clickable, so taps on empty areas do not
        // fall through to the views underneath.
        root.setOnClickListener(null);
        navigationLayout = (RelativeLayout) root.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) root.findViewById(R.id.btn_back);
        titleView = (TextView) root.findViewById(R.id.menu_title);
        reportBtn = (MyImageView) root.findViewById(R.id.btn_report);
        timeProgressBar = (ProgressBar) root.findViewById(R.id.time_progressbar);
        wordImage = (MyImageView) root.findViewById(R.id.word_icon);
        learnStatusTextview = (TextView) root.findViewById(R.id.learn_status_textview);
        answerTextView1 = (TextView) root.findViewById(R.id.answer_text1);
        answerTextView2 = (TextView) root.findViewById(R.id.answer_text2);
        answerTextView3 = (TextView) root.findViewById(R.id.answer_text3);
        answerTextView4 = (TextView) root.findViewById(R.id.answer_text4);
        answerImageView1 = (MyImageView) root.findViewById(R.id.answer_image1);
        answerImageView2 = (MyImageView) root.findViewById(R.id.answer_image2);
        answerImageView3 = (MyImageView) root.findViewById(R.id.answer_image3);

        answerTextView1.setOnClickListener(clickListener);
        answerTextView2.setOnClickListener(clickListener);
        answerTextView3.setOnClickListener(clickListener);
        answerTextView4.setOnClickListener(clickListener);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        wordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are told about the tap first; after that, the word's audio and picture
                // are requested again.
                triggerClickEvent();
                //点击后加载声音文件
                MainActivity.app.NetAudioLoad(_wordName);
                // 点击重新加载图片
                LoadPic(_wordName);
            }
        });
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerClickReportEvent();
            }
        });

        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(root);
        setTitle(_title);
        // The report button stays invisible, though it still takes up its space, unless
        // initReportBtn supplied a listener before the view was created.
        if (_clickReportListener != null) reportBtn.setVisibility(View.VISIBLE);
        else reportBtn.setVisibility(View.INVISIBLE);
        return root;
    }

    /**
     * Ignores taps when no right answer is set or an answer was already chosen. Otherwise it
     * copies the answer string of the tapped text view into _chooseAnswer and processes it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Tools.IsNullOrEmpty(_rightAnswer)) return;
            if (!Tools.IsNullOrEmpty(_chooseAnswer)) return;

            if (view == answerTextView1) {
                _chooseAnswer = _answer1;
            } else if (view == answerTextView2) {
                _chooseAnswer = _answer2;
            } else if (view == answerTextView3) {
                _chooseAnswer = _answer3;
            } else if (view == answerTextView4) {
                _chooseAnswer = _answer4;
            }
            procChoose();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // This must be set before setData, because setData starts the countdown thread and that
        // thread quits as soon as it sees false.
        isCounting = true;
        setData(_wordName, _learnStatusStr, _content, _wordPronunciation, _rightAnswer,
                _answer1, _answer2, _answer3, _answer4);
        // If the question was answered before the view was rebuilt, the countdown setData just
        // started is stopped and the tick and cross marks are redrawn, so the timer does not run
        // again.
        if (!Tools.IsNullOrEmpty(_chooseAnswer)) {
            EndCountDownTime();
            updateAnswerImage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the flag makes a running countdown thread return at its next wake-up, before it
        // touches the bar or posts a timeout.
        isCounting = false;

        //停止中断文本播放
        EndCountDownTime();
        if (MyService.contentPlayer != null) {
            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
            MyService.contentPlayer.SendCommand(msg);
        }
    }

    private void ChangeDayNightMode(View parentView) {
        boolean dayMode = app.SysConfig.IsNightMode ? false : true;
    }

    @Override
    public boolean goBack() {
        EndCountDownTime();
        if (MyService.contentPlayer != null) {
            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
            MyService.contentPlayer.SendCommand(msg);
        }
        // The back action is posted rather than run directly, so it executes after the click
        // handler returns. It is skipped when there is no runnable or handler, but true is still
        // returned, so the back press counts as handled.
        if (backRunnable != null && app != null && app.viewHandler != null) {
            app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    /**
     * Runs on the UI thread when the countdown ends. A single space stands for no answer: it makes
     * the non-empty check block later taps, and it is judged wrong unless the right answer is
     * itself a space.
     */
    private void onTimeOut() {
        if (!Tools.IsNullOrEmpty(_chooseAnswer)) return;
        _chooseAnswer = " ";
        procChoose();
    }

    private void procChoose() {
        // 填充结果图标
        if (IsChooseRight()) {
            // Sounds are skipped while MainActivity reports the UI as paused.
            if (!MainActivity.mIsUIPaused) app.smallAudioManager.PlayCorrectSound();
        } else {
            if (!MainActivity.mIsUIPaused) app.smallAudioManager.PlayWrongSound();
        }
        updateAnswerImage();

        EndCountDownTime();

        if (MyService.contentPlayer != null) {
            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
            MyService.contentPlayer.SendCommand(msg);
        }

        // The 1.5 second delay keeps the tick and cross marks on screen before listeners move on.
        // The delayed call reads _chooseAnswer when it runs, so an initData call in between would
        // pass an empty string.
        app.viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerChooseAnswerEvent();
            }
        }, 1500);
    }

    private void triggerChooseAnswerEvent() {
        if (caEvent != null) caEvent.notifyListeners(_chooseAnswer, this);
    }

    private void triggerContentChangeEvent() {
        if (contentChangeEvent != null) contentChangeEvent.notifyListeners(this);
    }

    private void triggerClickEvent() {
        if (clickEvent != null) clickEvent.notifyListeners(this);
    }

    private void triggerClickReportEvent() {
        if (clickReportEvent != null) {
            EndCountDownTime();
            clickReportEvent.notifyListeners(this);
        }
    }

    /**
     * Splits the countdown into 100 sleeps and decrements myProgress once per sleep. For example,
     * 5 seconds gives 50 ms sleeps and a step of 20. The bar then moves and a tick plays at
     * myProgress 80, 60, 40 and 20, once a second, and the timeout fires at 0.
     */
    private class CountDownlRunnable implements Runnable {
        public int myProgress = 100;
        /**
         * Set to true by EndCountDownTime on the UI thread to end the loop. It is volatile so the
         * counting thread sees the change.
         */
        public volatile boolean exist = false;
        int step = 0;
        int oneSleepTime = 0;
        int totalSeconds = 0;

        public CountDownlRunnable(int totalSeconds) {
            this.totalSeconds = totalSeconds;
            // Integer division: 3 seconds gives 30 ms per sleep. Above 100 seconds, 100 /
            // totalSeconds is 0 and is raised to 1, so the bar moves on every sleep. totalSeconds
            // must be positive, and InitCountDownTime only builds the runnable when it is.
            this.oneSleepTime = (totalSeconds * 1000) / 100;
            this.step = Math.max(1, 100 / totalSeconds);
        }

        @Override
        public void run() {
            try {
                // Both flags are checked again after each sleep, so a countdown stopped mid-sleep
                // neither updates the bar nor times out.
                while (!this.exist) {
                    Thread.sleep(this.oneSleepTime);
                    if (this.exist) return;
                    if (!isCounting) return;
                    this.myProgress--;
                    if (this.myProgress <= 0) {
                        timeProgressBar.setProgress(100);
                        //通知主线程倒计时结束事件
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the fragment's reference only if it still points at this
                                // runnable, so a newer countdown started in the meantime is left
                                // alone.
                                if (countDownRunnable == CountDownlRunnable.this) countDownRunnable = null;
                                onTimeOut();
                            }
                        });
                        // Ends the loop right after posting, so onTimeOut is posted once per
                        // countdown.
                        this.exist = true;
                    } else {
                        if (this.myProgress % this.step == 0) {
                            timeProgressBar.setProgress(100 - this.myProgress);
                            // 播放tick声效
                            if (!MainActivity.mIsUIPaused) app.smallAudioManager.PlayTickSound();
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Stops any running countdown first, so the previous thread exits at its next wake-up. Each
     * countdown then gets a fresh thread, with the bar reset to 0.
     */
    public void InitCountDownTime() {
        EndCountDownTime();
        if (_coutdownTimeSecond > 0) {
            timeProgressBar.setVisibility(View.VISIBLE);
            timeProgressBar.setProgress(0);
            countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
            Thread countThread = new Thread(countDownRunnable);
            countThread.start();
        } else {
            timeProgressBar.setVisibility(View.GONE);
            EndCountDownTime();
        }
    }

    /**
     * Only sets the flag on the runnable; its thread finishes the sleep it is in before it
     * returns.
     */
    public void EndCountDownTime() {
        if (countDownRunnable != null) {
            countDownRunnable.exist = true;
        }

        countDownRunnable = null;
    }

    /**
     * Hides the three marks, then shows a green tick beside whichever of the first three answers
     * equals the right answer. If the choice differs from the right answer, it also shows a red
     * cross beside the chosen one.
     */
    private void updateAnswerImage() {
        if (answerImageView1 == null || answerImageView2 == null || answerImageView3 == null) return;
        answerImageView1.setVisibility(View.GONE);
        answerImageView2.setVisibility(View.GONE);
        answerImageView3.setVisibility(View.GONE);

        // With no right answer set, nothing is marked.
        if (Tools.IsNullOrEmpty(_rightAnswer)) return;


        if (_rightAnswer.equals(_answer1)) {
            answerImageView1.setVisibility(View.VISIBLE);
            answerImageView1.setImageResource(R.mipmap.tick_green);
        } else if (_rightAnswer.equals(_answer2)) {
            answerImageView2.setVisibility(View.VISIBLE);
            answerImageView2.setImageResource(R.mipmap.tick_green);
        } else if (_rightAnswer.equals(_answer3)) {
            answerImageView3.setVisibility(View.VISIBLE);
            answerImageView3.setImageResource(R.mipmap.tick_green);
        }

        // When the choice is right, only the tick shows. A timeout's single space normally matches
        // no answer text, so in that case also only the tick shows.
        if (_rightAnswer.equals(_chooseAnswer)) {
            return;
        } else if (_chooseAnswer.equals(_answer1)) {
            answerImageView1.setVisibility(View.VISIBLE);
            answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
        } else if (_chooseAnswer.equals(_answer2)) {
            answerImageView2.setVisibility(View.VISIBLE);
            answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
        } else if (_chooseAnswer.equals(_answer3)) {
            answerImageView3.setVisibility(View.VISIBLE);
            answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
        }
    }

    private void setTitle(String title) {
        if (titleView != null) titleView.setText(title);
    }

    /**
     * Hides the marks and shows the status line and the four answer texts. It then loads the
     * picture for _wordName, notifies content listeners and restarts the countdown. The view must
     * already exist, because the answer text views are used without null checks.
     */
    private void setData(String name, String star, String content, String wordPronunciation, String right, String answer1, String answer2, String answer3, String answer4) {
        if (answerImageView1 != null) answerImageView1.setVisibility(View.GONE);
        if (answerImageView2 != null) answerImageView2.setVisibility(View.GONE);
        if (answerImageView3 != null) answerImageView3.setVisibility(View.GONE);
        if (learnStatusTextview != null) learnStatusTextview.setText(star);
        answerTextView1.setText(answer1);
        answerTextView2.setText(answer2);
        answerTextView3.setText(answer3);
        answerTextView4.setText(answer4);
        LoadPic(_wordName);
        triggerContentChangeEvent();
        InitCountDownTime();
    }

    /**
     * Recycles the held bitmap only if it is still valid, then drops the reference.
     */
    private void ClearPicBitmap() {
        if (Tools.IsBitmapValid(wordPic)) {
            wordPic.recycle();
            wordPic = null;
        }
    }

    /**
     * A different bitmap makes the old one get recycled first; passing the same bitmap again keeps
     * it. An invalid bitmap falls back to the application's default picture, which is not stored
     * in wordPic and so is never recycled here.
     */
    private void SetIcon(Bitmap bitmap) {
        if (wordPic != bitmap) {
            ClearPicBitmap();
        }
        if (wordImage != null) {
            if (Tools.IsBitmapValid(bitmap)) {
                wordImage.setImageBitmap(bitmap);
                wordPic = bitmap;
            } else {
                wordImage.setImageBitmap(app.GetDefaultPicImg());
                wordPic = null;
            }
        }
    }

    /**
     * Loads the picture asynchronously. The callback returns false and shows nothing if the result
     * is null or its input name no longer equals picName. Otherwise it takes the image through
     * GetImage(800, 800, true) and shows it.
     */
    private void LoadIconFromWeb(final String picName) {
        if (Tools.IsNullOrEmpty(picName)) return;

        MainActivity.app.asynNetImageLoader.loadData(picName, MainActivity.app.GetContentPicLoadParam(picName), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object bitmapObj, String inputData) {
                DefaultImage defaultImage = (DefaultImage) bitmapObj;
                if (defaultImage == null || !inputData.equals(picName)) return false;
                Bitmap bitmap = (Bitmap) defaultImage.GetImage(800, 800, true);
                SetIcon(bitmap);
                return true;
            }
        });
    }

    /**
     * In listen mode it shows the listen icon at a fixed 96 dp, centred, and skips the word
     * picture. Otherwise it tries the locally cached picture for the word's picture name and goes
     * to the network only when there is none.
     */
    private void LoadPic(String wordName) {
        if (_alwayShowListenPic) {
            // 设置图片
            int w = (int) Tools.dip2px(app, 96.0F);//单位要用像素，所以需要转换
            int h = (int) Tools.dip2px(app, 96.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.gravity = Gravity.CENTER;
            wordImage.setLayoutParams(params);
            wordImage.setImageResource(R.mipmap.listen);
            return;
        }

        String picName = MainActivity.app.GetDynamicWordPicName(wordName);
        //先检查本地是否有缓存图片
        Bitmap localBitmap = MainActivity.app.GetLocalWordPic(picName);
        if (localBitmap != null) {
            SetIcon(localBitmap);
            return;
        }

        //加载网络图片文件
        LoadIconFromWeb(picName);
    }

    /**
     * The chosen and right answer strings must match exactly, case included.
     */
    public boolean IsChooseRight() {
        return _chooseAnswer.equals(_rightAnswer);
    }

    public void updateTitle(String title) {
        _title = title;
        setTitle(_title);
    }

    /**
     * Takes effect only at the next InitCountDownTime, which onStart and setData run.
     */
    public void updateCountTime(int coutdownTimeSecond) {
        _coutdownTimeSecond = coutdownTimeSecond;
    }

    /**
     * Each call replaces every earlier listener of all three events, and a null argument leaves
     * that event with none. Because the events are static, the listeners reach any instance.
     */
    public void updateEvent(OnChooseAnswerListener listener, OnCommonListener contentListener, OnClickListener clickListener) {
        caEvent.removeAllListener();
        if (listener != null) {
            caEvent.add("listener", listener);
        }
        contentChangeEvent.removeAllListener();
        if (contentListener != null) {
            contentChangeEvent.add("contentChangeListener", contentListener);
        }
        clickEvent.removeAllListener();
        if (clickListener != null) {
            clickEvent.add("clickListener", clickListener);
        }
    }

    /**
     * Must be called before onCreateView to affect the report button, since its visibility is set
     * only there. Each call replaces any earlier report listener.
     */
    public void initReportBtn(OnClickListener listener) {
        clickReportEvent.removeAllListener();
        if (listener != null) {
            clickReportEvent.add("clickReportListener", listener);
        }
        _clickReportListener = listener;
    }

    /**
     * Only stores the question and clears the previous choice. The views change at the next
     * onStart or updateData.
     */
    public void initData(String wordName, String learnStat, String content, String wordPronunciation, String right, String answer1, String answer2, String answer3, String answer4) {
        _wordName = wordName;
        _learnStatusStr = learnStat;
        _content = content;
        _wordPronunciation = wordPronunciation;
        _rightAnswer = right;
        _chooseAnswer = "";
        _answer1 = answer1;
        _answer2 = answer2;
        _answer3 = answer3;
        _answer4 = answer4;
    }

    /**
     * Null params leave the current question unchanged. The Tip field is stored as
     * _wordPronunciation.
     */
    public void initData(ChooseAnswerParams params) {
        if (params == null) return;
        _wordName = params.WordName;
        _learnStatusStr = params.LearnStatusStr;
        _content = params.ShowContent;
        _wordPronunciation = params.Tip;
        _rightAnswer = params.RightAnswer;
        _chooseAnswer = "";
        _answer1 = params.Answer1;
        _answer2 = params.Answer2;
        _answer3 = params.Answer3;
        _answer4 = params.Answer4;
    }

    /**
     * Stores a new question and shows it at once, which needs the view to exist because setData
     * writes to the answer views.
     */
    public void updateData(ChooseAnswerParams params) {
        if (params == null) return;
        initData(params);
        setData(_wordName, _learnStatusStr, _content, _wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
    }

    public void initBackRunnable(Runnable runnable) {
        backRunnable = runnable;
    }

    /**
     * Read by LoadPic, so it affects only pictures loaded after this call.
     */
    public void initShowListenPic(boolean alwaysShow) {
        _alwayShowListenPic = alwaysShow;
    }
}
