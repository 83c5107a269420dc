/*
 * Base for the app's activities. It stores the activity as the context field during onCreate and
 * offers openActivity, which starts another activity with optional extras.
 */
package com.belmedor.areabusassistant.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面基类
 *
 */
public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null until a subclass calls super.onCreate; subclasses use it in callbacks and adapters.
		context = this;
	}

	/** 打开页面, bundle 作为 extras 传入 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
