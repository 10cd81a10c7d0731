package com.ralvarex.android.xuzhou.fragment;

import androidx.fragment.app.Fragment;

/**
 * Lazy-load base for the ViewPager pages. The pager reports page visibility through
 * setUserVisibleHint; a page that becomes visible gets onVisible, which calls lazyLoad.
 */
public abstract class BaseFragment extends Fragment {

    /** True while this page is the one shown in the pager. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
