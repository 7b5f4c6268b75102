/*
 * Wraps a font asset in a new ResumeCountdown.Params with only its assets field set.
 */
package unnamed;

public final class FontBuilders {

    public static ResumeCountdown.Params createBuilder(
            FontAsset font) {
        final ResumeCountdown.Params bodyBuilder = new ResumeCountdown.Params();
        bodyBuilder.assets = font;
        return bodyBuilder;
    }
}
