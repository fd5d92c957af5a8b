/*
 * Shows the report of a scope level test from a WordTestInfo: user name, end time, time used,
 * total, right and wrong counts, the right ratio and the wrong words. updateUI splits the word
 * list and the two wrong-word logs, merges the logs without duplicates, derives the counts and
 * ratio, and joins the wrong words with "、" for display. Report and title sit in static fields, so
 * initData and updateTitle may be called before the view exists and onCreateView applies them;
 * goBack always returns to the home fragment.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.WordTestInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportScopeLevelTestFragment extends Fragment implements INamedFragment,IGoBackFragment
{
    public static String Name = "ReportScopeLevelTestFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    private static String _title = "";

    /**
     * Shared by every instance and redrawn in onCreateView, so a report stored with initData
     * before the view exists is still shown.
     */
    private static WordTestInfo _reportInfo = new WordTestInfo();


    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private TextView timeUserNameTextView = null;
    private TextView timeStampTextView = null;
    private TextView useTimeTextView = null;
    private TextView totalWordSumTextView = null;
    private TextView rightWordSumTextView = null;
    private TextView wrongWordSumTextView = null;
    private TextView rightRatioTextView = null;

    private TextView wrongWordsTextView = null;
    private View wrongWordPanel = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        app = MainActivity.app;

        View rootView = inflater.inflate(
                R.layout.a_b_fragment_report_scope_level_test, container, false);
        rootView.setOnClickListener(null);// 防止穿透点击

        navigationLayout = (RelativeLayout) rootView.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) rootView
                .findViewById(R.id.btn_back);
        titleView = (TextView) rootView.findViewById(R.id.menu_title);

        timeUserNameTextView = (TextView) rootView.findViewById(R.id.text_user_name);
        timeStampTextView = (TextView) rootView.findViewById(R.id.text_timestamp);
        useTimeTextView = (TextView) rootView.findViewById(R.id.text_use_time);
        totalWordSumTextView = (TextView) rootView.findViewById(R.id.text_total_word_sum);
        rightWordSumTextView = (TextView) rootView.findViewById(R.id.text_right_word_sum);
        wrongWordSumTextView = (TextView) rootView.findViewById(R.id.text_wrong_word_sum);
        rightRatioTextView = (TextView) rootView.findViewById(R.id.text_right_ratio);

        wrongWordsTextView = (TextView) rootView.findViewById(R.id.text_wrong_words);
        wrongWordPanel = rootView.findViewById(R.id.wrong_word_panel);


        backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goBack();
            }
        });

        app.SetTitleHeight(this.navigationLayout);

        ChangeDayNightMode(rootView);

        // Applied only after every view is bound, since updateUI writes to the views without null
        // checks.
        setTitle(_title);
        setData(_reportInfo);

        return rootView;
    }

    private void ChangeDayNightMode(View rootView)
    {
        boolean isNightMode = app.SysConfig.IsNightMode;
    }



    /**
     * Navigates to the fragment named by BackFragment, sliding in from the left, and always
     * returns true to mark the back press as handled.
     */
    public boolean goBack()
    {
        MainActivity.SetOuterFragment
                (MainActivity.GetFragmentbyName(
                        ReportScopeLevelTestFragment.BackFragment),
                        R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }


    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    private void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    private void updateUI(WordTestInfo reportInfo)
    {
        // A null report blanks every field and hides the wrong-word panel.
        if (reportInfo == null)
        {
            timeUserNameTextView.setText("");
            timeStampTextView.setText("");
            useTimeTextView.setText("");

            totalWordSumTextView.setText("");
            rightWordSumTextView.setText("");
            wrongWordSumTextView.setText("");
            rightRatioTextView.setText("");

            wrongWordsTextView.setText("");
            wrongWordPanel.setVisibility(View.GONE);

        } else
        {

            timeUserNameTextView.setText(reportInfo.UserName);

            timeStampTextView.setText(Tools.ConvertLongToStringTime(reportInfo.EndTime));

            // TestTotalTime is taken as seconds: 125 shows "2分5秒", 120 shows "2分", 45 shows "45秒",
            // and 0 shows "0秒".
            int mins = (int)(reportInfo.TestTotalTime/60);
            int seconds = (int)(reportInfo.TestTotalTime%60);
            String UseTime = "";

            if(mins<1) {
                UseTime = seconds+"秒";
            }else {
                if(seconds>0) {
                    UseTime = mins + "分" + seconds + "秒";
                }else {UseTime= mins + "分";}
            }

            useTimeTextView.setText(UseTime);

            int totalRight= 0;
            int totalWrong= 0;
            int totalWords= 0;

            List<String> wordsList = null;
            if(!Tools.IsNullOrEmpty(reportInfo.WordList)) {
                // Replacing "|" with "【" lets either character separate words; duplicate entries
                // still count toward the total.
                wordsList = Tools.SplitStringBy(reportInfo.WordList.replace("|", "【"), "【");
                if(wordsList!=null) {
                    totalWords = wordsList.size();
                }
            }

            List<String> explanaWrongList=null;
            List<String> spellWrongList=null;

            if(!Tools.IsNullOrEmpty(reportInfo.ExplanaWrongLog))
            {
                explanaWrongList =Tools.SplitStringBy(reportInfo.ExplanaWrongLog.replace("|", "【"), "【");
            }

            if(!Tools.IsNullOrEmpty(reportInfo.SpellWrongLog))
            {
                spellWrongList = Tools.SplitStringBy(reportInfo.SpellWrongLog.replace("|", "【"), "【");
            }

            // Merges both logs in first-seen order, keeping each word once: "a|b" and "b|c" give
            // [a, b, c], so 3 wrong.
            List<String> totalWrongList = new ArrayList<>();

            if(explanaWrongList!=null)
            {
                for(int index=0;index<explanaWrongList.size();index++) {
                    if(!totalWrongList.contains(explanaWrongList.get(index)))
                    {
                        totalWrongList.add(explanaWrongList.get(index));
                    }
                }
            }

            if(spellWrongList!=null)
            {
                for(int index=0;index<spellWrongList.size();index++) {
                    if(!totalWrongList.contains(spellWrongList.get(index)))
                    {
                        totalWrongList.add(spellWrongList.get(index));
                    }
                }
            }

            totalWrong = totalWrongList.size();
            // Wrong words are not matched against WordList, so the logs can name more words than
            // the total; the clamp below then keeps the right count at 0, e.g. 2 words with 3
            // wrong gives 0.
            totalRight = totalWords - totalWrong;

            if(totalRight<0) {totalRight=0;}


            // truncate the ratio to two decimal places of a percentage
            // Truncates: 7 right of 9 shows "77.77%". With totalWords 0 the ratio is taken as 0,
            // and the label shows "0%".
            int ratioPow = totalWords>0 ? (int)(10000L*totalRight/totalWords) : 0;
            double newratio = ratioPow/100.0;
            // Trailing zeros are dropped: 50.00 shows "50%", 77.70 shows "77.7%".
            DecimalFormat df = new DecimalFormat("#.##");

            String rightRatioStr = df.format(newratio)+"%";


            rightRatioTextView.setText(rightRatioStr);
            totalWordSumTextView.setText(totalWords+"个");
            rightWordSumTextView.setText(totalRight+"个");
            wrongWordSumTextView.setText(totalWrong+"个");

            StringBuilder strBuilder = new StringBuilder();

            // Words are joined with "、" and no separator before the first one: [a, b, c] shows
            // "a、b、c".
            for(int index=0;index<totalWrongList.size();index++)
            {
                if(index>0) { strBuilder.append("、");}
                strBuilder.append(totalWrongList.get(index));
            }

            wrongWordsTextView.setText(strBuilder.toString());

            // The panel is shown only when at least one word was wrong.
            if(totalWrongList.size()>0) {
                wrongWordPanel.setVisibility(View.VISIBLE);
            }else {
                wrongWordPanel.setVisibility(View.GONE);
            }
        }





    }


    /**
     * Stores the report and redraws now; onCreateView must already have run, so use initData
     * before that.
     */
    public void setData(WordTestInfo reportInfo)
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
    public void initData(WordTestInfo reportInfo)
    {

        _reportInfo = reportInfo;
    }


}
