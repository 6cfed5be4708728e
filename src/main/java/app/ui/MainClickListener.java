/*
 * A single click listener whose action code chooses one of four uses for a string argument. Code 0
 * opens it as an item, 1 switches to it as a page, and 2 speaks it with a resolved voice. Any
 * other code shows contact support with the argument appended to a fixed prefix.
 */
package app.ui;

import android.view.View;

import app.account.SessionHelper;
import app.autoend.SessionSettings;
import app.autoend.VoiceOption;

import com.alvavan.app.MainActivity;

public final class MainClickListener implements View.OnClickListener {

	public final /* synthetic */ MainActivity activity;
	public final /* synthetic */ String argument;
	public final /* synthetic */ int action;

	public /* synthetic */ MainClickListener(MainActivity activity, String argument, int i) {
		this.action = i;
		this.activity = activity;
		this.argument = argument;
	}

	@Override
	public final void onClick(View view) {
		String argument = this.argument;
		MainActivity activity = this.activity;
		switch (action) {
			case 0:
				activity.openItem(argument);
				break;
			case 1:
				// Selecting the page that is already shown only refreshes the tabs.
				if (!kotlin.jvm.internal.Intrinsics.areEqual(activity.currentPage, argument)) {
					activity.showPage(argument);
				} else {
					activity.updateTabs(argument);
				}
				break;
			case 2:
				// The voice falls back in order: the selected voice, then the list entry at
				// selectedVoiceIndex, then the first entry, then DEFAULT_VOICE. getOrNull gives
				// null for an out-of-range index, for example index 3 on a two-item list.
				VoiceOption activeVoice = SessionSettings.getSelectedVoice();
				if (activeVoice == null) {
					activeVoice = (VoiceOption) kotlin.collections.CollectionsKt.getOrNull(
							SessionSettings.getVoiceList(), SessionSettings.selectedVoiceIndex);
					if (activeVoice == null) {
						activeVoice = (VoiceOption) kotlin.collections.CollectionsKt.firstOrNull(
								SessionSettings.getVoiceList());
						if (activeVoice == null) {
							activeVoice = SessionSettings.DEFAULT_VOICE;
						}
					}
				}
				activity.speakText(argument, activeVoice, "");
				break;
			default:
				SessionHelper.showContactSupport(
						activity,
						"\u8fd9\u6761\u8bad\u7ec3\u88ab\u9a73\u56de\uff0c\u539f\u56e0\uff1a".concat(argument));
				break;
		}
	}
}
