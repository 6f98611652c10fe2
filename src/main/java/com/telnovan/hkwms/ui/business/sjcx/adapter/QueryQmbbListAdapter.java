/*
 * Feeds a list view with QueryQmbbBean rows. Each row shows the description and four quantity
 * columns (qichu, rkl, ckl, qimo) in an item_sjcx_qmbb layout, and rows are recycled through a
 * ViewHolder stored as the view tag. The list passed in is used directly, so its size and contents
 * drive the rows.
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
 * @Description: 期末 & 期初列表适配器
 */
public class QueryQmbbListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<QueryQmbbBean> dataList;

	public QueryQmbbListAdapter(Context context,
			List<QueryQmbbBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list throws here; an empty list shows no rows.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated without a parent, so layout params on the XML root are not applied.
		// The five TextViews are looked up once per new row and reused afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sjcx_qmbb, null);
			holder = new ViewHolder();
			holder.tv_matrn = (TextView) convertView.findViewById(R.id.tv_matrn);
			holder.tv_qichu = (TextView) convertView.findViewById(R.id.tv_qichu);
			holder.tv_rkl = (TextView) convertView.findViewById(R.id.tv_rkl);
			holder.tv_ckl = (TextView) convertView.findViewById(R.id.tv_ckl);
			holder.tv_qimo = (TextView) convertView.findViewById(R.id.tv_qimo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置各个字段值
		holder.tv_matrn.setText(dataList.get(position).getDescr());
		// There is no null check on the element, so a null entry makes these calls throw. The
		// tv_matrn view, filled just above, receives getDescr rather than getMatrn.
		holder.tv_qichu.setText(dataList.get(position).getQichu());
		holder.tv_rkl.setText(dataList.get(position).getRkl());
		holder.tv_ckl.setText(dataList.get(position).getCkl());
		holder.tv_qimo.setText(dataList.get(position).getQimo());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_matrn;
		TextView tv_qichu;
		TextView tv_rkl;
		TextView tv_ckl;
		TextView tv_qimo;

	}

}
