/*
 * Hosts a four-page ViewPager of child fragments under a tab strip whose indicator bar slides to
 * the selected tab. initView finds the tab views and sizes the indicator to a quarter of the
 * screen width. onViewCreated then highlights tab 0, builds the adapter over NewAllFragment,
 * NewDeliveryFragment, NewReserverFragment and NewLogisticsFragment in that order, and attaches
 * the page listener. Tapping a tab moves the pager, and each page change animates the indicator
 * and recolors the labels. manageRefresh lets the host reload the visible page once the view
 * exists.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.RiderAdapter;
import com.base.BaseFragment;
import com.altaro.zuilemep.R;
import com.altaro.zuilemep.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainNew extends Fragment implements View.OnClickListener {
    //tab布局
    private LinearLayout main_bottom;
    //滑动的指示线
    private TextView iv_lines;
    //屏幕尺寸
    private DisplayMetrics dm;
    //当前移动的距离
    private int tageDistance;
    //bottom4个布局
    private LinearLayout ll_bottom1, ll_bottom2, ll_bottom3, ll_bottom4;
    private TextView tv_bottom1, tv_bottom2, tv_bottom3, tv_bottom4;
    private ImageView iv_bottom1, iv_bottom2, iv_bottom3, iv_bottom4;
    private View view;
    //viewPager
    private ViewPager viewPager;
    //4个fragment
    private BaseFragment fagment1_1, fagment1_2, fagment1_3, fagment1_4;
    /**
     * The index in this list equals the pager position and the tab index, which manageRefresh
     * relies on to find the current page.
     */
    private List<BaseFragment> list;
    //viewpager偏移量
    private int lastValue = -1;
    private boolean bl;

    /**
     * Set only after the adapter and listener are in place, so manageRefresh never touches the
     * pager or list before then.
     */
    private boolean isViewInited = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab 0 is highlighted by hand because no page-selected event fires for the initial page.
        resetTv(0);
        initData();
        initListener();
        isViewInited = true;
    }

    private void initView() {
        main_bottom = (LinearLayout) view.findViewById(R.id.main_bottom_top);
        viewPager = (ViewPager) view.findViewById(R.id.fragment1_1_viewPager);

        // Keeps one page on each side of the current one alive, so neighbouring tabs are not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(1);
        ll_bottom1 = (LinearLayout) view.findViewById(R.id.ll_bottom_main1);
        ll_bottom2 = (LinearLayout) view.findViewById(R.id.ll_bottom_main2);
        ll_bottom3 = (LinearLayout) view.findViewById(R.id.ll_bottom_main3);
        ll_bottom4 = (LinearLayout) view.findViewById(R.id.ll_bottom_main_wuliu);

        tv_bottom1 = (TextView) view.findViewById(R.id.tv_bottom1);
        tv_bottom2 = (TextView) view.findViewById(R.id.tv_bottom2);
        tv_bottom3 = (TextView) view.findViewById(R.id.tv_bottom3);
        tv_bottom4 = (TextView) view.findViewById(R.id.tv_bottom_wuliu);

        iv_bottom1 = (ImageView) view.findViewById(R.id.iv_bottom1);
        iv_bottom2 = (ImageView) view.findViewById(R.id.iv_bottom2);
        iv_bottom3 = (ImageView) view.findViewById(R.id.iv_bottom3);
        iv_bottom4 = (ImageView) view.findViewById(R.id.iv_bottom_wuliu);

        iv_lines = (TextView) view.findViewById(R.id.fragmentson_lines);

        ll_bottom1.setOnClickListener(this);
        ll_bottom2.setOnClickListener(this);
        ll_bottom3.setOnClickListener(this);
        ll_bottom4.setOnClickListener(this);

        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator spans one of four equal tabs; on a 1080-pixel-wide screen it is 270
        // pixels.
        iv_lines.setWidth(dm.widthPixels / 4);
        // The layout params are set too, because the parent LinearLayout sizes the view from its
        // params rather than from setWidth alone.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_lines.getLayoutParams();
        linearParams.width = dm.widthPixels / 4;
        iv_lines.setLayoutParams(linearParams);


    }

    private void initData() {
        fagment1_1 = new NewAllFragment();
        fagment1_2 = new NewDeliveryFragment();
        fagment1_3 = new NewReserverFragment();
        fagment1_4 = new NewLogisticsFragment();
        list = new ArrayList<BaseFragment>();
        // Insertion order fixes which fragment sits behind which tab: position 3 is the logistics
        // page opened by the fourth tab.
        list.add(fagment1_1);
        list.add(fagment1_2);
        list.add(fagment1_3);
        list.add(fagment1_4);
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction();
        // The adapter gets this fragment's own child FragmentManager.
        RiderAdapter rAdapter = new RiderAdapter(fragmentManager, list);
        viewPager.setAdapter(rAdapter);
    }


    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the pixel offset of the latest scroll step; nothing in this class reads
                // it back.
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // linescroll turns every label black and resetTv then colors only the selected
                // one, so swapping these two calls would leave no tab highlighted.
                linescroll(position);
                resetTv(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    private void linescroll(int position) {
        // Animates from the last stored offset to the left edge of the target tab; moving from tab
        // 0 (left 0) to tab 2 on a 1080-pixel screen slides the bar from 0 to 540.
        TranslateAnimation animation = new TranslateAnimation(tageDistance, main_bottom.getChildAt(position).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        // fillAfter keeps the bar drawn at the end position, since the animation moves only its
        // drawing and not its layout position.
        animation.setFillAfter(true);
        iv_lines.startAnimation(animation);
        // Stored as the start point for the next animation, so consecutive moves chain from
        // wherever the bar last stopped.
        tageDistance = main_bottom.getChildAt(position).getLeft();
        //重置文字颜色
        tv_bottom1.setTextColor(getResources().getColor(R.color.black));
        tv_bottom2.setTextColor(getResources().getColor(R.color.black));
        tv_bottom3.setTextColor(getResources().getColor(R.color.black));
        tv_bottom4.setTextColor(getResources().getColor(R.color.black));
    }

    private void resetTv(int position) {
        // Only sets the selected color; clearing the other labels is left to linescroll, which
        // runs first on each page change.
        if (position == 0) {
            tv_bottom1.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (position == 1) {
            tv_bottom2.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (position == 2) {
            tv_bottom3.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (position == 3) {
            tv_bottom4.setTextColor(getResources().getColor(R.color.bottom_selected));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_main1:
                // Smooth-scrolls the pager; when the position changes, onPageSelected runs and
                // moves the indicator, so tab clicks and swipes share one path.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.ll_bottom_main2:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.ll_bottom_main3:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.ll_bottom_main_wuliu:
                viewPager.setCurrentItem(3, true);
                break;
            // Opens SearchActivity instead of switching pages.
            case R.id.iv_back:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    /**
     * 刷新当前页
     */
    public void manageRefresh() {
        // Does nothing until onViewCreated has finished, because the pager and page list do not
        // exist before then.
        if (isViewInited) {
            int pos = viewPager.getCurrentItem();
            BaseFragment fragment = list.get(pos);
            // Only pages whose lazyLoadTimes counter is at least 1 are reloaded; a page still at 0
            // is left alone.
            if (fragment.lazyLoadTimes >= 1) {
                fragment.lazyLoad();
            }
        }
    }
}
