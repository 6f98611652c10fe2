/*
 * Binds a list of QueryBusoperLogBean to rows of item_bus_query_operlog. getView inflates a row
 * only once, caches its TextViews in a ViewHolder stored as the view's tag, and on a recycled row
 * reads that holder back instead of looking the views up again. Each call then writes the bean's
 * values, turns the operType code into a label, and switches between a vehicle layout and a
 * storage layout depending on whether busno is null. The adapter reads the caller's list directly
 * and never copies it.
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

/**
 * 商家查询(运营日志查询)查询结果适配器
 *
 */

public class QueryBusoperLogListAdapter extends BaseAdapter {

    /**
     * This is the same List the caller passed in. When its owner edits it, the next getView calls
     * see the change. A null list makes getCount throw NullPointerException.
     */
    private List<QueryBusoperLogBean> dataList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * holder is an instance field rather than a local, so it always refers to the holder of the
     * row bound most recently. getView reassigns it at the start of every call, before any use.
     */
    ViewHolder holder = null;

    public QueryBusoperLogListAdapter(Context context, List<QueryBusoperLogBean> dataList) {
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
        // The row position is returned as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so the layout is inflated and
        // every TextView is looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bus_query_operlog, null);
            holder = new ViewHolder();
            holder.item_tv_matrn = (TextView) convertView.findViewById(R.id.item_tv_matrn);
            holder.item_tv_producdate = (TextView) convertView.findViewById(R.id.item_tv_producdate);
            holder.item_tv_cradate = (TextView) convertView.findViewById(R.id.item_tv_cradate);
            holder.item_tv_tireposition = (TextView) convertView.findViewById(R.id.item_tv_tireposition);
            holder.item_tv_opertype = (TextView) convertView.findViewById(R.id.item_tv_opertype);
            holder.item_tv_busno = (TextView) convertView.findViewById(R.id.item_tv_busno);
            holder.item_tv_swh = (TextView) convertView.findViewById(R.id.item_tv_swh);
            holder.item_tv_loct = (TextView) convertView.findViewById(R.id.item_tv_loct);
            holder.item_tv_smemo = (TextView) convertView.findViewById(R.id.item_tv_smemo);
            holder.item_label_operlog_tireposition = (TextView) convertView.findViewById(R.id.item_label_operlog_tireposition);
            holder.item_label_operlog_busno = (TextView) convertView.findViewById(R.id.item_label_operlog_busno);
            holder.item_label_operlog_swh = (TextView) convertView.findViewById(R.id.item_label_operlog_swh);
            holder.item_label_operlog_loct = (TextView) convertView.findViewById(R.id.item_label_operlog_loct);
            holder.item_label_operlog_smemo = (TextView) convertView.findViewById(R.id.item_label_operlog_smemo);
            // Storing the holder as the tag is what lets the else branch get back the cached views
            // from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_tv_matrn.setText(dataList.get(position).getDescr()); // 花纹
        holder.item_tv_producdate.setText(dataList.get(position).getProducdate());
        // cradate is handed to DateUtil with yyyyMMddHHmmss as its source pattern and yyyy-MM-dd
        // HH:mm:ss as its display pattern.
        holder.item_tv_cradate.setText(DateUtil.changeTimeFormater(dataList.get(position).getCradate(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss"));
        String tireposition = dataList.get(position).getTireposition();  //轮胎位置
        holder.item_tv_tireposition.setText(tireposition);
        // Maps the stored code to a display label; for example, "MO" becomes 移库-移出. Codes outside
        // the eight listed, including null, fall through every branch and are displayed as
        // received.
        String operType = dataList.get(position).getOperType();
        if ("1".equals(operType)) {
            operType = "安装";
        } else if ("2".equals(operType)) {
            operType = "拆卸";
        } else if ("3".equals(operType)) {
            operType = "调整";
        } else if ("4".equals(operType)) {
            operType = "报废";
        } else if ("I".equals(operType)) {
            operType = "入库";
        } else if ("O".equals(operType)) {
            operType = "出库";
        } else if ("MO".equals(operType)) {
            operType = "移库-移出";
        } else if ("MI".equals(operType)) {
            operType = "移库-移入";
        }
        holder.item_tv_opertype.setText(operType);
        holder.item_tv_busno.setText(dataList.get(position).getBusno());
        holder.item_tv_swh.setText(dataList.get(position).getSwhcd());
        holder.item_tv_loct.setText(dataList.get(position).getLoctcd());
        holder.item_tv_smemo.setText(dataList.get(position).getSmemo());

        // Both branches set all eight views because rows are recycled. Otherwise, a row last used
        // for a busno entry would keep its vehicle views visible when reused for a storage entry.
        // Only null counts as missing, so an empty busno still selects the vehicle layout.
        if (dataList.get(position).getBusno()!=null){
            holder.item_label_operlog_busno.setVisibility(View.VISIBLE);
            holder.item_label_operlog_tireposition.setVisibility(View.VISIBLE);
            holder.item_tv_busno.setVisibility(View.VISIBLE);
            holder.item_tv_tireposition.setVisibility(View.VISIBLE);
            holder.item_label_operlog_swh.setVisibility(View.GONE);
            holder.item_label_operlog_loct.setVisibility(View.GONE);
            holder.item_tv_swh.setVisibility(View.GONE);
            holder.item_tv_loct.setVisibility(View.GONE);
        }else {
            holder.item_label_operlog_busno.setVisibility(View.GONE);
            holder.item_label_operlog_tireposition.setVisibility(View.GONE);
            holder.item_tv_busno.setVisibility(View.GONE);
            holder.item_tv_tireposition.setVisibility(View.GONE);
            holder.item_label_operlog_swh.setVisibility(View.VISIBLE);
            holder.item_label_operlog_loct.setVisibility(View.VISIBLE);
            holder.item_tv_swh.setVisibility(View.VISIBLE);
            holder.item_tv_loct.setVisibility(View.VISIBLE);
        }
        // The memo uses the same null-only test: an empty smemo keeps the label visible above
        // blank text. Both branches are needed for the same recycling reason as above.
        if (dataList.get(position).getSmemo()!=null){
            holder.item_label_operlog_smemo.setVisibility(View.VISIBLE);
            holder.item_tv_smemo.setVisibility(View.VISIBLE);
        }else {
            holder.item_label_operlog_smemo.setVisibility(View.GONE);
            holder.item_tv_smemo.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the lookups. Each label view is hidden or shown
     * together with its value view.
     */
    private class ViewHolder { //商家查询（运营日志查询）查询结果布局
        TextView item_tv_matrn, // 花纹
                item_tv_producdate, //生产日期
                item_tv_cradate, // 操作时间
                item_tv_tireposition,// 轮胎位置
                item_tv_opertype, //操作类型
                item_tv_busno,
                item_tv_swh,
                item_tv_loct,
                item_tv_smemo,
                // 下面几个为不固定，需要隐藏的控件
                item_label_operlog_tireposition,
                item_label_operlog_busno,
                item_label_operlog_swh,
                item_label_operlog_loct,
                item_label_operlog_smemo;
    }
}
