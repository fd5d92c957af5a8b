/*
 * Builds a list item that shows one level-test report: user name, user id, formatted timestamp,
 * word sum and level string. The constructors inflate its layout into the item through Init. A
 * click on the border view notifies the listener set with updateEvent, passing the current report.
 * updateData stores a report and refreshes the text; a null report clears every field.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ClickEvent;

/**
 * 【分级测试】项
 */
public class LevelTestItem extends LinearLayout
{
    /**
     * Static and shared by all items; each constructor given a MainActivity context overwrites it,
     * and Init uses it for the inflater, so it must be set before the first item is built.
     */
    public static MainActivity _activity = null;

    // UI 定义
    private View borderView = null;
    private TextView userNameTextView = null;
    private TextView userIdTextView = null;
    private TextView timeStampTextView = null;
    private TextView wordSumTextView = null;
    private TextView levelTextView = null;

    // 数据定义
    private LevelTestReportInfo _reportInfo = null;

    private ClickEvent event = new ClickEvent();

    public LevelTestItem(Context context)
    {
        super(context);
        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
        // Starts with no report, so every text field is blank until updateData is called.
        Init(null);
    }

    public LevelTestItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
        Init(null);
    }

    public LevelTestItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
        Init(null);
    }

    /**
     * 初始化函数
     */
    private void Init(LevelTestReportInfo reportInfo)
    {
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children of this item.
        inflater.inflate(R.layout.a_b_item_level_test, this);

        this.borderView = this.findViewById(R.id.border_view);
        this.userNameTextView = (TextView) this.findViewById(R.id.text_user_name);
        this.userIdTextView = (TextView) this.findViewById(R.id.text_user_id);
        this.timeStampTextView = (TextView) this.findViewById(R.id.text_timestamp);
        this.wordSumTextView = (TextView) this.findViewById(R.id.text_word_sum);
        this.levelTextView = (TextView) this.findViewById(R.id.text_user_level);

        this.borderView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TriggleEvent();
            }
        });

        updateData(reportInfo);
    }

    private void TriggleEvent()
    {
        // Passes the stored report, which is null if updateData was never given one.
        this.event.notifyListeners(_reportInfo);
    }

    private void updateUI(LevelTestReportInfo reportInfo)
    {
        if (reportInfo == null)
        {
            this.userNameTextView.setText("");
            this.userIdTextView.setText("");
            this.timeStampTextView.setText("");
            this.wordSumTextView.setText("");
            this.levelTextView.setText("");
        }
        else
        {
            this.userNameTextView.setText(reportInfo.UserName);
            // Numbers are turned into strings first, since TextView.setText with an int looks up a
            // string resource instead.
            this.userIdTextView.setText(String.valueOf(reportInfo.UserId));
            this.timeStampTextView.setText(Tools.ConvertLongToStringTime(reportInfo.TimeStamp));
            this.wordSumTextView.setText(String.valueOf(reportInfo.WordSum));
            this.levelTextView.setText(reportInfo.LevelString);
        }

    }

    public void updateData(LevelTestReportInfo reportInfo)
    {
        this._reportInfo = reportInfo;
        updateUI(reportInfo);
    }

    /**
     * 更新【报告】的【点击】事件
     */
    public void updateEvent(com.midenor.ui.listener.OnClickListener clickListener)
    {
        // Replaces any earlier listener; passing null leaves the item with none.
        event.removeAllListener();
        if (clickListener != null)
        {
            event.add("listener", clickListener);
        }
    }
}
