/*
 * Shows the scope level test screen, with a title, a description text, a report button and a start
 * button. The title, the description and both click events live in static fields, so updateTitle
 * and updateEvent can be called before the view exists. onCreateView then applies them once the
 * layout is inflated. Each button forwards its click to its event with this fragment as the
 * parameter.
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
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class ScopeLevelTestFragment extends Fragment implements INamedFragment , IGoBackFragment {
    /* fragment 名称 */
    public static String Name="ScopeLevelTestFragment";
    /* 返回的fragment */
    public static String BackFragment=MainActivity.HomeFragment.Name;
    /* 返回执行的runnable */
    private static Runnable backRunnable=null;

    /* 父布局 */
    private RelativeLayout navigationLayout = null;
    /* 回退按钮 */
    private ImageButton backBtn = null;
    /* 标题 */
    private TextView titleView = null;
    /* 上报按钮 */
    private MyImageView btnReport=null;
    /* 提示文本 */
    private TextView opTipView=null;
    /* 确认按钮 */
    private TextView btnConfirm=null;

    /* 标题 */
    private static String _title="";
    /* 描述 */
    private static String _desp="";

    /* 系统配置 */
    private MideNorApplication app=null;

    /* 事件 */
    private static ClickEvent cEventReport=new ClickEvent();
    /**
     * Both events are static, so listeners registered through one instance fire for the buttons of
     * any later instance too.
     */
    private static ClickEvent cEventConfirm=new ClickEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_scope_level_test , container, false);
        /* 预防点击事件穿透 */
        root.setOnClickListener(null);
        /* 绑定标题相关事件 */
        this.navigationLayout = root.findViewById(R.id.navigation_layout);
        this.backBtn = root.findViewById(R.id.back_button);
        this.titleView = root.findViewById(R.id.menu_title);
        this.btnReport=root.findViewById(R.id.btn_report);
        this.opTipView=root.findViewById(R.id.tip_textview);
        this.btnConfirm=root.findViewById(R.id.btn_begin_test);

        this.backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        this.btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cEventReport.notifyListeners(ScopeLevelTestFragment.this);
            }
        });

       this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cEventConfirm.notifyListeners(ScopeLevelTestFragment.this);
            }
        });

        /* 变化标题为白天或者黑夜 */
        app.SetTitleHeight(this.navigationLayout);
        ChangeDayNightMode(root);
        // Applies the title and description stored earlier by updateTitle, which could not reach
        // the views while the fragment had no view.
        setTitle(_title,_desp);
        return root;
    }

    /* 黑夜白天模式 */
    private void ChangeDayNightMode(View root)
    {
        boolean isNightMode=app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack(){
        // Always returns true, so the back action counts as handled even when no runnable is set
        // and nothing is posted.
        if(backRunnable!=null && this.app!=null && this.app.viewHandler!=null) {
            this.app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void setTitle(String title,String desp){
        // Reads the static _title and _desp rather than its arguments, and null-checks each view,
        // so a call before onCreateView only leaves the stored values for later.
        if(this.titleView!=null)
        {
            this.titleView.setText(_title);
        }
        if(this.opTipView!=null){
            this.opTipView.setText(_desp);
        }
    }

    /* 提供可以更改标题的接口 */
    public void updateTitle(String title,String desp)
    {
        // Stored first so that a later onCreateView shows the same text.
        _title=title;
        _desp=desp;
        this.setTitle(title,desp);
    }

    /* 提供可以更改返回操作 */
    public void initBackRunnable(Runnable outRun)
    {
        backRunnable=outRun;
    }

    /* 提供事件上报和再次开始的事件 */
    public void updateEvent(OnClickListener reportEvent,OnClickListener btnConfirmEvent)
    {
        // Each event keeps at most one listener: old ones are removed first, and a null argument
        // leaves that button with none.
        cEventReport.removeAllListener();
        if(reportEvent!=null)
            cEventReport.add("listener1",reportEvent);
        cEventConfirm.removeAllListener();
        if(btnConfirmEvent!=null)
            cEventConfirm.add("listener2",btnConfirmEvent);
    }

}
