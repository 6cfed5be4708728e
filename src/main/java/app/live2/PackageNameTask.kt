/*
 * Asks LiveApi.checkVersion about this app, passing the fixed number 169 and the app's package
 * name.
 */
package app.live2

import app.live.LiveApi
import com.alvavan.app.MainActivity

class PackageNameTask(private val outer: MainActivity) {
    suspend operator fun invoke(): Any? {
        return LiveApi.checkVersion(169, this.outer.getPackageName())
    }
}
