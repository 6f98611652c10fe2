/*
 * Lists delivery-out records in rows inflated from item_gc_deliverylist with four text views:
 * delivery number, material id, actual against declared quantity with unit, and out date. Empty
 * quantities are shown as 0 instead of failing, and rows are recycled through a ViewHolder kept in
 * the view's tag.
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

public class WmsGcDeliveryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WmsDeliveryOutBean> dataList;

    public WmsGcDeliveryAdapter(Context context, List<WmsDeliveryOutBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WmsDeliveryOutBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new holder is built only for a freshly inflated row; a recycled row brings its holder
        // back from the tag set when it was inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gc_deliverylist, null);
            holder = new ViewHolder();

            holder.tv_dono = (TextView) convertView.findViewById(R.id.tv_dono);
            holder.tv_goodsmatrn = (TextView) convertView.findViewById(R.id.tv_goodsmatrn);
            holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
            holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        WmsDeliveryOutBean bean = dataList.get(i);

        // A null entry skips binding, so a recycled row keeps its earlier text.
        if(bean != null){

            DecimalFormat df = new DecimalFormat(",###");
            String outdate = bean.getOutdate();
            // Trims the out date to its first eight characters when it is longer; empty or null
            // values are left as they are.
            outdate = !TextUtils.isEmpty(outdate) && outdate.length() > 8 ? outdate.substring(0, 8) : outdate;

            String goodsactnum = bean.getGoodsactnum();
            // An empty or null quantity becomes "0", so for example an empty actual with declared
            // "2500" shows as "0/2,500" and the unit; text that is not an integer still makes
            // parseInt throw NumberFormatException.
            goodsactnum = TextUtils.isEmpty(goodsactnum) ? "0" : goodsactnum;

            String goodsnum = bean.getGoodsnum();
            goodsnum = !TextUtils.isEmpty(goodsnum) ? goodsnum : "0";

            holder.tv_dono.setText(bean.getDono());
            holder.tv_goodsmatrn.setText(bean.getGoodsmatrn());
            holder.tv_goodsnum.setText(String.format("%s/%s%s",
                    df.format(Integer.parseInt(goodsactnum)),
                    df.format(Integer.parseInt(goodsnum)),
                    bean.getGoodsunit()));

            holder.tv_date.setText(outdate);
        }

        return convertView;
    }


    private class ViewHolder{

        TextView tv_dono;
        TextView tv_goodsmatrn;
        TextView tv_goodsnum;
        TextView tv_date;
    }
}
