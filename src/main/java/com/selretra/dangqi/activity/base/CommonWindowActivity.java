/*
 * Hosts the popup windows for shaking for a surprise, scanning, redeeming, shop orders and
 * payment, together with the network calls behind them. The shake path runs like this.
 * openYaoWindow arms isYao and registers an accelerometer listener. A strong enough reading
 * disarms the flag and posts SENSOR_SHAKE to handler. beginShakeSuprise plays a sound, vibrates
 * and animates, and when that sound ends palyMusic calls anyncSuprise, whose reply picks the
 * success, fail or already-shaken window. Each popup is built once on first use, reused, anchored
 * on popIndex, and dims the activity to 0.4 alpha while shown, restoring 1 on dismiss. The redeem
 * and pay-state requests share one loading dialog field.
 */
package com.selretra.dangqi.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShakeSupriseDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.model.SupriseTemp;
import com.selretra.dangqi.model.SupriseYaoTime;
import com.selretra.dangqi.pay.PayResult;
import com.selretra.dangqi.paramater.pay.PayResultReq;
import com.selretra.dangqi.paramater.pay.PayResultRes;
import com.selretra.dangqi.paramater.suprise.ExchangeSurprisedReq;
import com.selretra.dangqi.paramater.suprise.ExchangeSurprisedRes;
import com.selretra.dangqi.paramater.suprise.ShakeSurprisedReq;
import com.selretra.dangqi.paramater.suprise.ShakeSurprisedRes;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.window.PayWindow;
import com.selretra.dangqi.view.window.ShopOrderWindow;
import com.selretra.dangqi.view.window.SupriseDeskDuihuanWindow;
import com.selretra.dangqi.view.window.SupriseGuizeWindow;
import com.selretra.dangqi.view.window.SupriseSaoDuihuanWindow;
import com.selretra.dangqi.view.window.SupriseSaoWindow;
import com.selretra.dangqi.view.window.SupriseYaoFailWindow;
import com.selretra.dangqi.view.window.SupriseYaoGuoWindow;
import com.selretra.dangqi.view.window.SupriseYaoSuccessWindow;
import com.selretra.dangqi.view.window.SupriseYaoWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonWindowActivity extends CommonActivity {
    public static final int OPEN_YAO_WIN = 11;
    /**
     * What the sensor listener puts in the message it sends to handler once a qualifying shake is
     * seen.
     */
    public static final int SENSOR_SHAKE = 10;
    // 弹框灰色
    public RelativeLayout popIndex;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    //标签
    private boolean isYao = false;
    // 摇红包
    private SupriseYaoWindow yaoWindow;
    // 摇红包摇过
    public SupriseYaoGuoWindow yaoGuoWindow;
    // 摇红包摇开
    public SupriseYaoFailWindow yaoFailWindow;
    // 摇红包成功
    public SupriseYaoSuccessWindow yaoSuccessWindow;
    // 红包扫一扫
    private SupriseSaoWindow saoWindow;
    // 红包扫一扫兑换码
    private SupriseSaoDuihuanWindow saodhWindow;
    // 商家订单列表
    public ShopOrderWindow soWindow;
    // 支付弹框
    public PayWindow payWindow;
    // 红包规则
    private SupriseGuizeWindow guizeWindow;
    // 桌号兑换
    private SupriseDeskDuihuanWindow dhDeskNoWindow;
    // 要摇的mac地址
    private String mac;

    // 当前有消费的订单
    public List<ShopOrderView> orderList = new ArrayList<ShopOrderView>();
    /**
     * Holds the most recently shown loading dialog; the request callbacks and onDestroy dismiss
     * whatever it holds at that moment.
     */
    private Dialog dialog;

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 传感器管理器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检测到摇一摇时调用
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType(); // 获取android感应器类型
            float[] values = event.values; //传感器的值
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Any single axis at or beyond plus or minus 13 counts as a shake. For example x=14
            // triggers, while x=12.9, y=-5, z=9.8 does not, because no axis reaches the limit.
            int medumValue = 13; // 三个方向变化的值
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                if (x >= medumValue || x <= -medumValue || y >= medumValue || y <= -medumValue || z >= medumValue
                        || z <= -medumValue) {
                    // Once isYao is false, later readings above the limit are ignored until
                    // openYaoWindow arms the flag again.
                    if (isYao) {
                        // 设置不能摇
                        isYao = false;
                        Message msg = new Message();
                        msg.what = SENSOR_SHAKE;
                        handler.sendMessage(msg);

                    }
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The mac is stored for the request anyncSuprise makes later, and shopName and bendian only
     * feed the window's text. The listener is registered here and unregistered in the dismiss
     * callback and in onDestroy.
     */
    public void openYaoWindow(String mac, String shopName, boolean bendian) {
        isYao = true;
        this.mac = mac;
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (yaoWindow == null) {
            yaoWindow = new SupriseYaoWindow(CommonWindowActivity.this);
        }
        // The window instance is reused, so its data is refreshed on every open rather than only
        // when it is first built.
        yaoWindow.updateData(shopName, bendian);
        yaoWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        yaoWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
                if (yaoWindow != null) {
                    yaoWindow.stopAnimation();
                }
                // 取消监听
                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorEventListener);
                }
                // Leaves the flag armed after dismissal, but no reading arrives until
                // openYaoWindow registers the listener again, and that call also sets the flag to
                // true.
                isYao = true;
            }
        });
        // Dims the activity behind the popup; the dismiss listener above restores full alpha.
        setBackgroundAlpha(0.4f);
    }

    /**
     * 开始红包画面
     */
    public void beginShakeSuprise() {
        // 播放摇一摇声音
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Flag "0" makes the completion callback call anyncSuprise, so the network request
                // waits until this sound has finished playing.
                palyMusic("0", R.raw.yao);
                // 启动震动
                vibrator.vibrate(400);

            }
        });
        t.start();
        if (yaoWindow != null) {
            yaoWindow.startAnimation();
        }
    }

    /**
     * Sends the stored mac, the user number and the device IMEI as a shake request. On code 0 it
     * closes the shake window, records the shake time for the current shop, then opens a window
     * chosen by flag; any nonzero code or network failure closes the shake window and shows a
     * toast.
     */
    private void anyncSuprise() {
        ShakeSurprisedReq req = new ShakeSurprisedReq();
        // Kept final because the callback reuses it as the user key for the shake-time record when
        // there is no user number.
        final String dvID = AndroidUtil.getPhoneIMEI(CommonWindowActivity.this);
        req.setMac(mac);
        req.setUserNo(util.getUserNo());
        req.setDeviceNo(dvID);

        HttpAsyncUtil.postJsonStr(this, HttpApi.SHAKE_SUPRISE, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ShakeSurprisedRes res = GsonUtil.jsonStrToBean(content, ShakeSurprisedRes.class);

                // 正常
                if (res.getCode() == 0) {
                    if (yaoWindow != null && yaoWindow.isShowing()) {
                        yaoWindow.dismiss();
                    }
                    // A shake-time record is saved only when MyApplication.shopIndex is set, and
                    // it is keyed by the user number, or by the device id when the user number is
                    // empty.
                    if (MyApplication.shopIndex != null) {
                        SupriseYaoTime syt = new SupriseYaoTime();
                        if (BaseUtil.isEmpty(util.getUserNo())) {
                            syt.setUserNo(dvID);
                        } else {
                            syt.setUserNo(util.getUserNo());
                        }
                        syt.setShopNo(MyApplication.shopIndex.getShopNo());
                        syt.setCreateDate(new Date());
                        SupriseDao.saveSupriseYaoTime(syt);
                    }

                    // 0摇中，1摇开
                    if ("0".equals(res.getFlag())) {
                        // When nobody is logged in, the won surprise's number is stored in a
                        // temporary table, while the broadcast and the success window follow in
                        // either case.
                        if (!util.getIsLogin()) {
                            SupriseTemp st = new SupriseTemp();
                            st.setNo(res.getDto().getNo());
                            SupriseDao.saveSupriseTemp(st);
                        }

                        Intent intent = new Intent();
                        intent.setAction(Constants.YAO_SUPRISE_MESSAGE_ACTION);
                        MyApplication.getInstance().sendBroadcast(intent);
                        openYaoSuccessWindow(res.getDto());
                    } else if ("1".equals(res.getFlag())) {
                        // Flags 1 and 3 both lead to the fail window, flag 2 to the already-shaken
                        // window, and any other flag only to the toast below.
                        openYaoFailWindow();
                    } else if ("2".equals(res.getFlag())) {
                        openYaoGuoWindow();
                    } else if ("3".equals(res.getFlag())) {
                        openYaoFailWindow();
                    } else {
                        BasicDialog.showToast(CommonWindowActivity.this, "该wifi尚未加盟商家");
                    }


                } else {
                    if (yaoWindow != null && yaoWindow.isShowing()) {
                        yaoWindow.dismiss();
                    }
                    BasicDialog.showToast(CommonWindowActivity.this, "网络异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                BasicDialog.showToast(CommonWindowActivity.this, "网络出错啦");
                if (yaoWindow != null && yaoWindow.isShowing()) {
                    yaoWindow.dismiss();
                }

            }

        });
    }

    /**
     * Creates a new MediaPlayer for each call and releases it when playback completes. Only flag
     * "0" goes on to start the shake request, so openYaoSuccessWindow's "1" just plays the sound.
     * For example, beginShakeSuprise calls it with "0", then the sound completes, then
     * anyncSuprise runs.
     */
    public void palyMusic(final String flag, int musicId) {
        // 播放声音
        MediaPlayer mp = MediaPlayer.create(CommonWindowActivity.this, musicId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    if ("0".equals(flag)) {
                        anyncSuprise();
                    }
                }
            }
        });
        mp.start();
    }

    /**
     * 打开红包摇中页面
     *
     * @param suprise
     */
    public void openYaoSuccessWindow(ShakeSupriseDTO suprise) {
        if (yaoSuccessWindow == null) {
            yaoSuccessWindow = new SupriseYaoSuccessWindow(CommonWindowActivity.this, util);
        }
        // The reused window is refreshed with the DTO from the shake reply before it is shown.
        yaoSuccessWindow.updateViewData(suprise);
        yaoSuccessWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        yaoSuccessWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
        // Plays the success sound with flag "1", so its completion only releases the player and
        // does not send a second shake request.
        this.palyMusic("1", R.raw.yao_yes);
    }

    /**
     * 打开红包摇开页面
     */
    public void openYaoFailWindow() {
        if (yaoFailWindow == null) {
            yaoFailWindow = new SupriseYaoFailWindow(CommonWindowActivity.this);
        }
        yaoFailWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        yaoFailWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 打开红包摇过页面
     */
    public void openYaoGuoWindow() {
        if (yaoGuoWindow == null) {
            yaoGuoWindow = new SupriseYaoGuoWindow(CommonWindowActivity.this);
        }
        yaoGuoWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        yaoGuoWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 打开红包规则页面
     */
    public void openSupriseGuizeWindow(String content) {
        if (guizeWindow == null) {
            guizeWindow = new SupriseGuizeWindow(CommonWindowActivity.this);
        }
        // The rules text is pushed in on every open, so the same window can show different
        // content.
        guizeWindow.updateGuiZeContent(content);
        guizeWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        guizeWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 打开红包扫一扫
     *
     * @param suprise
     */
    public void openSupriseSaoWindow(Suprise suprise) {
        if (saoWindow == null) {
            saoWindow = new SupriseSaoWindow(CommonWindowActivity.this);
        }
        saoWindow.updateViewData(suprise);
        saoWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        saoWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 关闭红包生成的二维码框
     */
    public void closeSupriseSaoWindow() {
        // Both checks keep this call harmless when the window was never built or is already
        // hidden; the other close methods follow the same pattern.
        if (saoWindow != null && saoWindow.isShowing()) {
            saoWindow.dismiss();
        }
    }

    /**
     * 打开红包扫一扫兑换码
     *
     * @param suprise
     */
    public void openSupriseSaoDuihuanWindow(Suprise suprise) {
        if (saodhWindow == null) {
            saodhWindow = new SupriseSaoDuihuanWindow(
                    CommonWindowActivity.this);
        }
        saodhWindow.updateViewData(suprise);
        saodhWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        saodhWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 关闭红包生成的二维码框
     */
    public void closeSupriseSaoDuihuanWindow() {
        if (saodhWindow != null && saodhWindow.isShowing()) {
            saodhWindow.dismiss();
        }
    }

    /**
     * 打开商家订单页面
     */
    public void openShopOrderWindow() {
        if (soWindow == null) {
            // The constructor and updateData both receive the same shared orderList, so a window
            // built earlier still shows the list as it is now.
            soWindow = new ShopOrderWindow(CommonWindowActivity.this, orderList);
        }
        soWindow.updateData(orderList);
        soWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        soWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 关闭商家订单弹出框
     */
    public void closeShopOrderWindow() {
        if (soWindow != null && soWindow.isShowing()) {
            soWindow.dismiss();
        }
    }

    /**
     * 打开支付页面
     *
     * @param orderNo
     */
    public void openPayWindow(String orderNo, String state, Double price) {
        if (payWindow == null) {
            payWindow = new PayWindow(CommonWindowActivity.this);
        }
        // The state and price passed here are replaced by state "2" and 0.0 when getCommonPayState
        // confirms a payment.
        payWindow.updateData(orderNo, state, price);
        // Unlike the other popups, this one sits at the bottom, centred horizontally.
        payWindow.showAtLocation(popIndex, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        payWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 打开桌号输入框
     *
     * @param suprise
     */
    public void openDeskDuihuanWindow(Suprise suprise) {
        if (dhDeskNoWindow == null) {
            dhDeskNoWindow = new SupriseDeskDuihuanWindow(CommonWindowActivity.this);
        }
        // The surprise is handed to the window before it shows, so the desk-number input belongs
        // to that surprise.
        dhDeskNoWindow.updateNo(suprise);
        dhDeskNoWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        dhDeskNoWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dhDeskNoWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
        dhDeskNoWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonWindowActivity.this.setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.4f);
    }

    /**
     * 兑换请求
     *
     * @param suprise
     * @param deskNo
     */
    public void sendDuihuanSuprise(final Suprise suprise, String deskNo) {
        // Overwrites the shared dialog field, and onFinish dismisses whatever that field holds
        // when the request ends.
        dialog = BasicDialog.loadDialog(CommonWindowActivity.this, "正在发送").getDialog();
        dialog.show();
        ExchangeSurprisedReq req = new ExchangeSurprisedReq();
        req.setNo(suprise.getNo());
        req.setDeskNo(deskNo);
        HttpAsyncUtil.postJsonStr(this, HttpApi.DUIHUAN_SUPRISE_APPLY, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ExchangeSurprisedRes res = GsonUtil.jsonStrToBean(content, ExchangeSurprisedRes.class);
                if (res.getCode() == 0) {
                    // 1通知成功，2已发送过了，3已兑换，4已失效，5未到兑换时间
                    if ("1".equals(res.getFlag())) {
                        Intent intent = new Intent();
                        intent.setAction(Constants.SEND_SUPRISE_MESSAGE_ACTION);
                        // Only a flag of "1" broadcasts, and it carries the surprise number under
                        // the extra "no" so receivers know which surprise was sent.
                        intent.putExtra("no", suprise.getNo());
                        MyApplication.getInstance().sendBroadcast(intent);
                        SupriseDao.updateSupriseState(suprise.getNo(), "1");
                        BasicDialog.showToast(CommonWindowActivity.this, "请求已发送，请耐心等待");
                    } else if ("2".equals(res.getFlag())) {
                        SupriseDao.updateSupriseState(suprise.getNo(), "2");
                        BasicDialog.showToast(CommonWindowActivity.this, "已经发送过啦");
                    } else if ("3".equals(res.getFlag())) {
                        SupriseDao.updateSupriseState(suprise.getNo(), "3");
                        BasicDialog.showToast(CommonWindowActivity.this, "已兑换过了");
                    } else if ("4".equals(res.getFlag())) {
                        SupriseDao.updateSupriseState(suprise.getNo(), "4");
                        BasicDialog.showToast(CommonWindowActivity.this, "已失效");
                    } else if ("5".equals(res.getFlag())) {
                        BasicDialog.showToast(CommonWindowActivity.this, "还没到兑换时间");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                BasicDialog.showToast(CommonWindowActivity.this, "网络出错啦");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 查询支付状态
     *
     * @param url
     * @param orderNo
     */
    public void getCommonPayState(String url, final String orderNo) {
        dialog = BasicDialog.loadDialog(CommonWindowActivity.this, "正在确认").getDialog();
        dialog.show();
        PayResultReq req = new PayResultReq();
        req.setOrderNo(orderNo);
        HttpAsyncUtil.postJsonStr(this, url, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                PayResultRes res = GsonUtil.jsonStrToBean(content, PayResultRes.class);
                if (res.getCode() == 0) {
                    // PAYERROR and USERPAYING only show a toast. Any other state with code 0 marks
                    // the pay window as state "2" with price 0.0, so for example "SUCCESS" updates
                    // the window while "USERPAYING" leaves it as it is.
                    if ("PAYERROR".equals(res.getPayState()) || "USERPAYING".equals(res.getPayState())) {
                        BasicDialog.showToast(CommonWindowActivity.this, "支付确认中");
                    } else {
                        if (payWindow != null) {
                            payWindow.updateData(orderNo, "2", 0.0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                BasicDialog.showToast(CommonWindowActivity.this, "网络出错啦");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 支付宝支付结果（ZHIFUBAO_PAY_MESSAGE_ACTION）, handled only by the screen whose pay window paid:
     * paid → the pay state check, unpaid → 支付失败. True when paid.
     */
    public boolean isAliPaid(Intent intent) {
        // Returns false without a toast when no pay window is showing, so a screen that did not
        // start the payment ignores the result.
        if (payWindow == null || !payWindow.isShowing()) {
            return false;
        }
        // The msg extra is parsed by PayResult, and only a result status equal to "9000" leads on
        // to the server state check; every other status shows the failure toast.
        if (TextUtils.equals(new PayResult(intent.getStringExtra("msg")).getResultStatus(), "9000")) {
            getCommonPayState(HttpApi.ALI_PAY_STATE_URL, intent.getStringExtra("orderNo"));
            return true;
        }
        BasicDialog.showToast(this, "支付失败");
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing when the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 取消监听
        if (sensorManager != null) {
            // Unregisters here as well as in the shake window's dismiss callback, so the listener
            // does not stay registered if the activity is destroyed while that window is open.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }


}
