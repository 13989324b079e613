/*
 * Bridges web-page actions to native features: execute matches the action name, reads the JSON
 * arguments, and replies through the CallbackContext either at once or later. The password and
 * signing actions call PasswordUtils, using the stored account name where one is needed. The
 * alipay action runs the SDK PayTask on a new thread and turns its status into a PayCallBack
 * outcome. The certification and AllinpayActivity_ actions start activities whose results come
 * back through onActivityResult. Those later replies go to the callbackContext field, which every
 * execute call overwrites. Most replies carry a result/msg object built by getJsonObjectResult.
 */
package com.branoro.annto.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.branoro.annto.activity.AllinpayActivity_;
import com.branoro.annto.activity.CertificationActivity_;
import com.branoro.annto.activity.CertificationDriverActivity_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.ShareBean;
import com.branoro.annto.bean.ShareBean_;
import com.branoro.annto.model.AlipayResult;
import com.branoro.annto.tools.PaaCreator;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.annto.tools.PayUtils;
import com.branoro.annto.type.UserType;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.log.FxLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaAnntoPlugin extends CordovaPlugin {
    Activity activity;
    Context context;
    /**
     * Kept so onActivityResult can answer later; because each execute call replaces it, an
     * activity result is sent to the most recent call, not necessarily the one that started the
     * activity.
     */
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = false;

        // Re-read on every call; the activity branches and the background payment thread use these
        // fields.
        activity = cordova.getWebActivity();
        context = activity.getBaseContext();

        this.callbackContext = callbackContext;

        if (action.equals("startOrder")) {//开始运送
            callbackContext.success("");
            result = true;
        } else if (action.equals("stopOrder")) {//完结运送
            callbackContext.success("");
            result = true;
        } else if (action.equals("updateIdentifyStatus")) {//更新实名认证状态
            callbackContext.success("");
            result = true;
        } else if (action.equals("updateUserPassword")) {//更新本地保存的用户密码
            // Exactly one argument is required; zero or two arguments still go through success()
            // with result false, so the page must read the outcome from the result flag.
            if (args != null && args.length() == 1) {
                String psw = args.optString(0);
                RyConfigBean_ instance = RyConfigBean_.getInstance_(context);
                // Stores the value under user_password in the configuration from RyConfigBean_,
                // the same store that allinpay later reads user_pay_id from.
                instance.getConfiguration().edit().putString("user_password", psw).apply();
                callbackContext.success(getJsonObjectResult(true, "更新用户密码成功"));
            } else {
                callbackContext.success(getJsonObjectResult(false, "更新用户密码失败"));
            }
            result = true;
        } else if (action.equals("authenticationPage")) {//认证页面（1：司机认证；2：个人实名；3：机构实名）
            // The type is compared as text: a numeric 1 reads back through optString as "1" and
            // matches, but 1.0 reads as "1.0" and falls to 不存在此认证页面.
            if (args != null && args.length() == 1) {
                String type = args.optString(0);
                if (TextUtils.equals("1", type)) {
                    Intent intent = new Intent(activity, CertificationDriverActivity_.class);
                    intent.putExtra("annto_from_h5", true);
                    //设置返回数据
                    cordova.setActivityResultCallback(this);
                    // Registering this plugin first routes the page's result to onActivityResult
                    // under REQUEST_CODE, where RESULT_OK becomes a success reply and
                    // RESULT_CANCELED an error.
                    cordova.startActivityForResult(this, intent, REQUEST_CODE);
                } else if (TextUtils.equals("2", type)) {
                    Intent intent = new Intent(activity, CertificationActivity_.class);
                    intent.putExtra("intent_shipper_type", UserType.SHIPPER_PERSON);
                    intent.putExtra("annto_from_h5", true);
                    //设置返回数据
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, intent, REQUEST_CODE);
                } else if (TextUtils.equals("3", type)) {
                    Intent intent = new Intent(activity, CertificationActivity_.class);
                    intent.putExtra("intent_shipper_type", UserType.SHIPPER_ENTERPRISE);
                    intent.putExtra("annto_from_h5", true);
                    //设置返回数据
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, intent, REQUEST_CODE);
                } else {
                    callbackContext.success(getJsonObjectResult(false, "不存在此认证页面"));
                }
            } else {
                callbackContext.success(getJsonObjectResult(false, "认证参数错误"));
            }
            // True for every outcome of this action, since a reply was already sent or will come
            // from onActivityResult; false is returned only for unrecognized action names, which
            // Cordova reports as invalid.
            result = true;
        } else if (action.equals("alipay")) {//支付宝支付
            // optJSONObject(0) is null when the first argument is missing or is not an object, for
            // example a bare order-number string, so that case replies 参数错误.
            if (args != null && args.optJSONObject(0) != null) {
                final JSONObject obj = args.optJSONObject(0);

                // Missing keys become empty strings and are passed on unchecked.
                final String out_trade_no = obj.optString("out_trade_no", "");//订单号
                final String subject = obj.optString("subject", "");//订单标题
                final String body = obj.optString("body", "");//描述
                final String total_fee = obj.optString("total_fee", "");//支付金额 元

                // PayTask.pay blocks until the payment flow ends, so it runs on a fresh thread,
                // and the reply is sent from that thread after execute has already returned true.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Arguments go in as order number, title, description and amount,
                            // matching alipay's serverOID, kinds_name, desc and price.
                            alipay(activity, new PayCallBack() {
                                @Override
                                public void success() {
                                    callbackContext.success(getJsonObjectResult(true, "支付成功"));
                                }

                                @Override
                                public void failed(String error) {
                                    callbackContext.success(getJsonObjectResult(false, error));
                                }
                            }, out_trade_no, subject, body, total_fee);
                        } catch (Exception e) {
                            // Any exception from building the pay info or from the SDK call ends
                            // as a result-false reply instead of escaping the thread.
                            FxLog.e(e.getMessage());
                            callbackContext.success(getJsonObjectResult(false, "支付失败"));
                        }
                    }
                }).start();
            } else {
                callbackContext.success(getJsonObjectResult(false, "参数错误"));
            }
            result = true;
        } else if (action.equals("encyptUserPassword")) {//加密新旧密码
            if (args != null && args.optJSONObject(0) != null) {
                AnntoLoginBean_ instance = AnntoLoginBean_.getInstance_(context);
                // Both passwords are encrypted together with this same account name; a missing key
                // gives an empty string to encrypt.
                String userName = instance.getZTBAccount();

                JSONObject obj = args.optJSONObject(0);

                String oldPsw = obj.optString("oldPassword");
                String newPsw = obj.optString("newPassword");

                JSONObject res = new JSONObject();
                res.put("oldPassword", PasswordUtils.encrypt(userName, oldPsw));
                res.put("newPassword", PasswordUtils.encrypt(userName, newPsw));

                // The reply is the bare oldPassword/newPassword object, not the result/msg shape,
                // and bad input goes to error() rather than success().
                callbackContext.success(res);
            } else {
                callbackContext.error("参数错误");
            }
            result = true;
        } else if (action.equals("encypt")) {//逐个加密参数
            if (args != null && args.length() > 0) {
                AnntoLoginBean_ instance = AnntoLoginBean_.getInstance_(context);
                String userName = instance.getZTBAccount();

                JSONArray res = new JSONArray();
                for (int i = 0; i < args.length(); i++) {
                    // Each argument is encrypted in order, so the reply lines up index by index
                    // with the input: ["a","b"] gives [encrypt(account,"a"),
                    // encrypt(account,"b")].
                    res.put(i, PasswordUtils.encrypt(userName, args.optString(i)));
                }

                callbackContext.success(res);
            } else {
                callbackContext.error("参数错误");
            }
            result = true;
        } else if (action.equals("share")) {//分享
            if (args != null && args.optJSONObject(0) != null) {
                JSONObject obj = args.optJSONObject(0);

                String title = obj.optString("title", "");//标题
                String content = obj.optString("content", "");//内容
                String targetUrl = obj.optString("targetUrl", "");//目标链接

                ShareBean bean = ShareBean_.getInstance_(context);
                bean.share(activity, title, content, targetUrl);
                // Success is reported as soon as share returns, without waiting for any outcome of
                // the sharing itself.
                callbackContext.success(getJsonObjectResult(true, "分享成功"));
            } else {
                callbackContext.success(getJsonObjectResult(false, "分享失败"));
            }

            result = true;
        } else if (action.equals("getSign")) {//获取签名
            if (args != null) {
                String body = args.optString(0);
                // An absent first argument reads as an empty string and is rejected; unlike most
                // actions, this error() call carries the result/msg object.
                if (!TextUtils.isEmpty(body)) {
                    // Uses the one-argument encrypt, which takes no account name, unlike the
                    // password actions.
                    String sign = PasswordUtils.encrypt(body);

                    callbackContext.success(sign);
                } else {
                    callbackContext.error(getJsonObjectResult(false, "参数错误"));
                }
            } else {
                callbackContext.error(getJsonObjectResult(false, "参数错误"));
            }
            result = true;
        } else if (action.equals("allinpay")) {//通联支付
            if (args != null && args.optJSONObject(0) != null) {
                JSONObject obj = args.optJSONObject(0);

                String out_trade_no = obj.optString("out_trade_no", "");//订单号
                String subject = obj.optString("subject", "");//订单标题
                String body = obj.optString("body", "");//描述
                String total_fee = obj.optString("total_fee", "");//支付金额 元
                String orderDatetime = obj.optString("orderDatetime", "");//订单日期

                try {
                    // 元转分
                    int payAmount = (int) Math.round(Double.parseDouble(total_fee) * 100);
                    String userPayId = RyConfigBean_.getInstance_(context).getConfiguration().getString("user_pay_id");
                    JSONObject data = PaaCreator.createPaaData(context, userPayId, subject, out_trade_no, payAmount, orderDatetime);
                    Intent intent = new Intent(activity, AllinpayActivity_.class);
                    intent.putExtra("ANNTO_ALLINPAY_DATA", data.toString());
                    //设置返回数据
                    cordova.setActivityResultCallback(this);
                    // The payment outcome arrives in onActivityResult under REQUEST_CODE_ALLINPAY;
                    // nothing is sent from here on this path.
                    cordova.startActivityForResult(this, intent, REQUEST_CODE_ALLINPAY);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                    callbackContext.success(getJsonObjectResult(false, "支付失败"));
                }
            } else {
                callbackContext.success(getJsonObjectResult(false, "参数错误"));
            }
            result = true;
        }

        return result;
    }


    /**
     * Builds the result/msg object that most replies use; the page tells success from failure by
     * result, since many failures are also delivered through success().
     */
    private JSONObject getJsonObjectResult(boolean res, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", res);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * All three certification pages share this code, so onActivityResult answers them identically.
     */
    final int REQUEST_CODE = 0x01;
    final int REQUEST_CODE_ALLINPAY = 1356;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_ALLINPAY) {
            if (intent != null) {
                JSONObject payResultJson;
                String payRes = null;
                try {
                    // payRes is assigned before payAmount and payTime are read, so a result
                    // missing only those keys still keeps a success value. Invalid JSON or a
                    // missing allinpay_pay_res leaves payRes null, which falls to the failure
                    // reply. A null intent sends no reply at all.
                    payResultJson = new JSONObject(intent.getExtras().getString("result"));
                    payRes = payResultJson.getString("allinpay_pay_res");
                    String payAmount = payResultJson.getString("payAmount");
                    String payTime = payResultJson.getString("payTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the exact string allinpay_pay_success counts as paid.
                if (payRes != null && payRes.equals("allinpay_pay_success")) {
                    callbackContext.success(getJsonObjectResult(true, "支付成功"));
                } else {
                    callbackContext.success(getJsonObjectResult(false, "支付失败"));
                }
            }
        } else if (requestCode == REQUEST_CODE) {
            // Any result code other than RESULT_OK or RESULT_CANCELED sends no reply.
            if (resultCode == Activity.RESULT_OK) {
                callbackContext.success(getJsonObjectResult(true, "认证成功"));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callbackContext.error(getJsonObjectResult(false, "认证失败"));
            }
        }
    }


    /**
     * @param activity   发起支付的页面
     * @param serverOID  订单号
     * @param kinds_name 订单标题
     * @param desc       描述
     * @param price      金额，单位为RMB，人民币元
     */
    public void alipay(Activity activity, PayCallBack callBack, final String serverOID, final String kinds_name, final String desc, final String price) {
        // getPayInfo takes title, description, price and then order number, a different order from
        // this method's parameters.
        final String payInfo = PayUtils.getPayInfo(kinds_name, desc, price, serverOID);

        alipayBackground(activity, callBack, payInfo);
    }

    void alipayBackground(Activity activity, PayCallBack callBack, String payInfo) {
        // pay blocks the calling thread, which is why execute calls this path from its own thread.
        PayTask task = new PayTask(activity);
        String result = task.pay(payInfo);
        AlipayResult alipayResult = new AlipayResult(result);
        alipayCallBack(alipayResult, callBack);
    }

    /**
     * 根据支付宝返回的resultStatus回调支付结果。
     */
    public void alipayCallBack(AlipayResult alipayResult, PayCallBack callBack) {

        // A null result returns without calling either callback, so the page gets no reply.
        if (alipayResult == null) {
            return;
        }
        String result = alipayResult.getResult();
        /**
         * 9000代表支付成功
         *
         * 8000:交易结果验证中
         *
         * 6001代表支付取消;
         *
         * 6002网络错误;
         *
         * 其他代表支付失败;
         */
        String resultStatus = alipayResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为“9000”表示支付成功。
            if (callBack != null) {
                callBack.success();
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {// 判断resultStatus 为“8000”则代表支付结果处理中
            if (callBack != null) {
                callBack.success();
            }
        } else if (TextUtils.equals(resultStatus, "6001")) {// 判断resultStatus
            if (callBack != null) {
                callBack.failed(TextUtils.isEmpty(alipayResult.getMemo()) ? "支付取消"
                        : alipayResult.getMemo());
            }
        } else if (TextUtils.equals(resultStatus, "6002")) {// 判断resultStatus
            if (callBack != null) {
                callBack.failed(TextUtils.isEmpty(alipayResult.getMemo()) ? "支付失败"
                        : alipayResult.getMemo());
            }
        } else {

            if (callBack != null) {
                callBack.failed(TextUtils.isEmpty(alipayResult.getMemo()) ? "支付失败"
                        : alipayResult.getMemo());
            }
        }
    }

    /**
     * Receives the outcome from alipayCallBack; execute's implementation turns both methods into
     * success() replies that differ only in the result flag and message.
     */
    public interface PayCallBack {
        void success();

        void failed(String message);
    }
}
