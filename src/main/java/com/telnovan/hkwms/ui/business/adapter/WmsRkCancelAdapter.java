/*
 * Binds WmsTagInfoBean records to item_rkcancel rows through BaseQuickAdapter. Each row shows
 * barcode, material, quantity with unit and a reformatted creation date, and rows whose usechk is
 * "1" are tinted.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnovan.hkwms.R;
import com.jsinfo.jslibrary.utils.DateUtil;

import java.util.List;

public class WmsRkCancelAdapter extends BaseQuickAdapter<WmsTagInfoBean, BaseViewHolder> {


    public WmsRkCancelAdapter(List<WmsTagInfoBean> data) {
        super(R.layout.item_rkcancel, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WmsTagInfoBean item) {
        if (item == null)
            return;
        helper.setText(R.id.item_tv_barcode, item.getWmsTagBarcode());
        helper.setText(R.id.item_tv_matrn, item.getWmsTagMatnr());
        // Number and unit are joined without a space, so "20" and "EA" show as "20EA".
        helper.setText(R.id.item_tv_num, String.format("%s%s", item.getWmsTagNum(), item.getWmsTagUnit()));
        helper.setText(R.id.item_tv_datetime,
                DateUtil.changeTimeFormater(item.getCradate(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
        if (TextUtils.equals("1",item.getUsechk())){
            helper.getView(R.id.item_ll_content).setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.fbutton_color_sun_flower)));
        } else {
            // Rows are recycled, so the tint must be cleared explicitly or it would carry over to
            // unflagged items.
            helper.getView(R.id.item_ll_content).setBackground(null);
        }
    }

}
