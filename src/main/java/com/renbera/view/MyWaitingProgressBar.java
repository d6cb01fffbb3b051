/*
 * A loading dialog styled with R.style.dialog that shows a text label, "正在加载..." unless the
 * three-argument constructor supplies other text. show() skips displaying when the owning Activity
 * is finishing. An optional id set at construction can be read back with getDialogId. A listener
 * registered through setProgressBarCancelListener is told when the dialog is cancelled.
 */
package com.renbera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.altaro.zuilemep.R;

public class MyWaitingProgressBar extends Dialog implements DialogInterface.OnCancelListener {

	private IProgressBarCancelListener mListener;

	/**
	 * Integer.MIN_VALUE marks that no id was given; only the id-taking constructors replace it.
	 */
	private int mDialogId = Integer.MIN_VALUE;
	
	private Context mContext = null;

	 
	String txt = "";

	public MyWaitingProgressBar(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		this.txt = "正在加载...";
	}

	public MyWaitingProgressBar(Context context, int id) {
		super(context, R.style.dialog);
		mDialogId = id;
		 
		txt = "正在加载...";
		mContext = context;
	}

	public MyWaitingProgressBar(Context context, int id, String text) {
		super(context, R.style.dialog);
		mDialogId = id;
		 
		txt = text;
		mContext = context;
	}

	public void setProgressBarCancelListener(IProgressBarCancelListener l) {
		mListener = l;

		// The dialog registers itself as the cancel handler and forwards each cancel to mListener.
		// Touching outside no longer cancels, so the back key is the remaining way to cancel.
		setOnCancelListener(this);

		setCanceledOnTouchOutside(false);
	}

	public int getDialogId() {
		return mDialogId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove the title part in order to make the
		// dialog shorter
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView comes after requestWindowFeature, which must be called before any content
		// is set.
		setContentView(R.layout.progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView textview = (TextView) findViewById(R.id.progress_txt);
		findViewById(R.id.progressbar_bg).getBackground().setAlpha(100);
		// txt is applied once when the dialog is first created.
		textview.setText(txt);
	}

	/**
	 * 手机返回回调
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mListener != null)
			mListener.onCancelProgressBar(this);
	}

	@Override
	public void show()
	{
		if(mContext != null)
		{
			try
			{
				// A context that is not an Activity makes the cast throw. The exception is
				// swallowed and the dialog is shown anyway. A null context means nothing is shown.
				if(((Activity)mContext).isFinishing())
				{
					return;
				}
			}catch(Exception e)
			{
			}
			
			super.show();
		}
	}
	/**
	 * 手机返回事件处理接口
	 * 
	 */
	public static interface IProgressBarCancelListener {

		void onCancelProgressBar(MyWaitingProgressBar d);
	}

}
