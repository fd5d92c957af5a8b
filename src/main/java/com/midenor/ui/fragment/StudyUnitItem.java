/*
 * A list row that shows one study unit: its title, its words joined into a tip line, an enabled or
 * disabled background, and a pointer that marks the selected unit. Each constructor inflates the
 * row layout through the shared static activity and starts with no data. updateData must be called
 * to fill the row, and updateEvent to connect a listener. Tapping the bordered area passes the
 * row's current unit to the registered OnChooseStudyUnitListener.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.listener.ChooseStudyUnitEvent;
import com.midenor.ui.listener.OnChooseStudyUnitListener;

import java.util.List;

public class StudyUnitItem extends RelativeLayout {
    /**
     * Static and shared by every row. Init uses it to get the inflater, so a row built from a
     * context that is not MainActivity depends on an earlier row having set it.
     */
    public static MainActivity _activity;

    public OneStudyUnitInfo studyUnitInfo = null;

    private TextView titleTextView, tipTextView;

    private View borderView = null;
    private View fingerView;

    private ChooseStudyUnitEvent event = new ChooseStudyUnitEvent();

    public StudyUnitItem(Context context) {
        super(context);

        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        // Passing null stores no unit and leaves the texts unset until updateData is called. The
        // same holds for the other two constructors, whose attrs go only to the superclass.
        Init(null);
    }

    public StudyUnitItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        Init(null);
    }

    public StudyUnitItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        Init(null);
    }

    //初始化
    private void Init(final OneStudyUnitInfo studyUnitInfo) {
        //设置数据实体
        this.studyUnitInfo = studyUnitInfo;

        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_b_item_word_unit, this);

        //得到控件对象
        borderView = findViewById(R.id.border_view);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        tipTextView = (TextView) findViewById(R.id.tip_textview);

        fingerView = findViewById(R.id.finger_view);

        borderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TriggleEvent();
            }
        });

        updateData(studyUnitInfo);
    }

    private void TriggleEvent() {
        // Sends the unit that updateData last stored, which is null if updateData was never
        // called.
        event.notifyListeners(studyUnitInfo);
    }

    private void SetEnabled(boolean enable, boolean allRemembered) {

        // An enabled unit is solid blue when all its words are remembered and half-transparent
        // blue otherwise. A disabled unit is gray whatever allRemembered says.
        if (enable) {
            if (allRemembered) {
                borderView.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);
            }
            else {
                borderView.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_half_trans_style);
            }
        }
        else {
            borderView.setBackgroundResource(R.drawable.a_btn_round_cornor_gray_bg_style);
        }
    }

    private void SetSelected(boolean isSelected) {
        if (fingerView != null) {
            if (isSelected) {
                fingerView.setVisibility(View.VISIBLE);
            }
            else {
                fingerView.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 以、分隔，连接单词
     * */
    private String getTipStr(List<String> words) {
        StringBuilder sb = new StringBuilder();

        // For example, ["apple", "pear"] gives "apple、pear", while a null or empty list gives no
        // text at all.
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                if (i > 0) {
                    sb.append("、");
                }

                sb.append(words.get(i));
            }
        }

        return sb.toString();
    }

    public void updateData(final OneStudyUnitInfo dto) {
        //设置数据实体
        this.studyUnitInfo = dto;

        // A null unit is still stored, but every view is left as it was.
        if (dto != null) {
            if (titleTextView != null) {
                titleTextView.setText(dto.Title);
            }

            if (tipTextView != null) {
                tipTextView.setText(getTipStr(dto.Words));
            }

            SetEnabled(dto.IsEnable, dto.IsAllRemembered);

            SetSelected(dto.IsSelected);
        }
    }

    public void updateEvent(OnChooseStudyUnitListener chooseUnitListener) {
        // Old listeners are cleared first, so the row reports to at most one listener. Passing
        // null leaves it with none.
        event.removeAllListener();
        if (chooseUnitListener != null) {
            event.add("listener", chooseUnitListener);
        }
    }
}
