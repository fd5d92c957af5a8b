/*
 * Shows a title and a message, with a confirm button and a back button. The title, message, back
 * action and confirm listeners are held in static fields. Values set through updateTitle,
 * initBackRunnable and updateEvent before the view exists are therefore applied in onCreateView.
 * Confirm notifies listeners with this fragment as the source, and back posts the stored runnable.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class CommonTipFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "CommonTipFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    private static Runnable backRunnable;
    /**
     * Static, so listeners set by updateEvent stay attached across instances until replaced.
     */
    private static ClickEvent cEventConfirm = new ClickEvent();
    private static String _title = "";
    private static String _desp = "";
    private RelativeLayout navigationLayout = null;
    private ImageButton backBtn = null;
    private TextView titleView = null;
    private TextView tipView = null;
    private TextView btnConfirm = null;
    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_common_tip, container, false);
        // Setting even a null listener makes the root clickable, so taps do not reach the views
        // underneath.
        root.setOnClickListener(null);
        navigationLayout = (RelativeLayout) root.findViewById(R.id.navigation_layout);
        backBtn = (ImageButton) root.findViewById(R.id.back_button);
        titleView = (TextView) root.findViewById(R.id.menu_title);
        tipView = (TextView) root.findViewById(R.id.tip_textview);
        btnConfirm = (TextView) root.findViewById(R.id.btn_confirm);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this fragment to the listeners as the event source.
                cEventConfirm.notifyListeners(CommonTipFragment.this);

            }
        });


        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(root);
        setTitle(_title, _desp);
        return root;
    }

    private void ChangeDayNightMode(View parentView) {
        boolean dayMode = app.SysConfig.IsNightMode ? false : true;
    }

    @Override
    public boolean goBack() {
        // Posting defers the back action until after the click returns. If there is no runnable or
        // handler nothing happens, but true is still returned, so the back press counts as
        // handled.
        if (backRunnable != null && app != null && app.viewHandler != null) {
            app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    /**
     * Shows the stored static values rather than the arguments, so updateTitle stores them first.
     * Null views are skipped, so a call before onCreateView only keeps the text for later.
     */
    private void setTitle(String title, String desp) {
        if (titleView != null) titleView.setText(_title);
        if (tipView != null) tipView.setText(_desp);
    }

    public void updateTitle(String title, String desp) {
        _title = title;
        _desp = desp;
        setTitle(_title, _desp);
    }

    public void initBackRunnable(Runnable runnable) {
        backRunnable = runnable;
    }

    /**
     * Replaces every earlier confirm listener; a null argument leaves none.
     */
    public void updateEvent(OnClickListener listener) {
        cEventConfirm.removeAllListener();
        if (listener != null) {
            cEventConfirm.add("listener2", listener);
        }
    }
}
