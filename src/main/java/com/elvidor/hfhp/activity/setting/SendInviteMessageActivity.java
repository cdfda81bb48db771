/*
 * Builds an invite screen from the device's phone contacts: getPhoneContacts reads each number and
 * display name and cleans the number, and sortList gives each entry an uppercase first letter,
 * sorts the list and shows it through MyAdapter. Typing in the search box rebuilds the shown list
 * from the mList entries whose name contains the typed text. A row shows its letter header only
 * when the letter differs from the row above. Its invite button opens the messaging app with a
 * preset text and marks the entry invited. onCreate must run initView and create pinyinComparator
 * before getPhoneContacts, because sortList uses both listView and the comparator.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.PinyinComparator;
import com.elvidor.hfhp.util.SpellUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendInviteMessageActivity extends BaseActivity {
    /**
     * Replaced by a new adapter whenever the list is sorted or filtered.
     */
    MyAdapter adapter;
    private LinearLayout ll_goback;
    private TextView tv_title;
    ListView listView;
    private EditText et;
    String allphone="";
    /**
     * Full contact list, filled once by getPhoneContacts. Filtered lists hold the same Item
     * objects, so an invited flag set while filtering is still there when the filter is cleared.
     */
    List<Item>mList=new ArrayList<Item>();
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        initView();
        initEvent();
        pinyinComparator = new PinyinComparator();
        getPhoneContacts();

    }

    private void initView() {
        doTitle();
        listView = (ListView) findViewById(R.id.lv);
        et = (EditText) findViewById(R.id.et);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("短信邀请");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }
    private void initEvent() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String tempCharString = s.toString();
                if (tempCharString.length() != 0) {
                    tempCharString = tempCharString.replaceFirst(Pattern.quote(tempCharString.substring(0, 1)), Matcher.quoteReplacement(tempCharString.substring(0, 1)));

                }
                // Pattern.quote makes typed characters such as "." or "+" match literally, so the
                // search is a plain substring test, and an empty box matches every name.
                Pattern p = Pattern.compile(Pattern.quote(tempCharString));

                List<Item> list = new ArrayList<Item>();
                for (int i = 0; i < mList.size(); i++) {
                    Item sortModel = mList.get(i);

                    Matcher m = p.matcher(sortModel.name);

                    // find() accepts the text anywhere in the name and is case-sensitive, e.g.
                    // "an" matches "Zhang" but "AN" does not.
                    if (m.find()) {
                        list.add(sortModel);
                    }
                    adapter = new MyAdapter(SendInviteMessageActivity.this,list);
                    listView.setAdapter(adapter);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    private void getPhoneContacts() {
        // Each row of Phone.CONTENT_URI is one phone number, so a contact with two numbers becomes
        // two entries.
        Cursor phoneCursor = this.getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber)) {
                    // Rows without a number are dropped entirely.
                    continue;
                }
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // Falling back to the number keeps every name non-empty, which sortList relies on
                // when it takes the first character.
                if (TextUtils.isEmpty(contactName)) {
                    contactName = phoneNumber;
                }
                // Example: "+86 138-0000-0000" becomes "+8613800000000" here, then the +86 branch
                // below leaves "13800000000".
                phoneNumber = phoneNumber.replace(" ", "").replace("-", "");


                if (phoneNumber.startsWith("+86")) {
                    phoneNumber = phoneNumber.replace("+86", "");
                } else if (phoneNumber.startsWith("17951")) {
                    phoneNumber = phoneNumber.replace("17951", "");
                }
                Item item = new Item();
                item.name = contactName;
                item.phone = phoneNumber;
                // "0" marks an entry as not yet invited; the adapter shows the invite label for
                // "0" and the invited label for anything else.
                item.flag = "0";

                mList.add(item);
            }
            // Sorting and setting the adapter happen only when the query returned a cursor; with a
            // null cursor the list view stays without an adapter.
            phoneCursor.close();
            sortList();
        }
    }

    private void sortList() {
        for (int i = 0; i < mList.size(); i++) {
            // The letter comes from the first character of the name through SpellUtil and is
            // uppercased, so names starting with the same sound group together.
            String pinyin = SpellUtil.converterToFirstSpell(mList.get(i).name.substring(0, 1));
            pinyin = pinyin.toUpperCase();
            mList.get(i).letter = pinyin;
        }
        // Sorted only after every letter is set, since the header grouping in getView compares
        // neighbouring letters.
        Collections.sort(mList, pinyinComparator);

        adapter = new MyAdapter(SendInviteMessageActivity.this, mList);
        listView.setAdapter(adapter);
    }

    /**
     * Column order must match the two index constants below: name at 0, number at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    private void sendSMS(String msg, String phone) {
        // ACTION_SENDTO with an smsto: URI opens the messaging app addressed to this number, and
        // sms_body prefills the text; the user still sends it there.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", msg);
        startActivity(intent);
    }

    private void sendMessage(String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("mobile", phone);
        final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.company.example/apis/message/send-top", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dialog.dismiss();
                try {
                    JSONObject jsonOBJ = new JSONObject(
                            new String(responseBody));
                    JsonUtil.toastWrongMsg(
                            SendInviteMessageActivity.this, jsonOBJ);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dialog.dismiss();
                Toast.makeText(SendInviteMessageActivity.this, "请检查网络",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Caches a row's text views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView tv_title;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_send;
    }

    /**
     * letter holds the uppercase first letter used for sorting and headers; flag is "0" before the
     * invite button is pressed and "1" after.
     */
    public static class Item {
        public String letter;
        public String name;
        public String phone;
        public String flag;
    }

    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item>data ;

        /**
         * Keeps the list it is given rather than a copy; sortList passes mList itself.
         */
        MyAdapter(Context context, List<Item> arrayList) {
            mContext = context;
            data = arrayList;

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Item item = (Item) getItem(position);
            final ViewHolder viewHolder;
            // A row is inflated only when the list view has no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_colleagues, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.item_tv_phone);
                viewHolder.tv_send = (TextView) convertView.findViewById(R.id.item_tv_send);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                convertView.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_name.setText(item.name);
            viewHolder.tv_phone.setText(item.phone);
            viewHolder.tv_title.setText(item.letter);
            if ("0".equals(item.flag)){
                    viewHolder.tv_send.setText("邀请");
            }else {
                viewHolder.tv_send.setText("已邀请");
            }
            // 首字母与上一项相同时隐藏分组标题
            String current = item.letter;
            if (position == 0) {
                viewHolder.tv_title.setVisibility(View.VISIBLE);
            } else if ("null"
                    .equals(data
                            .get(position - 1))) {

            } else {

                String previous = data
                        .get(position - 1).letter;
                // Example with letters A, A, B: row 0 shows "A", row 1 hides its header, row 2
                // shows "B".
                if (current.equals(previous)) {
                    viewHolder.tv_title.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set again on every bind so a recycled row acts on its current item,
            // not the one it showed before.
            viewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.tv_send.setText("已邀请");
                    // The flag is stored on the Item, so the row keeps the invited label when it
                    // is scrolled away and rebound.
                    item.flag="1";
                    sendSMS(getResources().getString(R.string.send_message), item.phone);
                }
            });

            return convertView;
        }

    }

    /**
     * The title bar back area finishes the screen through ActivityUtil.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;


        }
    };


}
