/*
 * Turns a phone shake into one draw request. The accelerometer listener, active between onResume
 * and onPause, vibrates and posts SENSOR_SHAKE to the handler whenever an axis reading passes the
 * threshold. The handler lets a shake through only while isFirst is true; it then clears the flag,
 * calls HttpAPI.getTreeList and plays a fade-and-grow animation on the image. A successful
 * response stores the result in mInfo and shows a dialog built from it. Closing that dialog, or a
 * failed request, sets isFirst again so the next shake can draw.
 */
package cn.drarivio.yiqixue.discover;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.TreeResultBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

public class YaoTreeActivity extends BaseActivity {

    /**
     * Message code for a detected shake; it is the only code the handler acts on.
     */
    private static final int SENSOR_SHAKE = 10;

    /**
     * Obtained in onCreate; onResume and onPause check it for null before using it.
     */
    private SensorManager sensorManager;
    private Vibrator vibrator;


    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer values are in m/s² on x, y and z, and gravity alone gives about 9.8 on
            // one axis.
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            Log.i(TAG, "x\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + x + "\uff1by\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + y + "\uff1bz\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + z);
            int medumValue = 18;
            // A reading passes when any single axis exceeds 18 in absolute value. For example x =
            // 20 passes, while a phone at rest, near 9.8, does not.
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                // Vibrates for 200 ms on every passing reading, even while a request is running,
                // because the isFirst check happens only in the handler.
                vibrator.vibrate(200);
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * True when a shake may start a request. It is cleared by the first handled shake and set
     * again when the request fails, a dialog button is clicked or the dialog is cancelled.
     */
    private boolean isFirst = true;
    private ImageView mYeIamge;
    private TreeResultBean.TreeResultInfo mInfo;
    /**
     * Built once in initWidget and restarted on each shake the handler accepts.
     */
    private AnimationSet mImgAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_yao_tree);
    }

    @Override
    protected void startInvoke() {
    }

    @Override
    protected void initWidget() {
        mYeIamge = (ImageView) findViewById(R.id.yao_tree_ye);

        // true makes the alpha and scale parts share one interpolator; both run for 1000 ms from
        // 0.2 to full.
        mImgAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);
        // Pivot values of 0.5 relative to the view scale the image about its own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        mImgAnimation.addAnimation(alphaAnimation);
        mImgAnimation.addAnimation(scaleAnimation);
        mImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the first run the image stays visible.
                mYeIamge.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Registering here and unregistering in onPause means no shake is detected while the
            // activity is paused.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }


    /**
     * Created during construction of the activity on the main thread, so handleMessage runs there
     * and can touch views and start dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // A single shake usually yields several passing readings and so several
                    // messages. Only the first clears isFirst and sends a request; for example,
                    // three messages lead to one request.
                    if (isFirst) {
                        isFirst = false;
                        getTreeResult();
                        mYeIamge.startAnimation(mImgAnimation);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends only the member id, taken from YqxApplication's mUserInfo, which must be set.
     */
    private void getTreeResult() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        HttpAPI.getTreeList(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                log_unicode(responseValue);
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    TreeResultBean bean = JSONObject.parseObject(responseValue, TreeResultBean.class);
                    if (bean.getCode() == 1) {
                        // mInfo has to be assigned before show(), because the dialog's onCreate
                        // reads it.
                        mInfo = bean.getData();
                        new PickAvatarDlg(YaoTreeActivity.this).show();
                    } else {
                        // A failed draw re-arms shaking so the user can try again without opening
                        // a dialog.
                        isFirst = true;
                        apiError(bean);
                    }
                } else {
                    isFirst = true;
                    httpError(statusCode);
                }
            }
        });
    }


    /**
     * 结果对话框
     */
    private class PickAvatarDlg extends AlertDialog implements View.OnClickListener {
        private Context mContext;

        private PickAvatarDlg(Context context) {

            super(context);
            mContext = context;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.umeng_update_dialog);
            Window dialogWindow = getWindow();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);


            // Unlike the list screen's dialog, this one keeps both buttons visible.
            findViewById(R.id.tree_dia_again).setOnClickListener(this);
            findViewById(R.id.tree_dia_ok).setOnClickListener(this);


            TextView value = (TextView) findViewById(R.id.tree_dia_value);
            TextView value_2 = (TextView) findViewById(R.id.tree_dia_value_2);
            TextView title = (TextView) findViewById(R.id.tree_dia_title);

            // Same three-way choice as the list screen's dialog, except that the last case builds
            // its text from mInfo.getValue().
            if ("active".equals(mInfo.getType())) {
                title.setVisibility(View.VISIBLE);
                value.setVisibility(View.VISIBLE);
                value_2.setVisibility(View.GONE);
                value.setText(mInfo.getValue());
            } else if ("no".equals(mInfo.getType())) {
                title.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
                value_2.setVisibility(View.VISIBLE);
                value_2.setText("\u60b2\u5267\uff01\n\u4f60\u4ec0\u4e48\u4e5f\u6ca1\u6447\u4e0b\u6765");
            } else {
                title.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
                value_2.setVisibility(View.VISIBLE);
                value_2.setText("\u606d\u559c\u4f60\uff01\n\u83b7\u5f97" + mInfo.getValue() + "\u5206");
            }
        }

        @Override
        public void onClick(View view) {
            // Both buttons set isFirst again before dismiss, so the next shake can draw.
            switch (view.getId()) {
                case R.id.tree_dia_again:
                    isFirst = true;
                    break;
                case R.id.tree_dia_ok:
                    isFirst = true;
                    break;

            }
            dismiss();
        }

        @Override
        public void cancel() {
            // Back or a touch outside closes the dialog without a button: shaking works again.
            isFirst = true;
            super.cancel();
        }

    }


}
