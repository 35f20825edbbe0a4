/*
 * Entry screen of the luck tree: setContentView loads the layout, initWidget sends clicks on its
 * two buttons to this activity, and onClick opens the shake screen or the leaf list. startInvoke
 * loads nothing.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Intent;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

/**
 * 幸运树入口：摇一摇 / 我的树叶
 */
public class LuckTreeActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_luck_tree);
    }

    @Override
    protected void initWidget() {
        findViewById(R.id.luck_tree_yao).setOnClickListener(this);
        findViewById(R.id.luck_tree_ye).setOnClickListener(this);
    }

    @Override
    protected void startInvoke() {
    }

    @Override
    public void onClick(View v) {
        // Runs the base class handling before the switch, so any other id still reaches it and
        // then falls through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.luck_tree_yao:
                startActivity(new Intent(this, YaoTreeActivity.class));
                break;
            case R.id.luck_tree_ye:
                startActivity(new Intent(this, TreeYeListActivity.class));
                break;
            default:
                break;
        }
    }
}
