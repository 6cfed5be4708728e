/*
 * Wraps one of two deferred actions as a no-argument Kotlin callback, chosen by the mode each
 * constructor fixes. The constructor taking an OverlayService sets mode 0, and invoke then passes
 * the stored index, view, service and list to OverlayService.applyListAction. The constructor
 * taking a MainActivity sets mode 1, and invoke binds the stored InputRow at that index into the
 * LinearLayout through ViewUtils.bindRow. The items and target fields are typed Object so both
 * modes can share them, and invoke casts them back according to the mode.
 */
package app.overlay.live;

import android.view.View;
import android.widget.LinearLayout;

import app.live2.InputRow;
import app.live2.ViewUtils;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** 无参回调：mode 0 交给 OverlayService 处理列表项，mode 1 绑定一行输入。 */
public final class ServiceActionTask extends Lambda implements Function0 {
    public final int mode;
    public final int index;
    public final Object items;
    public final Object target;
    public final View view;

    public ServiceActionTask(int index, View view, OverlayService service, List list) {
        super(0);
        mode = 0;
        this.index = index;
        items = list;
        target = service;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                {
                    View view = this.view;
                    int index = this.index;
                    List list = (List) this.items;
                    OverlayService.applyListAction(index, view, (OverlayService) this.target, list);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Integer position = this.index;
                    InputRow row = (InputRow) this.target;
                    View view = this.view;
                    ViewUtils.bindRow((LinearLayout) this.items, row, position, view);
                    return Unit.INSTANCE;
                }
        }
    }

    public ServiceActionTask(MainActivity activity, LinearLayout layout, InputRow row, int index, View view) {
        super(0);
        mode = 1;
        items = layout;
        target = row;
        this.index = index;
        this.view = view;
    }
}
