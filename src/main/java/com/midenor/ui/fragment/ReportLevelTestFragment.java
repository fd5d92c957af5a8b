/*
 * Shows one level-test report: user name and ID, time, word count, level, result, analysis and
 * study suggestion, plus two pictures that open full-screen when tapped. The report and the title
 * live in static fields, so a caller can store them with initData and updateTitle before the view
 * exists, and onCreateView applies them once the layout is built. After that, setData and
 * updateTitle both store the value and redraw at once. Going back does not pick a fragment itself;
 * it posts whatever Runnable was handed to initBackRunnable.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

public class ReportLevelTestFragment extends Fragment implements INamedFragment,IGoBackFragment
{
    public static String Name = "ReportLevelTestFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    /**
     * Static, so the title outlives any one instance; onCreateView applies whatever updateTitle
     * last stored.
     */
    private static String _title = "";

    /**
     * Shared by every instance and read in onCreateView; it starts as a non-null default, so the
     * first view has a report object to draw even if initData was never called.
     */
    private static LevelTestReportInfo _reportInfo = new LevelTestReportInfo();


    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;

    private TextView timeUserNameTextView = null;
    private TextView timeUserIdTextView = null;
    private TextView timeStampTextView = null;
    private TextView wordSumTextView = null;
    private TextView levelTextView = null;
    private TextView levelTestResultTextView = null;
    private TextView levelTestAnalysisTextView = null;
    private TextView studySuggestTextView = null;
    private MyImageView wordLevelImageView = null;
    private MyImageView learnMapImageView = null;

    private MideNorApplication app = null;

    /**
     * Static, so the one Runnable set through initBackRunnable serves every instance and stays set
     * after the fragment is recreated.
     */
    private static Runnable backRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The application object is only taken here, so goBack returns false on an instance whose
        // view was never created.
        app = MainActivity.app;

        View rootView = inflater.inflate(
                R.layout.a_b_fragment_report_level_test, container, false);
        rootView.setOnClickListener(null);// 防止穿透点击

        navigationLayout = (RelativeLayout) rootView.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) rootView
                .findViewById(R.id.btn_back);
        titleView = (TextView) rootView.findViewById(R.id.menu_title);

        timeUserNameTextView = (TextView) rootView.findViewById(R.id.text_user_name);
        timeUserIdTextView = (TextView) rootView.findViewById(R.id.text_user_id);
        timeStampTextView = (TextView) rootView.findViewById(R.id.text_timestamp);
        wordSumTextView = (TextView) rootView.findViewById(R.id.text_word_sum);
        levelTextView = (TextView) rootView.findViewById(R.id.text_user_level);
        levelTestResultTextView = (TextView) rootView.findViewById(R.id.level_test_result_textvie);
        levelTestAnalysisTextView = (TextView) rootView.findViewById(R.id.level_test_analysis_textvie);
        studySuggestTextView = (TextView) rootView.findViewById(R.id.study_suggest_textview);
        wordLevelImageView=(MyImageView)rootView.findViewById(R.id.word_level_image);
        learnMapImageView=(MyImageView)rootView.findViewById(R.id.learn_map_image);

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goBack();
            }
        });

        wordLevelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decodes the full word-level picture from resources on each tap and hands the
                // bitmap to a new PicShowFragment, shown with a fade.
                Bitmap bMap = Tools.ResourceToBitmap(app.getResources(), R.mipmap.word_level);

                MainActivity.PicShowFragment picShowFragment = new MainActivity.PicShowFragment();
                picShowFragment.SetInitBitmap(bMap);
                MainActivity.SetOuterFunctionFragment(picShowFragment, R.anim.fade_in, R.anim.fade_out);

            }
        });

        learnMapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the word-level image, but for the learning-map picture.
                Bitmap bMap = Tools.ResourceToBitmap(app.getResources(), R.mipmap.english_learn_map);

                MainActivity.PicShowFragment picShowFragment = new MainActivity.PicShowFragment();
                picShowFragment.SetInitBitmap(bMap);
                MainActivity.SetOuterFunctionFragment(picShowFragment, R.anim.fade_in, R.anim.fade_out);

            }
        });

        app.SetTitleHeight(this.navigationLayout);

        ChangeDayNightMode(rootView);

        // Title and report are applied only after every view is bound, because updateUI writes to
        // the text views without null checks.
        setTitle(_title);
        setData(_reportInfo);

        return rootView;
    }

    private void ChangeDayNightMode(View rootView)
    {
        boolean isNightMode = app.SysConfig.IsNightMode;
    }

    public boolean goBack()
    {
        // All three must be present; the Runnable is posted to the handler rather than run here,
        // so it runs later on the handler's thread. Returns false when nothing was posted.
        if (backRunnable != null && app != null && app.viewHandler != null) {
            app.viewHandler.post(backRunnable);

            return true;
        }
        return false;
    }

    public void initBackRunnable(Runnable runnable)
    {
        ReportLevelTestFragment.backRunnable = runnable;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    /**
     * Skips quietly while the view is not built; the title stored by updateTitle is applied later
     * in onCreateView.
     */
    private void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    /**
     * A null report blanks every text field instead of failing; the two images are left as they
     * are.
     */
    private void updateUI(LevelTestReportInfo reportInfo)
    {
        if (reportInfo == null)
        {
            timeUserNameTextView.setText("");
            timeUserIdTextView.setText("");
            timeStampTextView.setText("");
            wordSumTextView.setText("");
            levelTextView.setText("");
            levelTestResultTextView.setText("");
            levelTestAnalysisTextView.setText("");
            studySuggestTextView.setText("");
        } else
        {
            timeUserNameTextView.setText(reportInfo.UserName);
            // Numbers go through String.valueOf because an int passed to setText is read as a
            // string resource ID.
            timeUserIdTextView.setText(String.valueOf(reportInfo.UserId));
            timeStampTextView.setText(Tools.ConvertLongToStringTime(reportInfo.TimeStamp));
            wordSumTextView.setText(String.valueOf(reportInfo.WordSum));
            levelTextView.setText(reportInfo.LevelString);
            levelTestResultTextView.setText(reportInfo.TestResult);
            levelTestAnalysisTextView.setText(reportInfo.TestAnalysis);
            studySuggestTextView.setText(reportInfo.StudySuggest);
        }
    }

    /**
     * Stores the report for later recreation and redraws now; the views must already be bound, so
     * before onCreateView use initData instead.
     */
    public void setData(LevelTestReportInfo reportInfo)
    {
        _reportInfo = reportInfo;
        updateUI(reportInfo);

    }

    public void updateTitle(String title)
    {
        _title = title;
        setTitle(title);
    }

    /**
     * Only stores the report; it is drawn when onCreateView next runs.
     */
    public void initData(LevelTestReportInfo reportInfo)
    {
        _reportInfo = reportInfo;
    }


}
