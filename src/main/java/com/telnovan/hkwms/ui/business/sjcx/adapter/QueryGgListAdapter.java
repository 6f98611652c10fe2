/*
 * Binds QueryGgListBean items to rows of item_sjcx_gglist, one row per bean, showing ltgg, ggms,
 * shuliang and tagnum. A row is inflated only once and its TextViews are cached in a ViewHolder
 * kept in the view's tag. Recycled rows reuse that holder. The caller's list is read directly and
 * never copied.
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

public class QueryGgListAdapter extends BaseAdapter {
    private List<QueryGgListBean> dataList;
    private LayoutInflater inflater;
    private Context context;

    public QueryGgListAdapter(Context context, List<QueryGgListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public QueryGgListBean getItem(int position) {
        // getItem returns the bean type itself, so callers need no cast.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sjcx_gglist, null);
            holder = new ViewHolder();
            holder.tv_ltgg = (TextView) convertView.findViewById(R.id.tv_ltgg);
            holder.tv_ggms = (TextView) convertView.findViewById(R.id.tv_ggms);
            holder.tv_shuliang = (TextView) convertView.findViewById(R.id.tv_shuliang);
            holder.tv_tagnum = (TextView) convertView.findViewById(R.id.tv_tagnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryGgListBean bean = dataList.get(position);

        // A null entry leaves the row's text untouched, so a recycled view keeps whatever the
        // previous item wrote into it.
        if (bean != null) {
            holder.tv_ltgg.setText(bean.getLtgg());
            // String.format with %s turns a null ggms into the text "null", unlike the other
            // fields, which are passed straight to setText.
            holder.tv_ggms.setText(String.format("%s", bean.getGgms()));
            holder.tv_shuliang.setText(bean.getShuliang());
            // tagnum is null for beans built with the three-argument constructor.
            holder.tv_tagnum.setText(bean.getTagnum());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_ltgg, tv_ggms, tv_shuliang, tv_tagnum;
    }
}
