/*
 * Lists which phone contacts are registered users. Once READ_CONTACTS is held or granted,
 * searchFriend reads every phone number from the contacts provider. It normalizes the numbers into
 * one comma-joined string and passes it to BoringApi. initData listens for a List<Local> on the
 * "search_friend" bus event and hands it to showLocalList, which switches between the list and the
 * no-data text and reuses one adapter.
 */
package cc.galnonor.boring.activity;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.LocalAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.constant.ConstantCode;
import cc.galnonor.boring.pojo.Local;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * ContactActivity class summary:
 * <p/>
 * 通讯录好友：读取手机联系人的号码，列出其中已注册的用户
 */
public class ContactActivity extends BaseActivity {
    private ListView mListView;
    private TextView mTvNoData;
    private LocalAdapter mLocalAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.lv_list);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvNoData.setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runtime permission checks exist only from API 23; on older releases READ_CONTACTS is
        // granted at install, so the query runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (AndPermission.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                searchFriend();
            } else {
                // callback(this) makes AndPermission call the methods below whose annotations
                // carry the same request code once the user answers.
                AndPermission.with(this)
                        .requestCode(ConstantCode.REQUEST_CODE_OF_CONTACTS)
                        .callback(this)
                        .permission(Manifest.permission.READ_CONTACTS)
                        .start();
            }
        } else {
            searchFriend();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // BaseActivity runs initData before initView, so this subscription exists before
        // searchFriend sends the request. Events arrive on the main thread.
        rxManage.on("search_friend", new Action1<List<Local>>() {
            @Override
            public void call(List<Local> list) {
                showLocalList(list);
            }
        });
    }

    /**
     * 手机联系人的号码去掉空格、横线和国家码后，用逗号隔开一次查询
     */
    private void searchFriend() {
        // The set drops duplicate numbers, such as one number saved under two contacts, and keeps
        // the contacts' order.
        Set<String> mobiles = new LinkedHashSet<>();
        // Only the NUMBER column is requested, so column 0 holds the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor is treated like an empty address book.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    // All non-digits go, then only the last 11 digits are kept: "+86
                    // 123-4567-8901" becomes "8612345678901" and then "12345678901". Shorter
                    // numbers stay whole.
                    number = number.replaceAll("\\D", "");
                    mobiles.add(number.length() > 11 ? number.substring(number.length() - 11) : number);
                }
            }
            cursor.close();
        }
        // With no numbers there is nothing to ask the server, so the empty state shows at once.
        if (mobiles.isEmpty()) {
            showLocalList(null);
        } else {
            // One request carries all numbers, e.g. "12345678901,10987654321".
            BoringApi.getInstance().searchFriend(TextUtils.join(",", mobiles));
        }
    }

    /**
     * A null or empty list shows the no-data text. Otherwise the first list creates the adapter,
     * and later lists replace its items.
     */
    private void showLocalList(List<Local> list) {
        if (list != null && list.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (mLocalAdapter == null) {
                mLocalAdapter = new LocalAdapter(this, list);
                mListView.setAdapter(mLocalAdapter);
            } else {
                mLocalAdapter.setItems(list);
            }
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @PermissionYes(ConstantCode.REQUEST_CODE_OF_CONTACTS)
    private void getContactsYes(List<String> grantedPermissions) {
        searchFriend();
    }

    @PermissionNo(ConstantCode.REQUEST_CODE_OF_CONTACTS)
    private void getContactsNo(List<String> deniedPermissions) {
        // The settings dialog opens only when the user chose not to be asked again; a plain denial
        // leaves the screen without results.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, ConstantCode.REQUEST_CODE_OF_CONTACTS).show();
        }
    }
}
