/*
 * The label print screen that WmsTagQueryActivity opens for a chosen delivery record. For now it
 * is an empty screen on top of BaseActivity.
 */
package com.telnovan.hkwms.ui.business;

import com.telnovan.hkwms.ui.base.BaseActivity;

public class WmsTagPrintActivity extends BaseActivity {
}
