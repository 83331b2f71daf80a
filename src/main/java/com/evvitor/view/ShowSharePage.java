/*
 * Shows a dialog with a preview bitmap and six buttons that share a title, link, image and text to
 * WeChat chat, WeChat circle, SMS, QQ, QZone or Sina Weibo through the social-share SDK. In
 * onCreate it inflates the layout, wires the close control and the buttons, registers each
 * platform's handler, and then fills one shared controller with per-platform content. A tap posts
 * that content to its platform. When the result arrives, a toast reports it and the dialog closes.
 * The content comes only from the longer constructor.
 */
package com.evvitor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.main.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShowSharePage extends Dialog implements View.OnClickListener {
	
	/**
	 * The activity goes to the QQ and QZone handlers. The context goes to the dialog, the WeChat
	 * handlers, the image, posting and the toast.
	 */
	private Activity ownActivity;
	private Context ownContext;
	private TextView close;
	private ImageView img_share;
	private View share_weixinhaoyou, share_weixinpengyou, share_sms, share_qq, share_qqkongjian,
		share_sinaweibo;
	
	/**
	 * setShareContent loads this controller and performShare posts through it, so posting relies
	 * on initView having run first.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String strTitle, strURL, strContent;
	private Bitmap strBitmap;
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;
	
	/**
	 * Leaves the title, URL, bitmap and content null, so the image stays empty and the share
	 * content objects get null values.
	 */
	public ShowSharePage(Activity activity, Context context) {
		super(context);
		ownActivity = activity;
		ownContext = context;
	}
	
	/**
	 * themeResId is handed to Dialog as the window theme.
	 */
	public ShowSharePage(Activity activity, Context context, String title, String URL,
			Bitmap bitmap,String content, int themeResId) {
		super(context, themeResId);
		ownActivity = activity;
		ownContext = context;
		strTitle = title;
		strURL = URL;
		strBitmap = bitmap;
		strContent = content;
	
	}
	
	public static void getDialog() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every id that initView looks up must exist in this layout, or the listener call on the
		// null view throws.
		setContentView(R.layout.dialog_sharepage);
		
		initView();
	}
	
	private void initView() {
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setImageBitmap(strBitmap);
		
		// Each listener hard-codes one SHARE_MEDIA constant; what it posts is whatever
		// setShareContent stored for that platform.
		share_weixinhaoyou = findViewById(R.id.share_weixinhaoyou);
		share_weixinhaoyou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.WEIXIN);
			}
		});
		
		share_weixinpengyou = findViewById(R.id.share_weixinpengyou);
		share_weixinpengyou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});
		
		share_sms = findViewById(R.id.share_sms);
		share_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.SMS);
			}
		});
		
		share_qq = findViewById(R.id.share_qq);
		share_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.QQ);
			}
		});
		
		share_qqkongjian = findViewById(R.id.share_qqkongjian);
		share_qqkongjian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.QZONE);
			}
		});
		
		share_sinaweibo = findViewById(R.id.share_sinaweibo);
		share_sinaweibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performShare(SHARE_MEDIA.SINA);
			}
		});
		
		// These run last, inside onCreate, so handlers and content exist before any button tap can
		// reach performShare.
		addWXPlatform();
		addQQQZonePlatform();
		addSMS();
		setShareContent();
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
	//添加微信平台
	private void addWXPlatform() {
		// 添加微信，微信朋友圈
		String appId = "YOUR_WEIXIN_APP_ID";
		// One id and secret serve both handlers; setToCircle(true) makes the second handler serve
		// WEIXIN_CIRCLE instead of WEIXIN.
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ownContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ownContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	//设置分享内容
	private void setShareContent() {
		// 本行设置新浪 SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
				
		//设置QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ownActivity, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// The bare text is the controller's general share content; the typed objects below give
		// each platform its own text, title, link and image.
		mController.setShareContent(strContent);
		// One image object wraps the bitmap and is reused by every platform except SMS, which gets
		// text only.
		UMImage localImage = new UMImage(ownContext, strBitmap);

		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(strContent);
		weixinContent.setTitle(strTitle);
		weixinContent.setTargetUrl(strURL);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(strContent);
		circleMedia.setTitle(strTitle);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(strURL);
		mController.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(strContent);
		qzone.setTargetUrl(strURL);
		qzone.setTitle(strTitle);
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(strContent);
		qqShareContent.setTitle(strTitle);
		qqShareContent.setShareMedia(localImage);
		qqShareContent.setTargetUrl(strURL);
		mController.setShareMedia(qqShareContent);
		
		//设置信息分享内容
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(strContent);
		mController.setShareMedia(sms);

		// 设置微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(strContent);
		sinaContent.setTitle(strTitle);
		sinaContent.setShareMedia(localImage);
		sinaContent.setTargetUrl(strURL);
		mController.setShareMedia(sinaContent);
	}
	
	//设置QQ和QQ空间平台
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ownActivity, appId, appKey);
		// QQ gets the link on its handler as well as in QQShareContent.
		qqSsoHandler.setTargetUrl(strURL);
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ownActivity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	//各个平台的分享
	private void performShare(SHARE_MEDIA platform) {
		// Posts the content stored for this platform; the result comes back through onComplete.
		mController.postShare(ownContext, platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = platform.toString();
				// Code 200 counts as success and any other code as failure. Either way, a toast
				// names the platform by its enum string and the dialog closes.
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
				Toast.makeText(ownContext, showText, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});		
	}
	
	//添加信息分享平台
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		// Unlike the WeChat and QQ handlers, SMS needs no app id or key.
		smsHandler.addToSocialSDK();
	}
}
