/*
 * Starts training through LiveApi with the uploaded audio URL. The upload result's MD5 is used
 * unless it is blank, and its size is used unless it is zero or below; in those cases the picked
 * audio's values replace them. The duration always comes from the picked audio.
 */
package app.live2

import app.autoend.PickedAudio
import app.autoend.UploadResult
import app.live.LiveApi

class ProfileSaveTask(
    private val id: String,
    private val name: String,
    private val entry: UploadResult,
    private val updated: PickedAudio
) {
    suspend operator fun invoke(): Any? {
        val url = this.entry.audioUrl
        val md5 = this.entry.audioMd5
        return LiveApi.startTraining(

            this.id,
            this.name,
            url,
            if (md5.isBlank()) this.updated.md5 else md5,
            this.updated.durationSeconds,
            if (this.entry.fileSize <= 0L) this.updated.sizeBytes else this.entry.fileSize
        )
    }
}
