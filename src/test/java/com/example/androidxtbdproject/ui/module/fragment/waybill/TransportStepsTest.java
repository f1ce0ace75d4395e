/*
 * The transport steps on the waybill tab, for the driver the shippers dispatched waybills to (seed
 * data): arriving at the loading place (by tap and by geofence), loading (which starts the track
 * upload and the freight-monitoring reports), departing, arriving at the unloading place (time
 * lock, geofence) and unloading (which stops the track; the shipper then signs off and pays).
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.example.androidxtbdproject.utils.LocationOpenSdkApiUtils;
import com.example.androidxtbdproject.utils.SpUtils;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import backend.TestDrivers;
import backend.Transport;
import rx.subscriptions.CompositeSubscription;

/**
 * Walks one seeded driver's waybills through the transport steps. A step is taken either by
 * tapping the operate button of the waybill's row, or through step() to reach a later state
 * quickly. Before each test, WorkManager's singletons are cleared and the startup provider is run
 * again, so the track watchdog is scheduled afresh, and then the driver signs in. home() certifies
 * the driver, gives a position and waits for the list. Server state is read back through waybills,
 * detail and the Transport module's track and SDK logs, and savedTrack and watchdog expose the
 * app's local tracking state.
 */
public class TransportStepsTest extends SigningBase {
    private static final String DRIVER = "13800000000";
    private String id;

    @Before
    public void signInDriver() throws ReflectiveOperationException {
        // Must run before any activity is built, so WorkManager starts as it would in a fresh
        // process.
        startProviders();
        id = signIn(DRIVER).getString("id");
    }

    /**
     * As the system does when the app's process starts: its startup provider initialises WorkManager
     * (forgetting what a previous test's process made).
     */
    private static void startProviders() throws ReflectiveOperationException {
        // Clears the three static singletons by reflection. Otherwise the startup initializer and
        // WorkManager keep the instances built for an earlier test's application.
        for (Field field : new Field[]{AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), WorkManagerImpl.class.getDeclaredField("sDelegatedInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Runs the androidx startup provider under the app's authority, which initialises
        // WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.example.androidxtbdproject.androidx-startup");
    }

    /** The main screen of the certified driver, on the waybill tab (all waybills), once a fix has reached it. */
    private BottomActivity home() {
        TestDrivers.certify(server, id, "1", "王建军");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "renterId", "R" + id);
        // The position is set before the screen is built. Once the list has rows, two seconds of
        // main-looper time are idled so that work posted at start has run.
        givePosition(39.90, 116.40);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        waitFor(() -> rows(home) > 0);
        idle(Duration.ofSeconds(2));
        return home;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * The waybill tab shows its list in a child fragment, which can be null before the tab is laid
     * out.
     */
    private static Fragment tab(BottomActivity home) {
        return home.mSecondFragment.getChildFragmentManager().findFragmentById(R.id.childFragmentContent);
    }

    /**
     * Idles 50 ms after the lookup so that queued adapter updates land before the caller reads the
     * list.
     */
    private static RecyclerView list(BottomActivity home) {
        RecyclerView list = tab(home).getView().findViewById(R.id.mXRecyclerView);
        idle(Duration.ofMillis(50));
        return list;
    }

    private static int rows(BottomActivity home) {
        Fragment tab = tab(home);
        // Returns -1 when there is no list yet, apart from an empty list's 0, so a wait on a row
        // count can't pass early.
        return tab == null || tab.getView() == null ? -1 : list(home).getAdapter().getItemCount();
    }

    /**
     * For example, tv_3 shows three rows for the seeded driver; the wait makes sure the clicked
     * filter has loaded.
     */
    private static void showTab(BottomActivity home, int tabId, int expectedRows) {
        home.mSecondFragment.getView().findViewById(tabId).performClick();
        waitFor(() -> rows(home) == expectedRows);
    }

    /**
     * Up to 20 of the driver's waybills for one selectType. Type 4 matches the default list and
     * serves as the full set in inStatus; type 1 matches the tv_3 filter.
     */
    private JSONArray waybills(String selectType) {
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", selectType, "pageNum", 1, "pageSize", 20)).getJSONObject("data").getJSONArray("list");
    }

    private JSONObject detail(String waybillId) {
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit", json("waybillId", waybillId)).getJSONObject("data");
    }

    /** The first of the driver's waybills in this status. */
    private JSONObject inStatus(int status) {
        // get throws, and so fails the test, if no waybill is in this status.
        return waybills("4").stream().map(w -> (JSONObject) w)
                .filter(w -> w.getIntValue("transportationStatus") == status).findFirst().get();
    }

    /** The operate button of the waybill's row in the list on screen (selectType the tab's). */
    private TextView operateButton(BottomActivity home, String selectType, String waybillId) {
        // Finds the row's position in the server's order for the same selectType, which must be
        // the order the screen lists them in. If the id is missing, the loop runs past the end and
        // getJSONObject throws.
        JSONArray shown = waybills(selectType);
        int position = 0;
        while (!shown.getJSONObject(position).getString("id").equals(waybillId)) {
            position++;
        }
        RecyclerView list = list(home);
        // Scrolls first because findViewByPosition returns null for rows that aren't laid out.
        list.scrollToPosition(position);
        idle(Duration.ofMillis(50));
        View row = list.getLayoutManager().findViewByPosition(position);
        // If the row still isn't laid out, a new empty TextView is returned; a text comparison on
        // it fails and waitFor retries instead of throwing on null.
        return row == null ? new TextView(home) : row.findViewById(R.id.tv_opera_statue);
    }

    /** A transport step made through the backend, as the app sends it. */
    private void step(String path, String waybillId, Object... more) {
        // Each step sends the driver, the name and a fixed position; pairs from more are added
        // over these, and the server must answer code 0.
        JSONObject body = json("waybillId", waybillId, "driverId", id, "driverName", "王建军", "dzwlType", "2",
                "lng", 116.4, "lat", 39.9);
        body.putAll(json(more));
        assertEquals(0, api("V9/AppDriver/hyWaybillInfo/" + path, body).getIntValue("code"));
    }

    /** Uploads a photo as the app's uploads do; its stored path. */
    private static String upload() throws Exception {
        // Posts a hand-built multipart body with one part named file, then returns data.path from
        // the JSON reply.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "OssUploadFile/doUpload").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nphoto\r\n--xx--\r\n").getBytes(StandardCharsets.UTF_8));
        http.getOutputStream().write(body.toByteArray());
        return JSONObject.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("path");
    }

    /** Fills the load/unload form's weight, taps its button and returns the toast. */
    private static String submit(Dialog form, String weight) {
        ((EditText) form.findViewById(R.id.et_number)).setText(weight);
        // The toast names the first unmet requirement: an empty or zero weight, then the first
        // photo, then the second.
        form.findViewById(R.id.tv_confirm).performClick();
        return latestToast();
    }

    /** Picks a photo from the gallery for the form's slot and waits for its preview. */
    private static void photo(Dialog form, int slot, int replace) {
        // Grants the media-read permission so the gallery opens rather than a permission prompt;
        // the replace label turning visible marks that the preview arrived.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pickMedia(() -> {
            form.findViewById(slot).performClick();
            latestDialog().findViewById(R.id.image_id).performClick();
        }, "photo.jpg", new byte[]{1, 2, 3});
        waitFor(() -> form.findViewById(replace).getVisibility() == View.VISIBLE);
    }

    private static void moveTo(double lat, double lng) {
        // Sends a GPS fix timed now through the shadow location manager, then idles three seconds
        // so the app can react to it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle(Duration.ofSeconds(3));
    }

    /**
     * The JSON of the current track task in track_task_sp, which is null once unloading has
     * stopped tracking.
     */
    private static String savedTrack() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("track_task_sp", Context.MODE_PRIVATE)
                .getString("track_param_json", null);
    }

    /** The state of the track watchdog's periodic work. */
    private static WorkInfo.State watchdog() throws Exception {
        // State of the first work item under the unique name track_watchdog_task; get(0) throws if
        // none was ever enqueued.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("track_watchdog_task").get().get(0).getState();
    }

    /**
     * The sdkStatus of each SDK log line the server recorded for one waybill number, in the order
     * recorded.
     */
    private static List<String> sdkStatuses(String waybillNumber) {
        return server.module(Transport.class).sdkLogs(waybillNumber).stream()
                .map(line -> line.getString("sdkStatus")).collect(Collectors.toList());
    }

    @Test
    public void arrivingAtTheLoadingPlaceIsReportedByTap() {
        BottomActivity home = home();
        // tv_3 lists the three type-1 waybills. Tapping a status-0 waybill reports arrival, which
        // moves it to status 1 and its button to loading.
        showTab(home, R.id.tv_3, 3);
        String waybillId = inStatus(0).getString("id");
        operateButton(home, "1", waybillId).performClick();
        waitFor(() -> detail(waybillId).getIntValue("transportationStatus") == 1);
        waitFor(() -> "装货".contentEquals(operateButton(home, "1", waybillId).getText()));
    }

    @Test
    public void loadingChecksWeightAndPhotosThenStartsTrackingAndFreightReports() throws Exception {
        JSONObject waybill = inStatus(0);
        String waybillId = waybill.getString("id");
        // Arrival is recorded through the API, so the row opens the loading form at once.
        step("arrivaAddress", waybillId);
        BottomActivity home = home();
        showTab(home, R.id.tv_3, 3);
        operateButton(home, "1", waybillId).performClick();
        Dialog form = latestDialog();
        // An empty weight and a weight of 0 both get the weight prompt; 31.26 passes to the photo
        // checks.
        assertEquals("请输入装货重量", submit(form, ""));
        assertEquals("请输入装货重量", submit(form, "0"));
        assertEquals("请上传装货磅单", submit(form, "31.26"));
        photo(form, R.id.img_bd_path, R.id.tv_zheng_change);
        assertEquals("请上传车货合照", submit(form, "31.26"));
        photo(form, R.id.img_cargo_path, R.id.tv_fan_change);
        submit(form, "31.26");
        waitFor(() -> "发车".contentEquals(operateButton(home, "1", waybillId).getText()));
        JSONObject loaded = detail(waybillId);
        assertEquals(31.26, loaded.getDoubleValue("shippingWeight"), 0);
        assertFalse(loaded.getString("loadPic").isEmpty() || loaded.getString("loadPicWithCar").isEmpty());

        // Loading saves the track task and schedules the watchdog. The first uploaded point is
        // home()'s 39.90, a second follows after ten idle minutes, and the SDK logs reach statuses
        // 1, 2 and 3.
        assertTrue(savedTrack().contains(waybillId));
        assertFalse(watchdog().isFinished());
        Transport transport = server.module(Transport.class);
        idle(Duration.ofSeconds(1));
        waitFor(() -> transport.track(waybillId).size() == 1);
        assertEquals(39.90, transport.track(waybillId).get(0).getDoubleValue("lat"), 1e-9);
        idle(Duration.ofMinutes(10));
        waitFor(() -> transport.track(waybillId).size() == 2);
        waitFor(() -> sdkStatuses(waybill.getString("waybillNumber")).containsAll(List.of("1", "2", "3")));
    }

    @Test
    public void departingLeavesForTheUnloadingPlaceWhichIsLockedForHalfAnHour() throws Exception {
        String waybillId = inStatus(0).getString("id");
        step("arrivaAddress", waybillId);
        // Arrival and loading through the API, with photos uploaded as the app uploads them, leave
        // the waybill at the depart step.
        step("loadGoods", waybillId, "shippingWeight", "31", "loadImageUrl", upload(), "carWithGoodsUrl", upload());
        BottomActivity home = home();
        // The default list is selectType 4; departing asks for confirmation and moves the waybill
        // to status 3.
        operateButton(home, "4", waybillId).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "到达卸货地".contentEquals(operateButton(home, "4", waybillId).getText()));
        assertEquals(3, detail(waybillId).getIntValue("transportationStatus"));
        // Tapping again straight after departing hits the half-hour lock: the toast shows and the
        // status stays 3.
        operateButton(home, "4", waybillId).performClick();
        waitFor(() -> "30min内不可操作到达卸货地".equals(latestToast()));
        assertEquals(3, detail(waybillId).getIntValue("transportationStatus"));
    }

    @Test
    public void arrivingAtTheUnloadingPlaceAfterTheLock() {
        BottomActivity home = home();
        showTab(home, R.id.tv_3, 3);
        // The seeded status-3 waybill is past the lock, so a tap moves it to status 4 and its
        // button to unloading.
        String waybillId = inStatus(3).getString("id");
        operateButton(home, "1", waybillId).performClick();
        waitFor(() -> "卸货".contentEquals(operateButton(home, "1", waybillId).getText()));
        assertEquals(4, detail(waybillId).getIntValue("transportationStatus"));
    }

    @Test
    public void unloadingChecksWeightAndPhotosStopsTheTrackAndTheShipperPays() throws Exception {
        JSONObject waybill = inStatus(3);
        String waybillId = waybill.getString("id");
        step("arriveUnloadAddress", waybillId);
        // Puts a track task in the preferences as loading would, so the app tracks on start and
        // one point is uploaded.
        LocationService.TrackParam task = new LocationService.TrackParam();
        task.waybillId = waybillId;
        task.driverId = id;
        RuntimeEnvironment.getApplication().getSharedPreferences("track_task_sp", Context.MODE_PRIVATE).edit()
                .putString("track_param_json", new com.google.gson.Gson().toJson(task)).commit();
        BottomActivity home = home();
        Transport transport = server.module(Transport.class);
        waitFor(() -> transport.track(waybillId).size() == 1);
        // The freight-monitoring reports that loading started, through a presenter of their own.
        String number = waybill.getString("waybillNumber");
        ShippingNoteInfo note = new ShippingNoteInfo();
        note.setShippingNoteNumber(number);
        note.setSerialNumber("0000");
        // The SDK reports go through a presenter created here, whose subscription list is checked
        // at the end.
        NetWorkPresenter reports = new NetWorkPresenter(home);
        reports.onCreate();
        LocationOpenSdkApiUtils.SDKAuth(home, number, waybill.getString("vehicleNumber"), DRIVER, "王建军",
                new ShippingNoteInfo[]{note}, reports);
        waitFor(() -> sdkStatuses(number).contains("3"));

        operateButton(home, "4", waybillId).performClick();
        Dialog form = latestDialog();
        // Only an empty weight is tried; 30.95 then passes to the same two photo checks.
        assertEquals("请输入卸货质量", submit(form, ""));
        assertEquals("请上传卸货磅单", submit(form, "30.95"));
        photo(form, R.id.img_bd_path, R.id.tv_zheng_change);
        assertEquals("请上传车货合照", submit(form, "30.95"));
        photo(form, R.id.img_cargo_path, R.id.tv_fan_change);
        submit(form, "30.95");
        // Unloading clears the saved task, cancels the watchdog and reaches status 6 with the
        // weight, the photos and settlement status 0 stored.
        waitFor(() -> savedTrack() == null && detail(waybillId).getIntValue("transportationStatus") == 6);
        assertEquals(WorkInfo.State.CANCELLED, watchdog());
        JSONObject settled = detail(waybillId);
        assertEquals(30.95, settled.getDoubleValue("unloadingWeight"), 0);
        assertEquals(0, settled.getIntValue("upstreamSettlementStatus"));
        assertFalse(settled.getString("unloadPic").isEmpty() || settled.getString("unloadPicWithCar").isEmpty());
        // tv_4 then shows two rows.
        showTab(home, R.id.tv_4, 2);
        JSONArray messages = api("sysMessageInfo/selectSysMessageInfoByRead", json("userId", id, "msgStatus", "0",
                "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list");
        // In the unread list, the sign-off message is second and has classification 2; the first
        // one points to the pending contracts.
        assertEquals("运单已签收", messages.getJSONObject(1).getString("msgTitle"));
        assertEquals(2, messages.getJSONObject(1).getIntValue("msgClassification"));
        assertEquals("我的合同-待签署合同", messages.getJSONObject(0).getString("processingPath"));

        // With tracking stopped, ten idle minutes add no second point, and the SDK logs reach
        // status 5.
        idle(Duration.ofMinutes(10));
        assertEquals(1, transport.track(waybillId).size());
        waitFor(() -> sdkStatuses(number).contains("5"));
        // Waits two more seconds of wall time so that any late report would be logged, then checks
        // that 5 is still the last status.
        long settle = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settle);
        List<String> statuses = sdkStatuses(number);
        assertEquals("5", statuses.get(statuses.size() - 1));
        // Finished reports leave the presenter's subscription list.
        Field list = NetWorkPresenter.class.getDeclaredField("mCompositeSubscription");
        list.setAccessible(true);
        assertFalse(((CompositeSubscription) list.get(reports)).hasSubscriptions());
    }

    @Test
    public void geofencesReportArrivalsByThemselves() {
        BottomActivity home = home();
        String toLoad = inStatus(0).getString("id");
        String toUnload = inStatus(3).getString("id");
        // The first fix marks the status-0 waybill arrived without a tap and leaves the status-3
        // waybill as it was. The second fix moves the status-3 waybill to arrived at unloading.
        moveTo(39.0312, 117.7329);
        waitFor(() -> detail(toLoad).getIntValue("transportationStatus") == 1);
        waitFor(() -> "装货".contentEquals(operateButton(home, "4", toLoad).getText()));
        assertEquals(3, detail(toUnload).getIntValue("transportationStatus"));
        moveTo(38.0487, 114.4625);
        waitFor(() -> detail(toUnload).getIntValue("transportationStatus") == 4);
    }

    @Test
    public void aStepNeedsTheLocationSwitchAndShowsTheServersRefusal() {
        BottomActivity home = home();
        String waybillId = inStatus(0).getString("id");
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With location off, a tap shows the turn-on-location dialog rather than reaching the
        // server.
        shadowOf(manager).setLocationEnabled(false);
        operateButton(home, "4", waybillId).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("请开启手机定位后再使用"));
        latestDialog().dismiss();
        shadowOf(manager).setLocationEnabled(true);
        // Moved on through the API while the row still offers the old step, so the tap gets the
        // server's refusal toast.
        step("arrivaAddress", waybillId);
        operateButton(home, "4", waybillId).performClick();
        waitFor(() -> "运单状态已变更，请刷新后重试".equals(latestToast()));
    }
}
