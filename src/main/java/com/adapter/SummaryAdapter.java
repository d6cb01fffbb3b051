/*
 * Supplies rows for a list view, each row inflated from the today-summary item layout and reused
 * through a ViewHolder stored in the view's tag. The adapter reports a fixed count of seven rows
 * whatever the size of the list it was given, while getItem reads from that list by position.
 * Tapping a row's linear layout starts OrderDetailActivity and then applies a right-in transition,
 * so the context passed in must be an Activity for the cast in the click handler to succeed.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.sumBean;
import com.altaro.zuilemep.OrderDetailActivity;
import com.altaro.zuilemep.R;

import java.util.List;

public class SummaryAdapter  extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<sumBean> list;

	public SummaryAdapter(Context context, List<sumBean> list) {
		this.context = context;
		this.list = list;
		// The inflater is built once from the same context and reused for every row that getView
		// inflates.
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return 7;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views are looked up once; a recycled row takes the holder stored in its tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_today_summary, null);
			viewHolder.today_currentTime=(TextView)convertView.findViewById(R.id.today_currentTime);
			viewHolder.today_number=(TextView)convertView.findViewById(R.id.today_number);
			viewHolder.today_price=(TextView)convertView.findViewById(R.id.today_price);
			viewHolder.today_ll=(LinearLayout)convertView.findViewById(R.id.today_ll);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// A new listener is attached on every call, replacing the one left on a recycled row.
		viewHolder.today_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, OrderDetailActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView today_currentTime,today_number,today_price;
		LinearLayout today_ll;
	}
}
