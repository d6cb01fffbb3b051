/*
 * Shows one order message passed in the intent and tells the server it has been read. onCreate
 * must call initVariables first, because both the view setup and the read report use the Notice it
 * loads. The title is shortened to fit once layout is done, and the reply to the read report is
 * ignored.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.MyApplication;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.bean.Notice;
import com.renbera.utils.MySharePre;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;

import java.util.HashMap;

public class MessageDetailActivity extends Activity{
	private Notice notice;
	private TextView title,time,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_message_detail);
		initVariables();
		initViews();
		tellServerReaded();
	}

	private void initVariables() {
		// The "notice" extra must hold a Serializable Notice; without it notice stays null and the
		// field reads in initViews fail.
		notice = (Notice) getIntent().getSerializableExtra("notice");
		
	}

	private void initViews() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.t_middle)).setText("订单消息");
		((ImageView)findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
		findViewById(R.id.t_left).setVisibility(View.GONE);
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageDetailActivity.this.finish();
			}
		});

		title = (TextView) findViewById(R.id.title_tv);
		time = (TextView) findViewById(R.id.time_tv);
		content = (TextView) findViewById(R.id.content_tv);
		time.setText(notice.messagedate);
		// 标题需在布局完成后才能按实际宽度截断
		title.post(new Runnable() {
			@Override
			public void run() {
				// Fits the title into the measured width less 10 pixels, cutting the end with an
				// ellipsis: at 300 px wide the text is cut to fit 290 px.
				CharSequence ellipsize = TextUtils.ellipsize(notice.messagetitle, title.getPaint(), title.getMeasuredWidth()-10, TextUtils.TruncateAt.END);
				title.setText(ellipsize);
			}
		});
		content.setText(notice.messageinfo);
	}

	private void tellServerReaded() {
		// Sends the stored token and the notice id to the messagesign path under
		// UrlConfig.baseUrl; both listeners are empty, so success and failure look the same to the
		// user.
		HashMap params = new HashMap();
		params.put("token", MySharePre.readSharedPre(MessageDetailActivity.this,"userInfo").get("token"));
		params.put("id",notice.id);
		String url = UrlConfig.baseUrl + "appmanage/messagesign";
		MyVolleyStringRequest.getRequestString(this, url, params, new com.renbera.volley.Response.Listener<String>() {


			@Override
			public void onResponse(String responseStr) {
			}
		}
		, new com.renbera.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
