/*
 * Shows one order as a row: cover picture, order time, status, title, description, price and order
 * number. Init inflates the layout, finds the child views and then calls SetData, so Init must run
 * once before SetData is used. SetData blanks everything, then fills the fields from the record.
 * It loads the cover from the application's picture cache or else from the shared asynchronous
 * network loader. The row owns the bitmap it shows.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.OrderInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

public class OrderItem extends RelativeLayout {
	
	/**
	 * Static, so every OrderItem shares it. Each constructor overwrites it when given a
	 * MainActivity, and Init uses it to get the layout inflater.
	 */
	public static MainActivity _activity = null;
	private View bgView = null;
	private ImageView goodsIconView = null;
	private TextView timeTextView = null;
	private TextView statusTextView = null;
	private TextView titleTextView = null;
	private TextView descripTextView = null;
	private TextView priceTextView = null;
	private TextView orderNoTextView = null;
	
	private Bitmap goodsBitmap = null;
	public OrderInfo _orderInfo = null;
	
	public OrderItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
	}
	
	public OrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
	}
	
	public OrderItem(Context context) {
		super(context);
		if(context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
	}

	public void Init(OrderInfo orderInfo) {
		_orderInfo = orderInfo;
		
		LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_a_item_order, this);
		
		bgView = (View)findViewById(R.id.bg_view);
		
		goodsIconView = (ImageView)findViewById(R.id.goods_icon);
		timeTextView = (TextView)findViewById(R.id.time_desp);
		statusTextView = (TextView)findViewById(R.id.status_desp);
		titleTextView = (TextView)findViewById(R.id.goods_title);
		descripTextView = (TextView)findViewById(R.id.goods_desp);
		priceTextView = (TextView)findViewById(R.id.goods_price);
		orderNoTextView = (TextView)findViewById(R.id.order_no);
		
		SetData(_orderInfo);
	}
	
	public void SetData(OrderInfo orderInfo) {
		_orderInfo = orderInfo;
		
		// Clearing before filling means a reused row shows nothing from its previous order, even
		// when the new record is null.
		SetIcon(null);
		timeTextView.setText("");
		statusTextView.setText("");
		titleTextView.setText("");
		descripTextView.setText("");
		priceTextView.setText("");
		orderNoTextView.setText("");
		
		if(_orderInfo != null) {
			statusTextView.setText(_orderInfo.StatusDesp);
			titleTextView.setText(_orderInfo.Title);
			descripTextView.setText(_orderInfo.Desp);
			
			// PriceFen is an amount in fen. Tools.TransMoneyFromFenToYuan converts it, and the
			// yuan sign is put in front of the result.
			String priceAndcurrency = "￥" + Tools.TransMoneyFromFenToYuan(_orderInfo.PriceFen);
			priceTextView.setText(priceAndcurrency);
			
			String orderNoDesp = "订单号:" + _orderInfo.OrderNo;
			orderNoTextView.setText(orderNoDesp);
			
			String timeDesp = "订单时间:" + _orderInfo.Time;
			timeTextView.setText(timeDesp);
						
			LoadIcon(_orderInfo.CoverPic);
		}
	}
	
    /**
     * The old bitmap is recycled only when a different, still valid one is being replaced. A null
     * or invalid input falls back to a bitmap drawn from the default_image resource, which the row
     * then owns and recycles like any other.
     */
    private void SetIcon(Bitmap bitmap) {
    	if(goodsBitmap != bitmap && Tools.IsBitmapValid(goodsBitmap)) {
    		goodsBitmap.recycle();
    		goodsBitmap = null;
		}
    	
    	if(Tools.IsBitmapValid(bitmap)) {
    		goodsBitmap = bitmap;
    	}
    	else {
    		goodsBitmap = Tools.DrawableToBitmap(MainActivity.app.getResources().getDrawable(R.mipmap.default_image));
    	}
    	goodsIconView.setImageBitmap(goodsBitmap);
    }
    
    private void LoadIcon(String iconUrl) {
		if(Tools.IsNullOrEmpty(iconUrl)) return;
		
		Bitmap icon = MainActivity.app.GetGoodsPic(iconUrl);
    	if(icon != null) {
    		SetIcon(icon);
    	}
    	else {
    		LoadIconFromWeb(iconUrl);
    	}
	}
    
    private void LoadIconFromWeb(final String iconUrl) {
		if(Tools.IsNullOrEmpty(iconUrl)) return;
		MainActivity.app.asynNetImageLoader.loadData(iconUrl, MainActivity.app.GetGoodsPicLoadParam(iconUrl), new DataLoadCallback() {			
			@Override
			public boolean loadFinish(Object data, String key) {
				DefaultImage defaultImg = (DefaultImage)data;
				if(defaultImg == null) return false;
				
				// The picture is applied only if the key still equals the current order's cover
				// URL, so a result that arrives after the row was reused for another order is
				// ignored.
				if(_orderInfo != null && key.equals(_orderInfo.CoverPic)) {
					Bitmap pic = (Bitmap)defaultImg.GetImage(800, 800, false);
					SetIcon(pic);
					return true;
				}
				
				return false;
			}
    	});
	}
}
