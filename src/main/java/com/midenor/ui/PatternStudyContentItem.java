/*
 * Shows one sentence pattern as a study card: a colored English title, a Chinese explanation and a
 * row of tappable choices that fill the pattern's gaps. Callers pass a pattern node through
 * SetData, which rebuilds the choice items, colors the title through
 * getPatternTitleSpannableString, preselects the first choice and asks for audio of every sentence
 * the card can produce. Tapping the title builds the sentence for the selected choice with
 * GetChoosenNodeParts and GetEnglishString and reads it aloud. The static helpers turn a list of
 * pattern parts into plain or spanned text and map each part type to a color or icon resource.
 */
package com.midenor.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.dictionary.SentenceStructEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that inflates its own layout and keeps the current pattern node, so every handler
 * reads dicNode at click time instead of capturing data when the view is built.
 */
public class PatternStudyContentItem extends LinearLayout {

    /**
     * Static, so it is shared by every instance; Init overwrites it only when the context is a
     * MainActivity, and UpdateChoice and the old title builder use it to create child views and
     * icon spans.
     */
    public static MainActivity _activity;
    /**
     * Null until SetData receives a node; each click handler and LoadAudioRes checks it before
     * use.
     */
    public OnePatternDicNode dicNode = null;

    private ScrollView outerScrollview;
    private FlexboxLayout choicePanel;
    private TextView englishTextView;
    private TextView chineseTextView;
    private MyImageView showWordsBtn = null;

    /**
     * Each constructor passes a null node to Init, so a card made from code or XML shows empty
     * text and no choices until SetData is called.
     */
    public PatternStudyContentItem(Context context) {
        super(context);
        Init(context,null);
    }

    public PatternStudyContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context,null);
    }

    public PatternStudyContentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context,null);
    }

    /**
     * The order matters: the layout must be inflated before MakeHooks can find its views, and
     * SetData needs those views to exist.
     */
    public void Init(Context context, OnePatternDicNode dic)
    {
        if (context instanceof MainActivity)
        {
            _activity = (MainActivity) context;
        }

        dicNode = dic;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_a_item_pattern_study_content, this);

        MakeHooks();

        SetData(dic);
    }

    /**
     * Looks up the inflated child views and wires the two click handlers; must run after
     * inflation, because findViewById returns null before it.
     */
    private void MakeHooks()
    {
        outerScrollview = (ScrollView)findViewById(R.id.outer_scroll_view);
        choicePanel = findViewById(R.id.choice_panel);
        englishTextView = (TextView) findViewById(R.id.pattern_title_view);
        chineseTextView = (TextView) findViewById(R.id.pattern_chinese_explana_view);

        showWordsBtn = findViewById(R.id.search_word_in_sentence);

        // Tapping the English title reads aloud the pattern filled with the selected choice.
        englishTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the sentence has no local audio and there is no network, a toast is shown,
                // but the handler still goes on and asks for the reading.
                if (dicNode != null)
                {
                    // 读句子
                    if (!MainActivity.app.IsLocalAudioExist(dicNode.Title, "") && !NetTools.isNetworkAvailable(_activity))
                    {
                        _activity.ShowToast(_activity.getString(R.string.no_net_service));
                    }

                    // 看看选了哪个词
                    PatternChoiceItem choiceView = null;
                    // Stops at the first selected item; if none is selected, choiceView is left
                    // holding the last choice item in the panel, so that choice is read. With no
                    // choice items at all nothing is read.
                    for (int i = 0; i < choicePanel.getChildCount(); i++)
                    {
                        if (choicePanel.getChildAt(i) != null && choicePanel.getChildAt(i) instanceof PatternChoiceItem) {
                            choiceView = (PatternChoiceItem) choicePanel.getChildAt(i);
                            if (choiceView.IsSelected())
                                break;
                        }
                    }

                    // 替换句子
                    if (dicNode != null && choiceView != null)
                    {
                        // Builds the filled sentence exactly as LoadAudioRes does, so the text
                        // passed to ReadWord matches a string whose audio was already requested.
                        String content = PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(dicNode, choiceView.choiceInfo));
                        MainActivity.ReadWord(content, content, SoundDataEnum.Word);//读

                        // Asks again for audio of the base pattern and every choice sentence after
                        // a reading.
                        LoadAudioRes();// 更新一下

                    }
                }
            }
        });

        // Gathers the pattern text plus every choice's raw content into one space-separated string
        // and opens a related-words screen for the words found in it, or shows a toast when none
        // are found.
        showWordsBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (dicNode != null) {
                    StringBuilder words = new StringBuilder();
                    // Uses the unfilled pattern parts, so missing-part placeholders are included
                    // as they appear in Parts; each choice's comma-separated text is appended
                    // after them.
                    words.append(PatternStudyContentItem.GetEnglishString(dicNode.Parts) + " ");

                    for (int i = 0; i < dicNode.Choices.size(); i++) {
                        words.append(dicNode.Choices.get(i).EnglishContent + " ");
                    }

                    List<String> wordsList = MainActivity.app.GetWordsFromSentence(words.toString());

                    if (wordsList != null && wordsList.size() > 0) {
                        MainActivity.RelatedWordsFragment _relatedWordsFragment = new MainActivity.RelatedWordsFragment();
                        _relatedWordsFragment.RelatedWordsList = wordsList;
                        MainActivity.SetOuterFunctionFragment(_relatedWordsFragment, R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
                    }

                }
            }
        });

    }

    /**
     * Kept so that choice items created later by UpdateChoice receive the same listener.
     */
    View.OnClickListener onClickListener = null;
    /**
     * Stores the listener for future rebuilds and also attaches it to every existing choice item
     * that has choice data, so it works whether called before or after SetData.
     */
    public void SetOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;

        for (int i = 0; i < choicePanel.getChildCount(); i++)
        {
            if (choicePanel.getChildAt(i) != null && choicePanel.getChildAt(i) instanceof PatternChoiceItem) {
                PatternChoiceItem choiceItem = (PatternChoiceItem) choicePanel.getChildAt(i);
                if (choiceItem != null && choiceItem.choiceInfo != null) {
                    choiceItem.SetOnClickListener(this.onClickListener);
                }
            }
        }
    }

    /**
     * A null node clears both texts and the choice panel and returns early without touching audio.
     */
    public void SetData(OnePatternDicNode dic)
    {
        dicNode = dic;

        if (dic == null)
        {
            englishTextView.setText("");
            chineseTextView.setText("");

            UpdateChoice(null);
            UpdatePatternContent(null);
            return;
        }

        // The plain title set here is replaced at once by the colored title that
        // UpdatePatternContent builds from the parts.
        englishTextView.setText(dic.Title);
        chineseTextView.setText(dicNode.ChineseExplanation);

        UpdateChoice(dicNode.Choices);
        UpdatePatternContent(dic);

        // Selects the item whose content equals the first choice's, so the title tap has a
        // selected choice to read.
        if (dicNode.Choices.size() > 0)
            InitChoiceFinger(dicNode.Choices.get(0).EnglishContent);

        // Runs last, after the choices exist, so audio is requested for the base sentence and
        // every filled sentence.
        LoadAudioRes();
    }

    /**
     * Marks every choice item whose content equals choiceText as selected and all others as
     * normal; when two choices share that text, both end up selected. A null or empty text leaves
     * every item unchanged.
     */
    private void InitChoiceFinger(String choiceText)
    {
        if (!Tools.IsNullOrEmpty(choiceText))
        {
            for (int i = 0; i < choicePanel.getChildCount(); i++)
            {
                if (choicePanel.getChildAt(i) != null && choicePanel.getChildAt(i) instanceof PatternChoiceItem) {
                    PatternChoiceItem choiceItem = (PatternChoiceItem) choicePanel.getChildAt(i);
                    if (choiceItem != null && choiceItem.choiceInfo != null) {
                        if (choiceText.equals(choiceItem.choiceInfo.EnglishContent))
                            choiceItem.SetSelected();
                        else
                            choiceItem.SetNormal();
                    }
                }
            }
        }
    }

    /**
     * Selects the choice item at index and scrolls the outer scroll view so that item is visible;
     * every other item is set normal.
     */
    public void UpdateNextChoiceFinger(int index)
    {
        if (dicNode == null || dicNode.Choices == null)
            return;

        // The index is clamped to the range from 0 to the choice count; an index equal to the
        // count matches no child, so every item ends up normal and nothing scrolls.
        if (index < 0)
            index = 0;
        if (index > dicNode.Choices.size())
            index = dicNode.Choices.size();

        for (int i = 0; i < choicePanel.getChildCount(); i++)
        {
            if (choicePanel.getChildAt(i) != null && choicePanel.getChildAt(i) instanceof PatternChoiceItem) {
                PatternChoiceItem choiceItem = (PatternChoiceItem) choicePanel.getChildAt(i);
                if (index == i)
                {
                    choiceItem.SetSelected();
                    // The item's top is relative to the choice panel, so the panel's own top is
                    // added to get an offset inside the scroll view's content; for example a panel
                    // at 300 and an item at 120 scroll to 420.
                    int top = choicePanel.getTop();
                    int top2 = choiceItem.getTop();
                    outerScrollview.scrollTo(0, top+top2);
                }
                else
                {
                    choiceItem.SetNormal();
                }
            }
        }

    }

    /**
     * Returns the raw pattern title, or an empty string when no node is set.
     */
    public String getPatternTitle()
    {
        if (dicNode != null)
            return dicNode.Title;
        return "";
    }

    //---------------------------------------------------------------------------------
    private void UpdateChoice(List<OneChoice> choices)
    {
        // Removes all existing items before adding new ones, so repeated SetData calls never stack
        // duplicate choices. Each choice gets a wrap-content item and, if one was set, the stored
        // click listener.
        choicePanel.removeAllViews();

        if (choices != null)
        {
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(-2, -2);
            for (int i =0; i < choices.size(); i++) {
                PatternChoiceItem choiceItem = new PatternChoiceItem(_activity);
                choiceItem.SetData(choices.get(i));
                if (onClickListener != null)
                    choiceItem.SetOnClickListener(onClickListener);
                choicePanel.addView(choiceItem, itemParams);
            }
        }

    }

    /**
     * Sets the Chinese explanation and the colored English title built from the node's parts; a
     * null node clears both texts.
     */
    private void UpdatePatternContent(OnePatternDicNode dic)
    {
        if (dic == null)
        {
            englishTextView.setText("");
            chineseTextView.setText("");
            return;
        }

        chineseTextView.setText(dic.ChineseExplanation);

        SpannableStringBuilder patternSSB = getPatternTitleSpannableString(dic.Parts);
        englishTextView.setText(patternSSB);
    }

    /**
     * Requests audio for the base pattern sentence and for each choice's filled sentence, using
     * the same text builders as the title click handler so the keys line up.
     */
    private void LoadAudioRes()
    {
        if (dicNode != null)
        {
            List<OnePatternPart> parts = dicNode.Parts;
            MainActivity.app.NetAudioLoadOne(GetEnglishString(parts));

            for (int i = 0; i < dicNode.Choices.size(); i++)
            {
                List<OnePatternPart> choiceParts = GetChoosenNodeParts(dicNode,dicNode.Choices.get(i));
                MainActivity.app.NetAudioLoadOne(GetEnglishString(choiceParts));
            }
        }
    }

    public static List<OnePatternPart> GetChoosenNodeParts(OnePatternDicNode dic,OneChoice choice)
    {
        List<OnePatternPart> parts = new ArrayList<OnePatternPart>();

        if (dic == null || choice == null)
            return parts;

        // Rewrites the choice's own content, turning full-width commas into ASCII commas, so the
        // change stays on the shared OneChoice object after this call.
        choice.EnglishContent = choice.EnglishContent.replace("，", ",");
        String[] choicesSub = choice.EnglishContent.split(",");

        if (choicesSub == null || choicesSub.length <= 0)
            return  parts;

        // Index of the next unused piece of the choice text.
        int ci = 0;
        for (int i = 0; i < dic.Parts.size(); i++)
        {
            if (dic.Parts.get(i).IsMissingPart) {
                if (ci < choicesSub.length) {
                    parts.add(new OnePatternPart(dic.Parts.get(i).Type, choicesSub[ci].trim(), dic.Parts.get(i).IsMissingPart));// 替换成新词
                    ci++;
                }
            }
            else {
                parts.add(new OnePatternPart(dic.Parts.get(i).Type, dic.Parts.get(i).Content, dic.Parts.get(i).IsMissingPart));
            }
        }

        return parts;
    }

    public static String GetEnglishString(List<OnePatternPart> parts)
    {
        if (parts == null)
            return "";

        StringBuffer content = new StringBuffer();
        for (int i = 0; i < parts.size(); i++)
        {
            if (i > 0)
                content.append(" ");
            content.append(parts.get(i).Content);
        }

        return content.toString();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    public static SpannableStringBuilder getPatternTitleSpannableString_old(List<OnePatternPart> parts)
    {
        // Builds the title from the space-joined text in passes: background colors per part, icons
        // over spaces inside a part, an inserted icon after each non-punctuation part that has a
        // following part, and a leading icon for the first part. A null list returns null.
        if (parts == null)
            return null;

        String message = GetEnglishString(parts);
        SpannableStringBuilder patternSSB = new SpannableStringBuilder(message);

        // The first part's span covers only its text; each later span starts at the previous end
        // and also covers the space in front of its part.
        int startIndex = 0;
        for (int i = 0; i < parts.size(); i++)
        {
            BackgroundColorSpan bcs = caculateBgColor(parts,i) ;
            int endIndex = startIndex + parts.get(i).Content.length();
            if ( i > 0)// 每个标记前面有一个空格，要往后加1
                endIndex+=1;

            patternSSB.setSpan(
                    bcs ,
                    startIndex,
                    endIndex,
                   Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = endIndex;
        }

        // 部分内部的空格换成图标
        startIndex = 0;
        for (int i = 0; i < parts.size(); i++)
        {
            int subIndex = 0;
            while( true)
            {
                // Searches from subIndex + 1, so the first pass starts at index 1, and a space at
                // a part's first character is never matched.
                subIndex = parts.get(i).Content.indexOf(" ", subIndex+1);
                if (subIndex > 0)
                {
                    // The icon span covers just the one space character inside the part, replacing
                    // how that space is drawn.
                    int imageSource = caculateSpaceImageSpanRes(parts.get(i));
                    if (imageSource > 0) {
                        VerticalImageSpan  imageSpan = new VerticalImageSpan(_activity, imageSource);
                        patternSSB.setSpan(
                                imageSpan ,
                                startIndex + subIndex,
                                startIndex +subIndex + 1,// 只占一个字符的范围
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                else
                {
                    break;
                }
            }

            // Moves to the start of the next part: its content length plus the single joining
            // space.
            startIndex = startIndex + parts.get(i).Content.length() +1;//+1 是空格
        }

        // 标记每个部分后面的图标
        startIndex =0;
        // Inserting text shifts everything after it, so startIndex is advanced by the inserted
        // character as well; spans already set after the insertion point are moved by the builder
        // along with their text.
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).Type != SentenceStructEnum.Mark) {
                startIndex += parts.get(i).Content.length();
                if( i > 0)
                    startIndex+=1;//空格

                // The last part has no next part, so caculateRightImageSpanRes returns 0 for it
                // and no trailing icon is inserted.
                OnePatternPart nextPart = (i + 1 < parts.size()) ? parts.get(i + 1) : null;
                int imageSource = caculateRightImageSpanRes(parts.get(i),nextPart);
                if (imageSource > 0) {
                    VerticalImageSpan imageSpan = new VerticalImageSpan(_activity, imageSource);
                    patternSSB.insert(startIndex, " ");

                    patternSSB.setSpan(
                            imageSpan,
                            startIndex,
                            ++startIndex,// 图标放在插入的空格上
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }

        // first case
        if ( parts.size() > 0) {
            int imageSource = caculateFirstImageSpanRes(parts.get(0));
            if (imageSource > 0) {
                VerticalImageSpan imageSpan = new VerticalImageSpan(_activity, imageSource);

                // Inserted last at position 0, so all earlier offsets are already settled; the
                // insert moves every existing span one place to the right.
                patternSSB.insert(0, " ");
                patternSSB.setSpan(
                        imageSpan,
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return patternSSB;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    // 遍历两次，一次把符号和前面的词语结合，同时删除所有符号部分，另一次再加上空格
    public static SpannableStringBuilder getPatternTitleSpannableString(List<OnePatternPart> parts)
    {
        // Returns null for a null list. Punctuation parts are folded into the part before them,
        // then each remaining part is padded with a space on both sides and colored as one block.
        if (parts == null)
            return null;

        // 第一次：把符号和前面的部分结合，然后删除所有符号部分
        List<OnePatternPart> removePartsMarks = new ArrayList<OnePatternPart>();
        // A punctuation part is kept only by joining it to the part just before it; a punctuation
        // part at the start or after another punctuation part is dropped. Parts are cloned so the
        // caller's list and parts are not changed.
        for (int i = 0; i < parts.size(); i++)
        {
            if ( parts.get(i).Type != SentenceStructEnum.Mark )
            {
                if ((i + 1 < parts.size()) && (parts.get(i + 1).Type == SentenceStructEnum.Mark))
                {
                    OnePatternPart p = parts.get(i).clone();
                    p.Content += parts.get(i + 1).Content;
                    removePartsMarks.add(p);
                }
                else
                {
                    removePartsMarks.add(parts.get(i).clone());
                }
            }
        }

        // 第二次：拼接所有内容，并且拼接所有空格
        StringBuffer content = new StringBuffer();
        // Padding gives each part a space on both sides, so adjacent parts are separated by two
        // spaces. Subject "I", verb "like" and mark "." become " I  like. ".
        for (int i = 0; i < removePartsMarks.size(); i++)
        {
            content.append(" " + removePartsMarks.get(i).Content + " ");// 单词前面有一个空格，后面也有一个空格
        }

        // 开始生成内容
        String message = content.toString();
        SpannableStringBuilder patternSSB = new SpannableStringBuilder(message);

        // 背后的颜色块
        int startIndex = 0;
        // Spans sit back to back: in the example above the subject covers 0 to 3 and the verb
        // covers 3 to 10, which reaches the end of the text. The merged list holds no punctuation
        // parts, so the color lookup never reaches its punctuation branch here.
        for (int i = 0; i < removePartsMarks.size(); i++)
        {
            BackgroundColorSpan bcs = caculateBgColor(removePartsMarks,i) ;
            int endIndex = startIndex + 1 + removePartsMarks.get(i).Content.length() + 1;//前面一个空格，然后是单词，然后是后面的一个空格

            patternSSB.setSpan(
                    bcs ,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = endIndex;
        }

        return patternSSB;
    }

    //--------------------------------------------------------------------------------------------------------------------------

    public static BackgroundColorSpan caculateBgColor(List<OnePatternPart> parts, int i)
    {
        // Returns a background span for the part at position i, or null for a null list, an index
        // outside the list or a type without a color.
        if (parts == null)
            return null;

        int index = i;
        if (index < 0 || index >= parts.size())
            return null;

        if (parts.get(index).Type == SentenceStructEnum.Subject) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_subject));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Verb) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_verb));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Object) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_object));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Predicative) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_predicative));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Attribute) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_attribute));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Adverbial) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_adverbial));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Complement) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_complement));
        }
        else if (parts.get(index).Type == SentenceStructEnum.CoordinatingConjunctions) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_coordinatingconjunctions));
        }
        else if (parts.get(index).Type == SentenceStructEnum.SubordinatingConjunctions) {
            // The subordinating conjunction and the two clause types reuse the complement color.
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_complement));
        }
        else if (parts.get(index).Type == SentenceStructEnum.AttributiveClause) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_complement));
        }
        else if (parts.get(index).Type == SentenceStructEnum.AdverbialClause) {
            return new BackgroundColorSpan(MainActivity.app.getResources().getColor(R.color.pattern_color_complement));
        }
        else if (parts.get(index).Type == SentenceStructEnum.Mark) {
            // A punctuation part takes the color of the part before it, recursing back over runs
            // of punctuation; punctuation at index 0 ends at index -1 and gives null.
            return caculateBgColor(parts,i-1);
        }

        return null;
    }

    /**
     * Maps a part type to the icon drawn over spaces inside that part; the subordinating
     * conjunction and the two clause types reuse the complement icon. Returns 0, which callers
     * treat as no icon, for a null part, punctuation or any other type.
     */
    public static int caculateSpaceImageSpanRes(OnePatternPart part)
    {
        if (part != null)
        {
            if (part.Type == SentenceStructEnum.Subject) {
                return R.mipmap.a_a_subject;
            }
            else if (part.Type == SentenceStructEnum.Verb) {
                return R.mipmap.a_a_verb;
            }
            else if (part.Type == SentenceStructEnum.Object) {
                return R.mipmap.a_a_object;
            }
            else if (part.Type == SentenceStructEnum.Predicative) {
                return R.mipmap.a_a_predicative;
            }
            else if (part.Type == SentenceStructEnum.Attribute) {
                return R.mipmap.a_a_attribute;
            }
            else if (part.Type == SentenceStructEnum.Adverbial) {
                return R.mipmap.a_a_adverbial;
            }
            else if (part.Type == SentenceStructEnum.Complement) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.CoordinatingConjunctions) {
                return R.mipmap.a_a_coordinating_conjunctions;
            }
            else if (part.Type == SentenceStructEnum.SubordinatingConjunctions) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AttributiveClause) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AdverbialClause) {
                return R.mipmap.a_a_complement;
            }
        }
        return 0;
    }

    /**
     * Same type-to-icon map as above, but returns 0 unless a following part exists, so nothing is
     * placed after the final part.
     */
    public static int caculateRightImageSpanRes(OnePatternPart part,OnePatternPart nextPart)
    {
        if (part != null && nextPart != null )
        {
            if (part.Type == SentenceStructEnum.Subject) {
                return R.mipmap.a_a_subject;
            }
            else if (part.Type == SentenceStructEnum.Verb) {
                return R.mipmap.a_a_verb;
            }
            else if (part.Type == SentenceStructEnum.Object) {
                return R.mipmap.a_a_object;
            }
            else if (part.Type == SentenceStructEnum.Predicative) {
                return R.mipmap.a_a_predicative;
            }
            else if (part.Type == SentenceStructEnum.Attribute) {
                return R.mipmap.a_a_attribute;
            }
            else if (part.Type == SentenceStructEnum.Adverbial) {
                return R.mipmap.a_a_adverbial;
            }
            else if (part.Type == SentenceStructEnum.Complement) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.CoordinatingConjunctions) {
                return R.mipmap.a_a_coordinating_conjunctions;
            }
            else if (part.Type == SentenceStructEnum.SubordinatingConjunctions) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AttributiveClause) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AdverbialClause) {
                return R.mipmap.a_a_complement;
            }
        }
        return 0;
    }

    /**
     * Same type-to-icon map, used for the icon placed before the first part; 0 for a null part or
     * a type without an icon.
     */
    public static int caculateFirstImageSpanRes(OnePatternPart part)
    {
        if (part != null)
        {
            if (part.Type == SentenceStructEnum.Subject) {
                return R.mipmap.a_a_subject;
            }
            else if (part.Type == SentenceStructEnum.Verb) {
                return R.mipmap.a_a_verb;
            }
            else if (part.Type == SentenceStructEnum.Object) {
                return R.mipmap.a_a_object;
            }
            else if (part.Type == SentenceStructEnum.Predicative) {
                return R.mipmap.a_a_predicative;
            }
            else if (part.Type == SentenceStructEnum.Attribute) {
                return R.mipmap.a_a_attribute;
            }
            else if (part.Type == SentenceStructEnum.Adverbial) {
                return R.mipmap.a_a_adverbial;
            }
            else if (part.Type == SentenceStructEnum.Complement) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.CoordinatingConjunctions) {
                return R.mipmap.a_a_coordinating_conjunctions;
            }
            else if (part.Type == SentenceStructEnum.SubordinatingConjunctions) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AttributiveClause) {
                return R.mipmap.a_a_complement;
            }
            else if (part.Type == SentenceStructEnum.AdverbialClause) {
                return R.mipmap.a_a_complement;
            }
        }
        return 0;
    }

    /**
     * Scans back from the end past punctuation parts to the last content part and maps its type to
     * an icon with the same table as the other lookups.
     */
    public static int caculateLastImageSpanRes(List<OnePatternPart> parts)
    {
        int i = -1;
        if (parts != null)
        {
            for(i = parts.size()-1; i >=0; i--) {
                if (parts.get(i).Type == SentenceStructEnum.Mark)
                    continue;
                else
                    break;
            }
        }

        // When the list is null or made only of punctuation, i stays -1; the first test fails and
        // short-circuits, so parts.size() is never called on a null list and 0 is returned.
        if (i >=0 && i < parts.size())
        {
            if (parts.get(i).Type == SentenceStructEnum.Subject) {
                return R.mipmap.a_a_subject;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Verb) {
                return R.mipmap.a_a_verb;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Object) {
                return R.mipmap.a_a_object;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Predicative) {
                return R.mipmap.a_a_predicative;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Attribute) {
                return R.mipmap.a_a_attribute;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Adverbial) {
                return R.mipmap.a_a_adverbial;
            }
            else if (parts.get(i).Type == SentenceStructEnum.Complement) {
                return R.mipmap.a_a_complement;
            }
            else if (parts.get(i).Type == SentenceStructEnum.CoordinatingConjunctions) {
                return R.mipmap.a_a_coordinating_conjunctions;
            }
            else if (parts.get(i).Type == SentenceStructEnum.SubordinatingConjunctions) {
                return R.mipmap.a_a_complement;
            }
            else if (parts.get(i).Type == SentenceStructEnum.AttributiveClause) {
                return R.mipmap.a_a_complement;
            }
            else if (parts.get(i).Type == SentenceStructEnum.AdverbialClause) {
                return R.mipmap.a_a_complement;
            }
        }

        return 0;
    }

}
