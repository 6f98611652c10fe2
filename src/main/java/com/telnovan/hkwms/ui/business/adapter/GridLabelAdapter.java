/*
 * Binds a list of Gridlabel items to grid cells, each inflated from item_menu and showing the
 * item's name on a shared selector background. Views are recycled through a ViewHolder kept in the
 * view's tag, so each cell's children are looked up once and then reused.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.view.Gridlabel;

import java.util.ArrayList;
import java.util.List;

public class GridLabelAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so changes to it show once the adapter is
     * told the data changed.
     */
    private List<Gridlabel> gridLabelList;
    private LayoutInflater inflater;
    private Context context;
    ViewHolder holder = null;

    public GridLabelAdapter(Context context, List<Gridlabel> gridLabelList) {
        this.context = context;
        this.gridLabelList = new ArrayList<Gridlabel>();
        this.inflater = LayoutInflater.from(context);
        this.gridLabelList = gridLabelList;
    }

    /**
     * Row count and positions come straight from the list, and an item's id is just its position.
     */
    public int getCount() {
        return gridLabelList.size();
    }

    public Object getItem(int position) {
        return gridLabelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menu, null);
            holder = new ViewHolder();
            holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
            holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gridlabel gridLabel = gridLabelList.get(position);
        holder.ItemText.setText(gridLabel.getName());
        // The background is the same drawable for every cell, so labels differ only by their text.
        holder.ItemText.setBackgroundResource(R.drawable.btn_selector_globalstyle);
        return convertView;
    }

    private class ViewHolder {
        TextView ItemText;
        ImageView ItemImage;
    }

}
