/*
 * Wraps an Android Dialog that shows a full-width share panel at the bottom of the screen and
 * reports which of seven platform rows the user tapped. Calls must follow the order constructor,
 * builder(), then show(). The constructor captures the default display, builder() inflates
 * share_layout, looks up the seven LinearLayout rows and creates the dialog, and show() attaches
 * this object as the rows' click listener before showing. A CompletePlatformListener has to be set
 * before the user taps a row, because onClick calls it without a check.
 */
package cn.drarivio.yiqixue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.drarivio.yiqixue.R;

/**
 * 自定义分享对话框
 */
public  class CustomShareDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private LinearLayout laySina, layWeixin,layWeinxinFriend,layQQFriend, layRenren, layTecentWeibo, laySms;
	private Display display;

	private CompletePlatformListener completePlatformListener;

	/**
	 * Holds one callback per row; onClick picks which one to call from the tapped row's view id.
	 */
	public interface CompletePlatformListener{
		void CompletePlatformSina();
		void CompletePlatformWeixin();
		void CompletePlatformWeixinFriend();
		void CompletePlatformQQ();
		void CompletePlatformRenren();
		void CompletePlatformTencentWeibo();
		void CompletePlatformShortMessage();
	}

	/**
	 * Returns this so the call can be chained with builder() and the other setters.
	 */
	public CustomShareDialog setCompletePlatformListener(CompletePlatformListener completePlatformListener){
		this.completePlatformListener=completePlatformListener;
		return this;
	}

	public  CustomShareDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display is kept so that builder() can size the panel to the screen width.
		display = windowManager.getDefaultDisplay();
	}

	public CustomShareDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		laySina = (LinearLayout) view.findViewById(R.id.layout_sina_weibo);
		layWeixin=(LinearLayout) view.findViewById(R.id.layout_weixin);
		layWeinxinFriend=(LinearLayout) view.findViewById(R.id.layout_weixin_friend);
		layQQFriend=(LinearLayout) view.findViewById(R.id.layout_qq_friend);
		layRenren = (LinearLayout) view.findViewById(R.id.layout_renren);
		layTecentWeibo = (LinearLayout) view
				.findViewById(R.id.layout_tecent_weibo);
		laySms = (LinearLayout) view.findViewById(R.id.layout_sms);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.share_dialog_style);
		dialog.setContentView(view);

		// 获取Dialog参数设置
		Window dialogWindow = dialog.getWindow();
		// Gravity BOTTOM with zero x and y offsets keeps the panel flush against the bottom edge,
		// and the minimum width set from the display makes it span the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * 设置监听器
	 */

	private void initWidget() {

		laySina.setOnClickListener(this);

		layWeixin.setOnClickListener(this);

		layWeinxinFriend.setOnClickListener(this);

		layQQFriend.setOnClickListener(this);

		layRenren.setOnClickListener(this);

		layTecentWeibo.setOnClickListener(this);

		laySms.setOnClickListener(this);
	}
	
	/**
	 * 布局内容点击事件回调
	 */
	@Override
	public void onClick(View view) {
		// The dialog is closed before the switch, so it is already gone whichever row was tapped,
		// and a tap on an unmatched id still closes it.
		dialog.dismiss();
		switch (view.getId()) {
		case R.id.layout_sina_weibo://新浪微博
			completePlatformListener.CompletePlatformSina();
			break;
		case R.id.layout_weixin://微信
			completePlatformListener.CompletePlatformWeixin();
			break;
		case R.id.layout_weixin_friend://微信朋友圈
			completePlatformListener.CompletePlatformWeixinFriend();
			break;
		case R.id.layout_qq_friend://QQ好友分享
			completePlatformListener.CompletePlatformQQ();
			break;
		case R.id.layout_renren://人人网分享
			completePlatformListener.CompletePlatformRenren();
			break;
		case R.id.layout_tecent_weibo://腾讯微博
			completePlatformListener.CompletePlatformTencentWeibo();
			break;
		case R.id.layout_sms://手机短信
			completePlatformListener.CompletePlatformShortMessage();
			break;
		default:
			break;
		}
	}
	
	public void show() {
		// Listeners are attached here rather than in builder(), so the rows only react once show()
		// has run; calling show() again just assigns the same listener again.
		initWidget();
		dialog.show();
	}
	
	/**
	 * 对话框是否可取消
	 * @param cancel
	 * @return
	 */
	public CustomShareDialog setCancelable(boolean cancel) {
		// Works only after builder(), which creates the dialog this call acts on.
		dialog.setCancelable(cancel);
		return this;
	}

	public CustomShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
}
