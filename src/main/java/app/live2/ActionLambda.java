/*
 * Eight shared single-argument Kotlin function objects live in one class. Each instance carries a
 * kind code, and invoke casts its argument to the type that kind expects, then branches on it.
 * Kinds 0 to 3 return values: a formatted change line, a hint string, a Boolean key filter and a
 * voice option's display name. Kinds 4 to 7 act only for side effects, or not at all, and return
 * Unit.
 */
package app.live2;

import app.autoend.AppLog;
import app.autoend.VoiceOption;
import app.live.AssistantChange;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

// 单参 lambda 集合，按 kind 分派
public final class ActionLambda extends Lambda implements Function1 {
    /**
     * These kind numbers must match the cases in invoke. An instance built with any other kind
     * falls to the default branch and returns Unit.
     */
    public static final ActionLambda FORMAT_CHANGE = new ActionLambda(1, 0);
    public static final ActionLambda KEYWORD_HINT = new ActionLambda(1, 1);
    public static final ActionLambda FILTER_KEYS = new ActionLambda(1, 2);
    public static final ActionLambda IS_VALID = new ActionLambda(1, 3);
    public static final ActionLambda IGNORE_INT = new ActionLambda(1, 4);
    public static final ActionLambda LOG_INJECT = new ActionLambda(1, 5);
    public static final ActionLambda LOG_ERROR = new ActionLambda(1, 6);
    public static final ActionLambda LOG_DEFAULT = new ActionLambda(1, 7);
    public final int kind;

    public ActionLambda(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1) {
        switch (kind) {
            case 0:
                AssistantChange c = (AssistantChange) p1;
                // The changed field is looked up in AssistantChat.productLabels, and the raw field
                // name is used when there is no entry. A field named price with no label, changed
                // from 1 to 2, prints as "· price：1 → 2".
                String label = (String) AssistantChat.productLabels.get(c.field);
                if (label == null) label = c.field;
                return "· " + label + "：" + c.oldValue + " → " + c.newValue;
            case 1:
                String w = ((String) p1);
                // Five keywords are checked in this fixed order and the first hit wins, so a
                // string holding two of them gets the earlier note. A string with none is returned
                // unchanged. Matching is case-sensitive.
                if (StringsKt.contains(w, "价格", false)) w = "含价格，价格会变";
                else if (StringsKt.contains(w, "库存", false)) w = "含库存，库存会变";
                else if (StringsKt.contains(w, "时间", false)) w = "含时间，时效会变";
                else if (StringsKt.contains(w, "促销", false)) w = "含促销，活动会变";
                else if (StringsKt.contains(w, "链接", false)) w = "含外链";
                return w;
            case 2:
                String kx = ((String) p1);
                // The result is false only for the keys roomId and recordId, so a filter built on
                // it drops exactly those two. A null key yields true.
                return !Intrinsics.areEqual(kx, "roomId") && !Intrinsics.areEqual(kx, "recordId");
            case 3:
                return ((VoiceOption) p1).displayName();
            // The number is read and dropped, and only Unit.INSTANCE is returned.
            case 4:
                ((Number) p1).intValue();
                return Unit.INSTANCE;
            case 5:
                String r = ((String) p1);
                // Kinds 5 and 6 log under the same tag, at info and warning level. concat throws
                // on a null argument, so the string must be non-null.
                AppLog.logInfo("WxInline", "注入结果=".concat(r));
                return Unit.INSTANCE;
            case 6:
                String d = ((String) p1);
                AppLog.logWarn("WxInline", "页面加载失败: ".concat(d));
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
