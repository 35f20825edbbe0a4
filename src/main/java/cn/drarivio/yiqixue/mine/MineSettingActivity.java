/*
 * Settings screen that saves an image-loading switch and an update-mode choice through SpUtil,
 * clears the image cache, opens the about page, and runs the app update flow. getVersionFromServer
 * compares the server's Android version string with the installed versionName. When they differ,
 * it posts UPDATE_CLIENT to the handler, which shows the upgrade dialog. Confirming the dialog
 * creates the progress dialog pd and starts a worker thread that downloads the APK and reports
 * back through DOWNLOAD_* messages. The file is installed only if its package name and signatures
 * match the running app; otherwise it is deleted and an error is shown.
 */
package cn.drarivio.yiqixue.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.VersionBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

// 设置
public class MineSettingActivity extends BaseActivity {
    /**
     * Values of Message.what; every message the handler receives carries one of these five codes,
     * and its switch picks the matching branch.
     */
    private final int UPDATE_CLIENT = 100;
    private final int UPDATE_ERROR = 101;
    private final int DOWNLOAD_ERROR = 102;
    private final int DOWNLOAD_SUCCESS = 103;
    private final int DOWNLOAD_PROGRESS = 104;
    /**
     * mPosition indexes this array, so only 0 or 1 are valid; index 0 also turns on the automatic
     * version check in startInvoke.
     */
    private String[] automaticArray = {"仅WI-FI网络", "从不"};
    private TextView tvWifi;
    /**
     * The only value saved under "position" is the dialog's which, so the value read back stays
     * within the two array slots.
     */
    private int mPosition = 0;// dialog选择项
    /**
     * The download thread writes this before posting DOWNLOAD_SUCCESS, and the handler reads it to
     * launch the install.
     */
    private String localApkPath = "";
    private CheckBox mIsLoadImvCheckBox;
    /**
     * Created in downLoadApk before the worker starts; the DOWNLOAD_* branches dereference it, so
     * those messages must only follow a call to downLoadApk.
     */
    private ProgressDialog pd;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, so
     * toasts, dialogs and progress updates posted from the download thread run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case UPDATE_CLIENT:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Both the notes and the download URL must be non-empty, otherwise no
                        // dialog appears and the user gets no message.
                        if (!TextUtils.isEmpty(bundle.getString("msg"))
                                && !TextUtils.isEmpty(bundle.getString("url"))) {
                            showUpdataDialog(bundle.getString("msg"),
                                    bundle.getString("url"));
                        }
                    }
                    break;
                case UPDATE_ERROR:
                    showShortToast("获取服务器更新信息失败!");
                    break;
                case DOWNLOAD_ERROR:
                    showShortToast("下载版本失败!");
                    pd.dismiss();
                    break;
                // The install intent is started first, then the progress dialog is closed.
                case DOWNLOAD_SUCCESS:
                    installApk(localApkPath);
                    pd.dismiss();
                    break;
                case DOWNLOAD_PROGRESS:
                    // arg1 is the cumulative byte count, measured against the maximum taken from
                    // Content-Length.
                    pd.setProgress(msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initWidget() {
        tvWifi = (TextView) findViewById(R.id.text_wifi);
        mIsLoadImvCheckBox = (CheckBox) findViewById(R.id.setting_loadimv_checkbox);
        // Registered before startInvoke restores the saved state, so restoring a changed value
        // fires this listener and writes the same value back.
        mIsLoadImvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.saveBooleanSP("load_image", isChecked);
            }
        });
    }

    @Override
    protected void startInvoke() {
        mIsLoadImvCheckBox.setChecked(SpUtil.getBooleanSp("load_image"));
        mPosition = SpUtil.getIntSp("position");
        tvWifi.setText(automaticArray[mPosition]);
        // With index 0 every opening of the screen queries the server; index 1 ("从不") checks only
        // when the user taps the version row.
        if (mPosition == 0) {
            getVersionFromServer();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_clear_cache:
                showShortToast("已清除缓存!");
                ImageLoad.clearCache();
                break;
            case R.id.text_version_update:
                getVersionFromServer();
                break;
            case R.id.layout_update:
                automaticUpdaate();
                break;
            case R.id.text_about_us:
                Intent intent = new Intent(this, MineAboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 自动更新
    private void automaticUpdaate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("自动下载安装包");
        // Picking an item closes the dialog and saves the index at once; the cancel button leaves
        // mPosition and the stored value unchanged.
        builder.setSingleChoiceItems(automaticArray, mPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPosition = which;
                SpUtil.saveIntSP("position", mPosition);
                tvWifi.setText(automaticArray[which]);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    // 获取当前客户端版本
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        // Returned verbatim and compared with the server string by exact equality, with no numeric
        // ordering.
        String version = packInfo.versionName;
        return version;
    }

    // 获取更新版本信息
    private void getVersionFromServer() {
        // The loading dialog is dismissed at the start of the callback, whatever the status turns
        // out to be.
        showLoadDialog();
        HttpAPI.updateVersion(new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode("responseValue: " + responseValue);
                if (statusCode == 200) {
                    VersionBean versionBean = JSONObject.parseObject(responseValue, VersionBean.class);
                    // A code of 1 means success; any other code goes to apiError, and a null data
                    // object ends silently.
                    if (versionBean.getCode() == 1) {
                        VersionBean.VersionInfo versionInfo = versionBean.getData();
                        log_unicode(String.valueOf(versionInfo));
                        if (versionInfo != null) {
                            try {
                                // A null server version or a failure reading package info throws,
                                // and the catch turns it into UPDATE_ERROR. Because the check is
                                // exact string equality, "1.2" against an installed "1.2.0" counts
                                // as different and offers an update.
                                if (versionInfo.getAndroidversion().equals(getVersionName())) {
                                    showShortToast("当前已是最新版本");
                                } else {
                                    // 发送更新信息
                                    Message msg = new Message();
                                    msg.what = UPDATE_CLIENT;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", versionInfo.getAndroidmsg());
                                    bundle.putString("url", versionInfo.getAndroiddownload());
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = UPDATE_ERROR;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        apiError(versionBean);
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }

    // 弹出对话框通知用户更新程序
    protected void showUpdataDialog(String msg, final String downloadUrl) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        // 把服务器端发送的更新信息展示出来
        builer.setMessage(msg);
        builer.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The handler has already rejected an empty URL, so this check only
                        // matters for callers that invoke showUpdataDialog directly.
                        if (TextUtils.isEmpty(downloadUrl)) {
                            showShortToast("下载地址为空");
                        } else {
                            downLoadApk(downloadUrl);
                        }
                    }
                });
        builer.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    // 下载apk更新
    protected void downLoadApk(final String downloadUrl) {
        // pd is assigned before the thread starts, so the handler's download branches never meet a
        // dialog this call has not created.
        pd = new ProgressDialog(this);
        // 设置进度条样式
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // 创建子线程进行文件下载
        new Thread() {
            @Override
            public void run() {
                getFileFromServer(downloadUrl, pd);
            }
        }.start();
    }

    // 从服务器下载文件
    private void getFileFromServer(String path, ProgressDialog pd) {
        try {
            // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Limits only the connect phase to 5000 ms; no read timeout is set, so a stalled
                // transfer waits in read.
                conn.setConnectTimeout(5000);
                // 获取到文件的大小
                pd.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();
                // A fixed file name, so each download overwrites the previous one. It is set
                // before any message that could lead to installApk.
                localApkPath = Environment.getExternalStorageDirectory() + File.separator + "yiqixue.apk";
                File file = new File(localApkPath);
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                // The file is read in 1024-byte chunks; a 3,500,000-byte file takes at least 3418
                // reads, each posting a progress message.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total);
                    Message msg = new Message();
                    msg.what = DOWNLOAD_PROGRESS;
                    msg.arg1 = total;
                    handler.sendMessage(msg);
                }
                // The streams are closed before verification so the archive on disk is complete
                // when it is parsed.
                fos.close();
                bis.close();
                is.close();
                Message msg = new Message();
                // Only a matching package and signature set leads to installation; a mismatch
                // deletes the file and is reported as a download failure.
                if (hasSameSignatures(localApkPath)) {
                    msg.what = DOWNLOAD_SUCCESS;
                } else {
                    file.delete();
                    msg.what = DOWNLOAD_ERROR;
                }
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(DOWNLOAD_ERROR);
            }
        } catch (Exception e) {
            // A malformed URL, a connection failure or any write error all end here as
            // DOWNLOAD_ERROR.
            Message msg = new Message();
            msg.what = DOWNLOAD_ERROR;
            handler.sendMessage(msg);
        }
    }

    // 校验安装包与当前应用的包名和签名一致
    private boolean hasSameSignatures(String apkPath) {
        // Returns true only when the archive parses, declares this app's package name, and carries
        // the same set of signatures as the installed app; any exception yields false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            // Set equality ignores order and duplicates: {A, B} against {B, A} matches, while {A,
            // B} against {A} fails.
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    // 安装apk
    protected void installApk(String path) {
        // Hands the file to the system installer through ACTION_VIEW with the APK MIME type and a
        // file: URI built from the absolute path.
        Intent inte = new Intent(Intent.ACTION_VIEW);
        inte.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        startActivity(inte);
    }
}
