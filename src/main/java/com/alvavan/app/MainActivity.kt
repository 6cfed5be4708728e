package com.alvavan.app

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Ref
import app.account.SessionHelper

/**
 * The app's one activity. Every page of [PAGE_IDS] is inflated once into R.id.pages_container and
 * kept in [pageViews]; only [currentPage] is visible. Pages reached with [navigateTo] go on a back
 * stack ([eventLog]); the pages of [bottomTabPages] carry the tab strip (R.id.ll_tabs). Modals
 * ("modal-*") sit in R.id.modals_container above the pages.
 */
class MainActivity : ComponentActivity(), app.overlay.live.ActivityRef {

    companion object {
        /** Every page the activity shows, by id. */
        @JvmField
        val PAGE_IDS: Set<String> = linkedSetOf(
            "pg-login", "pg-register", "pg-forgot", "pg-resetpwd", "pg-home", "pg-rooms", "pg-newroom",
            "pg-prod", "pg-kb", "pg-voice", "pg-vtname", "pg-operate", "pg-flow", "pg-config",
            "pg-assistant", "pg-address", "pg-recharge", "pg-my", "pg-msg", "pg-record", "pg-about",
            "pg-help", "pg-tutorial", "pg-agreement", "pg-compute", "pg-debug"
        )

        /** Pages that show the bottom tab strip; switching among them clears the back stack. */
        @JvmField
        val bottomTabPages: Set<String> = linkedSetOf("pg-home", "pg-config", "pg-my")

        /** Modals, by id. */
        @JvmField
        val MODAL_IDS: Set<String> = linkedSetOf("modal-tutorial", "modal-room-edit", "modal-live-guard", "modal-qa-edit", "modal-tts")

        /** Coins to minutes at the account's rate ([pageIndex] coins per hour). */
        @JvmStatic
        fun scaleDpValue(activity: MainActivity, coins: Int): Int {
            val rate = activity.pageIndex
            return if (rate <= 0) coins else (coins.toLong() * 60L / rate).toInt()
        }

        /** Coins spent in the last 7 days, summed from the loaded coin flow ([dailyStats]). */
        @JvmStatic
        fun countOverdueRecords(activity: MainActivity): Int {
            var sum = 0
            val since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000
            val fmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            for (item in activity.dailyStats) {
                if (item.changeAmount >= 0) continue
                val t = runCatching { fmt.parse(item.createTime)?.time }.getOrNull() ?: continue
                if (t >= since) sum -= item.changeAmount
            }
            return sum
        }

        /**
         * Downloads a voice sample to the cache (blocking; run it off the main thread). Progress
         * (bytes so far, total or -1) is posted to the main thread. Returns the file, or null.
         */
        @JvmStatic
        fun downloadVoiceSample(activity: MainActivity, url: String, onProgress: Function2<Any?, Any?, Any?>): File? {
            return try {
                val dir = File(activity.cacheDir, "voice_preview").apply { mkdirs() }
                val file = File(dir, "p_" + Integer.toHexString(url.hashCode()) + ".audio")
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                try {
                    if (conn.responseCode !in 200..299) return null
                    val total = conn.contentLengthLong
                    val done = Ref.LongRef()
                    var lastPost = 0L
                    conn.inputStream.use { input ->
                        FileOutputStream(file).use { out ->
                            val buf = ByteArray(16 * 1024)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done.element += n
                                val now = System.currentTimeMillis()
                                if (now - lastPost > 200) {
                                    lastPost = now
                                    activity.mainHandler.post(app.ui.SettledCallbackRunnable(onProgress, done, total))
                                }
                            }
                        }
                    }
                    val d = done.element
                    activity.mainHandler.post { onProgress.invoke(d, total) }
                } finally {
                    conn.disconnect()
                }
                if (file.length() > 0) file else null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Asks the backend to synthesize [text] with voice model [modelId] and waits (up to 40 s)
         * until the preview audio is ready; [onStatus] gets progress lines. Returns its URL or null.
         */
        @JvmStatic
        suspend fun resolveVoiceUrl(activity: MainActivity, text: String?, modelId: Long, fallbackText: String?, onStatus: Function1<String, Any?>?): String? {
            val token = SessionHelper.token
            if (token.isNullOrBlank() || modelId <= 0L) {
                onStatus?.invoke(if (token.isNullOrBlank()) "登录后才能云端试听" else "请先选择一个音色")
                return null
            }
            // The line to read: the callers pass it as fallbackText (their first text is not always the line).
            val content = fallbackText?.takeIf { it.isNotBlank() } ?: text?.takeIf { it.isNotBlank() } ?: return null
            val roomId = SessionHelper.room?.roomId ?: 0L
            return try {
                val id = withContext(Dispatchers.IO) { app.live.LiveApi.requestTrialListen(modelId, roomId, token, content) }
                val deadline = System.currentTimeMillis() + 40_000L
                var waited = 0
                while (System.currentTimeMillis() < deadline) {
                    val result = withContext(Dispatchers.IO) { app.live.LiveApi.queryTrialListenResult(id, token) }
                    if (result.completed && result.previewAudioUrl.isNotBlank()) return result.previewAudioUrl
                    if (result.completed) return null
                    onStatus?.invoke("云端合成中… " + waited + " 秒")
                    delay(1000)
                    waited++
                }
                onStatus?.invoke("云端合成超时")
                null
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                onStatus?.invoke("云端合成失败：" + (e.message ?: e.javaClass.simpleName))
                null
            }
        }

        /**
         * Ends a preview that failed to start ([reason]): once only (settled), the watchdog is
         * dropped, the player released, and [onFallback] runs.
         */
        @JvmStatic
        fun playWithFallback(settled: Ref.BooleanRef, handler: Handler, url: String, activity: MainActivity, mp: MediaPlayer, onFallback: Function0<Any?>, reason: String) {
            if (settled.element) return
            settled.element = true
            handler.removeCallbacksAndMessages(null)
            android.util.Log.w("Voice", "试听直连失败（$reason）url=$url → 改走云端合成")
            if (activity.mediaPlayer === mp) activity.releasePreview() else runCatching { mp.release() }
            onFallback.invoke()
        }
    }

    // ---- pages -------------------------------------------------------------------------------
    @JvmField var currentPage: String? = null
    @JvmField val pageViews: HashMap<String, View> = HashMap()
    @JvmField val modals: HashMap<String, View> = HashMap()
    /** The back stack: pages left by [navigateTo], newest last. */
    @JvmField val eventLog: ArrayList<String> = ArrayList()
    /** Page to return to when the assistant page closes. */
    @JvmField var pendingTab: String? = null
    @JvmField var backPressed: Boolean = false
    @JvmField var animating: Boolean = false
    @JvmField var scrollOffset: Int = 0
    @JvmField var flowType: Int = 0
    @JvmField var lastTabIndex: Int = 1
    @JvmField var hasMore: Boolean = false
    @JvmField var importPending: Boolean = false
    @JvmField var maxVoiceItems: Int = 20
    /** Coins per hour of live, as the backend last said. */
    @JvmField var pageIndex: Int = 60
    @JvmField var kbLoaded: Boolean = false
    @JvmField var lastAttemptTime: Long = 0L
    @JvmField var muted: Boolean = false
    @JvmField var lastLiveSession: Long = 0L
    @JvmField var active: Boolean = false
    @JvmField var docxUri: Uri? = null

    // ---- session and live --------------------------------------------------------------------
    @JvmField var loggedIn: Boolean = false
    @JvmField var restoringLogin: Boolean = false
    @JvmField var loginMessage: String? = null
    @JvmField var liveStarting: Boolean = false
    @JvmField var pendingPage: String? = null
    @JvmField var retryCount: Int = 0
    @JvmField var autoplay: Boolean = false
    @JvmField var startTrigger: String? = null
    @JvmField var userInitiatedStart: Boolean = false
    @JvmField var awaitingOverlayPermission: Boolean = false
    @JvmField var resumeAfterBind: Boolean = false
    @JvmField var preparingVoice: Boolean = false
    @JvmField var audioReady: Boolean = false
    /** Record id of a live to resume once the overlay service is bound; 0 for none. */
    @JvmField var startTimeMillis: Long = 0L
    @JvmField var endTimeMillis: Long = 0L
    /** The overlay service is bound (OverlayServiceConnection); a start tap made while unbound (resumeAfterBind) shows its panel now. */
    var navigating: Boolean = false
        set(value) {
            field = value
            if (value && resumeAfterBind) {
                resumeAfterBind = false
                overlayService?.showPanel()
            }
        }
    @JvmField var paused: Boolean = false
    @JvmField var muted2: Boolean = false
    @JvmField var overlayService: com.alvavan.app.overlay.OverlayService? = null
    private var serviceBound = false
    private val serviceConnection = app.ui.OverlayServiceConnection(this)

    // ---- rooms, recharge, flow ---------------------------------------------------------------
    @JvmField var editingRoom: app.live.RoomBrief? = null
    @JvmField var cardState: app.live.RoomBrief? = null
    @JvmField var productList: List<app.live.RechargePackage> = emptyList()
    /** Package chosen on the recharge page; -1 for none. */
    @JvmField var lastTimestamp: Long = -1L
    @JvmField var dailyStats: List<app.live.CoinFlowItem> = emptyList()
    @JvmField var loadingDialog: Dialog? = null

    // ---- audio -------------------------------------------------------------------------------
    @JvmField var mediaPlayer: MediaPlayer? = null
    private var tts: TextToSpeech? = null
    private var ttsReady = false
    private var pendingSpeech: String? = null
    private var previewHandler: Handler? = null

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    private var pagesContainer: FrameLayout? = null
    private var modalsContainer: FrameLayout? = null
    /** Picks a .docx for the knowledge base import; the result reaches FilePickResultCallback 1. */
    @JvmField var pageNavigator: ActivityResultLauncher<Intent>? = null
    private var audioPicker: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Pickers: the recording for voice training (FilePickResultCallback 0), the .docx for the knowledge base (1).
        @Suppress("UNCHECKED_CAST")
        audioPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), app.ui.FilePickResultCallback(this, 0) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
        @Suppress("UNCHECKED_CAST")
        pageNavigator = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), app.ui.FilePickResultCallback(this, 1) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
        pagesContainer = findViewById(R.id.pages_container)
        modalsContainer = findViewById(R.id.modals_container)
        for (id in PAGE_IDS) buildPage(id)
        for (id in MODAL_IDS) buildModal(id)
        val fab = findViewById<View>(R.id.fab_assistant)
        fab?.setOnClickListener {
            pendingTab = currentPage
            navigateTo("pg-assistant")
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        })
        if (getSharedPreferences("privacy_consent", MODE_PRIVATE).getBoolean("agreed_v1", false)) {
            initSession()
        } else {
            showPage("pg-login")
            showPrivacyDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the overlay permission screen: start the live the user asked for.
        if (awaitingOverlayPermission && android.provider.Settings.canDrawOverlays(this)) {
            awaitingOverlayPermission = false
            startLive()
        }
        // Back from the install permission screen (or after a live): the downloaded update waits in pendingInstallFile.
        val apk = app.account.LiveUpdateUtils.pendingInstallFile
        if (apk != null && !app.autoend.SessionSettings.pendingSync && app.autoend.AppUpdater.canInstallPackages(this)) {
            app.account.LiveUpdateUtils.pendingInstallFile = null
            app.account.LiveUpdateUtils.installDownloadedApk(this, apk, app.account.LiveUpdateUtils.pendingInstallCode)
        }
        showTrainingDoneDialog()
    }

    override fun onDestroy() {
        releasePreview()
        tts?.shutdown()
        tts = null
        if (serviceBound) {
            runCatching { unbindService(serviceConnection) }
            serviceBound = false
        }
        super.onDestroy()
    }

    private fun showPrivacyDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(1)
        dialog.setCancelable(false)
        val d = resources.displayMetrics.density
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        box.setPadding((20 * d).toInt(), (20 * d).toInt(), (20 * d).toInt(), (12 * d).toInt())
        val title = TextView(this)
        title.text = "隐私政策与用户协议"
        title.textSize = 18f
        box.addView(title)
        val body = TextView(this)
        body.text = "使用前请阅读并同意《用户协议》和《隐私政策》。我们仅在提供直播助手服务所需的范围内处理你的信息。"
        body.setPadding(0, (12 * d).toInt(), 0, (12 * d).toInt())
        box.addView(body)
        val agree = TextView(this)
        agree.text = "同意并继续"
        agree.gravity = Gravity.CENTER
        agree.setPadding(0, (10 * d).toInt(), 0, (10 * d).toInt())
        box.addView(agree)
        val refuse = TextView(this)
        refuse.text = "不同意"
        refuse.gravity = Gravity.CENTER
        refuse.setPadding(0, (10 * d).toInt(), 0, (10 * d).toInt())
        box.addView(refuse)
        agree.setOnClickListener(app.ui.DialogButtonClickListener(this, dialog))
        refuse.setOnClickListener(app.ui.DialogButtonClickListener(dialog, this, 1))
        dialog.setContentView(box)
        dialog.show()
    }

    /**
     * Runs once consent is given: points the stores at their preferences, restores the saved
     * session and opens home (or login without one), then checks for updates.
     */
    fun initSession() {
        val cfg = getSharedPreferences("shengyuan_cfg", MODE_PRIVATE)
        app.autoend.OpsConfig.prefs = cfg
        app.account.SessionHelper.prefs = cfg
        app.autoend.SessionSettings.prefs = cfg
        app.autoend.ContentSync.appContext = applicationContext
        app.autoend.TutorialGate.init(applicationContext)
        val token = cfg.getString("token", null)
        val roomId = cfg.getLong("roomId", 0L)
        app.autoend.OpsConfig.switchVersion(roomId)
        if (token.isNullOrBlank()) {
            loggedIn = false
            showPage("pg-login")
        } else {
            // The saved token stands until the backend says otherwise; silentLogin then refreshes
            // the room and the home page (MainActivityRunnable 2..5).
            loggedIn = true
            restoringLogin = true
            showPage("pg-home")
            lifecycleScope.launch {
                try {
                    app.ui.silentLogin(this@MainActivity)
                } finally {
                    // MainActivityRunnable clears loggedIn in every outcome: the restored session decides.
                    loggedIn = !SessionHelper.token.isNullOrBlank()
                    restoringLogin = false
                    refreshHomePage()
                }
            }
        }
        // The automatic update check (at most once per 10 minutes in a process; LiveUpdateUtils).
        app.account.LiveUpdateUtils.checkUpdateOnStart(this)
    }

    /** Loads what the logged-in room's pages show: its ops config, its Q&A count, the home page. */
    fun loadSession() {
        val room = SessionHelper.room
        if (room != null) app.autoend.OpsConfig.switchVersion(room.roomId)
        val token = SessionHelper.token
        if (room != null && !token.isNullOrBlank()) {
            lifecycleScope.launch { app.live2.opsConfigTask(SessionHelper.cachedRoomId, token, room.roomId, this@MainActivity) }
        }
        pageViews["pg-operate"]?.let { app.live2.LiveUiHelper.bindSettingsPage(this, it) }
        if (room != null && !kbLoaded) app.live2.LiveUiHelper.loadRoomProfile(this)
        refreshConfigPage()
        refreshHomePage()
        showTrainingDoneDialog()
    }

    private var trainingDoneCheck: kotlinx.coroutines.Job? = null

    /**
     * A finished voice training waits for the user to keep one of its two versions: asks the
     * backend for it and shows TrainingDoneDialogCoroutine (one check and one dialog at a time).
     */
    fun showTrainingDoneDialog() {
        val token = SessionHelper.token
        if (token.isNullOrBlank() || app.live2.ReviewUi.isPlaying || trainingDoneCheck?.isActive == true) return
        trainingDoneCheck = lifecycleScope.launch { app.live2.TrainingDoneDialogCoroutine(this@MainActivity, token)() }
    }

    /** Starts the background work of a logged-in account: capabilities and the live check. */
    fun startJob(token: String) {
        loggedIn = true
        lifecycleScope.launch { app.ui.refreshCapabilities(this@MainActivity, token) }
        lifecycleScope.launch { app.ui.calibrateLive(this@MainActivity, token) }
    }

    fun startJobPublic(token: String) = startJob(token)

    // ---- pages -------------------------------------------------------------------------------

    private fun layoutFor(id: String): Int = when (id) {
        "pg-login" -> R.layout.page_login
        "pg-register" -> R.layout.page_register
        "pg-forgot" -> R.layout.page_forgot
        "pg-resetpwd" -> R.layout.page_resetpwd
        "pg-home" -> R.layout.page_home
        "pg-rooms" -> R.layout.page_rooms
        "pg-newroom" -> R.layout.page_newroom
        "pg-prod" -> R.layout.page_prod
        "pg-kb" -> R.layout.page_kb
        "pg-voice" -> R.layout.page_voice
        "pg-vtname" -> R.layout.page_vtname
        "pg-operate" -> R.layout.page_operate
        "pg-flow" -> R.layout.page_flow
        "pg-config" -> R.layout.page_config
        "pg-assistant" -> R.layout.page_assistant
        "pg-address" -> R.layout.page_address
        "pg-recharge" -> R.layout.page_recharge
        "pg-my" -> R.layout.page_my
        "pg-msg" -> R.layout.page_msg
        "pg-record" -> R.layout.page_record
        "pg-about" -> R.layout.page_about
        "pg-help" -> R.layout.page_help
        "pg-tutorial" -> R.layout.page_tutorial
        "pg-agreement" -> R.layout.page_agreement
        "pg-compute" -> R.layout.page_compute
        "pg-debug" -> R.layout.page_debug
        "modal-tutorial" -> R.layout.modal_tutorial
        "modal-room-edit" -> R.layout.modal_room_edit
        "modal-live-guard" -> R.layout.modal_live_guard
        "modal-qa-edit" -> R.layout.modal_qa_edit
        "modal-tts" -> R.layout.modal_tts
        else -> 0
    }

    private fun buildPage(id: String): View? = build(id, pagesContainer, pageViews)

    private fun buildModal(id: String): View? = build(id, modalsContainer, modals)

    /** Inflates page or modal [id] hidden into [container], keeps it in [views] and binds it. */
    private fun build(id: String, container: FrameLayout?, views: MutableMap<String, View>): View? {
        container ?: return null
        val layout = layoutFor(id)
        if (layout == 0) return null
        val view = LayoutInflater.from(this).inflate(layout, container, false)
        view.visibility = View.GONE
        container.addView(view)
        views[id] = view
        bindPage(id, view)
        return view
    }

    private fun click(root: View, viewId: Int, listener: View.OnClickListener) {
        root.findViewById<View>(viewId)?.setOnClickListener(listener)
    }

    /** Gives a freshly built page or modal its buttons. */
    private fun bindPage(id: String, view: View) {
        if (id in bottomTabPages) bindTabs(view)
        bindAccountPage(id, view)
        if (id == "pg-voice") view.findViewById<View>(R.id.btn_voice_try)?.setOnClickListener { showModal("modal-tts") }
        bindPageButtons(id, view)
    }

    /** The buttons of the other pages and modals, each given the first commit's listener for it. */
    private fun bindPageButtons(id: String, v: View) {
        val b = { kind: Int -> app.ui.ButtonClickListener(this, kind) }
        val a = { action: Int -> app.live2.ActionClickListener(this, action) }
        val a2 = { action: Int -> app.live2.ActionClickListener2(this, action) }
        if (v.findViewById<View>(R.id.btn_back)?.hasOnClickListeners() == false) click(v, R.id.btn_back, b(3))
        when (id) {
            "pg-login" -> app.account.SessionHelper.bindClickListeners(this, v, R.id.btn_agreement, R.id.btn_privacy)
            "pg-home" -> {
                click(v, R.id.btn_home_start, b(15))
                click(v, R.id.btn_home_rooms, b(0))
                click(v, R.id.btn_home_voice, b(9))
                click(v, R.id.btn_home_address, b(10))
                click(v, R.id.btn_home_prod, b(11))
                click(v, R.id.btn_home_kb, b(12))
                click(v, R.id.btn_home_operate, b(13))
                click(v, R.id.btn_home_recharge, b(1))
            }
            "pg-config" -> {
                click(v, R.id.btn_config_voice, b(9))
                click(v, R.id.btn_config_address, b(10))
                click(v, R.id.btn_config_prod, b(11))
                click(v, R.id.btn_config_kb, b(12))
                click(v, R.id.btn_config_operate, b(13))
            }
            "pg-rooms" -> click(v, R.id.btn_rooms_new, a(26))
            "pg-newroom" -> {
                val name = v.findViewById<android.widget.EditText>(R.id.et_newroom_name)
                val desc = v.findViewById<android.widget.EditText>(R.id.et_newroom_desc)
                val create = v.findViewById<TextView>(R.id.btn_newroom_create)
                if (name != null && desc != null && create != null) create.setOnClickListener(app.overlay.live.ViewClickHandler(name, this, desc, create))
            }
            "modal-room-edit" -> {
                // ActionClickListener 4 (a room card's "编辑") keeps the room in cardState; the save (22) reads editingRoom.
                val save = b(22)
                v.findViewById<View>(R.id.room_edit_save)?.setOnClickListener { editingRoom = cardState ?: editingRoom; save.onClick(it) }
                click(v, R.id.btn_modal_close, b(21))
            }
            "modal-live-guard" -> {
                click(v, R.id.btn_live_guard_end, b(24))
                click(v, R.id.btn_modal_close, b(23))
            }
            "modal-tutorial" -> click(v, R.id.btn_modal_close, b(20))
            "modal-qa-edit" -> {
                click(v, R.id.btn_modal_close, b(25))
                val answer = v.findViewById<android.widget.EditText>(R.id.qa_edit_answer)
                val answerCount = v.findViewById<TextView>(R.id.tv_qa_answer_count)
                if (answer != null && answerCount != null) answer.addTextChangedListener(app.live2.InputWatcher3(answer, answerCount))
            }
            "modal-tts" -> {
                click(v, R.id.btn_modal_close, b(28))
                val line = Ref.IntRef()
                val label = v.findViewById<TextView>(R.id.tv_tts_line)
                val box = v.findViewById<LinearLayout>(R.id.ll_tts_lines)
                if (label != null && box != null) {
                    box.orientation = LinearLayout.HORIZONTAL
                    val chips = ArrayList<TextView>()
                    val d = resources.displayMetrics.density
                    app.live2.LiveUiHelper.salesTips.forEachIndexed { i, tip ->
                        val chip = TextView(this)
                        chip.text = tip.first
                        chip.setPadding((12 * d).toInt(), (6 * d).toInt(), (12 * d).toInt(), (6 * d).toInt())
                        chips.add(chip)
                        box.addView(chip)
                        chip.setOnClickListener(app.live2.VoiceLineSelectListener(i, line, this, chips, label, v))
                    }
                    app.live2.LiveUiHelper.updateTabChips(chips, label, line, v)
                }
                click(v, R.id.btn_tts_play, app.ui.ActionClickListener(this, line, 2))
            }
            "pg-kb" -> {
                click(v, R.id.btn_kb_import, a(20))
                click(v, R.id.btn_kb_add, a(21))
                click(v, R.id.kb_generate_button, a(22))
                click(v, R.id.btn_kb_fallback_add, app.live2.MainClickListener(this, v, 8))
            }
            "pg-prod" -> {
                val input = v.findViewById<android.widget.EditText>(R.id.product_input)
                if (input != null) click(v, R.id.btn_save_product, app.live2.BindClickListener(this, input, v))
                click(v, R.id.btn_prod_organize, a(16))
            }
            "pg-voice" -> {
                click(v, R.id.btn_back, a2(6))
                click(v, R.id.btn_voice_pick, a2(7))
                click(v, R.id.btn_voice_upload, a2(17))
                click(v, R.id.voiceTrainStartBtn, a2(17))
                click(v, R.id.voice_submit, app.live2.VoiceTrainClickListener(false, this, 0))
                v.findViewById<TextView>(R.id.tv_record_req_toggle)?.let { it.setOnClickListener(app.live2.ExpandToggleListener(v.findViewById(R.id.tv_record_req), it, 1)) }
            }
            "pg-vtname" -> {
                click(v, R.id.btn_back, a2(19))
                val name = v.findViewById<android.widget.EditText>(R.id.et_voice_name)
                if (name != null) {
                    name.addTextChangedListener(app.live2.InputWatcher3(this, v, 3))
                    click(v, R.id.btn_vtname_submit, app.live2.BindClickListener(name, this, v, 2))
                }
            }
            "pg-address" -> {
                val input = v.findViewById<android.widget.EditText>(R.id.et_address_url)
                if (input != null) {
                    click(v, R.id.resolve_button, app.live2.BindClickListener(input, this, v, 3))
                    click(v, R.id.btn_address_paste, app.live2.ClipboardClickListener(0, this, input))
                    click(v, R.id.btn_address_home, app.live2.ClipboardClickListener(1, this, input))
                }
            }
            "pg-my" -> {
                click(v, R.id.btn_my_rooms, b(0))
                click(v, R.id.btn_my_recharge, b(1))
                click(v, R.id.btn_my_flow, a2(0))
                click(v, R.id.btn_my_help, a2(1))
                click(v, R.id.btn_my_privacy, a2(2))
                click(v, R.id.btn_my_about, a2(3))
                click(v, R.id.btn_my_msg, a2(4))
                click(v, R.id.btn_my_logout, a2(5))
                click(v, R.id.btn_my_compute, a2(15))
                click(v, R.id.btn_my_record, a2(16))
                click(v, R.id.btn_my_delete_account, a(5))
                click(v, R.id.btn_my_debug, a(23))
                v.findViewById<View>(R.id.btn_my_tutorial)?.setOnClickListener { navigateTo("pg-tutorial") }
                v.findViewById<View>(R.id.btn_my_guide)?.setOnClickListener { showModal("modal-tutorial") }
            }
            "pg-compute" -> {
                click(v, R.id.btn_back, a2(8))
                click(v, R.id.btn_compute_flow, a2(9))
            }
            "pg-flow" -> {
                val tabs = v.findViewById<ViewGroup>(R.id.ll_flow_tabs)
                if (tabs != null) for (i in 0 until minOf(3, tabs.childCount)) tabs.getChildAt(i).setOnClickListener(app.live2.MainClickListener(this, v, i))
                click(v, R.id.flow_text, a(2))
            }
            "pg-recharge" -> {
                click(v, R.id.rb_pay_wechat, app.live2.MainClickListener(this, v, 3))
                click(v, R.id.rb_pay_alipay, app.live2.MainClickListener(this, v, 4))
                click(v, R.id.btn_recharge_buy, a(9))
            }
            "pg-help" -> {
                click(v, R.id.btn_back, a2(11))
                click(v, R.id.btn_host_action, b(2))
                val feedback = v.findViewById<android.widget.EditText>(R.id.et_help_feedback)
                val submit = v.findViewById<TextView>(R.id.btn_help_submit)
                val selType = Ref.IntRef()
                val types = v.findViewById<LinearLayout>(R.id.ll_help_types)
                if (types != null) {
                    val chips = ArrayList<TextView>()
                    val d = resources.displayMetrics.density
                    listOf("使用问题", "功能建议", "其他").forEachIndexed { i, text ->
                        val chip = TextView(this)
                        chip.text = text
                        chip.setPadding((12 * d).toInt(), (6 * d).toInt(), (12 * d).toInt(), (6 * d).toInt())
                        chips.add(chip)
                        types.addView(chip)
                        chip.setOnClickListener(app.overlay.live.ChipClickListener(selType, i, chips, this))
                    }
                    app.live2.LiveUiHelper.updateTabStyles(chips, selType, this)
                }
                if (feedback != null && submit != null) submit.setOnClickListener(app.overlay.live.ViewClickHandler(feedback, this, submit, selType, 4))
                val feedbackCount = v.findViewById<TextView>(R.id.tv_help_feedback_count)
                if (feedback != null && feedbackCount != null) {
                    feedback.addTextChangedListener(app.live2.InputWatcher3(feedbackCount, feedback, 0))
                    SessionHelper.updateInputCounter(feedback, feedbackCount)
                }
                // The FAQ: one entry open at a time (-1: all closed).
                val openFaq = Ref.IntRef().apply { element = -1 }
                val faqBodies = intArrayOf(R.id.faq_body_1, R.id.faq_body_2, R.id.faq_body_3)
                val faqArrows = intArrayOf(R.id.faq_arrow_1, R.id.faq_arrow_2, R.id.faq_arrow_3)
                intArrayOf(R.id.faq_head_1, R.id.faq_head_2, R.id.faq_head_3).forEachIndexed { i, head ->
                    click(v, head, app.live2.FaqToggleListener(i, openFaq, v, faqBodies, faqArrows))
                }
            }
            "pg-tutorial" -> {
                click(v, R.id.btn_tutorial_video, a2(12))
                click(v, R.id.btn_tutorial_doc, a2(13))
            }
            "pg-about" -> {
                click(v, R.id.btn_about_update, a(6))
                click(v, R.id.btn_about_privacy, a(4))
                click(v, R.id.aboutBadge, a(7))
            }
            "pg-debug" -> {
                click(v, R.id.btn_debug_reset_capture, app.live2.MainClickListener(this, v, 5))
                // The WeChat Channels QR login (WxLoginHelper): built at the page's end, then reloaded on tap.
                click(v, R.id.btn_debug_wx_qr, app.live2.MainClickListener(this, v, 6))
                click(v, R.id.inline_login_status, app.live2.MainClickListener(this, v, 7))
                // The reply preview (试一下): the typed comment, or a tapped sample, goes to askAiQuestion.
                val danmu = v.findViewById<android.widget.EditText>(R.id.et_debug_danmu)
                val danmuCount = v.findViewById<TextView>(R.id.tv_debug_danmu_count)
                if (danmu != null && danmuCount != null) danmu.addTextChangedListener(app.live2.InputWatcher3(danmuCount, danmu, 0))
                app.live2.bindReplyPreview(this, v)
            }
            "pg-assistant" -> bindAssistantPage(v)
        }
    }

    /**
     * The voice page's speed sliders show the saved speeds (without saving them back); a move goes
     * through ProgressSeekListener to ScaleSliderListener 0 (voice speed) or 1 (answer speed).
     */
    private fun bindSpeedSliders(v: View) {
        val speed = v.findViewById<android.widget.SeekBar>(R.id.sb_voice_speed) ?: return
        val answer = v.findViewById<android.widget.SeekBar>(R.id.sb_answer_speed) ?: return
        val rate = app.autoend.SessionSettings.getSpeedRate()
        val factor = app.autoend.SessionSettings.answerSpeedFactor
        speed.setOnSeekBarChangeListener(null)
        answer.setOnSeekBarChangeListener(null)
        speed.progress = Math.round((rate - 0.85f) * 100)
        answer.progress = Math.round((factor - 0.7f) / 0.05f)
        v.findViewById<TextView>(R.id.voice_speed_value)?.text = String.format(Locale.US, "%.2f×", rate)
        v.findViewById<TextView>(R.id.answer_speed_value)?.text = String.format(Locale.US, "%.2f×", factor)
        speed.setOnSeekBarChangeListener(app.live2.ProgressSeekListener(app.live2.ScaleSliderListener(v, 0)))
        answer.setOnSeekBarChangeListener(app.live2.ProgressSeekListener(app.live2.ScaleSliderListener(v, 1)))
    }

    /** The assistant chat: the send button and the keyboard's send go to AssistantChat; the button follows the input. */
    private fun bindAssistantPage(v: View) {
        val input = v.findViewById<android.widget.EditText>(R.id.et_assistant_input) ?: return
        val send = v.findViewById<TextView>(R.id.btn_assistant_send) ?: return
        val list = v.findViewById<LinearLayout>(R.id.ll_assistant_chat) ?: return
        val scroll = v.findViewById<android.widget.ScrollView>(R.id.sv_assistant_chat) ?: return
        val busy = Ref.BooleanRef()
        val title = SessionHelper.loadBrandConfig(this).name.ifBlank { getString(R.string.app_name) }
        send.setOnClickListener(app.live2.ClickActionHandler(busy, input, title, this, list, scroll, send))
        input.setOnEditorActionListener(app.live2.EditorActionHandler(busy, input, title, this, list, scroll, send))
        input.addTextChangedListener(app.live2.InputWatcher2(0, input, send, busy))
        app.live2.AssistantChat.updateSendButton(input, send, busy)
        app.live2.AssistantChat.addHintText(list, scroll, this, "我是小元，可以帮你看直播为什么没声音、断线，也能改话术和弹幕配置。")
    }

    /** The agreement tick of the login and register pages: a tap shows ✓ on r_checkbox_on and keeps Boolean.TRUE in its tag. */
    private fun bindAgreeToggle(toggle: TextView?) {
        toggle?.setOnClickListener(app.live2.TextViewClickListener(toggle, 0))
    }

    /** Login, register, forgot and reset pages: their forms go to SessionHelper's submit steps. */
    private fun bindAccountPage(id: String, view: View) {
        when (id) {
            "pg-login" -> {
                val prefs = getSharedPreferences("login_preferences", MODE_PRIVATE)
                val phone = view.findViewById<android.widget.EditText>(R.id.etLoginPhone)
                val password = view.findViewById<android.widget.EditText>(R.id.etLoginPassword)
                val remember = Ref.BooleanRef()
                remember.element = prefs.contains("phone")
                phone?.setText(prefs.getString("phone", ""))
                password?.setText(prefs.getString("password", ""))
                val rememberView = view.findViewById<TextView>(R.id.tv_login_remember)
                if (rememberView != null) {
                    app.account.SessionHelper.updateRememberToggle(rememberView, remember, this)
                    rememberView.setOnClickListener(app.overlay.live.ViewClickHandler(remember, prefs, rememberView, this, 2))
                }
                val agree = view.findViewById<TextView>(R.id.tv_login_agree)
                bindAgreeToggle(agree)
                view.findViewById<View>(R.id.btn_go_register)?.setOnClickListener { navigateTo("pg-register") }
                view.findViewById<View>(R.id.btn_go_forgot)?.setOnClickListener { navigateTo("pg-forgot") }
                // The keyboard shrinks the scroll view: ScrollLayoutListener keeps the account form in sight.
                view.findViewById<android.widget.ScrollView>(R.id.sv_login)?.let { it.viewTreeObserver.addOnGlobalLayoutListener(app.live2.ScrollLayoutListener(it, Ref.IntRef(), this)) }
                val login = view.findViewById<TextView>(R.id.btn_login) ?: return
                if (phone == null || password == null || agree == null) return
                login.setOnClickListener(app.live2.ClickActionHandler(login, phone, password, this, agree, remember, prefs))
                password.setOnEditorActionListener(app.live2.EditorActionHandler(login, phone, password, this, agree, remember, prefs))
            }
            "pg-register" -> {
                val agree = view.findViewById<TextView>(R.id.tv_reg_agree)
                bindAgreeToggle(agree)
                val submit = view.findViewById<TextView>(R.id.btn_register) ?: return
                val phone = view.findViewById<android.widget.EditText>(R.id.et_reg_phone)
                val username = view.findViewById<android.widget.EditText>(R.id.et_reg_username)
                val password = view.findViewById<android.widget.EditText>(R.id.et_reg_password)
                val password2 = view.findViewById<android.widget.EditText>(R.id.et_reg_password2)
                view.findViewById<View>(R.id.btn_go_login)?.setOnClickListener { showPage("pg-login") }
                view.findViewById<View>(R.id.btn_back)?.setOnClickListener { goBack() }
                val usernameCount = view.findViewById<TextView>(R.id.tv_reg_username_count)
                if (username != null && usernameCount != null) {
                    username.addTextChangedListener(app.live2.InputWatcher3(usernameCount, username, 1))
                    app.live2.ViewUtils.updateCounter(username, usernameCount)
                }
                if (phone == null || username == null || password == null || password2 == null || agree == null) return
                submit.setOnClickListener(app.live2.ClickActionHandler(submit, phone, username, password, password2, this, agree))
                password2.setOnEditorActionListener(app.live2.EditorActionHandler(submit, phone, username, password, password2, this, agree))
            }
            "pg-forgot" -> {
                // The flow (phone, code, resend deadline) rides on the page's tag: submitReset and
                // resetForgotPage read it from there.
                val flow = app.live2.PendingEntry()
                view.tag = flow
                val phone = view.findViewById<android.widget.EditText>(R.id.et_forgot_phone)
                val code = view.findViewById<android.widget.EditText>(R.id.forgot_code_input)
                val send = view.findViewById<TextView>(R.id.forgot_send_code)
                val error = view.findViewById<TextView>(R.id.forgot_error)
                val next = view.findViewById<TextView>(R.id.btn_forgot_next)
                view.findViewById<View>(R.id.btn_back)?.setOnClickListener(app.ui.ButtonClickListener(this, 19))
                view.findViewById<View>(R.id.btn_go_login)?.setOnClickListener(app.ui.ButtonClickListener(this, 5))
                view.findViewById<View>(R.id.btn_forgot_help)?.setOnClickListener(app.ui.ButtonClickListener(this, 8))
                error?.visibility = View.GONE
                if (phone == null || code == null || send == null || error == null || next == null) return
                send.setOnClickListener(app.live2.FormClickListener(send, phone, this, error, flow, view))
                val watcher = app.live2.InputWatcher(0, app.live2.ClearFieldsTask(phone, code, next, 0))
                phone.addTextChangedListener(watcher)
                code.addTextChangedListener(watcher)
                SessionHelper.updateSendEnabled(phone, code, next)
                next.setOnClickListener(app.overlay.live.ViewClickHandler(phone, code, this, flow, 1))
                code.setOnEditorActionListener(app.live2.ForgotPasswordEditorListener(phone, code, this, flow))
            }
            "pg-resetpwd" -> {
                val submit = view.findViewById<TextView>(R.id.btn_reset_submit) ?: return
                val password = view.findViewById<android.widget.EditText>(R.id.et_reset_password)
                val password2 = view.findViewById<android.widget.EditText>(R.id.et_reset_password2)
                val mismatch = view.findViewById<TextView>(R.id.tv_reset_mismatch)
                view.findViewById<View>(R.id.btn_back)?.setOnClickListener(app.ui.ButtonClickListener(this, 4))
                view.findViewById<View>(R.id.btn_go_login)?.setOnClickListener(app.ui.ButtonClickListener(this, 6))
                if (password == null || password2 == null || mismatch == null) return
                val watcher = app.live2.InputWatcher(0, app.live2.ClearFieldsAction(password, password2, mismatch, submit, 0))
                password.addTextChangedListener(watcher)
                password2.addTextChangedListener(watcher)
                SessionHelper.checkPasswordMatch(password, password2, mismatch, submit)
                submit.setOnClickListener(app.live2.MultiActionClickListener(submit, password, password2, this, mismatch))
                password2.setOnEditorActionListener(app.live2.ResetPasswordEditorListener(submit, password, password2, this, mismatch))
            }
        }
    }

    private fun bindTabs(page: View) {
        val tabs = page.findViewById<ViewGroup>(R.id.ll_tabs) ?: return
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            val target = tab.tag as? String ?: continue
            tab.setOnClickListener { if (currentPage != target) showPage(target) else updateTabs(target) }
        }
    }

    /** Marks the tab of [page] as selected in every tab strip. */
    fun updateTabs(page: String) {
        for (id in bottomTabPages) {
            val tabs = pageViews[id]?.findViewById<ViewGroup>(R.id.ll_tabs) ?: continue
            for (i in 0 until tabs.childCount) {
                val tab = tabs.getChildAt(i)
                val selected = tab.tag == page
                tab.isSelected = selected
                (tab as? TextView)?.setTypeface(null, if (selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            }
        }
    }

    /** Marks the coin flow tab of [flowType] (all, income, spending) on the flow page [page]. */
    fun updateTabs(page: View?) {
        val tabs = page?.findViewById<ViewGroup>(R.id.ll_flow_tabs) ?: return
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == flowType
    }

    /** The view of a page (built if needed), or null for an unknown id. */
    fun getPage2(id: String): View? = pageViews[id] ?: if (id in PAGE_IDS) buildPage(id) else null

    /** A page's or a modal's view. */
    fun findPageView(id: String): View? = pageViews[id] ?: modals[id] ?: getPage2(id)

    private fun display(id: String) {
        val view = getPage2(id) ?: return
        if (currentPage == id && view.visibility == View.VISIBLE) return
        for ((key, v) in pageViews) if (key != id) v.visibility = View.GONE
        view.visibility = View.VISIBLE
        currentPage = id
        findViewById<View>(R.id.fab_assistant)?.visibility = if (id in bottomTabPages) View.VISIBLE else View.GONE
        if (id in bottomTabPages) updateTabs(id)
    }

    /**
     * Switches to a top-level page (a tab, the login pages, a first room): the back stack is
     * dropped for tabs and login, then the page is filled.
     */
    fun showPage(id: String) {
        if (id !in PAGE_IDS) return
        if (id in bottomTabPages || id == "pg-login") eventLog.clear()
        display(id)
        showPage2(id)
    }

    /** Fills page [id] with the current state (it may be shown or not). */
    fun showPage2(id: String) {
        val view = getPage2(id) ?: return
        when (id) {
            "pg-home" -> refreshHomePage()
            "pg-config" -> {
                refreshConfigPage()
                // Entering the page re-reads the room from the backend; refreshPageConfig clears backPressed when done.
                val token = SessionHelper.token
                val roomId = SessionHelper.room?.roomId ?: 0L
                if (!backPressed && !token.isNullOrBlank() && roomId > 0L) {
                    backPressed = true
                    lifecycleScope.launch {
                        // A setting whose write-back (ReloginClickListener) still waits is saved to the room
                        // first, so that the re-read does not put the room's old value back.
                        val sync = app.autoend.ContentSync
                        if (sync.mainHandler.hasCallbacks(sync.retryRunnable)) {
                            sync.mainHandler.removeCallbacks(sync.retryRunnable)
                            sync.saveContent()
                        }
                        app.ui.refreshPageConfig(roomId, this@MainActivity, token)
                    }
                }
            }
            "pg-recharge" -> refreshRecharge()
            "pg-address" -> {
                val input = view.findViewById<android.widget.EditText>(R.id.et_address_url)
                val saved = (app.autoend.SessionSettings.roomUrlManual ?: "").ifBlank { SessionHelper.room?.liveUrl ?: "" }
                if (input != null && input.text.isNullOrBlank()) input.setText(saved)
                view.findViewById<TextView>(R.id.status_text)?.text = if (saved.isBlank()) "未设置直播间地址" else "当前地址：" + saved
                app.live2.LiveUiHelper.bindLiveSetup(this, view)
            }
            "pg-rooms" -> refreshRooms(view)
            "pg-kb" -> {
                app.live2.LiveUiHelper.renderQaList(this)
                if (!kbLoaded) app.live2.LiveUiHelper.loadRoomProfile(this)
                val token = SessionHelper.token
                val roomId = SessionHelper.room?.roomId ?: 0L
                if (!token.isNullOrBlank() && roomId > 0L) app.live2.loadFallbackAnswers(this, view, roomId, token)
            }
            "pg-operate" -> {
                // The room's settings are read from the cloud before they may be saved over it.
                val token = SessionHelper.token
                val room = SessionHelper.room
                if (token.isNullOrBlank() || room == null) app.live2.LiveUiHelper.bindSettingsPage(this, view)
                else app.live2.restoreOpsConfig(SessionHelper.cachedRoomId, token, room.roomId, this, view, view.findViewById(R.id.btn_ops_save))
            }
            "pg-voice" -> {
                app.live2.LiveUiHelper.refreshVoicePage(view)
                app.live2.LiveUiHelper.refreshVoiceCloneList(this)
                // The training status of the pending and finished voices (VoiceTrainStatusSync), then the panel.
                val trainToken = SessionHelper.token
                if (!trainToken.isNullOrBlank()) lifecycleScope.launch {
                    val pending = app.account.LiveUpdateUtils.loadTrainingPending(this@MainActivity).map { app.autoend.ModelItem(it.name, it.modelId, it.createdAt) }
                    app.live2.VoiceTrainStatusSync(pending, this@MainActivity, this@MainActivity, trainToken).run()
                }
                val busy = app.live2.SessionState.uploading || app.live2.LiveReviewState.paused
                click(view, R.id.voice_submit, app.live2.VoiceTrainClickListener(busy, this, 0))
                bindSpeedSliders(view)
            }
            "pg-prod" -> {
                val input = view.findViewById<android.widget.EditText>(R.id.product_input)
                if (input != null && input.text.isNullOrBlank()) input.setText(SessionHelper.room?.productDescription ?: "")
            }
            "pg-msg" -> SessionHelper.loadMessagePage(this, view)
            "pg-record" -> app.live2.loadRecordPage(this, view)
            // The tutorial links its two buttons open (ActionClickListener2 12, 13) come from the backend (readStatusTask).
            "pg-tutorial" -> lifecycleScope.launch { app.live2.readStatusTask() }
            "pg-about" -> {
                view.findViewById<TextView>(R.id.tv_about_version)?.text = "版本 " + app.account.LiveUpdateUtils.currentVersionLabel(this)
                app.account.LiveUpdateUtils.updateAboutBadge(this, view)
            }
            "pg-my", "pg-compute" -> {
                if (id == "pg-my") app.live2.LiveUiHelper.updateSectionVisibility(this, view)
                val token = SessionHelper.token
                if (!token.isNullOrBlank()) lifecycleScope.launch {
                    if (id == "pg-my") app.live2.bindStatsView(view, this@MainActivity, token) else app.live2.bindQuotaView(this@MainActivity, view, token)
                }
            }
            "pg-flow" -> {
                updateTabs(view)
                refreshFlowPage2()
                val token = SessionHelper.token
                if (!token.isNullOrBlank() && !importPending) {
                    importPending = true
                    lifecycleScope.launch {
                        app.ui.RefreshStatsTask(this@MainActivity, view.findViewById(R.id.tv_flow_week), token, view.findViewById(R.id.tv_flow_balance), view.findViewById(R.id.tv_flow_total)).run()
                    }
                }
            }
            "pg-login" -> {
                val tip = view.findViewById<TextView>(R.id.tv_login_message)
                tip?.text = loginMessage ?: ""
                tip?.visibility = if (loginMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /** Opens a page on top of the current one; [goBack] returns to it. */
    fun navigateTo(id: String) {
        if (id !in PAGE_IDS) return
        if (id in bottomTabPages) {
            showPage(id)
            return
        }
        val from = currentPage
        if (from == id) {
            showPage2(id)
            return
        }
        // Account pages are not returned to once signed in.
        val accountPage = from == "pg-login" || (loggedIn && from in setOf("pg-register", "pg-forgot", "pg-resetpwd"))
        if (from != null && !accountPage) eventLog.add(from)
        display(id)
        showPage2(id)
    }

    /** Leaves the current page for the one below it on the back stack (home when none). */
    fun popPage() {
        val previous = if (eventLog.isEmpty()) null else eventLog.removeAt(eventLog.size - 1)
        val target = previous ?: if (currentPage == "pg-assistant") pendingTab ?: "pg-home" else "pg-home"
        if (!loggedIn && target != "pg-login" && previous == null) {
            display("pg-login")
            showPage2("pg-login")
            return
        }
        display(target)
        showPage2(target)
    }

    /** Back: closes an open modal, else leaves the page; on a root page the task goes back. */
    fun goBack() {
        val open = modals.entries.firstOrNull { it.value.visibility == View.VISIBLE }
        if (open != null) {
            hideModal(open.key)
            return
        }
        val page = currentPage
        when {
            eventLog.isNotEmpty() || page == "pg-assistant" -> popPage()
            page == "pg-register" || page == "pg-forgot" || page == "pg-resetpwd" -> showPage("pg-login")
            page != null && page in bottomTabPages && page != "pg-home" -> showPage("pg-home")
            page == "pg-newroom" && loggedIn -> showPage("pg-home")
            // Leaving the app from a root page while the live runs asks first (the live guard: end it or stay).
            app.autoend.LiveStatus.running -> showModal("modal-live-guard")
            else -> {
                moveTaskToBack(true)
            }
        }
    }

    /** Drops the back stack and shows home. */
    fun backToHome() {
        eventLog.clear()
        for (id in modals.keys.toList()) hideModal(id)
        showPage("pg-home")
    }

    fun showModal(id: String) {
        val view = modals[id] ?: buildModal(id) ?: return
        modalsContainer?.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        view.bringToFront()
    }

    fun hideModal(id: String) {
        modals[id]?.visibility = View.GONE
        if (modals.values.none { it.visibility == View.VISIBLE }) modalsContainer?.visibility = View.GONE
        if (id == "modal-tts") releasePreview()
    }

    fun hidePage(id: String) = hideModal(id)

    /** A page id opens that page; a web address opens in the browser. */
    fun openItem(item: String) {
        when {
            item in PAGE_IDS -> navigateTo(item)
            item.startsWith("modal-") -> showModal(item)
            item.startsWith("http://") || item.startsWith("https://") -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    showShortToast("未找到浏览器，请手动访问 ".plus(item))
                }
            }
            else -> showShortToast("即将上线")
        }
    }

    /** Opens the saved live room address, where the host goes live. */
    fun runHostAction() {
        val url = app.autoend.SessionSettings.pickRoomUrl(app.autoend.SessionSettings.platform.label, app.autoend.SessionSettings.roomUrlManual ?: "", SessionHelper.room?.liveUrl)
        if (url.isNullOrBlank()) {
            navigateTo("pg-address")
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // ---- messages ----------------------------------------------------------------------------

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** kind 1 tells success, 2 a failure (shown longer). */
    fun showToast(kind: Int, message: String) {
        Toast.makeText(this, message, if (kind == 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    override fun showShortToast(message: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { showShortToast(message) }
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun toast(message: String) = showShortToast(message)

    override fun showMessage(message: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { showMessage(message) }
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showNotice(kind: Int, message: String) = showToast(kind, message)

    fun showStatus(kind: Int, message: String) {
        val status = pageViews["pg-home"]?.findViewById<TextView>(R.id.tv_home_status)
        status?.text = message
        showToast(kind, message)
    }

    /** A message about the live (e.g. a voice switch), shown on the home status line too. */
    fun showOverlayMessage(message: String) {
        pageViews["pg-home"]?.findViewById<TextView>(R.id.tv_home_status)?.text = message
        showShortToast(message)
    }

    // ---- pickers -----------------------------------------------------------------------------

    /** Picks a recording for voice training; the result reaches FilePickResultCallback 0. */
    fun openAudioPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "audio/*"
        try {
            val launcher = audioPicker
            if (launcher != null) launcher.launch(intent) else showShortToast("本机没有可用的文件选择器")
        } catch (e: Exception) {
            showShortToast("本机没有可用的文件选择器")
        }
    }

    /** Imports the picked .docx ([docxUri]) into the knowledge base. */
    fun handleImportedDocx() {
        val uri = docxUri ?: return
        if (importPending) return
        importPending = true
        val page = getPage2("pg-kb")
        val progress = page?.findViewById<com.alvavan.app.ui.SvProgress>(R.id.kb_generate_progress)
        val token = SessionHelper.token
        if (page == null || progress == null || token.isNullOrBlank()) {
            clearDirty()
            showToast(2, "请先登录后再导入")
            return
        }
        if (currentPage != "pg-kb") navigateTo("pg-kb")
        val status = page.findViewById<TextView>(R.id.tv_kb_import_status)
        // DocxImportJob ends with clearDirty(), on every path.
        lifecycleScope.launch { app.live2.DocxImportJob(this@MainActivity, status, page, progress, this@MainActivity, uri, token).run() }
    }

    /** Ends an import: the next pick may start another. */
    fun clearDirty() {
        importPending = false
        docxUri = null
    }

    // ---- overlay service ---------------------------------------------------------------------

    fun startOverlayService() {
        val intent = Intent(this, com.alvavan.app.overlay.OverlayService::class.java)
        try {
            startService(intent)
        } catch (e: Exception) {
            android.util.Log.w("Overlay", "startService failed: " + e.message)
        }
        bindOverlayService()
    }

    fun bindOverlayService() {
        if (serviceBound && overlayService != null) return
        serviceBound = bindService(Intent(this, com.alvavan.app.overlay.OverlayService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /** Starts the live: checks the room, then starts the overlay service that runs it. */
    fun startLive() {
        if (liveStarting) return
        liveStarting = true
        retryCount = 0
        autoplay = true
        refreshHomePage()
        val service = overlayService
        if (service != null) {
            startLive2()
        } else {
            paused = true
            startOverlayService()
        }
    }

    /**
     * Second half of [startLive], once the service is bound: the backend opens a live record for
     * the room and the service runs it. Only a start the user armed (StartToken) goes ahead.
     */
    fun startLive2() {
        // The start token is taken once: only the user's own "启动 AI 主播" start goes ahead.
        if (!app.autoend.StartToken.armed.getAndSet(false)) {
            app.autoend.AppLog.logWarn("LiveGuard", "startLive2 未持开播令牌，不开播 | thread=" + Thread.currentThread().name)
            liveStarting = false
            refreshHomePage()
            return
        }
        if (app.account.LiveUpdateUtils.blockBroadcastIfOutdated(this)) {
            liveStarting = false
            refreshHomePage()
            return
        }
        val token = app.account.SessionHelper.token
        if (token.isNullOrBlank()) {
            app.account.LiveUpdateUtils.showErrorOnActivity(this, "请先登录后再开播")
            return
        }
        liveStarting = true
        pendingPage = null
        refreshHomePage()
        // While the backend opens the live, a second start tap is told to wait (ButtonClickListener 15).
        preparingVoice = true
        lifecycleScope.launch {
            try {
                val room = app.account.SessionHelper.room
                    ?: app.live.LiveApi.resolveLiveRoom(app.account.SessionHelper.prefs?.getLong("roomId", 0L) ?: 0L, token)
                        .also { app.account.SessionHelper.room = it }
                // POST /app/liveRoom/phoneWebStart: the backend opens the live record of the room.
                val recordId = app.live.LiveApi.startLive(token, room)
                app.autoend.AppLog.logInfo("LiveGuard", "开播成功 room=${room.roomId} record=$recordId")
                app.account.SessionHelper.cachedRoomId = recordId
                getSharedPreferences("live_state", MODE_PRIVATE).edit().putLong("recordId", recordId).apply()
                liveStarting = false
                retryCount = 0
                val service = overlayService
                if (service != null) {
                    service.resumeLiveSession(recordId)
                } else {
                    startTimeMillis = recordId
                    startOverlayService()
                }
                refreshHomePage()
                showShortToast("开播成功，AI 主播已启动")
            } catch (e: kotlinx.coroutines.CancellationException) {
                liveStarting = false
                throw e
            } catch (e: Exception) {
                app.autoend.AppLog.logWarn("LiveGuard", "开播失败：" + e.message)
                app.account.LiveUpdateUtils.showErrorOnActivity(this@MainActivity, com.alvavan.app.overlay.OverlayService.describeError("开播失败", e))
            } finally {
                preparingVoice = false
            }
        }
    }

    /** Starts the live when the user asked for it and the overlay may be drawn. */
    fun startLiveIfReady() {
        if (!userInitiatedStart) return
        if (android.provider.Settings.canDrawOverlays(this)) startLive() else awaitingOverlayPermission = true
    }

    /**
     * Stores the live room address the host typed, points a running capture at it and syncs it
     * to the cloud ([silent] skips the toast).
     */
    fun setLiveUrl(url: String, silent: Boolean) {
        val clean = url.trim()
        app.autoend.SessionSettings.recordManualRoomUrl(clean)
        val room = app.account.SessionHelper.room
        if (room != null && clean != room.liveUrl) {
            app.account.SessionHelper.room = app.live.BackendRoom.copy(room, null, null, null, null, null, clean, -262145)
        }
        var captureSwitched = false
        val service = overlayService
        if (clean.isNotEmpty()) {
            if (service != null) {
                // Stores it as the capture's room address; a running live re-opens its capture there.
                captureSwitched = service.liveRecordId > 0L
                service.openRoomUrl(null, clean)
            } else {
                com.alvavan.app.overlay.OverlayService.roomUrl = clean
                getSharedPreferences("overlay_capture", MODE_PRIVATE).edit().putString("room_url", clean).apply()
            }
        }
        if (!silent && captureSwitched) showShortToast("直播地址已保存，弹幕采集已切换到新地址")
        if (!silent && !captureSwitched) showShortToast("直播地址已保存")
        // The room's content (with liveUrl) goes to the cloud; ContentSync retries it later on failure.
        lifecycleScope.launch {
            val synced = runCatching { app.autoend.ContentSync.saveContent() }.getOrDefault(false)
            if (!synced) app.autoend.AppLog.logWarn("Address", "直播地址同步云端未完成，稍后自动补送")
        }
        refreshRoom()
    }

    /** A Douyin room number found for the address: stored as that room's live address. */
    fun applyRoomId(roomId: String, silent: Boolean) = setLiveUrl("https://live.douyin.com/" + roomId.trim(), silent)

    /** Redraws what shows the live room address: the address page and home. */
    fun refreshRoom() {
        pageViews["pg-address"]?.let { showPage2("pg-address") }
        refreshHomePage()
    }

    fun onVoiceChanged() {
        pageViews["pg-voice"]?.let { showPage2("pg-voice") }
        refreshHomePage()
    }

    // ---- voice previews ----------------------------------------------------------------------

    fun releasePreview() {
        previewHandler?.removeCallbacksAndMessages(null)
        previewHandler = null
        val mp = mediaPlayer
        mediaPlayer = null
        if (mp != null) {
            runCatching { mp.stop() }
            runCatching { mp.release() }
        }
        runCatching { tts?.stop() }
    }

    /** The status line under the voice preview. */
    fun setVoiceHint(text: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { setVoiceHint(text) }
            return
        }
        for (v in listOfNotNull(modals["modal-tts"], pageViews["pg-voice"])) {
            v.findViewById<TextView>(R.id.tv_voice_hint)?.text = text
        }
    }

    /** Download progress in percent; below 0 hides the bar. */
    fun updateVoiceProgress(percent: Int) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { updateVoiceProgress(percent) }
            return
        }
        for (v in listOfNotNull(modals["modal-tts"], pageViews["pg-voice"])) {
            val bar = v.findViewById<ProgressBar>(R.id.pb_voice_progress) ?: continue
            if (percent < 0) {
                bar.visibility = View.GONE
            } else {
                bar.visibility = View.VISIBLE
                bar.progress = percent.coerceIn(0, 100)
            }
        }
    }

    /** Reads [text] with the phone's own speech engine (the fallback when the cloud fails). */
    fun showVoiceTryHint(text: String) {
        if (text.isBlank()) return
        val engine = tts
        if (engine != null && ttsReady) {
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "try")
            return
        }
        pendingSpeech = text
        if (engine == null) {
            tts = TextToSpeech(applicationContext) { status ->
                ttsReady = status == TextToSpeech.SUCCESS
                val t = tts
                if (ttsReady && t != null) {
                    t.language = Locale.CHINA
                    pendingSpeech?.let { t.speak(it, TextToSpeech.QUEUE_FLUSH, null, "try") }
                    pendingSpeech = null
                }
            }
        }
    }

    /** The file of a synthesized preview (blocking), with download progress on the hint line. */
    fun downloadVoiceAudio(url: String?): File? {
        if (url.isNullOrBlank()) return null
        return downloadVoiceSample(this, url, app.ui.ProgressFormatter(this))
    }

    suspend fun resolveVoiceUrl(text: String?, modelId: Long, fallbackText: String?, onStatus: Function1<String, Any?>?): String? =
        resolveVoiceUrl(this, text, modelId, fallbackText, onStatus)

    /** Cloud preview of [text] in [voice] ([label] names the line), local speech when it fails. */
    fun speakText(text: String, voice: app.autoend.VoiceOption, label: String) {
        releasePreview()
        setVoiceHint("正在用「" + voice.name + "」合成…")
        updateVoiceProgress(-1)
        val token = SessionHelper.token
        if (token.isNullOrBlank()) {
            setVoiceHint("登录后才能用「" + voice.name + "」云端试听，先用本机语音念这条")
            showVoiceTryHint(text)
            return
        }
        // voicePlaybackJob has resolveVoiceUrl synthesize the line (one trialListen request) and
        // falls back to the phone's own speech when the cloud fails.
        lifecycleScope.launch {
            app.ui.voicePlaybackJob(this@MainActivity, voice.name, label, text, voice, token, voice.modelId, SessionHelper.room?.roomId ?: 0L)
        }
    }

    /** Cloud preview of a voice with its sample line; [onStatus] gets the progress lines. */
    fun startTtsPreview(voice: app.autoend.VoiceOption, onStatus: Function1<String, Any?>) {
        releasePreview()
        val token = SessionHelper.token
        if (token.isNullOrBlank()) {
            onStatus.invoke("登录后才能云端试听")
            return
        }
        onStatus.invoke("正在请求云端合成「" + voice.name + "」…")
        // playTrial has resolveVoiceUrl synthesize its sample line (one trialListen request).
        lifecycleScope.launch { app.ui.playTrial({ onStatus.invoke(it) }, this@MainActivity, voice, token, SessionHelper.room?.roomId ?: 0L) }
    }

    /**
     * Plays a voice's ready-made sample; if it cannot start within 3 s (or fails) the cloud
     * preview ([startTtsPreview]) takes over.
     */
    fun playVoice(voice: app.autoend.VoiceOption, onStatus: Function1<String, Any?>) {
        releasePreview()
        val url = voice.trialAudioUrl.ifBlank { voice.audioUrl ?: "" }
        if (url.isBlank()) {
            startTtsPreview(voice, onStatus)
            return
        }
        val mp = MediaPlayer()
        mediaPlayer = mp
        onStatus.invoke("正在加载「" + voice.name + "」…")
        val handler = Handler(Looper.getMainLooper())
        previewHandler = handler
        val settled = Ref.BooleanRef()
        val fallback: Function0<Any?> = { startTtsPreview(voice, onStatus) }
        val watchdog = app.ui.PlaybackWatchdogRunnable(settled, handler, url, this, mp, fallback)
        try {
            mp.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            mp.setDataSource(url)
            mp.setOnPreparedListener(app.ui.PlaybackPreparedListener(settled, this, handler, watchdog, onStatus, voice.name, url, this, mp, fallback))
            mp.setOnErrorListener(app.ui.PlaybackErrorListener(settled, handler, url, this, mp, fallback))
            mp.setOnCompletionListener(app.ui.PlaybackCompletionListener(this, mp, onStatus, voice.name, 0))
            handler.postDelayed(watchdog, 3000)
            mp.prepareAsync()
        } catch (e: Exception) {
            playWithFallback(settled, handler, url, this, mp, fallback, "setDataSource 失败：" + e.message)
        }
    }

    // ---- page contents -----------------------------------------------------------------------

    /** Fills the home page: account, room, live state and setup steps. */
    fun refreshHomePage() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { refreshHomePage() }
            return
        }
        val home = pageViews["pg-home"] ?: return
        val status = home.findViewById<TextView>(R.id.tv_home_status)
        if (status != null) {
            status.text = when {
                liveStarting -> "正在开播…"
                pendingPage != null -> pendingPage
                restoringLogin -> "正在恢复登录…"
                app.autoend.SessionSettings.pendingSync || startTimeMillis > 0L -> "直播中"
                loggedIn -> "未开播"
                else -> ""
            }
        }
        val room = SessionHelper.room
        home.findViewById<TextView>(R.id.tv_home_room)?.text = when {
            room != null -> "直播间：" + room.roomName
            loggedIn -> "还没有直播间，点「直播间」新建"
            else -> "未登录"
        }
        val setup = home.findViewById<TextView>(R.id.tv_home_setup)
        if (setup != null) {
            val pending = if (room == null) -1 else app.live.SetupChecklist.stepsFor(room).count { !it.done }
            setup.text = when {
                pending < 0 -> ""
                pending == 0 -> "配置已完成，可以开播"
                else -> "还差 $pending 步配置"
            }
        }
        if (currentPage == "pg-about") {
            app.account.LiveUpdateUtils.refreshAboutPage(this)
        }
    }

    /** Fills the config page from the room's settings. */
    fun refreshConfigPage() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { refreshConfigPage() }
            return
        }
        val page = pageViews["pg-config"] ?: return
        val room = SessionHelper.room
        if (room == null) {
            app.live2.LiveUiHelper.renderTutorialSteps(page, listOf(if (loggedIn) "先新建或选择一个直播间" else "先登录账号"))
        } else {
            app.live2.LiveUiHelper.renderTutorialSteps(page, app.live.SetupChecklist.stepsFor(room))
        }
    }

    /** Refreshes the config page after a switch (room, platform, type), then the home page. */
    fun refreshConfigPage2() {
        refreshConfigPage()
        refreshHomePage()
    }

    /** Redraws the coin flow list of [dailyStats] in the tab of [flowType]. */
    fun refreshFlowPage2() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { refreshFlowPage2() }
            return
        }
        val page = pageViews["pg-flow"] ?: return
        val list = page.findViewById<LinearLayout>(R.id.ll_flow_list) ?: return
        list.removeAllViews()
        val d = resources.displayMetrics.density
        val shown = dailyStats.filter {
            when (flowType) {
                1 -> it.changeAmount > 0
                2 -> it.changeAmount < 0
                else -> true
            }
        }
        for (item in shown) {
            val row = TextView(this)
            val sign = if (item.changeAmount > 0) "+" else ""
            row.text = item.createTime + "  " + item.desc + "  " + sign + item.changeAmount + "（余 " + item.afterAmount + "）"
            row.setPadding((16 * d).toInt(), (10 * d).toInt(), (16 * d).toInt(), (10 * d).toInt())
            list.addView(row)
        }
        if (shown.isEmpty()) {
            val empty = TextView(this)
            empty.text = "暂无记录"
            empty.gravity = Gravity.CENTER
            empty.setPadding(0, (24 * d).toInt(), 0, (24 * d).toInt())
            list.addView(empty)
        }
        page.findViewById<TextView>(R.id.flow_text)?.visibility = if (hasMore) View.VISIBLE else View.GONE
    }

    /** Lists the account's rooms on [page]: tap a card to enter that room, "编辑" to rename it. */
    private fun refreshRooms(page: View) {
        if (page.findViewById<LinearLayout>(R.id.ll_rooms_list) == null) return
        app.live2.LiveUiHelper.refreshLoginCard(this, page)
    }

    /** Loads the recharge page: balance, packages (RenderListTask). */
    fun refreshRecharge() {
        val page = pageViews["pg-recharge"] ?: return
        updateRadioIcons(page)
        updateBuyButton(page)
        val token = SessionHelper.token
        if (token.isNullOrBlank()) {
            page.findViewById<TextView>(R.id.tv_recharge_balance)?.text = "登录后查看剩余时长"
            return
        }
        if (animating) return
        animating = true
        lifecycleScope.launch {
            app.ui.RenderListTask(page, page.findViewById(R.id.recharge_product_list), page.findViewById(R.id.tv_recharge_balance), this@MainActivity, token).run()
        }
    }

    /** Identity of a coin flow record, to drop duplicates when pages overlap. */
    fun formatRecordKey(item: app.live.CoinFlowItem): String =
        item.bizNo.ifEmpty { item.createTime + "|" + item.changeAmount + "|" + item.desc }

    /** The package cards of the recharge page, two in a row; a tap selects one. */
    fun buildProductGrid(packages: List<app.live.RechargePackage>): View {
        val d = resources.displayMetrics.density
        val grid = LinearLayout(this)
        grid.orientation = LinearLayout.VERTICAL
        var row: LinearLayout? = null
        packages.forEachIndexed { i, p ->
            if (i % 2 == 0) {
                row = LinearLayout(this).also { it.orientation = LinearLayout.HORIZONTAL; grid.addView(it) }
            }
            val card = TextView(this)
            card.tag = p.packageId
            val price = if (p.rechargeAmount == p.rechargeAmount.toLong().toDouble()) p.rechargeAmount.toLong().toString() else p.rechargeAmount.toString()
            card.text = p.packageName + "\n" + (if (p.freeTier) "免费" else "¥$price") + "\n" + app.live2.LiveUiHelper.formatDurationLong(scaleDpValue(this, p.totalCoin)) + (if (p.freeTier && p.claimed) "（已领取）" else "")
            card.gravity = Gravity.CENTER
            card.setPadding((8 * d).toInt(), (14 * d).toInt(), (8 * d).toInt(), (14 * d).toInt())
            card.isSelected = p.packageId == lastTimestamp
            card.isEnabled = !(p.freeTier && p.claimed)
            card.setOnClickListener {
                if (p.freeTier && p.claimed) {
                    showShortToast("该免费档已领取，不能重复领取")
                } else {
                    lastTimestamp = p.packageId
                    val page = pageViews["pg-recharge"]
                    for (j in 0 until grid.childCount) {
                        val r = grid.getChildAt(j) as? ViewGroup ?: continue
                        for (k in 0 until r.childCount) r.getChildAt(k).isSelected = r.getChildAt(k).tag == p.packageId
                    }
                    updateBuyButton(page)
                }
            }
            row?.addView(card, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return grid
    }

    /** The buy button names the chosen package's price, or asks for a choice. */
    fun updateBuyButton(page: View?) {
        val button = page?.findViewById<TextView>(R.id.btn_recharge_buy) ?: return
        val chosen = productList.firstOrNull { it.packageId == lastTimestamp }
        if (chosen == null) {
            button.text = "请选择套餐"
            button.isEnabled = false
        } else {
            button.isEnabled = true
            button.text = if (chosen.freeTier) "免费领取" else "立即支付 ¥" + (if (chosen.rechargeAmount == chosen.rechargeAmount.toLong().toDouble()) chosen.rechargeAmount.toLong().toString() else chosen.rechargeAmount.toString())
        }
    }

    /** The payment channel radios of the recharge page follow [scrollOffset] (0 WeChat, 1 Alipay). */
    fun updateRadioIcons(page: View?) {
        if (page == null) return
        page.findViewById<View>(R.id.rb_pay_wechat)?.isSelected = scrollOffset == 0
        page.findViewById<View>(R.id.rb_pay_alipay)?.isSelected = scrollOffset == 1
    }

    /** Stores the capability switches; true when they changed. */
    fun applyBrandListCapabilities(groupIds: List<*>): Boolean =
        app.account.LiveUpdateUtils.saveCaps(this, groupIds.map { it?.toString() ?: "" })

    /** Waits for the payment of [orderNo] and updates the balance (PaymentPoller). */
    suspend fun paymentPoller(orderNo: String, openId: String) {
        app.ui.pollPayment(this, orderNo, openId)
    }
}
