/*
 * A ListView for a pull-to-refresh container: canPullDown tells the container whether the list is
 * at its very top, and a scroll listener calls OnLoadListener.onLoad when scrolling stops with the
 * last item visible. The listener is installed in the constructor, so a later setOnScrollListener
 * call replaces it and load-more stops.
 */
package com.renbera.pullistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；滚动到最后一项停下时调用 OnLoadListener.onLoad 加载更多。
 */
public class PullableListView extends ListView implements Pullable {

	private OnLoadListener mOnLoadListener;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checking only the idle state gives one onLoad per fling that ends at the bottom,
				// not one per scroll frame. getCount() > 0 stops an empty list from matching,
				// where both the last visible position and getCount() - 1 can be -1.
				if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && getCount() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					mOnLoadListener.onLoad(PullableListView.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		}
		// The list is at its top only when position 0 is first and that row's top edge is not
		// above the list's top. getChildCount() == 0 covers the time before the first layout.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/**
	 * 加载更多回调
	 */
	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
