/*
 * Edits the ATM settings held in app.SysConfig: bank name, password, daily maximum, and three
 * on/off options. On each view creation, init copies the stored config into the edit fields and
 * toggle images and mirrors the three flags into instance booleans. Tapping a toggle flips its
 * boolean and swaps its image between selected and unselected; nothing reaches the config until
 * the confirm button is pressed. The confirm button first runs ProcInput, which writes every field
 * back, normalises the daily maximum and saves the config. Only then does it notify the listener
 * set through updateEvent, so that listener already sees the saved values.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ATMSettingFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /**
     * Identifier returned by GetFragmentName.
     */
    public static String Name = "ATMSettingFragment";
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private EditText atmBankNameView = null;
    private EditText atmPasswordView = null;
    private EditText atmDayMaxYuanView = null;
    private ImageView atmInputAccountIdView = null;
    private ImageView atmChooseExplanaMode = null;
    private ImageView atmAutoLogView = null;
    private TextView btn1 = null;
    private MideNorApplication app = null;

    /**
     * Static, so the listener, back action and title are shared by all instances and persist
     * across view recreation; the toggle booleans below are per instance and reloaded from config.
     */
    private static ClickEvent cEvent1 = new ClickEvent();
    private static Runnable backRunnable = null;
    private static String _title = "";

    /**
     * Pending toggle states. These may differ from the config until ProcInput copies them back;
     * leaving through back discards them.
     */
    private boolean _inputAccountId = false;
    private boolean _chooseExplanaMode = false;
    private boolean _autoLog = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Taken from a static on MainActivity; init and SetTitleHeight both dereference it, so it
        // must already be set.
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_atm_setting, container, false);
        // A null listener still makes the root clickable, so taps do not fall through to views
        // underneath.
        v.setOnClickListener(null);

        navigationLayout = v.findViewById(R.id.navigation_layout);
        backBtn = v.findViewById(R.id.btn_back);
        titleView = v.findViewById((R.id.menu_title));
        atmBankNameView = v.findViewById(R.id.bank_name_editview);
        atmPasswordView = v.findViewById(R.id.bank_password_editview);
        atmDayMaxYuanView = v.findViewById(R.id.bank_day_max_money_editview);
        atmInputAccountIdView = v.findViewById(R.id.btn_input_account_id);
        atmChooseExplanaMode = v.findViewById(R.id.btn_choose_explana_mode);
        atmAutoLogView = v.findViewById(R.id.btn_auto_log);
        btn1 = v.findViewById(R.id.btn_1);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        atmInputAccountIdView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips the pending flag and its image together, keeping the picture in
                // step with what ProcInput will save.
                if (_inputAccountId){
                    _inputAccountId = false;
                    atmInputAccountIdView.setImageResource(R.mipmap.unselected_small);
                } else {
                    _inputAccountId = true;
                    atmInputAccountIdView.setImageResource(R.mipmap.selected_small);
                }
            }
        });

        atmChooseExplanaMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_chooseExplanaMode){
                    _chooseExplanaMode = false;
                    atmChooseExplanaMode.setImageResource(R.mipmap.unselected_small);
                } else {
                    _chooseExplanaMode = true;
                    atmChooseExplanaMode.setImageResource(R.mipmap.selected_small);
                }
            }
        });

        atmAutoLogView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_autoLog){
                    _autoLog = false;
                    atmAutoLogView.setImageResource(R.mipmap.unselected_small);
                } else {
                    _autoLog = true;
                    atmAutoLogView.setImageResource(R.mipmap.selected_small);
                }
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving must come before notifying, so that listeners which read SysConfig, or
                // which navigate away, act on the new values.
                ProcInput();
                cEvent1.notifyListeners(ATMSettingFragment.this);
            }
        });

        app.SetTitleHeight(navigationLayout);
        /* 光影模式 */
        ChangeDayNightMode(v);

        setTitle(_title);

        // init runs last because it writes into the views found above and must see freshly
        // inflated ones.
        init();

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
        // The back action is posted to the handler; without a runnable the press is ignored, and
        // unsaved edits are simply dropped.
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

    private void init(){
        atmBankNameView.setText(app.SysConfig.ATMBankName);
        atmPasswordView.setText(app.SysConfig.ATMPasswords);
        // The daily maximum is an int, so it is converted to text for the edit field.
        atmDayMaxYuanView.setText(String.valueOf(app.SysConfig.ATMDayMaxYuan));

        // Each toggle image is chosen from the stored flag; for example, ATMInputAccountId true
        // shows selected_small.
        if (app.SysConfig.ATMInputAccountId){
            atmInputAccountIdView.setImageResource(R.mipmap.selected_small);
        }else {
            atmInputAccountIdView.setImageResource(R.mipmap.unselected_small);
        }

        if (app.SysConfig.ATMChooseExplanaMode){
            atmChooseExplanaMode.setImageResource(R.mipmap.selected_small);
        }else {
            atmChooseExplanaMode.setImageResource(R.mipmap.unselected_small);
        }

        if (app.SysConfig.ATMLogWithdrawInfo){
            atmAutoLogView.setImageResource(R.mipmap.selected_small);
        }else {
            atmAutoLogView.setImageResource(R.mipmap.unselected_small);
        }

        // Pending flags start equal to the config, so confirming without touching a toggle saves
        // it unchanged.
        _inputAccountId = app.SysConfig.ATMInputAccountId;
        _chooseExplanaMode = app.SysConfig.ATMChooseExplanaMode;
        _autoLog = app.SysConfig.ATMLogWithdrawInfo;
    }

    private void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    private void ProcInput(){
        String _tmpStr;
        int _tmpInt;

        _tmpStr = atmBankNameView.getText().toString();
        // Bank name and password are saved exactly as typed, including an empty string.
        app.SysConfig.ATMBankName = _tmpStr;

        _tmpStr = atmPasswordView.getText().toString();
        app.SysConfig.ATMPasswords = _tmpStr;

        //输入无法解析时沿用原值
        _tmpInt = app.SysConfig.ATMDayMaxYuan;
        _tmpStr = atmDayMaxYuanView.getText().toString();
        try {
            // Parsing fails on empty text or non-digits such as "abc", which leaves the previous
            // config value in place.
            _tmpInt = Integer.parseInt(_tmpStr);
        } catch (Exception ignored) {
        }
        //仅支持5或10
        if ((_tmpInt != 5) && (_tmpInt != 10)) _tmpInt = 5;
        app.SysConfig.ATMDayMaxYuan = _tmpInt;

        app.SysConfig.ATMInputAccountId = _inputAccountId;

        app.SysConfig.ATMChooseExplanaMode = _chooseExplanaMode;

        app.SysConfig.ATMLogWithdrawInfo = _autoLog;

        // Persists all fields written above at once; the in-memory config already holds the new
        // values before this call.
        app.SaveSysConfig();
    }

    public void updateTitle(String title) {
        // Stored statically so the title also shows on views created later.
        _title = title;
        setTitle(title);
    }

    public void updateEvent(OnClickListener listener1) {
        // Leaves at most one listener; passing null removes them all.
        cEvent1.removeAllListener();//初始化
        if (null != listener1)
            cEvent1.add("listener1",listener1);
    }

    public void initBackRunnable(Runnable runnable1) {
        // Static, so this back action is shared by every instance until replaced.
        backRunnable = runnable1;
    }
}
