/*
 * The label reprint screen behind MainActivity's "标签补打" tile. For now it is an empty screen on
 * top of BaseActivity.
 */
package com.telnovan.hkwms.ui.business;

import com.telnovan.hkwms.ui.base.BaseActivity;

public class WmsTagPrintAgainActivity extends BaseActivity {
}
