/*
 * Feeds a grid of Grid_Item tiles, each with a title and an icon, and sizes the cells from the
 * parent's width. getView reuses recycled cells through a ViewHolder tag and sets the printer mark
 * for each position. It then binds the item's text and image and applies layout params on every
 * call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Grid_Item;
import com.renbera.app.App;
import com.altaro.zuilemep.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Grid_Item> list;
	

	public GridViewAdapter(Context context, List<Grid_Item> list) {
		this.context = context;
		this.list =list;
		inflater = LayoutInflater.from(context);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells.
		return list != null && list.size() > 0 ? list.size() : 0;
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
		// Each cell is as tall as a third of the parent's current width and fills its column's
		// width. For example, a parent 900 pixels wide gives cells 300 pixels tall.
		int width = parent.getWidth() / 3;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview_fragment, null);
			holder.iv_manage = (ImageView) convertView
					.findViewById(R.id.iv_manage);
			holder.tv_manage = (TextView) convertView
					.findViewById(R.id.tv_manage);
			holder.ll_manage = (LinearLayout) convertView
					.findViewById(R.id.ll_manage);
			holder.printerImgMark= (ImageView) convertView.findViewById(R.id.printer_img_mark);
			holder.printerTips= (TextView) convertView.findViewById(R.id.printer_tips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The printer mark and tip show on the first cell while the printer status is on, or
		// on any item with mark 1; this is decided each time the cell is bound.
		if((position==0&& App.getInstance().isPrinterStatus())||list.get(position).mark==1){		//打印机ImageView 显示和提示字
			holder.printerTips.setVisibility(View.VISIBLE);
			holder.printerImgMark.setVisibility(View.VISIBLE);
		}else{
			holder.printerTips.setVisibility(View.GONE);
			holder.printerImgMark.setVisibility(View.GONE);
		}
		Grid_Item bean = list.get(position);
		holder.tv_manage.setText(bean.Item_title);
		holder.iv_manage.setImageResource(bean.imageID);
		// The params are set after binding on every call, recycled cells included, so a new parent
		// width takes effect whenever a cell is rebound.
		convertView.setLayoutParams(lp);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_manage,printerImgMark;
		TextView tv_manage,printerTips;
		LinearLayout ll_manage;
	}
}
