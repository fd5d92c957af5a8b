/*
 * Wraps a content view made by the subclass in a vertical column, with a tip bar above it and a
 * "loading" bar below it, and turns a downward drag at the content's top into a pull-down refresh.
 * A touch first passes onInterceptTouchEvent, which claims the gesture once the finger moves down
 * past the slop, mostly vertically, while CanPullDown holds. onTouchEvent then sizes the header to
 * half the finger's travel. On release it either starts a refresh or collapses the header.
 * mPullDownRefreshing and mPullUpLoading are set when a refresh or load starts and cleared only by
 * the matching complete call, and a running pull-down refresh also blocks a pull-up load.
 * UpdateHeaderText recomputes the tip after each height or state change.
 */
package com.midenor.ui.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的外壳：竖直的 LinearLayout，上面一条提示（下拉刷新、松开刷新、正在刷新…），
 * 中间是可刷新的 View（由子类创建），下面一条“正在加载…”。
 * Pulling down while the content is at its top opens the header; let go past the threshold and
 * onPullDownToRefresh is called. The subclass calls StartPullUpLoad when its end is reached.
 * The caller ends either state with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each callback is made from this view's touch handling or from a runnable posted to it. The
	 * receiver must later call the matching complete method, or the blocking flag stays set.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String TextPull = "下拉刷新";
	private static final String TextRelease = "松开刷新";
	private static final String TextRefreshing = "正在刷新…";
	private static final String TextLoading = "正在加载…";
	private static final String TextLastUpdated = "最后更新：";

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private OnRefreshListener<T> mRefreshListener = null;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	/**
	 * While false, StartPullUpLoad returns at once. Only setHasMoreData changes it.
	 */
	private boolean mHasMoreData = true;
	/**
	 * Set by StartPullDownRefresh or doPullRefreshing and cleared only by
	 * onPullDownRefreshComplete. While set, CanPullDown is false and StartPullUpLoad returns.
	 */
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpLoading = false;
	private CharSequence mLastUpdatedLabel = "";

	// 拖动
	private int mTouchSlop;
	private float mDownX = 0;
	private float mDownY = 0;
	private boolean mBeingDragged = false;
	/**
	 * Last height given to the header, already clamped to 0..mMaxHeaderHeight. UpdateHeaderText
	 * compares it with mRefreshHeight.
	 */
	private int mHeaderHeight = 0;
	private int mRefreshHeight;      // 超过这个高度松手就刷新，刷新时提示条也是这个高度
	/**
	 * Cap on the dragged header. At density 2 the threshold is 120 px and the cap 300 px, so a
	 * drag worth 350 px stays at 300.
	 */
	private int mMaxHeaderHeight;

	public PullToRefreshBase(Context context) {
		super(context);
		Init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	/**
	 * Called from the constructor: only the context may be used.
	 */
	protected abstract T createRefreshableView(Context context);

	/** 内容已在最顶上，可以开始下拉 */
	protected abstract boolean isReadyForPullDown();

	private void Init(Context context) {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * density);
		mMaxHeaderHeight = (int) (150 * density);

		// Children are added in the order header, content, footer, which is the vertical order on
		// screen.
		mHeaderView = MakeTipView(context);
		// Height 0 hides the header until a drag or refresh sizes it. SetHeaderHeight casts these
		// params back to LinearLayout.LayoutParams, which holds because they are created with that
		// type here.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// This runs inside the base constructor, before any subclass constructor body or field
		// initialiser has run.
		mRefreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the content all space left by the header and footer, so a
		// growing header shrinks the content instead of pushing it out.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooterView = MakeTipView(context);
		mFooterView.setText(TextLoading);
		// GONE takes no space until StartPullUpLoad shows the footer.
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));

		UpdateHeaderText();
	}

	private static TextView MakeTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(Color.parseColor("#888888"));
		return tv;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	/** 是否在滑到底时加载更多 */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** false: 滑到底也不再加载 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	/** 提示条第二行显示的上次更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		// Null becomes an empty label, so UpdateHeaderText shows only the one-line state.
		mLastUpdatedLabel = label == null ? "" : label;
		UpdateHeaderText();
	}

	/**
	 * 从代码发起一次下拉刷新：showRefreshing 为 true 时立刻显示“正在刷新…”，delayMillis 后调用
	 * onPullDownToRefresh。Ignored while a pull-down refresh is already running.
	 */
	public void doPullRefreshing(boolean showRefreshing, long delayMillis) {
		if (mPullDownRefreshing) return;
		mPullDownRefreshing = true;
		mBeingDragged = false;
		// With showRefreshing false, the state is refreshing but the header stays at height 0, so
		// nothing is visible.
		SetHeaderHeight(showRefreshing ? mRefreshHeight : 0);
		UpdateHeaderText();
		// The runnable checks the flag when it runs. If onPullDownRefreshComplete came during the
		// delay, the listener is not called. A negative delay is clamped to 0.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// completed in the meantime: nothing to do
				if (mPullDownRefreshing && mRefreshListener != null)
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
			}
		}, Math.max(0, delayMillis));
	}

	/** 下拉刷新结束：收起提示条 */
	public void onPullDownRefreshComplete() {
		mPullDownRefreshing = false;
		// Clearing the drag flag too means later MOVE events of a running gesture only re-check
		// the slop, instead of resizing the header that was just closed.
		mBeingDragged = false;
		SetHeaderHeight(0);
		UpdateHeaderText();
	}

	/** 上拉加载结束：收起“正在加载…” */
	public void onPullUpRefreshComplete() {
		mPullUpLoading = false;
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 子类在内容滑到底时调用：开启了加载、还有数据、且没有正在刷新或加载时，调用 onPullUpToRefresh。
	 */
	protected void StartPullUpLoad() {
		// All four guards must pass. For example, a second call while the footer is already
		// showing returns because mPullUpLoading is set, so a scroll listener can call this
		// repeatedly.
		if (!mPullLoadEnabled || !mHasMoreData || mPullUpLoading || mPullDownRefreshing) return;
		mPullUpLoading = true;
		mFooterView.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) mRefreshListener.onPullUpToRefresh(this);
	}

	private void StartPullDownRefresh() {
		// The header is held at the threshold height, not at the height it was dragged to.
		mPullDownRefreshing = true;
		SetHeaderHeight(mRefreshHeight);
		UpdateHeaderText();
		if (mRefreshListener != null) mRefreshListener.onPullDownToRefresh(this);
	}

	private void SetHeaderHeight(int height) {
		// Negative drags clamp to 0 and long drags to the cap.
		mHeaderHeight = Math.max(0, Math.min(mMaxHeaderHeight, height));
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
	}

	private void UpdateHeaderText() {
		String state;
		// A running refresh takes priority over the height. Otherwise, reaching the threshold
		// shows the release text.
		if (mPullDownRefreshing) state = TextRefreshing;
		else if (mHeaderHeight >= mRefreshHeight) state = TextRelease;
		else state = TextPull;

		if (mLastUpdatedLabel.length() > 0)
			mHeaderView.setText(state + "\n" + TextLastUpdated + mLastUpdatedLabel);
		else
			mHeaderView.setText(state);
	}

	private boolean CanPullDown() {
		// isReadyForPullDown is asked last, so the subclass check runs only when pulling is
		// enabled and no refresh is running.
		return mPullRefreshEnabled && !mPullDownRefreshing && isReadyForPullDown();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					float dy = ev.getY() - mDownY;
					float dx = Math.abs(ev.getX() - mDownX);
					// 手指向下、以竖直为主、内容在顶上：接管这次拖动
					if (dy > mTouchSlop && dy > dx && CanPullDown()) {
						mBeingDragged = true;
						// The claim point becomes the new origin, so the header starts at 0 rather
						// than jumping by the slop already travelled.
						mDownY = ev.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				break;
		}
		// Returning true steals the rest of the gesture from the child, and the following events
		// arrive at onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch (e.g. an empty list).
				mDownX = ev.getX();
				mDownY = ev.getY();
				mBeingDragged = false;
				// Returning false here means the rest of this gesture is not delivered to this
				// view.
				return CanPullDown();
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					float dy = ev.getY() - mDownY;
					// Unlike the intercept path, there is no horizontal check here. The event is
					// consumed whether or not a drag starts.
					if (dy > mTouchSlop && CanPullDown()) {
						mBeingDragged = true;
						mDownY = ev.getY();
					}
					return true;
				}
				// 提示条跟着手指走，阻尼一半
				SetHeaderHeight((int) ((ev.getY() - mDownY) / 2));
				// With the damping, at density 2 (threshold 120 px) the finger must travel 240 px
				// past the claim point before the text turns to "release". Moving back up shrinks
				// the header again, down to 0.
				UpdateHeaderText();
				return true;
			case MotionEvent.ACTION_UP:
				if (mBeingDragged) {
					mBeingDragged = false;
					// Only a release at or past the threshold refreshes. A shorter pull collapses
					// the header.
					if (mHeaderHeight >= mRefreshHeight) {
						StartPullDownRefresh();
					} else {
						SetHeaderHeight(0);
						UpdateHeaderText();
					}
				}
				return true;
			// A cancelled gesture never refreshes and always collapses a dragged header.
			case MotionEvent.ACTION_CANCEL:
				if (mBeingDragged) {
					mBeingDragged = false;
					SetHeaderHeight(0);
					UpdateHeaderText();
				}
				return true;
		}
		// Other actions go to LinearLayout unchanged.
		return super.onTouchEvent(ev);
	}
}
