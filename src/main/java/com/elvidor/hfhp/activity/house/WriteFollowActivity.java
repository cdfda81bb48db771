/*
 * Lets the user record a follow-up, a chosen time plus free text, for the record whose id arrives
 * in the launching Intent, and submits it to one of three server endpoints picked by the Intent's
 * flag extra. Flag "0" sends a GET, "1" a POST, and "2" a multipart POST that can also carry up to
 * nine photos collected in mPaths through the grid and MultiImageSelector. onCreate must run
 * first: it binds the views and, for flag "2" only, wires the grid adapter over mPaths. Submitting
 * validates the form, then dispatches by flag; a reply whose code is "200" sets result 100 and
 * finishes the activity.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.adapter.IssueGridViewAdapter;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WriteFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener, IssueGridViewAdapter.OnImageDeleteClickListener {

    /**
     * Request code passed to MultiImageSelector in onItemClick and matched in onActivityResult,
     * where the picked paths are appended to mPaths.
     */
    private static final int REQUEST_IMAGE = 2;
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_complat)
    TextView tvComplat;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.rl_time)
    RelativeLayout rlTime;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.gv_photo)
    mGridView gvPhoto;
    /**
     * Overwritten in onCreate from the "id" extra and sent under a different parameter name by
     * each of the three request methods.
     */
    private String id = "";
    /**
     * Read from the "flag" extra in onCreate. If the extra is absent getStringExtra returns null,
     * which matches none of the "0", "1" or "2" comparisons, so no visibility branch runs and
     * tapping tv_complat sends nothing.
     */
    private String flag = "";
    /**
     * Created only in the flag "2" branch of onCreate and null for every other flag.
     */
    private IssueGridViewAdapter mAdapter;
    /**
     * Local file paths of the chosen photos, in upload order. The adapter is built over this same
     * list, and each change to it here is followed by notifyDataSetChanged. Its size chooses the
     * branch in askintent and the remaining quota in onItemClick.
     */
    private List<String> mPaths = new ArrayList<>();
    /**
     * The list last returned by the selector. Its elements are copied into mPaths with addAll, so
     * clearing it in onItemClick leaves mPaths unchanged.
     */
    ArrayList<String> mData;
    private int count;
    /**
     * List delivered with a SELECT_PHOTO result; its contents replace everything in mPaths.
     */
    ArrayList<String> finalPaths;
    /**
     * Request code whose result replaces, rather than extends, the photo list.
     */
    private static final int SELECT_PHOTO = 3;

    /**
     * ButterKnife.bind has to follow setContentView because it finds the views in the inflated
     * layout; every later use of the bound fields depends on this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writefollow);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        // Flags "0" and "1" hide the grid, so no photos can be added for them. Only "2" makes it
        // visible, creates the adapter, and registers this activity for cell taps and delete taps.
        if ("0".equals(flag)) {
            gvPhoto.setVisibility(View.GONE);
        } else if ("1".equals(flag)) {
            gvPhoto.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            gvPhoto.setVisibility(View.VISIBLE);
            mAdapter = new IssueGridViewAdapter(this, mPaths);
            gvPhoto.setAdapter(mAdapter);
            gvPhoto.setOnItemClickListener(this);
            mAdapter.setOnImageDeleteClickListener(this);
        }
    }

    /**
     * Receives clicks from the three views wired by the binder. rl_back closes the screen without
     * sending anything, rl_time opens the picker, and tv_complat validates and submits.
     */
    @OnClick({R.id.rl_back, R.id.tv_complat, R.id.rl_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_complat:
                // The time is checked before the content, so with both empty only the time prompt
                // appears. Both texts are trimmed first, so text made only of spaces counts as
                // blank.
                if (StringUtils.isBlank(tvTime.getText().toString().trim())) {
                    Toast.makeText(context, "请选择跟进时间", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(etContent.getText().toString().trim())) {
                    Toast.makeText(context, "请填写跟进内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Each flag has its own request method. A flag other than "0", "1" or "2"
                    // passes validation but sends nothing and shows nothing.
                    if ("0".equals(flag)) {
                        LoadData0();
                    } else if ("1".equals(flag)) {
                        LoadData1();
                    } else if ("2".equals(flag)) {
                        LoadData2();
                    }
                }
                break;
            case R.id.rl_time:
                timeDialog();
                break;
        }
    }

    /**
     * Sends a GET with the user and company ids from SharedPrefUtil, id as kehu_id, and the
     * trimmed time and content under the zhuizong_time and zhuizong_jieguo names.
     */
    private void LoadData0() {
        // The dialog stays up until a callback dismisses it; every request in this class dismisses
        // it first in both onError and onResponse.
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("kehu_id", id);
        params.put("zhuizong_time", tvTime.getText().toString().trim());
        params.put("zhuizong_jieguo", etContent.getText().toString().trim());
        OkHttpUtils
                .get()
                .url("http://api.service.example/apis/room/er-shou/add-follow")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // A transport failure only closes the dialog and shows a toast; the form keeps
                    // its contents, so submitting again resends the same values.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissDialog();
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        // Success means the "code" field equals the string "200". Any other code
                        // just closes the dialog, leaving the screen open and filled in. The
                        // "result" value is read and discarded before setResult(100) and finish,
                        // and an exception thrown inside the try skips both.
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            try {
                                JSONObject.parseObject(response).getString("result");
                                setResult(100);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as LoadData0, but as a POST without company_id, and with follow_time and
     * follow_result as the names for the time and content.
     */
    private void LoadData1() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("kehu_id", id);
        params.put("follow_time", tvTime.getText().toString().trim());
        params.put("follow_result", etContent.getText().toString().trim());
        OkHttpUtils
                .post()
                .url("http://api.service.example/apis/room/zhi-xiao/kehu-record-store")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissDialog();
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        // Same success rule as LoadData0: only code "200" sets result 100 and
                        // closes the screen.
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            try {
                                JSONObject.parseObject(response).getString("result");
                                setResult(100);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the text part of the flag "2" request with user and company ids, id as kuozhan_id,
     * and the time and content as shijian and qingkuang. askintent then sends it, and its
     * callbacks close the wait dialog opened here.
     */
    private void LoadData2() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("kuozhan_id", id);
        params.put("shijian", tvTime.getText().toString().trim());
        params.put("qingkuang", etContent.getText().toString().trim());
        //添加图片等请求
        askintent(params);

    }

    /**
     * Sends the flag "2" follow-up, with one branch for each photo count from 0 to 9. Each branch
     * posts the same params and adds the files from mPaths in list order as parts photo1 to
     * photoN. For example, with three paths the first goes as photo1 "image1.png" and the third as
     * photo3 "image3.png". The selector in onItemClick keeps mPaths at nine or fewer, the largest
     * count handled here. Every branch uses the same success handling as LoadData0.
     */
    private void askintent(Map<String, String> params) {
        // With no photos the request carries only the text fields.
        if (mPaths.size() == 0) {
            OkHttpUtils
                    .post()
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 1) {
            // A single photo goes under the part name photo1 with the file name "image.png", not
            // the numbered "image1.png" used when two or more are sent.
            File file0 = new File(mPaths.get(0));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image.png", file0)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 2) {
            // Two photos go as photo1 and photo2, in their mPaths order.
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 3) {
            // From three photos up, onError shows its message through ToastUtil with different
            // text from the smaller branches; success handling is unchanged. params is set before
            // url here, and the order of these builder calls does not change the request that
            // build produces.
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 4) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 5) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            File file4 = new File(mPaths.get(4));
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .addFile("photo5", "image5.png", file4)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 6) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            File file4 = new File(mPaths.get(4));
            File file5 = new File(mPaths.get(5));
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .addFile("photo5", "image5.png", file4)
                    .addFile("photo6", "image6.png", file5)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 7) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            File file4 = new File(mPaths.get(4));
            File file5 = new File(mPaths.get(5));
            File file6 = new File(mPaths.get(6));

            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .addFile("photo5", "image5.png", file4)
                    .addFile("photo6", "image6.png", file5)
                    .addFile("photo7", "image7.png", file6)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 8) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            File file4 = new File(mPaths.get(4));
            File file5 = new File(mPaths.get(5));
            File file6 = new File(mPaths.get(6));
            File file7 = new File(mPaths.get(7));
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .addFile("photo5", "image5.png", file4)
                    .addFile("photo6", "image6.png", file5)
                    .addFile("photo7", "image7.png", file6)
                    .addFile("photo8", "image8.png", file7)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 9) {
            File file0 = new File(mPaths.get(0));
            File file1 = new File(mPaths.get(1));
            File file2 = new File(mPaths.get(2));
            File file3 = new File(mPaths.get(3));
            File file4 = new File(mPaths.get(4));
            File file5 = new File(mPaths.get(5));
            File file6 = new File(mPaths.get(6));
            File file7 = new File(mPaths.get(7));
            File file8 = new File(mPaths.get(8));
            // Nine photos, the most onItemClick lets the selector return, fill parts photo1
            // through photo9.
            OkHttpUtils.post()
                    .addFile("photo1", "image1.png", file0)
                    .addFile("photo2", "image2.png", file1)
                    .addFile("photo3", "image3.png", file2)
                    .addFile("photo4", "image4.png", file3)
                    .addFile("photo5", "image5.png", file4)
                    .addFile("photo6", "image6.png", file5)
                    .addFile("photo7", "image7.png", file6)
                    .addFile("photo8", "image8.png", file7)
                    .addFile("photo9", "image9.png", file8)
                    .params(params)
                    .url("http://api.service.example/apis/room/kuo-zhan/add-follow")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            if (JSONObject.parseObject(response).getString("code").equals("200")) {
                                try {
                                    JSONObject.parseObject(response).getString("result");
                                    setResult(100);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens a date-and-time picker. tvTime is written only when the user confirms, and its text is
     * the time value that onClick validates and every request sends.
     */
    private void timeDialog() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMDHM);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The confirmed date is written as "yyyy-MM-dd HH:mm", precise to the minute like
                // the TYPE_YMDHM picker, whatever pattern the dialog uses for its own message.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                tvTime.setText(format.format(date).toString());
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mData is cleared before being passed to origin, so the selector gets an empty list
        // instead of the previous picks. On the first tap it is still null, and null is passed.
        if (mPaths.size() == position) {
            if (mData != null) {
                mData.clear();
            }
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(9 - mPaths.size())
                    .multi()
                    .origin(mData)
                    .start(this, REQUEST_IMAGE);
        }
    }

    @Override
    public void ImageDeleteClickListener(int position) {
        mPaths.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // data is read only after RESULT_OK; the picked paths arrive in the
                    // "select_result" string list extra.
                    mData = data.getStringArrayListExtra("select_result");
                    mPaths.addAll(mData);
                    count += mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Clearing before the result string is checked means both outcomes start from
                    // an empty list. In the "deletl" branch the list stays empty; otherwise it is
                    // refilled from RESULT_LIST.
                    mPaths.clear();
                    count = 0;
                    String result = data.getStringExtra("result");
                    if ("deletl".equals(result)) {
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        finalPaths = data.getStringArrayListExtra("RESULT_LIST");
                        mPaths.addAll(finalPaths);
                        count = mPaths.size();
                        mAdapter.notifyDataSetChanged();
                    }

                }

                break;
        }
    }
}
