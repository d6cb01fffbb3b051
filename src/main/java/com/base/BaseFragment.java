package com.base;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments: lazyLoad() runs each time the page is shown and onInvisible() each
 * time it is hidden. A subclass that is not in a pager gets neither and uses onHiddenChanged.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * How many times lazyLoad has been called; the subclasses count it themselves.
     */
    public int lazyLoadTimes;

    /**
     * Whether the page is the one shown in its pager.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public abstract void lazyLoad();

    protected void onInvisible() {
    }
}
