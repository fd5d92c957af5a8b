/*
 * Renders one recommendation row from a MyRecInfo: user icon, number, nickname, id, camp code and
 * purchase status. Every constructor stores the record before calling Init, which inflates the
 * layout, finds the child views and fills them through SetContent. SetContent can be called again
 * to reuse the row for another record. The icon is looked up in a local cache first and otherwise
 * requested from the shared asynchronous network loader. The row owns the bitmap it shows and
 * recycles it when another one replaces it.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.MyRecInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

public class MyRecInfoItem extends LinearLayout {
	
	MainActivity _activity = null;
	RoundImageView _userIcon = null;
	TextView _numberTextView = null;
	TextView _nickNameTextView = null;
	TextView _useridTextview = null;
	TextView _campTextView = null;
	TextView _statusTextView = null;
	private MyRecInfo mrInfo = null;
	/**
	 * Bitmap this row is currently showing and owns. SetUserIcon and ClearUserIcons recycle it
	 * when it is replaced, and it is null while the default image is shown.
	 */
	private Bitmap userIconBitmap = null;
	
	public MyRecInfoItem(Context context, AttributeSet attrs, int defStyleAttr, MyRecInfo myRecInfo) {
		super(context, attrs, defStyleAttr);
		mrInfo = myRecInfo;
		Init(context);
	}
	
	public MyRecInfoItem(Context context, AttributeSet attrs, MyRecInfo myRecInfo) {
		super(context, attrs);
		mrInfo = myRecInfo;
		Init(context);
	}

	public MyRecInfoItem(Context context, MyRecInfo myRecInfo) {
		super(context);
		mrInfo = myRecInfo;
		Init(context);
	}
	
	private void Init(Context context) {
		if(context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_a_item_my_rec, this);
		
		_userIcon = (RoundImageView) findViewById(R.id.user_icon);
		_numberTextView = (TextView)findViewById(R.id.number_textview);
		_nickNameTextView = (TextView)findViewById(R.id.nickName_textview);
		_useridTextview = (TextView)findViewById(R.id.userid_textview);
		_campTextView = (TextView)findViewById(R.id.camp_textview);
		_statusTextView = (TextView)findViewById(R.id.status_textview);
		
		// A tap skips the local cache and asks the network loader again for the current record's
		// icon.
		_userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mrInfo != null) {
					LoadUserIconFromWeb(mrInfo.UserId);
				}
			}
		});
		
		SetContent(mrInfo);
	}
	
	/**
	 * Whenever a different bitmap is passed, the previous one is recycled first. A null or already
	 * recycled input shows the app's default user image and tracks nothing, so that shared image
	 * is not recycled by this row.
	 */
	private void SetUserIcon(Bitmap bitmap, boolean hasLoadedFromWeb) {
		
		if(userIconBitmap != bitmap) {
			ClearUserIcons();
		}
		
		if(bitmap == null || bitmap.isRecycled()) {
			_userIcon.setImageBitmap(MainActivity.app.GetDefaultUserImg());
			userIconBitmap = null;
			return;
		}
		
		UITools.CoreSetImage(_userIcon, bitmap, hasLoadedFromWeb);
		userIconBitmap = bitmap;
	}
	
	/**
	 * Resets to the default image first, so a reused row does not keep the previous user's icon
	 * while loading. It then tries the local icon named by GetUserIconName and falls back to the
	 * network. Ids of zero or below stop right after the reset.
	 */
	private void LoadUserIcon(long uearId) {
		SetUserIcon(null, false);
		
		if(uearId <= 0) return;
		
		Bitmap userIconBitmap = MainActivity.app.GetLocalUserIcon(MainActivity.app.GetUserIconName(uearId));
		if(userIconBitmap != null) {
			SetUserIcon(userIconBitmap, false);
			return;
		}
		
		LoadUserIconFromWeb(uearId);
	}
	
	private void LoadUserIconFromWeb(final long uearId) {
		if(uearId <= 0) return;
		MainActivity.app.asynNetImageLoader.loadData(String.valueOf(uearId), MainActivity.app.GetShareIconLoadParam(uearId), new DataLoadCallback() {
			@Override
			public boolean loadFinish(Object data, String key) {
				DefaultImage defaultImg = (DefaultImage)data;
				if(defaultImg == null) return false;
				
				// Results whose key is not this request's user id, or that arrive after the row
				// moved to another user, are ignored and reported as not handled.
				if(key.equals(String.valueOf(uearId)) && mrInfo != null && mrInfo.UserId == uearId) {
					// Decodes at 100 by 100, and the application decides from the raw byte length
					// whether to compress.
					Bitmap icon = (Bitmap)defaultImg.GetImage(100, 100, MainActivity.app.CanCompressUserIcon(defaultImg.GetRawByteLength()));
					SetUserIcon(icon, false);
					return true;
				}
				
				return false;
			}
		});
	}
	
	public void ClearUserIcons() {
		if(Tools.IsBitmapValid(userIconBitmap)) {
			userIconBitmap.recycle();
			userIconBitmap = null;
		}
	}
	
	public void SetContent(MyRecInfo myRecInfo) {
		mrInfo = myRecInfo;
		
		if(mrInfo != null) {
			LoadUserIcon(mrInfo.UserId);
			
			_numberTextView.setText(String.valueOf(mrInfo.Number));
			String userid = "ID:" + mrInfo.UserId;
			_useridTextview.setText(userid);
			_nickNameTextView.setText(mrInfo.UserNickName);
			String campcode = "所在训练营:" + mrInfo.CampCode;
			_campTextView.setText(campcode);
			
			if(mrInfo.IsPurchased) {
				_statusTextView.setText("已购买");
				_statusTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.rec_purchased_color));
			}
			else {
				_statusTextView.setText("未购买");
				_statusTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.rec_un_purchase_color));
			}
			
			// Longer numbers get smaller text. For example, 42 uses 18sp, 1500 uses 14sp and 12000
			// uses 11sp, and 999 itself already gets 14sp because the test is strict.
			if(mrInfo.Number < 999) {
				_numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			}
			else if(mrInfo.Number < 9999) {
				_numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}
			else {
				_numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			}
		}
		else {
			SetUserIcon(null, false);
			_numberTextView.setText("");
			_nickNameTextView.setText("");
			_useridTextview.setText("");
			_campTextView.setText("");
			_statusTextView.setText("");
		}
	}
}
