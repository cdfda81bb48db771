/*
 * Collects the details of a new company customer on a form screen and posts them to the server as
 * one add request. onCreate reads the "flag" extra, and initView wires every view to this class as
 * click listener and sets default selections. onClick either opens an in-place choice dialog or
 * starts a child screen for a result. Each choice writes a code into a string field and its label
 * into a TextView, so the fields and labels stay paired. Submitting runs checkParam and, only if
 * it passes, LoadData, which reads the text boxes and the stored codes into the request.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加公司客户
 *
 */
public class ComCustomerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The TextView fields show chosen labels; the server receives the matching codes kept in the
     * string fields below, not this text.
     */
    private TextView tv_title;
    private LinearLayout ly_left_back;
    private EditText et_com_name, et_net_station, et_address_detail, et_name, et_mobile, et_mobile1,
            et_tel, et_postion, et_qq_num, et_wechat, et_email, et_comment,et_pinc;
    private TextView tv_roght_txt, tv_level, tv_hy, tv_xingzhi, tv_amount_year, tv_contacs,
            tv_employe_num, tv_city, tv_sex, tv_source, tv_iscuspopl,tv_isvip;

    /**
     * username and usernumber are filled only by the contact-picker branch of onActivityResult;
     * flag comes from the launching Intent and picks the initial customer-pool choice.
     */
    String username, usernumber,flag;

    /**
     * Codes start empty unless a default is set here or in initView; an unset code is still
     * posted, as an empty string, so the server gets every key. levelId starts at "E" to match the
     * "E" label shown by initView.
     */
    String mSex = "", isCusPool = "", XingzId = "", employid = "", amountType = "",levelId="E";
    /**
     * vipType starts as a single space but initView replaces it with "0" before any submit can
     * happen. addressCode is built from proviceCode and cityCode only after a city is picked.
     */
    private String cityName = "", cityCode = "", busId = "", busName = "", proviceCode = "",vipType=" ";
    /**
     * sourceId is what gets posted as the customer source; sourceName is only shown.
     */
    String sourceName = "", sourceId = "",addressCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_customer);
        // May be null when the caller sets no "flag" extra; initView compares with
        // "1".equals(flag), so null just leaves the pool choice unset.
        flag=getIntent().getStringExtra("flag");
        initView();
    }

    private void initView() {
        tv_title = (TextView) this.findViewById(R.id.titlebar_title);
        tv_title.setText("新建公司客户");
        tv_roght_txt = (TextView) this.findViewById(R.id.titlebar_right_Txt);
        tv_roght_txt.setVisibility(View.VISIBLE);
        ly_left_back = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        et_com_name = (EditText) this.findViewById(R.id.et_com_name);
        et_net_station = (EditText) this.findViewById(R.id.et_net_station);
        et_address_detail = (EditText) this.findViewById(R.id.et_address_detail);
        et_name = (EditText) this.findViewById(R.id.et_name);
        et_mobile = (EditText) this.findViewById(R.id.et_mobile);
        et_mobile1 = (EditText) this.findViewById(R.id.et_mobile1);
        et_tel = (EditText) this.findViewById(R.id.et_tel_num);
        et_postion = (EditText) this.findViewById(R.id.et_postion);
        et_qq_num = (EditText) this.findViewById(R.id.et_qq_num);
        et_wechat = (EditText) this.findViewById(R.id.et_weichat);
        et_email = (EditText) this.findViewById(R.id.et_e_mail);
        et_comment = (EditText) this.findViewById(R.id.et_com_comment);
        et_pinc= (EditText) this.findViewById(R.id.et_pinc);
        // Contact frequency starts at 3 and stays user-editable; it is posted as typed, after
        // trimming.
        et_pinc.setText("3");//默认联系频率
        tv_level= (TextView) this.findViewById(R.id.tv_level);
        tv_hy = (TextView) this.findViewById(R.id.tv_com_hangye);
        tv_xingzhi = (TextView) this.findViewById(R.id.tv_com_xingzhi);
        tv_amount_year = (TextView) this.findViewById(R.id.tv_amount_year);
        tv_employe_num = (TextView) this.findViewById(R.id.tv_employe_num);
        tv_city = (TextView) this.findViewById(R.id.tv_com_city);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_source = (TextView) this.findViewById(R.id.tv_source);
        tv_iscuspopl = (TextView) this.findViewById(R.id.tv_is_cuspool);
        tv_isvip = (TextView) this.findViewById(R.id.tv_isvip);
        tv_contacs = (TextView) this.findViewById(R.id.tv_contacs);
        // The label and levelId must agree; both default to E so an untouched level still posts a
        // value.
        tv_level.setText("E");//默认E级
        // Flag "1" preselects joining the pool (code "2") and flag "2" preselects not joining
        // (code "1"); any other flag leaves both the label and isCusPool empty until the user
        // chooses in dialogIsCusPool.
        if("1".equals(flag)){
            tv_iscuspopl.setText("是");
            isCusPool="2";//是否进入客户池;2.是
        }else if("2".equals(flag)){
            tv_iscuspopl.setText("否");
            isCusPool="1";//是否进入客户池;1.否
        }

        // VIP and company type get defaults here, "否"/"0" and "民营"/"1", matching the first entries
        // the respective dialogs would store.
        tv_isvip.setText("否");
        vipType="0";
        tv_xingzhi.setText("民营");
        XingzId="1";
        // Every tappable view routes to the single onClick below, which dispatches on the view id.
        tv_level.setOnClickListener(this);
        tv_isvip.setOnClickListener(this);
        tv_hy.setOnClickListener(this);
        tv_xingzhi.setOnClickListener(this);
        tv_amount_year.setOnClickListener(this);
        tv_employe_num.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_source.setOnClickListener(this);
        tv_iscuspopl.setOnClickListener(this);
        tv_roght_txt.setOnClickListener(this);
        ly_left_back.setOnClickListener(this);
        tv_contacs.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch keys on resultCode, not requestCode, so each child screen is told apart by
        // the result code it returns: 200 from the city list, 501 from the industry list, 1001
        // from the source list, and RESULT_OK from the system contact picker.
        switch (resultCode) {
            // Fills the contact name and mobile boxes from the picked contact; nothing happens
            // when no Intent comes back.
            case RESULT_OK://选择本地联系人
                if (data != null) {
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Phone numbers live in a separate table, so they are queried by CONTACT_ID;
                    // the id is concatenated into the selection rather than passed as an argument.
                    Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null,
                            null);
                    // Each phone row overwrites the mobile box, so with several numbers the last
                    // row returned wins; a contact with no numbers leaves both boxes untouched,
                    // even the name.
                    while (phone.moveToNext()) {
                        usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Removes spaces so a formatted number such as "138 1234 5678" becomes
                        // "13812345678", which can then pass the mobile pattern in checkParam.
                        usernumber = usernumber.replace(" ", "");
                        et_name.setText(username);
                        et_mobile.setText(usernumber);
                    }
                }

                break;
            case 200://城市
                cityName = data.getExtras().getString("cityname");
                cityCode = data.getExtras().getString("citycode");
                proviceCode = data.getExtras().getString("proviceCode");
                // The posted address code joins province and city with "#"; for example, a
                // province code P and a city code C give "P#C".
                addressCode=proviceCode+"#"+cityCode;
                tv_city.setText(cityName);
                break;
            // Stores the industry id for the request and shows the industry name.
            case 501://所属行业
                busId = data.getExtras().getString("busId");
                busName = data.getExtras().getString("busName");
                tv_hy.setText(busName);
                break;
            // Unlike the city and industry branches, this branch checks that data is not null
            // before reading it.
            case 1001://客户来源
                if (data != null) {
                    sourceName = data.getExtras().getString("sourceName");
                    sourceId = data.getExtras().getString("sourceId");
                    tv_source.setText(sourceName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per tap but is only used by the branches that start a child
        // screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_level://级别
                dialogLevel();
                break;
            case R.id.tv_isvip://是否VIP
                dialogVip();
                break;
            case R.id.titlebar_left_ll://返回
                dialog();
                break;
            case R.id.tv_com_hangye://所属行业
                // The request code passed here is not what onActivityResult switches on; the
                // industry screen must return result code 501 for its data to be read.
                intent.setClass(this, BusinessListActivity.class);
                startActivityForResult(intent, 501);
                break;
            case R.id.tv_com_xingzhi://公司性质
                dialogXingz();
                break;
            case R.id.tv_amount_year://年销售额
                dialogAcount();
                break;
            case R.id.tv_employe_num://员工数量
                dialogloye();
                break;
            case R.id.tv_com_city://城市
                // "4" is sent as the flag extra to the province list, and the city branch expects
                // result code 200 back with cityname, citycode and proviceCode extras.
                intent.putExtra("flag", "4");
                intent.setClass(this, ProviceListActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_sex://性别
                dialogSex();
                break;
            case R.id.tv_source://客户来源
                // Source list is started with flag "2" and must answer with result code 1001
                // carrying sourceName and sourceId.
                intent.putExtra("flag", "2");
                intent.setClass(this, CutomerSourceActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_contacs://本地通讯录
                // Opens the system contact picker; its answer comes back with RESULT_OK and lands
                // in the first branch of onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 300);
                break;
            case R.id.tv_is_cuspool://是否客户池
                dialogIsCusPool();
                break;
            case R.id.titlebar_right_Txt://提交
                // Nothing is sent unless checkParam passes; a failing check has already shown a
                // toast.
                if (checkParam()) {
                    LoadData();
                }
                break;
        }
    }

    /**
     * Checks, in order, company name, contact name and mobile, and stops at the first failure with
     * a single toast. Only these three fields are checked; everything else is posted as entered.
     */
    private boolean checkParam() {
        String mobile = et_mobile.getText().toString().trim();
        String companyName = et_com_name.getText().toString().trim();
        String contactName = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();

        if (TextUtils.isEmpty(companyName)) {
            toast("请输入公司名称");
            return false;
        } else if (TextUtils.isEmpty(contactName)) {
            toast("请输入联系人姓名");
            return false;
        } else if (!mobile.matches("^[1][3-9][0-9]{9}$")) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    //性别
    private void dialogSex() {
        // A fresh dialog and view are inflated on every tap, so listeners are set on new views
        // each time.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        // The male option stores code "1" and the female option stores code "2"; the label comes
        // from the dialog's own text so both stay in step.
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSex = "1";
                tv_sex.setText(tv_man.getText().toString().trim());
                // cancel closes the dialog after the choice; tapping outside or back leaves the
                // previous choice unchanged.
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSex = "2";
                tv_sex.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //是否是VIP客户
    private void dialogVip() {
        // Reuses the two-option sex layout and relabels its options as yes and no, so the choice
        // codes here are independent of the sex codes.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);

        tv_man.setText("是");
        tv_women.setText("否");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes stores "1" and no stores "0", the same value initView sets as the default.
                vipType = "1";
                tv_isvip.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipType = "0";
                tv_isvip.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });
    }


    //级别
    private void dialogLevel() {
        // Uses the six-slot layout with the sixth slot hidden, giving the five levels A to E; the
        // stored levelId is the same letter as the label.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
        tv_01.setText("A");
        tv_02.setText("B");
        tv_03.setText("C");
        tv_04.setText("D");
        tv_05.setText("E");
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId="A";
                tv_level.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId="B";
                tv_level.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId="C";
                tv_level.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId="D";
                tv_level.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId="E";
                tv_level.setText(tv_05.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //是否进入客户池
    private void dialogIsCusPool() {
        // Same reused two-option layout as dialogVip, but here yes maps to "2" and no maps to "1",
        // matching the codes initView derives from the flag.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
        tv_man.setText("是");
        tv_women.setText("否");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusPool = "2";
                tv_iscuspopl.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusPool = "1";
                tv_iscuspopl.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //年销售额
    private void dialogAcount() {
        // Five revenue bands fill the first five slots of the six-slot layout; the hidden sixth
        // slot keeps the list to five.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
        tv_01.setText("100万以下");
        tv_02.setText("100-500万");
        tv_03.setText("500-1000万");
        tv_04.setText("1000-2000万");
        tv_05.setText("2000万以上");
        tv_06.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes follow slot position: the first band (under 1 million) is "1" and the last
                // (over 20 million) is "5".
                amountType = "1";
                tv_amount_year.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = "2";
                tv_amount_year.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = "3";
                tv_amount_year.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = "4";
                tv_amount_year.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = "5";
                tv_amount_year.setText(tv_05.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //员工数量
    private void dialogloye() {
        // Uses a seven-slot layout so all seven headcount bands fit without hiding any slot.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_employe, null);
        final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
        final TextView tv_07 = (TextView) dialogView.findViewById(R.id.tv_07);
        tv_01.setText("少于50人");
        tv_02.setText("50-150人");
        tv_03.setText("150-500人");
        tv_04.setText("500-1000人");
        tv_05.setText("1000-5000人");
        tv_06.setText("5000-10000人");
        tv_07.setText("10000人以上");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // employid is the slot number as a string, from "1" for fewer than 50 up to "7"
                // for more than 10000.
                employid = "1";
                tv_employe_num.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "2";
                tv_employe_num.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "3";
                tv_employe_num.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "4";
                tv_employe_num.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "5";
                tv_employe_num.setText(tv_05.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "6";
                tv_employe_num.setText(tv_06.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employid = "7";
                tv_employe_num.setText(tv_07.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //公司性质
    private void dialogXingz() {
        // Only three company types exist, so slots four to six are hidden; codes are "1" to "3" by
        // slot, and the first one matches the default set in initView.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
        tv_01.setText("民营");
        tv_02.setText("国企");
        tv_03.setText("合资");
        tv_04.setVisibility(View.GONE);
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XingzId = "1";
                tv_xingzhi.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XingzId = "2";
                tv_xingzhi.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XingzId = "3";
                tv_xingzhi.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    //返回提示
    private void dialog() {
        // Back goes through a confirmation instead of closing at once, so entered data is not lost
        // by a single tap.
        View dialogView = View.inflate(ComCustomerActivity.this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        final Button button = (Button) dialogView.findViewById(R.id.tv_left);
        final Button button1 = (Button) dialogView.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only dismisses the prompt and keeps the form open.
                dialog.cancel();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button finishes the screen and then cancels the dialog.
                finish();
                dialog.cancel();
            }
        });
    }

    //数据提交
    private void LoadData() {
        // All text boxes are read and trimmed again here, after checkParam has confirmed the three
        // required ones.
        String companyName = et_com_name.getText().toString().trim();
        String mWebsite = et_net_station.getText().toString().trim();
        String address = et_address_detail.getText().toString().trim();
        String contactName = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String mMobile1 = et_mobile1.getText().toString().trim();
        String mlandLineNum = et_tel.getText().toString().trim();
        String mPositon = et_postion.getText().toString().trim();
        String mQq = et_qq_num.getText().toString().trim();
        String mWechat = et_wechat.getText().toString().trim();
        String mMailbox = et_email.getText().toString().trim();
        String mContactRate = et_pinc.getText().toString().trim();
        String mRemark = et_comment.getText().toString().trim();

        // A new async client is made for each submit; the callbacks run later, after this method
        // has returned.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // User and company ids come from shared preferences, so a session must already be stored
        // before this screen submits.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        params.put("company_name", companyName);//公司名称
        // Code fields are sent as they stand: a choice the user never made goes out as an empty
        // string, apart from the fields with defaults (level, type, VIP).
        params.put("level",levelId);//级别
        params.put("industry",busId);//所属行业
        params.put("type", XingzId);//公司性质
        params.put("annual_income", amountType);//年收入
        params.put("no_of_employ", employid);//人数
        params.put("website", mWebsite);//网址

        // Empty until a city is chosen, since only the city branch of onActivityResult builds it.
        params.put("address_code", addressCode);//城市代码
        params.put("company_address", address);//详细地址

        params.put("username", contactName);//联系人姓名
        params.put("sex", mSex);//性别

        params.put("mobile", mobile);//手机
        params.put("mobile1", mMobile1);//手机1
        params.put("landline_num", mlandLineNum);//座机
        params.put("position", mPositon);//联系人岗位
        params.put("qq", mQq);//QQ
        params.put("weixin", mWechat);//微信
        params.put("email", mMailbox);

        params.put("contact_rate",mContactRate);//联系频率
        params.put("source", sourceId);//客户来源
        // Every customer created here is posted with status "1".
        params.put("status", "1");//默认新建客户
        params.put("remark", mRemark);
        params.put("is_vip",vipType);

        // The progress dialog blocks the form while the request runs and is dismissed in both
        // callbacks, so it is not left showing.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.crm.example/apis/crm/customer/add-company-customer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed first so that a parse error below cannot leave the progress dialog on
                // screen.
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        // The screen closes only when JsonUtil reports success; any other reply
                        // keeps the form filled so the user can correct it and resubmit.
                        ActivityUtil.finish(ComCustomerActivity.this);
                    } else {
                        // Shows the server's error text taken from the reply JSON, leaving the
                        // form as it is.
                        JsonUtil.toastWrongMsg(ComCustomerActivity.this, json);
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged; the user sees no message and
                    // the form stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // Error replies are expected to carry a "message" field; if the body is
                    // missing, not JSON, or has no message, the exception is caught below and only
                    // logged, so the user then sees no toast.
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
