/*
 * Shows a carousel of cards that promote other apps, over a blurred background, in a portrait or
 * landscape form taken from the game's world size. The orientation is fixed at construction, and
 * it selects the layout, the card size and position, and the background atlas. The base screen
 * first loads the assets returned by createAssets. Then onStageReady builds the background and
 * back button, and onEnter attaches this view to the controller and fills in the apps and the
 * title from its presenter. The fonts and blurred texture created along the way are collected in
 * loadedAssets and disposed on pause.
 */
package unnamed

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.dradario.moreapps.view.viewport.Orientation
import com.dradario.moreapps.view.viewport.Orientation.LANDSCAPE
import com.dradario.moreapps.view.viewport.Orientation.PORTRAIT
import kotlin.LazyThreadSafetyMode
import unnamed.MoreAppsModel.MoreAppsView

internal abstract class MoreAppsScreen private constructor(
        game: GameApp,
        viewport: AspectViewport,
        private val repository: MoreAppsRepository,
        eventTracker: EventTracker?
) : BaseScreen<GameApp, AspectViewport>(game, viewport), MoreAppsView {

    /**
     * When GameApp.WIDTH equals GameApp.HEIGHT, the landscape viewport is chosen.
     */
    constructor(game: GameApp, repository: MoreAppsRepository, eventTracker: EventTracker?) : this(
            game,
            if (GameApp.WIDTH < GameApp.HEIGHT) PortraitViewport(GameApp.WIDTH, GameApp.HEIGHT)
            else LandscapeViewport(GameApp.WIDTH, GameApp.HEIGHT),
            repository,
            eventTracker
    )

    companion object {
        private val TITLE_LABEL_COLOR = Color.WHITE
        private val APP_TITLE_COLOR = Color.valueOf("#1d1d1d")
        private val APP_DESCRIPTION_COLOR = Color.valueOf("#636363")
    }

    /**
     * @param title - font for the app titles
     * @param description - font for the app descriptions
     */
    data class AppFonts(
            val title: FontAsset,
            val description: FontAsset
    )

    private val worldWidth = viewport.worldWidth
    private val worldHeight = viewport.worldHeight

    /**
     * A square world (equal width and height) counts as PORTRAIT, so LANDSCAPE needs a strictly
     * wider world.
     */
    private val orientation: Orientation = run {
        require(worldWidth >= 0f)
        require(worldHeight >= 0f)
        if (worldWidth > worldHeight) LANDSCAPE else PORTRAIT
    }
    private val layout = when (orientation) {
        PORTRAIT -> ScreenLayout(this)
        LANDSCAPE -> IconLayout(this)
    }

    /**
     * Lazy so that it is only computed once orientation has been set.
     */
    val cardSize by lazy(LazyThreadSafetyMode.NONE) {
        when (orientation) {
            PORTRAIT -> Vector2(500f, 800f)
            LANDSCAPE -> Vector2(740f, 500f)
        }
    }
    val cardPosition by lazy(LazyThreadSafetyMode.NONE) {
        when (orientation) {
            PORTRAIT -> Vector2(0f, 190f)
            LANDSCAPE -> Vector2(0f, 30f)
        }
    }

    /**
     * Lazy because assetManager is declared further down and is still unset while earlier
     * initializers run.
     */
    private val atlasBg by lazy(LazyThreadSafetyMode.NONE) {
        when (orientation) {
            PORTRAIT -> AtlasAsset(assetManager, "more_apps/v2/portrait")
            LANDSCAPE -> AtlasAsset(assetManager, "more_apps/v2/landscape")
        }
    }
    /**
     * The resolved path is "more_apps/v2/default", the same for both orientations.
     */
    private val bgPixmap by lazy(LazyThreadSafetyMode.NONE) { PixmapAsset("more_apps/v2/${"default"}") }

    private val scanner = CachedFileScanner(repository.cachePath)
    private val assetManager: AssetManager = game.assetManager
    /**
     * Holds the assets this screen creates itself; pause disposes them and clears the list.
     */
    private val loadedAssets = mutableListOf<Asset<*>>()
    private val controller = MoreAppsController(repository, eventTracker)

    private var bgImage: Image? = null
    @JvmField
    var backButton: Image? = null
    @JvmField
    var titleLabel: Label? = null
    @JvmField
    var carousel: CardCarousel? = null

    abstract fun headerFontFile(): FileHandle
    abstract fun titleFontFile(): FileHandle
    abstract fun descriptionFontFile(): FileHandle

    /**
     * Sets the inherited atlas field before returning it, because buildCarousel and onStageReady
     * read atlas after loading.
     */
    override fun createAssets(): Array<Asset<*>> {
        atlas = AtlasAsset(assetManager, "more_apps/v2/general")
        return arrayOf(atlas, atlasBg, bgPixmap)
    }

    override fun onStageReady(stage: Stage) {
        val pixmap = bgPixmap.pixmap
        val width = pixmap.width
        val height = pixmap.height
        // Builds a blurred copy of the background pixmap, which is wrapped in a texture that
        // loadedAssets keeps for disposal.
        val blurredPixmap = BoxBlur.blur(pixmap, 0, 0, width, height, 0, 0, width, height, 10, 2, false)

        val bgTexture = TextureFromPixmap(blurredPixmap)
        bgTexture.load()
        loadedAssets.add(bgTexture)

        bgImage = Image(bgTexture.texture).apply {
            setSize(worldWidth, worldHeight)
        }

        backButton = TouchSlopImage(SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("back"))).apply {
            addListener(ActionClickListener { handleBack() })
        }

        // The background is added first, so the back button draws on top of it.
        stage.addActor(bgImage)
        stage.addActor(backButton)

        layout.layout(viewport)
    }
    override fun show() {
        super.show()
        controller.trackEvent("enter_moreapps")
    }

    override fun loadAssets(assets: Array<Asset<*>>) {
        // Blocks until the asset manager's queue is empty, so the base class gets fully loaded
        // assets.
        assetManager.finishLoading()

        super.loadAssets(assets)
    }

    override fun onEnter() {
        Gdx.input.inputProcessor = inputProcessor

        controller.view = this
        // The presenter is refreshed before reading apps and title, so both come from the same
        // refresh.
        controller.presenter.refresh()
        val apps = controller.presenter.getApps()
        if (apps.isNotEmpty()) {
            showApps(apps)
            // Keeps the saved card index only while it is valid. For example, with 3 apps a count
            // of 5 or -1 resets to 0, and 2 stays 2.
            controller.count = if (controller.count in 0..apps.size - 1) controller.count else 0
            // Scrolls the new carousel to the restored card.
            showError(controller.count)
        }
        showTitle(controller.presenter.getTitle())
        super.onEnter()
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        layout.layout(viewport)
    }

    override fun pause() {
        super.pause()
        // Detaching the view stops the controller from calling into a paused screen. The fonts and
        // texture are rebuilt the next time onStageReady, showTitle or showApps run.
        controller.view = null
        loadedAssets.forEach { it.dispose() }
        loadedAssets.clear()
    }

    override fun hide() {
        carousel = null
        titleLabel = null
        backButton = null

        super.hide()
    }

    /**
     * Returns true to mark the back press as handled. showLoading is only called while the
     * controller still holds a view.
     */
    override fun handleBack(): Boolean {
        controller.trackEvent("exit_moreapps")
        controller.view?.showLoading()
        return true
    }

    override fun showTitle(title: String) {
        // The font only has glyphs for this title, at size 36.
        val font = createFont(title, headerFontFile(), 36)
        font.load()
        font.configure()
        val labelStyle = Label.LabelStyle(font.getFont(), TITLE_LABEL_COLOR)
        titleLabel = Label(title, labelStyle).apply {
            // Centres the label horizontally and places its bottom edge 35 units plus half its
            // height below the top. For example, a world height of 1280 and a prefHeight of 40
            // give y = 1225.
            setPosition((worldWidth - prefWidth) / 2, worldHeight - (35f + prefHeight / 2f))
        }.also(stage::addActor)
        layout.layout(viewport)
        loadedAssets.add(font)
    }

    override fun showError(index: Int) {
        // Does nothing when no carousel exists; index must be within the card list.
        carousel?.let { it.scrollToCard(it.cards[index]) }
    }

    override fun showApps(apps: List<AppModel>) {
        // Each font gets only the characters of its own texts: 28 for descriptions and 32 for
        // titles.
        val descriptionFont = createFont(apps.map { it.description }, descriptionFontFile(), 28)
        val titleFont = createFont(apps.map { it.title }, titleFontFile(), 32)
        loadedAssets.run {
            add(descriptionFont)
            add(titleFont)
        }

        carousel = buildCarousel(apps, AppFonts(titleFont, descriptionFont))
        stage.addActor(carousel)
    }

    private fun buildCarousel(apps: List<AppModel>, fonts: AppFonts): CardCarousel {
        val cards = apps.map { model ->
            val isPortrait = orientation == PORTRAIT
            // Default apps take their background region by name from the orientation atlas. Other
            // apps use the generic "portrait" or "landscape" region of the general atlas.
            val background = with(model) { if (isDefault) atlasBg.findRegion(name) else atlas.findRegion(if (isPortrait) "portrait" else "landscape") }
            with(PromoCard.CardStyle()) {
                bgDrawable = LayeredDrawable(
                        Drawables.ninepatch(atlas.findRegion("bg"), 18, 18, 4, 22, cardSize.x, cardSize.y),
                        SpriteDrawableKt.toSpriteDrawable(background)
                )
                // For a default app called "x" with a free mark this resolves to "icons/x_free",
                // and without one to "icons/x_paid".
                iconDrawable = Drawables.region(atlas.findRegion(with(model) { if (isDefault) "icons/${name}_${if (hasFreeMark) "free" else "paid"}" else "icon" }))
                titleFont = fonts.title.getFont()
                descriptionFont = fonts.description.getFont()
                titleColor = APP_TITLE_COLOR
                descriptionColor = APP_DESCRIPTION_COLOR
                iconUrl = model.iconUrl
                backgroundUrl = if (isPortrait) model.bgPortraitUrl else model.bgLandscapeUrl
                // An installed app gets the badge and notification ribbon. Otherwise a store badge
                // is used whose whole region name is lowercased.
                if (model.isInstalled) {
                    buttonDrawable = SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("badge"))
                    ribbonDrawable = SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("notification"))
                } else {
                    buttonDrawable = SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("app_store_badge_${model.market.name}".lowercase()))
                }
                // The new mark wins over the free mark; an app with neither gets no notification
                // drawable.
                if (model.hasNewMark) {
                    notificationDrawable = SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("ribon_new"))
                } else if (model.hasFreeMark) {
                    notificationDrawable = SpriteDrawableKt.toSpriteDrawable(atlas.findRegion("ribon_free"))
                }
                // Returns the configured style from the with block so that it can build the card.
                this
            }.let { style -> PromoCard(style, model.title, model.description, scanner) }
        }

        return CardSetBuilder.build(cards) {
            it.spacing = 25f
            it.origin.set(cardPosition.x, cardPosition.y)
            // The carousel design area spans the full world width and one card's height.
            it.designSize.set(worldWidth, cardSize.y)
            it.listener = CardCarousel.CarouselConfig.CarouselCallbacks(
                    {
                        // Runs when the current card changes. It stores the index, so onEnter can
                        // restore it, and tracks an impression for that app.
                        controller.count = it
                        controller.presenter.getApp(controller.count)?.let {
                            controller.trackEventWithParam("more_apps_impression", "appname", it.name)
                        }
                    },
                    { position ->

                        if (position == controller.count) {
                            controller.presenter.getApp(position)?.let {
                                // Installed apps are opened directly. Otherwise the click is
                                // tracked and the store URL is built from the market prefix and
                                // the package name.
                                if (it.isInstalled) controller.repository.openApp(it.packageName)
                                else {
                                    controller.trackEventWithParam("more_apps_click", "appname", it.name)
                                    controller.repository.openUrl("${it.market.urlPrefix}${it.packageName}")
                                }
                            }
                        }
                    }

            )
        }
    }
}
