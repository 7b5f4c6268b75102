/*
 * Builds a promo card as a Group of lazily created images and labels styled by CardStyle. The card
 * is sized to the background image, and its children are laid out relative to that size whenever
 * it changes. Icon and background textures come from the disk cache when FileScanner finds them;
 * otherwise they are downloaded through RemoteFileLoader. Once loaded, they are swapped into the
 * icon image or the background's foreground layer. Loaded textures are kept so dispose can release
 * them, and hit makes the card itself the target of touches on any child.
 */
package unnamed

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException
import java.io.File

/**
 * A card for the [CardCarousel] class. The card holds a background, an icon, a cta button
 * and a title and description texts.
 */
class PromoCard(val style: CardStyle, val title: String, val description: String, private val diskCache: FileScanner) : Group(), LifecycleListener {

    /**
     * Background size at construction, kept so sizeChanged can place the icon relative to the
     * original height.
     */
    private val size: Vector2 = Vector2()
    /**
     * Held so that dispose() can dispose the downloaded textures.
     */
    private var iconTexture: Texture? = null
    private var bgTexture: Texture? = null


    /**
     * Created on first access, which happens in init through the accessor properties further down.
     */
    private val bg by lazy { Image(style.bgDrawable) }
    private val icon by lazy { Image(style.iconDrawable) }
    private val button by lazy { Image(style.buttonDrawable) }
    private val notification by lazy { Image(style.ribbonDrawable) }
    private val ribbon by lazy { Image(style.notificationDrawable) }
    private val titleLabel by lazy { Label(title, Label.LabelStyle(style.titleFont, style.titleColor)) }
    private val descriptionLabel by lazy {
        Label(description, Label.LabelStyle(style.descriptionFont, style.descriptionColor)).apply {
            setAlignment(Align.center)
            setWrap(true)
        }
    }

    init {
        with(this) {
            // The order of addActor sets draw order: the background is drawn first and the
            // notification image last, on top.
            addActor(bg2)
            addActor(icon2)
            addActor(button2)
            addActor(titleLabel2)
            addActor(descriptionLabel2)
            addActor(ribbon2)
            addActor(notification2)
        }
        size.set(bg2.width, bg2.height)
        // Changing the size triggers sizeChanged, which lays out the children now that they have
        // been added.
        setSize(bg2.width, bg2.height)

        if (style.iconUrl.isNotEmpty()) {
            // Called with a cached or downloaded file, possibly later from the download callback,
            // and replaces the icon drawable from the style.
            val iconLoader: (File) -> Unit = { file: File ->
                try {
                    val texture = Texture(FileHandle(file)).apply {
                        setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                        iconTexture = this
                    }
                    icon2.drawable = TextureRegionDrawable(TextureRegion(texture))
                } catch (e: GdxRuntimeException) {
                    // A file that cannot be turned into a texture is deleted, and the style's icon
                    // stays.
                    file.delete()
                }
            }
            // Uses the cached file when locate finds one; otherwise it falls back to downloading
            // it.
            diskCache.locate(style.iconUrl)?.let {
                iconLoader.invoke(it)
            } ?: RemoteFileLoader.download(RemoteFileLoader.instance, style.iconUrl, diskCache, FileLoadCallback(iconLoader), "GET", 10000, 0)
        }
        // A non-empty backgroundUrl requires style.bgDrawable to be a LayeredDrawable, or the cast
        // below throws.
        if (style.backgroundUrl.isNotEmpty()) {
            val backgroundLoader: (File) -> Unit = { file: File ->
                try {
                    val texture = Texture(FileHandle(file)).apply {
                        setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                        bgTexture = this
                    }

                    ((bg2.drawable) as LayeredDrawable).foreground = TextureRegionDrawable(TextureRegion(texture))
                } catch (e: GdxRuntimeException) {
                    file.delete()
                }
            }
            diskCache.locate(style.backgroundUrl)?.let {
                backgroundLoader.invoke(it)
            } ?: RemoteFileLoader.download(RemoteFileLoader.instance, style.backgroundUrl, diskCache, FileLoadCallback(backgroundLoader), "GET", 10000, 0)
        }
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun dispose() {
        iconTexture?.dispose()
        // Clearing the fields makes a second dispose call do nothing.
        iconTexture = null
        bgTexture?.dispose()
        bgTexture = null
    }

    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        val childActor = super.hit(x, y, touchable)
        // Returns the card itself for a hit on any child and null for empty space, so listeners
        // see the card as the event target.
        return if (childActor != null) this else null
    }

    override fun sizeChanged() {
        super.sizeChanged()
        bg2.setSize(width, height)
        icon2.setPosition((width - icon2.width) * 0.5f,
                size.y * 0.49f - (size.y - height))
        button2.setPosition((width - button2.width) * 0.5f, height * 0.05f)
        ribbon2.setPosition(width - ribbon2.width, height - ribbon2.height)
        notification2.setPosition(
                icon2.x + icon2.width - notification2.width * 0.75f,
                icon2.y + icon2.height - notification2.height * 0.75f)
        titleLabel2.setPosition((width - titleLabel2.prefWidth) * 0.5f, height * 0.38f)
        // Width is set before positioning so the centering below uses the wrapping label's new
        // width.
        descriptionLabel2.setWidth(width * 0.94f)
        descriptionLabel2.setPosition((width - descriptionLabel2.width) * 0.5f, height * 0.26f)
    }

    private val button2: Image
        get() = button

    private val notification2: Image
        get() = notification

    private val ribbon2: Image
        get() = ribbon

    private val titleLabel2: Label
        get() = titleLabel

    private val descriptionLabel2: Label
        get() = descriptionLabel

    val bg2 :Image
        get() = bg

    val icon2: Image
        get() = icon

    private class FileLoadCallback(private val action: (File) -> Unit) : RemoteFileLoader.DownloadCallback {
        /**
         * A download failure is only printed, and the card keeps the drawable from its style.
         */
        override fun onFailed(error: Throwable) {
            error.printStackTrace()
        }

        override fun onDownloaded(file: File) {
            action.invoke(file)
        }
    }

    /**
     * A style for the [PromoCard] class.
     */
    class CardStyle {
        /**
         * All lateinit fields must be assigned before a PromoCard is built, since its init reads
         * them; empty URLs skip loading.
         */
        lateinit var bgDrawable: Drawable
        lateinit var iconDrawable: Drawable
        lateinit var buttonDrawable: Drawable
        lateinit var titleFont: BitmapFont
        lateinit var descriptionFont: BitmapFont
        lateinit var titleColor: Color
        lateinit var descriptionColor: Color
        lateinit var iconUrl: String
        lateinit var backgroundUrl: String
        var notificationDrawable: Drawable? = null
        var ribbonDrawable: Drawable? = null
    }
}
