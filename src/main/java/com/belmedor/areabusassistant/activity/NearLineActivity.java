/*
 * Lists bus lines near the user's current position and opens BusWaitActivity for the tapped line.
 * init converts the location held in LocationUtil into a point, and queryNearLine posts it with a
 * search length of 800. The reply is decoded with Gson into nearLineInfoList, which backs a new
 * NearLineAdapter. MultiStateView shows loading, content, empty or error, and tapping the error or
 * empty view repeats the query with the location current at that moment.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.supermap.android.maps.Point2D;
import com.belmedor.areabusassistant.adapter.NearLineAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.NearLineInfo;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.WGSTOGCJ02;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.yongchuan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 附近线路
 *
 */
public class NearLineActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview_result;
	private NearLineAdapter busWaitNearAdapter;
	private Context context;
	private List<NearLineInfo> nearLineInfoList = new ArrayList<NearLineInfo>();
	private MultiStateView mMultiStateView;
	Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_near_line);

		// getViews must run first, because init registers listeners on btnBack and
		// listview_result.
		getViews();
		init();
	}

	private void init() {

		btnBack.setOnClickListener(this);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);

		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);

		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);

		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes nearLineInfoList by the clicked position. This only matches the rows
				// while the list is the one handed to the adapter.
				NearLineInfo nearLineInfo = nearLineInfoList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("name", nearLineInfo.getLineName());
				bundle.putInt("isUpDown", nearLineInfo.getIsUpDown());
				// The station number is passed as -1 together with the line name and direction
				// flag.
				bundle.putInt("stationNum", -1);
				openActivity(BusWaitActivity.class, bundle);
			}

		});

		// The stored point goes through gcj2wgs, and the result map's "lon" and "lat" entries
		// become the x and y of the Point2D sent to the server.
		Map<String, Double> map = WGSTOGCJ02.gcj2wgs(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y);
		Point2D geoPointWGS84 = new Point2D(map.get("lon"), map.get("lat"));

		queryNearLine(geoPointWGS84);

	}

	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 根据点查询附近线路
	protected void queryNearLine(Point2D point) {

		AjaxParams param = new AjaxParams();
		param.put("lng", point.x + "");
		param.put("lat", point.y + "");
		// Sent as the string "800" next to the point's x as "lng" and y as "lat".
		param.put("length", "800");
		HttpUtils.getSington(context).post(ServerURL.url_getNearLine, param, new HttpUtils.ResultCallBack() {

			@Override
			public void onSuccess(Object t) {
				
				String json = t.toString();
				try {
					Gson gson = new Gson();
					// If decoding throws, the list keeps its previous value, which is the empty
					// list on the first call, so the check below still decides the view state.
					nearLineInfoList =
							gson.fromJson(json, new TypeToken<List<NearLineInfo>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result or an empty list shows the empty view. Otherwise a new adapter is
				// created over the decoded list on every successful query.
				if(nearLineInfoList == null || nearLineInfoList.size() < 1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}else{
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					busWaitNearAdapter = new NearLineAdapter(context,nearLineInfoList);
					listview_result.setAdapter(busWaitNearAdapter);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	View.OnClickListener layoutClick = new View.OnClickListener() {
		public void onClick(View v) {

			// Reads LocationUtil again on each tap, so a retry uses whatever location is stored
			// then rather than the one from onCreate.
			Map<String, Double> map = WGSTOGCJ02.gcj2wgs(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y);
			Point2D geoPointWGS84 = new Point2D(map.get("lon"), map.get("lat"));

			queryNearLine(geoPointWGS84);
		}
	};

}
