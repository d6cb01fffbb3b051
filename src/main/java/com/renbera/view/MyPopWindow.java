/*
 * Shows a full-screen PopupWindow anchored to the bottom of a given view, offering two photo
 * choices and a cancel button. showPhoto reports the choice back through a Handler: bt_xiangce
 * sends message 0 and bt_xiangji sends message 1. The cancel button and a tap on the background
 * only dismiss the window. getInstance keeps one static MyPopWindow, while showPhoto builds a new
 * PopupWindow on every call.
 */
package com.renbera.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.altaro.zuilemep.R;

//菜单显示的View
public class MyPopWindow extends PopupWindow {
	/**
	 * The instance is created lazily on the first getInstance call and keeps that caller's context
	 * from then on.
	 */
	private static MyPopWindow myPopWindow = null;
	public MyPopWindow(Context context) {
		super(context);
	}

	public static MyPopWindow getInstance(Context context) {
		if (myPopWindow == null) {
			myPopWindow = new MyPopWindow(context);
		}
		return myPopWindow;
	}

	public View showPhoto(Context context, View loacal,
			final Handler handle) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_photo, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// setAlpha then replaces the drawable's alpha with 150 on the 0 to 255 scale.
		window.getBackground().setAlpha(150);
		window.setOutsideTouchable(true);
		// Because a background is set, being focusable and outside-touchable lets the back key or
		// an outside tap close the window.
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mypopwindow_down_to_up_style);
		window.showAtLocation(loacal, Gravity.BOTTOM, 0, 0);
		Button bt_xiangce = (Button) view.findViewById(R.id.xiangce_select_photo);
		Button bt_xiangji = (Button) view.findViewById(R.id.xiangji_select_photo);
		Button bt_cancel = (Button) view.findViewById(R.id.quxiao_select_photo);
		// The inner background view's drawable alpha is set to 10 before its click listener is
		// attached.
		view.findViewById(R.id.bg_select_photo).getBackground().setAlpha(10);
		view.findViewById(R.id.bg_select_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		bt_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each button dismisses the window before messaging, so the handler never runs
				// with the popup still on screen.
				window.dismiss();
				handle.sendEmptyMessage(0);
			}
		});
		bt_xiangji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				handle.sendEmptyMessage(1);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		// The inflated view is returned so the caller can reach its children.
		return view;

	}

}
