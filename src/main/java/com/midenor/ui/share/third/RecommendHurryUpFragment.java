/*
 * Shows a share screen that draws one of a list of short texts, plus an info board line from the
 * server, into a bitmap, lets the user page through the texts, and shares the picture through
 * WeiXinShare or QShare. onCreateView wires the buttons, fills the text list from string resources
 * if it is still null, restores the saved index from SysConfig and draws the first picture. A
 * background thread then pulls the info board text and texts from the server, replaces the static
 * fields, and posts a redraw to the application's viewHandler. The text list and info board text
 * are static and the index is kept in SysConfig, so they outlive this fragment and are reused by
 * later instances.
 */
package com.midenor.ui.share.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.ConstValue;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendHurryUpFragment extends Fragment implements OnClickListener, INamedFragment, IGoBackFragment {

	public static String Name = "RecommendDiaryFragment";
	
	/**
	 * Static and only read here, so it must be assigned elsewhere before any toast or share path
	 * runs, because those paths dereference it.
	 */
	public static MainActivity mainActivity = null;
	
	/**
	 * Second text drawn into every picture; it stays empty until a server pull succeeds and, being
	 * static, carries over to later instances.
	 */
	public static String infoboardText = "";
	/**
	 * Texts the user pages through. It is null only until the first onCreateView fills it from
	 * resources; after that, a successful server pull can replace it with the server's non-empty
	 * entries.
	 */
	public static String[] exampleWords = null;
	
	/**
	 * Position in exampleWords; the buttons keep it within 0..length-1 and copy it to
	 * SysConfig.LastDiaryIndex so the next instance resumes there.
	 */
	int currentIndex = 0;
	
	/**
	 * Never changed in this class, so the share paths here always take the picture branch.
	 */
	private static boolean IsSharePic = true;
	
	private Context context;
	
	private QShare qShare;//分享到QQ对象
	private WeiXinShare wxShare;//分享到微信对象
	
	/**
	 * Picture currently shown and shared; SetBitmap recycles the previous one when it is replaced.
	 */
	private Bitmap ShareBitmap;
	
	private View mWeix;
	private View mWeixipengy;
	private View mQq;
	private View mQqkongjian;

	private RelativeLayout navigationLayout = null;
	private TextView menuTitle = null;
	private MyImageView mMyImageView;
	
	/**
	 * Each flag lets its boundary toast show once; a successful move resets both flags.
	 */
	public boolean showFirstToast = false;
	public boolean showLastToast = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_fragment_hurry_up, container, false);
		
		// Uses the activity's static instance rather than the fragment's host for QShare and for
		// share-time strings.
		context=MainActivity.mainActivity;
		qShare=new QShare(context);
		wxShare=new WeiXinShare();
		// A null listener still marks the root clickable, so taps on empty areas are consumed here
		// instead of reaching views underneath.
		v.setOnClickListener(null);
		
		navigationLayout = (RelativeLayout) v.findViewById(R.id.navigation_layout);
		menuTitle = (TextView)v.findViewById(R.id.menu_title);
		mWeix=v.findViewById(R.id.share_wxpy);
		mWeixipengy=v.findViewById(R.id.share_wxpyq);
		mQq=v.findViewById(R.id.share_qq);
		mQqkongjian=v.findViewById(R.id.share_qqkj);
		mMyImageView = (MyImageView)v.findViewById(R.id.share_pic);
		
		mWeix.setOnClickListener(this);
		mWeixipengy.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mQqkongjian.setOnClickListener(this);
		
		View back_view = v.findViewById(R.id.back_button);
		back_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		v.findViewById(R.id.btn_pre_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stepping below 0 snaps back to 0 and returns without redrawing. For example, a
				// tap at index 0 leaves the index at 0 and shows the first-item toast only the
				// first time.
				currentIndex--;
				if(currentIndex < 0){
					currentIndex = 0;
					
					if(showFirstToast == false){
						showFirstToast = true;
						mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.already_first_item_toast));
					}
					return;
				}
				else if(currentIndex >= exampleWords.length){
					return;
				}
				
				showFirstToast = false;
				showLastToast = false;
				
				// Persisting the index lets a new instance of this fragment reopen on the same
				// text.
				MainActivity.app.SysConfig.LastDiaryIndex = currentIndex;
				
				RefreshPic();
			}
		});
		v.findViewById(R.id.btn_next_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIndex++;
				// This mirrors the previous button: with 12 texts, a tap at index 11 gives 12,
				// which is clamped back to 11 with a one-time last-item toast.
				if(currentIndex >= exampleWords.length){
					currentIndex = exampleWords.length - 1;
					
					if(showLastToast == false){
						showLastToast = true;
						mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.already_last_item_toast));
					}
					return;
				}
				else if(currentIndex < 0){
					return;
				}
				
				showFirstToast = false;
				showLastToast = false;
				
				MainActivity.app.SysConfig.LastDiaryIndex = currentIndex;
				
				RefreshPic();
			}
		});
		
		// Resource texts load only when no list exists yet, so a list an earlier instance already
		// took from the server is kept.
		if(exampleWords==null){
			exampleWords =new String[] {
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_1),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_2),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_3),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_4),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_5),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_6),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_7),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_8),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_9),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_10),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_11),
					MainActivity.app.getResources().getString(R.string.hurry_up_classmate_text_12)};
		}
		
		MainActivity.app.SetTitleHeight(navigationLayout);
		MainActivity.app.createCacheDir();
		
		// Restores the saved index and clamps it to the current list. For example, a saved 15
		// against 12 texts becomes 11, and a negative value becomes 0.
		currentIndex = MainActivity.app.SysConfig.LastDiaryIndex;
		if(currentIndex >= exampleWords.length)
			currentIndex = exampleWords.length - 1;
		if(currentIndex < 0)
			currentIndex = 0;
		
		RefreshPic();
		
		// A pull starts on every view creation and finishes after the first picture is drawn, so
		// the screen shows the existing texts first.
		new Thread(new PullJokeInfoRunnable()).start();
		
		return v;
	}
	@Override
	public void onClick(View v) {
		// When sharing images, all four share buttons need a valid picture; without one, only an
		// error toast is shown and nothing is shared or tracked.
		int id = v.getId();
		if(id==R.id.share_wxpy||id==R.id.share_wxpyq||id==R.id.share_qq||id==R.id.share_qqkj){
			if(IsSharePic==true&&!Tools.IsBitmapValid(ShareBitmap)){
				mainActivity.ShowToast(context.getString(R.string.error_no_share_pic));
				return;
			}
		}
		// The first argument picks between each service's two targets, 0 or 1, matching the
		// tracking labels logged beside each call.
		if(id==R.id.share_wxpy){
			ShareToWx(0,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_1", "weixin_pengyou");
		}
		else if(id==R.id.share_wxpyq){
			ShareToWx(1,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_2", "weixin_pengyouquan");
		}
		else if(id==R.id.share_qq){
			ShareToQQ(0,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_3", "qq_pengyou");
		}
		else if(id==R.id.share_qqkj){
			ShareToQQ(1,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_4", "qq_zone");
		}
	}
	
	/**
	 * Recycles the old bitmap before storing the new one unless both are the same object, so a
	 * replaced picture's memory is freed.
	 */
	private void SetBitmap(Bitmap img){
		if(Tools.IsBitmapValid(ShareBitmap)&&ShareBitmap!=img){
			ShareBitmap.recycle();
		}
		ShareBitmap=img;
	}

	@Override
	public boolean goBack() {
		// Swaps an empty fragment into the outer function area with no animations (0, 0) and
		// reports the back press as handled.
		MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
		return true;
	}

	@Override
	public String GetFragmentName() {
		return Name;
	}
	public void ShareToWx(int type,boolean IsSharePic){
		// The only check is whether the Wx app is installed, because the bitmap itself is handed
		// to shareImg.
		if(!MainActivity.app.isWxAppInstalled()){
			MainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name, mainActivity);
			return;
		}
		if(IsSharePic){
			wxShare.shareImg(type, ShareBitmap,MainActivity.app.getString(R.string.app_share_qq_summary));
		}
	}

	public void ShareToQQ(int type,boolean IsSharePic){
		if(!MainActivity.app.isQQInstalled()){
			MainActivity.ShowToast("请先安装"+ConstValue.QQ_APP_Name, mainActivity);
			return;
		}
		
		// QShare receives a file path rather than a bitmap, so external storage must exist, be
		// writable and have a cache path before the image is written.
		if (!StorageUtil.externalMemoryAvailable()) {
			mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.no_external_storage));
			return;
		}
		
		if(StorageUtil.isExternalStorageReadOnly()){
			mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.external_has_no_right_to_right));
			return;
		}
		
		if(Tools.IsNullOrEmpty(MideNorApplication.cache_image_path)){
			mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.no_external_storage));
			return;
		}
		
		if(IsSharePic){
			// A millisecond timestamp name gives each share its own file in the cache directory.
			String imgName = System.currentTimeMillis()+".jpg";
			if(Tools.IsBitmapValid(ShareBitmap))
				MainActivity.app.saveShareBitmap(imgName, ShareBitmap);
			
		    // 0 goes to sharePicToQQFriend; any other value goes to sharePicToQQZone.
		    if(type==0){
		    	qShare.sharePicToQQFriend(MideNorApplication.cache_image_path+imgName);
		    }else{
		    	qShare.sharePicToQQZone(MideNorApplication.cache_image_path+imgName);
		    }
		}
	}
	
	public void RefreshPic(){
		
		// An out-of-range index draws with an empty text instead of throwing.
		String word = "";
		if(currentIndex >= 0 && currentIndex < exampleWords.length)
			word = exampleWords[currentIndex];
		
		// If the new picture is invalid, the previous bitmap stays on screen while the title still
		// updates.
		Bitmap img = MainActivity.getHurryUpShareBitmap(word, infoboardText);
		if (Tools.IsBitmapValid(img)) {
			SetBitmap(img);
			mMyImageView.setImageBitmap(ShareBitmap);
		}
		
		// The title shows a one-based position; for example, index 4 of 12 texts appends "(5/12)".
		String title = MainActivity.app.getResources().getString(R.string.title_share_app) + " (" + (currentIndex + 1) + "/" + exampleWords.length + ")";
		menuTitle.setText(title);
	}
	
	// Pulls the info board text and joke list from the server on a background thread
	public class PullJokeInfoRunnable implements Runnable{
		/**
		 * Results are staged here and copied to the shared statics only when the whole pull
		 * succeeds.
		 */
		private String tempInfoBoardText = "";
		List<String> tempJokes = new ArrayList<String>();
		
		/**
		 * Returns false when there is no network, the response is null or empty, ret is not
		 * "success", or any exception is thrown (such as malformed JSON). Blank entries in jokes
		 * are skipped.
		 */
		protected Boolean doInBackground(){
			try{
				if(!NetTools.isNetworkAvailable(mainActivity)){
					return false;
				}
				String url = SysConfiguration.AppInterfaceUrl + "?op=pull_joke_info&uid="+URLEncoder.encode(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID)); 
				byte[] res = MainActivity.SendHttpRequest(url);
				if(res==null)
					return false;
				String resStr = Tools.ByteArrayToString(res);
				if(Tools.IsNullOrEmpty(resStr))
					return false;
				JSONObject jb = new JSONObject(resStr);
	            if("success".equals(jb.getString("ret"))) {
	            	tempInfoBoardText = jb.optString("infoboardtext");
	            	
	            	JSONArray jokes = jb.optJSONArray("jokes");
	            	if(jokes != null){
	            		for(int i = 0; i < jokes.length(); i++){
	            			if (!Tools.IsNullOrEmpty(jokes.getString(i)))
	            				tempJokes.add(jokes.getString(i));
	            		}
	            	}
	            	
	            	return true;
	            }
	            else
	            	return false;
			}
	        catch(Exception e){
				return false;
			}
	    }
	    
		protected void onPreExecute(){
		}
	   
		/**
		 * This runs on the worker thread, because run calls it directly; only the redraw is posted
		 * to viewHandler. An empty joke list leaves the current texts in place, and when
		 * viewHandler is null the new data appears only on the next redraw.
		 */
		protected void onPostExecute(Boolean result){
			if(result){
				infoboardText = tempInfoBoardText;
				
				if(tempJokes.size() > 0){
					exampleWords = new String[tempJokes.size()];
					tempJokes.toArray(exampleWords);
				}
				
				if(MainActivity.app.viewHandler != null){
					MainActivity.app.viewHandler.post(new Runnable(){
						@Override
						public void run() {
							// Clamps the index in case the server list is shorter; for example,
							// index 9 against 5 texts becomes 4.
							if(currentIndex >= exampleWords.length)
								currentIndex = exampleWords.length - 1;
							RefreshPic();
						}
						
			        });
				}
			}
		}

		@Override
		public void run() {
			// Runs setup, fetch and apply in sequence on this one thread.
			onPreExecute();
			onPostExecute(doInBackground());	    	
		}
	}
}
