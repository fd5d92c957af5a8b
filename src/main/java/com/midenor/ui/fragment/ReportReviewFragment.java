/*
 * Shows the report of one word test from a WordTestInfo: user, end time, time used, total, right
 * and wrong counts, the right ratio, the wrong words and every tested word. Word lists arrive as
 * strings separated by "|" or "【"; updateUI splits them, merges the two wrong-word logs without
 * duplicates, derives the counts and ratio, and joins words back with "、" for display. Tapping the
 * wrong-word or all-word text splits the shown text on "、" again and opens a related-words
 * fragment with that list. Report and title sit in static fields, so initData and updateTitle may
 * be called before the view exists and onCreateView applies them; goBack always returns to the
 * home fragment.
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

public class ReportReviewFragment extends Fragment implements INamedFragment,IGoBackFragment
{
    public static String Name = "ReportReviewFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    private static String _title = "";

    /**
     * Shared by every instance and redrawn in onCreateView, so a report stored before the view
     * exists is still shown.
     */
    private static WordTestInfo _reportInfo = new WordTestInfo();


    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private TextView titleView2 = null;
    private TextView timeUserNameTextView = null;
    private TextView timeUserIdTextView = null;
    private TextView timeStampTextView = null;
    private TextView useTimeTextView = null;
    private TextView totalWordSumTextView = null;
    private TextView rightWordSumTextView = null;
    private TextView wrongWordSumTextView = null;
    private TextView rightRatioTextView = null;

    private TextView wrongWordsTextView = null;
    private View wrongWordPanel = null;
    private TextView allWordsTextView = null;

    /**
     * Stored lists may use "|" or "【"; every "|" is replaced by "【" before splitting, so both
     * separate words. "、" joins words for display and splits them again on tap, so both steps must
     * keep using the same character.
     */
    private final static String wordSpeprator = "|";
    private final static String transWordSpeprator = "【";
    private final static String showSpeprator = "、";

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        app = MainActivity.app;

        View rootView = inflater.inflate(
                R.layout.a_b_fragment_report_review, container, false);
        rootView.setOnClickListener(null);// 防止穿透点击

        navigationLayout = (RelativeLayout) rootView.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) rootView
                .findViewById(R.id.btn_back);
        titleView = (TextView) rootView.findViewById(R.id.menu_title);
        titleView2 = (TextView) rootView.findViewById(R.id.scope_notes_title);

        timeUserNameTextView = (TextView) rootView.findViewById(R.id.text_user_name);
        timeUserIdTextView = (TextView) rootView.findViewById(R.id.text_user_id);
        timeStampTextView = (TextView) rootView.findViewById(R.id.text_timestamp);
        useTimeTextView = (TextView) rootView.findViewById(R.id.text_use_time);
        totalWordSumTextView = (TextView) rootView.findViewById(R.id.text_total_word_sum);
        rightWordSumTextView = (TextView) rootView.findViewById(R.id.text_right_word_sum);
        wrongWordSumTextView = (TextView) rootView.findViewById(R.id.text_wrong_word_sum);
        rightRatioTextView = (TextView) rootView.findViewById(R.id.text_right_ratio);

        wrongWordsTextView = (TextView) rootView.findViewById(R.id.text_wrong_words);
        wrongWordPanel = rootView.findViewById(R.id.wrong_word_panel);
        allWordsTextView = (TextView) rootView.findViewById(R.id.text_all_words);


        backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goBack();
            }
        });

        wrongWordsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the words back from the shown text, so the list passed on is exactly what
                // updateUI last displayed.
                showRelativeWordsFragment(wrongWordsTextView.getText().toString());
            }
        });
        allWordsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelativeWordsFragment(allWordsTextView.getText().toString());
            }
        });


        app.SetTitleHeight(this.navigationLayout);

        ChangeDayNightMode(rootView);

        setTitle(_title);
        setData(_reportInfo);

        return rootView;
    }

    private void ChangeDayNightMode(View rootView)
    {
        boolean isNightMode = app.SysConfig.IsNightMode;
    }

    /**
     * Always navigates to the fragment named by BackFragment, sliding in from the left, and
     * returns true to mark the back press as handled.
     */
    public boolean goBack()
    {
        MainActivity.SetOuterFragment
                (MainActivity.GetFragmentbyName(
                        ReportReviewFragment.BackFragment),
                        R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    public void showRelativeWordsFragment(String wordText)
    {
        // Empty text, as when the report has no wrong words, opens nothing and shows no toast.
        if (Tools.IsNullOrEmpty(wordText))
        {
            return;
        }

        List<String> wordArray = Tools.SplitStringBy(wordText, showSpeprator);

        // A toast replaces navigation when splitting yields no words; getResources here needs the
        // fragment to be attached.
        if (wordArray != null && wordArray.size() > 0)
        {
            MainActivity.RelatedWordsFragment fragment = new MainActivity.RelatedWordsFragment();
            fragment.RelatedWordsList = wordArray;
            MainActivity.SetOuterFunctionFragment(
                    fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }else
        {
            String toastNoWordText = getResources().getString(R.string.no_word_text);
            MainActivity.mainActivity.ShowToast(toastNoWordText);
        }
    }

    private void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    /**
     * Prefixes the notes with " - " so they read as a suffix to the title; null or empty notes
     * clear the field.
     */
    private void setScopeTitle(String scopeNotes)
    {
        if (titleView2 != null)
        {
            if (!Tools.IsNullOrEmpty(scopeNotes))
            {
                scopeNotes = " - " + scopeNotes;
                titleView2.setText(scopeNotes);
            } else
            {
                titleView2.setText("");
            }
        }
    }

    private void updateUI(WordTestInfo reportInfo)
    {
        // A null report blanks every field and hides the wrong-word panel.
        if (reportInfo == null)
        {
            setScopeTitle("");
            timeUserNameTextView.setText("");
            timeUserIdTextView.setText("");
            timeStampTextView.setText("");
            useTimeTextView.setText("");

            totalWordSumTextView.setText("");
            rightWordSumTextView.setText("");
            wrongWordSumTextView.setText("");
            rightRatioTextView.setText("");

            wrongWordsTextView.setText("");
            wrongWordPanel.setVisibility(View.GONE);
            allWordsTextView.setText("");

        } else
        {

            setScopeTitle(reportInfo.Notes);

            timeUserNameTextView.setText(reportInfo.UserName);
            timeUserIdTextView.setText(String.valueOf(reportInfo.UserId));

            // The stamp shown is the test's end time.
            timeStampTextView.setText(Tools.ConvertLongToStringTime(reportInfo.EndTime));

            // TestTotalTime is split into whole minutes and remaining seconds: 125 gives 2 and 5,
            // shown as "2分5秒"; 120 shows "2分"; 45 shows "45秒", and 0 shows "0秒".
            int mins = (int) (reportInfo.TestTotalTime / 60);
            int seconds = (int) (reportInfo.TestTotalTime % 60);
            String UseTime = "";

            if (mins < 1)
            {
                UseTime = seconds + "秒";
            } else
            {
                if (seconds > 0)
                {
                    UseTime = mins + "分" + seconds + "秒";
                } else
                {
                    UseTime = mins + "分";
                }
            }

            useTimeTextView.setText(UseTime);

            int totalRight = 0;
            int totalWrong = 0;
            int totalWords = 0;

            List<String> wordsList = null;
            // Every entry counts toward the total, duplicates included; a null or empty list
            // leaves the total at 0.
            if (!Tools.IsNullOrEmpty(reportInfo.WordList))
            {
                wordsList = Tools.SplitStringBy(
                        reportInfo.WordList.replace(wordSpeprator, transWordSpeprator), transWordSpeprator);
                if (wordsList != null)
                {
                    totalWords = wordsList.size();
                }
            }

            List<String> explanaWrongList = null;
            List<String> spellWrongList = null;


            if (!Tools.IsNullOrEmpty(reportInfo.ExplanaWrongLog))
            {
                explanaWrongList = Tools.SplitStringBy(
                        reportInfo.ExplanaWrongLog.replace(wordSpeprator, transWordSpeprator), transWordSpeprator);
            }

            if (!Tools.IsNullOrEmpty(reportInfo.SpellWrongLog))
            {
                spellWrongList = Tools.SplitStringBy(
                        reportInfo.SpellWrongLog.replace(wordSpeprator, transWordSpeprator), transWordSpeprator);

            }

            // Merges explanation and spelling mistakes in first-seen order, keeping a word once
            // even if it failed both ways: logs "a|b" and "b|c" give [a, b, c], so 3 wrong.
            List<String> totalWrongList = new ArrayList<>();

            if (explanaWrongList != null)
            {
                for (int index = 0; index < explanaWrongList.size(); index++)
                {
                    if (!totalWrongList.contains(explanaWrongList.get(index)))
                    {
                        totalWrongList.add(explanaWrongList.get(index));
                    }
                }
            }

            if (spellWrongList != null)
            {
                for (int index = 0; index < spellWrongList.size(); index++)
                {
                    if (!totalWrongList.contains(spellWrongList.get(index)))
                    {
                        totalWrongList.add(spellWrongList.get(index));
                    }
                }
            }

            totalWrong = totalWrongList.size();
            // Wrong words are not checked against WordList, so the logs can name more words than
            // the total; the clamp then keeps the right count at 0, e.g. 2 words and 3 wrong give
            // 0, not -1.
            totalRight = totalWords - totalWrong;

            if (totalRight < 0)
            {
                totalRight = 0;
            }


            // truncate the ratio to two decimal places of a percentage
            // Example: 7 right of 9 gives 0.7777…, then 7777, then 77.77, so "77.77%". The int
            // division truncates rather than rounds. With totalWords 0 the ratio is taken as 0,
            // and the label shows "0%".
            int ratioPow = totalWords > 0 ? (int) (10000L * totalRight / totalWords) : 0;
            double newratio = ratioPow / 100.0;
            // The pattern drops trailing zeros, so 50.00 shows as "50%" and 77.70 as "77.7%".
            DecimalFormat df = new DecimalFormat("#.##");
            String rightRatioStr = df.format(newratio) + "%";


            rightRatioTextView.setText(rightRatioStr);
            totalWordSumTextView.setText(totalWords + "个");
            rightWordSumTextView.setText(totalRight + "个");
            wrongWordSumTextView.setText(totalWrong + "个");

            StringBuilder strBuilder = new StringBuilder();

            // Joins with "、" so showRelativeWordsFragment can split the same text back into words.
            for (int index = 0; index < totalWrongList.size(); index++)
            {
                if (index > 0)
                {
                    strBuilder.append(showSpeprator);
                }
                strBuilder.append(totalWrongList.get(index));
            }

            wrongWordsTextView.setText(strBuilder.toString());

            // The panel shows only when at least one word was wrong.
            if (totalWrongList.size() > 0)
            {
                wrongWordPanel.setVisibility(View.VISIBLE);
            } else
            {
                wrongWordPanel.setVisibility(View.GONE);
            }


            List<String> allWordList = null;
            if (!Tools.IsNullOrEmpty(reportInfo.WordList))
            {
                allWordList = Tools.SplitStringBy(
                        reportInfo.WordList.replace(wordSpeprator, transWordSpeprator), transWordSpeprator);

            }

            // Clears the builder before reuse; without it the all-word text would start with the
            // wrong words.
            strBuilder.setLength(0);

            if (allWordList != null)
            {
                for (int index = 0; index < allWordList.size(); index++)
                {
                    if (index > 0)
                    {
                        strBuilder.append(showSpeprator);
                    }
                    strBuilder.append(allWordList.get(index));
                }
            }


            // Shows every tested word in WordList order, duplicates kept, in the same "、"-joined
            // form the tap handler splits.
            allWordsTextView.setText(strBuilder.toString());
        }


    }


    /**
     * Stores the report for recreation and redraws at once; updateUI uses the views without null
     * checks, so call it only after onCreateView and use initData before that.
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
     * Only stores the report; onCreateView draws it.
     */
    public void initData(WordTestInfo reportInfo)
    {

        _reportInfo = reportInfo;
    }


}
