/*
 * Shows a pop-up panel where the user types a real name and confirms it. On confirm the name is
 * checked for emptiness. attemptChangeRealName then checks the network, hides the soft keyboard
 * and starts a worker thread running ChangeUserRealnameRunnable. That runnable posts a progress
 * alert through app.viewHandler and sends an HTTP request to the account URL. On a "success" reply
 * it stores the name as both the real name and the nick name, in SysConfig and in the current user
 * data, and saves both. In every case it then shows a result alert, hides it after one second and
 * closes the pop-up through StaticGoback.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;

import java.net.URLEncoder;
import com.midenor.ui.UIMessageType;

public class InputRealNamePopFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    /**
     * Identifier returned by GetFragmentName.
     */
    public static String Name = "InputRealNamePopFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;
    private EditText nameEditText;
    private TextView btnConfirm = null;
    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every later call (toasts, resources, handler, config) goes through app, so onCreateView
        // must run before the confirm button or the runnable is used.
        app = MainActivity.app;

        View  view = inflater.inflate(R.layout.a_b_fragment_input_real_name_pop, container, false);

        // 赋值
        nameEditText = (EditText) view.findViewById(R.id.name_text);
        btnConfirm = (TextView) view.findViewById(R.id.but_confirm);

        // 取消一切onClick穿透效果
        view.setOnClickListener(null);
        // Returning false leaves touches on the backdrop unconsumed, so normal touch handling for
        // that panel still runs.
        view.findViewById(R.id.outer_panel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // Returning true consumes every touch on the content card, so those touches never fall
        // through to the outer panel or the views behind it.
        view.findViewById(R.id.real_content_panel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // 姓名输入框的文字变化监听
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // 点击确定按钮之后
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // First emptiness check with its own message; attemptChangeRealName checks again
                // because it is public and can be called without this button.
                if (Tools.IsNullOrEmpty(getName()))
                {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.error_empty_real_name));
                }
                else
                    attemptChangeRealName();
            }
        });

        ChangeDayNightMode(view);

        return view;
    }

    private void ChangeDayNightMode(View view)
    {
        boolean isDay = ! app.SysConfig.IsNightMode;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    /**
     * 返回
     */
    @Override
    public boolean goBack()
    {
        return StaticGoback();
    }

    /**
     * 静态方法：返回
     */
    private static boolean StaticGoback()
    {
        // Replaces the outer function panel with an empty fragment, which closes the pop-up. It is
        // static so the runnable's delayed callbacks can call it without this instance; returning
        // true reports the back action as handled.
        MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
        return true;
    }

    public String getName()
    {
        // Returns the raw text without trimming, so a name made only of spaces passes both
        // emptiness checks.
        return this.nameEditText.getText().toString();
    }

    /**
     * 尝试修改真实姓名
     */
    public void attemptChangeRealName()
    {
        // 检查网络是否可用
        if (! NetTools.isNetworkAvailable(app))
        {
            // The network check comes before the name check, so with no network the user sees only
            // the no-service message.
            this.app.mainActivity.ShowToast(this.app.getResources().getString(R.string.no_net_service));
            return;
        }

        // 检查姓名
        if (TextUtils.isEmpty(this.getName()))
        {
            this.app.mainActivity.ShowToast(this.app.getResources().getString(R.string.error_incorrect_realname));
            return;
        }

        if (this.app.mainActivity != null)
            this.app.mainActivity.HideSoftInPut();

        // 异步修改真实姓名
        Thread thread = new Thread(new ChangeUserRealnameRunnable(this.getName()));
        thread.start();
    }

    /**
     * 【改变真实姓名】任务
     */
    public class ChangeUserRealnameRunnable implements Runnable
    {
        /**
         * Starts as the failure text and is replaced by the server's reply text; it is only
         * compared against "success" and is never shown.
         */
        String retCode = app.getResources().getString(R.string.change_real_name_fail_text); // return code

        String realname;

        public ChangeUserRealnameRunnable(String name)
        {
            this.realname = name;
        }

        /**
         * Before Execute
         */
        protected void onPreExecute()
        {
            if (app.viewHandler != null)
            {
                // Progress alert shown while the request runs; it is replaced by the result alert
                // in onPostExecute.
                InfoAlertParam tooltipParam = new InfoAlertParam();
                tooltipParam.ShowProgress = true;
                tooltipParam.Text = app.getResources().getString(R.string.changing_real_name_text);
                app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, tooltipParam).sendToTarget();
            }
        }

        /**
         * do background
         */
        protected Boolean doInBackground()
        {
            try
            {
                // Example: user id 42 and name "Ann Lee" give AccountUrl +
                // "?op=changerealname2&uid=42&realn=Ann+Lee", since URLEncoder encodes a space as
                // "+".
                String url = SysConfiguration.AccountUrl + "?op=changerealname2&uid=" + String.valueOf(app.SysConfig.LastLoginUserID) + "&realn=" + URLEncoder.encode(this.realname);

                // 获取返回的数据
                byte[] buffer = MainActivity.SendHttpRequest(url);

                // 判断是否获取到数据
                if (buffer == null)
                    return false;

                // 处理结果
                this.retCode = Tools.ByteArrayToString(buffer, 0, buffer.length);
                // Only an exact "success" reply counts; any other text, a null buffer or an
                // exception makes the method return false.
                if ("success".equals(this.retCode))
                {
                    // 修改成功并设置 UserInfo
                    app.SysConfig.LastLoginUserRealName = this.realname;
                    // The nick name is overwritten with the real name as well, both in SysConfig
                    // and in the current user data.
                    app.SysConfig.LastLoginUserNickName = this.realname;
                    app.UserInfo.CurrentUserData.UserRealName = this.realname;
                    app.UserInfo.CurrentUserData.UserNickName = this.realname;
                    // Both stores are saved, so the new name survives a restart.
                    app.SaveSysConfig();
                    app.SaveLocalUserData();
                    return true;
                }

                return false;
            }
            catch (Exception e)
            {
                // Any failure, including encoding or network errors, is swallowed and reported as
                // a plain failure.
                return false;
            }
        }

        /**
         * on Post Execute
         */
        protected void onPostExecute(final Boolean success)
        {
            // Both branches show an alert, hide it after 1000 ms and close the pop-up, differing
            // only in the text; if viewHandler is null nothing is shown and the pop-up stays open.
            if (success)
            {
                // 修改成功操作
                if (app.viewHandler != null)
                {
                    InfoAlertParam tooltipParam = new InfoAlertParam();
                    tooltipParam.ShowProgress = false;
                    tooltipParam.Text = app.getResources().getString(R.string.change_real_name_success_text);
                    app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, tooltipParam).sendToTarget();

                    // 操作之后的延时操作
                    app.viewHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 清除提示
                            app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();

                            // 返回
                            StaticGoback();
                        }
                    }, 1000);
                }
            }
            else
            {
                if (app.viewHandler != null)
                {
                    InfoAlertParam tooltipParam = new InfoAlertParam();
                    tooltipParam.ShowProgress = false;
                    tooltipParam.Text = app.getResources().getString(R.string.change_failed_description);
                    app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, tooltipParam).sendToTarget();

                    // 清除提示
                    app.viewHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();

                            // 返回
                            StaticGoback();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void run()
        {
            // The three phases run in sequence on the worker thread; the pre and post phases touch
            // no views directly but send messages through viewHandler, which handles them on its
            // own thread.
            onPreExecute();
            onPostExecute(doInBackground());
        }
    }
}
