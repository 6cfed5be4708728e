/*
 * Receives activity results from pickers, with requestCode choosing how the returned URI is used.
 * For code 0 it treats the URI as an audio file. It reads the display name, size and duration from
 * the content resolver and a MediaMetadataRetriever, stores them in SessionHelper static fields,
 * resets LiveReviewState, refreshes the voice panel if built, and navigates to pg-vtname. Any
 * other code is handled as a docx import: the result is logged, the URI is stored on the activity,
 * and handleImportedDocx runs. A result without data changes no state.
 */
package app.ui;

import kotlin.ResultKt;
import app.account.SessionHelper;
import app.autoend.AppLog;
import app.autoend.TrainState;
import app.live2.LiveReviewState;
import app.live2.LiveUiHelper;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.alvavan.app.MainActivity;

public final class FilePickResultCallback implements androidx.activity.result.ActivityResultCallback {

	public final /* synthetic */ int requestCode;
	public final /* synthetic */ MainActivity activity;

	public /* synthetic */ FilePickResultCallback(MainActivity mainActivity, int i) {
		requestCode = i;
		activity = mainActivity;
	}

	@Override
	public final void onActivityResult(Object obj) {
		Object data;
		MainActivity activity = this.activity;
		int requestCode = this.requestCode;
		androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
		switch (requestCode) {
			case 0:
				Intent intent = result.getData();
				// A cancelled pick, or a result with no data Intent, yields null and leaves this
				// branch early.
				data = intent != null ? intent.getData() : null;
				if (data == null)
					break;
				Uri uri2 = (Uri) data;
				// A blank or missing display name falls back to the last path segment.
				String playlistName = null;
				try {
					// The cursor is closed by closeFinally on both the normal and the throwing
					// path. Any throw is swallowed by the outer catch, so the name stays null.
					Cursor query = activity.getContentResolver().query(uri2, null, null, null, null);
					if (query != null) {
						String columnValue = null;
						try {
							int columnIndex = query.getColumnIndex("_display_name");
							// moveToFirst is false on an empty cursor, so the name stays null.
							if (columnIndex >= 0 && query.moveToFirst()) {
								String displayName = query.getString(columnIndex);
								if (displayName != null && !kotlin.text.StringsKt.isBlank(displayName)) {
									columnValue = displayName;
								}
							}
						} catch (Throwable th) {
							kotlin.io.CloseableKt.closeFinally(query, th);
							throw th;
						}
						kotlin.io.CloseableKt.closeFinally(query, null);
						playlistName = columnValue;
					}
				} catch (Throwable th2) {
					ResultKt.createFailure(th2);
				}
				if (playlistName == null) {
					playlistName = uri2.getLastPathSegment();
				}
				if (playlistName == null) {
					playlistName = uri2.getLastPathSegment();
					if (playlistName == null) {
						playlistName = "\u6240\u9009\u97f3\u9891";
					}
				}
				long fileSize;
				try {
					// -1 marks an unknown size throughout the rest of this branch.
					long size = -1L;
					Cursor query2 = activity.getContentResolver().query(uri2, null, null,
							null, null);
					if (query2 != null) {
						try {
							int columnIndex2 = query2.getColumnIndex("_size");
							// A null column value counts as unknown rather than zero.
							size = columnIndex2 >= 0
									&& query2.moveToFirst()
									&& !query2.isNull(columnIndex2)
											? query2.getLong(columnIndex2)
											: -1L;
						} catch (Throwable th) {
							kotlin.io.CloseableKt.closeFinally(query2, th);
							throw th;
						}
						kotlin.io.CloseableKt.closeFinally(query2, null);
					}
					fileSize = size;
				} catch (Throwable th2) {
					ResultKt.createFailure(th2);
					fileSize = -1L;
				}
				// When the provider gives no size, the length of an asset file descriptor is
				// tried. Its getLength can itself report an unknown length.
				if (fileSize < 0) {
					Long length;
					try {
						AssetFileDescriptor openAssetFileDescriptor = activity.getContentResolver()
								.openAssetFileDescriptor(uri2, "r");
						if (openAssetFileDescriptor == null) {
							length = null;
						} else {
							try {
								length = openAssetFileDescriptor.getLength();
							} catch (Throwable th3) {
								kotlin.io.CloseableKt.closeFinally(openAssetFileDescriptor, th3);
								throw th3;
							}
							kotlin.io.CloseableKt.closeFinally(openAssetFileDescriptor, null);
						}
					} catch (Throwable th4) {
						ResultKt.createFailure(th4);
						length = null;
					}
					fileSize = length != null ? length : -1L;
				}
				long durationMs;
				try {
					MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
					long parsedDuration;
					try {
						mediaMetadataRetriever.setDataSource(activity, uri2);
						// Key 9 is METADATA_KEY_DURATION, a millisecond count returned as a
						// string. A missing or non-numeric value becomes -1.
						String extractMetadata = mediaMetadataRetriever
								.extractMetadata(9);
						Long parseLongOrNull;
						if (extractMetadata != null
								&& (parseLongOrNull = kotlin.text.StringsKt.toLongOrNull(extractMetadata)) != null) {
							parsedDuration = parseLongOrNull;
						} else {
							parsedDuration = -1L;
						}
					} finally {
						try {
							// release runs in finally, so the retriever is freed even when
							// setDataSource throws. A failing release is ignored.
							mediaMetadataRetriever.release();
						} catch (Throwable th5) {
							ResultKt.createFailure(th5);
						}
					}
					durationMs = parsedDuration;
				} catch (Throwable th6) {
					ResultKt.createFailure(th6);
					durationMs = -1L;
				}
				SessionHelper.shareUri = uri2;
				SessionHelper.lastRouteName = playlistName;
				// playbackPosition receives the byte size here, which may be -1.
				SessionHelper.playbackPosition = fileSize;
				// For example, 125000 ms gives 125 s and "02:05". A duration of zero or less gives
				// the fixed placeholder string.
				String format = durationMs > 0
						? String.format(
								"%02d:%02d",
								durationMs / 1000 / 60,
								durationMs / 1000 % 60)
						: "\u2014";
				SessionHelper.emptyValueLabel = format;
				// Resetting these fields keeps status, times and retry count from an earlier run
				// from applying to the newly picked audio.
				LiveReviewState.tag = "";
				LiveReviewState.paused = false;
				LiveReviewState.status = TrainState.UNKNOWN;
				LiveReviewState.message = "";
				LiveReviewState.endTime = 0L;
				LiveReviewState.retryCount = 0;
				LiveReviewState.startTime = 0L;
				SessionHelper.fallbackLabel = "";
				// The panel is only refreshed once the pg-voice view has been created.
				View view = activity.pageViews.get("pg-voice");
				if (view != null) {
					LiveUiHelper.updateVoiceTrainPanel(activity, view);
				}
				activity.showToast(1, "\u5df2\u9009\u62e9\u300c" + playlistName + "\u300d");
				activity.navigateTo("pg-vtname");
				break;
			default:
				Intent intent2 = result.getData();
				data = intent2 != null ? intent2.getData() : null;
				// The log entry is written even when no URI came back.
				AppLog.logDebug(
						"KB",
						"docx \u9009\u62e9\u5668\u8fd4\u56de uri=" + data + " resultCode=" + result.getResultCode()
								+ " cur=" + activity.currentPage);
				if (data != null) {
					activity.docxUri = (Uri) data;
					activity.handleImportedDocx();
				}
				break;
		}
	}
}
