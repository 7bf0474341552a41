/*
 * Collects an account name and password, checks them on the device, and posts them to the server's
 * register call as a JSON string with the password MD5-hashed. The init, initBottomView, initData
 * and initListener overrides build the screen and read the gender, height, height unit and
 * birthday passed in by the caller. A click on the login text runs register, whose HTTP callbacks
 * pass the reply to analyData or requestErr; each outcome dismisses the progress dialog shown
 * before the request.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.factory.DialogFactory;
import com.gd123.healthtracker.http.HttpRequestServer;
import com.gd123.healthtracker.http.HttpResponseCode;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.MD5Utils;
import com.gd123.healthtracker.utils.Netutils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写账号密码的界面
 */
public class RegisterActivity extends BaseTittleActivity implements View.OnClickListener{

    private EditText mEtAccount;
    private EditText mEtPassword;
    private TextView mTvLogin;
    private View mView;

    private int mUserGender;//用户的性别值
    private int mUserHeight;
    private String mUserHeightUnit;//用户选择的身高单位
    private String mUserBirthday;//用户选择的出生年月日
    private String mUserAccount;
    private String mUserPassword;

    @Override
    public void init() {
        Intent intent = getIntent();
        // Gender falls back to 1 and height to 0 when the starting intent lacks them; the height
        // unit and birthday become null instead.
        mUserGender = intent.getIntExtra("gender_key", 1);
        mUserHeight = intent.getIntExtra("height_key", 0);
        mUserHeightUnit = intent.getStringExtra("heightunit_key");
        mUserBirthday = intent.getStringExtra("birthday_key");
    }

    @Override
    public View initBottomView() {
        // The layout is inflated without a parent and returned to the caller, and the three field
        // lookups search inside this returned view.
        mView = View.inflate(this, R.layout.activity_register, null);
        mEtAccount = (EditText) mView.findViewById(R.id.et_register_account);
        mEtPassword = (EditText) mView.findViewById(R.id.et_register_password);
        mTvLogin = (TextView) mView.findViewById(R.id.tv_register_login);
        return mView;
    }

    @Override
    public void initData() {
        mTVTittle.setText(getString(R.string.register_account));
        mIVRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        mIVBack.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the soft keyboard on the account field each time the screen comes back to the
        // foreground, not only on first start.
        KeyBoardUtils.openKeybord(mEtAccount, this);//弹出输入法
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyBoard();
                finish();
                break;
            case R.id.tv_register_login:
                register();
                break;

        }
    }

    //关闭键盘
    private void closeKeyBoard() {
        KeyBoardUtils.closeKeybord(mEtAccount, this);
        KeyBoardUtils.closeKeybord(mEtPassword, this);
    }

    private void register() {
        closeKeyBoard();
        // Both values are trimmed before any check, so spaces alone count as empty and the
        // six-character minimum counts only what is left: " abc12 " trims to five characters and
        // is rejected.
        mUserAccount = mEtAccount.getText().toString().trim();
        mUserPassword = mEtPassword.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, so only one toast shows; the
        // network check runs only after all input checks pass.
        if (TextUtils.isEmpty(mUserAccount)) {
            ToastUtils.showShort(this,getString(R.string.username_is_empty));
        } else if (TextUtils.isEmpty(mUserPassword)) {
            ToastUtils.showShort(this,getString(R.string.password_is_empty));
        } else if (mUserPassword.length() < 6) {
            ToastUtils.showShort(this,getString(R.string.password_less));
        } else if (!Netutils.isNetworkConnected(this)) {
            ToastUtils.showShort(this,getString(R.string.no_net));
        } else {
            //提交注册请求
            DialogFactory.showDialog(this);
            JsonObject obj = new JsonObject();
            obj.addProperty("userName", mUserAccount);//用户名
            // Only the MD5Utils digest of the trimmed password is put into the request, not the
            // typed text.
            obj.addProperty("password", MD5Utils.getMD5Str32byte(mUserPassword));//密码 MD5 加密值
            RequestParams params = new RequestParams();
            // The whole JSON object is sent as the string value of one form field named prg.
            params.addBodyParameter("prg",obj.toString());
            HttpRequestServer.getInstance().register(HttpRequest.HttpMethod.POST, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is dismissed before parsing, so a reply that fails to parse
                    // reaches requestErr, which dismisses it a second time.
                    DialogFactory.dismissDialog();
                    String json = responseInfo.result;//返回的json数据
                    analyData(json);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request and a cancelled request end the same way, with the generic
                    // request-error toast.
                    requestErr();
                }

                @Override
                public void onCancelled() {
                    requestErr();
                }
            });
        }

    }

    /** Shows the server's answer: register_success for its SUCCESS code, else register_fail. */
    private void analyData(String json) {
        try {
            // A body that is not JSON or has no integer code throws JSONException and is reported
            // like a network error.
            int code = new JSONObject(json).getInt("code");
            ToastUtils.showShort(this, getString(code == HttpResponseCode.SUCCESS ? R.string.register_success : R.string.register_fail));
        } catch (JSONException e) {
            requestErr();
        }
    }

    private void requestErr() {
        DialogFactory.dismissDialog();
        ToastUtils.showShort(this,getString(R.string.request_err));
    }

}
