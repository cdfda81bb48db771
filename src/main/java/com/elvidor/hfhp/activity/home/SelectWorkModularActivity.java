/*
 * Lets the user choose and order the work modules shown on the home screen, and also acts as a
 * launcher for them. The chosen modules live in results, which is rebuilt from the comma-separated
 * string in SharedPrefUtil and shown in a draggable four-column RecyclerView. Two grids below list
 * the modules that can be added, and each ItemBean's type marks it as addable (0), chosen (1) or a
 * blank slot (2). Tapping the right title text toggles edit mode through istv_right: entering it
 * shows the delete and add markers and allows dragging, and leaving it calls submit, which posts
 * the joined names and on success stores them, broadcasts "home" and finishes. Outside edit mode,
 * taps on either list open the matching activity, or, for four category names, reveal an overlay
 * panel whose option rows are handled in onClick.
 */
package com.elvidor.hfhp.activity.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.admini_apply.ActivityApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AkikoApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.BusinessCardApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.CertifApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.EntertainApplyActivity;
import com.elvidor.hfhp.activity.work.approval.personal.ApprovalNewActivity02;
import com.elvidor.hfhp.activity.work.approval.personal.AuthoritiesAdjustActivity;
import com.elvidor.hfhp.activity.work.approval.personal.DepartureApplyActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositiveApplyActivity;
import com.elvidor.hfhp.activity.work.approval.personal.RecruitmentApplyActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SalaryAdjustApplyActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SelectApprovalTypeActivity;
import com.elvidor.hfhp.activity.work.attendance.ApplyLeaveActivity;
import com.elvidor.hfhp.activity.work.attendance.BusinessApplyActivity;
import com.elvidor.hfhp.activity.work.attendance.OverTimeReqActivity;
import com.elvidor.hfhp.activity.work.attendance.PaidLeaveActivity;
import com.elvidor.hfhp.activity.work.attendance.ReqOutActivity;
import com.elvidor.hfhp.activity.work.attendance.SignAbortActivity;
import com.elvidor.hfhp.activity.work.car_manager.CarManagerActivity;
import com.elvidor.hfhp.activity.work.clue02.ClueActivity02;
import com.elvidor.hfhp.activity.work.colleague_group.ColleagueGroupActivity;
import com.elvidor.hfhp.activity.work.comp_announcement.CompAnnouncementActivity;
import com.elvidor.hfhp.activity.work.contract.ContractMainNewActivity;
import com.elvidor.hfhp.activity.work.customer.MainCustromerListActivity;
import com.elvidor.hfhp.activity.work.dashboard.DashboardActivity;
import com.elvidor.hfhp.activity.work.docment.DocMainActivity;
import com.elvidor.hfhp.activity.work.followrecord.FollowRecordActivity;
import com.elvidor.hfhp.activity.work.metting.MettingRoomMainActivity02;
import com.elvidor.hfhp.activity.work.money_apply.BillingApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyPreActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyReimburActivity;
import com.elvidor.hfhp.activity.work.money_apply.PayApplyActivity;
import com.elvidor.hfhp.activity.work.product02.ProductMainListActivity03;
import com.elvidor.hfhp.activity.work.ranking_list.RankingListMainActivity;
import com.elvidor.hfhp.activity.work.report.ReportActivity;
import com.elvidor.hfhp.activity.work.sales_target.SalesTargetMainActivity;
import com.elvidor.hfhp.activity.work.schedule.MainScheduleWebViewActivity;
import com.elvidor.hfhp.activity.work.signrecord.SignRecordActivity;
import com.elvidor.hfhp.activity.work.task.MainTaskActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.util.ACache;
import com.elvidor.hfhp.view.recyclerView.DividerGridItemDecoration;
import com.elvidor.hfhp.view.recyclerView.Item;
import com.elvidor.hfhp.view.recyclerView.MyItemTouchCallback;
import com.elvidor.hfhp.view.recyclerView.OnRecyclerItemClickListener;
import com.elvidor.hfhp.view.recyclerView.VibratorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 工作内容选择器
 */
public class SelectWorkModularActivity extends BaseActivity implements View.OnClickListener, MyItemTouchCallback.OnDragListener {
    private RecyclerView recyclerView;
    private mGridView gridView01,gridView02;
    TextView tv_right;
    /**
     * Edit-mode flag. It becomes true after the first tap on the right title text and false after
     * the next. It gates dragging, add and remove taps, and the visibility of the grid markers.
     */
    Boolean istv_right = false;
    /**
     * Created in initData around a MyItemTouchCallback that is wired to adapter and to this
     * activity as the drag listener. onLongClick starts drags through it.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * ll starts hidden and is hidden again on entering edit mode. ll_all is the main content,
     * which is hidden while one of the overlay panels is showing.
     */
    LinearLayout ll, ll_goback,ll_all,ll_signApply,ll_01,ll_02,ll_03,ll_04,ll_05,ll_06;
    private LinearLayout ll_moneyApply,ll_money01,ll_money02,ll_money03,ll_money04;
    private ImageView img_close,img_closeMoney;
    /**
     * Cells of the first grid, built in initData from the parallel mFlag01, mType01, mPhoto01 and
     * mTitle01 arrays. Their type fields are rewritten whenever a module is added to or removed
     * from results.
     */
    private ArrayList<ItemBean> ItemList01 = new ArrayList<ItemBean>();
    private ArrayList<ItemBean> ItemList02 = new ArrayList<ItemBean>();
    TextView tv_title;
    /**
     * Display width in pixels. It is read once in onCreate, and GridViewAdapter uses it to size
     * every grid cell.
     */
    int screenWidth;
    ViewGroup.LayoutParams para01;
    RecyclerAdapter adapter;
    /**
     * Grid adapters for ItemList01 and ItemList02. Whenever a cell's type changes, they are
     * refreshed through update, which passes back the same list.
     */
    GridViewAdapter adapter01,adapter02;
    /**
     * Modules currently chosen, in display order. This same list object is handed to
     * RecyclerAdapter, so removals and swaps made there change it too, and saveWorkModular joins
     * it for submit.
     */
    private List<Item> results = new ArrayList<>();
    private LinearLayout ll_adminiApply,ll_admini01,ll_admini02,ll_admini03,ll_admini04,ll_admini05;
    private LinearLayout ll_HRApply,ll_HR01,ll_HR02,ll_HR03,ll_HR04,ll_HR06;
    private ImageView img_closeAdmini,img_closeHR;
    /**
     * Parallel arrays with one entry per grid cell. flag tells the click handler which grid list
     * the cell belongs to (0 first, 1 second), type gives its marker state, photo its drawable and
     * title its label.
     */
    private int[] mFlag01,mFlag02;
    private int[] mPhoto01,mPhoto02;
    private int[] mType01,mType02;
    private String[] mTitle01,mTitle02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_work_modular);
        // 取得窗口属性,取得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // screenWidth must be set before initData, because the grid cells are sized from it.
        // initView must run before initData and initEvent, since both use the views it looks up.
        initView();
        initData();
        initEvent();
        // The panel ll starts hidden. Only this line and entering edit mode change its visibility.
        ll.setVisibility(View.GONE);
    }

    /**
     * Looks up every view the activity uses. The four overlay panels (attendance, finance, admin
     * and HR) each have numbered option rows and a close image, and initEvent routes all of them
     * to onClick.
     */
    private void initView() {
        doTitle();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        gridView01 = (mGridView) findViewById(R.id.GV01);
        gridView02 = (mGridView) findViewById(R.id.GV02);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        ll = (LinearLayout) findViewById(R.id.vvv);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_signApply = (LinearLayout) findViewById(R.id.ll_signApply);
        ll_01 = (LinearLayout) findViewById(R.id.ll_signApply_01);
        ll_02 = (LinearLayout) findViewById(R.id.ll_signApply_02);
        ll_03 = (LinearLayout) findViewById(R.id.ll_signApply_03);
        ll_04 = (LinearLayout) findViewById(R.id.ll_signApply_04);
        ll_05 = (LinearLayout) findViewById(R.id.ll_signApply_05);
        ll_06 = (LinearLayout) findViewById(R.id.ll_signApply_06);
        img_close = (ImageView) findViewById(R.id.img_bottom_clost);

        ll_moneyApply = (LinearLayout) findViewById(R.id.ll_moneyApply);
        ll_money01 = (LinearLayout) findViewById(R.id.ll_moneyApply_01);
        ll_money02 = (LinearLayout) findViewById(R.id.ll_moneyApply_02);
        ll_money03 = (LinearLayout) findViewById(R.id.ll_moneyApply_03);
        ll_money04 = (LinearLayout) findViewById(R.id.ll_moneyApply_04);
        img_closeMoney = (ImageView) findViewById(R.id.img_bottom_clost_money);

        ll_adminiApply = (LinearLayout) findViewById(R.id.ll_adminiApply);
        ll_admini01 = (LinearLayout) findViewById(R.id.ll_adminiApply_01);
        ll_admini02 = (LinearLayout) findViewById(R.id.ll_adminiApply_02);
        ll_admini03 = (LinearLayout) findViewById(R.id.ll_adminiApply_03);
        ll_admini04 = (LinearLayout) findViewById(R.id.ll_adminiApply_04);
        ll_admini05 = (LinearLayout) findViewById(R.id.ll_adminiApply_05);
        img_closeAdmini = (ImageView) findViewById(R.id.img_bottom_clost_admini);

        ll_HRApply = (LinearLayout) findViewById(R.id.ll_HRApply);
        ll_HR01 = (LinearLayout) findViewById(R.id.ll_HRApply_01);
        ll_HR02 = (LinearLayout) findViewById(R.id.ll_HRApply_02);
        ll_HR03 = (LinearLayout) findViewById(R.id.ll_HRApply_03);
        ll_HR04 = (LinearLayout) findViewById(R.id.ll_HRApply_04);
        ll_HR06 = (LinearLayout) findViewById(R.id.ll_HRApply_06);
        img_closeHR = (ImageView) findViewById(R.id.img_bottom_clost_HR);
    }

    /**
     * Sets up the title bar. The left area acts as back, and the right text starts as 管理 and
     * switches to 完成 while edit mode is on.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("应用");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("管理");
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Sends every clickable view to onClick, and attaches the RecyclerView touch listener that
     * handles long-press dragging and item taps.
     */
    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_signApply.setOnClickListener(this);
        ll_01.setOnClickListener(this);
        ll_02.setOnClickListener(this);
        ll_03.setOnClickListener(this);
        ll_04.setOnClickListener(this);
        ll_05.setOnClickListener(this);
        ll_06.setOnClickListener(this);
        img_close.setOnClickListener(this);

        ll_moneyApply.setOnClickListener(this);
        ll_money01.setOnClickListener(this);
        ll_money02.setOnClickListener(this);
        ll_money03.setOnClickListener(this);
        ll_money04.setOnClickListener(this);
        img_closeMoney.setOnClickListener(this);

        ll_adminiApply.setOnClickListener(this);
        ll_admini01.setOnClickListener(this);
        ll_admini02.setOnClickListener(this);
        ll_admini03.setOnClickListener(this);
        ll_admini04.setOnClickListener(this);
        ll_admini05.setOnClickListener(this);
        img_closeAdmini.setOnClickListener(this);

        ll_HRApply.setOnClickListener(this);
        ll_HR01.setOnClickListener(this);
        ll_HR02.setOnClickListener(this);
        ll_HR03.setOnClickListener(this);
        ll_HR04.setOnClickListener(this);
        ll_HR06.setOnClickListener(this);
        img_closeHR.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Dragging is allowed only in edit mode; outside it, a long press does nothing.
                if (istv_right) {
                    itemTouchHelper.startDrag(vh);
                    //震动一下
                    VibratorUtil.Vibrate(SelectWorkModularActivity.this, 70);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // getLayoutPosition indexes results as currently laid out, so a tap after a drag
                // opens the module now shown in that cell.
                Item item = results.get(vh.getLayoutPosition());
                // In edit mode, taps on chosen modules do nothing here; removal goes through each
                // cell's delete icon instead.
                if (!istv_right) {
                    Intent intent = new Intent();
                    // Routing is by display name, so these names must match the ones initData
                    // creates, and a name with no branch is ignored. Several targets are opened
                    // with startActivityForResult and request code 200, and the rest through
                    // ActivityUtil or startActivity.
                    if ("日程".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, MainScheduleWebViewActivity.class);
                    } else if ("任务".equals(item.getName())) {
                        intent.setClass(SelectWorkModularActivity.this, MainTaskActivity.class);
                        startActivityForResult(intent, 200);
                    } else if ("申请".equals(item.getName())) {
                        intent.setClass(SelectWorkModularActivity.this, SelectApprovalTypeActivity.class);
                        startActivityForResult(intent, 200);
                    } else if ("审批".equals(item.getName())) {
                        intent.setClass(SelectWorkModularActivity.this, ApprovalNewActivity02.class);
                        startActivityForResult(intent, 200);
                    } else if ("外出打卡".equals(item.getName())) {
                        intent.setClass(SelectWorkModularActivity.this, SignOutActivity.class);
                        startActivity(intent);
                    } else if ("考勤记录".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, SignRecordActivity.class);
                    } else if ("考勤申请".equals(item.getName())) {
                        // Category names do not open an activity. They hide the main content and
                        // reveal an overlay whose option rows are handled in onClick.
                        ll_all.setVisibility(View.GONE);
                        ll_signApply.setVisibility(View.VISIBLE);
                    } else if ("工作汇报".equals(item.getName())) {
                        intent.setClass(SelectWorkModularActivity.this, ReportActivity.class);
                        startActivityForResult(intent, 200);
                    } else if ("财务申请".equals(item.getName())) {
                        ll_all.setVisibility(View.GONE);
                        ll_moneyApply.setVisibility(View.VISIBLE);
                    } else if ("行政申请".equals(item.getName())) {
                        ll_all.setVisibility(View.GONE);
                        ll_adminiApply.setVisibility(View.VISIBLE);
                    } else if ("人事申请".equals(item.getName())) {
                        ll_all.setVisibility(View.GONE);
                        ll_HRApply.setVisibility(View.VISIBLE);
                    } else if ("文档".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, DocMainActivity.class);
                    } else if ("会议室".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, MettingRoomMainActivity02.class);
                    } else if ("公司通告".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, CompAnnouncementActivity.class);
                    } else if ("线索".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, ClueActivity02.class);
                    } else if ("客户".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, MainCustromerListActivity.class);
                    } else if ("合同".equals(item.getName())) {
                        // The contract screen is given the extra flag with the value 1.
                        intent.putExtra("flag", "1");
                        intent.setClass(SelectWorkModularActivity.this, ContractMainNewActivity.class);
                        startActivity(intent);
                    } else if ("产品".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, ProductMainListActivity03.class);
                    } else if ("排行榜".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, RankingListMainActivity.class);
                    } else if ("仪表盘".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, DashboardActivity.class);
                    } else if ("销售目标".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, SalesTargetMainActivity.class);
                    } else if ("跟进记录".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, FollowRecordActivity.class);
                    } else if ("车辆管理".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, CarManagerActivity.class);
                    } else if ("同事圈".equals(item.getName())) {
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, ColleagueGroupActivity.class);
                    } else if ("全部".equals(item.getName())) {
                        // 全部 starts a new instance of this same activity.
                        ActivityUtil.startActivity(SelectWorkModularActivity.this, SelectWorkModularActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Joins the chosen module names with commas in display order, which is the format initData
     * splits. For results [日程, 任务, 审批] it returns 日程,任务,审批. It reads results.get(0) first, so an
     * empty list throws IndexOutOfBoundsException.
     */
    private String saveWorkModular() {
        String str = results.get(0).getName();
        for (int i = 1; i < results.size(); i++) {
            str = str + "," + results.get(i).getName();
        }
        return str;
    }

    private void initData() {
        String workMoudular  = SharedPrefUtil.getWorkMoudular();
        // Each comma-separated entry is matched by exact name below. An unknown name adds nothing,
        // and a name repeated in the string is added once for each occurrence, in the stored
        // order.
        String[] moudular_01 = workMoudular.split(",");
        for (int i=0;i<moudular_01.length;i++){
            String str = moudular_01[i];
            if ("日程".equals(str)){
                results.add(new Item(0, "日程", R.drawable.work_rc));
            }else if("任务".equals(str)){
                results.add(new Item(1, "任务", R.drawable.work_rw));
            }else if("申请".equals(str)){
                results.add(new Item(1, "申请", R.drawable.work_sq));
            }else if("审批".equals(str)){
                results.add(new Item(2, "审批", R.drawable.work_sp));
            }else if("外出打卡".equals(str)){
                results.add(new Item(3, "外出打卡", R.drawable.work_wcdk));
            }else if("考勤记录".equals(str)){
                results.add(new Item(4, "考勤记录", R.drawable.work_kqjl));
            }else if("考勤申请".equals(str)){
                results.add(new Item(5, "考勤申请", R.drawable.work_kqsq));
            }else if("工作汇报".equals(str)){
                results.add(new Item(6, "工作汇报", R.drawable.work_gzhb));
            }else if("财务申请".equals(str)){
                results.add(new Item(7, "财务申请", R.drawable.work_cwsq));
            }else if("行政申请".equals(str)){
                results.add(new Item(8, "行政申请", R.drawable.work_xzsq));
            }else if("人事申请".equals(str)){
                results.add(new Item(9, "人事申请", R.drawable.work_rssq));
            }else if("文档".equals(str)){
                results.add(new Item(10, "文档", R.drawable.work_wd));
            }else if("会议室".equals(str)){
                results.add(new Item(11, "会议室", R.drawable.work_hys));
            }else if("公司通告".equals(str)){
                results.add(new Item(12, "公司通告", R.drawable.work_gstg));
            }else if("线索".equals(str)){
                results.add(new Item(13, "线索", R.drawable.work_xs));
            }else if("客户".equals(str)){
                results.add(new Item(14, "客户", R.drawable.work_kh));
            }else if("合同".equals(str)){
                results.add(new Item(15, "合同", R.drawable.work_ht));
            }else if("产品".equals(str)){
                results.add(new Item(16, "产品", R.drawable.work_cp));
            }else if("排行榜".equals(str)){
                results.add(new Item(17, "排行榜", R.drawable.work_phb));
            }else if("仪表盘".equals(str)){
                results.add(new Item(18, "仪表盘", R.drawable.work_ybp));
            }else if("销售目标".equals(str)){
                results.add(new Item(19, "销售目标", R.drawable.work_xsmb));
            }else if("跟进记录".equals(str)){
                results.add(new Item(20, "跟进记录", R.drawable.work_gjjl));
            }else if("车辆管理".equals(str)){
                // 车辆管理 and 同事圈, like the four category names, appear only in this table and not in
                // either grid table, so the grids never offer them for adding.
                results.add(new Item(21, "车辆管理", R.drawable.car_manager));
            }else if("同事圈".equals(str)){
                results.add(new Item(22, "同事圈", R.drawable.colleage_group));
            }
        }
        // The adapter starts with canMove false, so no delete icons show and moves are refused
        // until the right title text is tapped.
        adapter = new RecyclerAdapter(R.layout.item_grid, results, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Four columns. MyViewHolder sets each cell's height to a quarter of the display width to
        // match.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        // The callback calls the adapter's onMove and onSwiped and reports the end of a drag to
        // onFinishDrag.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        settingVHeight();

        //gridView01
        mFlag01 = new int[]{0, 0,0,0,0,0,0,0,0,0,0,0};
        // All first-grid cells carry flag 0. The last two cells have blank titles and a white
        // image and start as type 2, so they show no marker outside edit mode.
        mType01 = new int[]{0,0,0,0,0,0,0,0,0,0,2,2};
        mPhoto01 = new int[]{R.drawable.work_rc, R.drawable.work_rw, R.drawable.work_sq, R.drawable.work_sp, R.drawable.work_wcdk,
                R.drawable.work_kqjl, R.drawable.work_gzhb, R.drawable.work_wd, R.drawable.work_hys, R.drawable.work_gstg, R.drawable.white,
                R.drawable.white};
        mTitle01 = new String[]{"日程","任务","申请","审批","外出打卡","考勤记录","工作汇报","文档","会议室","公司通告","",""};
        // Each first-grid cell's num is its index here, 0 to 11, and it becomes the Item id if the
        // cell is added.
        for(int i= 0;i<mTitle01.length;i++){
            ItemBean bean = new ItemBean();
            bean.num = i;
            bean.title = mTitle01[i];
            bean.photo = mPhoto01[i];
            bean.type = mType01[i];
            bean.flag = mFlag01[i];
            ItemList01.add(bean);
        }
        //gridView02
        mFlag02 = new int[]{1,1,1,1,1,1,1,1,};
        // Every second-grid cell carries flag 1, so its click handler updates ItemList02 rather
        // than ItemList01.
        mType02 = new int[]{0,0,0,0,0,0,0,0,};
        mPhoto02 = new int[]{R.drawable.work_xs, R.drawable.work_kh, R.drawable.work_ht, R.drawable.work_cp, R.drawable.work_phb,
                R.drawable.work_ybp, R.drawable.work_xsmb, R.drawable.work_gjjl};
        mTitle02 = new String[]{"线索","客户","合同","产品","排行榜","仪表盘","销售目标","跟进记录"};
        for(int i= 0;i<mTitle02.length;i++){
            ItemBean bean = new ItemBean();
            // Second-grid nums run from 13 to 20, the same ids initData gives these eight names
            // when rebuilding results; for example, 线索 is 13 and 跟进记录 is 20.
            bean.num = i+13;
            bean.title = mTitle02[i];
            bean.photo = mPhoto02[i];
            bean.type = mType02[i];
            bean.flag = mFlag02[i];
            ItemList02.add(bean);
        }

        // Marks each grid cell whose title appears in the stored string as chosen (type 1). Its
        // add marker becomes the grey check, and a tap on it in edit mode adds nothing.
        for(int j = 0; j<moudular_01.length; j++){
            for(int i =0; i<ItemList01.size(); i++){
                if(moudular_01[j].equals(ItemList01.get(i).title)){
                    ItemList01.get(i).type = 1;
                }
            }
            for(int i =0; i<ItemList02.size(); i++){
                if(moudular_01[j].equals(ItemList02.get(i).title)){
                    ItemList02.get(i).type = 1;
                }
            }
        }
        // The two blank cells are forced back to type 2 because an empty entry in the stored
        // string would match their empty titles in the loop above.
        ItemList01.get(10).type = 2;
        ItemList01.get(11).type = 2;

        // Each grid gets its own adapter, but both read the activity's screenWidth field in
        // getView.
        adapter01 = new GridViewAdapter(ItemList01,SelectWorkModularActivity.this, screenWidth);
        gridView01.setAdapter(adapter01);
        adapter02 = new GridViewAdapter(ItemList02,SelectWorkModularActivity.this,screenWidth);
        gridView02.setAdapter(adapter02);
    }

    /**
     * Sends the joined module names as extra_info, together with the user and company ids from
     * SharedPrefUtil. A progress dialog covers the screen until either callback dismisses it. Only
     * a success reply saves the names locally, broadcasts the home action and finishes; otherwise
     * the activity stays open with edit mode already off.
     */
    private void submit(){
        String moudular = saveWorkModular();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("extra_info", moudular);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/user/modify-extra", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is parsed as JSON. A parse failure is caught and only printed,
                    // leaving the dialog dismissed and the activity open.
                    JSONObject json = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(SelectWorkModularActivity.this,json);
                    if(JsonUtil.isSuccess(json)){
                        // The string is stored locally only after the server accepts it, so the
                        // next initData reads the submitted order.
                        SharedPrefUtil.setWorkMoudular(moudular);
                        Intent intent = new Intent("home");
                        sendBroadcast(intent);
                        tv_right.setText("管理");
                        finish();
                    }else {
                        JsonUtil.toastWrongMsg(SelectWorkModularActivity.this,json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure only shows a toast; the stored string is left
                // unchanged.
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void settingVHeight() {
    }

    /**
     * Runs when a drag ends and caches the reordered results list under the key items through
     * ACache. The order sent to the server still comes from submit.
     */
    @Override
    public void onFinishDrag() {
        ACache.get(this).put("items", (ArrayList) results);
    }

    /**
     * One grid cell. flag picks the grid list it belongs to, num becomes the Item id when it is
     * added, photo is its drawable id, and type is its marker state: 0 addable, 1 chosen, 2 blank
     * slot.
     */
    public static class ItemBean{
        public int flag;
        public int num;
        public int photo;
        public int type;
        public String title;
    }

    /**
     * Adapter for the chosen modules. canMove doubles as edit mode, showing delete icons and
     * permitting reorders. Its results field shadows the activity's but is given the same list
     * object, so every change here is seen by saveWorkModular and the grid click handler.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
        boolean canMove = false;
        private Context context;
        private List<Item> results;
        private int src;

        /**
         * src is the layout resource inflated for each cell; context is filled in later by
         * onCreateViewHolder.
         */
        public RecyclerAdapter(int src, List<Item> results, boolean canMove) {
            this.canMove = canMove;
            this.results = results;
            this.src = src;
        }

        /**
         * Replaces the list and mode and redraws every cell, so toggling canMove shows or hides
         * all delete icons at once.
         */
        public void update(List<Item> results, boolean canMove) {
            this.canMove = canMove;
            this.results = results;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // context must be set before the holder is built, because MyViewHolder's constructor
            // reads it to get the WindowManager.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(src, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(results.get(position).getImg());
            holder.textView.setText(results.get(position).getName());
            if (canMove) {
                holder.imgDel.setVisibility(View.VISIBLE);
                holder.imgDel.setImageResource(R.drawable.work_modularokdelect_gary);
            } else {
                holder.imgDel.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, replacing the previous one on this
            // recycled view.
            holder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen list may not drop below eight: with eight or fewer items, the
                    // delete is refused with a toast. For example, with nine items one delete
                    // succeeds and the next is refused.
                    if (results.size() <= 8) {
                        Toast.makeText(SelectWorkModularActivity.this, "最少选择8项", Toast.LENGTH_SHORT).show();
                    } else {
                        // getAdapterPosition is read at click time rather than using the bound
                        // position, because drags and earlier deletes can shift items after
                        // binding.
                        int adapterPos = holder.getAdapterPosition();
                        String del_str = results.get(adapterPos).getName();
                        results.remove(adapterPos);
                        adapter.update(results,true);
                        // The removed name's grid cell goes back to type 0, so it shows the add
                        // marker and can be tapped to add again. Names that are in neither grid
                        // match nothing here.
                        for(int i =0; i<ItemList01.size(); i++){
                            if(del_str.equals(ItemList01.get(i).title)){
                                ItemList01.get(i).type = 0;
                            }
                        }
                        for(int i =0; i<ItemList02.size(); i++){
                            if(del_str.equals(ItemList02.get(i).title)){
                                ItemList02.get(i).type = 0;
                            }
                        }
                        adapter01.update(ItemList01);
                        adapter02.update(ItemList02);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * Moves the item from fromPosition to toPosition by swapping neighbours one step at a
         * time, which keeps every other item in its order. From 1 to 3 on [A, B, C, D], swap(1,2)
         * gives [A, C, B, D], then swap(2,3) gives [A, C, D, B].
         */
        @Override
        public void onMove(int fromPosition, int toPosition) {
            if (canMove) {
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(results, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(results, i, i - 1);
                    }
                }
                // Only notifyItemMoved is sent, so the RecyclerView animates the single move
                // instead of rebinding every cell.
                notifyItemMoved(fromPosition, toPosition);
            } else {
                // Outside edit mode the move is refused with a toast and the list is left
                // unchanged.
                Toast.makeText(context, "NO!!!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Removes the swiped item from the shared list and tells the RecyclerView which position
         * went away.
         */
        @Override
        public void onSwiped(int position) {
            results.remove(position);
            notifyItemRemoved(position);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public ImageView imageView,imgDel;

            /**
             * Sets the cell height to a quarter of the display width, so the four-column grid
             * gives roughly square cells; on a 1080-pixel-wide display each cell is 270 pixels
             * high.
             */
            public MyViewHolder(View view) {
                super(view);
                //重置view的高度
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width1= wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = width1 / 4;
                view.setLayoutParams(layoutParams);

                textView = (TextView) view.findViewById(R.id.item_text);
                imageView = (ImageView) view.findViewById(R.id.item_img);
                imgDel = (ImageView) view.findViewById(R.id.item_img_flag);
            }
        }
    }

    // 适配器
    public class GridViewAdapter extends BaseAdapter {

        ViewGroup.LayoutParams para;
        private Context mContext;
        private ArrayList<ItemBean> mItemList;

        /**
         * Adapter for one of the two module grids. It keeps a reference to the list passed in, and
         * callers pass that same list to update to redraw after changing a cell's type.
         */
        public GridViewAdapter(ArrayList<ItemBean> ItemList,Context context, int screenWidth) {
            this.mItemList = ItemList;
            this.mContext = context;
        }
        public void update(ArrayList<ItemBean> ItemList) {
            this.mItemList = ItemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            if (mItemList !=null){
                return mItemList.size();
            }else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (mItemList !=null){
                return mItemList.get(position);
            }else {
                return null;
            }
        }

        @Override
    //getView 返回需要显示的Item
        public View getView(final int pos, View convertView, ViewGroup vp) {
            final ViewHolder holder;
            final ItemBean item = mItemList.get(pos);
             // Views are recycled: a cell is inflated and sized only when convertView is null;
             // otherwise its ViewHolder comes back from the tag.
             if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.work_gridview_item_new, null);
                 //view加载伪布局高宽 = 父容器的1/4（即屏幕1/4）
                holder.ll = (LinearLayout) convertView.findViewById(R.id.work_gridview_item_LL);
                holder.tv = (TextView) convertView.findViewById(R.id.work_gridview_item_TxtTitle);
                holder.Img = (ImageView) convertView.findViewById(R.id.work_gridview_item_Img);
                holder.ImgFlag = (ImageView) convertView.findViewById(R.id.item_img_flag);
                 para = holder.ll.getLayoutParams();
                 // With screenWidth 1080, each cell is 270 by 270 pixels. The size is set only on
                 // inflation, so recycled cells keep it.
                 para.width = screenWidth / 4;
                 para.height = screenWidth / 4;
                 holder.ll.setLayoutParams(para);
                 convertView.setTag(holder);
            }else {
                 holder = (ViewHolder) convertView.getTag();
             }
            if (pos != 13 && pos != 14&& pos != 15) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.Img.setVisibility(View.VISIBLE);
            }else {
                holder.tv.setVisibility(View.GONE);
                holder.Img.setVisibility(View.GONE);
            }
            holder.tv.setText(item.title);
            holder.Img.setImageResource(item.photo);
            // type picks the marker image: a red add sign for 0, a grey check for 1, and a hidden
            // white image for 2.
            if (item.type == 0){
                holder.ImgFlag.setVisibility(View.VISIBLE);
                holder.ImgFlag.setImageResource(R.drawable.work_modularokadd_red);
            }else if (1 == item.type){
                holder.ImgFlag.setVisibility(View.VISIBLE);
                holder.ImgFlag.setImageResource(R.drawable.work_modularok_gary);
            }else {
                holder.ImgFlag.setVisibility(View.GONE);
                holder.ImgFlag.setImageResource(R.drawable.white);
            }
            // Edit mode then overrides the visibility set above. All markers show while istv_right
            // is true, including the white image on type 2 cells, and none show otherwise.
            if(istv_right){
                holder.ImgFlag.setVisibility(View.VISIBLE);
            }else {
                holder.ImgFlag.setVisibility(View.GONE);
            }
            // The listener is reattached on each getView call and captures this cell's pos and
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (istv_right) {
                        // The chosen list is capped at eleven items; once it holds eleven, any add
                        // is refused with a toast.
                        if (results.size() == 11) {
                            Toast.makeText(SelectWorkModularActivity.this, "最多选择11项", Toast.LENGTH_SHORT).show();
                        } else {
                            // flag tells which grid this cell belongs to, so pos indexes the right
                            // list. Only a type 0 cell adds anything. Tapping 客户 in the second
                            // grid (pos 1, num 14) appends Item 14 客户 to results and sets that
                            // cell to type 1, so a second tap does nothing.
                            if(item.flag == 0) {
                                if (item.type == 0){
                                    results.add(new Item(item.num, item.title, item.photo));
                                    adapter.update(results, true);
                                    ItemList01.get(pos).type = 1;
                                    adapter01.update(ItemList01);
                                }
                            }else {
                                if (item.type == 0){
                                    results.add(new Item(item.num, item.title, item.photo));
                                    adapter.update(results, true);
                                    ItemList02.get(pos).type = 1;
                                    adapter02.update(ItemList02);
                                }
                            }
                        }
                    } else {
                        // Outside edit mode the grid works as a launcher. It uses the same name
                        // routing as the RecyclerView's onItemClick, including the overlays for
                        // the four category names.
                        Intent intent = new Intent();
                        if ("日程".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, MainScheduleWebViewActivity.class);
                        } else if ("任务".equals(item.title)) {
                            intent.setClass(SelectWorkModularActivity.this, MainTaskActivity.class);
                            startActivityForResult(intent, 200);
                        } else if ("申请".equals(item.title)) {
                            intent.setClass(SelectWorkModularActivity.this, SelectApprovalTypeActivity.class);
                            startActivityForResult(intent, 200);
                        } else if ("审批".equals(item.title)) {
                            intent.setClass(SelectWorkModularActivity.this, ApprovalNewActivity02.class);
                            startActivityForResult(intent, 200);
                        } else if ("外出打卡".equals(item.title)) {
                            intent.setClass(SelectWorkModularActivity.this, SignOutActivity.class);
                            startActivity(intent);
                        } else if ("考勤记录".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, SignRecordActivity.class);
                        } else if ("考勤申请".equals(item.title)) {
                            ll_all.setVisibility(View.GONE);
                            ll_signApply.setVisibility(View.VISIBLE);
                        } else if ("工作汇报".equals(item.title)) {
                            intent.setClass(SelectWorkModularActivity.this, ReportActivity.class);
                            startActivityForResult(intent, 200);
                        } else if ("财务申请".equals(item.title)) {
                            ll_all.setVisibility(View.GONE);
                            ll_moneyApply.setVisibility(View.VISIBLE);
                        } else if ("行政申请".equals(item.title)) {
                            ll_all.setVisibility(View.GONE);
                            ll_adminiApply.setVisibility(View.VISIBLE);
                        } else if ("人事申请".equals(item.title)) {
                            ll_all.setVisibility(View.GONE);
                            ll_HRApply.setVisibility(View.VISIBLE);
                        } else if ("文档".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, DocMainActivity.class);
                        } else if ("会议室".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, MettingRoomMainActivity02.class);
                        } else if ("公司通告".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, CompAnnouncementActivity.class);
                        } else if ("线索".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, ClueActivity02.class);
                        } else if ("客户".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, MainCustromerListActivity.class);
                        } else if ("合同".equals(item.title)) {
                            intent.putExtra("flag", "1");
                            intent.setClass(SelectWorkModularActivity.this, ContractMainNewActivity.class);
                            startActivity(intent);
                        } else if ("产品".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, ProductMainListActivity03.class);
                        } else if ("排行榜".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, RankingListMainActivity.class);
                        } else if ("仪表盘".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, DashboardActivity.class);
                        } else if ("销售目标".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, SalesTargetMainActivity.class);
                        } else if ("跟进记录".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, FollowRecordActivity.class);
                        } else if ("车辆管理".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, CarManagerActivity.class);
                        } else if ("同事圈".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, ColleagueGroupActivity.class);
                        } else if ("全部".equals(item.title)) {
                            ActivityUtil.startActivity(SelectWorkModularActivity.this, SelectWorkModularActivity.class);
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Views of one grid cell, stored as the convertView tag so that a recycled cell skips the
     * lookups.
     */
    private static class ViewHolder{
        LinearLayout ll;
        TextView tv;
        ImageView Img,ImgFlag;
    }

    /**
     * Each close method restores the main content and hides one overlay, undoing what the matching
     * category tap did.
     */
    private void closeSignApply(){
        ll_all.setVisibility(View.VISIBLE);
        ll_signApply.setVisibility(View.GONE);
    }
    private void closeMoneyApply() {
        ll_all.setVisibility(View.VISIBLE);
        ll_moneyApply.setVisibility(View.GONE);
    }
    private void closeAdminiApply() {
        ll_all.setVisibility(View.VISIBLE);
        ll_adminiApply.setVisibility(View.GONE);
    }
    private void closeHRApply() {
        ll_all.setVisibility(View.VISIBLE);
        ll_HRApply.setVisibility(View.GONE);
    }

    /**
     * Handles the title bar and all overlay views. Tapping an overlay's background or its close
     * image just closes it. Tapping an option row starts its activity and then closes the overlay,
     * so returning shows the main content.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Txt:
                // Resetting the grid adapters makes them redraw on the next layout, which runs
                // after istv_right below has flipped, so marker visibility follows the new mode.
                gridView01.setAdapter(adapter01);
                gridView02.setAdapter(adapter02);
                // Leaving edit mode locks the list and sends it through submit. Entering it
                // unlocks reordering and the delete icons and hides ll.
                if (istv_right) {
                    adapter.update(results, false);
                    tv_right.setText("管理");
                    submit();
                } else {
                    adapter.update(results, true);
                    tv_right.setText("完成");
                    ll.setVisibility(View.GONE);
                }
                // The flip comes after submit, which only starts the request, so edit mode is
                // already off while the reply is awaited.
                istv_right = !istv_right;
                break;
            case R.id.img_bottom_clost:
                closeSignApply();
                break;
            case R.id.ll_signApply:
                closeSignApply();
                break;
            case R.id.ll_signApply_01:
                ActivityUtil.startActivity(this,ApplyLeaveActivity.class);
                closeSignApply();
                break;
            case R.id.ll_signApply_02:
                ActivityUtil.startActivity(this,SignAbortActivity.class);
                closeSignApply();
                break;
            case R.id.ll_signApply_03:
                ActivityUtil.startActivity(this,ReqOutActivity.class);
                closeSignApply();
                break;
            case R.id.ll_signApply_04:
                ActivityUtil.startActivity(this,BusinessApplyActivity.class);
                closeSignApply();
                break;
            case R.id.ll_signApply_05:
                ActivityUtil.startActivity(this,OverTimeReqActivity.class);
                closeSignApply();
                break;
            case R.id.ll_signApply_06:
                ActivityUtil.startActivity(this,PaidLeaveActivity.class);
                closeSignApply();
                break;
            case R.id.img_bottom_clost_money:
                closeMoneyApply();
                break;
            case R.id.ll_moneyApply:
                closeMoneyApply();
                break;
            case R.id.ll_moneyApply_01:
                ActivityUtil.startActivity(this,MoneyReimburActivity.class);
                closeMoneyApply();
                break;
            case R.id.ll_moneyApply_02:
                ActivityUtil.startActivity(this,MoneyPreActivity.class);
                closeMoneyApply();
                break;
            case R.id.ll_moneyApply_03:
                ActivityUtil.startActivity(this,PayApplyActivity.class);
                closeMoneyApply();
                break;
            case R.id.ll_moneyApply_04:
                ActivityUtil.startActivity(this,BillingApplyActivity.class);
                closeMoneyApply();
                break;
            case R.id.img_bottom_clost_admini:
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply:
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply_01:
                ActivityUtil.startActivity(this,AkikoApplyActivity.class);
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply_02:
                ActivityUtil.startActivity(this,EntertainApplyActivity.class);
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply_03:
                ActivityUtil.startActivity(this,BusinessCardApplyActivity.class);
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply_04:
                ActivityUtil.startActivity(this,ActivityApplyActivity.class);
                closeAdminiApply();
                break;
            case R.id.ll_adminiApply_05:
                ActivityUtil.startActivity(this,CertifApplyActivity.class);
                closeAdminiApply();
                break;
            case R.id.img_bottom_clost_HR:
                closeHRApply();
                break;
            case R.id.ll_HRApply:
                closeHRApply();
                break;
            case R.id.ll_HRApply_01:
                ActivityUtil.startActivity(this,RecruitmentApplyActivity.class);
                closeHRApply();
                break;
            case R.id.ll_HRApply_02:
                ActivityUtil.startActivity(this,PositiveApplyActivity.class);
                closeHRApply();
                break;
            case R.id.ll_HRApply_03:
                ActivityUtil.startActivity(this,AuthoritiesAdjustActivity.class);
                closeHRApply();
                break;
            case R.id.ll_HRApply_04:
                ActivityUtil.startActivity(this,SalaryAdjustApplyActivity.class);
                closeHRApply();
                break;
            case R.id.ll_HRApply_06:
                ActivityUtil.startActivity(this,DepartureApplyActivity.class);
                closeHRApply();
                break;
            default:
                break;
        }
    }
}
