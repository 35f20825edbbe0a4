/*
 * Edits the member's nickname. The field is pre-filled from the "nickName" extra, the save button
 * checks the trimmed text, and editProfile is called with the member id and the new nick. On
 * success the screen returns RESULT_OK and closes; on failure it stays open so the user can retry.
 */
package cn.drarivio.yiqixue.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

// 编辑昵称
public class NickNameActivity extends BaseActivity {
    private EditText etNickName;
    private String mNickName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_nick_name);
    }

    @Override
    protected void initWidget() {
        etNickName = (EditText) findViewById(R.id.edit_nick_name);
    }

    @Override
    protected void startInvoke() {
        // The launching intent must carry an extras bundle; the "nickName" entry fills the field.
        etNickName.setText(getIntent().getExtras().getString("nickName"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            // Trimmed first, so input made only of spaces counts as empty and is rejected.
            mNickName = etNickName.getText().toString().trim();
            if (TextUtils.isEmpty(mNickName)) {
                showShortToast("请输入昵称!");
            } else {
                updateNickName(mNickName);
            }
        }
    }

    private void updateNickName(final String nickName) {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("nick", nickName);
        HttpAPI.editProfile(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                log_unicode(responseValue);
                dismissLoadDialog();
                if (statusCode == 200) {
                    BaseBean bean = JSONObject.parseObject(responseValue, BaseBean.class);
                    // A code of 1 is success; any other code goes to apiError and the screen stays
                    // open.
                    if (bean.getCode() == 1) {
                        showShortToast("修改成功");
                        // 返回信息
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        apiError(bean);
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }
}
