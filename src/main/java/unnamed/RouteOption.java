/*
 * Route data carrying a single animation flag; the constructor is protected, so instances come
 * from the two factory methods.
 */
package unnamed;

/**
 * Describes how screen transitions should be handled.
 */
public class RouteOption extends ScreenState {
	public final boolean animated;

	public static RouteOption createAnimated() {
		return new RouteOption(true);
	}

	public static RouteOption createInstant() {
		return new RouteOption(false);
	}

	protected RouteOption(boolean animated) {
		this.animated = animated;
	}
}
