/*
 * Keeps five untyped fields that each method casts to the type it needs, so which methods work
 * depends on what the fields were constructed with. For cache trimming, handler is a root
 * directory string and the other four lazily cache subdirectory paths. For activity tracking, they
 * are a main-thread Handler, a weak activity set, a matcher set, a path set and saved paths per
 * activity. Activity calls must run on the main thread, and removeActivity saves paths that
 * addActivity later restores. Other methods read the fields as consent settings and mappers,
 * transport objects or a user manager.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

import com.bytedance.sdk.openadsdk.uzo.hxw
import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import com.usercentrics.sdk.v2.settings.data.FirstLayer
import com.usercentrics.sdk.v2.settings.data.SecondLayer
import com.usercentrics.sdk.v2.settings.data.UsercentricsCustomization
import com.usercentrics.sdk.v2.settings.data.UsercentricsLabels
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.Executor

import javax.inject.Provider

import org.json.JSONObject

class CodelessMatcher : Provider<Any?>, EventListener {
    companion object {
        @JvmField
        var instance: CodelessMatcher? = null
        @JvmField
        val lock: MonitorLock = MonitorLock()

        // Sorts the files and deletes those from the given position on, unless their path is still in use.
        @JvmStatic
        fun deleteStaleFiles(files: Array<File>?, index: Int, keptPaths: HashSet<String?>) {
            // Any Throwable from sorting or deleting is caught and passed to hxw.ez with fixed
            // arguments, so a failure ends the loop early but never reaches the caller.
            try {
                // Nothing is deleted when index is negative, files is null, or index is at or past
                // the end; for example, three files with index 3 delete nothing.
                if(index < 0 || files == null || files.size <= index) {
                    return
                }

                // Arrays.asList returns a fixed-size list backed by the array, so sorting it also
                // reorders the caller's array.
                val sorted = Arrays.asList(*files)
                Collections.sort(sorted, SortComparator(16))
                // Positions before index always survive. From index on, a file is deleted only if
                // its absolute path is not in keptPaths; ten files with index 4 leave the first
                // four sorted files untouched.
                for(position in index until sorted.size) {
                    if(!keptPaths.contains(sorted[position].absolutePath)) {
                        // The boolean from delete is ignored, so a file that cannot be removed
                        // stays without notice.
                        sorted[position].delete()
                    }
                }
            }
            catch(e: Throwable) {
                hxw.ez(e, "", "", "", 187, "")
            }
        }

        /**
         * Builds the set of paths trimming must not delete: both the finished cache file and the
         * temp file for each non-null active item and each pending task, from the model's
         * directory and key.
         */
        @JvmStatic
        fun collectKeptPaths(): HashSet<String?> {
            val result = HashSet<String?>()
            for(item in CacheItem.activeItems.values as Collection<CacheItem?>) {
                if(item == null) {
                    continue
                }
                val model = item.model
                result.add(FileUtils.cacheFile(model.cacheDirectory(), model.cacheKey()).absolutePath)
                result.add(FileUtils.tempFile(model.cacheDirectory(), model.cacheKey()).absolutePath)
            }
            // A pending task whose model is still null adds no paths.
            for(task in CacheRegistry.pendingTasks.values as Collection<CacheTask?>) {
                if(task == null) {
                    continue
                }
                val model = task.model
                if(model == null) {
                    continue
                }
                result.add(FileUtils.cacheFile(model.cacheDirectory(), model.cacheKey()).absolutePath)
                result.add(FileUtils.tempFile(model.cacheDirectory(), model.cacheKey()).absolutePath)
            }
            return result
        }
    }

    /**
     * The five fields are typed Any? so one slot can hold a Handler, a path string, a provider or
     * a mapper. A method called on an instance built with other types fails with
     * ClassCastException at its cast.
     */
    @JvmField
    var handler: Any? = null
    @JvmField
    var activities: Any? = null
    @JvmField
    var matchers: Any? = null
    @JvmField
    var paths: Any? = null
    @JvmField
    var pathCache: Any? = null

    /**
     * Sets the fields up for activity tracking. The activity set uses weak keys, so a tracked
     * activity does not stay reachable through this set alone, and pathCache maps an activity's
     * hash code to its saved path set.
     */
    constructor() {
        this.handler = Handler(Looper.getMainLooper())
        this.activities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
        this.matchers = LinkedHashSet<Any?>()
        this.paths = HashSet<Any?>()
        this.pathCache = HashMap<Int, HashSet<Any?>>()
    }

    /**
     * Stores the five values as given; their roles depend on which methods are then called.
     */
    constructor(handler: Any?, activities: Any?, matchers: Any?, paths: Any?, pathCache: Any?) {
        this.handler = handler
        this.activities = activities
        this.matchers = matchers
        this.paths = paths
        this.pathCache = pathCache
    }

    /**
     * Leaves all five fields null, and the marker argument is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int)

    /**
     * Appends a (key, type) pair, which needs activities to hold an ArrayList; the set made by the
     * no-argument constructor fails this cast.
     */
    fun registerEventType(key: EventTypeKey?, type: Class<*>?) {
        (this.activities as ArrayList<Any?>).add(Pair(key, type))
    }

    /**
     * Appends a (action, type) pair, which needs paths to hold an ArrayList.
     */
    fun registerActionType(action: ActionType?, type: Class<*>?) {
        (this.paths as ArrayList<Any?>).add(Pair(action, type))
    }

    /**
     * Synchronized so concurrent trims on one instance do not interleave their listings and
     * deletions.
     */
    @Synchronized fun trimCacheFiles() {
        var keptPaths: HashSet<String?>? = null

        for(entry in this.getCacheDirs()) {
            val files = entry.files
            if(files == null) {
                continue
            }
            // Only directories at or above their limit are trimmed, and a null listing is skipped.
            // For example, limit 10 with nine files leaves that directory alone.
            if(files.size < entry.limit) {
                continue
            }

            // The kept-path set is built at most once per call, and only when some directory needs
            // trimming.
            if(keptPaths == null) {
                keptPaths = CodelessMatcher.collectKeptPaths()
            }

            // Trimming starts at limit minus 2. With limit 10 and 12 files, start is 8, sorted
            // positions 8 to 11 are candidates and eight files remain. A limit below 2 is clamped
            // to 0, so every file not in use is a candidate.
            var start = entry.limit - 2
            if(start < 0) {
                start = 0
            }

            CodelessMatcher.deleteStaleFiles(entry.files, start, keptPaths)
        }
    }

    /**
     * Returns four directories with their limits in a fixed order: reward-full, splash, brand,
     * default. Each directory is created on first use, and its path is built from the root string
     * in handler.
     */
    fun getCacheDirs(): ArrayList<CacheDirEntry> {
        val result = ArrayList<CacheDirEntry>()
        result.add(CacheDirEntry(File(this.getRewardFullPath()).listFiles(), ResultWrapper.rewardFullLimit))
        result.add(CacheDirEntry(File(this.getSplashPath()).listFiles(), ResultWrapper.splashLimit))
        // matchers caches the brand path. The first call joins the root with the directory name
        // and creates the directory if it is missing.
        if(this.matchers as String? == null) {
            this.matchers = (this.handler as String?) + File.separator + "video_brand"
            val matchersDir = File(this.matchers as String)
            if(!matchersDir.exists()) {
                matchersDir.mkdirs()
            }
        }
        result.add(CacheDirEntry(File(this.matchers as String?).listFiles(), ResultWrapper.brandLimit))
        result.add(CacheDirEntry(File(this.getDefaultPath()).listFiles(), ResultWrapper.defaultLimit))
        return result
    }

    /**
     * activities caches this path. The first call builds it under the root in handler and creates
     * the directory.
     */
    fun getRewardFullPath(): String {
        if(this.activities as String? == null) {
            this.activities = (this.handler as String?) + File.separator + "video_reward_full"
            val rewardFullDir = File(this.activities as String)
            if(!rewardFullDir.exists()) {
                rewardFullDir.mkdirs()
            }
        }

        return this.activities as String
    }

    /**
     * Reads each field as a Provider and passes the results, in field order, to a new Scheduler.
     * Each call asks every provider again.
     */
    override fun get(): Any? {
        return Scheduler((this.handler as Provider<*>).get() as Executor?, (this.activities as Provider<*>).get() as BackendRegistry?, (this.matchers as Provider<*>).get() as DisclosureMapper?, (this.paths as Provider<*>).get() as EventStorage?, (this.pathCache as Provider<*>).get() as StorageGuard?)
    }

    /**
     * pathCache caches the default directory path, which is derived and created the same way as
     * the other three.
     */
    fun getDefaultPath(): String? {
        if(this.pathCache as String? == null) {
            this.pathCache = (this.handler as String?) + File.separator + "video_default"
            val defaultDir = File(this.pathCache as String)
            if(!defaultDir.exists()) {
                defaultDir.mkdirs()
            }
        }

        val result = this.pathCache as String
        return result
    }

    /**
     * Reads handler as the settings, activities as the theme, matchers as the label bridge, paths
     * as the first-layer mapper and pathCache as the second-layer mapper. Returns one state
     * holding the theme, a bridge with a rebuilt label set, both layer UIs and settings.d.
     */
    fun buildConsentState(): ConsentState {
        val theme = this.activities as ThemeSettings
        val bridge = this.matchers as WebViewBridge
        val generalLabels = bridge.generalLabels as GeneralLabels
        val serviceLabels = bridge.serviceLabels as ServiceLabels
        val primaryLabel = generalLabels.primaryLabel as String?
        val secondaryLabel = generalLabels.secondaryLabel as String?
        val tertiaryLabel = generalLabels.tertiaryLabel as String?
        val settings = this.handler as UsercentricsSettings
        val settingsLabel = settings.a_4.c
        val labelSet = LabelSet(0, primaryLabel, secondaryLabel, tertiaryLabel, settingsLabel)
        val extraLabels = bridge.extraLabels as ExtraLabels
        // Only the third label group is replaced; the general, service and extra labels pass into
        // the new bridge unchanged.
        val updatedBridge = WebViewBridge(generalLabels, serviceLabels, labelSet, extraLabels)

        // First layer
        val firstLayerMapper = this.paths as FirstLayerMapper
        val firstSettings = firstLayerMapper.settings
        val firstLayer: FirstLayer? = firstSettings.y
        val firstLabels: UsercentricsLabels = firstSettings.a_4
        // Falls back to FirstLayerUi.defaultLayout when firstLayer or its e is null.
        val layout = firstLayer?.e ?: FirstLayerUi.defaultLayout
        // The short description is used only when firstSettings.k is true, and otherwise stays
        // null.
        val shortDescription = if(firstSettings.k) firstSettings.i else null
        // A close-link label is taken only when the close option is LINK; any other option or a
        // missing layer gives null.
        val closeLink = if(firstLayer?.d == CloseOption.LINK) {
            (firstLayerMapper.bridge.generalLabels as GeneralLabels).closeLinkLabel as String?
        } else {
            null
        }
        val description = firstSettings.h ?: ""
        val title = firstLabels.d
        val moreInfoLabel = firstLabels.j0
        val logoPosition = firstLayer?.b ?: FirstLayerMapper.defaultLogoPosition
        val customization: UsercentricsCustomization? = firstSettings.x
        val logoUrl = customization?.a
        // The privacy and imprint links are always built, and the more-info link only when the
        // trigger is LINK. The filter below drops any link for which isInvalid returns true.
        val privacyLink = Link.create(firstLabels.D, firstSettings.f, LinkType.PRIVACY_POLICY_LINK)
        val imprintLink = Link.create(firstLabels.C, firstSettings.e, LinkType.IMPRINT_LINK)
        val moreInfoLink = if(firstLayer?.c == SecondLayerTrigger.LINK) {
            Link(moreInfoLabel, null, LinkAction.MANAGE_SETTINGS, LinkType.MORE_INFORMATION_LINK)
        } else {
            null
        }
        val links = listOfNotNull(privacyLink, imprintLink, moreInfoLink).filter { !it.isInvalid() }
        val closeLinkText = FileUtils.blankToNull(closeLink)
        // Gives null, not false, when there is no first-layer config or no close option.
        val closeWithIcon = firstLayer?.d?.equals(CloseOption.ICON)
        val header = FirstLayerHeader(title, shortDescription, description, links, logoPosition, logoUrl, closeLinkText, closeWithIcon, firstLabels.h0)

        val firstTheme = firstLayerMapper.theme
        val firstStyles = firstTheme.buttonStyles as ButtonStyles
        val acceptAll = ButtonSettings(firstLabels.a, ButtonType.ACCEPT_ALL, firstStyles.acceptAllStyle)
        // The trigger picks exactly one form for more information: a link when it is LINK, this
        // button when it is BUTTON. The same label is used either way.
        val manageSettings = if(firstLayer?.c == SecondLayerTrigger.BUTTON) {
            ButtonSettings(moreInfoLabel, ButtonType.MANAGE_SETTINGS, firstStyles.manageSettingsStyle)
        } else {
            null
        }
        // Deny-all appears only when firstLayer.a is exactly false; a missing layer or a null a
        // hides it.
        val denyAll = if(firstLayer?.a == false) {
            ButtonSettings(firstLabels.b, ButtonType.DENY_ALL, firstStyles.denyAllStyle)
        } else {
            null
        }
        val firstButtons = ModelBuilder(acceptAll, denyAll, null, null, manageSettings, firstTheme.buttonLayout as ButtonLayout, 12)
        // The powered-by entry is added only when firstSettings.l is true.
        val firstPoweredBy = if(firstSettings.l) PoweredBy("Powered by Usercentrics Consent Management", 0) else null
        val firstFooter = FooterSettings(firstPoweredBy, firstButtons.buildButtons(), firstButtons.buildButtonRows())
        val firstLayerUi = FirstLayerUi(layout, header, firstFooter, emptyList())

        // Second layer
        val secondLayerMapper = this.pathCache as SecondLayerMapper
        val categoriesOnly = secondLayerMapper.categoriesOnly
        val secondSettings = secondLayerMapper.settings
        val secondLabels: UsercentricsLabels = secondSettings.a_4
        val secondLayer: SecondLayer = secondSettings.b
        // Uses p0 unless it is null or blank, and then falls back to o0.
        val titleText = FileUtils.blankToNull(secondLabels.p0) ?: secondLabels.o0
        val descriptionText = secondLabels.q0 ?: ""
        val headerLogoPosition = SecondLayerMapper.defaultLogoPosition
        // Each language code becomes a Language, and the list is sorted with SortComparator built
        // with 2.
        val languages = (secondSettings.q as Iterable<String>).map { Language(it) }.sortedWith(SortComparator(2))
        val hideLanguageSwitch = secondLayer.f
        val acceptAllLabel = secondLayer.g
        val hideDenyButton = secondLayer.e
        // A selector appears only when the switch is not hidden (null counts as shown) and more
        // than one language exists. For example, "de" and "en" give a selector with
        // secondSettings.d as current, while one language gives none.
        val languageSelector = if(hideLanguageSwitch != true) {
            if(languages.size > 1) {
                LanguageSelector(languages, Language(secondSettings.d))
            } else {
                null
            }
        } else {
            null
        }
        val secondCustomization: UsercentricsCustomization? = secondSettings.x
        val secondLogoUrl = secondCustomization?.a
        // In categories-only mode the header has no links. Otherwise only links with a non-empty
        // label are kept; unlike the first layer, isInvalid is not checked.
        val headerLinks: List<Link> = if(categoriesOnly) {
            emptyList()
        } else {
            listOf(
                Link.create(secondLabels.D, secondSettings.f, LinkType.PRIVACY_POLICY_LINK),
                Link.create(secondLabels.C, secondSettings.e, LinkType.IMPRINT_LINK)
            ).filter { it.label.length > 0 }
        }
        val secondHeader = ModelBuilder(descriptionText, titleText, headerLinks, headerLogoPosition, secondLogoUrl, languageSelector)

        val secondTheme = secondLayerMapper.theme
        val secondStyles = secondTheme.buttonStyles as ButtonStyles
        val buttonLabels: UsercentricsLabels = secondSettings.a_4
        // The deny button is left out when hideDenyButton is true. Otherwise it uses the layer's
        // own text, or the standard deny label when that text is null or blank.
        val denyAllButton = if(hideDenyButton == true) {
            null
        } else {
            var denyLabel = secondLayer.h
            if(hideDenyButton == true) {
                denyLabel = ""
            } else if(denyLabel == null || denyLabel.isBlank()) {
                denyLabel = buttonLabels.b
            }
            ButtonSettings(denyLabel, ButtonType.DENY_ALL, secondStyles.denyAllStyle)
        }
        // A null or blank custom accept label falls back to the standard one.
        val acceptLabel = if(acceptAllLabel == null || acceptAllLabel.isBlank()) buttonLabels.a else acceptAllLabel
        val acceptAllButton = ButtonSettings(acceptLabel, ButtonType.ACCEPT_ALL, secondStyles.acceptAllStyle)
        val saveButton = ButtonSettings(buttonLabels.c, ButtonType.SAVE_SETTINGS, secondStyles.saveSettingsStyle)
        // The second-layer footer always holds accept-all and save buttons, and deny-all is
        // optional.
        val secondButtons = ModelBuilder(acceptAllButton, denyAllButton, saveButton, null, null, secondTheme.buttonLayout as ButtonLayout, 24)
        val secondPoweredBy = if(secondSettings.l) PoweredBy("Powered by Usercentrics Consent Management", 0) else null
        val secondFooter = FooterSettings(secondPoweredBy, secondButtons.buildButtons(), secondButtons.buildButtonRows())

        // Categories-only mode yields one untitled categories tab. Otherwise there is a titled
        // categories tab followed by a services tab.
        val tabs: List<Tab> = if(categoriesOnly) {
            listOf(Tab("", CategoriesTabContent(listOf(secondLayerMapper.buildCategorySection()))))
        } else {
            val categoriesTab = Tab(secondLayer.a, CategoriesTabContent(listOf(secondLayerMapper.buildCategorySection())))
            val servicesTitle = secondLayer.b
            // Hidden services get no card, and read-only mode leaves every card without a toggle.
            val serviceCards = (secondLayerMapper.services as Iterable<ConsentService>)
                .filter { !it.hidden }
                .map { service ->
                    val toggle = if(secondLayerMapper.readOnly) null else ServiceToggle(service)
                    val cookieRefresh = service.cookieRefresh
                    val maxAgeSeconds = service.cookieMaxAgeSeconds
                    // Storage details are only shown when the service reports a max age or refresh flag.
                    val storageSection = if(cookieRefresh == null && maxAgeSeconds == null) {
                        null
                    } else {
                        val disclosureUrl = service.storageDisclosureUrl
                        val deviceStorage: ConsentDisclosureObject? = service.deviceStorage
                        val storageLabels = secondLayerMapper.labelProvider.storageLabels as StorageLabels
                        // The text is the intro, a blank line, an optional max-age bullet and an
                        // always-present refresh bullet. For example, a max age of 86400 with
                        // refresh true gives a formatted-duration line and the yes label. A null
                        // refresh shows the no label.
                        val builder = StringBuilder()
                        builder.append(storageLabels.storageIntro)
                        builder.append("\n\n")
                        if(maxAgeSeconds != null) {
                            val duration = storageLabels.formatDuration(maxAgeSeconds)
                            builder.append("\u2022 " + storageLabels.maxAgeLabel + ": " + duration)
                            builder.append("\n")
                        }
                        val refreshText = if(cookieRefresh == true) storageLabels.yesLabel else storageLabels.noLabel
                        val storageBuilder = builder.append("\u2022 " + storageLabels.refreshLabel + ": " + refreshText)
                        val storageTitle = storageLabels.storageTitle
                        val storageText = storageBuilder.toString()
                        val formattedUrl = if(disclosureUrl != null) UrlFormatter.format(disclosureUrl) else null
                        // True when deviceStorage or its a is null, or a is empty. With no
                        // disclosures and no non-blank URL, the disclosure section is omitted.
                        val noDisclosures = deviceStorage?.a?.isEmpty() ?: true
                        val disclosureSection = if(noDisclosures && (formattedUrl == null || formattedUrl.isBlank())) {
                            null
                        } else {
                            val disclosuresTitle = storageLabels.disclosuresTitle
                            // Without deviceStorage the list is null, but the section still shows
                            // when a URL exists.
                            val disclosures = if(deviceStorage == null) {
                                null
                            } else {
                                DisclosureMapper(deviceStorage, storageLabels, EmptyDefaults.EMPTY).mapDisclosures()
                            }
                            DisclosureSection(disclosures, disclosuresTitle, formattedUrl)
                        }
                        StorageSection(storageTitle, StorageInfo(storageText, disclosureSection, null))
                    }
                    val displayMode = secondSettings.E
                    val serviceDetails = secondLayerMapper.buildServiceDetails(service.info)
                    val content = ServiceContent(service, storageSection, false, displayMode, serviceDetails, 4)
                    ServiceCard(service, toggle, ServiceCardContent(content))
                }
            // The identifier label and value go into the services card section beneath the cards.
            val identifierInfo = LabeledValue(secondLayerMapper.translations.labels.identifierLabel, secondLayerMapper.identifier)
            val servicesTab = Tab(servicesTitle, ServicesTabContent(listOf(CardSection(null, serviceCards, identifierInfo))))
            listOf(categoriesTab, servicesTab)
        }

        val secondLayerUi = SecondLayerUi(secondHeader, secondFooter, tabs)
        return ConsentState(theme, updatedBridge, firstLayerUi, secondLayerUi, settings.d)
    }

    /**
     * Builds one ViewMatcher per live tracked activity from its root view, its class's simple
     * name, the shared Handler and the shared path set. Each matcher is added to matchers. Returns
     * at once for an instance listed in CrashShield.disabledObjects.
     */
    fun collectActivityViews() {
        if(CrashShield.disabledObjects.contains(this)) {
            return
        }

        try {
            for(activity in this.activities as Set<Activity?>) {
                if(activity == null) {
                    continue
                }

                val view: View? = ViewUtils.getRootView(activity)
                val simpleName = activity.javaClass.simpleName
                val matcher = ViewMatcher(view, this.handler as Handler, this.paths as HashSet<Any?>, simpleName)
                (this.matchers as LinkedHashSet<Any?>).add(matcher)
            }
        }
        catch(e: Throwable) {
            // A Throwable from any activity stops the loop and goes to
            // CrashShield.handleThrowable, so later activities get no matcher in that pass.
            CrashShield.handleThrowable(this, e)
            return
        }
    }

    /**
     * Builds a record and runs a ScheduleTask on the scheduler's executor. When backendName is
     * null, nothing is scheduled and ErrorUtils.throwNullPointer is called instead.
     */
    fun sendEvent(event: TransportEvent) {
        val callback = ScheduleCallback(10)
        val runtime = this.pathCache as EventRuntime
        val context = this.handler as TransportContext
        val transportName = this.activities as String?
        val transformer = this.paths as PayloadTransformer
        val encoding = this.matchers as Encoding
        val scheduler = runtime.scheduler
        val backendName = context.backendName
        if(backendName != null) {
            val extras = context.extras
            // The context is rebuilt with the same backend and extras but always at DEFAULT
            // priority.
            val defaultContext = TransportContext(backendName, extras, Priority.DEFAULT)
            val builder = ModelBuilder()
            // Metadata starts empty, and the two times come from separate clocks: event time and
            // uptime.
            builder.metadata = HashMap<String, String>()
            builder.eventMillis = runtime.eventClock.getTime()
            builder.uptimeMillis = runtime.uptimeClock.getTime()
            builder.transportName = transportName
            // The transformer's result must be a ByteArray, or the cast fails before anything is
            // scheduled.
            builder.payload = EncodedPayload(encoding, transformer.apply(event.payload) as ByteArray)
            builder.code = null
            val record = builder.build()
            scheduler.executor.execute(ScheduleTask(scheduler, defaultContext, callback, record))
            return
        }

        ErrorUtils.throwNullPointer("Null backendName")
    }

    /**
     * Missing keys give empty strings and 0. Empty tokens are still stored, but the expiry is
     * stored only when it is non-zero.
     */
    fun storeTokens(response: JSONObject) {
        val accessToken = response.optString("accessToken", "")
        val refreshToken = response.optString("refreshToken", "")
        val refreshTokenExpiry = response.optLong("refreshTokenExpiry", 0L)

        val store = (this.pathCache as UserManager).activeUser
        // Only an IdentifiedUserStore gets the tokens; for any other user they are dropped and a
        // warning is logged.
        if(store is IdentifiedUserStore) {
            store.put(accessToken, "access_token")
            store.put(refreshToken, "refresh_token")
            if(refreshTokenExpiry != 0L) {
                store.put(refreshTokenExpiry, "refresh_token_expiry")
            }

            // Both tokens pass through LegacyService.mask before they are written to the debug
            // log.
            EventLogger.debug("HSHelpcenterEventsHandler", "Stored new tokens for user from HC: " + LegacyService.mask(accessToken) + LegacyService.mask(refreshToken), null)
        }
        else {
            EventLogger.warn("HSHelpcenterEventsHandler", "Received tokens for non-identity user", null)
        }
    }

    /**
     * paths caches the splash directory path, which is built under the root in handler and created
     * if missing.
     */
    fun getSplashPath(): String? {
        if(this.paths as String? == null) {
            this.paths = (this.handler as String?) + File.separator + "video_splash"
            val dir = File(this.paths as String)
            if(!dir.exists()) {
                dir.mkdirs()
                return this.paths as String
            }
        }

        val result = this.paths as String
        return result
    }

    /**
     * Rejects calls off the main thread; the exception is caught by the outer handler, so nothing
     * is added.
     */
    fun addActivity(activity: Activity?) {
        val disabled = CrashShield.disabledObjects
        if(disabled.contains(this)) {
            return
        }

        try {
            if(Thread.currentThread() != Looper.getMainLooper().thread) {
                throw com.facebook.p("Can\'t add activity to CodelessMatcher on non-UI thread")
            }

            (this.activities as MutableSet<Activity?>).add(activity)
            (this.paths as HashSet<Any?>).clear()
            // Saved paths are keyed by hashCode, so two activities with equal hash codes share one
            // saved set. A restored set is reused as is, not copied.
            val storedPaths = (this.pathCache as HashMap<Int, HashSet<Any?>>).get(activity!!.hashCode())
            if(storedPaths != null) {
                this.paths = storedPaths
            }

            // Checks the disabled list again before collecting views, since the state may have
            // changed in the steps above.
            if(disabled.contains(this)) {
                return
            }

            try {
                if(Thread.currentThread() == Looper.getMainLooper().thread) {
                    collectActivityViews()
                } else {
                    (this.handler as Handler).post(TaskRunnable(this, 11))
                }
            }
            catch(e: Throwable) {
                CrashShield.handleThrowable(this, e)
            }
        }
        catch(e: Throwable) {
            CrashShield.handleThrowable(this, e)
        }
    }

    /**
     * Main-thread only, like addActivity. Clears every matcher, not just the removed activity's.
     */
    fun removeActivity(activity: Activity?) {
        if(CrashShield.disabledObjects.contains(this)) {
            return
        }

        try {
            if(Thread.currentThread() != Looper.getMainLooper().thread) {
                throw com.facebook.p("Can\'t remove activity from CodelessMatcher on non-UI thread")
            }

            (this.activities as MutableSet<Activity?>).remove(activity)
            (this.matchers as LinkedHashSet<Any?>).clear()
            (this.pathCache as HashMap<Int, HashSet<Any?>>).put(activity!!.hashCode(), (this.paths as HashSet<Any?>).clone() as HashSet<Any?>)
            (this.paths as HashSet<Any?>).clear()
        }
        catch(e: Throwable) {
            CrashShield.handleThrowable(this, e)
        }
    }
}
