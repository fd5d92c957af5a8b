/*
 * Adapts the Infos list inside a JokeData object to JokeItem rows in a ListView. Each new row is
 * initialised with the context, the refresh callback and this adapter, then blanked. getView binds
 * the entry at the row's position together with that position. The constructor also replaces the
 * ListView's scroll listener to record the visible window.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.JokeData;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.listener.OnSlideMotionListener;

public class JokeInfoViewAdapter extends BaseAdapter {
	private MideNorApplication _app=null;
	private ContextWrapper _contextWrapper=null;
	/**
	 * Public and replaceable through SetDataSource; rows are read from its Infos list.
	 */
	public JokeData dataSource=null;
	
	private ListView listView=null;
	private int firstVisibleItem=0;
    private int visibleItemCount=0;
    private IPullRefreshFinished _refreshview=null;
    private OnSlideMotionListener slideListener=null;

	public JokeInfoViewAdapter(MideNorApplication app,ContextWrapper context,ListView listView,IPullRefreshFinished refreshview){
		super();
		this._app=app;
		this._contextWrapper=context;
		
		this.listView=listView;
		this._refreshview=refreshview;
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			 @Override  
	           public void onScrollStateChanged(AbsListView view, int scrollState) {  
	               
	         } 
			 @Override  
	           public void onScroll(AbsListView view, int firstVisibleItem,  
	                   int visibleItemCount, int totalItemCount) {  
	                
	                JokeInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;  
	                JokeInfoViewAdapter.this.visibleItemCount = visibleItemCount;   
	         }
		});
		
	}
	
	
    public void SetDataSource(JokeData dataSource){
    	this.dataSource=dataSource;
    }

	@Override
	public int getCount() {
		// Zero when either the JokeData or its Infos list is null.
		return (dataSource != null && dataSource.Infos!=null) ? dataSource.Infos.size() : 0; 
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are simply the position; here it is boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        if (convertView == null) {  
        	JokeItem jokeItem = new JokeItem(_contextWrapper); 
        	
        	view=jokeItem;
        	jokeItem.Init(_contextWrapper,_refreshview,this);
        	// A fresh row is first set to no content with position -1, so it is in a defined state
        	// even when no data is bound below.
        	jokeItem.SetContent(null,-1);  
        }else{
        	view=convertView;
        }  
        
        if(dataSource!=null&&dataSource.Infos!=null){
	        ((JokeItem)view).SetContent(dataSource.Infos.get(position),position);
        }
        return view;
	}
}
