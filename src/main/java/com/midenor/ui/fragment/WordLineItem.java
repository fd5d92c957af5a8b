/*
 * A list row that inflates its own layout, shows a word and its explanation from a SimpleWordInfo,
 * and reports the word's name to a single choose listener when the outer panel is tapped.
 * UpdateContent binds the data and updateEvent sets the listener, in either order. A tap before
 * any data is bound sends nothing.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.dictionary.SimpleWordInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ChooseUnitEvent;
import com.midenor.ui.listener.OnChooseUnitListener;

public class WordLineItem extends RelativeLayout {
    TextView _wordtext = null;
    TextView _explanation = null;
    View _btnArrow = null;

    MainActivity _activity = null;
    SimpleWordInfo _wordInfo = null;

    /**
     * Per-row event that holds at most one listener, under the key "listener".
     */
    private ChooseUnitEvent event = new ChooseUnitEvent();

    public WordLineItem(Context context) {
        super(context);
        Init(context);
    }

    public WordLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public WordLineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }


    private void Init(Context context) {
        // _activity stays null when the row is built from any other context.
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this row as the root attaches the inflated views to it, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.a_b_item_word_line, this);
        _wordtext = findViewById(R.id.word_textview);
        _explanation = findViewById(R.id.explanation_textview);
        _btnArrow = findViewById(R.id.right_arrow);

        View outerpanel = findViewById(R.id.outer_panel);
        outerpanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TriggleEvent();
            }
        });

        ChangeDayNightMode(this);
    }

    private void ChangeDayNightMode(final View view) {
        final boolean isNight = MainActivity.app.SysConfig.IsNightMode;
    }

    /**
     * Null or empty strings become "", so a rebound row never keeps text from a previous word.
     */
    private WordLineItem SetWordText(String content, String explanation) {
        if (_wordtext != null) {
            if (!Tools.IsNullOrEmpty(content)) {
                _wordtext.setText(content);
            } else {
                _wordtext.setText("");
            }
        }


        if (_explanation != null) {
            if (!Tools.IsNullOrEmpty(explanation)) {
                _explanation.setText(explanation);
            } else {
                _explanation.setText("");
            }
        }

        return this;
    }

    private void TriggleEvent() {
        // Sends the word's name, not the whole info object, to the listener.
        if (_wordInfo != null)
            event.notifyListeners(_wordInfo.WordName);
    }

    public void UpdateContent(SimpleWordInfo wordInfo) {
        _wordInfo = wordInfo;

        // Binding null clears both texts and also stops taps from notifying, since TriggleEvent
        // checks _wordInfo.
        if (_wordInfo == null) {
            _wordtext.setText("");
            _explanation.setText("");
            return;
        }

        SetWordText(_wordInfo.WordName, _wordInfo.Explanation);
    }

    public String GetWordName() {
        // Returns "" rather than null when no word is bound.
        if (_wordInfo == null)
            return "";
        return _wordInfo.WordName;
    }

    public void updateEvent(OnChooseUnitListener chooseUnitListener) {
        // Clearing first keeps one listener per row; passing null leaves the row with none.
        event.removeAllListener();
        if (chooseUnitListener != null)
            event.add("listener", chooseUnitListener);
    }

}
