/*
 * Fetches brand data for the phone number on the IO dispatcher and merges it into the current
 * config before opening the password help dialog. The fetched QR URL replaces the existing one,
 * every other field except the name is kept, and a null result leaves the config as it is.
 */
package app.live2

import android.util.Log
import app.account.SessionHelper
import app.ui.Brand
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 给登录页密码帮助对话框按需拉取品牌信息：拉到时把名称（原名称为空时）和二维码补全到
 * [brandConfig] 上；拉取失败/为空时沿用原配置。最后都交给 [SessionHelper.showPasswordHelp]。
 *
 * @param brandConfig 当前的品牌配置
 * @param activity 用于弹出帮助对话框
 * @param phone 作为拉取接口的入参
 */
class BrandInfoLoader {

    suspend fun load(
        brandConfig: Brand,
        activity: MainActivity,
        phone: String,
    ) {
        // 按需拉取运营号/二维码，拉到就补全到原配置上，否则沿用原配置。
        val brand = withContext(Dispatchers.IO, FetchCoroutine(phone, null) as suspend CoroutineScope.() -> Brand?)
        val logStatus = if (brand == null) "失败/空" else "name=${brand.name} qr=${brand.qrUrl.isNotBlank()}"
        Log.d("Brand", "登录页按需拉取结果：$logStatus")
        val enriched = brand?.let {
            // Name example: a config name of "" with a fetched "A" gives "A", while a config name
            // of "B" stays "B".
            Brand(brandConfig.code, brandConfig.name.ifBlank { brand.name }, brandConfig.logoUrl, brandConfig.themeColor,
                brandConfig.slogan, brand.qrUrl, brandConfig.capabilities)
        } ?: brandConfig
        SessionHelper.showPasswordHelp(activity, enriched)
    }
}
