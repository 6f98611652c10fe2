/*
 * Feeds a list view with QueryMaterialinfoBean rows, binding each bean's stamped number, model and
 * mileage into a recycled item_sjcx_clmx row. The adapter keeps the caller's list reference rather
 * than a copy of it, so the caller's later changes to that list appear once the view is refreshed.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;

import java.util.List;

/**
 * 
 * @Description: 成品发料明细适配器列表
 */
public class QueryMaterialinfoListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<QueryMaterialinfoBean> dataList;

	public QueryMaterialinfoListAdapter(Context context,
			List<QueryMaterialinfoBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// This throws if the list passed in was null; an empty list gives zero rows.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. Inflate one and cache its three
		// TextViews in a ViewHolder tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sjcx_clmx, null);
			holder = new ViewHolder();
			holder.tv_busno = (TextView) convertView.findViewById(R.id.tv_busno);
			holder.tv_busmodel = (TextView) convertView.findViewById(R.id.tv_busmodel);
			holder.tv_milcage = (TextView) convertView.findViewById(R.id.tv_milcage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置各个字段值
		QueryMaterialinfoBean bean = dataList.get(position);
		// A null entry leaves a recycled row still showing the texts of the bean it displayed
		// before.
		if(bean != null) {
			holder.tv_busno.setText(bean.getBusno());
			holder.tv_busmodel.setText(bean.getBusmodel());
			holder.tv_milcage.setText(bean.getMilcage());
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_busno;
		TextView tv_busmodel;
		TextView tv_milcage;
	}

}
