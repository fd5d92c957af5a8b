/*
 * Displays one goods record as a row with title, description, price and a cover picture. Init
 * inflates the row layout once and finds its child views; SetData can then be called repeatedly to
 * rebind the row, clearing every field first. The picture always goes through SetIcon, which owns
 * the single bitmap on show. That bitmap comes from the application's picture cache or, on a miss,
 * from an asynchronous network load whose result is applied only if the row still shows the same
 * record.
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

import com.midenor.config.GoodsInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

public class GoodsItem extends RelativeLayout {
	public GoodsInfo _goodsInfo=null;
	private TextView titleTextView;
	private TextView descripTextView;
	private TextView priceTextView;
	private TextView saleTextView;
	private ImageView goodsIconView;
	private View bgView;
	private Bitmap goodsBitmap=null;
	/**
	 * Shared by all instances and overwritten by each constructor whose context is a MainActivity;
	 * Init needs it set to obtain the layout inflater.
	 */
	public static MainActivity _activity=null;

	public GoodsItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public GoodsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public GoodsItem(Context context) {
		super(context);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public void Init(GoodsInfo goodsInfo){
		this._goodsInfo=goodsInfo;
		
		LayoutInflater inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.a_a_item_goods, this);
		bgView = findViewById(R.id.bg_view);
		goodsIconView=(ImageView)findViewById(R.id.goods_icon);
		titleTextView = (TextView) findViewById(R.id.goods_title);
		descripTextView = (TextView) findViewById(R.id.goods_desp);
		priceTextView = (TextView) findViewById(R.id.goods_price);
		saleTextView = (TextView) findViewById(R.id.sale_desp);
		SetData(_goodsInfo);
	}
	
	public void SetData(GoodsInfo goodsInfo){
		// Fields are blanked and the placeholder shown first, so a recycled row never keeps the
		// previous record's text or picture, even when the new record is null.
		_goodsInfo=goodsInfo;
		SetIcon(null);
		titleTextView.setText("");
		descripTextView.setText("");
		priceTextView.setText("");
		saleTextView.setText("");
		if(_goodsInfo!=null){
			titleTextView.setText(_goodsInfo.Title);
			descripTextView.setText(_goodsInfo.Desp);
			// PriceFen holds the amount in fen; Tools converts it to yuan and the yuan sign is put
			// in front.
			String price="￥"+Tools.TransMoneyFromFenToYuan(_goodsInfo.PriceFen);
			priceTextView.setText(price);
			saleTextView.setText(_goodsInfo.SaleDesp);
			LoadIcon(_goodsInfo.CoverPic);
		}
	}
	
	private void SetIcon(Bitmap iconBitmap){
		 // The old bitmap is recycled only when it differs from the incoming one, so passing the
		 // current bitmap again does not recycle what is about to be shown.
		 if(goodsBitmap!=iconBitmap&&Tools.IsBitmapValid(goodsBitmap)){
			goodsBitmap.recycle();
			goodsBitmap=null;
		}
		if(Tools.IsBitmapValid(iconBitmap)){
			goodsBitmap=iconBitmap;
			goodsIconView.setImageBitmap(goodsBitmap);
		}else{
			// Null or invalid input falls back to a fresh bitmap made from the default_image
			// resource.
			goodsBitmap = Tools.DrawableToBitmap(MainActivity.app.getResources()
                .getDrawable(R.mipmap.default_image));
			goodsIconView.setImageBitmap(goodsBitmap);
		}
	}
	
	private void LoadIcon(String coverPic){
		// An empty name leaves in place the placeholder that SetData already set.
		if(Tools.IsNullOrEmpty(coverPic)) return;
		 Bitmap bitmap=MainActivity.app.GetGoodsPic(coverPic);
		 if(bitmap!=null){
			 SetIcon(bitmap);
		 }else{
			 LoadIconFromWeb(coverPic);
		 }
	}
	
	private void LoadIconFromWeb(String coverPic){
		if(Tools.IsNullOrEmpty(coverPic)) return;
		 DataLoadCallback callback=new DataLoadCallback(){
				@Override
				public boolean loadFinish(Object result,String name){
					DefaultImage defImage=(DefaultImage)result;
					// A null image, or a row that now has no record, ends with false; true is
					// returned only after the picture has been shown.
					if(defImage!=null&&_goodsInfo!=null){
							// only apply if the item still shows the same picture
							if(name.equals(_goodsInfo.CoverPic)){
								// The image is requested at 800 by 800, and SetIcon then takes
								// over recycling it.
								Bitmap bitmap=(Bitmap)defImage.GetImage(800, 800, false);
								SetIcon(bitmap);
								return true;
							}
					}
					return false;
				}
			 };
			// The picture is requested by name with application-supplied load parameters; the
			// callback may run after SetData has moved this row to another record.
			MainActivity.app.asynNetImageLoader.loadData(coverPic, MainActivity.app.GetGoodsPicLoadParam(coverPic), callback);
	}
	
}
