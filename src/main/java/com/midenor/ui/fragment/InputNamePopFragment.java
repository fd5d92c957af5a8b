/*
 * Runs a popup that asks for a name, prefilled with the current user's real name. Confirm shows an
 * error for an empty name. Otherwise it closes the popup and notifies the listener set through
 * initEvent, passing this fragment so getName can read the entry. Touches outside the content
 * panel close the popup without notifying, and any edit clears the error text.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class InputNamePopFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    public static String Name="InputNamePopFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;

    private EditText nameEditText;
    private TextView errorText;
    private TextView btnConfirm = null;
    private MideNorApplication app = null;
    /**
     * This event belongs to each instance, unlike the static one in the filter fragment, so
     * initEvent must be called on the same instance that is shown.
     */
    private ClickEvent event = new ClickEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_input_name_pop, container, false);
        nameEditText = (EditText) view.findViewById(R.id.name_text);
        errorText = (TextView) view.findViewById(R.id.error_text);
        btnConfirm = (TextView) view.findViewById(R.id.but_confirm);


        // setOnClickListener marks the root clickable even with a null listener, so stray taps
        // stop at this popup.
        view.setOnClickListener(null);
        // touching outside the content panel closes the popup
        View outerPanel = view.findViewById(R.id.outer_panel);
        outerPanel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Closes on the first touch event this panel receives, without waiting for a
                // release, and returns false so that event is not consumed.
                goBack();
                return false;
            }
        });
        // consume touches on the content so they don't reach the outer panel
        View realPanel = view.findViewById(R.id.real_content_panel);
        realPanel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any insertion or deletion clears a shown error, so the message stays only until
                // the user starts correcting the name.
                errorText.setText("");
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean error = false;
                // When this check fails, the error string is shown and the popup stays open with
                // no notification sent.
                if (Tools.IsNullOrEmpty(getName()))
                {
                    errorText.setText(app.getResources().getString(R.string.error_incorrect_name));
                    error = true;
                }
                if (!error)
                {
                    // The popup is replaced before the notification, so the listener runs after it
                    // has closed and reads the name through getName on the passed fragment.
                    MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
                    event.notifyListeners(InputNamePopFragment.this);
                }
                return;
            }
        });

        // The text is set after the TextWatcher is attached, so this prefill also triggers
        // onTextChanged and clears errorText.
        nameEditText.setText(MainActivity.app.UserInfo.CurrentUserData.UserRealName);

        ChangeDayNightMode(view);
        return view;
    }

    private void ChangeDayNightMode(View view)
    {
        boolean isNight = app.SysConfig.IsNightMode;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    @Override
    public boolean goBack()
    {
        // This is the same close call as a successful confirm, but no listener is notified, so
        // outside taps act as a cancel.
        MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
        return true;
    }

    public String getName()
    {
        return nameEditText.getText().toString();
    }

    public void initEvent(OnClickListener listener)
    {
        event.removeAllListener();
        if (listener != null)
        {
            event.add("listener", listener);
        }
    }
}
