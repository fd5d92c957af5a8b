/*
 * Feeds a ListView with GoodsPicItem rows, one per picture name in a string list given at
 * construction or later through SetDataSource. getView reuses a recycled row or builds and
 * initialises a new one, then binds the name at the row's position. Rows get no click handling
 * here. The constructor also installs a scroll listener that records the first visible index and
 * the visible count.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.main.MideNorApplication;

import java.util.List;

public class GoodsPicViewAdapter extends BaseAdapter {
	private ContextWrapper _contextWrapper=null;
	private MideNorApplication _app=null;
	private ListView listView=null;
	private int firstVisibleItem=0;
    private int visibleItemCount=0;
	private List<String> dataSource=null;
    
	public GoodsPicViewAdapter(final MideNorApplication app,ContextWrapper context,ListView listView,List<String> urls){
		super();
		this._app=app;
		this._contextWrapper=context;
		this.listView=listView;
		
		dataSource=urls;
		
		// This replaces whatever scroll listener the ListView already had.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			 @Override  
	           public void onScrollStateChanged(AbsListView view, int scrollState) {  
	               
	         } 
			 @Override  
	           public void onScroll(AbsListView view, int firstVisibleItem,  
	                   int visibleItemCount, int totalItemCount) {  
	                
	                GoodsPicViewAdapter.this.firstVisibleItem = firstVisibleItem;  
	                GoodsPicViewAdapter.this.visibleItemCount = visibleItemCount;   
	         }
		});
		
	}
	
	@Override  
    public int getCount() {  
        return (dataSource != null) ? dataSource.size() : 0;  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return null;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return 0;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	View view;
        if (convertView == null) {  
        	GoodsPicItem goodsPicItem = new GoodsPicItem(_contextWrapper); 
        	
        	view=goodsPicItem;
        	// Init with null inflates the layout and leaves the transparent placeholder; the real
        	// name is bound just below.
        	goodsPicItem.Init(null);
        }else{
        	view=convertView;
        }  
        
        if(dataSource!=null){
        	((GoodsPicItem)view).SetData(dataSource.get(position));
        }
        return view;  
    }  
  
    /**
     * Swaps the reference only; the ListView is not told to refresh here.
     */
    public void SetDataSource(List<String> dataSource){
    	this.dataSource=dataSource;
    }
}
