/*
 * Acts as a one-argument callback whose behaviour is picked by kind, with first, second and host
 * holding different types for each kind. Kind 0 takes a MessageItem: it marks an unread item read,
 * calls the Function0 held in second and starts messageRetryJob. It then dispatches on actionType
 * either to an export dialog or to the voice page, where it redraws the voice list and shows a
 * toast built from the matching VoiceModel or VoiceOption. Kind 1 takes a Boolean and updates a
 * SeekBar and its label; any other kind takes a percentage and shows upload progress.
 */
package app.live2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvSwitch;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.autoend.SessionSettings;
import app.autoend.TrainState;
import app.autoend.UploadSupport;
import app.autoend.VoiceModel;
import app.autoend.VoiceOption;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.Iterator;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ItemActionHandler extends Lambda implements Function1 {

    // 0: open a message item, 1: switch toggled, 2: upload progress
    public final int kind;

    /**
     * Kind 0: a String that must be non-blank for read marking. Kind 1: the SeekBar. Kind 2: the
     * progress View.
     */
    public final Object first;

    /**
     * Kind 0: a Ref.ObjectRef whose element is a Function0. Kinds 1 and 2: the TextView label.
     */
    public final Object second;

    /**
     * Kinds 0 and 2: the MainActivity. Kind 1: the SvSwitch whose checked field picks the label
     * text.
     */
    public final KeyEvent.Callback host;

    public ItemActionHandler(int kind, KeyEvent.Callback host, Object first, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.host = host;
    }

    /**
     * Shortcut for upload progress; it sets kind 2, so invoke takes the default branch.
     */
    public ItemActionHandler(View view, MainActivity activity, TextView textView) {
        super(1);
        this.kind = 2;
        this.first = view;
        this.host = activity;
        this.second = textView;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                MessageItem item = (MessageItem) object;
                // Read marking happens once per item: once read is set, later calls skip this
                // block but still reach the actionType dispatch below.
                if (!item.read && !StringsKt.isBlank((String) this.first)) {
                    item.read = true;
                    ((Function0) ((Ref.ObjectRef) this.second).element).invoke();
                    // The lambda reads the ref's element when the coroutine runs, so it gets
                    // whichever Function0 the ref holds then, not a value captured now.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((MainActivity) this.host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, cont) -> MessageRetryJobKt.messageRetryJob(item, (Function0) ((Ref.ObjectRef) this.second).element, (MainActivity) this.host,
                                    (String) this.first, cont));
                }
                String actionType = item.actionType;
                if (Intrinsics.areEqual(actionType, "live_review")) {
                    long refId = item.refId;
                    // A refId of zero or below opens nothing.
                    if (refId > 0L) {
                        LiveUpdateUtils.showDanmakuExportDialog((MainActivity) this.host, refId);
                    }
                } else if (Intrinsics.areEqual(actionType, "voice_detail")) {
                    MainActivity context = (MainActivity) this.host;
                    long voiceId = item.refId;
                    // Non-positive ids are stored as 0, so the voice page sees one value for every
                    // missing or negative id.
                    SessionState.pendingVoiceId = voiceId > 0L ? voiceId : 0L;
                    // Navigation comes first so that the page can be looked up in pageViews below.
                    // If the lookup still returns null, no list is drawn and no toast is shown.
                    context.navigateTo("pg-voice");
                    View view = (View) context.pageViews.get("pg-voice");
                    if (view != null) {
                        LinearLayout vl = (LinearLayout) view.findViewById(2131231389);
                        View ve = view.findViewById(2131231388);
                        View vx = view.findViewById(2131231386);
                        TextView vc = (TextView) view.findViewById(2131230848);
                        // vx is passed even when it is null; only the other three views must be
                        // found.
                        if (vl != null && ve != null && vc != null) {
                            LiveUiHelper.renderVoiceList(context, view, vl, ve, vx, vc);
                        }
                        // Linear search that returns the first option whose modelId equals
                        // voiceId, or null once the list runs out; hasNext is checked before each
                        // next.
                        if (voiceId > 0L) {
                            Iterator iterator = SessionSettings.getVoiceList().iterator();
                            Object foundOption;
                            do {
                                if (!iterator.hasNext()) {
                                    foundOption = null;
                                    break;
                                }
                                foundOption = iterator.next();
                            } while (((VoiceOption) foundOption).modelId != voiceId);
                            VoiceOption option = (VoiceOption) foundOption;
                            // Same search over SessionSettings.voices. A model found here takes
                            // priority over the option when the toast is built.
                            Iterator iterator2 = SessionSettings.voices.iterator();
                            Object foundModel;
                            do {
                                if (!iterator2.hasNext()) {
                                    foundModel = null;
                                    break;
                                }
                                foundModel = iterator2.next();
                            } while (((VoiceModel) foundModel).modelId != voiceId);
                            VoiceModel voicer = (VoiceModel) foundModel;
                            String toast;
                            if (voicer != null) {
                                // The stage and status pair is reduced to a TrainState whose
                                // ordinal picks one of twelve fixed texts; any other ordinal
                                // throws.
                                TrainState state = UploadSupport.resolveStage(voicer.stage, voicer.status);
                                int prog = voicer.progress;
                                String stateText;
                                switch (state.ordinal()) {
                                    case 0:
                                        stateText = "\u5df2\u63d0\u4ea4\uff0c\u7b49\u5f85\u5f00\u59cb\u9884\u8bad\u7ec3";
                                        break;
                                    case 1:
                                        stateText = "\u9884\u8bad\u7ec3\u4e2d";
                                        break;
                                    case 2:
                                        stateText = "\u7b49\u5f85\u5b89\u6392\u8bad\u7ec3";
                                        break;
                                    case 3:
                                        // Progress is added only when it lies between 0 and 100:
                                        // 37 gives the training text with 37%, while -1 or 150
                                        // gives the text with no number.
                                        stateText = prog >= 0 && prog < 101
                                                ? "\u8bad\u7ec3\u4e2d\uff08\u8fdb\u5ea6 " + prog + "%\uff09"
                                                : "\u8bad\u7ec3\u4e2d";
                                        break;
                                    case 4:
                                        stateText = "\u8bad\u7ec3\u5b8c\u6210\uff0c\u7b49\u5e73\u53f0\u590d\u6838";
                                        break;
                                    case 5:
                                        stateText = "\u5df2\u901a\u8fc7\u590d\u6838";
                                        break;
                                    case 6:
                                        stateText = "\u5df2\u5b8c\u6210";
                                        break;
                                    case 7:
                                        stateText = "\u9884\u5904\u7406\u6ca1\u901a\u8fc7";
                                        break;
                                    case 8:
                                        stateText = "\u8bad\u7ec3\u5931\u8d25";
                                        break;
                                    case 9:
                                        stateText = "\u5df2\u53d6\u6d88";
                                        break;
                                    case 10:
                                        stateText = "\u5ba1\u6838\u672a\u901a\u8fc7";
                                        break;
                                    case 11:
                                        stateText = "\u672a\u77e5\u72b6\u6001";
                                        break;
                                    default:
                                        throw new NoWhenBranchMatchedException();
                                }
                                int ordinal = state.ordinal();
                                String suffix = "";
                                // failed states also show the rejection reason, if any
                                if (ordinal == 7 || ordinal == 8 || ordinal == 10) {
                                    String reason = voicer.rejectReason;
                                    if (StringsKt.isBlank(reason)) {
                                        reason = null;
                                    }
                                    String withColon = null;
                                    if (reason != null) {
                                        withColon = "\uff1a".concat(reason);
                                    }
                                    if (withColon != null) {
                                        suffix = withColon;
                                    }
                                }
                                toast = SessionHelper.formatLocatedStatus(voicer.name, stateText + suffix);
                            } else if (option != null) {
                                // When there is an option but no model, stage code 5 gives the
                                // waiting text. Otherwise an unavailable option gives the disabled
                                // text and an available one gives the ready text.
                                String optionText = option.stageCode == 5
                                        ? "\u8fd8\u5728\u7b49\u5e73\u53f0\u590d\u6838"
                                        : !option.available ? "\u5f53\u524d\u4e0d\u53ef\u7528"
                                        : "\u5df2\u7ecf\u80fd\u7528\u4e86\uff0c\u70b9\u5b83\u5373\u53ef\u542f\u7528";
                                toast = SessionHelper.formatLocatedStatus(option.name, optionText);
                            } else {
                                // When neither list holds the id, a fixed text says the voice is
                                // no longer listed.
                                toast = "\u901a\u77e5\u91cc\u7684\u8fd9\u6761\u97f3\u8272\u5df2\u4e0d\u5728\u5217\u8868\u91cc\uff08\u53ef\u80fd\u5df2\u5f52\u6863\u6216\u88ab\u4e0b\u67b6\uff09";
                            }
                            context.showShortToast(toast);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The argument drives the enabled state and the dimming, while the label below
                // follows the host switch's checked field, so the two can disagree.
                boolean useTrain = (Boolean) object;
                SeekBar seekBar = (SeekBar) this.first;
                seekBar.setEnabled(useTrain);
                seekBar.setAlpha(useTrain ? 1.0f : 0.45f);
                // SeekBar progress starts at 0, so the value shown is one higher: progress 0
                // displays formatDuration(1).
                int selected = seekBar.getProgress() + 1;
                String selText = ((SvSwitch) this.host).checked ? ViewUtils.formatDuration(selected) : "\u5df2\u5173\u95ed";
                ((TextView) this.second).setText(selText);
                return Unit.INSTANCE;
            }
            default: {
                // The argument is a percentage: 42 yields the upload text ending in "42%…", which
                // is passed to showTrainProgress with false.
                String progressText = "\u4e0a\u4f20\u4e2d " + ((Number) object).intValue() + "%\u2026";
                ViewUtils.showTrainProgress((View) this.first, (MainActivity) this.host, (TextView) this.second,
                        progressText, false);
                return Unit.INSTANCE;
            }
        }
    }
}
