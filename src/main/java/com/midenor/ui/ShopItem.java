/*
 * Shows one shop entry with a name, a description, an icon and a selectable background. SetData
 * fills the texts and resolves the icon, first from a local partner logo and otherwise through the
 * app's asynchronous image loader. The loader's callback applies the image only if the item still
 * shows the same shop code. SetShopIcon owns the displayed bitmap: it recycles the previous one
 * when it is replaced and falls back to a placeholder converted from a drawable.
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

import com.midenor.config.ShopInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

/**
 * 商店控件
 * 
 */
public class ShopItem extends RelativeLayout {
	/**
	 * Static, so all items share it; each constructor given a MainActivity overwrites it, and Init
	 * uses it to get the layout inflater.
	 */
	public static MainActivity _activity = null;

	public ShopInfo _shopInfo = null;

	private TextView nameTextView;
	private TextView descripTextView;
	private ImageView shopIconView;
	private View bgView;

	/**
	 * 商店图片Bitmap
	 */
	private Bitmap shopBitmap = null;

	public ShopItem(Context context) {
		super(context);

		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}

		// Every constructor passes null, so a new item starts with empty texts and the placeholder
		// icon until SetData is called.
		Init(null);
	}

	public ShopItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}

		Init(null);
	}

	public ShopItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}

		Init(null);
	}

	private void Init(ShopInfo shopInfo) {
		_shopInfo = shopInfo;

		LayoutInflater inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_item_shop, this);

		bgView = findViewById(R.id.bg_view);
		shopIconView = (ImageView) findViewById(R.id.shop_icon);
		nameTextView = (TextView) findViewById(R.id.shop_name);
		descripTextView = (TextView) findViewById(R.id.shop_desp);

		{
			nameTextView.setText("");
			descripTextView.setText("");
			SetShopIcon(null);
		}

		if (_shopInfo != null) {
			nameTextView.setText(_shopInfo.ShopName);
			descripTextView.setText(_shopInfo.ShopDesp);
			LoadShopIcon(_shopInfo.ShopCode);
		}
	}

	public void SetData(ShopInfo shopInfo) {
		_shopInfo = shopInfo;

		// Clearing the icon first recycles the old shop's bitmap and shows the placeholder while a
		// web load for the new shop is pending.
		SetShopIcon(null);

		if (_shopInfo != null) {
			nameTextView.setText(_shopInfo.ShopName);
			descripTextView.setText(_shopInfo.ShopDesp);
			LoadShopIcon(_shopInfo.ShopCode);
		} else {
			nameTextView.setText("");
			descripTextView.setText("");
		}
	}

	public void SetBgColorSelected() {
		bgView.setBackgroundResource(R.color.trans_pink);
	}

	public void SetBgColorNormal() {
		bgView.setBackgroundResource(R.color.transparent);
	}

	private void SetShopIcon(Bitmap shopIcon) {
		// Recycles the held bitmap only when it differs from the incoming one; recycling the
		// instance about to be displayed would leave the view holding an unusable bitmap.
		if (shopBitmap != shopIcon && Tools.IsBitmapValid(shopBitmap)) {
			shopBitmap.recycle();
			shopBitmap = null;
		}

		if (Tools.IsBitmapValid(shopIcon)) {
			shopBitmap = shopIcon;
			shopIconView.setImageBitmap(shopIcon);
		} else {
			// The placeholder is a fresh bitmap on each fallback, so the next call that replaces
			// it recycles it too.
			shopBitmap = Tools.DrawableToBitmap(MainActivity.app.getResources().getDrawable(R.mipmap.camp_gray));

			shopIconView.setImageBitmap(shopBitmap);
		}
	}

	/**
	 * 加载商店代表图片
	 * 
	 * @param shopCode
	 */
	private void LoadShopIcon(String shopCode) {
		if (Tools.IsNullOrEmpty(shopCode)) {
			return;
		}

		// A local logo wins; the network is used only when none is found for this code.
		Bitmap shopIcon = MainActivity.app.GetLocalPartnerLogo(shopCode);

		if (shopIcon != null) {
			SetShopIcon(shopIcon);
			return;
		}

		LoadShopIconFromWeb(shopCode);
	}

	/**
	 * 加载图片
	 * 
	 * @param shopCode
	 */
	private void LoadShopIconFromWeb(String shopCode) {
		if (Tools.IsNullOrEmpty(shopCode)) {
			return;
		}

		MainActivity.app.asynNetImageLoader.loadData(shopCode,
				MainActivity.app.GetPartnerLogoLoadParam(shopCode),
				new DataLoadCallback() {

					@Override
					public boolean loadFinish(Object result, String url) {
						DefaultImage image = (DefaultImage) result;

						// 控件可能已被复用而对应其他商店信息，只有商店编号一致时才更新图标
						if (image != null && _shopInfo != null
								&& url.equals(_shopInfo.ShopCode)) {
							SetShopIcon((Bitmap) image.GetImage(430, 430,
									false));

							return true;
						}

						return false;
					}

				});
	}
}
