/*
 * FrameLayout that shows one of four state views. When inflation finishes, its first XML child
 * becomes CONTENT, and LOADING, ERROR and EMPTY are inflated from their own layouts and added on
 * top. setViewState makes the chosen view VISIBLE and every other registered view GONE. getView
 * exposes each state's view so screens can attach retry listeners. It starts in CONTENT.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belmedor.areabusassistant.yongchuan.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 多状态布局: 内容(布局中的子视图)、加载中、出错、无数据, 每次只显示一个
 *
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, ERROR, EMPTY
	}

	/**
	 * EnumMap keeps keys in enum order, so setViewState visits CONTENT, LOADING, ERROR, EMPTY.
	 */
	private final Map<ViewState, View> views = new EnumMap<ViewState, View>(ViewState.class);

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the state views are added, while the content is still child 0; getView
		// and setViewState rely on the entries made here.
		views.put(ViewState.CONTENT, getChildAt(0));
		addStateView(ViewState.LOADING, R.layout.view_loading);
		addStateView(ViewState.ERROR, R.layout.view_error);
		addStateView(ViewState.EMPTY, R.layout.view_empty);
		setViewState(ViewState.CONTENT);
	}

	private void addStateView(ViewState state, int layout) {
		// attachToRoot false applies this frame's layout params without attaching; the addView
		// that follows adds it after the content, so it draws above it.
		View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
		addView(view);
		views.put(state, view);
	}

	public View getView(ViewState state) {
		return views.get(state);
	}

	public void setViewState(ViewState state) {
		for (Map.Entry<ViewState, View> entry : views.entrySet()) {
			// GONE rather than INVISIBLE, so hidden views take no space in the frame.
			entry.getValue().setVisibility(entry.getKey() == state ? View.VISIBLE : View.GONE);
		}
	}
}
