/*
 * Lets the user key in a numeric account id on an on-screen keypad, then fetches that account's
 * data in the background and reports success to one registered listener. Digit and delete presses
 * build the id in the static AccountId. The next button starts a PullAccountDataRunnalbe thread.
 * That thread posts its result back to app.viewHandler, where success fires cEvent1 and failure
 * shows a toast and re-enables the button. Title, tip text, listener and back action are all kept
 * in static fields, so callers can set them before the view exists and onCreateView applies them.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.SysConfiguration;
import com.midenor.config.UserData;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.net.message.PlatformEnum;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

/**
 * Most state is static and shared by every instance: the typed id, the fetched data, title, tip,
 * listener and back action all survive when the view is recreated.
 */
public class ATMAccountFragment extends Fragment implements INamedFragment, IGoBackFragment {

    // 输入的id
    public static long AccountId = 0;

    // 获取到的对方数据
    public static UserData AccountData = null;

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
    private View btnMoneyValue0 = null;
    private View btnMoneyValueCancel = null;
    private TextView inputView = null;
    private TextView btnNext = null;

    // 传入的图标
    private static int _imageResId = 0;
    private static String _tipString = "";
    private static String _title = "";

    /**
     * Holds at most one listener, always under the key "listener1", because updateEvent clears it
     * before adding.
     */
    private static ClickEvent cEvent1 = new ClickEvent();

    // 返回到什么地主
    private static Runnable backRunnable = null;

    /**
     * Set when a fetch starts. It blocks further keypad edits and extra fetches until a failed
     * fetch resets it.
     */
    private boolean isPullingData = false;

    private MideNorApplication app = null;

    /**
     * Returned by GetFragmentName so callers can identify this screen.
     */
    public static String Name = "ATMAccountFragment";

    public ATMAccountFragment() {
    }

    /**
     * Binds the views, wires the keypad and buttons, then shows the stored title, tip and any id
     * already typed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;

        View root = inflater.inflate(R.layout.a_b_fragment_atm_account, container, false);
        // A null listener still makes the root clickable, so touches do not fall through to views
        // behind this fragment.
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
        btnMoneyValue0 = root.findViewById(R.id.money_value_0);
        btnMoneyValueCancel = root.findViewById(R.id.money_value_cancel);
        inputView = root.findViewById(R.id.user_account_id_text);
        btnNext = root.findViewById(R.id.btn_1);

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
                ProcInputNumber(1);
            }
        });
        btnMoneyValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(2);
            }
        });
        btnMoneyValue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(3);
            }
        });
        btnMoneyValue4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(4);
            }
        });
        btnMoneyValue5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(5);
            }
        });
        btnMoneyValue6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(6);
            }
        });
        btnMoneyValue7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(7);
            }
        });
        btnMoneyValue8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(8);
            }
        });
        btnMoneyValue9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(9);
            }
        });
        btnMoneyValue0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInputNumber(0);
            }
        });
        btnMoneyValueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcCancelNumber();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of zero means nothing was typed, so the user gets a toast and no request
                // is sent.
                if (AccountId <= 0) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_error_no_id_toast));
                    return;
                }

                // 防止多次拉取
                if (!isPullingData) {
                    // The flag is set before the thread starts, so a second tap cannot launch a
                    // second fetch while the first is running.
                    isPullingData = true;

                    // Changes the button to its processing text and disabled background while the
                    // request runs.
                    setButtonDisable(true);

                    // The network call runs off the UI thread. The runnable posts its results back
                    // through app.viewHandler.
                    PullAccountDataRunnalbe runnalbe = new PullAccountDataRunnalbe(AccountId);
                    new Thread(runnalbe).start();

                    return;
                }
            }
        });

        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(root);

        // Applies any title and tip set through updateTitle or updateContent before this view was
        // created.
        setTitle(_title);
        setContent(_imageResId, _tipString);

        // 显示账号
        showAccountId();

        // Each new view starts unlocked, even if an earlier view's fetch ended in success and left
        // the flag set.
        isPullingData = false;

        return root;
    }

    // 切换状态
    private void ChangeDayNightMode(View root) {
        if (app.SysConfig.IsNightMode) {

        } else {

        }
    }

    /**
     * Runs the stored back action on the view handler instead of inline, and always reports the
     * back press as handled.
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
     * Appends one decimal digit to the id, so 123 followed by pressing 4 gives 123*10+4 = 1234.
     * Presses are ignored while a fetch runs.
     */
    private void ProcInputNumber(int inNum) {
        if (isPullingData)
            return;

        // Once the id has ten digits (1000000000 or more), any further digit is refused with a
        // toast, which keeps the id from growing without limit.
        if (AccountId >= 1000000000) {
            app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_error_id_out_bound_toast));
            return;
        }

        switch(inNum) {
            case 1:
                AccountId = AccountId * 10 + 1;
                break;
            case 2:
                AccountId = AccountId * 10 + 2;
                break;
            case 3:
                AccountId = AccountId * 10 + 3;
                break;
            case 4:
                AccountId = AccountId * 10 + 4;
                break;
            case 5:
                AccountId = AccountId * 10 + 5;
                break;
            case 6:
                AccountId = AccountId * 10 + 6;
                break;
            case 7:
                AccountId = AccountId * 10 + 7;
                break;
            case 8:
                AccountId = AccountId * 10 + 8;
                break;
            case 9:
                AccountId = AccountId * 10 + 9;
                break;
            case 0:
                // A leading zero leaves the id at 0, so it does not show up in the input field.
                AccountId = AccountId * 10;
                break;
            default:
                break;
        }

        showAccountId();
        app.smallAudioManager.PlayAtmButtonSound();
    }

    /**
     * Removes the last digit by integer division, so 1234 becomes 123 and 7 becomes 0. Pressing it
     * at 0 leaves 0.
     */
    private void ProcCancelNumber() {
        if (isPullingData)
            return;

        AccountId = AccountId / 10;

        showAccountId();

        app.smallAudioManager.PlayAtmButtonSound();
    }

    /**
     * An id of 0 is shown as an empty field instead of "0".
     */
    private void showAccountId() {
        if (AccountId > 0)
            inputView.setText(String.valueOf(AccountId));
        else
            inputView.setText("");
    }

    /**
     * Switches the next button between the processing look and the normal red look. It does
     * nothing if the view has not been created.
     */
    private void setButtonDisable(boolean isDisable) {
        if (btnNext == null) {
            return;
        }

        if (isDisable) {
            btnNext.setText(app.getResources().getString(R.string.atm_op_process_btn_text));
            btnNext.setBackground(app.getResources().getDrawable(R.drawable.border_round_corner_disabled));
        } else {
            btnNext.setText(app.getResources().getString(R.string.atm_op_next_btn_text));
            btnNext.setBackground(app.getResources().getDrawable(R.drawable.border_round_corner_red));
        }
    }

    /**
     * Stores the title statically so a later onCreateView shows it, and updates the live view if
     * there is one.
     */
    public void updateTitle(String title) {
        _title = title;
        setTitle(title);
    }

    /**
     * Only the tip text is stored; the image id passed to setContent is 0.
     */
    public void updateContent(String content) {
        _tipString = content;
        setContent(0, content);
    }

    /**
     * Replaces any earlier listener. A null argument leaves no listener, so a successful fetch
     * notifies no one.
     */
    public void updateEvent(OnClickListener listener) {
        cEvent1.removeAllListener();

        if (listener != null)
            cEvent1.add("listener1", listener);

        return;
    }

    /**
     * Writes the static field, so the back action applies to every instance.
     */
    public void initBackRunnable(Runnable runnalbe) {
        this.backRunnable = runnalbe;
    }

    /**
     * Sets the shared id directly, for example to pre-fill the field or reset it to 0 before the
     * view is built.
     */
    public void initAccountId(long accountId) {
        ATMAccountFragment.AccountId = accountId;
    }

    // 获取用户信息
    public class PullAccountDataRunnalbe implements Runnable
    {
        /**
         * The id captured when the fetch started.
         */
        long accountId = 0;

        public PullAccountDataRunnalbe(long accountId) {
            this.accountId = accountId;
        }

        public void OnPre() {
        }

        /**
         * Success leaves isPullingData set and the button disabled, and hands off to the listener.
         * Failure unlocks input and restores the button.
         */
        public void OnPost(boolean isSuccess) {
            if (isSuccess) {
                if (app.viewHandler != null) {
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Runs on the handler's thread and passes this fragment as the event
                            // source. The listener can read the result from AccountData.
                            cEvent1.notifyListeners(ATMAccountFragment.this);
                        }
                    });
                }
            } else {
                // Cleared on the worker thread, so keypad input is accepted again even before the
                // posted toast has run.
                isPullingData = false;

                if (app.viewHandler != null) {
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_toast_pull_data_failed));

                            setButtonDisable(false);
                        }
                    });
                }
            }
        }

        /**
         * Returns true only when the network is available, the id is positive, the server returns
         * bytes, and they unzip and parse. Any exception yields false.
         */
        public boolean doInBackground() {
            // 检查网络链接
            if(!NetTools.isNetworkAvailable(app.mainActivity)) {
                return false;
            }

            if (ATMAccountFragment.AccountId <= 0)
                return false;

            // synchronize user data from id
            try {
                // 发送POST信息
                String RemoteReturnPost = "";
                // The server gets the id, the Android phone platform value and bzip=1 as query
                // parameters, and the post body is empty.
                String localUrl = SysConfiguration.SynchronizeUrl + "?uid=" + String.valueOf(ATMAccountFragment.AccountId)
                        + "&platform=" + String.valueOf(PlatformEnum.AndroidPhone.GetValue()) + "&bzip=1";

                // Uses 6000 as both timeout arguments. A null result means no data came back.
                byte []RemoteReturn = MainActivity.PostDataCore(localUrl, RemoteReturnPost,
                        null, 6000, 6000);

                // 如果没有获取到数据返回false
                if (RemoteReturn == null)
                {
                    return false;
                } else {
                    // The reply is a zipped single file. It is unzipped, parsed into UserData and
                    // published through the static AccountData before success is reported.
                    UserData userData = (UserData) UserData.Build(Tools.UnzipSingleFile(RemoteReturn));
                    AccountData = userData;
                    return true;
                }

            } catch(Exception ex) {

            }

            return false;
        }

        @Override
        public void run() {

            // Wraps the whole sequence so an exception in OnPost cannot escape and end the thread.
            try {
                OnPre();

                boolean resultValue = doInBackground();

                OnPost(resultValue);
            } catch(Exception ex) {

            }
        }
    }
}
