/*
 * Displays a home page with a title, a tip text, a back button and a settings button. The title
 * and tip are held in static fields, so they can be set through updateTitle and updateContent
 * before the view exists and are reapplied on each onCreateView. The settings button notifies the
 * single listener registered by updateEvent. The back button posts the runnable from
 * initBackRunnable onto the application's view handler.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class ATMHomeFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /**
     * Identifier returned by GetFragmentName so this page can be recognised by name.
     */
    public static String Name = "ATMHomeFragment";
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private TextView opTipView = null;
    private MideNorApplication app = null;

    /**
     * Shared by all instances and kept across view recreation, so the most recent listener, back
     * action, title and tip apply to whichever view is current.
     */
    private static ClickEvent cEventSetting = new ClickEvent();
    private static Runnable backRunnable = null;
    private static String _tipString = "";
    private static String _title = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Taken from a static on MainActivity; if it is not yet set, SetTitleHeight below fails.
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_atm_home, container, false);
        // A null listener still makes the root clickable, so touches stop here rather than passing
        // through to views below.
        v.setOnClickListener(null);

        navigationLayout = v.findViewById(R.id.navigation_layout);
        backBtn = v.findViewById(R.id.btn_back);
        titleView = v.findViewById((R.id.menu_title));
        opTipView = v.findViewById(R.id.text_tip);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        // The settings button is looked up and wired inline because nothing else in the class
        // needs a reference to it.
        v.findViewById(R.id.btn_atm_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cEventSetting.notifyListeners(ATMHomeFragment.this);
            }
        });

        app.SetTitleHeight(navigationLayout);
        /* 光影模式 */
        ChangeDayNightMode(v);

        // Fresh views start empty, so the stored title and tip are applied again after every
        // inflation.
        setTitle(_title);
        setContent(_tipString);

        return v;
    }

    private void ChangeDayNightMode(View view){
        boolean IsNight = app.SysConfig.IsNightMode;
    }

    /**
     * 回退到上一层级
     * @return 始终为true
     */
    public boolean goBack() {
        // The back action is deferred through the handler queue; if no runnable was supplied, the
        // press is ignored.
        if (backRunnable != null && (null != app) && (null != app.viewHandler)) {
            app.viewHandler.post(backRunnable);
        }
        // Always reports the back press as handled, whether or not anything was posted.
        return true;
    }

    /*接口实现*/
    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void setTitle(String title) {
        // titleView is still null if this runs before onCreateView; the static copy covers that
        // case.
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    //设置文字提示
    private void setContent(String tipStr) {
        if (null != opTipView) {
            opTipView.setText(tipStr);
        }
    }

    public void updateTitle(String title) {
        // Saved first so the title survives until the next view is created.
        _title = title;
        setTitle(title);
    }

    public void updateContent(String content) {
        _tipString = content;
        setContent(content);
    }

    public void updateEvent(OnClickListener listener) {
        // Clears any earlier listener, so at most one remains; null leaves none.
        cEventSetting.removeAllListener();//初始化
        if (null != listener)
            cEventSetting.add("listenerSetting",listener);
    }

    public void initBackRunnable(Runnable runnable1) {
        // Static, so one back action serves every instance until replaced.
        backRunnable = runnable1;
    }
}
