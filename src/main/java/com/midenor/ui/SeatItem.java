/*
 * A seat cell that inflates its layout in Init. The constructors do not call Init, so the owner
 * must call it before SetContent or SwitchFlash. SetContent picks the icon and price colour by
 * priority: occupied, then selected, then a real price below the limit, then empty. SwitchFlash
 * blinks the expiry tip of a selected seat each time it is called.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.OneSeat;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

/**
 * 座位
 */
public class SeatItem extends RelativeLayout {
    private MainActivity _activity = null;
    /**
     * Set only by a non-null SetContent, so a later null call leaves the previous seat here for
     * SwitchFlash to use.
     */
    private OneSeat _seatInfo = null;
    private View outerPanel = null;
    private ImageView seatIconView = null;
    private TextView tipTextView = null;
    private TextView priceTextView = null;

    public void Init(Context context) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_seat, this);
        this.outerPanel = this.findViewById(R.id.outer_panel);
        this.seatIconView = (ImageView) this.findViewById(R.id.seat_icon);
        this.tipTextView = (TextView) this.findViewById(R.id.tip_text);
        this.priceTextView = (TextView) this.findViewById(R.id.price_text);
    }

    public SeatItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatItem(Context context) {
        super(context);
    }

    public void SetContent(OneSeat seatInfo, int priceLimit) {
        // A null seat shows the no-data icon and an empty price, and forces the panel visible even
        // if it was hidden before; the price colour is left as it was.
        if (seatInfo == null) {
            outerPanel.setVisibility(View.VISIBLE);
            seatIconView.setImageResource(R.mipmap.a_seat_nodata);
            tipTextView.setVisibility(View.INVISIBLE);
            priceTextView.setText("");
        } else {
            _seatInfo = seatInfo;
            // A hidden seat still has its icon, tip and price updated below, so showing it later
            // displays current data.
            if (seatInfo.IsHide) {
                outerPanel.setVisibility(View.GONE);
            } else {
                outerPanel.setVisibility(View.VISIBLE);
            }

            //初始化该座位的图标
            if (_seatInfo.IsOccupied) {
                seatIconView.setImageResource(R.mipmap.a_seat_occupied);
            } else if (_seatInfo.IsSelected) {
                seatIconView.setImageResource(R.mipmap.a_seat_now);
            } else if (seatInfo.RealPrice < priceLimit) {
                seatIconView.setImageResource(R.mipmap.a_seat_now);
            } else {
                seatIconView.setImageResource(R.mipmap.a_seat_empty);
            }

            //初始化该座位的提示文字
            tipTextView.setText(_seatInfo.ExpireStr);
            if (Tools.IsNullOrEmpty(_seatInfo.ExpireStr)) {
                tipTextView.setVisibility(View.INVISIBLE);
            } else {
                tipTextView.setVisibility(View.VISIBLE);
            }

            //初始化该座位的价格文字
            if (_seatInfo.IsOccupied) {
                priceTextView.setText("被抢");
                priceTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.tip_color));
            } else {
                // Displays ShowPrice, converted from fen to yuan, after a fullwidth currency sign;
                // the comparisons use RealPrice instead.
                String showPrice = "\uffe5" + Tools.TransMoneyFromFenToYuan(_seatInfo.ShowPrice);
                priceTextView.setText(showPrice);
                if (_seatInfo.IsSelected) {
                    priceTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.dark_yellow_color));
                } else if (seatInfo.RealPrice < priceLimit) {
                    priceTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.dark_yellow_color));
                } else {
                    priceTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.tip_color_blue));
                }
            }
        }
    }

    public void InitHide() {
        // The null check lets this run even before Init has inflated the layout.
        if (outerPanel != null) {
            outerPanel.setVisibility(View.GONE);
        }
    }

    public void SwitchFlash() {
        // Does nothing when there is no seat or no expiry text. A selected seat flips the tip
        // between visible and invisible on each call, and any other seat keeps it hidden.
        if (_seatInfo != null && (!Tools.IsNullOrEmpty(_seatInfo.ExpireStr))) {
            if (_seatInfo.IsSelected) {
                if (tipTextView.getVisibility() == View.VISIBLE) {
                    tipTextView.setVisibility(View.INVISIBLE);
                } else {
                    tipTextView.setVisibility(View.VISIBLE);
                }
            } else {
                tipTextView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
