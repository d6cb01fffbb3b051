/*
 * Holds five order-list tabs in a ViewPager, switched by a row of five bottom buttons and marked
 * by a line under the selected button. onCreateView finds the views and sizes the line to one
 * fifth of the screen width. onViewCreated then builds the pages, colors the first label, adds the
 * page listener and only then sets isViewInited. Selecting a page, by swipe or by button, animates
 * the line to that button's left edge and recolors the labels. manageRefresh lets a caller reload
 * the visible tab once that tab has loaded at least once.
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

/**
 * Page index i, list entry i, button ll_bottom(i+1) and child i of main_bottom must describe the
 * same tab, since the code maps between them by index alone.
 */
public class FragmentMainDispose extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    private LinearLayout ll_bottom1;
    private LinearLayout ll_bottom2;
    private LinearLayout ll_bottom3;
    private LinearLayout ll_bottom4;
    private LinearLayout ll_bottom5;

    private LinearLayout ll_bottom6;

    private ImageView iv_bottom1;
    private ImageView iv_bottom2;
    private ImageView iv_bottom3;
    private ImageView iv_bottom4;
    private ImageView iv_bottom5;

    private ImageView iv_bottom6;
    private TextView iv_lines;
    private TextView tv_bottom1;
    private TextView tv_bottom2;
    private TextView tv_bottom3;
    private TextView tv_bottom4;
    private TextView tv_bottom5;
    private TextView tv_bottom6;
    private DisplayMetrics dm;//获取当前屏幕的密度
    private LinearLayout main_bottom;
    /**
     * Pixel offset where the line currently sits, starting at 0; it is the start point of the next
     * animation.
     */
    private int tageDistance;//游标距离

    /**
     * Tab pages in display order; manageRefresh picks from it with the pager's current index.
     */
    private List<BaseFragment> list;
    private BaseFragment fagment1_1;
    private BaseFragment fagment1_2;
    private BaseFragment fagment1_3;
    private BaseFragment fagment1_4;
    private BaseFragment fagment1_5;
    private Fragment fagment1_6;
    private boolean bl;
    /**
     * Set only at the end of onViewCreated, after the page list and the pager adapter exist.
     */
    private boolean isViewInited=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dispose, container, false);

        initView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        resetTv(0);
        initListener();
        isViewInited = true;
    }

    private void initView() {
        main_bottom = (LinearLayout) view.findViewById(R.id.main_bottom_top);
        viewPager = (ViewPager) view.findViewById(R.id.fragment1_2_viewPager);
        // Keeps one page on each side of the current one alive, so neighboring tabs keep their
        // state while adjacent.
        viewPager.setOffscreenPageLimit(1);
        ll_bottom1 = (LinearLayout) view.findViewById(R.id.ll_bottom_main1);
        ll_bottom2 = (LinearLayout) view.findViewById(R.id.ll_bottom_main2);
        ll_bottom3 = (LinearLayout) view.findViewById(R.id.ll_bottom_main3);
        ll_bottom4 = (LinearLayout) view.findViewById(R.id.ll_bottom_main_wuliu);
        ll_bottom5 = (LinearLayout) view.findViewById(R.id.ll_bottom_main5);
        ll_bottom4.setVisibility(View.VISIBLE);
        ll_bottom5.setVisibility(View.VISIBLE);
        tv_bottom1 = (TextView) view.findViewById(R.id.tv_bottom1);
        tv_bottom2 = (TextView) view.findViewById(R.id.tv_bottom2);
        tv_bottom3 = (TextView) view.findViewById(R.id.tv_bottom3);
        tv_bottom4 = (TextView) view.findViewById(R.id.tv_bottom_wuliu);
        tv_bottom5 = (TextView) view.findViewById(R.id.tv_bottom5);
        iv_bottom1 = (ImageView) view.findViewById(R.id.iv_bottom1);
        iv_bottom2 = (ImageView) view.findViewById(R.id.iv_bottom2);
        iv_bottom3 = (ImageView) view.findViewById(R.id.iv_bottom3);
        iv_bottom4 = (ImageView) view.findViewById(R.id.iv_bottom_wuliu);
        iv_bottom5 = (ImageView) view.findViewById(R.id.iv_bottom5);
        iv_lines = (TextView) view.findViewById(R.id.fragmentson_lines);
        ll_bottom1.setOnClickListener(this);
        ll_bottom2.setOnClickListener(this);
        ll_bottom3.setOnClickListener(this);
        ll_bottom4.setOnClickListener(this);
        ll_bottom5.setOnClickListener(this);

        // Screen width is read once here; on a 1080-pixel-wide screen the line becomes 216 pixels,
        // one slot per tab.
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        iv_lines.setWidth(dm.widthPixels / 5);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_lines.getLayoutParams(); //取控件textView当前的布局参数
        linearParams.width = dm.widthPixels / 5;// 控件的宽设成屏幕宽度的五分之一
        iv_lines.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

    }

    private void initData() {
        fagment1_1 = new DisAllFragment();
        fagment1_2 = new DisDeliveryFragment();
        fagment1_3 = new DisReserverFragment();
        fagment1_4 = new DisLogisticsFragment();
        fagment1_5 = new BackOrderFragment();
        list = new ArrayList<BaseFragment>();
        // The order of adding fixes each tab's page index, e.g. DisReserverFragment becomes page
        // 2, reached by ll_bottom3.
        list.add(fagment1_1);
        list.add(fagment1_2);
        list.add(fagment1_3);
        list.add(fagment1_4);
        list.add(fagment1_5);

        FragmentManager fragmentManager = getChildFragmentManager();

        fragmentManager.beginTransaction();
        // Pages are attached through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        RiderAdapter rAdapter = new RiderAdapter(fragmentManager, list);
        viewPager.setAdapter(rAdapter);

    }

    /**
     * Colors only the selected label, since linescroll has already reset all of them to black;
     * values outside 0 to 4 change nothing.
     */
    private void resetTv(int num) {
        if (num == 0) {
            tv_bottom1.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (num == 1) {
            tv_bottom2.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (num == 2) {
            tv_bottom3.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (num == 3) {
            tv_bottom4.setTextColor(getResources().getColor(R.color.bottom_selected));
        } else if (num == 4) {
            tv_bottom5.setTextColor(getResources().getColor(R.color.bottom_selected));
        }
    }

    private int lastValue = -1;

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // linescroll turns every label black before resetTv colors the selected one; in
                // the reverse order every label would end black.
                linescroll(position);
                resetTv(position);
            }
        });

    }

    //将游标移动到选中的页卡
    private void linescroll(int num) {
        // Animates from the previous offset to the target child's left edge, e.g. from 0 to 432
        // when moving to the third button if each button is 216 pixels wide; getChildAt gives null
        // for an index with no child.
        TranslateAnimation animation = new TranslateAnimation(tageDistance, main_bottom.getChildAt(num).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);//游标滚动时间，单位毫秒
        // A view animation does not move the view itself, so fillAfter keeps the line drawn at its
        // end point.
        animation.setFillAfter(true);
        iv_lines.startAnimation(animation);// 用TextView控件的startAnimation方法开始滚动游标

        // Stored once the animation has started, so the next move begins where this one ends.
        tageDistance = main_bottom.getChildAt(num).getLeft();
        tv_bottom1.setTextColor(getResources().getColor(R.color.black));
        tv_bottom2.setTextColor(getResources().getColor(R.color.black));
        tv_bottom3.setTextColor(getResources().getColor(R.color.black));
        tv_bottom4.setTextColor(getResources().getColor(R.color.black));
        tv_bottom5.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bottom_main1:
                // When the page actually changes, onPageSelected fires and moves the line and
                // recolors the labels.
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
            case R.id.ll_bottom_main5:
                viewPager.setCurrentItem(4, true);
                break;

            default:
                break;
        }
    }

    /**
     * Reloads only the visible tab, and only once the view is ready and that tab has lazy-loaded
     * before, so tabs never shown are not fetched here.
     */
    public void manageRefresh() {
        if(isViewInited) {
            int pos = viewPager.getCurrentItem();
            BaseFragment fragment = list.get(pos);
            // lazyLoadTimes counts earlier lazyLoad calls on that fragment, so 0 means the tab has
            // never loaded.
            if(fragment.lazyLoadTimes >= 1) {
                fragment.lazyLoad();
            }
        }
    }
}
