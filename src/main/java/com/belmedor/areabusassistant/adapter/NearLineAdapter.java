/*
 * Feeds a ListView from a list of NearLineInfo, one row per line. The shared child_item layout
 * shows the line name in its first text view and the direction in its second. Rows reuse recycled
 * views through a ViewHolder kept as the view's tag.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.info.NearLineInfo;
import com.belmedor.areabusassistant.yongchuan.R;

import java.util.List;

/**
 * 附近线路列表: 每行一条线路及其方向
 *
 */
public class NearLineAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held, not copied, so getCount and getView see it as it stands at each
	 * call.
	 */
	private List<NearLineInfo> list;

	public NearLineAdapter(Context context, List<NearLineInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child_item, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		NearLineInfo info = list.get(position);
		holder.textView1.setText(info.getLineName());
		// 0 shows 上行 and every other value shows 下行, e.g. 1 or -1.
		holder.textView2.setText(info.getIsUpDown() == 0 ? "上行" : "下行");
		return convertView;
	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
	}
}
