/*
 * Feeds a ListView with the stock tag records of WmsTagStockListActivity, one item_rk_deliverylist
 * row each, and reuses inflated rows through a ViewHolder kept in the view's tag. The screen fills
 * only three fields of each WmsDeliveryInBean, and the row shows just those: the PO number, the
 * record id and the tag count (held in goodsnum).
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;

import java.util.List;

public class WmsStockAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<WmsDeliveryInBean> dataList;

	public WmsStockAdapter(Context context,List<WmsDeliveryInBean> dataList) {
		this.dataList=dataList;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public WmsDeliveryInBean getItem(int position) {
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
			convertView=inflater.inflate(R.layout.item_rk_deliverylist, null);
			holder = new ViewHolder();
			holder.tv_pono=(TextView) convertView.findViewById(R.id.tv_pono);
			holder.tv_pobatch=(TextView) convertView.findViewById(R.id.tv_pobatch);
			holder.tv_goodsnum=(TextView) convertView.findViewById(R.id.tv_goodsnum);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		WmsDeliveryInBean item=dataList.get(position);
		if(item!=null) {
			holder.tv_pono.setText(item.getPono());
			holder.tv_pobatch.setText(item.getId());
			holder.tv_goodsnum.setText(item.getGoodsnum());
		}

		return convertView;
	}

	private class ViewHolder{
		TextView tv_pono;
		TextView tv_pobatch;
		TextView tv_goodsnum;
	}

}
