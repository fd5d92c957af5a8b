/*
 * Renders a word-test report held in a static WordTestInfo: initData only stores it, while setData
 * stores it and redraws at once. onCreateView binds the views, then renders the stored title and
 * report. updateUI fills in the user, the end time, the elapsed time and the score. It also builds
 * word counts and lists from three logs split on a separator, merging both wrong-word logs into
 * one list with no repeats. Tapping either word list splits its displayed text back into words and
 * opens RelatedWordsFragment with them.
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

public class ReportExamFragment extends Fragment implements INamedFragment,IGoBackFragment {
    public static String Name = "ReportExamFragment";
    /**
     * Static, so a title set before the view exists is applied in onCreateView.
     */
    private static String _title = "";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    /**
     * Static report that survives view recreation; onCreateView renders whatever was last stored.
     */
    private static WordTestInfo _reportInfo = new WordTestInfo();

    /**
     * Joins words for display and splits them again when a list is tapped.
     */
    private static final String showSpeprator = "、";
    /**
     * Separator found in the stored logs; it is replaced with transWordSpeprator before splitting.
     */
    private static final String wordSpeprator = "|";
    private static final String transWordSpeprator = "【";

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private TextView titleView2 = null;
    private TextView timeUserNameTextView = null;
    private TextView timeUserIdTextView = null;
    private TextView timeStampTextView = null;
    private TextView useTimeTextView = null;
    private TextView scoreTextView = null;
    private TextView totalWordSumTextView = null;
    private TextView explanaWrongWordSumTextView = null;
    private TextView spellWrongWordSumTextView = null;
    private TextView wrongWordsTextView = null;
    private View wrongWordPanel = null;
    private TextView allWordsTextView = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = MainActivity.app;
        View layoutView = inflater.inflate(
                R.layout.a_b_fragment_report_exam, container, false);
        // 拦截事件传递,从而避免点击事件透过主界面的Fragment传递到各个其他分Fragment中
        layoutView.setOnClickListener(null);

        navigationLayout = (RelativeLayout) layoutView.findViewById(R.id.navigation_layout);

        backBtn = (MyImageView) layoutView.findViewById(R.id.btn_back);
        titleView = (TextView) layoutView.findViewById(R.id.menu_title);
        titleView2 = (TextView) layoutView.findViewById(R.id.scope_notes_title);
        timeUserNameTextView = (TextView) layoutView.findViewById(R.id.text_user_name);
        timeUserIdTextView = (TextView) layoutView.findViewById(R.id.text_user_id);
        timeStampTextView = (TextView) layoutView.findViewById(R.id.text_timestamp);
        useTimeTextView = (TextView) layoutView.findViewById(R.id.text_use_time);
        scoreTextView = (TextView) layoutView.findViewById(R.id.text_score);
        totalWordSumTextView = (TextView) layoutView.findViewById(R.id.text_total_word_sum);
        explanaWrongWordSumTextView = (TextView) layoutView.findViewById(R.id.text_explana_wrong_word_sum);
        spellWrongWordSumTextView = (TextView) layoutView.findViewById(R.id.text_spell_wrong_word_sum);
        wrongWordsTextView = (TextView) layoutView.findViewById(R.id.text_wrong_words);
        wrongWordPanel = layoutView.findViewById(R.id.wrong_word_panel);
        allWordsTextView = (TextView) layoutView.findViewById(R.id.text_all_words);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        wrongWordsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text was joined with showSpeprator, so splitting on it recovers
                // the word list.
                showRelativeWordsFragment(wrongWordsTextView.getText().toString());
            }
        });

        allWordsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelativeWordsFragment(allWordsTextView.getText().toString());
            }
        });

        //更换标题高度
        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(layoutView);

        setTitle(_title);
        setData(_reportInfo);
        return layoutView;
    }

    private void ChangeDayNightMode(View layoutView){
        boolean nightMode = app.SysConfig.IsNightMode;
    }

    /**
     * Returns to BackFragment with a slide animation and always reports the back press as handled.
     */
    public boolean goBack() {
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    public String GetFragmentName() {
        return Name;
    }

    /**
     * Does nothing for empty text; if splitting yields no words it shows a toast instead of
     * opening the list.
     */
    public void showRelativeWordsFragment(String data){
        if (Tools.IsNullOrEmpty(data)){
            return;
        }
        // 显示相关单词列表
        List<String> relatedWords = Tools.SplitStringBy(data,showSpeprator);
        if (relatedWords != null && relatedWords.size() > 0) {
            MainActivity.RelatedWordsFragment relatedWordsFragment = new MainActivity.RelatedWordsFragment();
            //设置相关单词列表
            relatedWordsFragment.RelatedWordsList = relatedWords;
            MainActivity.SetOuterFunctionFragment(relatedWordsFragment, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
        }
    }

    private void setTitle(String title){
        if (titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * Non-empty notes get a " - " prefix, so "Unit 1" shows as " - Unit 1"; empty or null notes
     * clear the view.
     */
    private void setScopeTitle(String title){
        if (titleView2 != null){
            if (!Tools.IsNullOrEmpty(title)){
                String preTitle = " - ";
                title = preTitle + title;
                titleView2.setText(title);
            }else {
                titleView2.setText("");
            }
        }

    }

    private void updateUI(WordTestInfo _reportInfo){
        // A null report blanks every field and hides the wrong-word panel.
        if (_reportInfo == null){
            setScopeTitle("");
            timeUserNameTextView.setText("");
            timeUserIdTextView.setText("");
            timeStampTextView.setText("");
            useTimeTextView.setText("");
            totalWordSumTextView.setText("");
            explanaWrongWordSumTextView.setText("");
            spellWrongWordSumTextView.setText("");
            scoreTextView.setText("");
            wrongWordsTextView.setText("");
            wrongWordPanel.setVisibility(View.GONE);
            allWordsTextView.setText("");
        }else{
            setScopeTitle(_reportInfo.Notes);

            timeUserNameTextView.setText(_reportInfo.UserName);
            timeUserIdTextView.setText(String.valueOf(_reportInfo.UserId));
            timeStampTextView.setText(Tools.ConvertLongToStringTime(_reportInfo.EndTime));

            // TestTotalTime is split as seconds: 125 gives 2 and 5, shown as 2分5秒; 120 shows 2分;
            // 45 shows 45秒.
            int minute = (int) (_reportInfo.TestTotalTime / 60);
            int second = (int) (_reportInfo.TestTotalTime % 60);
            String time = minute+"";
            if (minute >= 1){
                if (second >0){
                    time = minute + "分" + second + "秒";
                }else{
                    time = minute + "分";
                }
            }else{
                time = second + "秒";
            }
            useTimeTextView.setText(time);

            // The pattern prints at most two decimals and no trailing zeros: 87.5 prints 87.5, and
            // 90.0 prints 90.
            DecimalFormat df = new DecimalFormat("#.##");
            String score = df.format(_reportInfo.TotalScore);
            scoreTextView.setText(String.valueOf(score));

            List<String> totalWords = null;
            int totalWordCount = 0;
            // Each count is the size of the split list, or 0 for an empty log; for example a|b|c
            // becomes a【b【c before splitting on the second separator.
            if (!Tools.IsNullOrEmpty(_reportInfo.WordList)){
                String originString = _reportInfo.WordList.replace(wordSpeprator,transWordSpeprator);
                totalWords = Tools.SplitStringBy(originString,transWordSpeprator);
                if (totalWords != null){
                    totalWordCount = totalWords.size();
                }
            }
            totalWordSumTextView.setText(totalWordCount + "个");

            List<String> explanaWrongWords = null;
            int explanaWrongWordCount = 0;
            if (!Tools.IsNullOrEmpty(_reportInfo.ExplanaWrongLog)){
                String originString = _reportInfo.ExplanaWrongLog.replace(wordSpeprator,transWordSpeprator);
                explanaWrongWords = Tools.SplitStringBy(originString,transWordSpeprator);
                if (explanaWrongWords != null){
                    explanaWrongWordCount = explanaWrongWords.size();
                }
            }
            explanaWrongWordSumTextView.setText(explanaWrongWordCount + "个");

            List<String> spellWrongWords = null;
            int spellWrongWordCount = 0;
            if (!Tools.IsNullOrEmpty(_reportInfo.SpellWrongLog)){
                String originString = _reportInfo.SpellWrongLog.replace(wordSpeprator,transWordSpeprator);
                spellWrongWords = Tools.SplitStringBy(originString,transWordSpeprator);
                if (spellWrongWords != null){
                    spellWrongWordCount = spellWrongWords.size();
                }
            }
            spellWrongWordSumTextView.setText(spellWrongWordCount + "个");

            // Merges the explanation-wrong words first, then the spelling-wrong words, keeping
            // first-seen order; a word in both logs appears once, and contains makes this
            // quadratic in list size.
            List<String> allWrongWords = new ArrayList<>();
            if (explanaWrongWords != null){
                for (int i = 0; i < explanaWrongWords.size(); i++) {
                    if (!allWrongWords.contains(explanaWrongWords.get(i))){
                        allWrongWords.add(explanaWrongWords.get(i));
                    }
                }
            }

            if (spellWrongWords != null){
                for (int i = 0; i < spellWrongWords.size(); i++) {
                    if (!allWrongWords.contains(spellWrongWords.get(i))){
                        allWrongWords.add(spellWrongWords.get(i));
                    }
                }
            }
            // The separator goes only between items, so a, b and c join with two separators.
            StringBuilder wordBuilder = new StringBuilder();
            for (int i = 0; i < allWrongWords.size(); i++) {
                if (i > 0){
                    wordBuilder.append(showSpeprator);
                }
                wordBuilder.append(allWrongWords.get(i));
            }
            wrongWordsTextView.setText(wordBuilder.toString());

            // The wrong-word panel is shown only when at least one wrong word exists.
            if (allWrongWords.size() > 0){
                wrongWordPanel.setVisibility(View.VISIBLE);
            }else{
                wrongWordPanel.setVisibility(View.GONE);
            }

            // WordList is split again here rather than reusing totalWords; the result is the same
            // string list.
            List<String> allWords = null;
            if (!Tools.IsNullOrEmpty(_reportInfo.WordList)){
                String originString = _reportInfo.WordList.replace(wordSpeprator,transWordSpeprator);
                allWords = Tools.SplitStringBy(originString,transWordSpeprator);
            }
            // Clears the builder so the full list does not carry over the wrong-word text.
            wordBuilder.setLength(0);
            if (allWords != null) {
                for (int i = 0; i < allWords.size(); i++) {
                    if (i > 0) {
                        wordBuilder.append(showSpeprator);
                    }
                    wordBuilder.append(allWords.get(i));
                }
            }
            allWordsTextView.setText(wordBuilder.toString());

        }
    }

    /**
     * updateUI writes to the bound text views, so call this only after onCreateView; before that,
     * use initData.
     */
    public void setData(WordTestInfo myObject){
        _reportInfo = myObject;
        updateUI(_reportInfo);
    }

    /**
     * Stores the title for the next onCreateView and updates the view if it is bound.
     */
    public void updateTitle(String title){
        _title = title;
        setTitle(_title);
    }

    /**
     * Only stores the report; it is rendered when onCreateView runs.
     */
    public void initData(WordTestInfo myObject){
        _reportInfo = myObject;
    }


}
