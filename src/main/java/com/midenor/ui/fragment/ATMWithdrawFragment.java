/*
 * Displays a page with a title, a tip text, a back button and one action button. The title and tip
 * live in static fields, so updateTitle and updateContent can run before the view exists, and
 * onCreateView applies the stored values each time. The action button notifies the one listener
 * registered by updateEvent. The back button posts the runnable from initBackRunnable onto the
 * application's view handler.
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

public class ATMWithdrawFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /**
     * Identifier returned by GetFragmentName so this page can be told apart by name.
     */
    public static String Name = "ATMWithdrawFragment";
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView opImageView = null;
    private TextView opTipView = null;
    private TextView btn1 = null;
    private MideNorApplication app = null;

    /**
     * These statics are shared across instances and persist across view recreation, so the most
     * recent title, tip, listener and back action carry over to each new view.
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
        // Read from a static on MainActivity; it must be set before this runs, or SetTitleHeight
        // fails.
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_atm_withdraw, container, false);
        // Even a null listener makes the root clickable, so taps on empty space stop here instead
        // of passing through.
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
                // Passes this fragment as the sender, so one listener can serve several pages.
                cEvent1.notifyListeners(ATMWithdrawFragment.this);
            }
        });

        app.SetTitleHeight(navigationLayout);
        /* 光影模式 */
        ChangeDayNightMode(v);

        // The stored title and tip are reapplied because each inflation produces empty views.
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
        // Navigation is posted to the handler rather than run inside the click; if no runnable was
        // set, nothing happens.
        if (backRunnable != null && (null != app) && (null != app.viewHandler)) {
            app.viewHandler.post(backRunnable);
        }
        // Always reports the back press as handled.
        return true;
    }

    /*接口实现*/
    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void setTitle(String title) {
        // titleView is null until the view is created; the caller keeps the text statically for
        // that case.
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
        // Stored before display so a view created later shows the same title.
        _title = title;
        setTitle(title);
    }

    public void updateContent(String content) {
        _tipString = content;
        // Only the tip text reaches the screen; 0 is passed for the image.
        setContent(0, content);
    }

    public void updateEvent(OnClickListener listener1) {
        // Leaves at most one listener registered; passing null clears them all.
        cEvent1.removeAllListener();//初始化
        if (null != listener1)
            cEvent1.add("listener1",listener1);
    }

    public void initBackRunnable(Runnable runnable1) {
        // Static, so the same back action serves every instance until replaced.
        backRunnable = runnable1;
    }
}
