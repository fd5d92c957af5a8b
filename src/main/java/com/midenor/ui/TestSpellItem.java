/*
 * A view for one word in a spelling test: it shows one cell per character of the word, lets the
 * user fill the blank letter cells from an on-screen A to Z keyboard, then judges the spelling and
 * switches to a content panel with the word, an example sentence or memory aid, and a follow-read
 * prompt. ReUse resets it for a new word, takes a fresh itemID and starts loading the word's text
 * and picture. Async loader callbacks and delayed runnables check contentWordName or itemID, so
 * results meant for an earlier word are dropped. A countdown thread started by InitCountDownTime
 * advances the shared progress bar and, on timeout, scores the word as not remembered. Much state
 * is shared through static members of MainActivity and its TestFragment panels.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.UIConfiguration;
import com.midenor.config.WordTestTypeEnum;
import com.midenor.config.WordWrongInfo;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.Stuty.DataReport;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.midenor.modular.message.MessageType;

public class TestSpellItem extends RelativeLayout implements ITestTag {

    /**
     * One generator is shared by every instance and is used only to pick which letters to reveal
     * in SetSpellPanelText.
     */
    private static Random rand = new Random();
    MainActivity _activity = null;

    /**
     * Toggled by the caps key. The key labels are the text that keyDown writes into a cell, and
     * isAllInputRight compares case-sensitively, so this decides whether typed letters can match
     * capitals in the word.
     */
    private boolean IsKeyCaps = false; //是否使用大写
    /**
     * Token for the word currently shown. ReUse gives it a fresh id and StopItemProc sets it to 0,
     * and every delayed runnable compares it to the timeMark it captured before touching the UI.
     */
    private int itemID = 0;
    /**
     * Latch, separate from the isInputFinished() method, so ProcSpellFinish runs only once per
     * word even if more key presses arrive after every cell is filled.
     */
    private boolean isInputFinished = false;

    String SpellStr1 = "";
    String SpellStr2 = "";

    View spellPanel = null;
    //默认测试时提示拼写的空间
    TextView wordExplanaSpellPanel = null;
    ImageView tickWrongImage = null;
    FlexboxLayout spellTextPanel = null;

    /**
     * Pool of spell cells detached by RemoveAllSpellTextViews and handed out again by
     * getOneTextView, so rebuilding the row for a new word does not create new views each time.
     */
    List<MySpellTextView> cacheSpellTextList = new ArrayList<>();
    /**
     * One cell per character of contentWordName, in order. Letter cells start empty and can take
     * input, while other characters are fixed cells holding that character.
     */
    List<MySpellTextView> spellTextList = new ArrayList<>();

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

    View contentPanel = null;

    //测试时显示的界面相关资源
    TextView wordName = null;
    MyImageView wordIcon = null;
    TextView explanation = null;

    TextView _englishSentence = null;
    TextView _chineseSentence = null;
    TextView _memorizeWayTextView = null;
    TextView _memorizeWayTitleTextView = null;
    TextView _sentenceTitleTextView = null;

    /**
     * Bitmap owned by this view. SetIcon and ClearRes recycle it before it is replaced, so it must
     * not be shared with other views.
     */
    private Bitmap testWordIcon = null;
    private String contentWordName = "";

    private WordTestTypeEnum testType = WordTestTypeEnum.TestExplanation;
    private int position = 0;

    private boolean _isReDo = false;

    // constructor
    public TestSpellItem(Context context, AttributeSet attrs, int defStyle, String word, WordTestTypeEnum testType) {
        // Init dereferences _activity, so the context passed in must be a MainActivity or Init
        // will fail.
        super(context, attrs, defStyle);

        if (context instanceof MainActivity) {
            this._activity = (MainActivity) context;
        }

        contentWordName = word;
        this.testType = testType;
        Init();
    }

    // constructor
    public TestSpellItem(Context context, AttributeSet attrs, String word, WordTestTypeEnum testType) {
        // Same setup as the other constructors; Init calls ReUse, which trims the word stored
        // here.
        super(context, attrs);

        if (context instanceof MainActivity) {
            this._activity = (MainActivity) context;
        }

        contentWordName = word;
        this.testType = testType;
        Init();
    }

    /**
     * Same setup as the other constructors, for building the view in code with no attributes.
     */
    public TestSpellItem(Context context, String word, WordTestTypeEnum testType) {
        super(context);

        if (context instanceof MainActivity) {
            this._activity = (MainActivity) context;
        }

        contentWordName = word;
        this.testType = testType;
        Init();
    }

    /**
     * Inflates the layout into this view, looks up every child it needs, wires the 26 letter keys
     * to keyDown and the caps and delete keys to their handlers, then applies colors and calls
     * ReUse to show the first word. The lookups must come before ChangeDayNightMode and ReUse,
     * which use these fields.
     */
    public void Init() {
        //inflate view from xml
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_test_spell_mode, this);

        contentPanel = findViewById(R.id.content_panel);
        wordIcon = (MyImageView) findViewById(R.id.word_icon);
        wordName = (TextView) findViewById(R.id.test_word);
        explanation = (TextView) findViewById(R.id.explanation);

        spellPanel = findViewById(R.id.spell_panel);
        wordExplanaSpellPanel = (TextView) findViewById(R.id.explanation_frame1);
        tickWrongImage = (ImageView) findViewById(R.id.tick_wrong_image);
        spellTextPanel = (FlexboxLayout) findViewById(R.id.spell_text_panel);
        key_caps = (TextView) findViewById(R.id.key_caps);
        key_delete = (TextView) findViewById(R.id.key_delete);
        key_a = (TextView) findViewById(R.id.key_a);
        key_b = (TextView) findViewById(R.id.key_b);
        key_c = (TextView) findViewById(R.id.key_c);
        key_d = (TextView) findViewById(R.id.key_d);
        key_e = (TextView) findViewById(R.id.key_e);
        key_f = (TextView) findViewById(R.id.key_f);
        key_g = (TextView) findViewById(R.id.key_g);
        key_h = (TextView) findViewById(R.id.key_h);
        key_i = (TextView) findViewById(R.id.key_i);
        key_j = (TextView) findViewById(R.id.key_j);
        key_k = (TextView) findViewById(R.id.key_k);
        key_l = (TextView) findViewById(R.id.key_l);
        key_m = (TextView) findViewById(R.id.key_m);
        key_n = (TextView) findViewById(R.id.key_n);
        key_o = (TextView) findViewById(R.id.key_o);
        key_p = (TextView) findViewById(R.id.key_p);
        key_q = (TextView) findViewById(R.id.key_q);
        key_r = (TextView) findViewById(R.id.key_r);
        key_s = (TextView) findViewById(R.id.key_s);
        key_t = (TextView) findViewById(R.id.key_t);
        key_u = (TextView) findViewById(R.id.key_u);
        key_v = (TextView) findViewById(R.id.key_v);
        key_w = (TextView) findViewById(R.id.key_w);
        key_x = (TextView) findViewById(R.id.key_x);
        key_y = (TextView) findViewById(R.id.key_y);
        key_z = (TextView) findViewById(R.id.key_z);

        //句子相关东西
        _englishSentence = (TextView) findViewById(R.id.english_sentence_textview);
        _chineseSentence = (TextView) findViewById(R.id.english_sentence_explanation_textview);
        _memorizeWayTextView = (TextView) findViewById(R.id.memorize_way_textview);

        _memorizeWayTitleTextView = (TextView) findViewById(R.id.memorize_way_title_textview);
        _sentenceTitleTextView = (TextView) findViewById(R.id.sentence_title_textview);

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

        key_caps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IsKeyCaps = !IsKeyCaps;
                KeyCapsShow(IsKeyCaps);
            }
        });

        key_delete.setOnClickListener(keyDelete);

        // Tapping the picture retries the network icon load only when no valid bitmap is shown and
        // downloads are allowed.
        wordIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.IsBitmapValid(testWordIcon)) {
                    if (MainActivity.app.CanDownloadIcon())
                        LoadRes_SetIcon(contentWordName);
                }
            }
        });

        wordName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the word reads it aloud and also asks for its network audio.
                MainActivity.ReadWord(contentWordName, contentWordName, SoundDataEnum.Word);

                MainActivity.app.NetAudioLoad(contentWordName);
            }
        });

        _englishSentence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads whatever sentence text is currently shown, so the audio follows what
                // SetSentence last set.
                MainActivity.ReadWord(contentWordName, ((TextView) v).getText().toString(),
                        SoundDataEnum.EnglishSentence);
            }
        });

        ChangeDayNightMode();
        ReUse(contentWordName);
    }

    /**
     * Only day mode sets colors here, and the picture alpha is read from a dimen resource as a
     * float. In night mode nothing is changed, so the views keep whatever colors they already
     * have.
     */
    public void ChangeDayNightMode() {
        if (!MainActivity.app.SysConfig.IsNightMode) {
            TypedValue value = new TypedValue();
            //获得dimen.xml中指定字段alpha的值，并把该值存到TypedValue中
            getResources().getValue(R.dimen.picture_alpha_value, value, true);
            //获得TypedValue的float值
            float alpha = value.getFloat();

            //测试时显示的界面相关资源
            wordName.setTextColor(getResources().getColorStateList(R.color.voice_word_style));
            explanation.setTextColor(getResources().getColor(R.color.dark_gray_color));
            wordIcon.setAlpha(alpha);

            _englishSentence.setTextColor(getResources().getColorStateList(R.color.voice_sentenct_style));
            _chineseSentence.setTextColor(getResources().getColor(R.color.dark_gray_color));
            _memorizeWayTextView.setTextColor(getResources().getColor(R.color.memroize_way_color));
            _memorizeWayTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
            _sentenceTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
        }
    }

    /**
     * Counts filled cells and counts the word's characters with the same emptiness test. Fixed and
     * revealed cells already hold their own character, so the two sums become equal once every
     * letter cell the user must type holds text. Example: "ice-cream" has 9 characters; with 4
     * blanks typed out of 4, all 9 cells count and the result is true.
     */
    public boolean isInputFinished() {
        int sum1 = 0;
        if (spellTextList != null) {
            for (int i = 0; i < spellTextList.size(); i++) {
                if (!Tools.IsNullOrEmpty(spellTextList.get(i).getText()))
                    sum1++;
            }
        }

        // Each char is turned into a one-character string before the check, so this sum follows
        // the same rule as the cell texts above.
        int sum2 = 0;
        if (!Tools.IsNullOrEmpty(contentWordName)) {
            char array[] = contentWordName.toCharArray();
            for (int i = 0; i < array.length; i++) {
                if (!Tools.IsNullOrEmpty(String.valueOf(array[i])))
                    sum2++;
            }
        }

        return sum1 == sum2;
    }

    /**
     * Joins the text of every cell in order, fixed and revealed ones included, so the result can
     * be compared with the whole word.
     */
    public String getInputString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spellTextList.size(); i++) {
            sb.append(spellTextList.get(i).getText());
        }

        return sb.toString();
    }

    /**
     * Exact, case-sensitive comparison with the trimmed word. A letter typed in the wrong case
     * counts as a wrong spelling.
     */
    public boolean isAllInputRight() {
        String input = getInputString();
        return contentWordName.equals(input);
    }

    /**
     * Detaches every cell from the panel first, then moves them from the active list into the pool
     * so they can be reused.
     */
    public void RemoveAllSpellTextViews() {
        spellTextPanel.removeAllViews();
        while (spellTextList.size() > 0) {
            MySpellTextView spell = spellTextList.remove(0);
            cacheSpellTextList.add(spell);
        }
    }

    /**
     * Cells taken from the pool still carry text and flags from an earlier word, so every cell
     * returned is reset to empty, not inputtable and not selected.
     */
    public MySpellTextView getOneTextView() {
        MySpellTextView one = null;
        if (cacheSpellTextList.size() > 0) {
            one = cacheSpellTextList.remove(0);
        }
        if (one == null) {
            one = new MySpellTextView(_activity);
        }
        one.setText("");
        one.setCanInput(false);
        one.setIsSelected(false);
        return one;
    }

    /**
     * Writes the pressed key's label into the selected cell, then moves the selection to the next
     * cell that still accepts input. After the last blank is typed no cell stays selected, so
     * further key presses change nothing.
     */
    OnClickListener keyDown = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean mark = false;
            for (int i = 0; i < spellTextList.size(); i++) {
                if (spellTextList.get(i).getIsSelected()) {
                    spellTextList.get(i).setText(((TextView) v).getText().toString());
                    spellTextList.get(i).setIsSelected(false);
                    //寻找下一个可以输入的位置
                    for (int j = i + 1; j < spellTextList.size(); j++) {
                        // Revealed letters and fixed characters have input disabled, so they are
                        // skipped when looking for the next cell.
                        if (spellTextList.get(j).getCanInput()) {
                            spellTextList.get(j).setIsSelected(true);
                            mark = true;
                            break;
                        }
                    }
                    if (mark)
                        break;
                }
            }

            //如果输入完成了
            if (isInputFinished()) {
                // The latch keeps ProcSpellFinish from running twice for the same word.
                if (!isInputFinished) {
                    isInputFinished = true;
                    ProcSpellFinish();
                }
            }
        }
    };

    /**
     * Moves the selection back one inputtable cell and clears it. The selected cell is always the
     * next empty slot, so the letter to erase is in the cell before it. When the first blank is
     * selected there is nothing before it and nothing changes.
     */
    OnClickListener keyDelete = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //输入已经完毕，不允许修改输入
            if (isInputFinished()) {
                return;
            }

            boolean mark = false;
            for (int i = spellTextList.size() - 1; i >= 0; i--) {
                if (spellTextList.get(i).getIsSelected()) {
                    //寻找上一个可以输入的位置
                    for (int j = i - 1; j >= 0; j--) {
                        // Only cells the user can type into are cleared, so revealed letters and
                        // fixed characters are never erased.
                        if (spellTextList.get(j).getCanInput()) {
                            spellTextList.get(i).setIsSelected(false);
                            spellTextList.get(j).setText("");
                            spellTextList.get(j).setIsSelected(true);
                            mark = true;
                            break;
                        }
                    }
                    if (mark)
                        break;
                }
            }
        }
    };

    // 处理拼写完成
    private void ProcSpellFinish() {
        // The judgement is made before the countdown is stopped and before any UI change, while
        // all cells still hold the user's input.
        final boolean result = isAllInputRight();
        // Stopping the countdown here keeps a timeout from firing after the word is already
        // judged.
        EndCountDownTime();

        //如果拼写完成，则提示停止朗读
        if (MyService.contentPlayer != null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));

        //操作错误时，提交服务器
        if (!result) {
            // Wrong spellings are reported on a separate thread, and ReportWordwrongInfo itself
            // also checks the input against the word before sending.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ReportWordwrongInfo();
                }
            }).start();
        }

        // Correct: after 1000 ms the content panel shows the sentence and the follow-read prompt,
        // without the memory aid. Wrong: unless IsLastStudyEarnMode is on, it shows the memory aid
        // instead of the sentence.
        if (result) {
            //拼写正确
            //显示提示图片
            tickWrongImage.setImageResource(R.mipmap.tick);
            tickWrongImage.setVisibility(VISIBLE);
            // Sounds play only when mute test mode is off and the UI is not paused.
            if (!MainActivity.app.SysConfig.UseMuteTest && !MainActivity.mIsUIPaused)
                MainActivity.app.smallAudioManager.PlayCorrectSound();
            ShowContentPanel(itemID, true, false, true, true, 1000);
        } else {
            //拼写错误
            //显示提示图片
            tickWrongImage.setImageResource(R.mipmap.wrong);
            tickWrongImage.setVisibility(VISIBLE);
            if (!MainActivity.app.SysConfig.UseMuteTest && !MainActivity.mIsUIPaused)
                MainActivity.app.smallAudioManager.PlayWrongSound();
            // In this mode a wrong spelling is recorded at once and the test screen goes back
            // after 1000 ms, without showing the content panel.
            if (MainActivity.app.SysConfig.IsLastStudyEarnMode) {
                //如果开启了学到就掌握的模式，则直接退回主界面
                SetIsRemembered(result);

                //延迟退出
                MainActivity.app.viewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.TestFragment.StaticGoBack();
                    }
                }, 1000);
            } else
                ShowContentPanel(itemID, false, true, false, true, 1000);
        }
    }

    /**
     * Relabels all 26 letter keys. keyDown copies the label as the typed letter, so this controls
     * the case of the input.
     */
    private void KeyCapsShow(boolean isCaps) {
        if (isCaps) {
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

    /**
     * Builds the cells from contentWordName, not from the word argument. Letters A to Z, either
     * case, become blanks; other characters are shown as fixed cells. Some blanks are then
     * revealed at random so that only limit blanks stay for the user, and the first remaining
     * blank is selected. Calling this again discards all earlier cells, including any letters
     * already typed.
     */
    public void SetSpellPanelText(String word, String explanation) {
        wordExplanaSpellPanel.setText(explanation);
        RemoveAllSpellTextViews();
        char array[] = contentWordName.toCharArray();
        for (int i = 0; i < array.length; i++) {
            MySpellTextView one = getOneTextView();
            if (Tools.IsEnglishCharAToZCaseInsensative(array[i])) {
                one.setText("");
                one.setCanInput(true);
                one.setIsSelected(false);
            } else {
                one.setText(String.valueOf(array[i]));
                one.setCanInput(false);
                one.setIsSelected(false);
            }

            spellTextList.add(one);
            spellTextPanel.addView(one);
        }

        // sum is the number of letter blanks before any are revealed.
        int sum = 0;
        for (int i = 0; i < spellTextList.size(); i++) {
            if (spellTextList.get(i).getCanInput())
                sum++;
        }

        // Level 1, 2 and 3 leave about a quarter, a half or three quarters of the word's length as
        // blanks, with at least 2, 4 or 6. Any other level leaves every letter blank. Example:
        // "elephant" has 8 letters; level 2 gives ceil(8 * 0.5) = 4, which meets the minimum of 4,
        // so 4 letters are revealed and 4 are typed.
        int level = MainActivity.app.GetSpellTestLevel();
        int limit = 2;
        //默认给一个简单级别
        if (level == 1) {
            // The length includes non-letter characters, so for words with spaces or hyphens limit
            // can be higher than the share of letters alone.
            limit = (int) Math.ceil(contentWordName.length() * 0.25);
            if (limit < 2)
                limit = 2;
        } else if (level == 2) {
            limit = (int) Math.ceil(contentWordName.length() * 0.5);
            if (limit < 4)
                limit = 4;
        } else if (level == 3) {
            limit = (int) Math.ceil(contentWordName.length() * 0.75);
            if (limit < 6)
                limit = 6;
        } else
            limit = sum;
        // If limit is at least the number of blanks, sum becomes zero or negative and nothing is
        // revealed. This is also what keeps an empty word out of the loop below, where the modulo
        // by the list size would divide by zero.
        sum = sum - limit;

        // Tries random cells until enough blanks have been revealed. Cells already revealed or
        // fixed are skipped without decrementing sum, so the loop ends only after exactly the
        // required number of reveals.
        while (sum > 0) {
            // Cells map one-to-one to characters of contentWordName, so the same index into array
            // gives the letter to reveal.
            int pos = rand.nextInt(10000) % spellTextList.size();
            if ((pos >= 0) && (pos < spellTextList.size())) {
                if (spellTextList.get(pos).getCanInput()) {
                    //显示答案
                    spellTextList.get(pos).setText(String.valueOf(array[pos]));
                    spellTextList.get(pos).setCanInput(false);
                    sum--;
                }
            }
        }

        // Selects the first blank so the first key press fills it. If every letter was revealed,
        // no cell is selected.
        for (int i = 0; i < spellTextList.size(); i++) {
            if (spellTextList.get(i).getCanInput()) {
                spellTextList.get(i).setIsSelected(true);
                break;
            }
        }
    }

    /**
     * Builds "word [pronun] " and styles each part with a span. len2 is the pronunciation plus the
     * 4 characters " [" and "] ". Example: word "cat" and pronunciation "kat" give "cat [kat] ",
     * with the word span at 0 to 3 and the pronunciation spans at 3 to 10.
     */
    public void SetTestWordText(String word, String pronun, String explanation) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        int start1 = -1;
        int len1 = 0;
        if (word != null && !word.isEmpty()) {
            start1 = sb.length();
            len1 = word.length();
            sb.append(word);
        }

        int start2 = -1;
        int len2 = 0;
        if (pronun != null && !pronun.isEmpty()) {
            start2 = sb.length();
            sb.append(" [");
            sb.append(pronun);
            sb.append("] ");
            len2 = pronun.length() + 4;
        }
        // Start positions are -1 for missing parts, so the checks below skip spans for empty or
        // null strings.
        SpannableString ss = new SpannableString(sb.toString());

        if (start1 >= 0) {
            ss.setSpan(UIConfiguration.bigWordTestNameSizeSpan, start1, start1 + len1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (len2 > 0) {
            ss.setSpan(UIConfiguration.pronunSizeSpan_bigger, start2,
                    start2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(UIConfiguration.pronunCustomTypefaceSpan, start2,
                    start2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        wordName.setText(ss);
        this.explanation.setText(explanation);

        // Outside kid mode the word and explanation stay hidden, so the answer is not shown while
        // the user is spelling. ShowContentPanelRunnable makes them visible after judging.
        if (MainActivity.app.IsCurrentBookSmallKidMode()) {
            wordName.setVisibility(VISIBLE);
            this.explanation.setVisibility(VISIBLE);
        } else {
            wordName.setVisibility(INVISIBLE);
            this.explanation.setVisibility(INVISIBLE);
        }
    }

    /**
     * Passes each string through UITools.CoreSetText with the same flag, so all three views are
     * updated the same way.
     */
    private void SetSentence(String sentenceTypeName, String sentence, String explanation) {
        UITools.CoreSetText(_sentenceTitleTextView, sentenceTypeName, true);
        UITools.CoreSetText(_englishSentence, sentence, true);
        UITools.CoreSetText(_chineseSentence, explanation, true);
    }

    private void SetMemorizeWay(String memorizeWayName, String memorizeWayDesc) {
        UITools.CoreSetText(_memorizeWayTitleTextView, memorizeWayName, true);
        UITools.CoreSetText(_memorizeWayTextView, memorizeWayDesc, true);
    }

    /**
     * With a null word only the sentence and memory-aid views are cleared. The spell cells and
     * word text are left as they are, which lets LoadRes_Word clear these views without losing the
     * cells built by LoadRes.
     */
    private void SetAllTextContent(Word word) {
        if (word == null) {
            SetSentence("", "", "");
            SetMemorizeWay("", "");
            return;
        }

        // Rebuilding the cells here re-randomizes which letters are revealed once the loaded word
        // arrives.
        SetSpellPanelText(word.GetWord(), word.GetBriefExplanation());
        SetTestWordText(word.GetWord(), word.GetPronunciation(), word.GetBriefExplanation());

        //例句部分
        SentenceTypeEnum sentenceTypeEnum = SentenceTypeEnum.Empty;
        String english = "";
        String chinese = "";

        // Takes the first sentence of the first kind that has any, trying original sentences, then
        // useful sentences, then grammar sentences. If none exist the type stays Empty and both
        // texts stay empty.
        if (word.GetOricalSentenceSum() > 0) {
            sentenceTypeEnum = SentenceTypeEnum.OricalSentence;
            english = word.GetOricalSentence(0);
            chinese = word.GetOricalSentenceExplanation(0);
        } else if (word.GetUsefulSentenceSum() > 0) {
            sentenceTypeEnum = SentenceTypeEnum.UsefulSentence;
            english = word.GetUsefulSentence(0);
            chinese = word.GetUsefulSentenceExplanation(0);
        } else if (word.GetGrammarPointSum() > 0) {
            sentenceTypeEnum = SentenceTypeEnum.GrammarSentence;
            english = word.GetGrammarSentence(0);
            chinese = word.GetGrammarSentenceExplanation(0);
        }
        // In kid mode the user's ShowSentence setting decides whether the sentence is shown; in
        // other modes it always is.
        if (MainActivity.app.IsCurrentBookSmallKidMode()) {
            if (MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence) {
                SetSentence(WordInfo.GetSentenceTypeName(sentenceTypeEnum, true),
                        english, chinese);
            } else {
                SetSentence("", "", "");
            }
        } else {
            SetSentence(WordInfo.GetSentenceTypeName(sentenceTypeEnum, true),
                    english, chinese);
        }

        //记忆方法部分
        MemorizeWaysEnum type = MemorizeWaysEnum.Association;
        String methold = "";

        // Takes the first memory method when there is one, otherwise keeps the Association type
        // with an empty description.
        if (word.GetMemorizeMetholdSum() > 0) {
            type = word.GetMemorizeMetholdEnum(0);
            methold = word.GetMemorizeMetholdDescription(0);
        } else {
            SetMemorizeWay("", "");
        }

        if (MainActivity.app.IsCurrentBookSmallKidMode()) {
            if (MainActivity.app.UserInfo.CurrentUserData.Config.ShowMemorizeWay) {
                SetMemorizeWay(WordInfo.GetMemorizeWayName(type, true), methold);
            } else {
                SetMemorizeWay("", "");
            }
        } else {
            SetMemorizeWay(WordInfo.GetMemorizeWayName(type, true), methold);
        }

        // Asks for the word's network audio so it is ready when the word is read aloud.
        MainActivity.app.NetAudioLoad(word.GetWord());
    }

    /**
     * A valid bitmap is shown and kept in testWordIcon. Anything else, null included, shows the
     * default image.
     */
    private void SetIcon(Bitmap bitmap) {
        // Recycles the previous bitmap before a new one is stored, so the view never holds two
        // bitmaps.
        ClearRes();
        if (Tools.IsBitmapValid(bitmap)) {
            UITools.CoreSetImage(wordIcon, bitmap, false);
            this.testWordIcon = bitmap;
        } else
            wordIcon.setImageResource(R.mipmap.default_image);
    }

    /**
     * Sets the text first, then the default image, then the word's own picture scaled to width by
     * height if it has one.
     */
    private void SetContent(Word word, int width, int height) {
        SetAllTextContent(word);
        SetIcon(null);

        if (word != null) {
            // The icon object is cast to DefaultImage, so GetIconPicture must return that type or
            // null.
            DefaultImage img = (DefaultImage) word.GetIconPicture();
            if (img != null) {
                Bitmap bmp = (Bitmap) img.GetImage(width, height, true);
                SetIcon(bmp);
            }
        }
    }

    /**
     * Shows the cells and bare word straight away from the name alone, before the full word data
     * arrives.
     */
    private void LoadRes(String word) {
        SetSpellPanelText(word, "");
        SetTestWordText(word, "", "");
        LoadRes_Word();
    }

    private void LoadRes_SetAllTextContent(final String word) {
        // A non-null return is used at once; otherwise the callback fills in the content when
        // loading finishes, unless this view has moved on to another word.
        Word wrd = (Word) MainActivity.app.asyncWordLoader.loadData(word, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word om, String key) {
                if (!word.equals(contentWordName))
                    return false;
                SetAllTextContent(om);
                return true;
            }
        });
        if (wrd != null) {
            SetAllTextContent(wrd);
        }
    }

    /**
     * Same pattern as LoadRes_SetAllTextContent, but fills in the text and the locally stored
     * picture at 800 by 800.
     */
    private void LoadRes_SetContent(final String word) {
        Word wrd = (Word) MainActivity.app.asyncWordLoader.loadData(word, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word om, String key) {
                if (!word.equals(contentWordName))
                    return false;
                SetContent(om, 800, 800);
                return true;
            }
        });
        if (wrd != null) {
            SetContent(wrd, 800, 800);
        }
    }

    /**
     * Loads the picture over the network. The callback shows it only when the key still equals
     * contentWordName and the image is not null, returning true only in that case.
     */
    private void LoadRes_SetIcon(String word) {
        MainActivity.app.asynNetImageLoader.loadData(word, MainActivity.app.GetContentPicLoadParam(word),
                new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object om, String key) {
                        DefaultImage img = (DefaultImage) om;
                        if (img != null) {
                            //仅在图片仍属于当前单词时显示
                            if (key.equals(contentWordName)) {
                                // Scaled to 800 by 800, the same size LoadRes_SetContent uses for
                                // local pictures.
                                Bitmap bmp = (Bitmap) img.GetImage(800, 800, true);
                                SetIcon(bmp);
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Clears the sentence and memory-aid views and shows the default image, then loads the text
     * together with the local picture if it exists. Otherwise it loads the text alone and fetches
     * the picture from the network when downloads are allowed.
     */
    private void LoadRes_Word() {
        SetContent(null, 0, 0);

        //加载本地异步图片
        String mainPicName = MainActivity.app.GetDynamicWordPicName(contentWordName);
        // The picture name comes from GetDynamicWordPicName and not from the word itself.
        if (MainActivity.app.IsLocalWordPicExist(mainPicName)) {
            LoadRes_SetContent(contentWordName);
        } else //加载网络图片
        {
            LoadRes_SetAllTextContent(contentWordName);
            if (MainActivity.app.CanDownloadIcon())
                LoadRes_SetIcon(contentWordName);
        }
    }

    // 设置单词为掌握或未掌握的状态
    private void SetIsRemembered(boolean isRemembered) {
        //如果是回看错误时，无需再变更内容
        if (_isReDo)
            return;

        // 记录本次操作
        MainActivity.SetMemorizeInfoToWord(contentWordName, isRemembered);

        //记录考试结果
        if (_activity.testContentViewAdapter != null) {
            // The result is logged only when the activity has an adapter.
            _activity.testContentViewAdapter.LogTestResult(contentWordName, isRemembered);
        }

        // Refreshes the review title after the result is recorded.
        MainActivity.TestFragment.SetReviewTitle();
    }

    /**
     * Marks the word as mastered or not, and when CanRemoveWordByMasteredStatus allows it, takes
     * the word out of the study index and refreshes the list.
     */
    private void SetIsMasted(boolean isMasted) {
        //本函数不存在重做功能，因此无需管判定_isReDo这个变量
        //标记已掌握
        MainActivity.SetIsMastedInfoToWord(contentWordName, isMasted);

        // Removal happens only when the study index exists.
        if (MainActivity.CanRemoveWordByMasteredStatus(isMasted)) {
            if (MainActivity.app.StudyIndexDic != null) {
                // The new current word is computed while contentWordName is still in
                // StudyIndexDic; the removal follows, so keep this order.
                MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName =
                        MainActivity.GetCurrentAfterRemove(contentWordName);
                MainActivity.app.StudyIndexDic.Remove(contentWordName);
                MainActivity.NotifyDataSetChanged();
            }
        }

        //记录考试结果
        _activity.testContentViewAdapter.LogTestResult(contentWordName, isMasted);

        MainActivity.TestFragment.SetReviewTitle();
    }

    /**
     * Loading always uses contentWordName, which ReUse has already trimmed.
     */
    private void InitRes() {
        LoadRes(contentWordName);
    }

    /**
     * Posted by ShowContentPanel to switch from the spell panel to the content panel after a
     * delay. The flags choose which parts are shown, and isRemembered is the result recorded at
     * the end.
     */
    private class ShowContentPanelRunnable implements Runnable {
        /**
         * The itemID captured when the runnable was posted. Every step, including the nested
         * delayed ones, does nothing once itemID has changed.
         */
        int timeMark = 0;
        boolean isRemembered = false;
        boolean showRememberWay = false;
        boolean showSentence = false;
        boolean showOperatePanel = false;

        public ShowContentPanelRunnable(int timeMark, boolean isRemembered,
                                        boolean showRememberWay,
                                        boolean showSentence, boolean showOperatePanel) {
            this.timeMark = timeMark;
            this.isRemembered = isRemembered;
            this.showRememberWay = showRememberWay;
            this.showSentence = showSentence;
            this.showOperatePanel = showOperatePanel;
        }

        @Override
        public void run() {
            // A newer word, or StopItemProc, has changed itemID, so this post belongs to a word no
            // longer shown.
            if (itemID != timeMark)
                return;

            spellPanel.setVisibility(GONE);
            contentPanel.setVisibility(VISIBLE);

            // The countdown bar is hidden as soon as the content panel appears.
            MainActivity.TestFragment.progressBar.setVisibility(INVISIBLE);

            wordName.setVisibility(VISIBLE);
            explanation.setVisibility(VISIBLE);

            //记忆方法
            if (showRememberWay) {
                _memorizeWayTextView.setVisibility(VISIBLE);
                _memorizeWayTitleTextView.setVisibility(VISIBLE);
            } else {
                _memorizeWayTextView.setVisibility(GONE);
                _memorizeWayTitleTextView.setVisibility(GONE);
            }

            //例句
            if (showSentence) {
                _englishSentence.setVisibility(VISIBLE);
                _chineseSentence.setVisibility(VISIBLE);
                _sentenceTitleTextView.setVisibility(VISIBLE);
            } else {
                _englishSentence.setVisibility(GONE);
                _chineseSentence.setVisibility(GONE);
                _sentenceTitleTextView.setVisibility(GONE);
            }

            //以下开始准备跟读操作
            if (showOperatePanel) {
                // The follow-read tip shows first; the mic panel replaces it after
                // minWaitReadTime, giving the audio time to play.
                MainActivity.TestFragment.followReadTipPanel.setVisibility(VISIBLE);
                //读完句子后再来提示
                String english = "";
                english = _englishSentence.getText().toString();
                // Reset on every run, since the field keeps the value from the previous word.
                minWaitReadTime = 5000;
                //如果不是静音模式
                if (!MainActivity.app.SysConfig.UseMuteTest) {
                    // When remembered, the sentence is read and longer sentences get extra time:
                    // above 25 characters, 400 ms per full 5 extra characters plus 400 ms.
                    // Example: 42 characters gives 5000 + 17 / 5 * 400 + 400 = 5000 + 1200 + 400 =
                    // 6600 ms. When not remembered the word is read instead and the wait is 6000
                    // ms. In mute mode it stays 5000 ms.
                    if (isRemembered) {
                        //大于25个字母的，每5个字母增加400毫秒
                        if (!Tools.IsNullOrEmpty(english)) {
                            if (english.length() > 25) {
                                minWaitReadTime =
                                        minWaitReadTime + (english.length() - 25)
                                                / 5 * 400;
                                minWaitReadTime = minWaitReadTime + 400;
                            }
                        }

                        //朗读例句
                        MainActivity.app.viewHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the delay, since the user may move to
                                // another word during the 1000 ms.
                                if (itemID == timeMark) {
                                    MainActivity.ReadWord(contentWordName,
                                            MainActivity.app.GetEnglishSentence(contentWordName), 0);
                                }
                            }
                        }, 1000);
                    } else {
                        //延长没掌握单词的跟读时间
                        minWaitReadTime = minWaitReadTime + 1000;
                        //朗读单词
                        MainActivity.app.viewHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (itemID == timeMark) {
                                    MainActivity.ReadWord(contentWordName, contentWordName,
                                            SoundDataEnum.Word, 0, 2, 1000);
                                }
                            }
                        }, 1000);
                    }
                }

                // After the wait, the mic panel is shown only if the same word is still up and the
                // content panel is still visible.
                MainActivity.app.viewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //如果仍然没有切换页面
                        if (itemID == timeMark) {
                            //如果当前仍然在显示联系内容，则操作界面显示
                            if (contentPanel.getVisibility() == VISIBLE) {
                                MainActivity.TestFragment.followReadTipPanel.setVisibility(GONE);
                                MainActivity.TestFragment.nextBtnPanel.setVisibility(GONE);
                                MainActivity.TestFragment.micPanel.setVisibility(VISIBLE);
                                MainActivity.TestFragment.micTipView
                                        .setText(_activity.getResources()
                                                .getString(R.string.tip_mic_press_to_use));
                                MainActivity.TestFragment.micBtn.setImageResource(R.mipmap.microphone_gray);
                                MainActivity.TestFragment.micTipView.setVisibility(VISIBLE);
                                MainActivity.TestFragment.voiceLineView.setVisibility(GONE);
                            }
                        }
                    }
                }, minWaitReadTime);
            } else {
                // Without the operate panel, all follow-read controls are hidden.
                MainActivity.TestFragment.followReadTipPanel.setVisibility(GONE);
                MainActivity.TestFragment.nextBtnPanel.setVisibility(GONE);
                MainActivity.TestFragment.micPanel.setVisibility(GONE);
            }
            // Recorded after the UI switch, on the UI thread, so a stale post that returned early
            // records nothing.
            SetIsRemembered(isRemembered);
        }
    }

    /**
     * Stops the countdown at once, then posts the panel switch after delay ms on the shared view
     * handler. timeMark should be the current itemID, or the switch is skipped.
     */
    private void ShowContentPanel(int timeMark, boolean isRemembered, boolean showRememberWay, boolean showSentence,
                                  boolean showOperatePanel, int delay) {
        EndCountDownTime();
        MainActivity.app.viewHandler
                .postDelayed(new ShowContentPanelRunnable(timeMark, isRemembered, showRememberWay, showSentence,
                        showOperatePanel), delay);
    }

    /**
     * Hides the word and explanation, shows the spell panel, resets the progress bar to 0 and
     * starts a new countdown, then stops any audio so nothing gives the word away.
     */
    private void ShowSpellPanel() {
        wordName.setVisibility(INVISIBLE);
        explanation.setVisibility(INVISIBLE);
        contentPanel.setVisibility(GONE);
        spellPanel.setVisibility(VISIBLE);
        MainActivity.TestFragment.progressBar.setProgress(0);
        MainActivity.TestFragment.progressBar.setVisibility(VISIBLE);
        InitCountDownTime();
        //提示停止朗读
        if (MyService.contentPlayer != null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
    }

    /**
     * Recycles the bitmap only if it is still valid and always drops the reference, so calling
     * this twice is harmless.
     */
    public void ClearRes() {
        if (testWordIcon != null) {
            if (Tools.IsBitmapValid(testWordIcon))
                testWordIcon.recycle();
            testWordIcon = null;
        }
    }

    /**
     * Prepares the view for a new word. It clears the finish latch, takes a new itemID so that
     * pending runnables for the old word stop, trims the word and resets the keys to lower case.
     * Kid mode shows the content panel and follow-read controls directly; other modes show the
     * spell panel and build the cells. Nothing is loaded when the book index is empty.
     */
    public void ReUse(String word) {
        isInputFinished = false;
        // A fresh id is taken before anything else so that no pending runnable can act on the new
        // word.
        itemID = TestContentViewAdapter.GetItemUniqId();

        // Trimmed because the cells, the comparison and every loader check use this exact string.
        contentWordName = word;
        if (!Tools.IsNullOrEmpty(contentWordName))
            contentWordName = contentWordName.trim();
        // Caps is reset so each word starts with lower-case keys.
        IsKeyCaps = false;
        KeyCapsShow(false);

        if (MainActivity.app.IsCurrentBookSmallKidMode()) {
            MainActivity.TestFragment.followReadTipPanel.setVisibility(VISIBLE);
            MainActivity.TestFragment.micPanel.setVisibility(VISIBLE);
            MainActivity.TestFragment.micTipView.setVisibility(VISIBLE);
            MainActivity.TestFragment.voiceLineView.setVisibility(GONE);
            MainActivity.TestFragment.micBtn.setVisibility(VISIBLE);

            spellPanel.setVisibility(GONE);
            contentPanel.setVisibility(VISIBLE);
            wordName.setVisibility(VISIBLE);
            explanation.setVisibility(VISIBLE);

            MainActivity.TestFragment.micTipView
                    .setText(_activity.getResources()
                            .getString(R.string.tip_mic_press_to_use));

            // Loading happens only when the book index has items.
            if (MainActivity.app.BookIndexDic.GetItemSum() > 0) {
                InitRes();
            }
        } else {
            // Outside kid mode the mic is switched off until the follow-read step turns it on
            // again.
            MainActivity.TestFragment.followReadTipPanel.setVisibility(GONE);
            MainActivity.TestFragment.micPanel.setVisibility(GONE);
            MainActivity.TestFragment.nextBtnPanel.setVisibility(GONE);
            MainActivity.TestFragment.isUsingMic = false;

            SpellStr1 = "";
            SpellStr2 = "";
            tickWrongImage.setVisibility(android.view.View.INVISIBLE);
            // Clears the previous word's sentence and memory aid and shows the default image
            // before the new content loads.
            SetContent(null, 0, 0);

            if (MainActivity.app.BookIndexDic.GetItemSum() > 0) {
                spellPanel.setVisibility(VISIBLE);
                contentPanel.setVisibility(GONE);

                InitRes();
            } else {
                // With an empty book index both panels are hidden and nothing is loaded.
                spellPanel.setVisibility(GONE);
                contentPanel.setVisibility(GONE);
            }
        }
    }

    /**
     * Wait before the mic panel appears, in ms. ShowContentPanelRunnable recomputes it from 5000
     * on each run.
     */
    int minWaitReadTime = 5000;

    /**
     * The countdown currently running, kept so it can be told to stop. Only one should be active
     * at a time.
     */
    public CountDownlRunnable countDownRunnable = null;

    /**
     * Flags any earlier countdown to stop, then starts a new thread with the configured total
     * seconds. The old thread may sleep through one more tick before it sees the flag and exits.
     */
    public void InitCountDownTime() {
        //如果之前存在倒计时，停止
        if (countDownRunnable != null)
            countDownRunnable.exist = true;
        countDownRunnable = new CountDownlRunnable(MainActivity.app.GetTestSpellTime());
        new Thread(countDownRunnable).start();
    }

    /**
     * Only sets the flag; the thread ends at its next wake-up.
     */
    public void EndCountDownTime() {
        if (countDownRunnable != null)
            countDownRunnable.exist = true;
    }

    /**
     * Counts myProgress down from 100 in 100 ticks spread over totalSeconds. Example: 20 seconds
     * gives a 200 ms sleep and a step of 5, so the bar and tick sound update every 5 ticks, once a
     * second. At zero it times out, posts the result to the UI thread and reads the word.
     */
    public class CountDownlRunnable implements Runnable {
        /**
         * Counts down from 100; the bar shows 100 minus this value.
         */
        public int myProgress = 100;
        /**
         * Volatile because the UI thread sets it while this thread reads it in its loop.
         */
        public volatile boolean exist = false;
        int step = 0;
        int oneSleepTime = 0;
        int totalSeconds = 0;

        public CountDownlRunnable(int totalSeconds) {
            this.totalSeconds = totalSeconds;
            // Integer ms per tick, so 100 ticks add up to totalSeconds, rounded down per tick.
            oneSleepTime = totalSeconds * 1000 / 100;
            // Ticks between bar updates. It is raised to 1 when totalSeconds is above 100, so the
            // bar then updates every tick.
            step = 100 / totalSeconds;
            if (step < 1)
                step = 1;
        }

        @Override
        public void run() {
            try {

                // The flag is checked again right after the sleep, so a stop requested while
                // sleeping ends the loop before anything changes.
                while (!exist) {
                    Thread.sleep(oneSleepTime);
                    if (exist)
                        break;
                    //如果暂停了，则不要计数
                    if (!MainActivity.app.hasRightToUseRecord())
                        continue;

                    // Ends quietly if the adapter now shows another word, so a countdown left over
                    // from an earlier word cannot time it out.
                    if (_activity.testContentViewAdapter != null) {
                        //如果用户修改了当前值，退出
                        if (!contentWordName.equals(_activity.testContentViewAdapter.GetWordName()))
                            break;
                    }

                    // A tick is counted only when hasRightToUseRecord allowed it above; the other
                    // ticks are skipped, which pauses the countdown.
                    myProgress--;
                    if (myProgress <= 0) {
                        MainActivity.TestFragment.progressBar.setProgress(100);
                        if (!MainActivity.app.SysConfig.UseMuteTest && !MainActivity.mIsUIPaused)
                            MainActivity.app.smallAudioManager.PlayWrongSound();
                        // The result and panel change are posted to the view handler, since this
                        // code runs on the countdown thread.
                        MainActivity.app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //如果开启了学到就掌握的模式，则直接退回主界面
                                if (MainActivity.app.SysConfig.IsLastStudyEarnMode) {
                                    //超时未完成拼写，记为未掌握
                                    MainActivity.SetMemorizeInfoToWord(contentWordName, false);

                                    //记录考试结果
                                    if (_activity.testContentViewAdapter != null) {
                                        _activity.testContentViewAdapter.LogTestResult(contentWordName, false);
                                    }

                                    MainActivity.app.viewHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.TestFragment.StaticGoBack();
                                        }
                                    });
                                } else {
                                    // Uses itemID read when this runs, so the content panel
                                    // appears at once, showing the memory aid and recording not
                                    // remembered.
                                    ShowContentPanel(itemID, false, true, false, true, 0);
                                }
                            }
                        });

                        //时间结束时朗读单词
                        if (!MainActivity.app.SysConfig.UseMuteTest && !MainActivity.mIsUIPaused) {
                            MainActivity.ReadWord(contentWordName, contentWordName, SoundDataEnum.Word, 1000);
                        }
                        // The thread ends after a timeout, so it can fire at most once.
                        break;
                    } else {
                        if (myProgress % step == 0) {
                            MainActivity.TestFragment.progressBar.setProgress(100 - myProgress);
                            if (!MainActivity.app.SysConfig.UseMuteTest && !MainActivity.mIsUIPaused)
                                MainActivity.app.smallAudioManager.PlayTickSound();
                        }
                    }
                }
            } catch (Exception e) {
                // An interrupt or any other exception ends the countdown without timing out the
                // word.
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes every pending runnable see a different itemID and return, unless the id they captured
     * was itself 0.
     */
    public void StopItemProc() {
        itemID = 0;
    }

    /**
     * Called on a background thread from ProcSpellFinish. It sends the trimmed input only when it
     * is not empty and still differs from the word, with the last logged-in user id and the
     * current time.
     */
    public void ReportWordwrongInfo() {
        String wrongSpell = getInputString();
        if (!Tools.IsNullOrEmpty(wrongSpell)) {
            // Trimming removes only outer spaces; fixed spaces inside the word stay in the input.
            wrongSpell = wrongSpell.trim();
            if (!Tools.IsNullOrEmpty(wrongSpell)) {
                //比较结果
                if (!wrongSpell.equals(contentWordName)) {
                    WordWrongInfo info = new WordWrongInfo();
                    info.UserId = (int) MainActivity.app.SysConfig.LastLoginUserID;
                    info.Word = contentWordName;
                    info.WrongSpell = wrongSpell;
                    info.TimeStamp = System.currentTimeMillis();

                    DataReport.ReportJson(info);
                }
            }
        }
    }

    @Override
    public WordTestTypeEnum getTestType() {
        return testType;
    }

    @Override
    public String getWordName() {
        return contentWordName;
    }

    @Override
    public int getPos() {
        return position;
    }

    @Override
    public void setTestType(WordTestTypeEnum testType) {
        this.testType = testType;
    }

    /**
     * Changes only the stored name; nothing is rebuilt. Loader callbacks compare against this
     * field, so changing it makes results still loading for the old name be dropped.
     */
    @Override
    public void setWordName(String wordName) {
        this.contentWordName = wordName;
    }

    @Override
    public void setPos(int pos) {
        this.position = pos;
    }
}
