/*
 * Opens a social share panel limited to WeChat friends and WeChat Moments. share first sets the
 * content, then restricts the platforms, registers WeChat handlers built from the app id and
 * secret, sets a Sina SSO handler and opens the panel. Any exception along the way is only logged.
 * setShareContent gives each target its own media: friends get the share image, and Moments get
 * the QR-code image, with both linking to appUrl.
 */
package com.branoro.annto.bean;

import android.app.Activity;

import com.branoro.annto.R;
import com.branoro.bean.BaseBean;
import com.branoro.common.log.FxLog;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;

/**
 * 描述：分享相关
 */
@EBean
public class ShareBean extends BaseBean {

    /**
     * Controller obtained for the "com.umeng.share" descriptor; share and setShareContent both
     * configure it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * WeChat credentials, filled from string resources before afterInject and used by
     * addWeixinPlatform.
     */
    @StringRes(R.string.weixin_appid)
    String WEIXIN_APPID;
    @StringRes(R.string.weixin_appsecret)
    String WEIXIN_APPSECRET;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * 分享操作
     */
    public void share(Activity activity,String title,String shareContent, String appUrl) {
        try {
            // Content is set before the panel opens so both WeChat targets already have their
            // media.
            setShareContent(title,shareContent,appUrl);
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            addWeixinPlatform();
            mController.getConfig().setSsoHandler(new SinaSsoHandler());
            mController.openShare(activity, false);

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * 设置分享内容
     *
     * @param shareContent  分享内容
     * @param appUrl 分享链接
     */
    public void setShareContent(String title, String shareContent, String appUrl) {
        //设置默认分享文字
        mController.setShareContent(shareContent);

        //设置微信UMImage分享图片
        UMImage shareBitmap = new UMImage(context, R.drawable.annto_ic_wx_share);
        // The link is set on the image as well as on the share content below.
        shareBitmap.setTargetUrl(appUrl);

        UMImage shareQRCode = new UMImage(context, R.drawable.annto_ic_download_url_qrcode);
        shareQRCode.setTargetUrl(appUrl);

        //设置微信好友面板分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(appUrl);
        weixinContent.setShareMedia(shareBitmap);
        mController.setShareMedia(weixinContent);

        //设置微信朋友圈面板内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(shareQRCode);
        circleMedia.setTargetUrl(appUrl);
        mController.setShareMedia(circleMedia);
    }

    private void addWeixinPlatform(){
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context,WEIXIN_APPID,WEIXIN_APPSECRET);
        wxHandler.addToSocialSDK();
        //朋友圈分享
        UMWXHandler wxCircleHandler = new UMWXHandler(context,WEIXIN_APPID,WEIXIN_APPSECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
