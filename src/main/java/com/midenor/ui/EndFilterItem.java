/*
 * Shows a panel whose single button resets the current word filter to ShowAll. If a content player
 * exists, the same click also sends it a Stop audio command. UpdatePanelShow posts a redraw
 * request to the pager's WordContentViewAdapter.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.WordFilterEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.modular.message.MessageType;

public class EndFilterItem extends RelativeLayout{

	MainActivity _activity = null;
	TextView btnEndWordFilter = null;
	
	public EndFilterItem(final Context context) {
		super(context);
		Init(context);
	}
	public EndFilterItem(final Context context, AttributeSet attrs) {
		super(context, attrs);	
		Init(context);
	}
	public EndFilterItem(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void Init(final Context context)
	{
		if(context instanceof MainActivity)
			_activity = (MainActivity)context;
		
		/* Get Layout Inflater */
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_item_end_word_filter, this);	
		
				
		btnEndWordFilter = (TextView)findViewById(R.id.btn_end_word_filter);
		
		btnEndWordFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			// Changing the filter does not redraw the pager; this click does not call
			// UpdatePanelShow.
			MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordFilter=WordFilterEnum.ShowAll;
			// Stop is sent only when the service's player exists, so the click also works when no
			// playback is set up.
			if(MyService.contentPlayer!=null)
				MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
			}
		});
				
	}
	public void UpdatePanelShow()
	{
		// Runs on the handler's thread and does nothing unless the activity, the pager and a
		// WordContentViewAdapter are all present.
		MainActivity.app.viewHandler.post(new Runnable() {			
 			@Override
 			public void run() {
 				if(_activity!=null && _activity.contentModeViewPager!=null)
 				{
 					if(_activity.contentModeViewPager.getAdapter()!=null)
 					{
 						if(_activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter)
 						{
 							((WordContentViewAdapter)_activity.contentModeViewPager.getAdapter()).UpdateItem();
 						};
 					}
 				}
 			}
 		});		
	}	
	
}
