/*
 * Binds QueryInventoryReportBean rows to item_sjcx_inventory_report, one row per bean. A row is
 * inflated only once and its views are cached in a ViewHolder kept in the tag. Each row shows the
 * inventory date cut to yyyyMMdd, the storage value and inventorycd.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.jsinfo.jslibrary.utils.DateUtil;

import java.util.List;

public class QueryInventoryReportListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    //内容集合
    private List<QueryInventoryReportBean> dataList;

    /**
     * Keeps the caller's list rather than a copy, so a null list makes getCount throw
     * NullPointerException.
     */
    public QueryInventoryReportListAdapter(Context context,List<QueryInventoryReportBean> dataList){
        this.context=context;
        this.dataList=dataList;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public QueryInventoryReportBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes order.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_sjcx_inventory_report,null);
            holder=new ViewHolder();
            holder.tv_cradate=(TextView) convertView.findViewById(R.id.tv_cradate);
            holder.tv_storage=(TextView) convertView.findViewById(R.id.tv_storage);
            holder.tv_inventorycd = (TextView) convertView.findViewById(R.id.tv_inventorycd);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        QueryInventoryReportBean bean=dataList.get(position);
        // A null entry leaves a recycled row showing the previous item's text.
        if (bean!=null){
            // The tv_cradate view is filled from inventorydate, converted from yyyyMMddHHmmss to
            // yyyyMMdd, so the time of day is dropped.
            holder.tv_cradate.setText(DateUtil.changeTimeFormater(bean.getInventorydate(),"yyyyMMddHHmmss","yyyyMMdd"));
            holder.tv_storage.setText(bean.getStorage());
            holder.tv_inventorycd.setText(bean.getInventorycd());

        }
        return convertView;
    }
    private class ViewHolder{
        TextView tv_cradate,tv_storage,tv_inventorycd;

        }
}
