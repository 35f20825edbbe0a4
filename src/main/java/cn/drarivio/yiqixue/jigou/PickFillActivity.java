/*
 * Collects one free-text entry and returns it to the caller. On confirm, empty or whitespace-only
 * input is refused with a toast. Otherwise the trimmed text goes back under "other" with
 * RESULT_OK, and the screen closes.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

public class PickFillActivity extends BaseActivity {


    private EditText etOther;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pick_fill);
    }

    @Override
    protected void initWidget() {
        etOther = (EditText) findViewById(R.id.edit_other);
    }

    @Override
    protected void startInvoke() {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; this method handles only the confirm button.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (TextUtils.isEmpty(etOther.getText().toString().trim())) {
                showShortToast("请输入选填内容!");
            } else {
                Intent intent = new Intent();//创建Intent对象
                intent.putExtra("other", etOther.getText().toString().trim());
                setResult(RESULT_OK, intent);//将intent对象传递出去，
                // 并设置状态为OK，OK可由另两种状态：CANCLE=0 FISRT_USER=1，
                // 这个状态也可以自定义，用来识别返回页面
                finish();
            }
        }
    }
}
