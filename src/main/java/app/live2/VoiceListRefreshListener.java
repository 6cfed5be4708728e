/*
 * Handles a click on one row of the voice list. It ignores a row that is already selected and any
 * click during recording, and for a disabled row it toasts the row's status. Otherwise it finds
 * the row's key by modelId in SessionSettings.getVoiceList(), selects that index, and redraws the
 * current-voice label, summary and list. It then shows an overlay naming the new voice.
 */
package app.live2;

import kotlin.text.StringsKt;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoend.SessionSettings;
import app.autoend.VoiceOption;
import app.util.ErrorReporter;

import com.alvavan.app.MainActivity;

import java.util.Iterator;
import java.util.List;

public final class VoiceListRefreshListener implements View.OnClickListener {
    public final View $headerView;
    public final View $pageView;
    public final boolean $recording;
    public final TextView $btnVoiceRef;
    public final MainActivity $this_rebuildVoiceList;
    public final LinearLayout $listBox;
    public final View $emptyBox;
    public final ResourceInfo $row;

    public VoiceListRefreshListener(ResourceInfo resourceInfo, boolean z, MainActivity mainActivity, TextView textView, View view, LinearLayout linearLayout, View view2, View view3) {
        this.$row = resourceInfo;
        this.$recording = z;
        this.$this_rebuildVoiceList = mainActivity;
        this.$btnVoiceRef = textView;
        this.$pageView = view;
        this.$listBox = linearLayout;
        this.$emptyBox = view2;
        this.$headerView = view3;
    }

    @Override
    public final void onClick(View view) {
        ResourceInfo row = this.$row;
        MainActivity mainActivity = this.$this_rebuildVoiceList;
        TextView textView = this.$btnVoiceRef;
        View view2 = this.$pageView;
        LinearLayout linearLayout = this.$listBox;
        View view3 = this.$emptyBox;
        if (row.selected || this.$recording) {
            return;
        }
        if (!row.enabled) {
            String str = row.status;
            // The toast shows the row name in corner brackets, followed by its status text.
            mainActivity.showShortToast("「" + row.name + "」" + (!StringsKt.isBlank("") ? ErrorReporter.join(str, "：") : str));
            return;
        }
        SharedPreferences prefs = SessionSettings.prefs;
        List<VoiceOption> voiceList = SessionSettings.getVoiceList();
        Iterator<VoiceOption> it = voiceList.iterator();
        int i = 0;
        // Position of the row's voice in the selectable list, -1 if absent
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (it.next().modelId == row.key) {
                break;
            } else {
                i++;
            }
        }
        // A row can show a voice that the selectable list does not hold; in that case nothing is
        // selected.
        if (i < 0) {
            mainActivity.showShortToast("这个音色当前不可选，请稍后刷新重试");
            return;
        }
        SharedPreferences prefs2 = SessionSettings.prefs;
        // Selection comes first because the label, summary and list are drawn from the current
        // voice.
        SessionSettings.selectVoice(i);
        textView.setText("当前：" + LiveUiHelper.currentVoiceName());
        LiveUiHelper.renderVoiceSummary(view2);
        LiveUiHelper.renderVoiceList(mainActivity, view2, linearLayout, view3, this.$headerView, textView);
        mainActivity.showOverlayMessage("已切换音色：" + LiveUiHelper.currentVoiceName());
    }
}
