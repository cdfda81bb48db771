/*
 * Lets the user edit an existing property listing. onCreate reads a JSON payload from the intent,
 * and editdata fills the form and the photo grid from its result object. The user then edits text
 * fields directly or through child screens and bottom dialogs, whose results land in
 * onActivityResult and the dialog callbacks. The photo grid shows server images first and local
 * picks after them. The intent extra size is the count of leading server entries: deleting one of
 * those calls the delete endpoint at once, while a local pick is just dropped. Submit checks the
 * required fields and the min/max pairs, then EditIssueHouse posts everything with up to nine
 * local image files and closes the screen on code 200.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.EditHouseAdapter;
import com.elvidor.hfhp.activity.adapter.MetroAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.MetrEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改楼盘
 */

public class EditHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener, EditHouseAdapter.OnImageDeleteClickListener {

    /**
     * Every view field below is assigned by the generated binder inside ButterKnife.bind and
     * nulled by its unbind, so none of them may be made private. They are all null before bind
     * runs in onCreate.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.gv_photo)
    mGridView gvPhoto;
    @Bind(R.id.ll_housetype_details)
    LinearLayout llHousetypeDetails;
    @Bind(R.id.et_house_name)
    EditText etHouseName;
    @Bind(R.id.et_house_price)
    EditText etHousePrice;
    @Bind(R.id.tv_house_type)
    TextView tvHouseType;
    @Bind(R.id.ll_house_type)
    LinearLayout llHouseType;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.ll_house_address)
    LinearLayout llHouseAddress;
    @Bind(R.id.et_details_address)
    EditText etDetailsAddress;
    @Bind(R.id.tv_house_dt)
    TextView tvHouseDt;
    @Bind(R.id.ll_house_dt)
    LinearLayout llHouseDt;
    @Bind(R.id.et_house_phone)
    EditText etHousePhone;
    @Bind(R.id.tv_house_params)
    TextView tvHouseParams;
    @Bind(R.id.ll_house_params)
    LinearLayout llHouseParams;
    @Bind(R.id.et_jgys)
    EditText etJgys;
    @Bind(R.id.et_shpt)
    EditText etShpt;
    @Bind(R.id.et_jtpt)
    EditText etJtpt;
    @Bind(R.id.et_kfsxx)
    EditText etKfsxx;
    @Bind(R.id.et_yhhd)
    EditText etYhhd;
    @Bind(R.id.et_jygs)
    EditText etJygs;
    @Bind(R.id.et_jyzq)
    EditText etJyzq;
    @Bind(R.id.tv_cjzj)
    TextView tvCjzj;
    @Bind(R.id.tv_gdje)
    TextView tvGdje;
    @Bind(R.id.tv_gjzjbfb)
    TextView tvGjzjbfb;
    @Bind(R.id.et_bfb)
    EditText etBfb;
    @Bind(R.id.et_sm)
    EditText etSm;
    @Bind(R.id.ll_yjfs)
    LinearLayout llYjfs;
    @Bind(R.id.tv_dw)
    TextView tvDw;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_fwcq)
    EditText etFwcq;
    @Bind(R.id.ll_video)
    LinearLayout llVideo;
    @Bind(R.id.tv_scdjr)
    TextView tvScdjr;
    @Bind(R.id.ll_scdjr)
    LinearLayout llScdjr;
    @Bind(R.id.et_house_minarea)
    EditText etHouseMinarea;
    @Bind(R.id.et_house_maxprice)
    EditText etHouseMaxprice;
    @Bind(R.id.et_house_minprice)
    EditText etHouseMinprice;
    @Bind(R.id.et_desc)
    EditText etDesc;
    @Bind(R.id.cb_fxgs)
    CheckBox cbFxgs;
    @Bind(R.id.cb_yk)
    CheckBox cbYk;
    @Bind(R.id.cb_rx)
    CheckBox cbRx;
    @Bind(R.id.et_house_maxarea)
    EditText etHouseMaxarea;

    /**
     * Request codes that onActivityResult switches on. The address picker and the contact picker
     * use the literals 200 and 600 instead, so a new code must avoid 2, 3, 5, 200 and 600.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int SELECT_PHOTO = 3;
    private static final int REQUEST_PANMES = 5;//填写楼盘参数
    /**
     * Local image files picked during this visit, in upload order. EditIssueHouse sends entry k as
     * part photo(k+1), and it has branches only for sizes 0 through 9.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private ArrayList<String> mExistPaths = new ArrayList<>();
    private ArrayList<String> mExistPaths1 = new ArrayList<>();
    /**
     * Only "0", "1" and "2" are restyled by dealUi. editdata copies the server's jieyong_type when
     * it is one of these and otherwise leaves "0".
     */
    private String type = "0";//0:成交佣金 1:固定佣金 2:佣金百分比
    /**
     * Filled by getmetroList from the server list for city_code. The metro dialog reads its rows
     * by position from this list.
     */
    private List<MetrEntity> metroEntities;//所有地铁站
    /**
     * Parallel to metroEntities: index i holds the name and id of entry i. Both are cleared before
     * each fetch, because getmetroList only appends.
     */
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();
    /**
     * Set only from the address picker result and used only to build the tvAddress label
     * "city-zone".
     */
    private String city_name;
    private String city_code;
    private String provice_code;
    private String zone_name;
    private String zone_code;
    /**
     * Region key posted as zoom_code. It joins the province, city and zone codes with '#', so
     * "P1", "C1" and "Z1" give "P1#C1#Z1". It is rebuilt in editdata and whenever the address
     * picker returns.
     */
    private String code = "";
    /**
     * Precondition: the payload must be a JSON object whose result member carries loupan_img,
     * build_name and build_type, since editdata calls methods on all three directly and onCreate
     * throws without them.
     */
    private String jsondata = "";//数据源
    private String title = "";

    /**
     * Comma-joined metro ids posted as metro_ids. They come from the listing and are replaced when
     * the metro dialog is confirmed.
     */
    private String metro_id;
    /**
     * The thirteen fields from kai_time to wuye_money are loaded from the listing and passed as
     * extras to the parameters screen so it can prefill. They are replaced together by its result
     * and posted unchanged on submit. Submit checks only kai_time for blankness.
     */
    private String kai_time;//开盘时间
    private String jiao_time;//交房时间
    private String zonghu_count;//总户数
    private String rongjilv;//容积率
    private String chewei_count;//车位数
    private String zhuangxiu_info;//装修情况
    private String zhandi_area;//占地面积
    private String jianzhu_area;//建筑面积
    private String jianzhu_type;//建筑类型
    private String kaifa_company;//开发公司
    private String wuye_company;//物业公司
    private String wuye_type;//物业类型
    private String wuye_money;//物业费用
    /**
     * Picks made in the metro dialog, in tap order. Entries are removed by value when a row is
     * unticked. The lists are cleared only after a confirmed choice, so picks from a cancelled
     * dialog carry into the next one.
     */
    private List<String> mid=new ArrayList<>();
    private List<String> mname=new ArrayList<>();
    /**
     * These three start empty and get their server values in editdata. After that, every change of
     * the matching check box overwrites them with the codes noted beside each.
     */
    private String is_fenxiao_show="";//1:不可见 2:可见
    private String is_youke_show="";//1:不可见 2:可见
    private String is_hot="";//1热销 0冷销
    private String tag="";
    /**
     * Identifies the listing in the submit request, in the image delete request and for the
     * room-type screen.
     */
    private String build_id="";
    /**
     * Grid positions below this count are server images and positions at or above it are local
     * picks. It defaults to 0 when the intent lacks the extra, and each confirmed server delete
     * lowers it by one.
     */
    private int size;//图片数量

    /**
     * Created once in editdata over mExistPaths and given size. setSize keeps its server-image
     * count in step after a delete.
     */
    private EditHouseAdapter mAdapter;
    /**
     * Order matters here: views are bound before use, and the check box listeners are registered
     * before editdata so the loaded states go through them. editdata must also set type from the
     * listing before dealUi styles the commission buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_issuehouse_activity);
        ButterKnife.bind(this);

        // The video section stays hidden on this screen; its view is still bound.
        llVideo.setVisibility(View.GONE);

        jsondata = getIntent().getStringExtra("jsondata");
        title = getIntent().getStringExtra("title");
        // With the default 0, no grid position counts as a server image in
        // ImageDeleteClickListener.
        size = getIntent().getIntExtra("size",0);

        tvTitle.setText(title);
        // A checked box maps to "2" and an unchecked one to "1". The same mapping is used when
        // editdata decides the initial state.
        cbFxgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_fenxiao_show="2";
                }else {
                    is_fenxiao_show="1";
                }
            }
        });

        cbYk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_youke_show="2";
                }else {
                    is_youke_show="1";
                }

            }
        });

        // Unlike the two above, this box uses "1" for checked and "0" for unchecked.
        cbRx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_hot="1";
                }else {
                    is_hot="0";
                }
            }
        });
        editdata(jsondata);
        dealUi(type);
    }
    /**数据回显**/
    private void editdata(String s) {
        JSONObject object=JSONObject.parseObject(s);
        JSONObject object1=object.getJSONObject("result");
        // loupan_img holds several image paths joined by '#', so "a.jpg#b.jpg" becomes two grid
        // entries, in that order.
        String img_num=object1.getString("loupan_img");
        String[] strs=img_num.split("#");
        // mExistPaths is the list the grid shows: server images first, then local picks appended
        // after them. mExistPaths1 is a separate list built from the same split. Only a confirmed
        // server delete removes from it, and delImg looks up server paths in it by position.
        mExistPaths= new ArrayList<>(Arrays.asList(strs));
        mExistPaths1= new ArrayList<>(Arrays.asList(strs));
        // The adapter is built only after both lists exist, so the grid's first render already has
        // the server images.
        mAdapter = new EditHouseAdapter(this, mExistPaths,size);
        gvPhoto.setAdapter(mAdapter);
        gvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);
        etHouseName.setText(object1.getString("build_name"));//楼盘名称
        // Puts the cursor after the loaded name, for example at position 6 for a six-character
        // name.
        etHouseName.setSelection(object1.getString("build_name").length());
        etHousePrice.setText(object1.getString("build_money"));
        //楼盘类型设置
        String d=object1.getString("build_type");
        // parseInt throws on a non-numeric build_type. Codes 1 to 5 match the labels below and the
        // dialog's position+1 scheme. Any other number is still stored and posted back, but the
        // type label is left as it was.
        build_type=Integer.parseInt(d);
        if ("1".equals(d)){
            tvHouseType.setText("住宅");
        }else if ("2".equals(d)){
            tvHouseType.setText("商住");
        }else if ("3".equals(d)){
            tvHouseType.setText("别墅");
        }else if ("4".equals(d)){
            tvHouseType.setText("写字楼");
        }else if ("5".equals(d)){
            tvHouseType.setText("商铺");
        }

        // Any value other than 0, 1 or 2 keeps the default "0", so the screen opens on the first
        // commission option.
        String jieyongType=object1.getString("jieyong_type");//佣金类型
        if ("0".equals(jieyongType)){
            type="0";
        }else if ("1".equals(jieyongType)){
            type="1";
        }else if ("2".equals(jieyongType)){
            type="2";
        }

        // The loaded station names are shown directly. Submit's metro check reads this label, not
        // metro_id.
        tvHouseDt.setText(object1.getString("metro_names"));//地铁
        etBfb.setText(object1.getString("yongjin"));//佣金
        etFwcq.setText(object1.getString("build_chanquan"));
        tvAddress.setText(object1.getString("zone_name"));//楼盘地址
        etDetailsAddress.setText(object1.getString("address"));
        etHousePhone.setText(object1.getString("lianxi_mobile"));
        etJgys.setText(object1.getString("jiage_youshi"));
        etShpt.setText(object1.getString("shenghuo_peitao"));
        etJtpt.setText(object1.getString("jiaotong_peitao"));
        etKfsxx.setText(object1.getString("kaifa_company"));
        etYhhd.setText(object1.getString("youhui_huodong"));
        etJygs.setText(object1.getString("jieyong_company"));
        etJyzq.setText(object1.getString("jieyong_zhouqi"));
        etSm.setText(object1.getString("remark"));
        // A blank duijie_user leaves the label's current text in place. Submit then refuses to
        // save until the label holds something.
        if (StringUtils.notBlank(object1.getString("duijie_user")))
            tvScdjr.setText(object1.getString("duijie_user"));//市场对接人

        city_code = object1.getString("city_code");
        provice_code = object1.getString("province_code");
        zone_code = object1.getString("zone_code");
        // The same three-part key is rebuilt when the address picker returns, so both paths
        // produce the same "P#C#Z" form.
        code = provice_code + "#" + city_code + "#" + zone_code;  //格式为 "省CODE#城市CODE#城区CODE",以"#"隔开
        metro_id=object1.getString("metro_ids");
        kai_time=object1.getString("kai_time");
        jiao_time=object1.getString("jiao_time");
        zonghu_count=object1.getString("zonghu_count");
        rongjilv=object1.getString("rongjilv");
        chewei_count=object1.getString("chewei_count");
        zhuangxiu_info=object1.getString("zhuangxiu_info");
        zhandi_area=object1.getString("zhandi_area");
        jianzhu_area=object1.getString("jianzhu_area");
        jianzhu_type=object1.getString("jianzhu_type");
        kaifa_company=object1.getString("kaifa_company");
        wuye_company=object1.getString("wuye_company");
        wuye_type=object1.getString("wuye_type");
        wuye_money=object1.getString("wuye_money");
        tag=object1.getString("tag");
        build_id=object1.getString("build_id");

        // Gives the parameters row the same label text that a REQUEST_PANMES result sets, since
        // the values were just loaded from the listing.
        tvHouseParams.setText("已填写");
        // The "_s" keys fill the max fields and the "_x" keys fill the min fields. EditIssueHouse
        // posts them back under the same keys.
        etHouseMaxarea.setText(object1.getString("area_s"));
        etHouseMinarea.setText(object1.getString("area_x"));
        etHouseMaxprice.setText(object1.getString("price_s"));
        etHouseMinprice.setText(object1.getString("price_x"));
        etDesc.setText(object1.getString("gg_tips"));

        is_fenxiao_show=object1.getString("is_fenxiao_show");
        is_youke_show=object1.getString("is_youke_show");
        is_hot=object1.getString("is_hot");
        // setChecked fires the listeners from onCreate only when the state actually changes, and
        // those listeners write back the same code, so the loaded value is kept. A code outside
        // 1/2 (or 0/1 for is_hot) leaves the box as laid out and keeps the raw value until the
        // user toggles it.
        if ("2".equals(is_fenxiao_show)){
            cbFxgs.setChecked(true);
        }else if ("1".equals(is_fenxiao_show)){
            cbFxgs.setChecked(false);
        }
        if ("2".equals(is_youke_show)){
            cbYk.setChecked(true);
        }else if ("1".equals(is_youke_show)){
            cbYk.setChecked(false);
        }
        if ("1".equals(is_hot)){
            cbRx.setChecked(true);
        }else if ("0".equals(is_hot)){
            cbRx.setChecked(false);
        }

    }

    /**
     * 修改快速发布楼盘
     */
    private void EditIssueHouse() {
        // Shows a wait dialog, which every callback below dismisses. The form map is built from
        // trimmed field text plus stored values, then posted as multipart with the local picks as
        // photo1 to photoN. There is a branch for each size from 0 to 9, and onItemClick caps the
        // picker at 9 minus the grid count.
        showWaitDialog("加载中...", true, null);
        // A raw Map is used because the HTTP builder's params accepts it. Every value is a String,
        // and some of them, such as metro_id or the parameter fields, can be null.
        Map map = new HashMap();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("build_name", etHouseName.getText().toString().trim());//楼盘名称
        map.put("build_id", build_id);//楼盘ID
        map.put("lianxi_mobile", etHousePhone.getText().toString().trim());//联系电话
        map.put("build_money", etHousePrice.getText().toString().trim());//楼盘价格
        // build_type is an int and is posted as its decimal text, so 3 becomes "3".
        map.put("build_type", build_type + "");//楼盘类型
        map.put("build_chanquan", etFwcq.getText().toString().trim());//房屋产权,
        // The combined province#city#zone key goes under the name zoom_code.
        map.put("zoom_code", code);//区域
        map.put("address", etDetailsAddress.getText().toString().trim());//详细地址
        map.put("metro_ids", metro_id);//地铁
        map.put("kai_time", kai_time);//开盘时间
        map.put("jiao_time", jiao_time);//交房时间
        map.put("zonghu_count", zonghu_count);//总户数
        map.put("kaifa_company", kaifa_company);//开发公司
        map.put("rongjilv", rongjilv);//容积率
        map.put("chewei_count", chewei_count);//车位数
        map.put("zhuangxiu_info", zhuangxiu_info);//装修情况
        map.put("zhandi_area", zhandi_area);//占地面积
        map.put("jianzhu_area", jianzhu_area);//建筑面积
        map.put("jianzhu_type", jianzhu_type);//建筑类型
        map.put("wuye_company", wuye_company);//物业公司
        map.put("wuye_type", wuye_type);//物业类型
        map.put("wuye_money", wuye_money);//物业费用
        map.put("jiage_youshi", etJgys.getText().toString().trim());//价格优势
        map.put("shenghuo_peitao", etShpt.getText().toString().trim());//生活配套
        map.put("jiaotong_peitao", etJtpt.getText().toString().trim());//交通配套
        map.put("youhui_huodong", etYhhd.getText().toString().trim());//优惠活动
        map.put("jieyong_company", etJygs.getText().toString().trim());//结佣公司
        map.put("jieyong_zhouqi", etJyzq.getText().toString().trim());//结佣周期
        map.put("jieyong_type", type);//佣金类型,0:成交佣金 1:固定佣金 2:佣金百分比
        map.put("yongjin", etBfb.getText().toString().trim());//佣金
        map.put("remark", etSm.getText().toString().trim());//备注
        // The contact is sent as the label's visible text, whether it came from the listing or
        // from the picker.
        map.put("duijie_user", tvScdjr.getText().toString().trim());//市场对接人
        map.put("area_s", etHouseMaxarea.getText().toString().trim());//面积大
        map.put("area_x", etHouseMinarea.getText().toString().trim());//面积小
        map.put("price_s", etHouseMaxprice.getText().toString().trim());//总价大
        map.put("price_x", etHouseMinprice.getText().toString().trim());//总价小
        map.put("gg_tips", etDesc.getText().toString().trim());

        map.put("is_fenxiao_show", is_fenxiao_show);//1:不可见 2:可见
        map.put("is_youke_show", is_youke_show);//1:不可见 2:可见
        map.put("is_hot", is_hot);//1热销 0冷销

        // With no local picks only the form fields are posted. Server images already in the grid
        // are never part of this request.
        if (mPaths.size() == 0) {
            OkHttpUtils.post().params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            // parseObject throws if the body is not JSON. For any code other than
                            // "200" the wait dialog closes and the screen stays open without a
                            // message.
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    // The screen closes only after the server accepts the edit, so
                                    // a failed request leaves every field as the user left it.
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 1) {
            // Each later branch repeats this request with one more file part. Part k carries
            // mPaths.get(k-1), and the file name sent is fixed text, not the local file's name.
            File file1 = new File(mPaths.get(0));
            OkHttpUtils.post().addFile("photo1", "image.png", file1)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 2) {
            // Two picks: photo1 and photo2 follow mPaths order, which is the order they were
            // appended in onActivityResult.
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 3) {
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 4) {
            // Four picks: same request, one more part. All branches share the URL, the form map
            // and the callback behaviour.
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 5) {
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));
            File file5 = new File(mPaths.get(4));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .addFile("photo5", "image5.png", file5)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 6) {
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));
            File file5 = new File(mPaths.get(4));
            File file6 = new File(mPaths.get(5));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .addFile("photo5", "image5.png", file5)
                    .addFile("photo6", "image6.png", file6)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 7) {
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));
            File file5 = new File(mPaths.get(4));
            File file6 = new File(mPaths.get(5));
            File file7 = new File(mPaths.get(6));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .addFile("photo5", "image5.png", file5)
                    .addFile("photo6", "image6.png", file6)
                    .addFile("photo7", "image7.png", file7)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 8) {
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));
            File file5 = new File(mPaths.get(4));
            File file6 = new File(mPaths.get(5));
            File file7 = new File(mPaths.get(6));
            File file8 = new File(mPaths.get(7));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .addFile("photo5", "image5.png", file5)
                    .addFile("photo6", "image6.png", file6)
                    .addFile("photo7", "image7.png", file7)
                    .addFile("photo8", "image8.png", file8)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        } else if (mPaths.size() == 9) {
            // Nine is the largest count with a branch and matches the picker limit of 9 minus the
            // grid count.
            File file1 = new File(mPaths.get(0));
            File file2 = new File(mPaths.get(1));
            File file3 = new File(mPaths.get(2));
            File file4 = new File(mPaths.get(3));
            File file5 = new File(mPaths.get(4));
            File file6 = new File(mPaths.get(5));
            File file7 = new File(mPaths.get(6));
            File file8 = new File(mPaths.get(7));
            File file9 = new File(mPaths.get(8));

            OkHttpUtils.post().addFile("photo1", "image1.png", file1)
                    .addFile("photo2", "image2.png", file2)
                    .addFile("photo3", "image3.png", file3)
                    .addFile("photo4", "image4.png", file4)
                    .addFile("photo5", "image5.png", file5)
                    .addFile("photo6", "image6.png", file6)
                    .addFile("photo7", "image7.png", file7)
                    .addFile("photo8", "image8.png", file8)
                    .addFile("photo9", "image9.png", file9)
                    .params(map)
                    .url("http://app.example/apis/room/build/edit-build-params")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context,"房源发布成功",Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // select_result holds the new picks' paths. They go to the upload list and are
                    // also appended to the grid list after the server images, so a local pick's
                    // grid position equals size plus its mPaths index. For example, with size 2
                    // and three picks, the third pick sits at grid position 4.
                    mData = data.getStringArrayListExtra("select_result");
                    mPaths.addAll(mData);
                    mExistPaths.addAll(mData);
                    count += mPaths.size()+size;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A "deletl" result only clears the local picks. Otherwise RESULT_LIST
                    // replaces mPaths and is appended to the grid list.
                    mPaths.clear();
                    count=0;
                    if ("deletl".equals(data.getStringExtra("result"))){
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                    }else {
                        finalPaths = data.getStringArrayListExtra("RESULT_LIST");
                        mPaths.addAll(finalPaths);
                        mExistPaths.addAll(finalPaths);
                        count = mPaths.size()+size;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Address picker result. The five extras replace the region, the label shows
            // "city-zone" and code is rebuilt so submit sends the new region. metro_id and the
            // metro label are not touched, so the earlier stations stay until the metro dialog is
            // confirmed again.
            case 200://省市区
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        city_name = data.getExtras().getString("cityname");
                        city_code=data.getExtras().getString("citycode");
                        zone_name = data.getExtras().getString("zonename");
                        zone_code=data.getExtras().getString("zonecode");
                        provice_code=data.getExtras().getString("provicecode");
                        tvAddress.setText(city_name + "-" + zone_name);
                        //格式为 "省CODE#城市CODE#城区CODE",以"#"隔开
                        code = provice_code+ "#" + city_code + "#" + zone_code;
                    }
                }
                break;

            // All thirteen parameter values are replaced at once. getStringExtra returns null for
            // an extra missing from the result, and that null is then what submit posts.
            case REQUEST_PANMES:
                if (resultCode == RESULT_OK){
                    if (data!=null){
                        tvHouseParams.setText("已填写");

                        kai_time=data.getStringExtra("kai_time");
                        jiao_time=data.getStringExtra("jiao_time");
                        zonghu_count=data.getStringExtra("zonghu_count");
                        rongjilv=data.getStringExtra("rongjilv");
                        chewei_count=data.getStringExtra("chewei_count");
                        zhuangxiu_info=data.getStringExtra("zhuangxiu_info");
                        zhandi_area=data.getStringExtra("zhandi_area");
                        jianzhu_area=data.getStringExtra("jianzhu_area");
                        jianzhu_type=data.getStringExtra("jianzhu_type");
                        kaifa_company=data.getStringExtra("kaifa_company");
                        wuye_company=data.getStringExtra("wuye_company");
                        wuye_type=data.getStringExtra("wuye_type");
                        wuye_money=data.getStringExtra("wuye_money");

                    }
                }
                break;

            // Only the label changes. Submit reads the contact back from this label's text.
            case 600://市场对接人
                if (resultCode==RESULT_OK){
                    if (data!=null){
                        tvScdjr.setText(data.getExtras().getString("name"));
                    }

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mExistPaths.size() == position) {
            // mData is null until the first REQUEST_IMAGE result. It is cleared here so the picker
            // opens with no preselected paths, since those were already added to the lists.
            if (mData!=null)
                mData.clear();
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(9-mExistPaths.size())
                    .multi()
                    .origin(mData)
                    .start(EditHouseActivity.this, REQUEST_IMAGE);
        }

    }

    @Override
    public void ImageDeleteClickListener(int position) {
        if (position<size){
            delImg(position);
        }else {
            mPaths.remove(position-size);
            mExistPaths.remove(position);
            mAdapter.notifyDataSetChanged();
        }

    }

    private void delImg(final int position) {
        // Works on a copy of the load-time image list; the list itself changes only after the
        // server confirms the delete.
        List<String> list=new ArrayList<>();
        for (int i=0;i<mExistPaths1.size();i++){
            list.add(mExistPaths1.get(i));
        }

        // The wait dialog is dismissed in both callbacks. On failure the three lists and size stay
        // unchanged.
        showWaitDialog("加载中...", true, null);
        Map map = new HashMap();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // The path sent is the loaded path at the same index as the grid position. This lines up
        // because server images always come first in mExistPaths and mExistPaths1 shrinks in step
        // with it.
        map.put("path", list.get(position));
        map.put("build_id", build_id);
        OkHttpUtils.get().params(map)
                .url("http://app.example/apis/room/build/build-img-delete")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissDialog();
                        ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                // Both lists drop the same index, keeping the server part of
                                // mExistPaths aligned with mExistPaths1 for the next delete.
                                mExistPaths.remove(position);
                                mExistPaths1.remove(position);
                                // size is decremented before it goes to the adapter, so the
                                // boundary between server and local entries moves left by one. A
                                // local pick at grid 4 with size 3 then sits at grid 3 with size
                                // 2, which is still mPaths index 1.
                                mAdapter.setSize(--size);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    /**
     * These are the same eleven ids the generated binder wires to this method. The switch picks
     * the action by view id.
     */
    @OnClick({R.id.rl_back, R.id.ll_scdjr, R.id.tv_commit, R.id.ll_housetype_details, R.id.ll_house_type,
            R.id.ll_house_address, R.id.ll_house_dt, R.id.ll_house_params, R.id.tv_cjzj, R.id.tv_gdje,
            R.id.tv_gjzjbfb})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;

            case R.id.tv_commit://提交
                // Required checks run in this order and stop at the first blank value with a
                // toast. The parameter set is checked only through kai_time.
                if (StringUtils.isBlank(etHouseName.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘名称不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etHousePrice.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘价格不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvHouseType.getText().toString().trim())) {
                    ToastUtil.showToast(context, "住宅类型不能为空", Toast.LENGTH_SHORT);
                }else if (StringUtils.isBlank(etFwcq.getText().toString().trim())) {
                    ToastUtil.showToast(context, "房屋产权不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etDetailsAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘详细地址不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘地址不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvHouseDt.getText().toString().trim())) {
                    ToastUtil.showToast(context, "地铁不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etHousePhone.getText().toString().trim())) {
                    ToastUtil.showToast(context, "联系电话不能为空", Toast.LENGTH_SHORT);
                }else if (StringUtils.isBlank(kai_time)) {
                    ToastUtil.showToast(context, "请填写楼盘参数", Toast.LENGTH_SHORT);
                }else if (StringUtils.isBlank(tvScdjr.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请选择市场对接人", Toast.LENGTH_SHORT);
                }else{
                    try {
                        // Range checks run only when both bounds are filled. Decimals such as
                        // "85.5" are accepted; text that is not a number throws, the exception is
                        // caught below, and in that case nothing is submitted.
                        if (StringUtils.notBlank(etHouseMaxarea.getText().toString().trim())
                                &&StringUtils.notBlank(etHouseMinarea.getText().toString().trim())){
                            double maxarea=Double.parseDouble(etHouseMaxarea.getText().toString().trim());
                            double minarea=Double.parseDouble(etHouseMinarea.getText().toString().trim());
                            // For example, max 80 and min 90 shows a toast and returns before
                            // submitting. Equal bounds pass.
                            if (maxarea<minarea){
                                ToastUtil.showToast(context,"最大面积不能小于最小面积",Toast.LENGTH_SHORT);
                                return;
                            }
                        }

                        if (StringUtils.notBlank(etHouseMaxprice.getText().toString().trim())
                                &&StringUtils.notBlank(etHouseMinprice.getText().toString().trim())){
                            double maxprice=Double.parseDouble(etHouseMaxprice.getText().toString().trim());
                            double minprice=Double.parseDouble(etHouseMinprice.getText().toString().trim());
                            // The same comparison for the price pair: max 100 with min 120 stops
                            // here, while 120 with 120 goes on.
                            if (maxprice<minprice){
                                ToastUtil.showToast(context,"最高面积不能小于最低面积",Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        EditIssueHouse();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ll_housetype_details://户型详情
                // The room-type screen receives only build_id and returns no result.
                Intent intent=new Intent(context,HouseTypeActivity.class);
                intent.putExtra("build_id",build_id);
                startActivity(intent);
                break;

            case R.id.ll_house_type://楼盘类型
                showHouseTypeDialog();
                break;

            case R.id.ll_house_address://楼盘地址
                // The request code 200 here must match the address case in onActivityResult.
                startActivityForResult(new Intent(context, ProviceListActivity.class),
                        200);
                break;

            case R.id.ll_house_dt://楼盘地铁

                // The metro list is fetched by city_code, so an address has to be chosen first.
                // The check reads the label text, which editdata already fills for a loaded
                // listing.
                if (StringUtils.isBlank(tvAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请选择楼盘地址", Toast.LENGTH_SHORT);
                }else{
                    // Both lists are cleared before the refetch because getmetroList only appends
                    // to them.
                    metroName.clear();
                    metroId.clear();
                    getmetroList();
                }
                break;

            case R.id.ll_house_params://楼盘参数
                // The current values are passed so the parameters screen can prefill. It must
                // return them under the same keys for the REQUEST_PANMES case.
                Intent intent1=new Intent(context,EditHouseParamsActivity.class);
                intent1.putExtra("kai_time",kai_time);
                intent1.putExtra("jiao_time",jiao_time);
                intent1.putExtra("zonghu_count",zonghu_count);
                intent1.putExtra("rongjilv",rongjilv);
                intent1.putExtra("chewei_count",chewei_count);
                intent1.putExtra("zhuangxiu_info",zhuangxiu_info);
                intent1.putExtra("zhandi_area",zhandi_area);
                intent1.putExtra("jianzhu_area",jianzhu_area);
                intent1.putExtra("jianzhu_type",jianzhu_type);
                intent1.putExtra("kaifa_company",kaifa_company);
                intent1.putExtra("wuye_company",wuye_company);
                intent1.putExtra("wuye_type",wuye_type);
                intent1.putExtra("wuye_money",wuye_money);
                startActivityForResult(intent1,REQUEST_PANMES);
                break;

            case R.id.tv_cjzj://成交佣金
                // Switching commission type only restyles the buttons. The amount field keeps its
                // text and is posted as yongjin whatever type is chosen.
                type = "0";
                dealUi(type);
                break;

            case R.id.tv_gdje://固定金额
                type = "1";
                dealUi(type);
                break;

            case R.id.tv_gjzjbfb://固定佣金百分比
                type = "2";
                dealUi(type);
                break;

            case R.id.ll_scdjr://市场对接人
                // The request code 600 must match the contact case in onActivityResult.
                startActivityForResult(new Intent(context,ReceivedActivity.class),600);
                break;

        }
    }


    /**
     * Listing type code from 1 to 5. It is set in editdata from the listing and by
     * showHouseTypeDialog as position+1.
     */
    private int build_type;
    private int count;

    ArrayList<String> finalPaths;
    /**
     * Last REQUEST_IMAGE result. It is passed back to the picker as its origin list after being
     * cleared in onItemClick.
     */
    ArrayList<String> mData;

    /**
     * Highlights the chosen commission button and resets the other two. "0" hides the amount row
     * and its divider, "1" shows the row with an amount hint and a currency unit, and "2" shows it
     * with a percent hint and a % unit. Any other value changes nothing.
     */
    private void dealUi(String type) {
        if ("0".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.white));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_select_shape);
            tvGdje.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGdje.setBackgroundResource(R.drawable.tv_report_def_shape);
            tvGjzjbfb.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_def_shape);
            // For type "0" only visibility changes; the hint and unit from an earlier choice stay
            // on the hidden views.
            llYjfs.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_def_shape);
            tvGdje.setTextColor(getResources().getColor(R.color.white));
            tvGdje.setBackgroundResource(R.drawable.tv_report_select_shape);
            tvGjzjbfb.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_def_shape);
            llYjfs.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            etBfb.setHint("请输入金额");
            tvDw.setText("(元)");
        } else if ("2".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_def_shape);
            tvGdje.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGdje.setBackgroundResource(R.drawable.tv_report_def_shape);
            tvGjzjbfb.setTextColor(getResources().getColor(R.color.white));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_select_shape);
            llYjfs.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            etBfb.setHint("请输入百分比");
            tvDw.setText("(%)");

        }
    }


    /**
     * No wait dialog is shown. On a 200 response this fills metroEntities and the parallel name
     * and id lists, then opens the dialog. A parse failure is only printed, and no dialog appears.
     */
    private void getmetroList() {
        Map map = new HashMap();
        // city_code comes from the listing or from the last address picker result.
        map.put("city_code", city_code);
        OkHttpUtils.get().params(map)
                .url("http://app.example/apis/room/build/metro-list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                String result = JSONObject.parseObject(response).getString("result");
                                metroEntities = JSON.parseArray(result, MetrEntity.class);

                                for (int i = 0; i < metroEntities.size(); i++) {

                                    metroName.add(metroEntities.get(i).getMetro_name());
                                    metroId.add(metroEntities.get(i).getId());
                                }
                                showMetroDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }


    /**
     * 楼盘类型选择
     */

    public void showHouseTypeDialog() {
        // The dialog is shown first. Its window is then pinned to the bottom, stretched to the
        // screen width and given the list layout.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_def_list);
        ((TextView) window.findViewById(R.id.tv_title)).setText("住宅类型");
        // The array order defines the codes: position 0 gives build_type 1, up to position 4
        // giving 5. This must match editdata's mapping from code to label.
        final String[] strings = new String[]{"住宅", "商住", "别墅", "写字楼", "商铺"};
        ListView lv = (ListView) window.findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_def_list_item,
                R.id.tv_name, strings));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvHouseType.setText(strings[position]);
                build_type = position + 1;
                dialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 楼盘类型选择
     */

    public void showlpTypeDialog() {
        // Uses the same bottom-list setup with two options, but a tap only dismisses the dialog
        // and no field changes.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_def_list);
        ((TextView) window.findViewById(R.id.tv_title)).setText("楼盘类型");
        final String[] strings = new String[]{"新房", "二手房"};
        ListView lv = (ListView) window.findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_def_list_item,
                R.id.tv_name, strings));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择地铁
     */

    public void showMetroDialog() {
        // Multi-select dialog. Each tap toggles the row's check box, records its state by position
        // in MetroAdapter's shared selection map, and adds or removes that station's id and name.
        // Confirm needs at least one pick, writes the comma-joined names to the label and the ids
        // to metro_id, then clears the picks.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_dt_list);
        ListView lv = (ListView) window.findViewById(R.id.lv);
        final MetroAdapter meadapter = new MetroAdapter(context, metroEntities);
        lv.setAdapter(meadapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be the adapter's viewHolder, because the toggle goes through
                // the holder's check box.
                MetroAdapter.viewHolder mHolder = (MetroAdapter.viewHolder) view.getTag();
                mHolder.cb.toggle();
                MetroAdapter.getIsSelected().put(position, mHolder.cb.isChecked());
                if (mHolder.cb.isChecked()) {
                    mid.add(metroEntities.get(position).getId());
                    mname.add(metroEntities.get(position).getMetro_name());
                } else {
                    // remove(Object) drops the first equal entry, so ids and names leave mid and
                    // mname in step.
                    mid.remove(metroEntities.get(position).getId());
                    mname.remove(metroEntities.get(position).getMetro_name());
                }
            }
        });
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.tv_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请至少选择一个", Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();
                    tvHouseDt.setText(listToString(mname));
                    metro_id = listToString(mid);
                    mid.clear();
                    mname.clear();
                }
            }
        });
    }

    /**
     * Joins the list with commas and no trailing comma: ["A","B","C"] gives "A,B,C" and ["A"]
     * gives "A". A null or empty list gives an empty builder result.
     */
    public String listToString(List<String> stringList) {
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        if (stringList != null && stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                if (flag) {
                    if (i < stringList.size() - 1) {
                        result.append(stringList.get(i) + ",");
                    } else {
                        result.append(stringList.get(i));
                    }
                } else {
                    if (i < stringList.size() - 1) {
                        result.append(stringList.get(i) + ",");
                    } else {
                        result.append(stringList.get(i));
                    }
                    flag = true;
                }
            }
        }
        return result.toString();
    }
}
