/*
 * Displays a page with a title, a tip text, a back button and one action button. The title and tip
 * are kept in static fields, so updateTitle and updateContent work before or after the view
 * exists, and onCreateView reapplies the stored values. The action button notifies the single
 * listener registered by updateEvent. The back button posts the runnable from initBackRunnable
 * onto the application's view handler.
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

public class ATMTaskFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /**
     * Identifier returned by GetFragmentName so this page can be recognised by name.
     */
    public static String Name = "ATMTaskFragment";
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView opImageView = null;
    private TextView opTipView = null;
    private TextView btn1 = null;
    private MideNorApplication app = null;

    /**
     * Shared by every instance and kept across view recreation, so the last values set through the
     * update methods are what a new view shows and uses.
     */
    private static ClickEvent cEvent1 = new ClickEvent();
    private static Runnable backRunnable = null;
    private static String _tipString = "";
    private static int _imageResId = 0;
    private static String _title = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Taken from a static on MainActivity; it must already be set, because SetTitleHeight
        // dereferences it.
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_atm_task, container, false);
        // A null listener still marks the root clickable, so touches are consumed here rather than
        // reaching views stacked below.
        v.setOnClickListener(null);

        navigationLayout = v.findViewById(R.id.navigation_layout);
        backBtn = v.findViewById(R.id.btn_back);
        titleView = v.findViewById((R.id.menu_title));
        opImageView = v.findViewById(R.id.image_icon);
        opTipView = v.findViewById(R.id.text_tip);
        btn1 = v.findViewById(R.id.btn_1);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fragment is passed as the sender so a shared listener can tell which page
                // fired.
                cEvent1.notifyListeners(ATMTaskFragment.this);
            }
        });

        app.SetTitleHeight(navigationLayout);
        /* 光影模式 */
        ChangeDayNightMode(v);

        // Freshly inflated views are empty, so the stored title and tip are pushed in again.
        setTitle(_title);
        setContent(_imageResId, _tipString);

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
        // The back action runs later through the handler queue; with no runnable set, the press
        // does nothing.
        if (backRunnable != null && (null != app) && (null != app.viewHandler)) {
            app.viewHandler.post(backRunnable);
        }
        // The press counts as handled whether or not anything was posted.
        return true;
    }

    /*接口实现*/
    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void setTitle(String title) {
        // titleView is null before onCreateView; the static copy makes the text appear once the
        // view exists.
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    //设置文字提示
    private void setContent(int imageId, String tipStr) {
        if (null != opTipView) {
            opTipView.setText(tipStr);
        }
    }

    public void updateTitle(String title) {
        // Saved first so the title survives until, and through, the next view creation.
        _title = title;
        setTitle(title);
    }

    public void updateContent(String content) {
        _tipString = content;
        // Only the tip text is shown; 0 is passed for the image.
        setContent(0, content);
    }

    public void updateEvent(OnClickListener listener1) {
        // Replaces any earlier listener, so at most one remains; null leaves none.
        cEvent1.removeAllListener();//初始化
        if (null != listener1)
            cEvent1.add("listener1",listener1);
    }

    public void initBackRunnable(Runnable runnable1) {
        // Static, so one back action applies to all instances until replaced.
        backRunnable = runnable1;
    }
}
