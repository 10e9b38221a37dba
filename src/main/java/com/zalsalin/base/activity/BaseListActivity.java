package com.zalsalin.base.activity;

import android.app.ListActivity;

/**
 * 列表页面的基类：布局中的列表 id 为 android.R.id.list
 */
public class BaseListActivity extends ListActivity {
}
