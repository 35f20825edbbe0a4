/*
 * Collects a merchant name, address, phone number and an optional extra value, checks them, and
 * posts them with the logged-in member's id to the organisation-add endpoint. The extra value
 * comes back from PickFillActivity through onActivityResult and is read from tvOther only at
 * submit time. On a server code of 1 the screen closes; any other code or HTTP status is passed to
 * the base class error handlers.
 */
package cn.drarivio.yiqixue.jigou;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 界面名称: 机构填报界面
 */
public class AddAgencyActivity extends BaseActivity {
    private EditText etMerchantName;
    private EditText etAddress;
    private EditText etPhone;
    private TextView tvOther;
    /**
     * Request code matched in onActivityResult, so only the PickFillActivity result fills tvOther.
     */
    private final int PICK_FILL_CODE = 100;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_agency);
    }

    @Override
    protected void initWidget() {
        etMerchantName = (EditText) findViewById(R.id.edit_merchant_name);
        etAddress = (EditText) findViewById(R.id.edit_address);
        etPhone = (EditText) findViewById(R.id.edit_phone);
        tvOther = (TextView) findViewById(R.id.text_other);

    }

    @Override
    protected void startInvoke() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the label and its surrounding layout open the picker, so either tap area works.
        if (v.getId() == R.id.text_other || v.getId() == R.id.layout_other) {
            Intent intent = new Intent(this, PickFillActivity.class);
            startActivityForResult(intent, PICK_FILL_CODE);
        } else if (v.getId() == R.id.btn_submit) {
            // Nothing is sent unless every check passes; checkEditText shows its own toast on
            // failure.
            if (checkEditText()) {
                addOrgnization();
            }
        }
    }

    //检查edittext是否为空
    private boolean checkEditText() {
        // Checks run in order and stop at the first failure, so only one toast shows. All values
        // are trimmed, so input of only spaces counts as empty. The phone must be both non-empty
        // and accepted by Constants.isMobile.
        boolean flag = false;
        if (TextUtils.isEmpty(etMerchantName.getText().toString().trim())) {
            showShortToast("请输入商户名称!");
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showShortToast("请输入地址!");
        } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            showShortToast("请输入手机号");
        } else if (!Constants.isMobile(etPhone.getText().toString().trim())) {
            showShortToast("请输入正确的手机号!");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK, so tvOther keeps its
        // previous text.
        if (requestCode == PICK_FILL_CODE && resultCode == Activity.RESULT_OK) {
            tvOther.setText(data.getExtras().getString("other"));
        }
    }

    /**
     * 商户注册
     */
    private void addOrgnization() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("name", etMerchantName.getText().toString().trim());
        params.put("address", etAddress.getText().toString().trim());
        params.put("phone", etPhone.getText().toString().trim());
        // other is whatever tvOther currently shows, which is its initial text until a pick is
        // made.
        params.put("other", tvOther.getText().toString().trim());
        HttpAPI.orgnizationAdd(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int httpStatus, String responseValue) {
                // The dialog is closed before the status is checked, so it goes away on success
                // and failure alike.
                dismissLoadDialog();
                log_unicode(responseValue);
                if (httpStatus == 200) {
                    BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
                    if (baseBean.getCode() == 1) {
                        showShortToast("添加成功!");
                        finish();
                    } else {
                        apiError(baseBean);
                    }
                } else {
                    httpError(httpStatus);
                }
            }
        });
    }

}
