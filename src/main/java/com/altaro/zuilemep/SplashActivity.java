/*
 * Decides at launch where the user goes: once the "isFirst" flag in the "mShare" preferences is
 * "1", it restores the saved token into App and jumps to MainActivity or LoginActivity; otherwise
 * it shows a full-screen ViewPager of the images in imageResIds and records the flag. Setup runs
 * in a fixed order: views are looked up, dots are added, pages and adapter are built, then
 * listeners are attached.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.utils.MySharePre;
import com.renbera.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends Activity {
	
	private ViewPager viewPager;
	private TextView tv_into;
	private LinearLayout dotLayout;
	private ImageView imageView;
	/**
	 * One ImageView per entry of imageResIds, built in initData; the adapter and the enter button
	 * both index into it.
	 */
	private List<ImageView> list;
	private int[] imageResIds = {
			R.mipmap.splash,
	};
	
	private void toMain(){
		Intent it = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(it);
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}
	
	private void toLogin(){
		Intent intent_login = new Intent(this, LoginActivity.class);
		startActivity(intent_login);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		//判断是不是第一次启动
		if(MySharePre.readSharedPre(SplashActivity.this, "mShare").get("isFirst") != null
				&& MySharePre.readSharedPre(SplashActivity.this, "mShare").get("isFirst").equals("1")){
			// Any exception while reading or storing the token falls through to the login screen
			// instead of crashing the launch.
			try {
				@SuppressWarnings("unchecked")
				String token = MySharePre.readSharedPre(SplashActivity.this, "userInfo").get("token").toString();
				App.getInstance().setToken(token);
				// An empty token counts as no session, so the user is sent to log in.
				if(StringUtil.isNotEmpty(token))
					toMain();
				else
					toLogin();
			} catch (Exception e) {
				toLogin();
				return ;
			}
		}else{
			// Must run before setContentView, since Android rejects window features requested
			// after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_splash);
			initView();
			initll();
			initData();
			initListener();
			// The dots are built but kept hidden; with a single image there is only one page to
			// indicate.
			dotLayout.setVisibility(View.GONE);
			// The flag is written as soon as the pager is shown, so the next launch skips it even
			// if enter was never tapped.
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("isFirst", "1");
			MySharePre.writerSharePre(SplashActivity.this, "mShare", map);
		}		
	}
	
	private void initView(){
		viewPager = (ViewPager) findViewById(R.id.splashViewpager);
		dotLayout = (LinearLayout) findViewById(R.id.splashll);
		tv_into = (TextView) findViewById(R.id.splashgo_into);
	}
	
	private void initData() {
		list = new ArrayList<ImageView>(){};
		for (int i = 0; i < imageResIds.length; i++) {
			imageView = new ImageView(this);
			imageView.setImageResource(imageResIds[i]);
			list.add(imageView);
		}
		
		// With one image the first page is also the last, so the enter button is shown up front
		// instead of waiting for onPageSelected.
		tv_into.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new pagerAdapter());
	}
	
	private void initListener() {
		tv_into.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fades the first page from opaque to transparent over 300 ms while the login
				// screen is started.
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setDuration(300);
				list.get(0).startAnimation(alphaAnimation);
				Intent intent_login = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent_login);
				finish();
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Marks the selected page's dot red; the dot index equals the page index because
				// initll adds one dot per image in the same order.
				dotLayout.getChildAt(position).setBackgroundResource(R.drawable.bg_roundredot);
				// The enter button appears only on the last page, for example position 0 when list
				// holds one image.
				if(position == list.size()-1){
					tv_into.setVisibility(View.VISIBLE);
				}else{
					tv_into.setVisibility(View.GONE);
				}
				viewPager.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void initAnimation(int position) {
		TranslateAnimation animation = new TranslateAnimation(0, 35, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
	}

	private void resetbg() {
		dotLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_roundbluedot);
		dotLayout.getChildAt(1).setBackgroundResource(R.drawable.bg_roundbluedot);
		dotLayout.getChildAt(2).setBackgroundResource(R.drawable.bg_roundbluedot);
		dotLayout.getChildAt(3).setBackgroundResource(R.drawable.bg_roundbluedot);
		dotLayout.getChildAt(4).setBackgroundResource(R.drawable.bg_roundbluedot);
	}

	private void initll() {
		for (int i = 0; i < imageResIds.length; i++) {
			TextView dot = new TextView(this);
			// Each dot is 30 by 30 pixels with a 30-pixel gap to its right.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(30, 30);
			l.setMargins(0, 0, 30, 0);
			dot.setLayoutParams(l);
			
			dot.setBackgroundResource(R.drawable.bg_roundbluedot);
			dotLayout.addView(dot);
		}
	}


	private class pagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return list.size();
		}


		@Override
		public boolean isViewFromObject(View arg0, Object view) {
			// Pages are the ImageViews themselves, so instantiateItem returns the view it added
			// and identity comparison matches them.
			return arg0 == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
		
		@Override  
	    public int getItemPosition(Object object) { 
	        return super.getItemPosition(object);
	    }
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView)object);
		}
		
	}
}
