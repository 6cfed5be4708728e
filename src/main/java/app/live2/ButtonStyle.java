package app.live2;

/** The fill of a dialog button: blue, grey or red (DialogFactory switches on these ordinals). */
public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    DANGER
}
