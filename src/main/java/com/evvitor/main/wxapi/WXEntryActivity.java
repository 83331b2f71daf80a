package com.evvitor.main.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信注册和分享回调代码
 */
public class WXEntryActivity extends WXCallbackActivity {
}
