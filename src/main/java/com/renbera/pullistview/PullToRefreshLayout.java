/*
 * Takes over a downward drag from its Pullable child and turns it into a header whose height is
 * half the finger's travel. onInterceptTouchEvent claims the gesture, and onTouchEvent resizes the
 * header through setPullDownY. On release the header is either held at refreshDist while the
 * listener is called, or collapsed. The refreshing flag blocks new pulls until refreshFinish
 * clears it and collapses the header.
 */
package com.renbera.pullistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局：放一个实现 Pullable 的子控件（如 PullableListView）。
 * 子控件在顶部时向下拉，松开时拉过刷新距离就调用 OnRefreshListener.onRefresh，
 * 刷新完后调用 refreshFinish 收回头部。
 */
public class PullToRefreshLayout extends LinearLayout {

	private OnRefreshListener mListener;
	private TextView headView;
	/**
	 * 拉过这个距离松开就刷新
	 */
	private int refreshDist;
	private int touchSlop;
	private float downY;
	private int pullDownY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; at density 2 the header has to reach 120 px, which is 240 px of finger
		// travel.
		refreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
		// The header sits above the content at height 0, so it stays invisible until a pull
		// enlarges it.
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新，收回头部
	 *
	 * @param refreshResult 0 刷新成功，其他 刷新失败
	 */
	public void refreshFinish(int refreshResult) {
		refreshing = false;
		setPullDownY(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is claimed only once the finger has moved down more than the touch slop
			// while the child is at its top; the child then receives a cancel.
			if (!refreshing && ev.getY() - downY > touchSlop && canPullDown()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && canPullDown()) {
				// Halving makes the header follow at half speed, and since downY comes from the
				// first DOWN, the slop travel also counts.
				setPullDownY((int) ((ev.getY() - downY) / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && canPullDown()) {
				setPullDownY((int) ((ev.getY() - downY) / 2));
				// At density 2, releasing after 200 px gives 100, below 120, so the header
				// collapses; releasing after 260 px gives 130, so the refresh starts.
				if (pullDownY >= refreshDist) {
					refreshing = true;
					setPullDownY(refreshDist);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else {
					setPullDownY(0);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				setPullDownY(0);
			}
			break;
		}
		// Returning true keeps the later move and up events of a claimed gesture coming here.
		return true;
	}

	private boolean canPullDown() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				// Only the first Pullable child is asked; without one, pulling is never allowed.
				return ((Pullable) child).canPullDown();
			}
		}
		return false;
	}

	private void setPullDownY(int y) {
		// Upward drags give negative distances, which are clamped to 0.
		pullDownY = Math.max(y, 0);
		if (refreshing) {
			headView.setText("正在刷新...");
		} else if (pullDownY >= refreshDist) {
			headView.setText("释放立即刷新");
		} else {
			headView.setText("下拉刷新");
		}
		headView.getLayoutParams().height = pullDownY;
		headView.requestLayout();
	}

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
