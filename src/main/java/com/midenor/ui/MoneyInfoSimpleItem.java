/*
 * Shows one money transaction in a list row. Init inflates the layout and finds the text views
 * once, and SetContent fills them from a MoneyInfo each time the row is bound. Whether the flow is
 * incoming or outgoing decides the tip text, the color of the amount and the prefix of the
 * payment-method label.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.MoneyStreamTypeEnum;
import com.midenor.data.MoneyInfo;
import com.midenor.data.PaySysEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

public class MoneyInfoSimpleItem extends LinearLayout {

    private MainActivity _activity = null;
    private MoneyInfoViewAdapter _adapter = null;
    private MoneyInfo _moneyInfo = null;

    private TextView moneyTipTextView = null;
    private TextView idTextView = null;
    private TextView timeTextView = null;
    private TextView moneyTextView = null;
    private TextView paytypeTextView = null;
    private TextView tradeIdTextView = null;

    private TextView noteTextView = null;

    private Bitmap mIconBitmap = null;

    public MoneyInfoSimpleItem(Context context) {
        super(context);
    }

    public MoneyInfoSimpleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyInfoSimpleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before SetContent, which uses the view references found here.
     */
    public void Init(Context context, MoneyInfoViewAdapter adapter) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        _adapter = adapter;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_money_info_simple, this);
        moneyTipTextView = (TextView) findViewById(R.id.textview_money_tip);
        idTextView = (TextView) findViewById(R.id.textview_money_info_id);
        timeTextView = (TextView) findViewById(R.id.textview_time);
        moneyTextView = (TextView) findViewById(R.id.textview_money);
        paytypeTextView = (TextView) findViewById(R.id.textview_money_pay_type);
        tradeIdTextView = (TextView) findViewById(R.id.textview_trade_id);
        noteTextView = (TextView) findViewById(R.id.textview_note);

    }

    public void SetContent(MoneyInfo moneyInfo) {
        // A null record leaves whatever the row showed before.
        if (moneyInfo == null) {
            return;
        }
        _moneyInfo = moneyInfo;
        String id = "流水号：" + String.valueOf(_moneyInfo.Id);
        idTextView.setText(id);

        // Stays empty when Note is null or empty; otherwise the note gets a label prefix.
        String note = "";
        if (!Tools.IsNullOrEmpty(_moneyInfo.Note)) {
            note = "备注：" + _moneyInfo.Note;
        }
        UITools.CoreSetText(noteTextView, note, true);

        String time = "交易时间：" + Tools.ConvertLongToStringTime(_moneyInfo.TimeStamp);
        timeTextView.setText(time);

        String tradeNote = "交易号：" + _moneyInfo.TradeNote;
        tradeIdTextView.setText(tradeNote);
        tradeIdTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.Gray));

        // Rows without a trade number hide that line completely instead of showing just the label.
        if (Tools.IsNullOrEmpty(_moneyInfo.TradeNote)) {
            tradeIdTextView.setVisibility(View.GONE);
        } else {
            tradeIdTextView.setVisibility(View.VISIBLE);
        }
        int moneyGetResourceId;
        String moneyPayType = "提款方式：";
        // In and ProgressIn both count as incoming: they get the incoming tip, baseColor, and the
        // top-up prefix in place of the withdrawal prefix. Every other stream type is outgoing.
        if (moneyInfo.StreamType == MoneyStreamTypeEnum.In.GetValue() || moneyInfo.StreamType == MoneyStreamTypeEnum.ProgressIn.GetValue()) {
            moneyTipTextView.setText(MainActivity.app.getResources().getString(R.string.in_money_tip));
            moneyGetResourceId = R.color.baseColor;
            moneyPayType = "充值方式：";
        } else {
            // Outgoing rows split into failed, in progress and finished withdrawals, each with its
            // own tip and color.
            if (moneyInfo.StreamType == MoneyStreamTypeEnum.Failed.GetValue()) {
                moneyTipTextView.setText(MainActivity.app.getResources().getString(R.string.withdrawing_failed_tip));
                moneyGetResourceId = R.color.error_info_color;
            } else if (moneyInfo.StreamType == MoneyStreamTypeEnum.ProgressOut.GetValue()) {
                moneyTipTextView.setText(MainActivity.app.getResources().getString(R.string.withdrawing_money_tip));
                moneyGetResourceId = R.color.gray_color_a5a5a6;
            } else {
                moneyTipTextView.setText(MainActivity.app.getResources().getString(R.string.withdraw_money_tip));
                moneyGetResourceId = R.color.normal_text_color;
            }
            // a withdrawal without a trade number is shown in the error color
            if (Tools.IsNullOrEmpty(_moneyInfo.TradeNote)) {
                moneyGetResourceId = R.color.error_info_color;
            }
        }
        // Money holds fen, at 100 to the yuan; the helper converts it before the ¥ sign is added.
        String money = "¥" + Tools.TransMoneyFromFenToYuan(_moneyInfo.Money);

        moneyTextView.setText(money);
        moneyTextView.setTextColor(MainActivity.app.getResources().getColor(moneyGetResourceId));

        String temRes = "";

        // The two known payment systems each append a fixed name, and any other id appends a
        // generic one. The prefix is the withdrawal one unless the flow was incoming.
        if (_moneyInfo.PaySysId == PaySysEnum.WcPay.GetValue()) {
            temRes = moneyPayType.concat("微信");
            paytypeTextView.setText(temRes);
        } else if (_moneyInfo.PaySysId == PaySysEnum.AliPay.GetValue()) {
            temRes = moneyPayType.concat("支付宝");
            paytypeTextView.setText(temRes);
        } else {
            temRes = moneyPayType.concat("其他");
            paytypeTextView.setText(temRes);
        }
    }
}
