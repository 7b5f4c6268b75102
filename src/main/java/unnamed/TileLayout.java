package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TileLayout {

	/**
	 * points holds Marker values and markers holds Point values.
	 */
	public List<Marker> points = new ArrayList<>();
	public List<Point> markers = new ArrayList<>();
	public PlayerProfile level = new PlayerProfile();

	/**
	 * Marker and Point are inner classes, so each instance needs an enclosing TileLayout.
	 */
	public final class Marker {
		public int x, y, type;

		public Marker(int x, int y, int type) {
			this.x = x;
			this.y = y;
			this.type = type;
		}
	}

	public final class Point {
		public int x;
		public int y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
