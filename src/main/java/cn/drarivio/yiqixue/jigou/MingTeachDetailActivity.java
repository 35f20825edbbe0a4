/*
 * Shows one teacher's details. The teacher comes from the list MingTeachActivity stored in the
 * application and is matched by the "mingteach_id" extra. Everything is filled in initWidget, and
 * startInvoke does nothing.
 */
package cn.drarivio.yiqixue.jigou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MingTeacListBean;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 明师详情页（第二个页面）
 * */
public class MingTeachDetailActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ming_teach_detail);
    }

    @Override
    protected void initWidget() {
        List<MingTeacListBean> datalist = YqxApplication.getInstance().getMingTeacListBeanList();
        ImageView backBtn = (ImageView) findViewById(R.id.activity_back_bgn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MingTeachDetailActivity.this.finish();
            }
        });
        String id = getIntent().getStringExtra("mingteach_id");
        // If no id matches, position stays 0 and the first teacher is shown; if several match, the
        // last one wins. The list must hold at least one teacher, or get(0) below throws.
        int position = 0;
        for (int i = 0; i < datalist.size(); i++) {
            if (datalist.get(i).id.equals(id)) {
                position = i;
            }
        }
        String douhao = ",";
        // qualification holds image addresses separated by ASCII commas; each piece is loaded into
        // its own image slot.
        Pattern pattern = Pattern.compile(douhao);
        String[] qualifications = pattern.split(datalist.get(position).qualification);
        // Only the first four pieces have slots; a fifth or later piece falls through the switch
        // and is dropped.
        for (int i = 0; i < qualifications.length; i++) {
            switch (i) {
                case 0:
                    ImageLoad.loadImage(qualifications[i], (ImageView) findViewById(R.id.teacher_detail_qualification_one));
                    break;
                case 1:
                    ImageLoad.loadImage(qualifications[i], (ImageView) findViewById(R.id.teacher_detail_qualification_two));
                    break;
                case 2:
                    ImageLoad.loadImage(qualifications[i], (ImageView) findViewById(R.id.teacher_detail_qualification_three));
                    break;
                case 3:
                    ImageLoad.loadImage(qualifications[i], (ImageView) findViewById(R.id.teacher_detail_qualification_four));
                    break;
            }
        }
        ImageLoad.loadImage(datalist.get(position).avater, (ImageView) findViewById(R.id.teach_detail_headicon));
        ((TextView) findViewById(R.id.teach_detail_des)).setText(datalist.get(position).description);
        ((TextView) findViewById(R.id.teach_detail_course)).setText(datalist.get(position).course);
        ((TextView) findViewById(R.id.teach_detail_onteach2)).setText(datalist.get(position).onteach);
        ((TextView) findViewById(R.id.teach_detail_name)).setText("姓名：" +datalist.get(position).name);
        ((TextView) findViewById(R.id.teach_detail_title)).setText("职称：" + "\n"+datalist.get(position).title);
        ((TextView) findViewById(R.id.teach_detail_onteach2)).setText(datalist.get(position).onteach);
        // branch_name is null when the reply had no branches array, and the view is then cleared.
        if (datalist.get(position).branch_name == null) {
            ((TextView) findViewById(R.id.teach_detail_brenches)).setText("");
        } else {
            ((TextView) findViewById(R.id.teach_detail_brenches)).setText(datalist.get(position).branch_name);
        }

    }

    @Override
    protected void startInvoke() {

    }
}
