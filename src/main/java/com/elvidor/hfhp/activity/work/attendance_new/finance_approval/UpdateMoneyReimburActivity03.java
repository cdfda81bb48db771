/*
 * Edits an existing expense reimbursement. On start it reads the item id from the launching
 * Intent, prepares a local photo folder, fetches the item's details and the list of approvers, and
 * fills the form. The field mList is shared by setData, cropPhoto, del, restoreAddItem, MyAdapter
 * and submit. In it, type "0" marks a photo, and flag "1" means the photo is already on the server
 * and referenced by img_url while flag "0" means a local file. Type "1" marks the trailing "add
 * photo" placeholder. Camera or gallery results return through onActivityResult, and submit posts
 * the edited fields plus only the local photos, then finishes with RESULT_OK on success.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.bitmap.ImageFileCache;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑报销
 */
public class UpdateMoneyReimburActivity03 extends BaseActivity implements View.OnClickListener {
    /**
     * Photo folder shared with SignActivity; initData02 clears it through
     * ImageFileCache.deleteAllFiles on every start, so captures from an earlier session are not
     * mixed with new ones.
     */
    private static String PATH_IMAGE = SignActivity.PATH_IMAGE;
    /**
     * Local files are named imgPath + number + ".jpg"; with number 2, for example, the camera
     * writes "<PATH_IMAGE>/2.jpg".
     */
    private static String imgPath = PATH_IMAGE + "/";
    //顶部栏
    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_right;

    private TextView tv_reportObject;//发给谁审核
    private TextView tv_type;//费用类型
    private LinearLayout ll_type;//费用类型
    private EditText et_money;
    private EditText et_note;
    private LinearLayout ll_approval_flow;
    private TextView tv_approval_flow;
    private mGridView gv;

    /**
     * Id of the reimbursement being edited, taken from the "itemID" extra; sent as item_id when
     * loading, and as cash_id when deleting a server photo and when submitting.
     */
    String itemID = "";
    /**
     * Reused by addImg to stretch the camera row of the picker dialog to screenWidth.
     */
    ViewGroup.LayoutParams para;
    /**
     * Backing list of the photo grid; the adapter holds this same list, so changes here show after
     * adapter.update.
     */
    List<PhotoBean> mList = new ArrayList<>();
    /**
     * Counter for local file names; it is incremented only at the end of a successful cropPhoto,
     * so a cancelled or failed capture reuses the same name next time.
     */
    int number = 0;
    /**
     * Approval flow node id: loaded from the detail response, replaced by the result of
     * ChooseApprovalFlowActivity (request 400), and posted by submit.
     */
    String node_name_id = "";
    MyAdapter adapter;
    /**
     * Value from MathUtil.getPhonePX, used by addImg as the width of the camera row.
     */
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_reimbur03);
        // itemID must be read here before load sends it, and initView must bind the views before
        // the async callbacks of load and loadReceiverPerson write into them.
        initData02();
        initView();
        initEvent();
        load();
        loadReceiverPerson();
    }

    private void initData02() {
        itemID = getIntent().getStringExtra("itemID");
        screenWidth = MathUtil.getPhonePX(this);
        File file = new File(PATH_IMAGE);
        // A missing folder is created, and any exception from that is ignored; an existing folder
        // is emptied instead.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        } else {
            ImageFileCache.deleteAllFiles(file);
        }
    }

    private void initView() {
        doTitle();
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        gv = (mGridView) findViewById(R.id.gv);
        // Builds the expense-type options for dialogSelect by pairing key[i] with val[i]; key and
        // val are field initializers, so they are already set when onCreate runs.
        for (int i = 0; i < key.length; i++) {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }
    }

    /**
     * The title-bar back and submit, the type row and the approval-flow row all route to this
     * activity's onClick.
     */
    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑财务报销");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * GETs the reimbursement detail for the current user, company and item behind a blocking
     * progress dialog. A success status goes to setData, a server error is shown through
     * JsonUtil.toastWrongMsg, and parse errors are only printed.
     */
    private void load() {
        //第一步：创建AsyncHttpClient对象，第二步：创建RequestParams对象,第三步:调用接口
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", itemID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        //第四步:对返回的结果集进行解析
        client.get("http://app.company.example/apis/cash/cash-detail02", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        setData(object);
                    } else {
                        JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity03.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Fills the form from the "result" object and builds the photo list. getString throws on a
     * missing key, which load's catch only prints. The "img" value is a '#'-separated list of
     * server paths: "a.jpg#b.jpg" yields two entries with flag "1", and then a placeholder, for
     * three cells in all.
     */
    private void setData(JSONObject object) throws Exception {
        JSONObject object2 = new JSONObject(object.getString("result"));
        typeID = object2.getString("type");
        tv_type.setText(object2.getString("type_name"));
        et_money.setText(object2.getString("cash_money"));
        et_note.setText(object2.getString("message"));
        tv_approval_flow.setText(object2.getString("node_name"));
        node_name_id = object2.getString("node_name_id");
        String img = object2.getString("img");
        String[] img_zz = img.split("#");
        // An empty "img" still splits into one empty string, so this check is what keeps an empty
        // server image entry out of the list.
        if (!TextUtils.isEmpty(object2.getString("img"))) {
            for (int i = 0; i < img_zz.length; i++) {
                PhotoBean xb = new PhotoBean();
                xb.setImg_big("");
                xb.setImg_small("");
                xb.setImg_url(img_zz[i]);
                xb.setFlag("1");
                xb.setType("0");
                mList.add(xb);
            }
        }
        // The placeholder is appended unless the list already holds exactly three entries; with
        // three server photos the grid shows no add cell.
        if (mList.size() != 3) {
            PhotoBean xb = new PhotoBean();
            xb.setImg_big("");
            xb.setImg_small("");
            xb.setImg_url("");
            xb.setFlag("0");
            xb.setType("1");
            mList.add(xb);
        }
        adapter = new MyAdapter(UpdateMoneyReimburActivity03.this, mList);
        gv.setAdapter(adapter);
    }

    /**
     * Fetches the approvers for type "1" and shows their names joined by commas: ["A","B"] becomes
     * "A,B". An empty result leaves the label unchanged, and the local mList here is separate from
     * the photo list field.
     */
    private void loadReceiverPerson() {
        //第一步：创建AsyncHttpClient对象，第二步：创建RequestParams对象,第三步:调用接口
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");
        //第四步:对返回的结果集进行解析
        client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    List<ApprovalPerBean> mList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
                    if (mList.size() != 0) {
                        String name = mList.get(0).getName();
                        if (mList.size() > 1) {
                            for (int i = 1; i < mList.size(); i++) {
                                name += "," + mList.get(i).getName();
                            }
                        }
                        tv_reportObject.setText(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                toast("请检查网络");
            }
        });
    }

    /**
     * Shows the photo source dialog: the camera, the gallery, cancel, or a tap on select_Gender_V,
     * where the last two only close it.
     */
    private void addImg() {
        View view = View.inflate(this, R.layout.dialog_select_photo04, null);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View select_Gender_V = view.findViewById(R.id.select_Gender_V);
        para = tv_photo.getLayoutParams();
        para.width = screenWidth;
        tv_photo.setLayoutParams(para);
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_photo.setVisibility(View.VISIBLE);
        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera writes straight to the file for the current number; onActivityResult
                // rebuilds the same Uri from number for request 300, so number must not change
                // between launch and result.
                Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 300);
                dialog.cancel();
            }
        });
        tv_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gallery pick with request 301; the chosen image's Uri comes back in
                // data.getData().
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 301);
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        select_Gender_V.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 保存图片、加水印并加入图片列表
     */
    public void cropPhoto(Uri uri) {
        String savePath = imgPath + number + ".jpg";
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            if (!"".equals(savePath)) {
                setPicToView(bitmap, savePath);
                ImageUtil.compressAndAddWatermark(savePath);
            }
            for (int i = 0; i < mList.size(); i++) {
                if ("1".equals(mList.get(i).getType())) {
                    mList.remove(i);
                }
            }
            // Local entry: img_big is the saved file, and img_small is the "_c" path that the grid
            // shows and submit uploads.
            PhotoBean xb = new PhotoBean();
            xb.setImg_big(savePath);
            xb.setImg_small(getNewPath(savePath));
            xb.setImg_url("");
            xb.setFlag("0");
            xb.setType("0");
            mList.add(xb);

            // number only advances after every step above succeeds; an exception skips this and
            // the next file reuses the same name.
            restoreAddItem();
            number++;
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取新的图片路径
    private static String getNewPath(String path) {
        String[] array = ImageUtil.splitPath(path);
        return array[0] + "_c." + array[1];
    }

    /**
     * Writes the bitmap to savePath as JPEG at quality 70, and writes nothing when external
     * storage is not mounted.
     */
    private void setPicToView(Bitmap mBitmap, String savePath) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(savePath);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b); // 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                b.flush();
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation dialog for removing the photo at position: the right button calls del and
     * closes, the left button only closes.
     */
    private void delImg(final int position) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                del(position);
                dialog.cancel();
            }
        });
    }

    /**
     * The placeholder is removed first. It sits at the end, so position still points at the same
     * photo. A local photo is dropped at once, while a server photo is deleted through the API
     * first.
     */
    private void del(final int position) {
        for (int i = 0; i < mList.size(); i++) {
            if ("1".equals(mList.get(i).getType())) {
                mList.remove(i);
            }
        }
        // Flag "0" means the file exists only on this device, so no request is needed.
        if ("0".equals(mList.get(position).getFlag())) {
            mList.remove(position);
            PhotoBean xb2 = new PhotoBean();
            xb2.setImg_big("");
            xb2.setImg_small("");
            xb2.setImg_url("");
            xb2.setFlag("0");
            xb2.setType("1");
            // A freed slot means the user can add another photo, so the placeholder returns at the
            // end.
            mList.add(xb2);
            adapter.update(mList);
        } else {
            //第一步：创建AsyncHttpClient对象，第二步：创建RequestParams对象,第三步:调用接口
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", SharedPrefUtil.getUserID());
            params.put("company_id", SharedPrefUtil.getCompID());
            params.put("cash_id", itemID);
            // The server identifies the photo to delete by the img_url path it sent in the detail
            // response.
            params.put("cash_img", mList.get(position).getImg_url());//图片名字
            final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
            //第四步:对返回的结果集进行解析
            client.post("http://app.company.example/apis/cash/delete-cash-img", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    dlg.dismiss();
                    try {
                        JSONObject object = new JSONObject(new String(arg2));
                        JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity03.this, object);
                        if (JsonUtil.isSuccess(object)) {
                            mList.remove(position);
                            PhotoBean xb2 = new PhotoBean();
                            xb2.setImg_big("");
                            xb2.setImg_small("");
                            xb2.setImg_url("");
                            xb2.setFlag("0");
                            xb2.setType("1");
                            mList.add(xb2);
                            adapter.update(mList);
                        } else {
                            // On a refused delete the photo stays, and only the placeholder
                            // removed earlier is restored.
                            restoreAddItem();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    dlg.dismiss();
                    // A network failure also restores the placeholder so the grid is not left
                    // without an add cell.
                    restoreAddItem();
                    toast("请检查网络");
                }
            });
        }
    }

    /**
     * Appends a placeholder only when there are fewer than three entries, then refreshes the grid;
     * with three photos the grid stays full and shows no add cell.
     */
    private void restoreAddItem() {
        if (mList.size() < 3) {
            PhotoBean xb2 = new PhotoBean();
            xb2.setImg_big("");
            xb2.setImg_small("");
            xb2.setImg_url("");
            xb2.setFlag("0");
            xb2.setType("1");
            mList.add(xb2);
        }
        adapter.update(mList);
    }

    /**
     * Grid adapter over the photo list; update swaps in the given list reference and notifies, and
     * callers always pass mList itself.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<PhotoBean> data;

        public MyAdapter(Context c, List<PhotoBean> mData) {
            mContext = c;
            data = mData;
        }

        /**
         * 清除
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        public void update(List<PhotoBean> mData) {
            data = mData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the list has no stable ids.
            return position;
        }

        /**
         * Type "0" cells show either a local thumbnail through ImageUtil.setPic (flag "0") or a
         * server image loaded with Picasso and resized to 50x50 (flag "1"), each with a visible
         * delete label. A placeholder shows the add_photo drawable with the label hidden.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            final PhotoBean item = (PhotoBean) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);
                holder = new viewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            if ("0".equals(item.getType())) {
                if ("0".equals(item.getFlag())) {
                    ImageUtil.setPic(holder.img, item.getImg_small());
                    holder.tv.setVisibility(View.VISIBLE);
                } else if ("1".equals(item.getFlag())) {
                    Picasso.with(UpdateMoneyReimburActivity03.this).load("http://app.company.example/" + item.getImg_url()).resize(50, 50).into(holder.img);
                    holder.tv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.img.setImageResource(R.drawable.add_photo);
                holder.tv.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so that a recycled view acts on its current
            // item and position; only the placeholder cell opens addImg.
            holder.rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("1".equals(item.getType())) {
                        addImg();
                    }
                }
            });
            holder.tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delImg(position);
                }
            });
            return convertView;
        }

        private class viewHolder {
            RelativeLayout rl;
            ImageView img;
            TextView tv;
        }
    }

    /**
     * Checks that a type and an amount are set, then posts the edited fields behind a progress
     * dialog. A success status sets RESULT_OK and closes the screen.
     */
    private void submit() throws Exception {
        String reportObject = tv_reportObject.getText().toString().trim();// 发送给谁
        String money = et_money.getText().toString().trim();// 报销金额
        String note = et_note.getText().toString().trim();// 备注
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择报销类型");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写报销金额");
            return;
        }
        //第一步：创建AsyncHttpClient对象，第二步：创建RequestParams对象,第三步:调用接口
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", itemID);
        params.put("node_name_id", node_name_id);
        params.put("cash_money", money);
        params.put("type", typeID);
        params.put("message", note);
        // Only local photos (flag "0") are attached, keyed by slot. Size 1 means only the
        // placeholder, so nothing is attached. Size 2 is one photo plus the placeholder. With size
        // 3, slot 2 may be the placeholder, hence the extra type check. [server, local,
        // placeholder], for example, sends only photo2.
        if (mList.size() != 1) {
            if (mList.size() == 2) {
                if ("0".equals(mList.get(0).getFlag())) {
                    params.put("photo1", new File(mList.get(0).getImg_small()));
                }
            } else if (mList.size() == 3) {
                if ("0".equals(mList.get(0).getFlag())) {
                    params.put("photo1", new File(mList.get(0).getImg_small()));
                }
                if ("0".equals(mList.get(1).getFlag())) {
                    params.put("photo2", new File(mList.get(1).getImg_small()));
                }
                if ("0".equals(mList.get(2).getType()) && "0".equals(mList.get(2).getFlag())) {
                    params.put("photo3", new File(mList.get(2).getImg_small()));
                }
            }
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        //第四步:对返回的结果集进行解析
        client.post("http://app.company.example/apis/cash/edit-cash01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    // The server message is shown in every case; the screen closes only on a
                    // success status.
                    JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity03.this, object);
                    if (JsonUtil.isSuccess(object)) {
                        setResult(RESULT_OK);
                        UpdateMoneyReimburActivity03.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Confirmation dialog. For type 1 the confirm button returns RESULT_OK and closes the screen
     * without submitting anything; for type 2 both buttons just close the dialog.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == type) {
                    setResult(RESULT_OK);
                    UpdateMoneyReimburActivity03.this.finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Lets the user pick an expense type from list. When there are more than 9 options the list
     * height is capped at nine rows of 45dp; with the 15 types here that cap applies. A tap sets
     * typeID and the label.
     */
    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        final ListView lv = (ListView) view.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        ViewGroup.LayoutParams para = lv.getLayoutParams();
        if (list.size() > 9) {
            para.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(para);
        }

        DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeID = list.get(position).key;
                tv_type.setText(list.get(position).val);
                dialog.cancel();
            }
        });
    }

    /**
     * Non-OK results are ignored, so a cancelled camera capture leaves number and the photo list
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Type picked elsewhere: key becomes typeID and val the label.
            case 200:
                if (data != null) {
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
            case 300:
                // The camera returns no data; the image is read back from the file named with the
                // current number.
                Uri uri = Uri.fromFile(new File(imgPath + number + ".jpg"));
                cropPhoto(uri);// 裁剪图片
                break;
            case 301:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());// 裁剪图片
                }
                break;
            case 400:
                // Approval flow chosen in ChooseApprovalFlowActivity replaces node_name_id and its
                // display text.
                if (data != null) {
                    node_name_id = data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
        }
    }

    /**
     * The Intent built here is used only by the approval-flow branch; submit's exceptions are
     * printed and the screen stays open.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_type:
                dialogSelect();
                break;
            case R.id.ll_approval_flow:
                // ChooseApprovalFlowActivity is given type "3", and its answer comes back as
                // request 400.
                intent.putExtra("type", "3");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            default:
                break;
        }
    }

    /**
     * Back goes through the type 1 confirmation dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }

    /**
     * 类型
     */
    private ArrayList<JsonUtil.Item> list = new ArrayList<>();
    /**
     * Type codes posted as "type"; val holds the label at the same index, and initView reads
     * val[i] for every index of key, so both arrays must keep the same length.
     */
    String[] key = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    String[] val = {"物料消耗", "印刷费", "差旅费", "电话费", "交通费", "餐饮费", "邮费", "招待费", "礼品费", "培训费", "办公用品费", "部门活动费", "市场活动费", "医疗费", "其他"};
    /**
     * Empty means no type is chosen, which submit rejects; set by setData, dialogSelect or request
     * 200.
     */
    String typeID = "";
}
