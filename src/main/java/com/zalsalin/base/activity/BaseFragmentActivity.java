package com.zalsalin.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
