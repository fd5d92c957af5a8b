/*
 * Shows one gift-day record as a row of three text views: days, time and note. Each constructor
 * stores the record, then Init inflates the row layout, looks up the three views and calls
 * SetContent to fill them. SetContent can be called again later to put another record into the
 * same view, which is how the list adapter reuses rows.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.GiftDaysInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class GiftDaysInfoItem extends LinearLayout {

    MainActivity _activity = null;
    private GiftDaysInfo sInfo;
    TextView _daysTextView = null;
    TextView _timeTextView = null;
    TextView _noteTextview = null;


    public GiftDaysInfoItem(Context context, AttributeSet attrs, int defStyle,GiftDaysInfo info  ) {
        super(context, attrs, defStyle);
        sInfo = info;
        Init(context);
    }

    public GiftDaysInfoItem(Context context, AttributeSet attrs,GiftDaysInfo info ) {
        super(context, attrs);
        sInfo = info;
        Init(context);
    }

    public GiftDaysInfoItem(Context context, GiftDaysInfo info) {
        super(context);
        sInfo = info;
        Init(context);
    }

    private void Init(Context context)
    {
        // _activity is set only when the context is a MainActivity; with any other context, such
        // as a ContextWrapper, it stays null.
        if(context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_gift_days_info, this);
        _daysTextView = (TextView)findViewById(R.id.days_textview);
        _timeTextView = (TextView)findViewById(R.id.time_textview);
        _noteTextview = (TextView) findViewById(R.id.desp_textview);
        // SetContent must come after the findViewById calls, because it writes into the views they
        // return.
        SetContent(sInfo);
    }

    public void SetContent(GiftDaysInfo info){
        sInfo = info;
        if(sInfo != null){
            // The day count gets the suffix "天" appended, so GiftDays 7 is shown as "7天".
            String daysStr = String.valueOf(sInfo.GiftDays) + "天";
            _daysTextView.setText(daysStr);
            _timeTextView.setText(sInfo.Time);
            _noteTextview.setText(sInfo.Note);
        }
        else {
            // A null record blanks all three texts, so a reused row never keeps the previous
            // record's values.
            _daysTextView.setText("");
            _timeTextView.setText("");
            _noteTextview.setText("");
        }
    }
}
