/*
 * Feeds a ListView with delivery-in records, one item_rk_deliverylist row each, and reuses
 * inflated rows through a ViewHolder kept in the view's tag. Each row shows order number with
 * material, id with creation date, and received over total quantity with unit. Rows whose received
 * and total strings match are tinted.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.jsinfo.jslibrary.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class WmsRkDeliveryAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<WmsDeliveryInBean> dataList;
	
	public WmsRkDeliveryAdapter(Context context,List<WmsDeliveryInBean> dataList) {
		this.context=context;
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
		
		// Only a fresh row is inflated and looked up; a recycled row brings its holder back from
		// getTag, which saves the findViewById calls.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_rk_deliverylist, null);
			holder = new ViewHolder();
			holder.tv_pono=(TextView) convertView.findViewById(R.id.tv_pono);
			holder.tv_pobatch=(TextView) convertView.findViewById(R.id.tv_pobatch);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_goodsmatrn=(TextView) convertView.findViewById(R.id.tv_goodsmatrn);
			holder.tv_goodsnum=(TextView) convertView.findViewById(R.id.tv_goodsnum);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		WmsDeliveryInBean item=dataList.get(position);
		if(item!=null) {
			DecimalFormat df=new DecimalFormat(",###");
			// Resets the background first, because a recycled row may still carry the highlight of
			// the item it showed before.
			convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

			// fully received rows are highlighted
			if(TextUtils.equals(item.getGoodsactnum(), item.getGoodsnum())){
				convertView.setBackgroundColor(context.getResources().getColor(R.color.fbutton_color_pumpkin));
			}
			holder.tv_pono.setText(String.format("%s\n%s",item.getPono(),item.getGoodsmatrn()));
			holder.tv_pobatch.setText(String.format("%s\n%s",item.getId(),
					DateUtil.changeTimeFormater(item.getCradate(),"yyyyMMddHHmmss","yyyy-MM-dd")));
			String numA = item.getGoodsactnum();
			// A null or empty quantity counts as 0, while any other non-numeric text makes
			// Integer.parseInt throw.
			numA=TextUtils.isEmpty(numA)?"0":numA;
			String numT = item.getGoodsnum();
			numT=TextUtils.isEmpty(numT)?"0":numT;
			// The ",###" pattern groups thousands, so 1200 received of 5000 in EA reads
			// "1,200/5,000 EA".
			holder.tv_goodsnum.setText(String.format("%s/%s %s", df.format(Integer.parseInt(numA)),
					df.format(Integer.parseInt(numT)), item.getGoodsunit()));

		}
    
		return convertView;
	}

	private class ViewHolder{
		TextView tv_pono;
		TextView tv_pobatch;
		TextView tv_date;
		TextView tv_goodsmatrn;
		TextView tv_goodsnum;
	}
	
}
