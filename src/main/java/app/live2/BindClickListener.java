/*
 * Handles the save or submit button of several input pages, with mode choosing one of four
 * actions. Mode 0 saves forbidden words and mode 1 saves product text; both check the session in
 * SessionHelper, lock the button and run the save as a coroutine in the activity's lifecycle
 * scope. Mode 2 stores a voice name, closes the page and starts a voice-sample upload from the
 * "pg-voice" page, guarded by the shared SessionState.uploading flag. Any other mode saves a
 * live-room address: an empty input falls back to the platform home page, a Ready parse is checked
 * and saved, and a NeedResolve parse is handed to WebRoomResolver with a RoomLookupCallback.
 */
package app.live2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;
import app.autoend.NeedResolve;
import app.autoend.Ready;
import app.autoend.Rejected;
import app.autoend.RoomInput;
import app.autoend.RoomUrlParser;
import app.autoend.SessionSettings;
import app.autoend.WebRoomResolver;
import app.live.AddressInfo;
import app.live.BackendRoom;
import com.alvavan.app.MainActivity;
import kotlin.text.StringsKt;

import java.util.Set;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.MatchResult;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class BindClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; the three-argument constructor always sets 1.
     */
    public final int mode;
    public final EditText input;
    public final MainActivity activity;
    public final View view;

    public BindClickListener(EditText editText, MainActivity mainActivity, View view, int i) {
        this.mode = i;
        this.input = editText;
        this.activity = mainActivity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.mode;
        MainActivity activity = this.activity;
        View view = this.view;
        // mode 0: forbidden words, 1: product info, 2: voice name, otherwise: live room address
        switch (i) {
            case 0: {
                EditText editText = this.input;
                // Only this branch allows a null input, treating it as an empty word list; the
                // other branches read input directly.
                Editable text = editText != null ? editText.getText() : null;
                String string = text == null ? null : text.toString();
                String words = string == null ? "" : string;
                String token = SessionHelper.token;
                BackendRoom backendRoom = SessionHelper.room;
                // A missing room gives roomId 0, so the check below rejects it together with a
                // missing or blank token.
                long roomId = backendRoom != null ? backendRoom.roomId : 0L;
                if (token == null || StringsKt.isBlank(token) || roomId <= 0L) {
                    activity.showMessage("登录后即可保存违禁词");
                    return;
                }
                // Hides the keyboard before the save; with no input view the window token passed
                // is null.
                Object systemService = activity.getSystemService("input_method");
                InputMethodManager manager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (manager != null) {
                    manager.hideSoftInputFromWindow(editText != null ? editText.getWindowToken() : null, 0);
                }
                // The button is disabled and dimmed before the launch so that repeated taps do not
                // start a second sync; the button itself is passed into ForbiddenWordSync.
                View button = view.findViewById(2131230792);
                if (button != null) {
                    button.setEnabled(false);
                }
                if (button != null) {
                    button.setAlpha(0.6f);
                }
                // Token and roomId are captured as they were at click time, so later changes to
                // SessionHelper do not reach this run.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new ForbiddenWordSync(token, roomId, button, words, activity).invoke(cont));
                return;
            }
            case 1: {
                EditText this_bindProd = this.input;
                String token = SessionHelper.token;
                // Unlike mode 0 this only needs a loaded room and does not check its roomId.
                if (token == null || StringsKt.isBlank(token) || SessionHelper.room == null) {
                    activity.showMessage("请先登录并加载直播间");
                    return;
                }
                String raw = this_bindProd.getText().toString();
                if (StringsKt.isBlank(raw)) {
                    activity.showMessage("产品信息不能为空");
                    return;
                }
                // The shared room is replaced with a copy carrying the trimmed text before the
                // coroutine starts; the coroutine gets only the button and activity, not the text.
                // The second trim changes nothing, because the value is already trimmed.
                String obj2 = StringsKt.trim((CharSequence) raw).toString();
                BackendRoom backendRoom2 = SessionHelper.room;
                if (backendRoom2 != null) {
                    SessionHelper.room = BackendRoom.copy(backendRoom2, null, null, null, StringsKt.trim((CharSequence) obj2).toString(), null, null, -129);
                }
                // Disabled but not dimmed, unlike the other branches.
                View button = view.findViewById(2131231200);
                if (button != null) {
                    button.setEnabled(false);
                }
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ProductSaveHandlerKt.productSaveHandler(button, activity, cont));
                return;
            }
            case 2: {
                EditText this_bindVoiceName = this.input;
                String str3 = LiveUiHelper.cleanName(this_bindVoiceName.getText().toString());
                // cleanName can reduce the input to nothing; onEmptyName then handles it and the
                // page stays open.
                if (str3.length() == 0) {
                    LiveUiHelper.onEmptyName(activity, view);
                    return;
                }
                // The name is written to the shared fallbackLabel and read back and trimmed below,
                // after the name page is popped.
                SessionHelper.fallbackLabel = str3;
                activity.popPage();
                // If the voice page was never built, the branch stops here with only the name
                // stored and the page popped.
                View view2 = (View) activity.pageViews.get("pg-voice");
                if (view2 != null) {
                    View submit = view2.findViewById(2131231399);
                    TextView player = (TextView) view2.findViewById(2131231404);
                    // Blocks a second submit while an upload is running; the flag is set to true
                    // just before the launch further down.
                    if (SessionState.uploading) {
                        activity.showMessage("正在处理，请稍候");
                        return;
                    }
                    Uri uri = SessionHelper.shareUri;
                    if (uri == null) {
                        activity.showMessage("先选一段录音再提交");
                        return;
                    }
                    String name = StringsKt.trim((CharSequence) SessionHelper.fallbackLabel).toString();
                    // A name that is blank after trimming sends the user back to the naming page.
                    if (StringsKt.isBlank(name)) {
                        activity.showMessage("请先给这个音色起个名字");
                        LiveUiHelper.showPage(view2, activity, player, "pg-vtname", false);
                        return;
                    }
                    String token2 = SessionHelper.token;
                    if (token2 == null || StringsKt.isBlank(token2)) {
                        activity.showToast(2, "请先登录后再操作");
                        return;
                    }
                    // Setting the flag and making submit non-clickable and dimmed happen before
                    // the launch, so taps during the upload are ignored.
                    SessionState.uploading = true;
                    if (submit != null) {
                        submit.setClickable(false);
                    }
                    if (submit != null) {
                        submit.setAlpha(0.6f);
                    }
                    String lastRouteName = SessionHelper.lastRouteName;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> VoiceUploadTaskKt.uploadVoiceSample(activity, lastRouteName, token2, name, view2, player, uri, submit, cont));
                    return;
                }
                return;
            }
            default: {
                EditText editText = this.input;
                String inputLine = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                String message;
                // An empty input means "use the platform home page"; a platform without a home URL
                // keeps the page open and asks for a specific address.
                if (inputLine.length() == 0) {
                    AddressInfo addressInfo = SessionSettings.platform;
                    String url = addressInfo.homeUrl;
                    if (url == null) {
                        activity.showMessage(addressInfo.name + "没有网页直播页，请粘贴具体地址");
                        return;
                    }
                    Set set = MainActivity.bottomTabPages;
                    activity.setLiveUrl(url, false);
                    // The field is filled with the URL actually used, so the user sees what was
                    // saved.
                    editText.setText(url);
                    LiveUiHelper.onAddressSaved(activity, view);
                    message = "已留空：采集将使用" + SessionSettings.platform.name + "直播首页";
                } else {
                    RoomInput roomUrlParser = RoomUrlParser.parseInput(inputLine);
                    // NeedResolve inputs are resolved asynchronously. The text passed to the
                    // resolver is the parsed target, or a Ready URL, or else the first
                    // shortUrlPattern match with trailing slashes removed. If nothing matches, the
                    // raw trimmed line is kept.
                    if (roomUrlParser instanceof NeedResolve) {
                        RoomInput reparsed = RoomUrlParser.parseInput(inputLine);
                        if (reparsed instanceof NeedResolve) {
                            inputLine = ((NeedResolve) reparsed).target;
                        } else if (reparsed instanceof Ready) {
                            inputLine = ((Ready) reparsed).url;
                        } else {
                            String target = null;
                            MatchResult match = WebRoomResolver.shortUrlPattern.find(inputLine, 0);
                            if (match != null) {
                                target = StringsKt.trimEnd(match.getValue(), new char[]{'/'});
                            }
                            if (target != null) {
                                inputLine = target;
                            }
                        }
                        TextView textView = (TextView) view.findViewById(2131231250);
                        View progress = view.findViewById(2131231248);
                        View resolve = view.findViewById(2131231249);
                        // Marks the activity busy and locks the resolve button at alpha 0.5. It
                        // also shows the progress view (visibility 0 is VISIBLE) and a waiting
                        // text. These views go to RoomLookupCallback, and this path returns
                        // without the toast and page pop used by the other paths.
                        activity.active = true;
                        if (resolve != null) {
                            resolve.setEnabled(false);
                        }
                        if (resolve != null) {
                            resolve.setAlpha(0.5f);
                        }
                        if (progress != null) {
                            progress.setVisibility(0);
                        }
                        if (textView != null) {
                            textView.setText("正在识别直播间的固定房间号…（从你贴的分享口令里解析，约 5~15 秒）");
                        }
                        WebRoomResolver.resolve(activity, inputLine, new RoomLookupCallback(activity, resolve, progress, textView, editText, view));
                        return;
                    }
                    if (roomUrlParser instanceof Rejected) {
                        activity.showMessage("没找到直播间地址，请粘贴完整链接，或只填房间号");
                        return;
                    }
                    // Any other RoomInput kind is ignored without a message.
                    if (!(roomUrlParser instanceof Ready)) {
                        return;
                    }
                    String url2 = ((Ready) roomUrlParser).url;
                    SharedPreferences prefs = SessionSettings.prefs;
                    boolean supported;
                    // A URL counts as supported if it is a valid fixed-room URL or if its trimmed
                    // text fully matches urlPattern (matches, not find).
                    if (SessionSettings.isValidFixedRoomUrl(url2)) {
                        supported = true;
                    } else {
                        String obj5 = StringsKt.trim((CharSequence) url2).toString();
                        supported = LiveUiHelper.urlPattern.matches(obj5);
                    }
                    if (!supported) {
                        activity.showMessage(RoomUrlParser.unsupportedUrlMessage(url2));
                        return;
                    }
                    Set set2 = MainActivity.bottomTabPages;
                    activity.setLiveUrl(url2, false);
                    editText.setText(url2);
                    LiveUiHelper.onAddressSaved(activity, view);
                    message = "直播间链接已保存，正在同步云端…";
                }
                // Both direct save paths, the home-page fallback and a checked Ready URL, end here
                // with a type-1 toast and a page pop.
                activity.showToast(1, message);
                activity.popPage();
                return;
            }
        }
    }

    /**
     * Used for the product-info button; always mode 1.
     */
    public BindClickListener(MainActivity mainActivity, EditText editText, View view) {
        this.mode = 1;
        this.activity = mainActivity;
        this.input = editText;
        this.view = view;
    }
}
