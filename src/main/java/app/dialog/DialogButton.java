package app.dialog;

import app.live2.ButtonStyle;

import kotlin.jvm.functions.Function0;

/**
 * One button of a dialog: its text, its style and what a tap runs after the dialog closes. A null
 * onClick only closes the dialog.
 */
public final class DialogButton {
    public final String text;
    public final ButtonStyle style;
    public final Function0 onClick;

    public DialogButton(String text, ButtonStyle style, Function0<?> onClick) {
        this.text = text;
        this.style = style;
        this.onClick = onClick;
    }

    /**
     * The default-argument form: bit 4 of mask leaves onClick at its default, null.
     */
    public DialogButton(String text, ButtonStyle style, int mask) {
        this(text, style, null);
    }
}
