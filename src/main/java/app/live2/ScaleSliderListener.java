/*
 * A slider's integer progress becomes a speed value that is saved through SessionSettings and
 * shown in a label under root as a two-decimal multiplier. Kind 0 writes one speech speed as both
 * the minimum and the maximum. Any other kind writes the answer speed factor.
 */
package app.live2;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import app.autoend.SessionSettings;

// 滑杆进度回调：kind 0 设置语速，其余设置回答速度系数
public final class ScaleSliderListener extends Lambda implements Function1 {
    public final int kind;
    public final View root;

    public ScaleSliderListener(View root, int kind) {
        super(1);
        this.kind = kind;
        this.root = root;
    }

    @Override
    public Object invoke(Object progress) {
        Unit result = Unit.INSTANCE;
        View root = this.root;
        int kind = this.kind;
        int p = ((Number) progress).intValue();
        switch (kind) {
            case 0: {
                // Progress maps in 0.01 steps from 0.85, is clamped to 0.85–1.3 and is rounded to
                // two decimals. Progress 20 gives 1.05, and progress 60 gives 1.3.
                float spd = Math.round(RangesKt.coerceIn(p * 0.01f + 0.85f, 0.85f, 1.3f) * 100.0f) / 100.0f;
                SharedPreferences unused = SessionSettings.prefs;
                SessionSettings.setVoiceSpeedMin(spd);
                SessionSettings.setVoiceSpeedMax(spd);
                TextView tv = (TextView)root.findViewById(2131231394);
                if (tv != null) {
                    // The label shows getSpeedRate, not spd, so it displays what the settings
                    // report after the write.
                    Object[] args = new Object[]{Float.valueOf(SessionSettings.getSpeedRate())};
                    // %.2f uses the default locale, so the decimal separator can be a comma.
                    tv.setText(String.format("%.2f×", Arrays.copyOf(args, 1)));
                }
                break;
            }
            default: {
                // This value is neither clamped nor rounded: progress 0 gives 0.7 and progress 4
                // gives 0.9.
                float factor = p * 0.05f + 0.7f;
                SharedPreferences unused = SessionSettings.prefs;
                SessionSettings.setAnswerSpeedFactor(factor);
                TextView tv = (TextView)root.findViewById(2131231392);
                if (tv != null) {
                    Object[] args = new Object[]{Float.valueOf(factor)};
                    tv.setText(String.format("%.2f×", Arrays.copyOf(args, 1)));
                }
                break;
            }
        }
        return result;
    }
}
