/*
 * Shows a panel of nine amount buttons, numbered 1 to 9, and keeps the one the user picks in the
 * static withdrawMoney. Numbers in disableNumbers are drawn with the disabled background and
 * refuse selection with a toast. Each valid press redraws every button through SetSelectedBtn,
 * plays a sound and notifies the single listener in cEvent1 right away on the UI thread. Title,
 * tip, listener and back action are static and are applied when the view is created.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/**
 * withdrawMoney is static and holds 0 for no selection or a button number from 1 to 9, and it
 * keeps that value across instances.
 */
public class ATMAmountFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static int withdrawMoney = 0;

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView opImageView = null;
    private TextView opTipView = null;
    private View btnMoneyValue1 = null;
    private View btnMoneyValue2 = null;
    private View btnMoneyValue3 = null;
    private View btnMoneyValue4 = null;
    private View btnMoneyValue5 = null;
    private View btnMoneyValue6 = null;
    private View btnMoneyValue7 = null;
    private View btnMoneyValue8 = null;
    private View btnMoneyValue9 = null;

    // 传入的图标
    private static int _imageResId = 0;
    private static String _tipString = "";
    private static String _title = "";

    /**
     * Holds at most one listener, stored as "listener1". It is notified on every valid press,
     * including a repeat press of the same button.
     */
    private static ClickEvent cEvent1 = new ClickEvent();

    // 返回到什么地主
    private static Runnable backRunnable = null;

    /**
     * Per-instance list of button numbers that cannot be chosen. An empty or null list enables
     * every button.
     */
    private List<Integer> disableNumbers = new ArrayList<>();

    private MideNorApplication app = null;

    public static String Name = "ATMAmountFragment";

    public ATMAmountFragment() {
    }

    /**
     * Binds the views and wires the buttons. It then restores the title, tip and highlighted
     * amount from the static fields, using whatever disable list this instance holds at that
     * moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;

        View root = inflater.inflate(R.layout.a_b_fragment_atm_amount, container, false);
        root.setOnClickListener(null);

        navigationLayout = root.findViewById(R.id.navigation_layout);
        backBtn = root.findViewById(R.id.btn_back);
        titleView = root.findViewById(R.id.menu_title);
        opImageView = root.findViewById(R.id.image_icon);
        opTipView = root.findViewById(R.id.text_tip);
        btnMoneyValue1 = root.findViewById(R.id.money_value_1);
        btnMoneyValue2 = root.findViewById(R.id.money_value_2);
        btnMoneyValue3 = root.findViewById(R.id.money_value_3);
        btnMoneyValue4 = root.findViewById(R.id.money_value_4);
        btnMoneyValue5 = root.findViewById(R.id.money_value_5);
        btnMoneyValue6 = root.findViewById(R.id.money_value_6);
        btnMoneyValue7 = root.findViewById(R.id.money_value_7);
        btnMoneyValue8 = root.findViewById(R.id.money_value_8);
        btnMoneyValue9 = root.findViewById(R.id.money_value_9);

        // 事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        btnMoneyValue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(1);
            }
        });
        btnMoneyValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(2);
            }
        });
        btnMoneyValue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(3);
            }
        });
        btnMoneyValue4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(4);
            }
        });
        btnMoneyValue5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(5);
            }
        });
        btnMoneyValue6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(6);
            }
        });
        btnMoneyValue7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(7);
            }
        });
        btnMoneyValue8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(8);
            }
        });
        btnMoneyValue9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procPressMoneyBtn(9);
            }
        });

        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(root);

        setTitle(_title);
        setContent(_imageResId, _tipString);
        // Re-highlights the previously chosen amount when the view is recreated, or clears it if now disabled.
        SetSelectedBtn(isButtonDisable(withdrawMoney) ? 0 : withdrawMoney);

        return root;
    }

    // 切换状态
    private void ChangeDayNightMode(View root) {
        if (app.SysConfig.IsNightMode) {

        } else {

        }
    }

    /**
     * Posts the stored back action to the view handler and always reports the back press as
     * handled.
     */
    @Override
    public boolean goBack() {
        if (backRunnable != null) {
            if (app != null && app.viewHandler != null)
                app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    /**
     * Null and empty lists both mean nothing is disabled. Otherwise membership decides, so a list
     * of [3, 7] disables only buttons 3 and 7.
     */
    private boolean isButtonDisable(int number) {
        if (disableNumbers == null)
            return false;

        if (disableNumbers.size() <= 0)
            return false;

        return disableNumbers.contains(number);
    }

    /**
     * Only sets the enabled or disabled background. Clicks still arrive and are filtered in
     * procPressMoneyBtn.
     */
    private void setButtonDisable(View button, boolean isDisable) {
        if (button == null) {
            return;
        }

        if (isDisable) {
            button.setBackground(app.getResources().getDrawable(R.drawable.atm_panel_round_corner_disable));
        } else {
            button.setBackground(app.getResources().getDrawable(R.drawable.atm_panel_round_corner_enable));
        }
    }

    /**
     * Resets all nine buttons to their enabled or disabled look, clearing any earlier highlight.
     */
    private void InitButton() {
        setButtonDisable(btnMoneyValue1, isButtonDisable(1));
        setButtonDisable(btnMoneyValue2, isButtonDisable(2));
        setButtonDisable(btnMoneyValue3, isButtonDisable(3));
        setButtonDisable(btnMoneyValue4, isButtonDisable(4));
        setButtonDisable(btnMoneyValue5, isButtonDisable(5));
        setButtonDisable(btnMoneyValue6, isButtonDisable(6));
        setButtonDisable(btnMoneyValue7, isButtonDisable(7));
        setButtonDisable(btnMoneyValue8, isButtonDisable(8));
        setButtonDisable(btnMoneyValue9, isButtonDisable(9));
    }

    /**
     * Backgrounds are reset first, so only one button stays highlighted. Any index outside 1 to 9,
     * such as 0, just clears the selection and sets withdrawMoney to 0.
     */
    private void SetSelectedBtn(int index) {
        InitButton();

        switch (index) {
            case 1:
                btnMoneyValue1.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 1;
                break;
            case 2:
                btnMoneyValue2.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 2;
                break;
            case 3:
                btnMoneyValue3.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 3;
                break;
            case 4:
                btnMoneyValue4.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 4;
                break;
            case 5:
                btnMoneyValue5.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 5;
                break;
            case 6:
                btnMoneyValue6.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 6;
                break;
            case 7:
                btnMoneyValue7.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 7;
                break;
            case 8:
                btnMoneyValue8.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 8;
                break;
            case 9:
                btnMoneyValue9.setBackgroundResource(R.drawable.atm_panel_round_corner_choosen);
                withdrawMoney = 9;
                break;
            default:
                withdrawMoney = 0;
                break;
        }
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setContent(int imageResId, String tipString) {
        if (opTipView != null)
            opTipView.setText(tipString);
    }

    /**
     * A disabled number shows a toast and keeps the current selection. Otherwise it selects, plays
     * the button sound, then notifies listeners, so they see the new withdrawMoney.
     */
    private void procPressMoneyBtn(int index) {
        if (isButtonDisable(index)) {
            app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_error_disable_number_toast));
            return;
        }

        SetSelectedBtn(index);
        app.smallAudioManager.PlayAtmButtonSound();

        cEvent1.notifyListeners(this);
    }

    /**
     * Stored statically so a later onCreateView shows the title, and applied now if the view
     * exists.
     */
    public void updateTitle(String title) {
        _title = title;
        setTitle(title);
    }

    /**
     * Only the tip text is kept; the image id passed to setContent is 0.
     */
    public void updateContent(String content) {
        _tipString = content;
        setContent(0, content);
    }

    /**
     * Replaces any earlier listener. Passing null leaves presses notifying no one.
     */
    public void updateEvent(OnClickListener listener) {
        cEvent1.removeAllListener();

        if (listener != null)
            cEvent1.add("listener1", listener);

        return;
    }

    /**
     * Writes the static field, so every instance uses the same back action.
     */
    public void initBackRunnable(Runnable runnalbe) {
        this.backRunnable = runnalbe;
    }

    /**
     * The list is stored as given and read on each later press or redraw. Buttons already on
     * screen keep their look until the next SetSelectedBtn call.
     */
    public void initDisableNumbers(List<Integer> numbers) {
        this.disableNumbers = numbers;
    }
}
