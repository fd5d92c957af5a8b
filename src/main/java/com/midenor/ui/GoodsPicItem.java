/*
 * Shows one goods picture, looked up by name, in a list row, with a transparent placeholder until
 * the image is available. Init inflates the layout once and finds the image view; SetData rebinds
 * the row to another name. Pictures come from the application's cache or, on a miss, from an
 * asynchronous network load that is applied only while the row still holds the same name. SetIcon
 * keeps the single bitmap on show and recycles the one it replaces.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

public class GoodsPicItem extends RelativeLayout {
	public String _picName=null;;

	private ImageView goodsPicView;
	private View bgView;
	private Bitmap goodsBitmap=null;
	/**
	 * Static and overwritten by each constructor given a MainActivity; Init uses it to get the
	 * layout inflater.
	 */
	public static MainActivity _activity=null;

	public GoodsPicItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public GoodsPicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public GoodsPicItem(Context context) {
		super(context);
		if(context instanceof MainActivity)
			_activity=(MainActivity) context;
	}

	public void Init(String picName){
		this._picName=picName;
		
		LayoutInflater inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.a_a_item_goods_pic, this);
		bgView = findViewById(R.id.bg_view);
		goodsPicView=(ImageView)findViewById(R.id.goods_pic_image);
		
		SetData(_picName);
	}
	
	public void SetData(String picName){
		_picName=picName;
		// Resetting to the placeholder first keeps a recycled row from showing the previous
		// picture while the new one loads, or at all when the name is empty.
		SetIcon(null);
		
		if(!Tools.IsNullOrEmpty(picName)){
			LoadIcon(_picName);
		}
	}
	
	private void SetIcon(Bitmap iconBitmap){
		 // Recycles the outgoing bitmap only when a different one replaces it; null or invalid
		 // input shows a fresh bitmap made from trans_image.
		 if(goodsBitmap!=iconBitmap&&Tools.IsBitmapValid(goodsBitmap)){
			goodsBitmap.recycle();
			goodsBitmap=null;
		}
		if(Tools.IsBitmapValid(iconBitmap)){
			goodsBitmap=iconBitmap;
			goodsPicView.setImageBitmap(goodsBitmap);
		}else{
			goodsBitmap = Tools.DrawableToBitmap(MainActivity.app.getResources()
                .getDrawable(R.mipmap.trans_image));
			goodsPicView.setImageBitmap(goodsBitmap);
		}
	}
	
	private void LoadIcon(String picName){
		if(Tools.IsNullOrEmpty(picName)) return;
		 Bitmap bitmap=MainActivity.app.GetGoodsPic(picName);
		 if(bitmap!=null){
			 SetIcon(bitmap);
		 }else{
			 LoadIconFromWeb(picName);
		 }
	}
	
	private void LoadIconFromWeb(String picName){
		if(Tools.IsNullOrEmpty(picName)) return;
		 DataLoadCallback callback=new DataLoadCallback(){
				@Override
				public boolean loadFinish(Object result,String name){
					DefaultImage defImage=(DefaultImage)result;
					// Returns false for a null image or a cleared name, and true only once the
					// picture has been shown.
					if(defImage!=null&&_picName!=null){
							// only apply if the item still shows the same picture
							if(name.equals(_picName)){
								Bitmap bitmap=(Bitmap)defImage.GetImage(800, 800, false);
								SetIcon(bitmap);
								return true;
							}
					}
					return false;
				}
			 };
			MainActivity.app.asynNetImageLoader.loadData(picName, MainActivity.app.GetGoodsPicLoadParam(picName), callback);
	}
	
}
