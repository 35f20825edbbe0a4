/*
 * Lets the user pick one of two gender values and returns it to the caller. The incoming "gender"
 * extra decides which option shows a check image. Tapping either label puts the matching string
 * under the same key in the result intent, sets RESULT_OK and finishes.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

public class discovery_gender_select extends BaseActivity{
	
	private TextView tvMale,tvFemale;
	private ImageView imgMale,imgFemale;
	private final String MALE="m";
	private final String FEMALE="f";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sex);
	}

	@Override
	protected void initWidget() {
        tvMale= (TextView) findViewById(R.id.text_male);
		tvFemale=(TextView)findViewById(R.id.text_female);
		imgMale=(ImageView)findViewById(R.id.img_male);
		imgFemale=(ImageView)findViewById(R.id.img_female);
		// Passing this works because BaseActivity implements View.OnClickListener; the onClick
		// override below handles both labels.
		tvMale.setOnClickListener(this);
		tvFemale.setOnClickListener(this);
		// Both marks start hidden, and at most one is shown. The "gender" extra must be non-null,
		// and a value matching neither string leaves both hidden.
		imgMale.setVisibility(View.INVISIBLE);
		imgFemale.setVisibility(View.INVISIBLE);
		if(getIntent().getStringExtra("gender").equals("\u7537")){
			imgMale.setVisibility(View.VISIBLE);
			imgFemale.setVisibility(View.INVISIBLE);
		}
		if(getIntent().getStringExtra("gender").equals("\u5973")){
			imgMale.setVisibility(View.INVISIBLE);
			imgFemale.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void startInvoke() {

	}

	@Override	
	public void onClick(View v){
		// The base handling runs first; after that only the two label ids return a result.
		super.onClick(v);
		if (v.getId()==R.id.text_male) {
			Intent i=new Intent();
			i.putExtra("gender", "\u7537");
			// The returned string is the same one initWidget compares against, so passing it back
			// later marks this choice.
			setResult(RESULT_OK,i);
			this.finish();
		}else if (v.getId()==R.id.text_female) {
			Intent i=new Intent();
			i.putExtra("gender", "\u5973");
			setResult(RESULT_OK,i);
			this.finish();
		}
	}

}
