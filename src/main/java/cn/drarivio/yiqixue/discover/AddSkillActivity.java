/*
 * Screen where the user picks a skill category, types a name and adds up to three photos, then
 * hands them back to the caller as result extras. The base class runs setContentView, then
 * initWidget, which asks for an upload token, and later startInvoke, which loads the categories
 * into the upper grid. A photo goes through a bottom dialog to the camera or the gallery, then
 * through the system crop activity, which writes into the shared temp file. onActivityResult then
 * uploads that file with the token and adds the returned URL to picList, which the lower grid
 * shows. OK packs the category id and name, the typed name and up to three picture URLs into the
 * result.
 */
package cn.drarivio.yiqixue.discover;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.PhotoInfo;
import cn.drarivio.yiqixue.eitity.SkillTypeBean;
import cn.drarivio.yiqixue.eitity.SkillTypes;
import cn.drarivio.yiqixue.eitity.TokenBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddSkillActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private EditText editText;
	/**
	 * From the "type" extra: 0 titles the page as a wish, 1 as a skill; any other value, -1 when
	 * absent, leaves the layout's own title.
	 */
	private int type;
	/**
	 * Categories from the server; null until the category request succeeds.
	 */
	private List<SkillTypes> lisTypes;
	private GridView gridView;
	private AddSkillAdapter adapter;
	private String detailNameString;
	/**
	 * Index into lisTypes of the tapped category; -1 means none yet, so no check mark shows.
	 */
	private int checkPosition = -1;
	private String catidString;
	private String catnameString;
	private Dialog mDialog;
	private GridView mGridView;
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;  
	public static final int PHOTO_REQUEST_GALLERY = 2;  
	public static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Single file shared by the camera output and the crop output; each new photo overwrites it
	 * and uploadPic reads it.
	 */
	private File temp = new File(Constants.IMAGE_FILE_PATH+"photo.jpg");
	private Uri  outuri= Uri.fromFile(temp);
	private AddKillPicAdapter picAdapter;
	/**
	 * Set by getUpToken; null until that request succeeds, and uploadPic will not upload while it
	 * is null.
	 */
	private String token;
	/**
	 * Full URLs of uploaded photos in upload order; OK sends at most the first three.
	 */
	private List<String> picList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_skill);
		gridView = (GridView) findViewById(R.id.add_skill_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The whole grid is redrawn so the old check mark goes and the new one shows; the
				// id and name are kept for the OK button.
				checkPosition = position;
				adapter.notifyDataSetChanged();
				catidString = lisTypes.get(position).getCatid();
				catnameString = lisTypes.get(position).getCatname();
			}
		});
		title = (TextView) findViewById(R.id.title_add_skill);
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 0:
			title.setText("添加新的愿望");
			break;
		case 1:
			title.setText("添加擅长技能");
			break;
		}
		editText = (EditText) findViewById(R.id.add_skill_name_txt);
		mGridView = (GridView) findViewById(R.id.add_skill_cam_grid);
		picAdapter = new AddKillPicAdapter();
		mGridView.setAdapter(picAdapter);
	}

	@Override
	protected void startInvoke() {
		getSkillType();
	}

	private void getSkillType() {
		showLoadDialog();
		// Status 200 with code 1 counts as success; a 200 with another code shows the API message
		// and other statuses go to httpError. The dialog is dismissed before parsing, so every
		// response closes it.
		HttpAPI.getSkillType(new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				if (statusCode == 200) {
					SkillTypeBean skillTypeBean = JSONObject.parseObject(
							responseValue, SkillTypeBean.class);
					if (skillTypeBean.getCode() == 1) {
						lisTypes = skillTypeBean.getData();
						System.out.println(lisTypes.size()+"~!~!~!~");
						// Attached only now because getCount reads lisTypes directly and would
						// fail on the null list.
						adapter = new AddSkillAdapter();
						gridView.setAdapter(adapter);
					} else {
						apiError(skillTypeBean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	class AddSkillAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lisTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item view, so both visibility branches are needed to set
			// the check mark for that position.
			View view = getLayoutInflater().inflate(R.layout.add_skill_grid_item, null);
			TextView textView = (TextView) view.findViewById(R.id.add_skill_name);
			textView.setText(lisTypes.get(position).getCatname());
			ImageView imageView = (ImageView) view.findViewById(R.id.add_skill_img);
			ImageLoad.loadImage(lisTypes.get(position).getCatimg(), imageView);
			if (checkPosition == position) {
				view.findViewById(R.id.add_skill_check).setVisibility(View.VISIBLE);
			}else {
				view.findViewById(R.id.add_skill_check).setVisibility(View.GONE);
			}
			return view;
		}

	}

	private void showSitePhotoDialog() {
		// A new dialog is built on each call and stored in mDialog, which the option listeners
		// dismiss. Setting the width to the display width and gravity to bottom makes it span the
		// lower edge of the screen.
		mDialog = new Dialog(this, R.style.huodong_apply_dialog_style);  
	    mDialog.setContentView(R.layout.mine_material_dialog_layout);  
	    WindowManager m = getWindowManager();  
	    Display d = m.getDefaultDisplay();
	    WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
	    p.width = d.getWidth();
	    mDialog.getWindow().setAttributes(p);
	    mDialog.getWindow().setGravity(Gravity.BOTTOM);
	    mDialog.setCancelable(true);
	    mDialog.setCanceledOnTouchOutside(true);  
	  
	    TextView tvTakePhoto = (TextView) mDialog.findViewById(R.id.text_take_photo);  
	    tvTakePhoto.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				if(Constants.isSdcardReady())
				{
					Intent cameraintent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full picture into temp, which
					// onActivityResult then checks.
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,outuri);
					startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				}else
				{
					showShortToast("Sdcard卡不存在!");
				}
			}
		});
	      
	    TextView tvFromAlbums = (TextView) mDialog.findViewById(R.id.text_from_albums);  
	    tvFromAlbums.setOnClickListener(new View.OnClickListener(){
	  
	        @Override  
	        public void onClick(View v) {  
	        	mDialog.dismiss();
	            if(Constants.isSdcardReady())
	            {
		            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
					startActivityForResult(openAlbumIntent, PHOTO_REQUEST_GALLERY);
	            }else
	            {
	            	showShortToast("SDCard卡不存在!");
	            }
	        }  
	    });  
	  
	    mDialog.findViewById(R.id.site_photo_dialog_submit_btn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
	    mDialog.show();  
	  
	}

	@Override
	protected void initWidget() {
		getUpToken();
	}

	private void getUpToken() {
		HttpAPI.getUpToken(new HttpRequestListener()
		{

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if(statusCode == 200)
				{
					TokenBean tokenBean = JSONObject.parseObject(responseValue, TokenBean.class);
					// Code 1 means a token came back; otherwise the server message is shown and
					// token stays null.
					if(tokenBean.getCode() == 1)
					{
						TokenBean.QiToken qiToken = tokenBean.getData();
						token = qiToken.getToken();
					}else
					{
						showShortToast(tokenBean.getMsg());
					}
				}else
				{
					httpError(statusCode);
				}
			
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_bgn:
			finish();
			break;

		// Switches from the category step to the name step.
		case R.id.add_skill_next_btn:
			findViewById(R.id.add_skill_class_layout).setVisibility(View.GONE);
			findViewById(R.id.add_skill_name_layout).setVisibility(View.VISIBLE);
			break;

		case R.id.add_skill_ok_btn:
			// If no category was tapped, the catid and catname extras are null.
			detailNameString = editText.getText().toString();
			System.out.println(detailNameString+"~~"+catidString+"~~"+catnameString);
			Intent intent =  new Intent();  
			intent.putExtra("catname", catnameString);
			intent.putExtra("catid", catidString);
			intent.putExtra("detail", detailNameString);
			// Slots beyond the number of uploaded photos get empty strings; with two photos,
			// piclist3 is the empty one.
			intent.putExtra("piclist1", picList.size()>0?picList.get(0):"");
			intent.putExtra("piclist2", picList.size()>1?picList.get(1):"");
			intent.putExtra("piclist3", picList.size()>2?picList.get(2):"");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // A cancelled camera, album or crop leaves the last photo in temp; it is not used again.
        if(resultCode != RESULT_OK)
        {
        	return;
        }
        if(requestCode == PHOTO_REQUEST_TAKEPHOTO)
        {
        	// The camera writes to temp through EXTRA_OUTPUT, so its output is judged by the file,
        	// not by data.
        	if(!temp.exists() || !temp.isFile())
        	{
        		Toast.makeText(AddSkillActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
        		return;
        	} else
			{
				// The camera's file goes to the crop activity, which writes its result back into
				// the same temp file.
				startPhotoZoom(Uri.fromFile(temp));
			}
        }
        if(requestCode == PHOTO_REQUEST_GALLERY)
        {
        	if(data!=null)
        	{
            	// The gallery URI is cropped into temp too, so both sources end up in the same
            	// file.
            	startPhotoZoom(data.getData());  
        	}
        }
        
        if(requestCode == PHOTO_REQUEST_CUT)
        {
        	// The crop wrote into temp through EXTRA_OUTPUT, so the file's existence is what
        	// starts the upload.
        	if(temp.exists())
			{
				uploadPic();
			}
        }
    }
	
	private void uploadPic() {
		// Object key for the upload; only a member id that is set and not "0" gives a named key,
		// e.g. member 42 at millis 1234 gives "addskill_42_1234.png", otherwise the key stays as
		// set here.
		String expectKey = "";
		// 只负责处理用户ID
		if (!TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo
				.getMemberid())
				&& !YqxApplication.getInstance().mUserInfo.getMemberid()
						.equals("0")) {
			expectKey = "addskill_"
					+ YqxApplication.getInstance().mUserInfo.getMemberid()
					+ "_" + System.currentTimeMillis() + ".png";
		}
		
		// The upload needs the token that getUpToken brings.
		if (temp.exists() && token != null) {
			showLoadDialog();
			// Qiniu's UploadManager sends temp with the key and token, and the handler receives
			// the stored key back.
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(temp, expectKey, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key,
								ResponseInfo responseInfo,
								org.json.JSONObject jsonObject) {
							dismissLoadDialog();
							// On failure only the dialog closes; on success the key from the
							// response JSON is appended to the host prefix from HttpAPI.server,
							// added to picList and shown by refreshing the photo grid.
							if (responseInfo.isOK()) {
								log("jsonObject: -->" + jsonObject.toString());
								PhotoInfo photoInfo = JSONObject.parseObject(
										jsonObject.toString(), PhotoInfo.class);
								log("photopath: --->" + photoInfo.getKey());
								picList.add(HttpAPI.server("http://cdn.photo-host.example/")+photoInfo.getKey());
								picAdapter.notifyDataSetChanged();
							}
						}
					}, null);
		} else {
			showShortToast("发生错误，请重试");
		}
	
	}



	class AddKillPicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// one extra slot for the camera button, at most three items
			return (picList.size()+1 <= 3)?picList.size()+1:3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(AddSkillActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With no photos the count is 1 and position 0 is the camera; with two, the count is 3
			// and position 2 is the camera; with three, the count stays 3 and position 2 shows the
			// third photo, so the camera button is gone.
			if(position == getCount()-1 && picList.size() < 3) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showSitePhotoDialog();
					}
				});
				imageView.setImageResource(R.drawable.icon_cam);
			}else {
				ImageLoad.loadImage(picList.get(position), imageView);
			}
			// Each cell is a square of the skill_imge_size dimension with 10 pixels of padding on
			// each side.
			int size = getResources().getDimensionPixelOffset(R.dimen.skill_imge_size);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(size, size);
			imageView.setPadding(10, 10, 10, 10);
			imageView.setPaddingRelative(10, 10, 10, 10);
			imageView.setLayoutParams(param);
			return imageView;
		}
		
	}
	
	private void startPhotoZoom(Uri uri)
	{
		// Asks the system crop activity for a 1:1 crop scaled to 500 by 500 pixels, written to
		// outuri rather than returned as data.
		Intent intent =new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri,IMAGE_UNSPECIFIED);
		intent.putExtra("crop","true");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY",1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded",true);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,outuri);
		intent.putExtra("return-data",false);
		// WEBP output from Ice Cream Sandwich up, PNG below it.
		if(Constants.getSystemVersionCode()>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			intent.putExtra("outputFormat", Bitmap.CompressFormat.WEBP);
		}else
		{
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
		}
		intent.putExtra("noFaceDetection",true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
