/*
 * Shows the signed-in member's profile and lets the member change the address and avatar, or open
 * screens for nickname, gender, rank, points, account binding and password. startInvoke fills the
 * views from a serialized profile and an upload token passed in the launching intent's extras.
 * Click handlers start child screens under request codes, and onActivityResult acts on the code
 * that comes back. The avatar path goes from camera or gallery to the system crop, which writes
 * into the shared temp file, then uploads that file with the token, then calls editProfile with
 * the resulting URL. Several results finish this screen with RESULT_OK so the caller can refresh.
 */
package cn.drarivio.yiqixue.mine;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.PhotoInfo;
import cn.drarivio.yiqixue.eitity.ProfileInfoBean;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.login.AmendPwdActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

/**
 * 我的资料页面
 */
public class MineMaterialActivity extends BaseActivity {
	private TextView tvNickNmae, tvSex, tvAddress, tvMemberRank,
			tvMemberIntegral, tvMobile;
	private ImageView imgHead;
	private ProfileInfoBean.ProfileInfo profileInfo;
	/**
	 * Request codes 100 to 103 are kept apart from the photo codes 1 to 3 so onActivityResult can
	 * tell every child screen apart; the nickname and gender screens share 100.
	 */
	private final int EDIT_PROFILE_CODE = 100;// 修改页面
	private final int SELECT_CITY_CODE = 101;// 选择城市
	private final int AMEND_PWD_CODE = 102;//修改密码
	private final int LOGIN_CODE = 103;//登录页面
	/**
	 * Holds the city last read back from shared preferences; the editProfile callback writes it
	 * into tvAddress on success, so it must be set before updateAddress runs.
	 */
	private String mCityName = "";
	private Dialog mDialog;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Single scratch file shared by the camera output, the crop output and the upload, so each new
	 * photo overwrites the previous one.
	 */
	private File temp = new File(Constants.IMAGE_FILE_PATH + "photo.jpg");
	/**
	 * File URI of temp, given as EXTRA_OUTPUT to both the camera and the crop, so the crop writes
	 * over the camera's picture in place.
	 */
	private Uri outuri = Uri.fromFile(temp);
	private Intent intent ;
	// 七牛
	private String token = "";
	/**
	 * Base address for uploaded images; updatePhoto receives it with the key from the upload
	 * response appended.
	 */
	private final String HTTP_URL = HttpAPI.server("http://cdn.photos.example/");// 七牛图片路径


	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mine_material);
	}

	@Override
	protected void initWidget() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		tvNickNmae = (TextView) findViewById(R.id.textview_nickname);
		tvSex = (TextView) findViewById(R.id.textview_sex);
		tvAddress = (TextView) findViewById(R.id.textview_address);
		tvMemberRank = (TextView) findViewById(R.id.textview_member_rank);
		tvMemberIntegral = (TextView) findViewById(R.id.textview_member_integral);
		tvMobile = (TextView) findViewById(R.id.textview_mobile);

	}

	@Override
	protected void startInvoke() {
		// Without extras, profileInfo stays null and the views keep their layout defaults; the
		// rank and unit click cases check for this before use.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			profileInfo = (ProfileInfoBean.ProfileInfo) bundle
					.getSerializable("profileInfo");
			token = bundle.getString("token");
			if (profileInfo != null) {
				ImageLoad.loadImage(profileInfo.getAvatar(), imgHead);
				tvNickNmae.setText(profileInfo.getNickname());
				tvSex.setText(profileInfo.getGender());
				tvAddress.setText(profileInfo.getAddress());
				tvMemberRank.setText(profileInfo.getRank_id());
				tvMemberIntegral.setText(profileInfo.getPoint());
				tvMobile.setText(profileInfo.getMobile());
				if(!TextUtils.isEmpty(profileInfo.getGender())){
					// Stores gender as a one-letter code: "男" maps to m, and any other non-empty
					// value maps to f.
					SpUtil.saveStringSP("sex", profileInfo.getGender().equals("男")? "m" : "f");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_update_head_photo:
			// 更换头像
			showSitePhotoDialog();
			break;
		case R.id.layout_nickname:
			// 昵称页面
			 intent = new Intent(this, NickNameActivity.class);
			intent.putExtra("nickName", tvNickNmae.getText().toString().trim());
			// A RESULT_OK from either edit screen makes this screen finish with RESULT_OK rather
			// than update its views in place.
			startActivityForResult(intent, EDIT_PROFILE_CODE);
			break;
		case R.id.layout_sex:
			// 性别
			 intent = new Intent(this, SexActivity.class);
			startActivityForResult(intent, EDIT_PROFILE_CODE);
			break;
		case R.id.layout_address:
			// 选择地址
			startCityIndexActivity();
			break;
		case R.id.layout_member_rank:
			// 会员评级, once the profile has loaded
			if (profileInfo == null) break;
			intent = new Intent(this, MemberRatingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("profileInfo", profileInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layout_member_unit:
			// 会员单位, once the profile has loaded
			if (profileInfo == null) break;
			intent = new Intent(this, MemberUnitActivity.class);
			intent.putExtra("point", profileInfo.getPoint());
			startActivity(intent);
			break;
		case R.id.text_third_party_account_bind:
			// 第三方账号绑定
			intent = new Intent(this, MineAccountBindActivity.class);
			startActivity(intent);
			break;
		case R.id.text_amend_pwd:
			//修改密码
			intent = new Intent(this, AmendPwdActivity.class);
			startActivityForResult(intent, AMEND_PWD_CODE);
			break;
		case R.id.login_out:
			//退出
			YqxApplication.getInstance().mUserInfo.setMemberid("0");
			CacheUtil.removeUserInfo();
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 开始选择城市
	 */
	public void startCityIndexActivity() {
		Intent intent = new Intent(this, CityIndexListActivity.class);
		startActivityForResult(intent, SELECT_CITY_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY_CODE
				&& resultCode == Activity.RESULT_OK) {
			// 选择城市页面返回
			mCityName = SpUtil.getStringSp("select_city");
			if (!TextUtils.isEmpty(mCityName)) {
				updateAddress(mCityName);
			}
		}
		if (requestCode == EDIT_PROFILE_CODE
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		// The camera was given EXTRA_OUTPUT, so it returns no data: RESULT_OK and the file at temp
		// tell that a photo was taken. A cancel leaves any earlier photo at temp unused.
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == Activity.RESULT_OK) {
			// 照相
			if (!temp.exists() || !temp.isFile()) {
				Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
				return;
			}
			startPhotoZoom(Uri.fromFile(temp));
		}
		// The picked image's content URI goes straight to the crop intent; a null data skips
		// cropping.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册选择
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}
		if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
			// 裁剪结果
			if (temp.exists()) {
				uploadPic();
			}
		}
		if(requestCode == AMEND_PWD_CODE && resultCode == Activity.RESULT_OK){
			//重置密码
			boolean isPwdSuccess = data.getExtras().getBoolean(
					"isPwdSuccess");
			// A successful password change clears the cached user info and forces a new login; a
			// RESULT_OK from that login, under LOGIN_CODE, then finishes this screen.
			if (isPwdSuccess) {
				CacheUtil.removeUserInfo();
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, LOGIN_CODE);
			}
		}
		if(requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK){
			//页面发生改变
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * 修改地址
	 */
	private void updateAddress(final String address) {
		// An empty member id or "0" means no one is logged in: the user is sent to login and this
		// screen closes without sending anything.
		if (TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo
				.getMemberid())
				|| YqxApplication.getInstance().mUserInfo.getMemberid().equals(
						"0")) {
			// 跳转到登陆页面
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// 修改
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		params.put("address", address);

		// editProfile gets only memberid and the changed field; the callback hides the loading
		// dialog first, and success needs both HTTP 200 and code 1 in the body.
		HttpAPI.editProfile(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					if (baseBean.getCode() == 1) {
						showShortToast("修改成功");
						// Shows mCityName, which onActivityResult set to the same value that was
						// passed as address.
						tvAddress.setText(mCityName);
					} else {
						apiError(baseBean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/**
	 * 菜单Dialog
	 */
	private void showSitePhotoDialog() {
		mDialog = new Dialog(this, R.style.huodong_apply_dialog_style);
		mDialog.setContentView(R.layout.mine_material_dialog_layout);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		// Widens the dialog to the full display width and docks it at the bottom of the screen.
		p.width = d.getWidth();
		mDialog.getWindow().setAttributes(p);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		// 点击拍照
		TextView tvTakePhoto = (TextView) mDialog
				.findViewById(R.id.text_take_photo);
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// External storage is checked before each choice, because both paths end in the
				// temp file.
				if (!Constants.isSdcardReady()) {
					showShortToast("Sdcard卡不存在!");
				} else {
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the camera writes the full image to temp instead of
					// returning a thumbnail in the result.
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
					startActivityForResult(cameraintent,
							PHOTO_REQUEST_TAKEPHOTO);
				}

			}
		});
		// 从手机相册中选取
		TextView tvFromAlbums = (TextView) mDialog
				.findViewById(R.id.text_from_albums);
		tvFromAlbums.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (!Constants.isSdcardReady()) {
					showShortToast("SDCard卡不存在!");
				} else {
					Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
					openAlbumIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(openAlbumIntent,
							PHOTO_REQUEST_GALLERY);
				}
			}
		});

		mDialog.findViewById(R.id.site_photo_dialog_submit_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog.show();
	}

	/**
	 * 裁剪图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 500 by 500 image: aspectX and aspectY of 1
		// fix a 1:1 box, and scaleUpIfNeeded enlarges smaller images to that size.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("scaleUpIfNeeded", true);// if image is smaller than
													// requested size, scale up
													// anyway
		intent.putExtra("outputX", 500);// 输出图片大小
		intent.putExtra("outputY", 500);

		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);// 保存到原文件
		// With return-data false and EXTRA_OUTPUT set, the crop delivers its result as the temp
		// file instead of a bitmap inside the result Intent.
		intent.putExtra("return-data", false);

		// Requests WEBP output on Ice Cream Sandwich and later, and PNG on older versions.
		if (Constants.getSystemVersionCode() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.WEBP);
		} else {
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.PNG);
		}
		intent.putExtra("noFaceDetection", true); // 不启用人脸识别
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 上传图片到七牛
	 */
	private void uploadPic() {
		String key = "";
		if (!TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo
				.getMemberid())
				&& !YqxApplication.getInstance().mUserInfo.getMemberid().equals(
						"0")) {
			// The key follows header_<memberid>_<millis>.png; member 42 uploading at 1700000000000
			// gets header_42_1700000000000.png, so each upload gets a new key.
			key = "header_" + YqxApplication.getInstance().mUserInfo.getMemberid()+ "_" + System.currentTimeMillis() + ".png";
		}

		if (temp.exists()) {
			showLoadDialog();
			UploadManager uploadManager = new UploadManager();
			// Uploads temp with the token from the launching extras. When the upload ends, the key
			// in the response JSON is parsed into PhotoInfo, appended to HTTP_URL and passed to
			// updatePhoto.
			uploadManager.put(temp, key, token, new UpCompletionHandler() {

				@Override
				public void complete(String s, ResponseInfo responseInfo,
						org.json.JSONObject jsonObject) {
					dismissLoadDialog();
					if (responseInfo.isOK()) {
						log("jsonObject: -->" + jsonObject.toString());
						PhotoInfo photoInfo = JSONObject.parseObject(
								jsonObject.toString(), PhotoInfo.class);
						log("photopath: --->" + photoInfo.getKey());
						updatePhoto(HTTP_URL + photoInfo.getKey());
					} else {
						showShortToast("发生错误，请重试");
					}
				}

			}, null);
		} else {
			showShortToast("发生错误，请重试");
		}
	}

	/**
	 * 更新头像
	 */
	private void updatePhoto(final String photo) {
		// 修改
		showLoadDialog();
		// Saves the new avatar URL on the profile; imgHead is reloaded from that URL only when the
		// server confirms with code 1, so a failed save leaves the old picture shown.
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		params.put("avatar", photo);

		HttpAPI.editProfile(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					if (baseBean.getCode() == 1) {
						ImageLoad.loadImage(photo, imgHead);
					} else {
						apiError(baseBean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}
}
