/*
 * Binds GridMenu items to grid cells inflated from item_menu, each showing a name, an icon and a
 * per-item text background. Items whose id is "gone" act as fillers: they are made unclickable and
 * either hidden or blanked, depending on position. Cells are recycled through a ViewHolder stored
 * in each view's tag.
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
import com.telnovan.hkwms.view.GridMenu;

import java.util.ArrayList;
import java.util.List;

public class GridMenuAdapter extends BaseAdapter {
    private List<GridMenu> gridMenuList;
    private LayoutInflater inflater;
    private Context context;
    ViewHolder holder = null;

    public GridMenuAdapter(Context context, List<GridMenu> gridMenuList) {
        this.context = context;
        this.gridMenuList = new ArrayList<GridMenu>();
        this.inflater = LayoutInflater.from(context);
        this.gridMenuList = gridMenuList;
    }

    public int getCount() {
        return gridMenuList.size();
    }

    public Object getItem(int position) {
        return gridMenuList.get(position);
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

        GridMenu gridMenu = gridMenuList.get(position);

        // The id check ignores case, so "GONE" or "Gone" also marks a filler.
        if ("gone".equalsIgnoreCase(gridMenu.getId())) {
            convertView.setClickable(false);
            // A reused cell keeps no icon or text background of the item it showed before.
            holder.ItemImage.setBackgroundResource(0);
            holder.ItemText.setBackgroundResource(0);
            // An even position hides the whole cell, while an odd one keeps its space with empty
            // text; for example a filler at position 4 disappears and one at position 5 shows as a
            // blank cell.
            if (position % 2 == 0) {
                holder.ItemText.setVisibility(View.GONE);
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                holder.ItemText.setVisibility(View.VISIBLE);
                holder.ItemText.setText("");
            }
        } else {
            // Real items take their text, icon and text background from the item's resource ids,
            // in a cell that a filler may have hidden before.
            convertView.setVisibility(View.VISIBLE);
            holder.ItemText.setVisibility(View.VISIBLE);
            holder.ItemText.setText(gridMenu.getName());
            holder.ItemImage.setBackgroundResource(gridMenu.getImageid());
            holder.ItemText.setBackgroundResource(gridMenu.getTvBackResource());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView ItemText;
        ImageView ItemImage;
    }

}
