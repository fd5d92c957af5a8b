/*
 * Shows one review report as a list row. Each constructor keeps the hosting MainActivity in a
 * static field, and Init inflates the row layout into this view and looks up its text views.
 * updateData stores a WordTestInfo and redraws the row, deriving the word count and the right
 * ratio from the report's delimited word list and wrong-word logs. A click on the border view
 * passes the stored report to the listener that updateEvent last registered.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.WordTestInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ClickEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReviewReportItem extends LinearLayout {

    /* 引用主界面 */
    public static MainActivity _activity=null;

    /* 边框布局*/
    private View borderView=null;
    /* 用户名 */
    private TextView userNameTextView = null;
    /* 用户编号 */
    private TextView userIdTextView = null;
    /* 日志时间 */
    private TextView timeStampTextView = null;
    /* 试题总数 */
    private TextView wordSumTextView = null;
    /* 正确率 */
    private TextView rightRatioTextView = null;

    /* 试卷主体信息 */
    private WordTestInfo _reportInfo=null;

    /* 一些自定义的事件 */
    private ClickEvent event = new ClickEvent();


    /**
     * Every constructor stores the context in the static _activity when it is a MainActivity,
     * because Init takes its inflater from _activity; a row built from another context relies on
     * an earlier row having set it.
     */
    public ReviewReportItem(Context context) {
        super(context);
        if(context instanceof MainActivity)
        {
            _activity=(MainActivity)context;
        }
        Init(null);
    }

    public ReviewReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(context instanceof MainActivity)
        {
            _activity=(MainActivity)context;
        }
        Init(null);
    }

    public ReviewReportItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof MainActivity)
        {
            _activity=(MainActivity)context;
        }
        Init(null);
    }


    private void Init(WordTestInfo reportInfo)
    {
        /* 初始化视图 */
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to the row, so the
        // findViewById calls below search the inflated content.
        inflater.inflate(R.layout.a_b_item_review_report, this);

        /* 初始化变量 */
        borderView = findViewById(R.id.border_view);

        userNameTextView = findViewById(R.id.text_user_name);
        userIdTextView=findViewById(R.id.text_user_id);
        timeStampTextView=findViewById(R.id.text_timestamp);

        wordSumTextView=findViewById(R.id.text_review_word_sum);
        rightRatioTextView=findViewById(R.id.text_review_right_ratio);

        /* 初始变量 */
        borderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TriggleEvent();
            }
        });

        // Init is always called with null here, so a new row starts with every text field blank
        // until updateData supplies a report.
        updateData(reportInfo);
    }

    private void TriggleEvent()
    {
        // Sends whatever report updateData stored last, which is null if none was set yet.
        this.event.notifyListeners(this._reportInfo);
    }

    private void updateUI(WordTestInfo info)
    {
        if(info==null)
        {
            userNameTextView.setText("");
            userIdTextView.setText("");
            timeStampTextView.setText("");

            wordSumTextView.setText("");
            rightRatioTextView.setText("");
        }
        else {
            /* 更新标题信息 */
            userNameTextView.setText(info.UserName);
            userIdTextView.setText(String.valueOf(info.UserId));
            timeStampTextView.setText(Tools.ConvertLongToStringTime(info.EndTime));

            /* 统计数据 */
            int wordSum=0;
            int wrongSum=0;
            if(!Tools.IsNullOrEmpty(info.WordList)){
                // Both '|' and '【' act as separators, because '|' is first turned into '【' and the
                // text is then split on '【'; for example 'a|b|c|d' counts as 4 words.
                List<String> tmp=Tools.SplitStringBy(info.WordList.replace("|","【"),"【");
                if(tmp!=null){
                    wordSum=tmp.size();
                }
            }

            List<String> explanaWrongList=null;
            List<String> spellWrongList=null;
            if(!Tools.IsNullOrEmpty(info.ExplanaWrongLog))
            {
                explanaWrongList=Tools.SplitStringBy(info.ExplanaWrongLog.replace("|","【"),"【");
            }
             if(!Tools.IsNullOrEmpty(info.SpellWrongLog))
            {
                spellWrongList=Tools.SplitStringBy(info.SpellWrongLog.replace("|","【"),"【");
            }

            // Wrong words are the distinct union of both logs, so a word missed both in meaning
            // and in spelling counts once: 'a|b' and 'b|c' give a, b and c, so 3.
            List<String> wrongList=new ArrayList<>();
            if(explanaWrongList!=null){
                for(int i=0;i<explanaWrongList.size();i++){
                    if(!wrongList.contains(explanaWrongList.get(i)))
                        wrongList.add(explanaWrongList.get(i));
                }
            }
            if(spellWrongList!=null){
                for(int i=0;i<spellWrongList.size();i++){
                    if(!wrongList.contains(spellWrongList.get(i)))
                        wrongList.add(spellWrongList.get(i));
                }
            }

            wrongSum=wrongList.size();

            /* 更新统计数据 */
            int rightSum=wordSum-wrongSum;
            // Clamped because the wrong logs are never checked against the word list and can hold
            // more entries than it; with 4 words and 3 wrong, rightSum is 1 and the ratio shows
            // 25.
            if(rightSum<0) rightSum=0;
            // The ratio is cut to two decimals, not rounded. For example, 7 right of 9 gives
            // 7777.7 then 7777, so 77.77. With wordSum 0 the ratio is taken as 0.
            double rightRatio=(wordSum>0?(int)(10000L*rightSum/wordSum):0)/100.0;
            // The #.## pattern drops trailing zeros, so 25.0 shows as 25 while 77.77 stays 77.77.
            String rightRatioStr=new DecimalFormat("#.##").format(rightRatio);
            rightRatioTextView.setText(rightRatioStr);

            wordSumTextView.setText(wordSum+"个");
        }
    }

    /* 更新数据源 */
    public void updateData(WordTestInfo info)
    {
        this._reportInfo=info;
        updateUI(info      );
    }

    /* 更新一些操作事件 */
    public void updateEvent(com.midenor.ui.listener.OnClickListener listener)
    {
        // The row keeps at most one listener: earlier ones are removed first, and passing null
        // leaves the row with none.
        event.removeAllListener();
        if(listener!=null)
            event.add("listener",listener);
    }

}
