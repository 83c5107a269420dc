/*
 * Shows one bus's upcoming stations with the minutes it needs to reach each one, using the bus
 * number, line name, direction and station list passed in the Intent. onCreate reads those extras,
 * builds the views, then calls getBusDetail, which posts the bus number to the server. The reply
 * is parsed into timeResult, and stationList is cut to the same number of stations taken from the
 * end of the route. ExpandableListAdapter reads both lists by the same index, so their sizes must
 * match. MultiStateView switches between loading, content, empty and error, and a tap on the error
 * or empty view sends the request again.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.yongchuan.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详情
 * 
 */
public class BusDetailActivity extends BaseActivity implements View.OnClickListener  {
	private TextView tv_orientation;
	private TextView tv_busnum;
	private TextView tvtop;

	private String busNum;

	/**
	 * Holds the minute values from the latest reply, in reply order. Its size decides how many
	 * stations from the end of stations appear in stationList.
	 */
	private List<String> timeResult = new ArrayList<String>();

	private List<String> stations;

	private ExpandableListAdapter adapter;

	private ExpandableListView listview;

	private String orientation;

	private String lineName;

	private MultiStateView mMultiStateView;

	// 连续未获取到到站时间的次数
	int emptyCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bus_detail);
		busNum = getIntent().getStringExtra("busNum");
		lineName = getIntent().getStringExtra("lineName");
		orientation = getIntent().getStringExtra("orientation");
		stations = getIntent().getStringArrayListExtra("stations");
		// Until the first reply arrives, stationList is a subList view over all of stations.
		stationList = stations.subList(0, stations.size());
		// getViews must run before initEvent, because initEvent writes into tvtop, the header text
		// views and listview. Both must run before the request, whose callbacks use
		// mMultiStateView and adapter.
		getViews();
		initEvent();
		getBusDetail(busNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getBusDetail(final String busNum) {
		AjaxParams params = new AjaxParams();
		params.put("busNo", busNum);

		HttpUtils.getSington(context).post(ServerURL.url_queryBusRunMsg,
				params, new HttpUtils.ResultCallBack() {

					@Override
					public void onSuccess(Object t) {
						System.out.println("budetail:" + t.toString());
						// Cleared on every successful reply, so each reply replaces the previous
						// times rather than adding to them.
						timeResult.clear();
						try {
							JSONObject object = new JSONObject(t.toString());
							if (object.getBoolean("state")) {
								// 格式: 站点,分钟;站点,分钟;...
								String[] result = object.getString("message").split(";");
								for (int i = 0; i < result.length; i++) {
									String[] str = result[i].split(",");
									// Entries that do not split into exactly two comma parts are
									// skipped. Only the minutes part is kept, so "A,5;B,9" gives
									// ["5","9"].
									if (str.length == 2) {
										timeResult.add(str[1]);
									}
								}
								if (timeResult.size() > 0) {
									emptyCount = 0;
									mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
									// With 10 stations and 3 times this is subList(7, 10): the
									// last three stations, matching the three times by index.
									stationList = stations.subList(
											stations.size()	- timeResult.size(), stations.size());
									adapter.notifyDataSetChanged();
									// Opens the first group, the next station, so its minutes show
									// at once.
									listview.expandGroup(0);
								} else {
									// Retries every 2000 ms while replies come back empty. On the
									// third empty reply in a row it stops, resets the counter and
									// shows the empty view.
									emptyCount++;
									if (emptyCount == 3) {
										emptyCount = 0;
										mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
										return;
									}
									new Handler().postDelayed(new Runnable() {
											public void run() {
												getBusDetail(busNum);
											}
										}, 2000L);
								}
							} else {
								// A false "state" leaves the previous station list in place and
								// only switches to the empty view.
								mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}

					@Override
					public void onStart() {
						mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getViews() {

		// The header holds the direction and bus-number text. It is inflated without a parent and
		// added to the list before any adapter is set.
		View busHeader = LayoutInflater.from(context).inflate(
				R.layout.bus_header, null);

		tv_orientation = (TextView) busHeader.findViewById(R.id.tv_orientation);
		tv_busnum = (TextView) busHeader.findViewById(R.id.tv_busnum);

		tvtop = (TextView) findViewById(R.id.tv_top);

		listview = (ExpandableListView) findViewById(R.id.list);
		listview.addHeaderView(busHeader);
	}

	private void initEvent() {

		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);

		// The error and empty views share layoutClick, so tapping either one reloads.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
		TextView textViewMessage = (TextView)mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.textViewMessage);
		textViewMessage.setText("暂未获取该车辆信息,请稍后刷新重试");
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		tvtop.setText(lineName);
		tv_orientation.setText(orientation);
		tv_busnum.setText("编号:" + busNum);
		
		adapter = new ExpandableListAdapter();
		
		listview.setAdapter(adapter);
		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group whenever one expands, so at most one
						// station's time is open.
						int count = listview.getExpandableListAdapter().getGroupCount();
						for (int i = 0; i < count; i++) {
							if (groupPosition != i) {
								listview.collapseGroup(i);
							}
						}

					}
				});
	}

	/* 点击事件响应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/* 返回按钮 */
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			getBusDetail(busNum);
			break;
		default:
			break;
		}
	}

	View.OnClickListener layoutClick = new View.OnClickListener() {
		public void onClick(View v) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
			getBusDetail(busNum);
		}
	};

	/**
	 * Backs the group rows. It is reassigned as a subList view of stations rather than being
	 * filled in place.
	 */
	private List<String> stationList = new ArrayList<String>();

	/**
	 * Has one group per entry of stationList. Each group has a single child that shows the minutes
	 * at the same index of timeResult.
	 */
	class  ExpandableListAdapter extends BaseExpandableListAdapter {

		public ExpandableListAdapter() {
			super();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.child_item, null);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
			
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// The child reads timeResult by group position. The second text shows "即将到站" for group
			// 0 and otherwise the position plus one, so group 2 shows "3站".
			holder.textView1.setText(timeResult.get(groupPosition) + "分钟");
			holder.textView2.setText(groupPosition == 0 ? "即将到站" : ((groupPosition + 1) + "站"));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return stationList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return stationList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				group = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.parents_item, null);
				group.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				group.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				group.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(group);
			} else {
				group = (GroupViewHolder) convertView.getTag();
			}
			// Group 0 gets the next-station icon and prefix, the last group gets the terminal icon
			// and prefix, and the rest get a grey dot. With a single station, the group 0 branch
			// wins.
			if(groupPosition==0){
				group.icon.setImageResource(R.drawable.nstation);
				group.tv_content.setText("下一站." + stationList.get(groupPosition));
			} else if(groupPosition == (stationList.size() - 1)){
				group.icon.setImageResource(R.drawable.tstation);
				group.tv_content.setText("终点站." + stationList.get(groupPosition));
			} else {
				group.icon.setImageResource(R.drawable.ic_dot_gray);
				group.tv_content.setText(stationList.get(groupPosition));
			}
			

			// The expanded group is drawn in the theme color and the others in the default text
			// color.
			group.tv_content.setTextColor(context.getResources().getColor(isExpanded?R.color.theme_color:R.color.text_color_default));
			return convertView;
		}
		
		class ChildViewHolder {
			TextView textView1;
			TextView textView2;
		}

		class GroupViewHolder {
			TextView tv_content;
			TextView tv_comment;
			ImageView icon;
		}

		/**
		 * Scratch holders reused on each getView call. They only hold the tag of the row being
		 * bound at that moment.
		 */
		ChildViewHolder holder;
		GroupViewHolder group;
		
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, reported as stable.
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
