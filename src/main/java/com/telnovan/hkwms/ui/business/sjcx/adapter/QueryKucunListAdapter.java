/*
 * Binds QueryKucunListBean rows to item_sjcx_kucunlist. Each row shows lcname, matnr, the stock
 * quantity with matnrea appended, and barcodeqty. It uses the same inflate-once ViewHolder scheme
 * as the other adapters here, and it reads the caller's list in place.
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
 * 商家查询(库存查询)查询结果适配器
 *
 */

public class QueryKucunListAdapter extends BaseAdapter {
    private List<QueryKucunListBean> dataList;
    private LayoutInflater inflater;
    private Context context;

    public QueryKucunListAdapter(Context context, List<QueryKucunListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sjcx_kucunlist, null);
            holder = new ViewHolder();
            holder.tv_matnr = (TextView) convertView.findViewById(R.id.tv_matnr);
            holder.tv_lccd = (TextView) convertView.findViewById(R.id.tv_lccd);
            holder.tv_stkqty = (TextView) convertView.findViewById(R.id.tv_stkqty);
            holder.tv_barcodeqty = (TextView) convertView.findViewById(R.id.tv_barcodeqty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries are not null-checked here, so a null element makes getView throw
        // NullPointerException. lcname, not lccd, is written into tv_lccd.
        holder.tv_lccd.setText(dataList.get(position).getLcname());    //仓位名称
        holder.tv_matnr.setText(dataList.get(position).getMatnr()); //物料编码
        // The two Strings are joined with no separator: stkqty "12" and matnrea "ab" display as
        // "12ab". A null on either side becomes the text "null" in the result.
        holder.tv_stkqty.setText(dataList.get(position).getStkqty() + dataList.get(position).getMatnrea()); //物料数量
        holder.tv_barcodeqty.setText(dataList.get(position).getBarcodeqty()); //条码数量

        return convertView;
    }

    private class ViewHolder { //商家查询（库存查询）查询结果布局
        TextView tv_matnr, tv_lccd, tv_stkqty, tv_barcodeqty;
    }
}
