/*
 * Shows scan results in a ListView, one item_wms_scanresult row each with description and number.
 * Each row has a checkbox whose visibility follows a single adapter-wide flag. Rows are reused
 * through a ViewHolder stored in the view's tag.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnovan.hkwms.R;

import java.util.List;

public class WmsScanResultListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<WmsScanResultListBean> dataList;
	/**
	 * Applies to every row at once: true shows the checkbox, and false removes it from the layout
	 * with GONE.
	 */
	private boolean viewChecked;

	public WmsScanResultListAdapter(Context context,List<WmsScanResultListBean> dataList) {
		// Defaults to hiding the checkboxes.
		this(context,dataList,false);
	}
	public WmsScanResultListAdapter(Context context,List<WmsScanResultListBean> dataList,boolean viewChecked) {
		this.context=context;
		this.dataList=dataList;
		this.viewChecked=viewChecked;
		this.inflater=LayoutInflater.from(context);
	}

	/**
	 * Only stores the flag, so rows already on screen keep their old checkbox visibility until
	 * notifyDataSetChanged makes the list rebind them.
	 */
	public void setViewChecked(boolean viewChecked) {
		this.viewChecked = viewChecked;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public WmsScanResultListBean getItem(int position) {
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
			convertView= inflater.inflate(R.layout.item_wms_scanresult, null);
			holder = new ViewHolder();
			holder.tv_matnr=(TextView) convertView.findViewById(R.id.tv_matnr);
			holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			holder.cb_check=(CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_matnr.setText(dataList.get(position).getDescr());
		// The %s format turns whatever getNumber returns into text, and a null becomes the string
		// "null".
		holder.tv_number.setText(String.format("%s",dataList.get(position).getNumber()));

		if(this.viewChecked){
			holder.cb_check.setVisibility(View.VISIBLE);
		}else{
			holder.cb_check.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder{
		TextView tv_matnr;
		TextView tv_number;
		CheckBox cb_check;
	}
	
}
