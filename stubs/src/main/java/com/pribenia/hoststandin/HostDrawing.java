/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the drawing of a diagram, read from the "drawing" entry of the diagram's object in
 * the repository file and reached through the API's drawing proxies (their MegaDrawingJNI natives go to
 * HostNatives); its pictures are plain boxes, names and lines drawn with Java2D.
 */
package com.pribenia.hoststandin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.ComObjectProxy;
import com.pribenia.modeling.api.jni.DrawingHotZoneCollectionProxy;
import com.pribenia.modeling.api.jni.DrawingItemCollectionProxy;
import com.pribenia.modeling.api.jni.DrawingItemProxy;
import com.pribenia.modeling.api.jni.DrawingLinePointsProxy;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;

/**
 * The items of the file, in its order (the last on top), in twips (15 to the pixel): a box showing an
 * object ({@code "object"}, {@code "left" "top" "right" "bottom"}), a line showing a link
 * ({@code "link"}: the leg from the {@code "from"} object to the {@code "to"} object, with
 * {@code "points"}, else from centre to centre); {@code "hidden": true} hides an item. A box is the
 * drawing object of its object, with one text field (its name) whose hot zone is the box; a line is
 * the drawing link of its link; {@code "view"} puts an item in a view plan, which viewPlanVisibility shows or
 * hides; {@code "attribute"} on a box adds an attribute item showing a diagram type ({@code "type"}), with a hot zone
 * for each of its {@code "zones"} (an object and its box). Pages are A4 ({@code "orientation": 1} landscape). The methods are
 * those that the API's drawing proxies reach, named after their natives.
 */
public class HostDrawing extends ComObjectProxy {

	static final int TWIPS_PER_PIXEL = 15, A4_WIDTH = 11906, A4_HEIGHT = 16838;

	final HostObject diagram;
	final List<Item> items = new ArrayList<>();
	/** The view plans that viewPlanVisibility set, by id: false hides their items. */
	final Map<String, Boolean> viewPlans = new HashMap<>();
	private final int orientation;

	HostDrawing(HostObject diagram) {
		super(0);
		this.diagram = diagram;
		JSONObject json = diagram.exists() && diagram.obj.drawing != null ? diagram.obj.drawing : new JSONObject();
		orientation = json.optInt("orientation", 0);
		Repository r = diagram.repo();
		Map<String, Item> boxes = new HashMap<>();
		for (Object o : json.optJSONArray("items", new JSONArray())) {
			JSONObject j = (JSONObject) o;
			Item item;
			if (j.has("link")) {
				item = new Item("DrwLine", null);
				item.from = boxes.get(r.idOf(j.getString("from")));
				item.to = boxes.get(r.idOf(j.getString("to")));
				if (item.from == null || item.to == null)
					throw new IllegalArgumentException("drawing of " + diagram + ": a link's ends must be boxes before it: " + j);
				item.leg = r.legOf(j.getString("link"), item.from.object.obj.metaclass);
				for (Object p : j.optJSONArray("points", new JSONArray()))
					item.points.add(new int[] { ((JSONArray) p).getInt(0), ((JSONArray) p).getInt(1) });
				if (item.points.isEmpty()) {
					item.points.add(item.from.centre());
					item.points.add(item.to.centre());
				}
				item.left = item.top = Integer.MAX_VALUE;
				item.right = item.bottom = Integer.MIN_VALUE;
				for (int[] p : item.points)
					item.setPos(Math.min(item.left, p[0]), Math.min(item.top, p[1]), Math.max(item.right, p[0]), Math.max(item.bottom, p[1]));
			} else {
				HostObject shown = (HostObject) diagram.root().getObjectFromID(j.getString("object"));
				item = new Item("ModeOcc", shown);
				item.setPos(j.getInt("left"), j.getInt("top"), j.getInt("right"), j.getInt("bottom"));
				Item text = new Item("DrwText", shown);
				text.parent = item;
				item.subItems.add(text);
				boxes.putIfAbsent(shown.id, item);
				JSONObject a = j.optJSONObject("attribute");
				if (a != null) {
					Item attribute = new Item("ModeObjAttribute", shown);
					attribute.parent = item;
					attribute.type = (HostObject) diagram.root().getObjectFromID(a.getString("type"));
					item.subItems.add(attribute);
					for (Object z : a.getJSONArray("zones")) {
						JSONObject zone = (JSONObject) z;
						Item line = new Item("DrwText", (HostObject) diagram.root().getObjectFromID(zone.getString("object")));
						line.setPos(zone.getInt("left"), zone.getInt("top"), zone.getInt("right"), zone.getInt("bottom"));
						attribute.subItems.add(line);
					}
				}
			}
			item.hidden = j.optBoolean("hidden");
			item.view = r.idOf(j.optString("view", null));
			items.add(item);
		}
	}

	/** callFunction("~JIQd0vPDz800[Drawing]", mode, plug-in…): the drawing, after each plug-in's OnLoadDrawing. */
	static HostDrawing open(HostObject diagram, Object[] args) {
		HostDrawing drawing = new HostDrawing(diagram);
		for (Object plugin : args)
			if (plugin instanceof MegaDrawing.DrawingPlugin)
				((MegaDrawing.DrawingPlugin) plugin).OnLoadDrawing(HostNatives.proxy(drawing, MegaDrawingProxy::new));
			else if (plugin instanceof MegaCOMObject)
				((MegaCOMObject) plugin).invokeMethod("OnLoadDrawing", (Object) HostNatives.proxy(drawing, MegaDrawingProxy::new));
		return drawing;
	}

	private int bound(int side) {
		int v = side < 2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
		for (Item i : items)
			if (i.parent == null) {
				int[] b = { i.left, i.top, i.right, i.bottom };
				v = side < 2 ? Math.min(v, b[side]) : Math.max(v, b[side]);
			}
		return items.isEmpty() ? 0 : v;
	}

	public int getLeft() {
		return bound(0);
	}

	public int getTop() {
		return bound(1);
	}

	public int getRight() {
		return bound(2);
	}

	public int getBottom() {
		return bound(3);
	}

	public int drawingBoundWidth() {
		return getRight() - getLeft();
	}

	public int drawingBoundHeight() {
		return getBottom() - getTop();
	}

	public int getOrientation() {
		return orientation;
	}

	public int pageWidth() {
		return orientation == 1 ? A4_HEIGHT : A4_WIDTH;
	}

	public int pageHeight() {
		return orientation == 1 ? A4_WIDTH : A4_HEIGHT;
	}

	public int numberOfHorizontalPages() {
		return Math.max(1, (drawingBoundWidth() + pageWidth() - 1) / pageWidth());
	}

	public int numberOfVerticalPages() {
		return Math.max(1, (drawingBoundHeight() + pageHeight() - 1) / pageHeight());
	}

	public MegaRoot getRoot() {
		return diagram.root();
	}

	public Parts getDrawingObjects() {
		return new Parts(ofClass(items, "ModeOcc"));
	}

	public Parts getDrawingLinks() {
		return new Parts(ofClass(items, "DrwLine"));
	}

	/** The items of a draw class among these, in their order. */
	private static List<Item> ofClass(List<Item> items, String drawClass) {
		List<Item> out = new ArrayList<>();
		for (Item i : items)
			if (i.drawClass.equals(drawClass))
				out.add(i);
		return out;
	}

	/** A new item of a draw class ("DrwRectangle"…) inside a parent item, drawn on top of the others. */
	public Item createDrawingItem(String drawClass, String name, Item parent, int position) {
		Item item = new Item(drawClass, parent == null ? null : parent.object);
		item.parent = parent;
		if (parent != null)
			parent.subItems.add(item);
		items.add(item);
		return item;
	}

	public void close() {
	}

	/** Whether a view plan (its id) is shown: all are until set otherwise. */
	public boolean getViewPlanVisibility(Object plan) {
		return viewPlans.getOrDefault(diagram.repo().idOf(plan), true);
	}

	public void setViewPlanVisibility(Object plan, boolean visible) {
		viewPlans.put(diagram.repo().idOf(plan), visible);
	}

	@Override
	public long Native() {
		return HostNatives.handle(this);
	}

	/** SaveAsPicture(file, DPI, PDF settings…, page size): the whole drawing into an image file. */
	public void saveAsPicture(String path, int dpi, int pdfLeft, int pdfTop, int pdfRight, int pdfBottom, int pageSize) {
		picture(path, getLeft(), getTop(), getRight(), getBottom());
	}

	/** SaveAsPictureCropping(file, format, full drawing left, top, right, bottom, cropping left, top, right, bottom, DPI): the cropped part of the drawing (twips) into an image file. */
	public void saveAsPictureCropping(String path, int format, int left, int top, int right, int bottom, int leftC, int topC, int rightC, int bottomC,
			int dpi) {
		picture(path, leftC, topC, rightC, bottomC);
	}

	/** Draws the drawing between left, top, right and bottom (twips) into an image file, lines under boxes; its extension gives the format (PNG by default). */
	void picture(String path, int left, int top, int right, int bottom) {
		int width = (right - left) / TWIPS_PER_PIXEL + 1, height = (bottom - top) / TWIPS_PER_PIXEL + 1;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.scale(1.0 / TWIPS_PER_PIXEL, 1.0 / TWIPS_PER_PIXEL);
		g.translate(-left, -top);
		g.setStroke(new BasicStroke(TWIPS_PER_PIXEL));
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10 * TWIPS_PER_PIXEL));
		for (boolean lines : new boolean[] { true, false })
			for (Item i : items)
				if (!i.hidden && viewPlans.getOrDefault(i.view, true) && i.drawClass.equals("DrwLine") == lines)
					i.draw(g);
		g.dispose();
		String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		File file = new File(path);
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		try {
			ImageIO.write(image, extension.matches("jpe?g|gif|bmp") ? extension : "png", file);
		} catch (IOException e) {
			throw new IllegalStateException("picture " + path, e);
		}
	}

	/** A drawing item; a box is also its drawing object, a line its drawing link, and an item is its own colour matrix. */
	public class Item {
		final String drawClass;
		final HostObject object;
		/** An attribute item's diagram type. */
		HostObject type;
		int left, top, right, bottom;
		Item parent, from, to;
		String leg, view;
		final List<Item> subItems = new ArrayList<>();
		final List<int[]> points = new ArrayList<>();
		boolean hidden, gray;
		Color tint;
		Paint brush = new Paint(Color.WHITE), pen = new Paint(Color.BLACK);

		Item(String drawClass, HostObject object) {
			this.drawClass = drawClass;
			this.object = object;
		}

		int[] centre() {
			return new int[] { (left + right) / 2, (top + bottom) / 2 };
		}

		public Object getId() {
			return object == null ? null : object.getID();
		}

		public int getLeft() {
			return left;
		}

		public int getTop() {
			return top;
		}

		public int getRight() {
			return right;
		}

		public int getBottom() {
			return bottom;
		}

		public void setPos(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public HostObject getRepositoryObject() {
			return object;
		}

		public Item getDrawingItem() {
			return this;
		}

		public String getDrawClassName() {
			return drawClass;
		}

		public Parts getSubDrawingItems() {
			return new Parts(subItems);
		}

		public boolean isVisible() {
			return !hidden;
		}

		/** 1 when this item is above the other, -1 below, 0 the same (the order of the file; sub-items with their box). */
		public int zOrderCompare(Item other) {
			return Integer.signum(order() - other.order());
		}

		private int order() {
			return items.contains(this) || parent == null ? items.indexOf(this) : parent.order();
		}

		/** ParentDrawingItem, UserHidden, DrwLine_FramePoints (a line's points), ModeAttribute_DiagramTypeField; null for any other. */
		public Object getItemProperty(String name) {
			switch (name) {
			case "ParentDrawingItem":
				return HostNatives.proxy(parent, DrawingItemProxy::new);
			case "UserHidden":
				return hidden;
			case "ModeAttribute_DiagramTypeField":
				return type;
			case "DrwLine_FramePoints":
				return drawClass.equals("DrwLine") ? HostNatives.proxy(new Points(points), DrawingLinePointsProxy::new) : null;
			default:
				return null;
			}
		}

		/** ModeOcc_TextFields: a box's text field; DrwText_HotZones: a text field's hot zone (its object, on the box), an attribute's zones. */
		public Object getCollection(String name) {
			if (name.equals("ModeOcc_TextFields"))
				return HostNatives.proxy(new Parts(ofClass(subItems, "DrwText")), DrawingItemCollectionProxy::new);
			if (name.equals("DrwText_HotZones") && drawClass.equals("DrwText"))
				return HostNatives.proxy(new Parts(List.of(new HotZone(object, parent))), DrawingHotZoneCollectionProxy::new);
			if (name.equals("DrwText_HotZones") && drawClass.equals("ModeObjAttribute")) {
				List<HotZone> zones = new ArrayList<>();
				for (Item zone : subItems)
					zones.add(new HotZone(zone.object, zone));
				return HostNatives.proxy(new Parts(zones), DrawingHotZoneCollectionProxy::new);
			}
			return null;
		}

		public Paint getBrush() {
			return brush;
		}

		public void setBrush(Paint brush) {
			this.brush = brush;
		}

		public Paint getPen() {
			return pen;
		}

		public void setPen(Paint pen) {
			this.pen = pen;
		}

		public Item colorMatrix() {
			return this;
		}

		/** A box shown in that colour. */
		public void targetColorSet(short red, short green, short blue) {
			tint = new Color(red, green, blue);
			gray = false;
		}

		public void grayscaleMatrix() {
			gray = true;
			tint = null;
		}

		public void flush() {
		}

		public Object getDirectLegId() {
			return leg == null ? null : diagram.repo().toDouble(leg);
		}

		public Object getOppositeLegId() {
			Repository.Leg l = leg == null ? null : diagram.repo().legs.get(leg);
			return l == null || l.opposite == null ? null : diagram.repo().toDouble(l.opposite);
		}

		public Item getDirectDrawingObject() {
			return to;
		}

		public Item getOppositeDrawingObject() {
			return from;
		}

		void draw(Graphics2D g) {
			if (drawClass.equals("DrwText"))
				return;
			if (drawClass.equals("DrwLine")) {
				g.setColor(pen.color);
				for (int i = 1; i < points.size(); i++)
					g.drawLine(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
				return;
			}
			g.setColor(gray ? Color.LIGHT_GRAY : tint != null ? tint : brush.color);
			g.fillRect(left, top, right - left, bottom - top);
			g.setColor(pen.color);
			g.drawRect(left, top, right - left, bottom - top);
			if (drawClass.equals("ModeOcc") && object != null) {
				String name = object.prop(Repository.NAME);
				FontMetrics m = g.getFontMetrics();
				g.drawString(name, (left + right - m.stringWidth(name)) / 2, (top + bottom + m.getAscent() - m.getDescent()) / 2);
			}
		}
	}

	/** A 1-based collection of drawing objects, links, items or hot zones. */
	public static class Parts {
		private final List<?> list;

		Parts(List<?> list) {
			this.list = list;
		}

		public int count() {
			return list.size();
		}

		public Object item(Object index) {
			int i = index instanceof Number ? ((Number) index).intValue() : 0;
			return i >= 1 && i <= list.size() ? list.get(i - 1) : null;
		}

		public Object object(Object index) {
			return item(index);
		}

		public Object link(Object index) {
			return item(index);
		}

		public Object hotZone(Object index) {
			return item(index);
		}
	}

	/** The points of a line or of a hot zone's area, 0-based. */
	public static class Points {
		private final List<int[]> points;

		Points(List<int[]> points) {
			this.points = points;
		}

		public int count() {
			return points.size();
		}

		public int getAbscissa(int index) {
			return points.get(index)[0];
		}

		public int getOrdinate(int index) {
			return points.get(index)[1];
		}
	}

	/** A text field's hot zone: MegaObject (its object) and Area (the box's corners, closed: 5 points from top left). */
	public static class HotZone {
		private final HostObject object;
		private final Item box;

		HotZone(HostObject object, Item box) {
			this.object = object;
			this.box = box;
		}

		public Object getProp(String name) {
			if (name.equals("MegaObject"))
				return object;
			if (!name.equals("Area"))
				return null;
			int[][] corners = { { box.left, box.top }, { box.right, box.top }, { box.right, box.bottom }, { box.left, box.bottom }, { box.left, box.top } };
			return HostNatives.proxy(new Points(List.of(corners)), DrawingLinePointsProxy::new);
		}
	}

	/** A brush or a pen: the colour last set (a plain fill draws any brush type and hatch style). */
	public static class Paint {
		Color color;

		Paint(Color color) {
			this.color = color;
		}

		public void colorSet(short red, short green, short blue, short transparency) {
			color = new Color(red & 255, green & 255, blue & 255);
		}

		public void hatchColorForeSet(short red, short green, short blue, short transparency) {
			colorSet(red, green, blue, transparency);
		}

		public void hatchColorBackSet(short red, short green, short blue, short transparency) {
		}

		public void setType(short type) {
		}

		public void setHatchStyle(int style) {
		}
	}

	/**
	 * The host's picture macro, SaveAsPicture(drawing, file) and SaveAsPictureCropping(drawing, file,
	 * left, top, right, bottom); the repository file lists its id under "macros" with this class.
	 */
	public static class Pictures {
		public void SaveAsPicture(MegaDrawing drawing, String path) {
			HostDrawing d = of(drawing);
			d.picture(path, d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
		}

		public void SaveAsPictureCropping(MegaDrawing drawing, String path, int left, int top, int right, int bottom) {
			of(drawing).picture(path, left, top, right, bottom);
		}

		private static HostDrawing of(MegaDrawing drawing) {
			return (HostDrawing) HostNatives.object(drawing.Native());
		}
	}
}
