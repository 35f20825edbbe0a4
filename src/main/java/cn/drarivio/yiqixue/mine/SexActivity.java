/*
 * Lets the member set gender. The saved "sex" preference decides which check mark shows on entry.
 * Tapping either label sends the matching code as "gender" through editProfile, and only on
 * success are the marks switched, RESULT_OK set and the screen closed.
 */
package cn.drarivio.yiqixue.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

// 性别
public class SexActivity extends BaseActivity {
    private TextView tvMale, tvFemale;
    private ImageView imgMale, imgFemale;
    /**
     * These codes are sent to the server and are also the values compared against the stored "sex"
     * preference.
     */
    private final String MALE = "m";
    private final String FEMALE = "f";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sex);
    }

    @Override
    protected void initWidget() {
        tvMale = (TextView) findViewById(R.id.text_male);
        tvFemale = (TextView) findViewById(R.id.text_female);
        imgMale = (ImageView) findViewById(R.id.img_male);
        imgFemale = (ImageView) findViewById(R.id.img_female);
        // Both labels route to this activity's onClick, which maps the view id to a gender code.
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
    }

    @Override
    protected void startInvoke() {
        String sex = SpUtil.getStringSp("sex");
        // An empty preference leaves both marks as the layout defines them; any non-empty value
        // other than "m" shows the female mark.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals(MALE)) {
                imgMale.setVisibility(View.VISIBLE);
                imgFemale.setVisibility(View.INVISIBLE);
            } else {
                imgMale.setVisibility(View.INVISIBLE);
                imgFemale.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.text_male) {
            updateSex(MALE);// 男
        } else if (v.getId() == R.id.text_female) {
            updateSex(FEMALE);// 女
        }
    }

    /**
     * Each tap sends a request at once, with no check against the current value, so tapping the
     * already-selected gender still calls the server.
     */
    private void updateSex(final String sex) {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("gender", sex);
        HttpAPI.editProfile(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                log_unicode(responseValue);
                dismissLoadDialog();
                if (statusCode == 200) {
                    BaseBean bean = JSONObject.parseObject(responseValue, BaseBean.class);
                    if (bean.getCode() == 1) {
                        showShortToast("修改成功");
                        // The marks are updated just before finish, which keeps the shown choice
                        // consistent while the screen closes.
                        if (sex.equals(MALE)) {
                            imgMale.setVisibility(View.VISIBLE);
                            imgFemale.setVisibility(View.INVISIBLE);
                        } else {
                            imgMale.setVisibility(View.INVISIBLE);
                            imgFemale.setVisibility(View.VISIBLE);
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On an API or HTTP failure the marks keep their previous state.
                        apiError(bean);
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }
}
