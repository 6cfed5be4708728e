/*
 * Routes clicks on the main activity's pages to a single action selected by kind. Most branches
 * mutate a field on MainActivity and then ask it to redraw the part of v that depends on that
 * field. The remaining branches hand the activity and v to WxLoginHelper, LiveUiHelper or
 * DialogFactory. The view v is the page root that those redraw and helper calls operate on.
 */
package app.live2;

import android.view.View;

import com.alvavan.app.MainActivity;

import app.autoend.SessionSettings;
import app.live.AddressInfo;

import app.dialog.DialogButton;
import app.ui.ActionCallback;

/**
 * MainActivity 各页面共用的点击监听，kind 决定具体动作：
 *  0-2 = flow 页 tab 切换
 *  3-4 = recharge 单选切换
 *  5   = address 页「切换视频号 / 重置采集」确认弹窗
 *  6-7 = 刷新 address 页
 *  8   = 知识库新增一行
 *  其余 = 刷新登录卡片
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View v;
    public final int kind;

    public MainClickListener(MainActivity activity, View v, int kind) {
        this.activity = activity;
        this.v = v;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                MainActivity act = this.activity;
                View v = this.v;
                // flowType must be assigned before updateTabs and refreshFlowPage2, because both
                // run against the activity's current value. Kinds 1 and 2 follow the same order.
                act.flowType = 0;
                act.updateTabs(v);
                act.refreshFlowPage2();
                return;
            }
            case 1: {
                MainActivity act = this.activity;
                View v = this.v;
                act.flowType = 1;
                act.updateTabs(v);
                act.refreshFlowPage2();
                return;
            }
            case 2: {
                MainActivity act = this.activity;
                View v = this.v;
                act.flowType = 2;
                act.updateTabs(v);
                act.refreshFlowPage2();
                return;
            }
            case 3: {
                MainActivity act = this.activity;
                View v = this.v;
                // scrollOffset serves as the selected radio index here. A tap on the option that
                // is already selected changes nothing and skips the icon redraw. Kind 4 does the
                // same with the value 1.
                if (act.scrollOffset != 0) {
                    act.scrollOffset = 0;
                    act.updateRadioIcons(v);
                }
                return;
            }
            case 4: {
                MainActivity act = this.activity;
                View v = this.v;
                if (act.scrollOffset != 1) {
                    act.scrollOffset = 1;
                    act.updateRadioIcons(v);
                }
                return;
            }
            case 5: {
                MainActivity act = this.activity;
                View v = this.v;
                String str;
                String message;
                DialogButton buttons;
                DialogButton buttons6;
                // Two dialog variants share one cancel button. On SHIPINHAO the primary button
                // goes to SwitchAccountTask mode 2. Otherwise the primary label is the same as the
                // title, and the click goes to ActionCallback 8.
                if (SessionSettings.platform == app.live.AddressInfo.SHIPINHAO) {
                    message = "会退出当前视频号登录，需要用另一个微信号重新扫码。正在直播时会中断当前弹幕采集（直播本身不受影响）。";
                    // The primary action is wrapped in a SwitchAccountTask that is given the
                    // activity and v.
                    buttons = new DialogButton("退出并重新扫码", ButtonStyle.PRIMARY, new SwitchAccountTask(act, 2, v));
                    buttons6 = new DialogButton("取消", ButtonStyle.SECONDARY, 4);
                    str = "切换视频号";
                } else {
                    str = "重置采集";
                    message = "会清掉本机的抖音网页缓存和登录态 Cookie，然后重新加载直播间、重新连接弹幕。直播不会中断，只是重新连接抖音的弹幕。";
                    // The primary button reuses str, so its label and the dialog title are both
                    // "重置采集".
                    buttons = new DialogButton(str, ButtonStyle.PRIMARY, new ActionCallback(act, 8));
                    buttons6 = new DialogButton("取消", ButtonStyle.SECONDARY, 4);
                }
                // str becomes the title and message the body. The remaining arguments are passed
                // through to DialogFactory unchanged.
                DialogFactory.showDialog(act, str, message, null, buttons, buttons6, false, null, null, 456);
                return;
            }
            case 6: {
                MainActivity act = this.activity;
                View v = this.v;
                // Kinds 6 and 7 run the same call.
                WxLoginHelper.refreshQrCode(act, v);
                return;
            }
            case 7: {
                MainActivity act = this.activity;
                View v = this.v;
                WxLoginHelper.refreshQrCode(act, v);
                return;
            }
            case 8: {
                MainActivity act = this.activity;
                View v = this.v;
                LiveUiHelper.addKeywordRow(act, v, null, true, true, 2);
                return;
            }
            case 9: {
                MainActivity act = this.activity;
                View v = this.v;
                // Kind 9 and default are identical, so any kind of 9 or above, or any negative
                // kind, refreshes the login card.
                LiveUiHelper.refreshLoginCard(act, v);
                return;
            }
            default: {
                LiveUiHelper.refreshLoginCard(this.activity, this.v);
                return;
            }
        }
    }
}
