/*
 * Home screen fragment that shows an auto-playing image banner, a recommended listing list for the
 * current city, and entry points whose visibility depends on the stored user type. On creation it
 * binds views, loads the banner, shows the manage and issue entries only for type "1" (then asks
 * the server whether to keep them), and resolves the city. On the first run the city comes from
 * the location SDK; on later runs it comes from the stored city name. Each city source (location
 * fix, stored value, city picker result) goes through getcode, which turns the name into a code,
 * saves it and calls getdata to fill the list. city_code is shared state passed to the follow-up
 * screens.
 */
package com.elvidor.hfhp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.house.CustomerMangerActivity;
import com.elvidor.hfhp.activity.house.HouseCenterActivity;
import com.elvidor.hfhp.activity.house.HouseDetailsActivity;
import com.elvidor.hfhp.activity.house.HouseMangerActivity;
import com.elvidor.hfhp.activity.house.IssueHouseActivity;
import com.elvidor.hfhp.activity.house.SelectCityActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.adapter.HomeAdapter;
import com.elvidor.hfhp.beans.ADInfo;
import com.elvidor.hfhp.beans.HomeEntity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.GlideImageLoader;
import com.elvidor.hfhp.view.mListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Home extends Fragment {

    /**
     * The ViewBinder fills these fields in ButterKnife.bind and nulls them in onDestroyView, so
     * they are only valid while the view exists.
     */
    @Bind(R.id.ll_locat)
    LinearLayout llLocat;
    @Bind(R.id.ll_serch)
    LinearLayout llSerch;
    @Bind(R.id.ll_sell)
    LinearLayout llSell;
    @Bind(R.id.ll_cmanger)
    LinearLayout llCmanger;
    @Bind(R.id.lv)
    mListView lv;
    @Bind(R.id.scrollview)
    ScrollView scrollview;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.tv_emty)
    TextView tvEmty;
    private View view;
    /**
     * Looked up by hand in onCreateView and not cleared on unbind, unlike the bound fields.
     */
    private LinearLayout ll_hmanger, ll_issue;
    /**
     * Read from the "hf" preferences in initPref; true selects the location path.
     */
    private boolean isFirstIn = false;

    private Banner banner;
    /**
     * Holds full image addresses built by loadBanner; it is cleared before each fill so a repeat
     * response does not append duplicates.
     */
    List<String> images = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    /**
     * Replaced on every successful list response; the item click listener indexes into it by
     * position, so it must match the adapter's data.
     */
    private List<HomeEntity.ResultBean> mdatas;
    private HomeAdapter adapter;
    /**
     * Stays null until the first successful getcode response; the click handlers pass whatever
     * value it holds at click time.
     */
    private String city_code;
    /**
     * Created only on the first run, in initLocation.
     */
    private LocationClient mLocationClient = null;
    /**
     * Sent as user_type with the list request; "3" is used when no type is stored.
     */
    private String user_type="3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container,false);
        ButterKnife.bind(this, view);
        ll_hmanger = (LinearLayout) view.findViewById(R.id.ll_hmanger);
        ll_issue = (LinearLayout) view.findViewById(R.id.ll_issue);
        banner = (Banner) view.findViewById(R.id.banner);
        // A blank stored type keeps "3", while a stored "2" replaces it with "2".
        if (StringUtils.notBlank(SharedPrefUtil.getType())) {
            user_type = SharedPrefUtil.getType();
        } else {
            user_type="3";
        }
        // The banner is requested regardless of login state or user type.
        loadBanner();
        //首页显示隐藏权限
        ll_hmanger.setVisibility(View.GONE);
        ll_issue.setVisibility(View.GONE);
        if ("1".equals(SharedPrefUtil.getType())) {
            ll_hmanger.setVisibility(View.VISIBLE);
            ll_issue.setVisibility(View.VISIBLE);
            // The work-info check needs a user id. Its response may hide the entries again even
            // for type "1".
            if (StringUtils.notBlank(SharedPrefUtil.getUserID())) {
                loadData();
            }
        } else if ("2".equals(SharedPrefUtil.getType())) {
            ll_hmanger.setVisibility(View.GONE);
            ll_issue.setVisibility(View.GONE);
        } else {
            ll_hmanger.setVisibility(View.GONE);
            ll_issue.setVisibility(View.GONE);
        }
        // Runs after binding because it may write tvLocation, whose text getcode then reads.
        initPref();
        return view;
    }

    /**
     * Fetches the banner image list with an empty GET. Failures are ignored, so the banner simply
     * stays empty.
     */
    private void loadBanner() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get("http://app.homes.example/apis/room/build/first-img-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] data,
                                          Throwable e) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] data) {
                        try {
                            // The body is parsed as a JSON object and JsonUtil.isSuccess decides
                            // whether to use it. Parse errors fall into the catch below and leave
                            // the banner unchanged.
                            JSONObject json = new JSONObject(new String(data));
                            if (JsonUtil.isSuccess(json)) {
                                JSONArray jsons = json.getJSONArray("result");
                                images.clear();
                                for (int n = 0; n < jsons.length(); n++) {
                                    // Each result entry is a relative path, prefixed with the
                                    // server base address to make a loadable image address.
                                    images.add("http://app.homes.example/"+jsons.get(n));
                                }
                                //设置图片加载器
                                banner.setImageLoader(new GlideImageLoader());
                                //设置图片集合
                                banner.setImages(images);
                                //设置banner动画效果
                                banner.setBannerAnimation(Transformer.Default);
                                //设置自动轮播
                                banner.isAutoPlay(true);
                                //设置轮播时间
                                banner.setDelayTime(5000);
                                //设置指示器位置（当banner模式中有指示器时）
                                banner.setBannerStyle(0);
                                banner.setIndicatorGravity(6);
                                //banner设置方法全部调用完毕时最后调用
                                banner.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Chooses how the city is found. On a fresh install getBoolean returns its default true, so
     * initLocation runs and the flag is saved as false. On later launches the stored city is shown
     * and resolved; if no city is stored, nothing loads the list.
     */
    private void initPref() {
        SharedPreferences mPerferences = getActivity()
                .getSharedPreferences("hf", Context.MODE_PRIVATE);
        isFirstIn = mPerferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            if (StringUtils.notBlank(SharedPrefUtil.getCity())) {
                tvLocation.setText(SharedPrefUtil.getCity());
                getcode();
            }
        } else {
            initLocation();
            SharedPreferences.Editor editor = mPerferences.edit();
            editor.putBoolean("isFirstIn", false);
            // The flag is cleared right after starting location, before any result. Later launches
            // therefore take the stored-city branch whether or not a city was ever saved.
            editor.commit();
        }
    }

    //首页显示隐藏权限
    private void loadData() {

        // Asks the server whether this user in this company may manage listings.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        String url = "http://app.homes.example/apis/main-info/work-info";
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The code field is compared as the string "200"; other codes
                                // leave visibility as set in onCreateView.
                                String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                                if (code.equals("200")) {
                                    String result = com.alibaba.fastjson.JSONObject.parseObject(response).getString(
                                            "result");
                                    com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(result);
                                    String is_fangyuan = jsonObj.getString("is_fangyuan");
                                    // The flag is stored for other screens. "0" hides both
                                    // entries, "1" shows them, and any other value leaves the
                                    // type-based visibility in place.
                                    SharedPrefUtil.setIs_fangyuan(is_fangyuan);
                                    if ("0".equals(is_fangyuan)) {
                                        ll_hmanger.setVisibility(View.GONE);
                                        ll_issue.setVisibility(View.GONE);
                                    } else if ("1".equals(is_fangyuan)) {
                                        ll_hmanger.setVisibility(View.VISIBLE);
                                        ll_issue.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
    }

    /**
     * Starts a single high-accuracy location request. Address lookup is enabled because the
     * listener reads location.getCity().
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        // The listener is registered before start so the result is delivered to it.
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks the client for one fix, not periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    //得到首页楼盘列表
    private void getdata(String code) {
        // Loads the recommended listings for a city code together with the user type.
        Map<String, String> params = new HashMap<>();
        params.put("city_code", code);
        params.put("user_type", user_type);
        String url = "http://app.homes.example/apis/room/build/recommend-list";
        // A final copy is captured by the item click listener, so each item opens with the code
        // used for this request even if the city_code field changes later.
        final String city_code=code;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On network failure only a toast is shown; the list keeps its
                                // previous contents.
                                ToastUtil.showToast(getActivity(), "请检查网络",
                                        Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                                if (code.equals("200")) {
                                    try {
                                        String json = com.alibaba.fastjson.JSONObject.parseObject(response).getString(
                                                "result");
                                        //将json字符串转化成特定的对象数组
                                        mdatas = JSON.parseArray(json, HomeEntity.ResultBean.class);
                                        // An empty result shows the tvEmty label and a non-empty
                                        // one hides it, so the label always matches the latest
                                        // response.
                                        if (mdatas.size() == 0) {
                                            tvEmty.setVisibility(View.VISIBLE);
                                        } else {
                                            tvEmty.setVisibility(View.GONE);
                                        }
                                        // A new adapter is built for every response, replacing the
                                        // previous list instead of appending to it.
                                        adapter = new HomeAdapter(getActivity(), mdatas);
                                        lv.setAdapter(adapter);
                                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent,
                                                                    View view, int position, long id) {
                                            // Login is checked at click time, so a user who logs
                                            // in later can open details without a reload. Without
                                            // a user id the login screen opens instead.
                                            if (StringUtils.notBlank(SharedPrefUtil.getUserID())) {
                                                Intent i = new Intent(getActivity(), HouseDetailsActivity.class);
                                                i.putExtra("build_id", mdatas.get(position).getId());
                                                i.putExtra("build_name", mdatas.get(position).getBuild_name());
                                                i.putExtra("city_code", city_code);
                                                i.putExtra("flag", "0");
                                                startActivity(i);
                                            } else {
                                                startActivity(new Intent(getActivity(),LoginActivity02.class));
                                            }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
    }

    /**
     * Resolves the city name shown in tvLocation to a city code. Every caller sets that text
     * first, so the label is the single input here.
     */
    private void getcode() {
        Map<String, String> params = new HashMap<>();
        params.put("city_name", tvLocation.getText().toString().trim());
        String url = "http://app.homes.example/apis/room/build/city-by-code";
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                                if (code.equals("200")) {
                                    try {
                                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
                                                .parseObject(response).getJSONObject("result");
                                        // The code is stored in the field and in preferences
                                        // before getdata runs, so the click handlers and other
                                        // screens see the same value as the list.
                                        city_code = jsonObj.getString("code");
                                        SharedPrefUtil.setCode(city_code);
                                        getdata(city_code);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }



    /**
     * Receives the result of the one-time location request started in initLocation.
     */
    class MyLocationListener implements BDLocationListener {
        //异步获取定位结果
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Without a location the user gets a toast, and no city or list is loaded.
            if (location == null) {
                ToastUtil.showToast(getActivity(), "定位失败，请检查网络",
                        Toast.LENGTH_SHORT);
                return;
            }
            // The update runs on the UI thread because it changes tvLocation and then starts
            // getcode, which reads that view.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tvLocation.setText(location.getCity());
                    // The saved city is what initPref shows and resolves on later launches.
                    SharedPrefUtil.setCity(location.getCity());
                    //通过得到的地址获得到对应的城市代码
                    getcode();
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll_locat, R.id.ll_serch, R.id.ll_sell, R.id.ll_cmanger,
            R.id.ll_issue, R.id.ll_hmanger})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the location and search rows open the city picker with request code 200, which
            // onActivityResult checks for.
            case R.id.ll_locat:
            case R.id.ll_serch: {
                Intent i = new Intent(getActivity(), SelectCityActivity.class);
                startActivityForResult(i, 200);
            }
            break;
            // Each entry except the city picker needs a stored user id; without one the login
            // screen opens instead.
            case R.id.ll_sell: {
                if (StringUtils.notBlank(SharedPrefUtil.getUserID())) {
                    Intent i = new Intent(getActivity(), HouseCenterActivity.class);
                    i.putExtra("city_code", city_code);
                    startActivity(i);
                } else {
                    startActivity(new Intent(getActivity(),LoginActivity02.class));
                }
            }break;
            case R.id.ll_cmanger: {
                if(StringUtils.notBlank(SharedPrefUtil.getUserID())){
                    // A non-blank visitor flag blocks customer management with a toast even for a
                    // logged-in user.
                    if (StringUtils.notBlank(SharedPrefUtil.getis_youke())) {
                        ToastUtil.showToast(getActivity(),"您没有权限",Toast.LENGTH_SHORT);
                    }else {
                        Intent i = new Intent(getActivity(),CustomerMangerActivity.class);
                        i.putExtra("city_code",city_code);
                        startActivity(i);
                    }
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity02.class));
                }
            }break;
            case R.id.ll_issue: {
                if(StringUtils.notBlank(SharedPrefUtil.getUserID())){
                    startActivity(new Intent(getActivity(), IssueHouseActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity02.class));
                }

            }break;
            case R.id.ll_hmanger: {
                if(StringUtils.notBlank(SharedPrefUtil.getUserID())){
                    Intent i = new Intent(getActivity(), HouseMangerActivity.class);
                    i.putExtra("city_code",city_code);
                    startActivity(i);
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity02.class));
                }

            }
            break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 together with result 100 is handled. The returned city_name replaces
        // the label and the stored city, and getcode then reloads the list for it.
        if (resultCode == 100 && requestCode == 200) {
            if (data != null) {
                tvLocation.setText(data.getStringExtra("city_name"));
                SharedPrefUtil.setCity(data.getStringExtra("city_name"));
                getcode();
            }
        }

    }
}
