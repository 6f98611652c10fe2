/*
 * Lists scan messages in a ListView, one item_wms_scanmessage row each, and reuses rows through a
 * ViewHolder. Each message line is numbered from the list size downward, and the row at position 0
 * is drawn in red.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;

import java.util.List;

public class WmsScanMessageListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<WmsScanMessageBean> dataList;
	
	public WmsScanMessageListAdapter(Context context,List<WmsScanMessageBean> dataList) {
		this.context=context;
		this.dataList=dataList;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public WmsScanMessageBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_wms_scanmessage, null);
			holder = new ViewHolder();
			holder.tv_barcode=(TextView) convertView.findViewById(R.id.tv_barcode);
			holder.tv_msg=(TextView) convertView.findViewById(R.id.tv_msg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_barcode.setText(dataList.get(position).getBarcode());
		// newest message first, numbered in descending order
		int number = getCount()-position;
		// With 4 messages, position 0 gets number 4 and position 3 gets 1. Each number is followed
		// by the barcode in 【】 brackets and then the message text.
		holder.tv_msg.setText(String.format("%s."+"【%s】%s",number,dataList.get(position).getBarcode(),dataList.get(position).getMsg()));
		// Both colours are set on every bind, because a recycled row that once sat at position 0
		// would otherwise stay red.
		if(position==0)
			holder.tv_msg.setTextColor(Color.RED);
		else
			holder.tv_msg.setTextColor(Color.BLACK);
		return convertView;
	}

	private class ViewHolder{
		TextView tv_barcode;
		TextView tv_msg;
	}
	
}
