/*
 * A clickable row that shows a unit title and reports that title to a choose-unit listener when
 * its border area is tapped. Each constructor records a MainActivity context in a static field and
 * inflates the row layout into itself. The title starts empty until updateData sets one.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.listener.ChooseUnitEvent;
import com.midenor.ui.listener.OnChooseUnitListener;

public class CommonUnitItem extends RelativeLayout {
    /**
     * Static, and overwritten by each row built from a MainActivity. Init needs it for the
     * inflater, so a MainActivity must have been seen before any row is built.
     */
    public static MainActivity _activity = null;
    public String title = "";
    private View borderView = null;
    private TextView titleTextView;
    private ChooseUnitEvent event = new ChooseUnitEvent();

    public CommonUnitItem(Context context) {
        super(context);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        Init(null);
    }

    public CommonUnitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        Init(null);
    }

    public CommonUnitItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        Init(null);
    }

    /**
     * Every constructor passes null, so the title stays empty until updateData is called.
     */
    private void Init(String title) {
        this.title = title;

        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching the layout to this row makes its views children of the row, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.a_b_item_common_unit, this);

        borderView = findViewById(R.id.border_view);
        titleTextView = (TextView) findViewById(R.id.title_textview);

        borderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TriggleEvent();
            }
        });

        updateData(title);
    }

    private void TriggleEvent() {
        // Sends the title held at tap time, so listeners get the latest value passed to
        // updateData.
        event.notifyListeners(title);
    }

    public void updateData(String title) {
        this.title = title;
        if (titleTextView != null) titleTextView.setText(title);
    }

    /**
     * Replaces any earlier listener; a null argument leaves the row with none.
     */
    public void updateEvent(OnChooseUnitListener listener) {
        event.removeAllListener();
        if (listener != null) {
            event.add("listener", listener);
        }
    }
}
