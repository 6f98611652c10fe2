/*
 * Lists delivery-out records in rows inflated from item_ck_deliverylist, each with three text
 * views. The first shows the delivery number over the material id, the second the out date over
 * the two begin dates, and the third the actual against the declared quantity with its unit. Rows
 * are recycled through a ViewHolder in the view's tag.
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

import java.text.DecimalFormat;
import java.util.List;

public class WmsCkDeliveryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WmsDeliveryOutBean> dataList;

    public WmsCkDeliveryAdapter(Context context, List<WmsDeliveryOutBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WmsDeliveryOutBean getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ck_deliverylist, null);
            holder = new ViewHolder();

            holder.tv_dono = (TextView) convertView.findViewById(R.id.tv_dono);
            holder.tv_goodsmatrn = (TextView) convertView.findViewById(R.id.tv_goodsmatrn);
            holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        WmsDeliveryOutBean bean = dataList.get(i);

        // A null entry skips binding, so a recycled row keeps whatever text it held before.
        if(bean != null){

            DecimalFormat df = new DecimalFormat(",###");
            String outdate = bean.getOutdate();
            // Keeps only the first eight characters of a longer out date, so a 14-character value
            // shows as its first 8; shorter, empty or null values pass through unchanged.
            outdate = !TextUtils.isEmpty(outdate) && outdate.length() > 8 ? outdate.substring(0, 8) : outdate;


            holder.tv_dono.setText(String.format("%s\n%s", bean.getDono(), bean.getGoodsmatrn()));
            holder.tv_goodsmatrn.setText(String.format("%s\n%s\n%s", outdate, bean.getGrdateBegin(), bean.getPrddateBegin()));
            // Both quantities must parse as int or parseInt throws NumberFormatException; for
            // example actual "1200" and declared "1500" show as "1,200/1,500" followed by the
            // unit.
            holder.tv_goodsnum.setText(String.format("%s/%s%s",
                    df.format(Integer.parseInt(bean.getGoodsactnum())),
                    df.format(Integer.parseInt(bean.getGoodsnum())),
                    bean.getGoodsunit()));
        }

        return convertView;
    }


    private class ViewHolder{

        TextView tv_dono;
        TextView tv_goodsmatrn;
        TextView tv_goodsnum;
    }
}
