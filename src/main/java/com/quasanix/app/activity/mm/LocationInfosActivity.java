/*
 * Lets the user pick a place near their position and returns it to the caller as a LocationBean
 * result. The Baidu map and its LocationClient only draw the user's own position, while the AMap
 * fix from GDLocationUtils centres a 1000 m POI search whose pages of 20 are appended to listData.
 * The list mirrors listData through data, and row 0 is always an empty placeholder bean.
 * AddPageUtils holds the page number and the isLoading and isLastPage flags, which onPoiSearched
 * sets and the scroll listener reads, and paging starts only after isLocationSuccess turns true.
 */
package com.quasanix.app.activity.mm;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.LocationBean;
import com.quasanix.utils.AddPageUtils;
import com.quasanix.utils.GDLocationUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class LocationInfosActivity extends QuasanixBaseActivity implements BDLocationListener, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * Extra key used both for the caller's current choice, whose name and address are compared
     * against search results, and for the picked bean put in the result Intent.
     */
    public static final String KEY_CHOICE_THE_LOCATION = "key_choice_the_location";
    /**
     * Boolean extra; when true no row starts selected (choiceItemId -1), otherwise row 0, the
     * empty placeholder, starts selected.
     */
    public static final String KEY_SHOW_THE_LOCATION = "key_show_the_location";
    private static final int accuracyCircleFillColor = 0;
    private static final int accuracyCircleStrokeColor = 0;
    /**
     * AMap updates requested in initLocationManager; set to null once a usable fix has stopped
     * them.
     */
    private LocationManagerProxy aMapLocationManager;
    private GeneralAdapter adapter;
    private AddPageUtils addPageUtils;
    private View footerView;
    /**
     * Turns true once, on the first AMap fix; it keeps the search bound and first load from
     * running twice and gates scroll paging.
     */
    private boolean isLocationSuccess;
    @FindViewById(id = R.id.lv_location_list)
    private ListView listView;
    /**
     * Current choice from the caller; onPoiSearched reads its name and address for every result.
     */
    private LocationBean locationBean;
    private GDLocationUtils.LocationInterface locationInterface;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mCurrentMarker;
    private LocationClient mLocClient;
    private UiSettings mapUtils;
    private MapView mapView;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private TextView textViewLoading;
    /**
     * Backing beans in list order, so an adapter position is also an index here; data holds the
     * same rows converted to maps for GeneralAdapter.
     */
    private ArrayList<LocationBean> listData = new ArrayList<>();
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Adapter position of the highlighted row; -1 highlights none.
     */
    private int choiceItemId = 0;
    private int initPage = 1;
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized before addCenterView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        addCenterView(R.layout.location_infos, LocationInfosActivity.class);
        setTitleString(R.string.location_title);
        setTopLeftView(R.drawable.btn_left);
        this.locationBean = (LocationBean) getIntent().getSerializableExtra(KEY_CHOICE_THE_LOCATION);
        if (getIntent().getBooleanExtra(KEY_SHOW_THE_LOCATION, false)) {
            this.choiceItemId = -1;
        } else {
            this.choiceItemId = 0;
        }
        // The search controller and AddPageUtils must exist before initLocation, since an AMap fix
        // that is already known starts the first search at once; the adapter is built last and is
        // first touched when the asynchronous search result arrives.
        initLocationManager();
        initMapView();
        initSearchController();
        initData();
        initLocation();
        initListView();
    }

    private void initData() {
        // Row 0 is an empty bean, drawn with tv_location_unshow instead of the top bar; picking it
        // returns this empty bean.
        LocationBean bean = new LocationBean();
        this.listData.add(bean);
        this.data.addAll(ReflectionUtils.toMapList(this.listData));
        // The first load and later pages run the same POI search; AddPageUtils only supplies the
        // page number to ask for.
        this.addPageUtils = new AddPageUtils(new AddPageUtils.MakeThePage() {
            @Override
            public void init(int newPage) {
                LocationInfosActivity.this.searchPOIAsyn(newPage);
            }

            @Override
            public void add(int newPage) {
                LocationInfosActivity.this.searchPOIAsyn(newPage);
            }
        });
        this.addPageUtils.setInitPage(this.initPage);
    }

    private void initLocation() {
        // With a fix already in GDLocationUtils the search starts now; otherwise a listener waits
        // for one and is removed in onDestroy. A failed fix leaves isLocationSuccess false, so no
        // search or paging runs.
        if (GDLocationUtils.getInstance().isLocationSuccess()) {
            updateSearchLocationAndMapView();
        } else {
            this.locationInterface = new GDLocationUtils.LocationInterface() {
                @Override
                public void onSuccessLocation(AMapLocation amapLocation) {
                    LocationInfosActivity.this.updateSearchLocationAndMapView();
                }

                @Override
                public void onFailedLocation() {
                }
            };
            GDLocationUtils.getInstance().setLocationInterface(this.locationInterface);
            GDLocationUtils.getInstance().location(this);
        }
        // Baidu's client feeds onReceiveLocation with bd09ll fixes every 1000 ms; these only move
        // the map marker and never affect the search.
        this.mLocClient = new LocationClient(this);
        this.mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        this.mLocClient.setLocOption(option);
        this.mLocClient.start();
        this.mLocClient.requestLocation();
    }

    private void updateSearchLocationAndMapView() {
        if (!this.isLocationSuccess) {
            this.isLocationSuccess = true;
            // Search circle of 1000 m around the AMap latitude and longitude, set before
            // initLoading asks for page 1.
            this.poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(GDLocationUtils.getInstance().getLatitude(), GDLocationUtils.getInstance().getLongitude()), 1000));
            this.addPageUtils.initLoading();
        }
    }

    private void initSearchController() {
        // Empty keyword and city, so results come only from the given type within the bound set
        // later; each page holds 20, the same count onPoiSearched uses to spot the last page.
        this.query = new PoiSearch.Query("", "地名地址信息", "");
        this.query.setPageSize(20);
        this.poiSearch = new PoiSearch(this, this.query);
        this.poiSearch.setOnPoiSearchListener(this);
    }

    private void searchPOIAsyn(int newPage) {
        // query is shared, so the page number is set just before each asynchronous search.
        this.query.setPageNum(newPage);
        this.poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int state) {
        // Results are applied only for state 0. Any other state leaves the list as it is, gives the
        // page number back and clears isLoading, so a later scroll asks for that page again.
        switch (state) {
            case 0:
                Iterator<PoiItem> it = result.getPois().iterator();
                while (it.hasNext()) {
                    PoiItem poiItem = it.next();
                    LocationBean bean = new LocationBean();
                    bean.name = poiItem.getTitle();
                    bean.address = poiItem.getSnippet();
                    this.listData.add(bean);
                    // A result whose name and address both equal the passed-in bean becomes the
                    // selected row; its index in listData equals its adapter position. If several
                    // match, the last one wins.
                    if (this.locationBean.name.equals(bean.name) && this.locationBean.address.equals(bean.address)) {
                        this.choiceItemId = this.listData.size() - 1;
                    }
                }
                // data is rebuilt from all of listData rather than appended to, which keeps both
                // lists in the same order.
                this.data.clear();
                this.data.addAll(ReflectionUtils.toMapList(this.listData));
                this.adapter.notifyDataSetChanged();
                // a short page means there is nothing more to load
                if (result.getPois().size() < 20) {
                    this.addPageUtils.isLastPage = true;
                    // This hides the footer's loading text once the last page has arrived.
                    if (this.textViewLoading.getVisibility() != View.GONE) {
                        this.textViewLoading.setVisibility(View.GONE);
                    }
                }
                this.addPageUtils.isLoading = false;
                return;
            default:
                this.addPageUtils.backThePage();
                this.addPageUtils.isLoading = false;
                return;
        }
    }

    private void initListView() {
        // The footer counts in ListView's totalItemCount, which the scroll listener relies on.
        this.footerView = View.inflate(this, R.layout.footer_loading_more, null);
        this.textViewLoading = (TextView) this.footerView.findViewById(R.id.tv_loading);
        this.listView.addFooterView(this.footerView);
        // from and to pair up by index; empty keys bind no data, and those views are set only by
        // the peculiar listener.
        String[] from = {"", "name", "address", "", "", ""};
        int[] to = {R.id.lly_location_top, R.id.tv_location_name, R.id.tv_location_address, R.id.tv_location_unshow, R.id.iv_location_choice, R.id.rly_location_item};
        this.adapter = new GeneralAdapter(this, this.data, R.layout.location_infos_item, from, to);
        this.adapter.setPeculiarListener(new AdapterPeculiarListener() {
            @Override
            public boolean peculiarView(View view, Object value, View parentView, Map<String, Object> map, final int id) {
                // id is the row position. Row 0 shows tv_location_unshow and hides the top bar,
                // and every other row does the reverse; visibility values 0 and 4 are View.VISIBLE
                // and View.INVISIBLE. Name and address take base_location on the selected row, and
                // only that row shows the check icon.
                int baseBlack;
                switch (view.getId()) {
                    case R.id.lly_location_top:
                        view.setVisibility(id != 0 ? 0 : 4);
                        break;
                    case R.id.tv_location_name:
                        ((TextView) view).setText(StringUtils.getString(value));
                        if (LocationInfosActivity.this.choiceItemId == id) {
                            baseBlack = R.color.base_location;
                        } else {
                            baseBlack = R.color.base_title_center;
                        }
                        ((TextView) view).setTextColor(LocationInfosActivity.this.getColorMethod(baseBlack));
                        break;
                    case R.id.tv_location_address:
                        ((TextView) view).setText(StringUtils.getString(value));
                        ((TextView) view).setTextColor(LocationInfosActivity.this.getColorMethod(LocationInfosActivity.this.choiceItemId == id ? R.color.base_location : R.color.base_light_black));
                        break;
                    case R.id.tv_location_unshow:
                        view.setVisibility(id != 0 ? 4 : 0);
                        break;
                    case R.id.iv_location_choice:
                        view.setVisibility(LocationInfosActivity.this.choiceItemId != id ? 4 : 0);
                        break;
                    case R.id.rly_location_item:
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Highlights the tapped row, then returns its bean with RESULT_OK
                                // (-1) and closes; for row 0 that is the empty placeholder.
                                LocationInfosActivity.this.choiceItemId = id;
                                LocationInfosActivity.this.adapter.notifyDataSetChanged();
                                Intent intent = new Intent();
                                intent.putExtra(LocationInfosActivity.KEY_CHOICE_THE_LOCATION, (Serializable) LocationInfosActivity.this.listData.get(id));
                                LocationInfosActivity.this.setResult(-1, intent);
                                LocationInfosActivity.this.finish();
                            }
                        });
                        break;
                }
                return false;
            }
        }, R.id.lly_location_top, R.id.tv_location_name, R.id.tv_location_address, R.id.tv_location_unshow, R.id.iv_location_choice, R.id.rly_location_item);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page when the last item (the footer or the last row) is
                // visible, more than one item exists and no request is pending. Placeholder plus
                // footer already gives 2, so before any result only isLocationSuccess holds paging
                // back.
                if (LocationInfosActivity.this.isLocationSuccess && view.getLastVisiblePosition() >= totalItemCount - 1 && totalItemCount > 1 && !LocationInfosActivity.this.addPageUtils.isLoading) {
                    LocationInfosActivity.this.addPageUtils.addPaging(LocationInfosActivity.this.addPageUtils.isLastPage);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering the GD listener keeps a later fix from reaching this finished activity.
        if (this.locationInterface != null) {
            GDLocationUtils.getInstance().removeLocationInterface(this.locationInterface);
            this.locationInterface = null;
        }
        if (this.mapView != null) {
            // mapView is nulled after destroy so onReceiveLocation ignores any late Baidu fix.
            this.mBaiduMap.setMyLocationEnabled(false);
            this.mapView.onDestroy();
            this.mapView = null;
        }
        super.onDestroy();
    }

    private void initLocationManager() {
        if (this.aMapLocationManager == null) {
            this.aMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        // Asks AMap for "lbs" fixes every 5000 ms or 10 m; onLocationChanged stops them after the
        // first usable one.
        this.aMapLocationManager.requestLocationData("lbs", 5000L, 10.0f, this);
        this.aMapLocationManager.setGpsEnable(true);
    }

    private void initMapView() {
        this.mapView = (MapView) findViewById(R.id.mv_location_map);
        if (this.mBaiduMap == null) {
            this.mBaiduMap = this.mapView.getMap();
        }
        this.mBaiduMap.setMyLocationEnabled(true);
        this.mapView.showZoomControls(false);
        this.mapView.showScaleControl(false);
        this.mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
        // NORMAL mode with direction turned off and the icon_location marker; fill and stroke
        // colours of 0 are fully transparent ARGB, so no accuracy circle is drawn.
        this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, this.mCurrentMarker, 0, 0));
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix counts as usable if either coordinate is above zero, so a 0,0 fix is skipped and
        // updates continue. The manager serves only this request, so it is released and nulled,
        // which also keeps a second callback from acting.
        if (location != null && ((location.getLatitude() > 0.0d || location.getLongitude() > 0.0d) && this.aMapLocationManager != null)) {
            this.aMapLocationManager.removeUpdates(this);
            this.aMapLocationManager.destroy();
            this.aMapLocationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && this.mapView != null) {
            // Every fix updates the drawn position and accuracy radius; direction is fixed at 100
            // degrees.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100.0f).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            this.mBaiduMap.setMyLocationData(locData);
            // Only the first fix centres the camera at zoom 18, so later fixes don't undo the
            // user's panning.
            if (this.isFirstLoc) {
                this.isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                this.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public String getPageName() {
        return "选择地址页面";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView gets the activity's lifecycle forwarded: saved state here, and resume and
        // pause below.
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        super.onPause();
    }
}
