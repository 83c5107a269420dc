/*
 * Shows the buses running on one line in one direction, each with the stop it is at. The line name
 * and direction arrive as the intent extras "name" and "isUpDown" and are sent as a form POST to
 * the bus-waiting URL. The reply carries the stop list and the buses, which fill the stations and
 * buses fields. Those fields are read later by the row click handler. A MultiStateView moves
 * through loading, then content, empty or error, and its error and empty views re-send the query
 * through onClick. Tapping a bus passes its number, the line name, the orientation and the whole
 * stop list to BusDetailActivity.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.yongchuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路车辆: 该线路该方向的车辆及其所在站点
 *
 */
public class BusWaitActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview_result;
	private MultiStateView mMultiStateView;
	private String lineName;
	private int isUpDown;
	/**
	 * Replaced by new lists on every successful reply; the click handler reads whichever lists are
	 * current, so a row's position indexes buses directly.
	 */
	private ArrayList<String> stations = new ArrayList<String>();
	private List<Map<String, String>> buses = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_line);
		lineName = getIntent().getStringExtra("name");
		// A missing extra gives direction 0.
		isUpDown = getIntent().getIntExtra("isUpDown", 0);
		((TextView) findViewById(R.id.tv_top)).setText(lineName);
		findViewById(R.id.btn_back).setOnClickListener(this);
		listview_result = (ListView) findViewById(R.id.listView_result);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		// Both views route to onClick, whose else branch re-sends the query, so tapping either one
		// retries.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(this);
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(this);

		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("busNum", buses.get(position).get("busNo"));
				bundle.putString("lineName", lineName);
				// Orientation is the first stop, an arrow, then the last stop; for a
				// down-direction stop list running from 文理学院 to 汽车站 it gives "文理学院 → 汽车站".
				bundle.putString("orientation", stations.get(0) + " → " + stations.get(stations.size() - 1));
				bundle.putStringArrayList("stations", stations);
				openActivity(BusDetailActivity.class, bundle);
			}
		});

		// The first query goes out only after every view and listener above is wired, because its
		// callbacks touch them.
		queryBusWaiting();
	}

	// 查询该线路该方向的车辆
	private void queryBusWaiting() {
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		// Sent as decimal text, e.g. 1 becomes "1".
		params.put("isUpDown", isUpDown + "");
		HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting, params, new HttpUtils.ResultCallBack() {

			@Override
			public void onSuccess(Object t) {
				// New lists rather than clear(), so an adapter still showing the previous reply
				// keeps its own list until a new adapter is set below.
				stations = new ArrayList<String>();
				buses = new ArrayList<Map<String, String>>();
				try {
					JSONObject object = new JSONObject(t.toString());
					JSONArray stationArray = object.getJSONArray("stations");
					for (int i = 0; i < stationArray.length(); i++) {
						stations.add(stationArray.getString(i));
					}
					JSONArray busArray = object.getJSONArray("buses");
					for (int i = 0; i < busArray.length(); i++) {
						JSONObject bus = busArray.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						row.put("busNo", bus.getString("busNo"));
						// stationNo is a zero-based index into the stations array of the same
						// reply.
						row.put("station", stations.get(bus.getInt("stationNo")));
						buses.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (buses.size() < 1) {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					// Key busNo fills textView1 and key station fills textView2 of child_item.
					listview_result.setAdapter(new SimpleAdapter(context, buses, R.layout.child_item,
							new String[] { "busNo", "station" }, new int[] { R.id.textView1, R.id.textView2 }));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

			// HttpUtils.post calls this on the caller's thread before the request starts, so
			// loading shows at once.
			@Override
			public void onStart() {
				mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, that is the error or empty view, retries the query.
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			queryBusWaiting();
		}
	}
}
