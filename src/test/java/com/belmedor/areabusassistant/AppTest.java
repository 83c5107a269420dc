/*
 * Exercises the app's screens through Robolectric against BusServer. The server is started once on
 * a free loopback port, and its address is published through the areabus.ip_main property. Helpers
 * run the main looper until a condition holds, take started intents, check which MultiStateView
 * state is visible, feed a location fix, and add server paths that return fixed bodies. Tests that
 * swap a ServerURL field restore it in finally, so later tests see the normal address.
 */
package com.belmedor.areabusassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.activity.BusDetailActivity;
import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.activity.LoadingActivity;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.activity.NearLineActivity;
import com.belmedor.areabusassistant.info.NearLineInfo;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.view.MultiStateView.ViewState;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.yongchuan.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BusServer;

/** The app's jobs through its real activities, against the server's stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Static and started only once, so every test in the JVM shares one server and port.
	 */
	static HttpServer server;
	static final ArrayList<String> LINE_1_UP = new ArrayList<String>(
			Arrays.asList("汽车站", "红河路口", "中山路", "人民广场", "兴龙湖", "文理学院"));

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, which is then written into the property.
			server = BusServer.start(0);
			System.setProperty("areabus.ip_main", "http://127.0.0.1:" + server.getAddress().getPort());
		}
	}

	/** Runs the main looper, delays included, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 800 rounds of a 25 ms real sleep plus draining the looper, about 20 s;
		// runToEndOfTasks also runs delayed tasks by advancing the clock. The final assert fails
		// the test on timeout.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		assertTrue(done.getAsBoolean());
	}

	static Intent started(Activity activity) throws InterruptedException {
		// Peeks so waiting consumes nothing; the get then consumes the intent, so a later call
		// sees the next one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static boolean shows(Activity activity, ViewState state) {
		MultiStateView view = activity.findViewById(R.id.multiStateView);
		// setViewState leaves only the current state's view VISIBLE.
		return view.getView(state).getVisibility() == View.VISIBLE;
	}

	static void fix(double lng, double lat) {
		Context app = RuntimeEnvironment.getApplication();
		// Registers the app's listener first; simulateLocation then delivers a WGS-84 GPS fix, and
		// idle runs the listener, so geoPointGCJ02 is set when this returns.
		LocationUtil.startLoction(app);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A URL on the stand-in that always answers body. */
	static String answering(String body) {
		// The path comes from the body's hash in hex. A second call with the same body on one
		// server repeats the path, and createContext throws.
		String path = "/answer" + Integer.toHexString(body.hashCode());
		server.createContext(path, exchange -> {
			BusServer.send(exchange, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
			exchange.close();
		});
		return ServerURL.IP_MAIN + path;
	}

	static Intent busDetail(String busNum) {
		// The same extras BusWaitActivity sends: busNum, lineName, orientation and stations.
		return new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class).putExtra("busNum", busNum)
				.putExtra("lineName", "1路").putExtra("orientation", "汽车站 → 文理学院").putExtra("stations", LINE_1_UP);
	}

	@Test
	public void splashShowsImageAndLinkThenOpensMain() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		View skip = splash.findViewById(R.id.textView);
		// The image click is tested only once the skip text has appeared.
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		splash.findViewById(R.id.imageView).performClick();
		// The image click starts an ACTION_VIEW intent; the next intent must open MainActivity,
		// and the splash must then be finishing.
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/", link.getDataString());
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void skipOpensMainOnce() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		View skip = splash.findViewById(R.id.textView);
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Four seconds of looper time after a skip must bring no second start of MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mainOpensNearbyLines() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_near_line).performClick();
		assertEquals(NearLineActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void nearbyLinesListedAndLineOpened() throws Exception {
		// Feeds the fix before the screen starts, so its first query has a position.
		fix(105.9265, 29.3565);
		NearLineActivity near = Robolectric.buildActivity(NearLineActivity.class).setup().get();
		ListView list = near.findViewById(R.id.listView_result);
		waitFor(() -> shows(near, ViewState.CONTENT) && list.getAdapter() != null);
		// BusServer answers four lines near this point, the first named 1路.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1路", ((NearLineInfo) list.getAdapter().getItem(0)).getLineName());
		// Row 1 must open BusWaitActivity for 1路 in direction 1; the default -2 makes a missing
		// extra fail.
		list.performItemClick(null, 1, 1);
		Intent line = started(near);
		assertEquals(BusWaitActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("1路", line.getStringExtra("name"));
		assertEquals(1, line.getIntExtra("isUpDown", -2));
	}

	@Test
	public void busesListedAndBusOpened() throws Exception {
		BusWaitActivity wait = Robolectric.buildActivity(BusWaitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BusWaitActivity.class).putExtra("name", "1路").putExtra("isUpDown", 1)).setup().get();
		ListView list = wait.findViewById(R.id.listView_result);
		waitFor(() -> shows(wait, ViewState.CONTENT) && list.getAdapter() != null);
		// One bus on 1路, direction 1, located at 人民广场. Its orientation and stop list run opposite
		// to LINE_1_UP, so index 5 is 汽车站.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("人民广场", ((Map<?, ?>) list.getAdapter().getItem(0)).get("station"));
		list.performItemClick(null, 0, 0);
		Intent bus = started(wait);
		assertEquals(BusDetailActivity.class.getName(), bus.getComponent().getClassName());
		assertEquals("渝B10103", bus.getStringExtra("busNum"));
		assertEquals("文理学院 → 汽车站", bus.getStringExtra("orientation"));
		assertEquals("汽车站", bus.getStringArrayListExtra("stations").get(5));
	}

	@Test
	public void busTimesShownPerRemainingStation() throws Exception {
		BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, busDetail("渝B10101")).setup().get();
		ExpandableListView list = detail.findViewById(R.id.list);
		waitFor(() -> shows(detail, ViewState.CONTENT));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Four remaining stops starting at 中山路; group 3's child shows 11分钟 and 4站.
		assertEquals(4, adapter.getGroupCount());
		assertEquals("中山路", adapter.getGroup(0));
		View child = adapter.getChildView(3, 0, true, null, list);
		assertEquals("11分钟", ((TextView) child.findViewById(R.id.textView1)).getText().toString());
		assertEquals("4站", ((TextView) child.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void threeEmptyRepliesOrStateFalseEndInEmpty() throws Exception {
		long start = SystemClock.uptimeMillis();
		BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, busDetail("渝B10102")).setup().get();
		waitFor(() -> shows(detail, ViewState.EMPTY));
		// Reaching EMPTY takes at least 4000 ms, so empty replies are retried before the screen
		// gives up.
		assertTrue(SystemClock.uptimeMillis() - start >= 4000);
		String url = ServerURL.url_queryBusRunMsg;
		// A reply with state false must also end in the empty view after a refresh.
		ServerURL.url_queryBusRunMsg = answering("{\"state\":false}");
		try {
			detail.findViewById(R.id.btn_refresh).performClick();
			waitFor(() -> shows(detail, ViewState.EMPTY));
		} finally {
			ServerURL.url_queryBusRunMsg = url;
		}
	}

	@Test
	public void failedOrNullReplyShowsErrorOrEmptyAndTapRetries() throws Exception {
		fix(105.9265, 29.3565);
		String url = ServerURL.url_getNearLine;
		// An unserved path gives a non-200 reply and the error view. A "null" body, requested by
		// tapping the error view, gives the empty view. Tapping that with the normal URL restored
		// gives content.
		ServerURL.url_getNearLine = ServerURL.IP_MAIN + "/none";
		NearLineActivity near = Robolectric.buildActivity(NearLineActivity.class).setup().get();
		MultiStateView states = near.findViewById(R.id.multiStateView);
		try {
			waitFor(() -> shows(near, ViewState.ERROR));
			ServerURL.url_getNearLine = answering("null");
			states.getView(ViewState.ERROR).performClick();
			waitFor(() -> shows(near, ViewState.EMPTY));
		} finally {
			ServerURL.url_getNearLine = url;
		}
		states.getView(ViewState.EMPTY).performClick();
		waitFor(() -> shows(near, ViewState.CONTENT));
	}

	@Test
	public void httpUtilsTurnsNon200IntoFailure() throws Exception {
		// One-element arrays serve as mutable holders the anonymous callback can write to.
		final int[] errorNo = { -1 };
		final Object[] success = { null };
		// Null params post an empty body.
		HttpUtils.getSington(RuntimeEnvironment.getApplication()).post(ServerURL.IP_MAIN + "/none", null,
				new HttpUtils.ResultCallBack() {
					public void onStart() {
					}

					public void onSuccess(Object t) {
						success[0] = t;
					}

					public void onFailure(Throwable t, int no, String strMsg) {
						errorNo[0] = no;
					}
				});
		waitFor(() -> errorNo[0] != -1 || success[0] != null);
		// /none is unserved, so 404 must arrive as errorNo and onSuccess must never run.
		assertEquals(404, errorNo[0]);
		assertNull(success[0]);
	}
}
