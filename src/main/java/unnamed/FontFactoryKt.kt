/*
 * Builds linearly filtered fonts whose glyphs are limited to the given characters. The list
 * overload merges its texts into one string of distinct characters and then loads and configures
 * the font. The single-text overload returns the font unloaded.
 */
package unnamed

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Texture

fun createFont(text: String, fontFile: FileHandle, size: Int) =
        FontAsset.builder("")
                .setResolver { fontFile }
                .options()
                .setCharacters(text, true)
                .setFilter2(Texture.TextureFilter.Linear)
                .setSize(size)
                .buildFont()

/**
 * texts must be non-empty, because reduce throws on an empty list.
 */
fun createFont(texts: List<String>, fontFile: FileHandle, size: Int): FontAsset {
    // Distinct characters of all texts, used as the font's glyph set
    val joinedText = texts.reduce { acc, text -> acc + text }
            .toCharArray()
            .asList()
            .distinct()
            .fold("") { acc, c -> acc + c }

    // Spaces are removed, so a space is never requested as a glyph.
    val line = joinedText.replace(" ", "")

    return createFont(line, fontFile, size).apply {
        load()
        configure()
    }
}
