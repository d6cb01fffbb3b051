/*
 * Binds a list of DeliverlistList records to rows that show a code, a customer name, a phone
 * number and an on-duty status. getView inflates a row only when no recycled view is offered. It
 * caches the row's text views in a ViewHolder stored as the row's tag, then fills them from the
 * record at that position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.DeliverlistList;
import com.altaro.zuilemep.R;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverlistList> list;
	private LayoutInflater inflater;
	public ChooseAdapter(Context context, List<DeliverlistList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list reports zero rows, so the list view shows and requests none.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is fetched here, on first inflation, because the constructor does not
			// set it.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_choose_person, null);

		

			holder.distance_choose = (TextView) convertView
					.findViewById(R.id.distance_choose);
			holder.num_choose = (TextView) convertView
					.findViewById(R.id.num_choose);

			holder.people_choose = (TextView) convertView
					.findViewById(R.id.people_choose);

			holder.state_choose = (TextView) convertView
					.findViewById(R.id.state_choose);
			
			holder.tel_choose = (TextView) convertView
					.findViewById(R.id.tel_choose);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tel_choose.setText(list.get(position).getCellphone());
		holder.num_choose.setText(list.get(position).getCode());
		holder.people_choose.setText(list.get(position).getCustName());
		
		// Maps the status code to a label: "0" shows 下班, "1" shows 在岗, and any other value sets no
		// text in this call.
		String ifWorkStatus = list.get(position).getIfWorkStatus();
		if(ifWorkStatus.equals("0")){
			holder.state_choose.setText("下班");
		}else if(ifWorkStatus.equals("1")){
			holder.state_choose.setText("在岗");
		}
		return convertView;
	}

	class ViewHolder {
		TextView distance_choose, num_choose, people_choose,
				state_choose,tel_choose;

	}
}
