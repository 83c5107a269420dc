/*
 * Home screen whose only wired action is the nearby-lines button, which opens NearLineActivity
 * with no extras.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.yongchuan.R;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_near_line).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_near_line:
			// A null bundle makes openActivity start the activity without adding extras.
			openActivity(NearLineActivity.class, null);
			break;
		default:
			break;
		}
	}
}
