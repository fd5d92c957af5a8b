/*
 * Home page of the word-learning screen, built as a LinearLayout that inflates its own layout in
 * Init and wires buttons that start study, review, filter, exam, level-test, listening and
 * wrong-word features through the shared MainActivity.app object. Before starting a feature, most
 * buttons first check whether the purchase page or the bookcase must be shown instead. After
 * wiring, Init fills today's statistics and the current book name, then starts a background
 * MyRunnable. That thread counts the book's remembered words in analysisStudyInfo, posts the
 * counts to the UI handler, and steps the progress bar up to the computed percentage. The static
 * BrowseMode, AutoPlayMode and TestMode methods set user and system configuration and then open
 * the study or test-prepare fragment.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PlayLoopModeEnum;
import com.midenor.config.SleepUseTimeLengthEnum;
import com.midenor.config.WordLearnStepEnum;
import com.midenor.config.WordViewModeEnum;
import com.midenor.dictionary.Sorter.AtoZListSorter;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.EbbinghausModular.ReviewScope;
import com.midenor.service.MyService;
import com.midenor.tools.CalculateStudyInfos;
import com.midenor.tools.StudyInfo;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.PurchasePopFragment;
import com.midenor.ui.share.third.RecommendStudyFragment;
import com.midenor.words.LearnStatusAttributeEnum;

import java.util.Collections;
import java.util.List;

/**
 * None of the three constructors inflates anything or finds child views, so Init must be called
 * once after construction before any other instance method; otherwise every view field is still
 * null.
 */
public class PageWords extends LinearLayout {
    /**
     * Assigned only when the context passed to Init is a MainActivity; the scan button's handler
     * calls through this field.
     */
    MainActivity _activity = null;

    RelativeLayout navigationLayout = null;

    View topBannerImageView = null;
    TextView todayStudyWordText = null;
    TextView todayReviewWordText = null;
    TextView wordSumText = null;
    TextView studyDayText = null;
    TextView studyMinuteText = null;
    TextView wordRankText = null;

    private TextView mCurrentBook = null;
    private TextView mBookStudyPercent = null;

    private TextView mBookTotal = null;
    private TextView mbookRemember = null;
    private TextView mBookUnremember = null;

    private TextView mtextStudyEarn = null;

    private ProgressBar mBookProgressBar;

    /**
     * Starting offset of the progress bar, used both for its first value and as the base of the
     * animation target in MyRunnable; with the value 0, the target equals studyPercentValue.
     */
    private int InitShowProgress = 0;

    //Book Info
    private int bookTotalWordNum = 0; //总单词数
    /**
     * Counts words whose learn status has the remembered bit, the mastered bit or both, so a word
     * carrying both bits is counted once here but once in each of the two counts below.
     */
    private int bookRememberedAndMastered = 0; //已记忆单词数
    private int bookUnrememberedWordNum = 0; //未记忆单词数
    private int bookRememberedWordNum = 0;  //已记住的单词数
    private int bookMasteredNum = 0; //已掌握的单词数

    /**
     * Whole-number percentage from 0 to 100 computed by analysisStudyInfo and used as the progress
     * bar target.
     */
    private int studyPercentValue = 0;

    /**
     * The thread body started by ShowLoadingAnimation; it writes the book counters on a background
     * thread.
     */
    private MyRunnable myRunnable = null;

    int mdata = 0;
    int mCurrentProgress = 0;


    public PageWords(Context context) {
        super(context);
    }

    public PageWords(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageWords(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the layout into this view, binds children, attaches click handlers, then fills the
     * statistics and starts the progress animation; the order matters because the fill methods
     * write to the views bound here.
     */
    public void Init(final Context context) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

		/*
         * LayoutInflater的作用:
		 * 将某个layout通过LayoutInflater的方法转换成相应的view，
		 * 然后将转成后的view加入到其他容器中。
		 */
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly under this LinearLayout,
        // so findViewById below searches the inflated children.
        inflater.inflate(R.layout.a_a_page_words, this);

        navigationLayout = (RelativeLayout) findViewById(R.id.navigation_layout);

        topBannerImageView = findViewById(R.id.imageview_top_banner);

        todayStudyWordText = (TextView) findViewById(R.id.today_study_word_text);
        todayReviewWordText = (TextView) findViewById(R.id.today_review_word_text);
        wordSumText = (TextView) findViewById(R.id.word_sum_text);
        studyDayText = (TextView) findViewById(R.id.study_day_text);
        studyMinuteText = (TextView) findViewById(R.id.study_minute_text);
        wordRankText = (TextView) findViewById(R.id.word_rank_text);

        mtextStudyEarn = (TextView) findViewById(R.id.text_study_earn);

        mCurrentBook = (TextView) findViewById(R.id.text_word_book_name);
        mBookUnremember = (TextView) findViewById(R.id.not_remembered); //未记忆
        mbookRemember = (TextView) findViewById(R.id.remember); //已记忆

        mBookTotal = (TextView) findViewById(R.id.book_total_word); //单词总数
        mBookStudyPercent = (TextView) findViewById(R.id.text_study_percent); //0%完成
        mBookProgressBar = (ProgressBar) findViewById(R.id.study_progressbar);

        // Opens the withdraw page, setting its static BackFragment first so that page is given the
        // home fragment name before it is created.
        findViewById(R.id.btn_my_piggy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.WithdrawFragment.BackFragment = MainActivity.HomeFragment.Name;
                        MainActivity.SetOuterFragment(new MainActivity.WithdrawFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

        // Builds the recommend-study page: the static mainActivity and BackFragment fields are set
        // before the instance is created, and the share bitmap and title are given to the instance
        // before it is shown.
        findViewById(R.id.btn_dacall).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendStudyFragment.mainActivity = MainActivity.mainActivity;
                        RecommendStudyFragment.BackFragment = MainActivity.HomeFragment.Name;
                        RecommendStudyFragment _fragment = new RecommendStudyFragment();
                        _fragment.InitSharePic(MainActivity.getStudyShareBitmap());
                        _fragment.TitleString = MainActivity.app.getResources().getString(R.string.title_recommand_study);
                        MainActivity.SetOuterFragment(_fragment, R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

        // Choosing a book has one gate: when NeedXufei is true, the function layer is cleared with
        // an EmptyFragment and the purchase fragment is shown instead of the bookcase.
        findViewById(R.id.btn_choose_book).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        goToChooseBook();
                    }
                });
        // The study button runs the gate chain used by the buttons below: purchase page if
        // NeedXufei, bookcase if ShouldGoToChooseBookFragment, and only otherwise the study
        // manager followed by a possible purchase pop.
        findViewById(R.id.btn_study_earn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }
                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }

                        MainActivity.app.startStudyManager();

                        ShowPurchasePop(MainActivity.HomeFragment.Name);
                    }
                });
        // The filter, review, exam, level-test, listen and wrong-word handlers repeat the same two
        // gates, then start their manager, offer the purchase pop, and mark the study time counter
        // as studying.
        findViewById(R.id.btn_filter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }

                        {
                            MainActivity.app.filterWordManager.Start(R.anim.slide_in_right, R.anim.slide_out_left);
                            ShowPurchasePop(MainActivity.HomeFragment.Name);
                            MainActivity.app.studyTimeCounter.setIsStudying(true);
                        }

                    }
                });
        // Review picks the starter manager or the normal manager according to IsStarterMode; the
        // gates and the follow-up steps are the same either way.
        findViewById(R.id.btn_review).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }

                        {
                            if (MainActivity.app.IsStarterMode()) {
                                MainActivity.app.reviewManagerStarter.Start();
                            } else {
                                MainActivity.app.reviewManager.Start();
                            }
                            ShowPurchasePop(MainActivity.HomeFragment.Name);
                            MainActivity.app.studyTimeCounter.setIsStudying(true);
                        }
                    }
                });
        // Exam uses the same starter-or-normal choice as review, with the exam managers.
        findViewById(R.id.btn_exam).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }

                        {
                            if (MainActivity.app.IsStarterMode()) {
                                MainActivity.app.examManagerStarter.Start();
                            } else {
                                MainActivity.app.examManager.Start();
                            }
                            ShowPurchasePop(MainActivity.HomeFragment.Name);
                            MainActivity.app.studyTimeCounter.setIsStudying(true);
                        }
                    }
                });
        findViewById(R.id.btn_level_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }
                        {
                            MainActivity.app.levelTestManager.Start(R.anim.slide_in_right, R.anim.slide_out_left);
                            ShowPurchasePop(MainActivity.HomeFragment.Name);
                            MainActivity.app.studyTimeCounter.setIsStudying(true);
                        }
                    }
                });
        // Before listening starts, the sleep time length is overwritten with the Thirty value on
        // every press, replacing any value the user had set.
        findViewById(R.id.btn_listen_leisure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }
                        {
                            MainActivity.app.SysConfig.SleepUseTimeLength = SleepUseTimeLengthEnum.Thirty.GetValue();
                            MainActivity.app.listenWordManager.Start();
                            ShowPurchasePop(MainActivity.HomeFragment.Name);
                            MainActivity.app.studyTimeCounter.setIsStudying(true);
                        }
                    }
                });
        // Wrong-word book starts the simple word show manager after the same purchase and bookcase
        // gates.
        findViewById(R.id.btn_wrong_word_book).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.app.NeedXufei()) {
                            MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                            MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }

                        if (MainActivity.app.ShouldGoToChooseBookFragment()) {
                            goToChooseBook();
                            return;
                        }

                        MainActivity.app.simpleWordShowManager.Start();

                        ShowPurchasePop(MainActivity.HomeFragment.Name);
                        MainActivity.app.studyTimeCounter.setIsStudying(true);
                    }
                });

        // Scan skips all gates and calls straight through _activity.
        findViewById(R.id.btn_scan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                _activity.ScanFromCamera();
            }
        });

        // Adjusts the navigation bar height through the app helper before the content is filled.
        MainActivity.app.SetTitleHeight(navigationLayout);

        // These four calls must follow view binding. InitCurrentStudyInfo resets the book counters
        // to zero so the layout shows placeholders until the background thread posts real values.
        ChangeEarnMode();
        InitStudyProfileInfo();
        InitCurrentStudyInfo();
        ShowLoadingAnimation();

        // The study button label depends on IsQuickStudyMode and is set once here; it does not
        // change again until Init runs again.
        if (MainActivity.app.IsQuickStudyMode()) {
            mtextStudyEarn
                    .setText(MainActivity.app.getResources().getString(R.string.func_quick_study));
        } else {
            mtextStudyEarn
                    .setText(MainActivity.app.getResources().getString(R.string.func_study_learn));
        }

    }

    /**
     * The top banner is shown only in earn mode; GONE removes it from layout rather than leaving
     * an empty gap.
     */
    private void ChangeEarnMode() {
        if (MainActivity.app.IsEarnMode() == true) {
            topBannerImageView.setVisibility(View.VISIBLE);
        } else {
            topBannerImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills today's new, review and total word sums, study days, minutes and rank; each value
     * defaults to zero when UserInfo or its CurrentUserData is null.
     */
    private void InitStudyProfileInfo() {
        int todayNewWordSum = 0;
        int todayReviewWordSum = 0;
        int totalWordSum = 0;
        if (MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null) {
            // The user id is cast from its stored type to int, and today's date from
            // Tools.getTodayLong selects which day's statistics are computed.
            StudyInfo todayStudyInfo = CalculateStudyInfos.GetStudyInfo((int) MainActivity.app.UserInfo.CurrentUserData.UserId, MainActivity.app.UserInfo.CurrentUserData, Tools.getTodayLong());
            todayNewWordSum = todayStudyInfo.NewWordSum;
            todayReviewWordSum = todayStudyInfo.ReviewWordSum;
            totalWordSum = todayStudyInfo.TotalWordSum;
        }

        todayStudyWordText
                .setText(String.valueOf(todayNewWordSum));
        todayReviewWordText
                .setText(String.valueOf(todayReviewWordSum));
        wordSumText
                .setText(String.valueOf(totalWordSum));

        int studyDay = 0;
        long studyMinute = 0;
        if (MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null) {
            studyDay = MainActivity.app.UserInfo.CurrentUserData.Config.StudyTimelength;
            studyMinute = MainActivity.app.UserInfo.CurrentUserData.Config.TotalUseMinute;
        }
        studyDayText
                .setText(String.valueOf(studyDay));
        studyMinuteText
                .setText(String.valueOf(studyMinute));

        // A rank of zero or less keeps the default "0", so the label reads "0%". A rank of 85
        // becomes "85%".
        int wordRank = 0;
        String rankValue = "0";
        if (MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null) {
            wordRank = MainActivity.app.UserInfo.CurrentUserData.WordRank;
            if (wordRank > 0) {
                rankValue = String.valueOf(wordRank);
            }
        }

        rankValue = rankValue + "%";
        wordRankText
                .setText(rankValue);
    }

    /**
     * Shows the current book name in book-title brackets, or an empty string when it is null or
     * empty, and resets the percent and the three counters. It reads CurrentUserData directly
     * without the null checks used in InitStudyProfileInfo.
     */
    public void InitCurrentStudyInfo() {
        String currentWordName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordList;
        if (Tools.IsNullOrEmpty(currentWordName) == false) {
            currentWordName = "《" + currentWordName + "》";
            mCurrentBook.setText(currentWordName);
        } else {
            mCurrentBook.setText("");
        }

        mBookStudyPercent.setText("");
        mBookTotal.setText("0");
        mbookRemember.setText("0");
        mBookUnremember.setText("0");
    }

    /**
     * Called on the UI thread after analysisStudyInfo has run, so the book counters it reads hold
     * the new values.
     */
    public void UpdateBookText() {
        String currentWordName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordList;
        if (Tools.IsNullOrEmpty(currentWordName) == false) {
            currentWordName = "《" + currentWordName + "》";
            mCurrentBook.setText(currentWordName);

            String progressPercent = "";
            if (bookTotalWordNum > 0) {
                // The ratio is scaled to hundredths of a percent: 123 remembered out of 1000 gives
                // 0.123 × 10000 = 1230, and that integer is handed to TransMoneyFromFenToYuan for
                // formatting. A result of 0 leaves the percent text empty.
                int learnPercent = (int) (1.0 * bookRememberedAndMastered / bookTotalWordNum * 10000);
                if (learnPercent > 0) {
                    progressPercent = "完成" + Tools.TransMoneyFromFenToYuan(learnPercent) + "%";
                }
            }
            mBookStudyPercent.setText(progressPercent); //已掌握百分比
        } else {
            // With no book chosen, prompt texts replace the book name and the percent.
            mCurrentBook.setText("请选择单词书");
            mBookStudyPercent.setText("还未开始学习"); //已掌握百分比
        }
    }

    /**
     * Sets the bar to its starting value on the UI thread, then counts and animates on a new
     * thread with no delay. Each call starts another thread, and all of them write the same
     * fields.
     */
    private void ShowLoadingAnimation() {
        mBookProgressBar.setProgress(InitShowProgress);
        myRunnable = new MyRunnable(0);
        new Thread(myRunnable).start();

    }

    /**
     * Runs analysisStudyInfo off the UI thread, posts the text updates to the UI handler, then
     * raises the progress bar one step at a time.
     */
    private class MyRunnable implements Runnable {
        private int _delayTime = 0;
        private int showProgress = 0;

        public MyRunnable(int delayTime) {
            _delayTime = delayTime;
        }

        @Override
        public void run() {
            mdata = 0;
            mCurrentProgress = 0;

            // A positive delay postpones the counting; the only caller passes 0, so this branch is
            // skipped there.
            if (_delayTime > 0) {
                try {
                    Thread.sleep(_delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The counters are written before the post below, so the posted runnable reads the
            // counts from this pass. The boolean result is not checked, so after an exception the
            // posted texts show whatever values had been reached.
            analysisStudyInfo();

            // A delay of 0 still queues the runnable on the handler's thread, which lets the
            // TextViews be updated from there rather than from this background thread.
            MainActivity.app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBookTotal.setText(String.valueOf(bookTotalWordNum));
                    mbookRemember.setText(String.valueOf(bookRememberedAndMastered));
                    mBookUnremember.setText(String.valueOf(bookUnrememberedWordNum));
                    UpdateBookText();
                }
            }, 0);

            // Animate the progress bar step by step up to the study percentage
            mCurrentProgress = 0;
            // With InitShowProgress at 0 and studyPercentValue at 37: 0 + (int)((100 - 0) / 100.0
            // × 37) = 37, so the loop makes 37 steps of about 8 ms, roughly 0.3 s. The cap keeps
            // the target at 100 or less.
            showProgress = InitShowProgress + (int) ((100 - InitShowProgress) / 100.0 * studyPercentValue);
            if (showProgress > 100) 
            	showProgress = 100;
            // The bar starts at 0 on each run, so a second run animates again from empty.
            while (mCurrentProgress < showProgress) {
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mCurrentProgress++;
                mBookProgressBar.setProgress(mCurrentProgress);
            }

        }
    }

    /**
     * Opens the bookcase in normal mode, with back navigation returning to the home fragment; the
     * static fields are set before the fragment is created.
     */
    private void goToChooseBook() {
        MainActivity.BookcaseFragment.BackFragment = MainActivity.HomeFragment.Name;
        MainActivity.BookcaseFragment.IsPatternMode = false;
        MainActivity.SetOuterFragment(new MainActivity.BookcaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows the purchase pop only when canShowPurchasePop allows it. Tapping it sets the VIP
     * purchase page's back target to backFrgName and opens that page with no animation.
     */
    private void ShowPurchasePop(final String backFrgName) {
        if (MainActivity.app.canShowPurchasePop() == true) {
            PurchasePopFragment _fragment = new PurchasePopFragment();
            _fragment.initEvent(new com.midenor.ui.listener.OnClickListener() {
                @Override
                public void procOnClickEvent(Object param) {
                    MainActivity.PurchaseFragmentVIP.BackFragment = backFrgName;
                    MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), 0, 0);
                }
            });
            MainActivity.SetOuterFunctionFragment(_fragment, 0, 0);
        }
    }

    /**
     * Counts the current book's words by learn status: the total comes from BookIndexDic, and each
     * LearnInfos entry whose word is among the book's keys adds to the counts through its status
     * bits. Returns false on any exception.
     */
    public boolean analysisStudyInfo() {
        try {
            // All counters are reset first so that repeated runs do not add onto the previous
            // results.
            bookRememberedWordNum = 0;
            bookRememberedAndMastered = 0;
            bookTotalWordNum = 0;
            bookMasteredNum = 0;
            bookUnrememberedWordNum = 0;

            if (MainActivity.app.BookIndexDic != null) {
                bookTotalWordNum = MainActivity.app.BookIndexDic.GetItemSum();
            }

            // With a null dictionary or an empty book, the total stays 0 and the loop is skipped,
            // leaving every count at 0.
            if (bookTotalWordNum > 0) {
                // The key list returned by Tools.CopyList is sorted with AtoZListSorter before the
                // membership checks below.
                List<String> books = Tools.CopyList(MainActivity.app.BookIndexDic.GetKeys());
                if (books != null && books.size() > 0) {
                    Collections.sort(books, new AtoZListSorter());
                }

                List<LearnInfoWordItem> userLearnInfoList = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
                if (userLearnInfoList != null && books != null) {
                    for (int i = 0; i < userLearnInfoList.size(); i++) {
                        if (Tools.IsListContain(books, userLearnInfoList.get(i).WordName)) {
                            // LearnStatus is a bit set: ANDing it with each attribute value and
                            // testing for a result above zero tells whether that flag is present,
                            // so both flags can be set on one word.
                            boolean isRemembered = (userLearnInfoList.get(i).LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) > 0;
                            boolean isMasted = (userLearnInfoList.get(i).LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) > 0;

                            if (isRemembered == true) {
                                bookRememberedWordNum++;
                            }
                            if (isMasted == true) {
                                bookMasteredNum++;
                            }
                            if ((isRemembered == true) || (isMasted == true)) {
                                bookRememberedAndMastered++;
                            }
                        }
                    }
                }

                // Unremembered words are the total minus those with either flag; for example, 1000
                // words with 5 flagged leaves 995.
                bookUnrememberedWordNum = bookTotalWordNum - bookRememberedAndMastered;
            }

            // If more learn entries match than the book has words, for example several entries for
            // one word, the remembered count is capped at the total and the unremembered count is
            // kept at 0 or more.
            if (bookRememberedAndMastered > bookTotalWordNum)
                bookRememberedAndMastered = bookTotalWordNum;
            if (bookUnrememberedWordNum < 0)
                bookUnrememberedWordNum = 0;

            if (bookTotalWordNum > 0) {
                // Truncates to a whole percent: 5 of 1000 gives (int)0.5 = 0, which the next check
                // raises to 1 so that any progress shows at least one step on the bar.
                studyPercentValue = (int) (1.0 * bookRememberedAndMastered / bookTotalWordNum * 100);
                if (bookRememberedAndMastered > 0 && studyPercentValue == 0) {
                    studyPercentValue = 1;
                }
            } else {
                studyPercentValue = 0;
            }

            return true;
        } catch (Exception e) {
            return false;
        }

    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == View.VISIBLE) {
        }
    }


    /**
     * Browse study without auto-play. With readIntroduction, the content view is used and the word
     * is read, plus English sentences unless the current book is in small-kid mode, where that
     * setting is left as it was; without it, the small-icon view is used and the word is read
     * without sentences.
     */
    public static void BrowseMode(boolean readIntroduction) {
        MainActivity.app.SysConfig.StudyFragmentAutoPlay = false;
        MainActivity.app.UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.StudyMode;
        if (readIntroduction) {
            MainActivity.app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.ContentMode;
            MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord = true;
            if (MainActivity.app.IsCurrentBookSmallKidMode()) {

            } else {
                MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence = true;
            }
        } else {
            MainActivity.app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.SmallIconMode;
            MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord = true;
            MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence = false;
        }


        // A static delay of 0 is set before the fragment is created; AutoPlayMode sets 600
        // instead.
        MainActivity.StudyFragment.subFragmentShowDelayTime = 0;
        final MainActivity.StudyFragment _frg = new MainActivity.StudyFragment();
        if (readIntroduction) {
            _frg.showInfroduction = true;
        } else {
            _frg.showInfroduction = false;
        }
        MainActivity.SetOuterFragment(_frg, R.anim.slide_in_right, R.anim.slide_out_left);

        // After the study page opens, at most one follow-up is shown, and only once the fling tip
        // has already been shown: the be-patient pop takes priority, then the brief book info pop,
        // and otherwise the follow-read toast.
        if (MainActivity.app.SysConfig.ShowedStudyFlingTip == true) {
            if (MainActivity.app.CanShowBePatientInfoPop() == true) {
                MainActivity.SetOuterFunctionFragment(new MainActivity.BePatientToKidFragment(), 0, 0);
            } else if (MainActivity.app.CanShowBriefBookInfoPop() == true) {
                MainActivity.SetOuterFunctionFragment(new MainActivity.BriefBookInfoPopFragment(), 0, 0);
            } else {
                MainActivity.ShowFollowReadToast();
            }
        }
    }


    /**
     * Auto-play study: enables auto-play, reading on word change, word and sentence reading, and
     * optionally a sleep timer, then opens the content-mode study page and starts playback if
     * there are words to study.
     */
    public static void AutoPlayMode(boolean autoSleepingMode) {
        MainActivity.app.SysConfig.StudyFragmentAutoPlay = true;

        //播放顺序
        if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupOnce) {
            MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.OneGroupLoop;
        } else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupOnce) {
            MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupLoop;
        }

        MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange = true;
        MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord = true;
        MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence = true;

        // In sleeping mode, the service flag and the auto-stop flag are set, a negative length is
        // replaced by the Thirty value, and the start time and remaining length are recorded for
        // the stop countdown. Otherwise both flags are cleared.
        if (autoSleepingMode == true) {
            MyService.mIsSleepingMode = true;
            MainActivity.app.TempVar.mIsAutoStopApp = true;
            if (MainActivity.app.SysConfig.SleepUseTimeLength < 0) {
                MainActivity.app.SysConfig.SleepUseTimeLength = SleepUseTimeLengthEnum.Thirty.GetValue();
            }
            MainActivity.app.TempVar.mAutoStopAppInitMillionTime = System.currentTimeMillis();
            MainActivity.app.TempVar.mAutoStopAppLeftTime = MainActivity.app.SysConfig.SleepUseTimeLength;
        } else {
            MyService.mIsSleepingMode = false;
            MainActivity.app.TempVar.mIsAutoStopApp = false;
        }

        MainActivity.app.UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.StudyMode;
        MainActivity.app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.ContentMode;
        // isPlayTopInfoInited is reset before the new fragment is created.
        MainActivity.StudyFragment.subFragmentShowDelayTime = 600;
        MainActivity.StudyFragment.isPlayTopInfoInited = false;
        final MainActivity.StudyFragment _studyFrg = new MainActivity.StudyFragment();
        _studyFrg.showInfroduction = false;
        MainActivity.SetOuterFragment(_studyFrg, R.anim.slide_in_right, R.anim.slide_out_left);

        //开始播放
        if (MainActivity.app.StudyIndexDic.GetItemSum() > 0) {
            MainActivity.StudyFragment.BeginPlay(800);

            // The toast shows the remaining minutes before playback stops; it is skipped when the
            // sleep length is Infinite.
            if (autoSleepingMode == true && MainActivity.app.SysConfig.SleepUseTimeLength != SleepUseTimeLengthEnum.Infinite.GetValue()) {
                String toastMsg = MainActivity.app.TempVar.mAutoStopAppLeftTime + "分钟后停止播放";
                MainActivity.ShowToast(toastMsg, MainActivity.mainActivity);
            }
        }
    }


    /**
     * Shortcut that shows the review scope and returns to the home fragment.
     */
    public static void TestMode(boolean earnModeStudy) {
        TestMode(earnModeStudy, true, MainActivity.HomeFragment.Name);
    }

    /**
     * Stores the earn-mode choice and saves the system config before switching the learn step to
     * test review and opening the test-prepare page. Its static fields are all set before
     * SetOuterFragment hands over the instance.
     */
    public static void TestMode(boolean earnModeStudy, boolean showScope, String theBackFragment) {
        MainActivity.app.SysConfig.IsLastStudyEarnMode = earnModeStudy;
        MainActivity.app.SaveSysConfig();

        MainActivity.app.UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.TestReviewMode;
        MainActivity.app.TempVar.RecalculateLearnWord = false;
        MainActivity.TestPrepareFragment.IsShowScope = showScope;
        final MainActivity.TestPrepareFragment _testFragment = new MainActivity.TestPrepareFragment();
        MainActivity.TestPrepareFragment.BackFragmentName = theBackFragment;
        // The starting test group is offset past the review scopes: with 3 useful scopes and the
        // current word in group index 2, InitTestGroup is 3 + 2 = 5.
        MainActivity.TestPrepareFragment.InitTestGroup = ReviewScope.UsefulReviewScopes.length + MainActivity.app.StudyGroup.GetGroupIndex(MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName);
        MainActivity.SetOuterFragment(_testFragment, R.anim.slide_in_right, R.anim.slide_out_left);

    }


}
