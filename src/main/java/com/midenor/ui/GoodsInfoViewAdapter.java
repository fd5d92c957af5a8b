/*
 * Supplies GoodsItem rows to a ListView from a list of GoodsInfo records set through
 * SetDataSource. getView reuses a recycled row or builds and initialises a new one, then binds the
 * record at the row's position. It also attaches a click handler that stores the row's record in a
 * static field of MainActivity.GoodsPurchaseFragment before opening a new instance of that
 * fragment through MainActivity.SetOuterFragment. The constructor installs a scroll listener that
 * records the visible window.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.GoodsInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;

import java.util.List;

public class GoodsInfoViewAdapter extends BaseAdapter {
	private ContextWrapper _contextWrapper=null;
	private MideNorApplication _app=null;
	private ListView listView=null;
	private int firstVisibleItem=0;
    private int visibleItemCount=0;
    private IPullRefreshFinished _refreshview=null;
	private List<GoodsInfo> dataSource=null;
    
	public GoodsInfoViewAdapter(final MideNorApplication app,ContextWrapper context,ListView listView,IPullRefreshFinished refreshview){
		super();
		this._app=app;
		this._contextWrapper=context;
		this.listView=listView;
		this._refreshview=refreshview;
		// This replaces any scroll listener already set on the ListView; only the first visible
		// index and the visible count are copied into fields.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			 @Override  
	           public void onScrollStateChanged(AbsListView view, int scrollState) {  
	               
	         } 
			 @Override  
	           public void onScroll(AbsListView view, int firstVisibleItem,  
	                   int visibleItemCount, int totalItemCount) {  
	                
	                GoodsInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;  
	                GoodsInfoViewAdapter.this.visibleItemCount = visibleItemCount;   
	         }
		});
		
	}
	
	@Override  
    public int getCount() {  
        // A null list counts as empty, so the ListView can be attached before data arrives.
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
        	// A new row must be inflated by Init before SetData runs, because SetData writes into
        	// the child views that Init looks up.
        	GoodsItem goodsItem = new GoodsItem(_contextWrapper); 
        	
        	view=goodsItem;
        	goodsItem.Init(null);
        }else{
        	view=convertView;
        }  
        
        if(dataSource!=null){
        	((GoodsItem)view).SetData(dataSource.get(position));
        }
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record is read from the clicked view rather than from position, so it is
				// whatever that recycled row was last bound to.
				MainActivity.GoodsPurchaseFragment.goodsInfo=((GoodsItem)v)._goodsInfo;
				MainActivity.SetOuterFragment(new MainActivity.GoodsPurchaseFragment(),0,0);
			}
		});
        return view;  
    }  
  
    /**
     * Swaps the reference only; nothing here asks the ListView to redraw.
     */
    public void SetDataSource(List<GoodsInfo> dataSource){
    	this.dataSource=dataSource;
    }
}
