/*
 * Lists the logged-in member's messages page by page in a pull-to-refresh list and opens a screen
 * that matches each message's type. Refresh clears the adapter and resets the inherited page index
 * to 1, and load-more increments it. Both then call httpGetListMessage, whose callback rolls the
 * index back on HTTP failure and disables load-more once a short or empty page arrives. Child
 * screens are started with SYSTEM_CODE. When one reports "read", the list is reloaded, and the
 * read flag is passed back to this activity's own caller on exit.
 */
package cn.drarivio.yiqixue.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.MessageBoxAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MessageBean;
import cn.drarivio.yiqixue.eitity.MessageInfo;
import cn.drarivio.yiqixue.jigou.LiuyanActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 消息盒子
 */
public class MessageBoxActivity extends BaseActivity {
    /** xListView **/
    private XListView mListView;
    /** MessageBoxAdapter **/
    private MessageBoxAdapter mAdapter;
    /** 判断是否有阅读 **/
    private boolean isRead;
    /**系统标语**/
    private final int SYSTEM_CODE = 100;
    /**跳转**/
    private Intent intent;
    /**org_id**/
    public static final String ORG_ID_CODE = "org_id";
    /**机构id**/
    public static final String JIGOU_ID_CODE = "jigou_id";
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_box);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.listview_message_box);
        // The adapter is cleared before the page resets, so page 1 replaces the rows already shown
        // instead of being appended to them.
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                mAdapter.clear();
                mPageIndex = 1;
                httpGetListMessage();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. The callback steps it back if the HTTP
                // status is not 200, so the next load-more asks for the same page again.
                mPageIndex++;
                httpGetListMessage();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
               // The tapped item's raw type string is mapped to a category number. 1 and 4 open
               // the placard screen with the type and org id, 2 opens campus news, 3 opens the
               // message board with the branch id, and any other value does nothing.
               int mType = Constants.getSysType(((MessageInfo)parent.getAdapter().getItem(position)).getType());
               log_unicode("mType: " + mType);
               switch (mType) {
              //系统标语
               case 1:
                   intent = new Intent(MessageBoxActivity.this, ActivitySystemPlacard.class);
                   intent.putExtra("type", ((MessageInfo)parent.getAdapter().getItem(position)).getType());
                   intent.putExtra(ORG_ID_CODE, ((MessageInfo)parent.getAdapter().getItem(position)).getOrg_id());
                   // Every branch uses SYSTEM_CODE, so onActivityResult can pick up the "read"
                   // flag from any of these screens.
                   startActivityForResult(intent, SYSTEM_CODE);
               break;
             //跳到校园要闻
               case 2:
                   intent = new Intent(MessageBoxActivity.this, CampusNewsActivity.class);
                   startActivityForResult(intent, SYSTEM_CODE);
               break;
             //跳到留言
               case 3:
                   intent = new Intent(MessageBoxActivity.this, LiuyanActivity.class);
                   intent.putExtra(JIGOU_ID_CODE, ((MessageInfo)parent.getAdapter().getItem(position)).getBranch_id());
                   startActivityForResult(intent, SYSTEM_CODE);
                   
               break;
                //跳到系统公告
               case 4:
                   intent = new Intent(MessageBoxActivity.this, ActivitySystemPlacard.class);
                   intent.putExtra("type", ((MessageInfo)parent.getAdapter().getItem(position)).getType());
                   intent.putExtra(ORG_ID_CODE, ((MessageInfo)parent.getAdapter().getItem(position)).getOrg_id());
                   startActivityForResult(intent, SYSTEM_CODE);
               break;
               default:
               break;
               }
                   
            }});

    }

    @Override
    protected void startInvoke() {
        // The adapter must exist before autoRefresh, because the refresh listener calls
        // mAdapter.clear().
        mAdapter = new MessageBoxAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.autoRefresh();
    }

    private void httpGetListMessage() {
        // A member id that is null, empty or "0" means nobody is logged in. The login screen is
        // opened and this activity closes without sending a request.
        if (TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo
                .getMemberid())
                || YqxApplication.getInstance().mUserInfo.getMemberid()
                        .equals("0")) {
            Intent intent = new Intent(MessageBoxActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication
                .getInstance().mUserInfo.getMemberid());
        requestParams.put("page", mPageIndex);
        HttpAPI.getListMessage(requestParams, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                // Page 1 means the request came from a refresh, so the refresh header is stopped;
                // any higher page came from load-more.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode != 200) {
                    // For example, a failed load of page 3 puts the index back to 2, so the next
                    // load-more asks for page 3 again. Page 1 is never decremented.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    httpError(statusCode);
                    return;
                }
                MessageBean mMessageBean = JSONObject.parseObject(responseValue,
                        MessageBean.class);
                // Any code other than 1 is reported as an API error, and paging stops.
                if (mMessageBean.getCode() != 1) {
                    apiError(mMessageBean);
                    mListView.disablePullLoad();
                    return;
                }
                List<MessageInfo> list = mMessageBean.getData();
                // An empty page ends paging and shows a no-data toast. After a refresh the list
                // then stays empty, because the adapter was already cleared.
                if (list == null || list.size() <= 0) {
                    mListView.disablePullLoad();
                    showShortToast(R.string.orgnization_none_data_text);
                    return;
                }
                mAdapter.addData(list);
                mAdapter.notifyDataSetChanged();
                // 不满一页时不再加载更多
                if (list.size() < 10) {
                    mListView.disablePullLoad();
                }

            }
        });

    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK from one of the SYSTEM_CODE screens whose extras carry "read" true
            // triggers a reload.
            if (requestCode == SYSTEM_CODE && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                  if(bundle.getBoolean("read")){
                      // Remembered so that MessageActivityFinish can tell this activity's caller
                      // that a message was read.
                      isRead = true;
                      mAdapter.clear();  
                      mPageIndex = 1;
                      // The adapter is already cleared, so the list stays empty for about 1000 ms
                      // before page 1 is requested again.
                      new Handler().postDelayed(new Runnable() {
                           public void run() {
                               httpGetListMessage();
                          }
                      }, 1000);
                 
                  }
            }
        }
    


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_back_bgn:
            MessageActivityFinish();
            break;
        default:
            break;
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key uses the same exit as the back button, so the read flag is returned as
            // the result either way.
            MessageActivityFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void MessageActivityFinish() {
        Intent intent = new Intent();
        // RESULT_OK is always set, so the caller learns whether anything was read only from the
        // "read" extra.
        intent.putExtra("read", isRead);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
