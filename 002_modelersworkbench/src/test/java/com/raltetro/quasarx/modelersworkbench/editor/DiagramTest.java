/*
 * Builds a small directory repository in a temporary directory, opens a ModelersWorkbench on it
 * directly, and exercises the pool diagrams by dispatching synthetic mouse events to the diagram
 * canvas. start writes one package, four entity files and pools p1 to p5; all tests share the one
 * workbench and the graph files under plugins/modeleditor. Helpers wrap work in invokeAndWait,
 * collect objects from the editor's current layer, find popup items by text, and drive the Link
 * gesture with its dialog.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Object and Table Diagrams of pool views as the workbench's plugins join them, on a directory
 * repository: in package demo, Person and Car related both ways, Driver a Person, Garage parking
 * Cars; one pool per test.
 */
public class DiagramTest {
	/**
	 * The temporary working directory; the repository lives in its repository subdirectory and the
	 * tests expect the editors' graph files under plugins/modeleditor.
	 */
	static File sDir;
	/**
	 * Made once in start and shared by every test.
	 */
	static ModelersWorkbench sWorkbench;

	/**
	 * Writes UTF-8 XML to a path relative to the repository directory, creating parent directories
	 * first.
	 */
	static void write(String path, String xml) throws Exception {
		File file = new File(sDir, "repository/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
	}

	/**
	 * head goes inside the entity-type start tag, so it must begin with a space, as Driver's
	 * extends attribute does.
	 */
	static void entity(String name, String head, String properties) throws Exception {
		write("demo/" + name + ".entity-type.xml", "<entity-type name=\"" + name + "\" package=\"demo\"" + head
			+ "><properties>" + properties + "</properties></entity-type>");
	}

	/**
	 * For example imports("Person", "Garage") gives an import element with two import-class
	 * children, demo.Person then demo.Garage.
	 */
	static String imports(String... classes) {
		String xml = "<import>";
		for (int i = 0; i < classes.length; i++)
			xml += "<import-class class=\"demo." + classes[i] + "\"/>";
		return xml + "</import>";
	}

	@BeforeClass
	public static void start() throws Throwable {
		sDir = Files.createTempDirectory("diagrams").toFile();
		// Set before the workbench is made; the tests later look for graph files relative to sDir.
		System.setProperty("user.dir", sDir.getPath());
		write("demo.package.xml", "<package name=\"demo\"/>");
		entity("Person", "", "<attribute name=\"name\" type=\"demo.Text\"/>"
			+ "<relationship name=\"cars\" to=\"demo.Car\" inverse=\"owner\" multiplicity=\"0..n\"/>");
		entity("Car", "", "<attribute name=\"plate\" type=\"demo.Text\"/>"
			+ "<relationship name=\"owner\" to=\"demo.Person\" inverse=\"cars\" multiplicity=\"1\"/>");
		entity("Driver", " extends=\"demo.Person\"", "<attribute name=\"licence\" type=\"demo.Text\"/>");
		entity("Garage", "", "<relationship name=\"parked\" to=\"demo.Car\"/>");
		// Entry i becomes pool p(i+1): p1 and p4 import Driver, p2 Person and Garage, p3 the whole
		// package, and p5 holds two tables and a mapping of Car's owner from CAR.OWNER to
		// PERSON.ID instead of imports.
		String[] pools = { imports("Driver"), imports("Person", "Garage"),
			"<import><import-package package=\"demo\"/></import>", imports("Driver"),
			"<tables><table name=\"PERSON\"><column name=\"ID\"/><column name=\"NAME\"/></table>"
				+ "<table name=\"CAR\"><column name=\"ID\"/><column name=\"PLATE\"/><column name=\"OWNER\"/></table></tables>"
				+ "<or-mapping><map-class class=\"demo.Car\" table=\"CAR\"><map-relationship relationship=\"owner\""
				+ " from-column=\"CAR.OWNER\" to-column=\"PERSON.ID\"/></map-class></or-mapping>" };
		for (int i = 0; i < pools.length; i++)
			write("p" + (i + 1) + ".pool.xml", "<pool name=\"p" + (i + 1) + "\">" + pools[i] + "</pool>");
		// The workbench takes the filesystem repository directly, so no login dialog or ini file
		// is involved.
		sWorkbench = new ModelersWorkbench(new com.raltetro.quasar.repository.filesystem.Repository(sDir + "/repository"));
		edt(() -> {
			sWorkbench.setSize(900, 700);
			sWorkbench.setVisible(true);
		});
	}

	interface Job {
		void run() throws Throwable;
	}

	/**
	 * Runs the job on the event thread and waits; any Throwable, assertion errors included, is
	 * caught there and rethrown on the test thread so the test fails with it.
	 */
	static void edt(Job job) throws Throwable {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Selects the pool in the repository tree and shows the diagram tab of its view.
	 */
	static ObjectCanvas open(String pool, String tab) throws Throwable {
		RepositoryTree tree = sWorkbench.getTree();
		ObjectCanvas[] canvas = new ObjectCanvas[1];
		edt(() -> {
			tree.select(tree.findPool(pool));
			// The view is taken from the pool node after selecting it, and the tab is found by its
			// title.
			JTabbedPane notebook = ((XMLView) tree.findPool(pool).getVisualizer()).getPanel().getNotebook();
			notebook.setSelectedIndex(notebook.indexOfTab(tab));
			canvas[0] = ((ObjectPane) notebook.getSelectedComponent()).getCanvas();
		});
		return canvas[0];
	}

	static void mouse(ObjectCanvas canvas, int id, Point p, int clicks) {
		// Each event carries button 1 at p with the given click count and goes straight to the
		// canvas, so no real mouse or focus is needed.
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
	}

	/**
	 * Places the new objects one per click, at the points in turn; the last click ends.
	 */
	static void place(ObjectCanvas canvas, Point... points) throws Throwable {
		// Tests pass one point per object the pool brings, e.g. three for p1's Driver, Person and
		// Car and four for p3's whole package.
		for (int i = 0; i < points.length; i++) {
			Point p = points[i];
			edt(() -> {
				mouse(canvas, MouseEvent.MOUSE_MOVED, p, 0);
				mouse(canvas, MouseEvent.MOUSE_PRESSED, p, 1);
				mouse(canvas, MouseEvent.MOUSE_RELEASED, p, 1);
			});
		}
	}

	static ArrayList objects(GraphEditor editor, Class type) {
		Vector all = new Vector();
		// getObjects fills the vector from the current layer; the loop keeps those of the given
		// type in that order.
		editor.getCurrentLayer().getObjects(all);
		ArrayList result = new ArrayList();
		for (int i = 0; i < all.size(); i++)
			if (type.isInstance(all.get(i)))
				result.add(all.get(i));
		return result;
	}

	static ClassNode node(GraphEditor editor, String name) {
		// Looks a class box up by its name qualified with demo; the Garage check expects null for
		// a class no longer shown.
		return ((PoolEditor) editor).findEntity("demo." + name);
	}

	static JMenuItem item(JPopupMenu menu, String text) {
		// Items nested one submenu deep are found too; the first match by text wins.
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenu)
				for (Component d : ((JMenu) c).getMenuComponents())
					if (((JMenuItem) d).getText().equals(text))
						return (JMenuItem) d;
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		}
		return null;
	}

	static void doubleClick(ObjectCanvas canvas, Point p) throws Throwable {
		edt(() -> {
			// The second press and release carry click count 2, which listeners reading
			// getClickCount see as a double click.
			for (int clicks = 1; clicks <= 2; clicks++) {
				mouse(canvas, MouseEvent.MOUSE_PRESSED, p, clicks);
				mouse(canvas, MouseEvent.MOUSE_RELEASED, p, clicks);
			}
		});
	}

	/**
	 * Links the classes through the popup's Link and the New Relationship dialog.
	 */
	static void link(ObjectCanvas canvas, ClassNode from, ClassNode to, String name, String inverse) throws Throwable {
		// The drag from one box centre to the other is queued with invokeLater, leaving the test
		// thread free to poll for the dialog the release opens.
		edt(() -> item(canvas.getViewer().getNoSelectionMenu(), "Link").doClick());
		SwingUtilities.invokeLater(() -> {
			mouse(canvas, MouseEvent.MOUSE_PRESSED, from.center(), 1);
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, to.center(), 1);
			mouse(canvas, MouseEvent.MOUSE_RELEASED, to.center(), 1);
		});
		PoolEditor.NewEdgeDialog dialog = null;
		// Polls for a showing NewEdgeDialog every 50 ms, up to 100 times, about five seconds.
		for (int i = 0; dialog == null && i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof PoolEditor.NewEdgeDialog && w.isShowing())
					dialog = (PoolEditor.NewEdgeDialog) w;
		}
		PoolEditor.NewEdgeDialog shown = dialog;
		edt(() -> {
			shown.getPanel().mName.setText(name);
			shown.getPanel().mInverse.setText(inverse);
			// The dialog's default button confirms the typed names.
			shown.getRootPane().getDefaultButton().doClick();
		});
		// An empty job waits until events queued by the confirm have run, so callers see the
		// finished link.
		edt(() -> {
		});
	}

	static BufferedImage paint(ObjectCanvas canvas) throws Throwable {
		// A 500 by 400 off-screen image gives the canvas a Graphics to paint on; box sizes are
		// checked only after this.
		BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		edt(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	@Test
	public void objectDiagramShowsTheClassesThePoolReachesPlacedOnceAndThenFromTheGraphFile() throws Throwable {
		ObjectCanvas canvas = open("p1", "Object Diagram");
		PoolEditor editor = (PoolEditor) canvas.getViewer();
		// Driver is imported; its superclass Person and Person's related Car come along
		place(canvas, new Point(40, 40), new Point(260, 40), new Point(40, 220));
		assertEquals(3, objects(editor, ClassNode.class).size());
		paint(canvas);
		ClassNode person = node(editor, "Person");
		assertTrue(person.getArea().width > 40);
		assertTrue(person.getArea().height > 20);
		InheritanceEdge inheritance = (InheritanceEdge) objects(editor, InheritanceEdge.class).get(0);
		// The inheritance edge's model is a signed edge whose alpha end is Driver's vertex, the
		// subclass side.
		assertSame(node(editor, "Driver").getVertex(), ((com.raltetro.quasar.graph.SignedEdge) inheritance.getModel()).alpha());
		RelationEdge relation = (RelationEdge) objects(editor, RelationEdge.class).get(0);
		assertNotNull(relation.mRelation);
		assertNotNull(relation.mInverse);
		Point[] places = new Point[3];
		String[] names = { "Person", "Car", "Driver" };
		for (int i = 0; i < 3; i++)
			places[i] = node(editor, names[i]).getArea().getLocation();
		// Saving writes p1.graph, which the second editor below reads back.
		editor.save();

		// another view of the pool reads the positions from plugins/modeleditor/p1.graph
		assertTrue(new File(sDir, "plugins/modeleditor/p1.graph").isFile());
		// A second PoolEditor is assembled by hand in this order: workbench, pool, canvas, then
		// prepareShow and updateMetrics. Positions equal to the saved ones and a handler other
		// than NewObjectHandler show it loaded the file instead of asking for placement.
		PoolEditor again = new PoolEditor(new File(sDir, "plugins/modeleditor"));
		again.setWorkbench(sWorkbench);
		again.setPool(sWorkbench.getRepository().getPool("p1"));
		again.setCanvas(new ObjectCanvas(again));
		again.prepareShow();
		again.updateMetrics();
		assertFalse(again.getMouseHandler() instanceof NewObjectHandler);
		for (int i = 0; i < 3; i++)
			assertEquals(places[i], node(again, names[i]).getArea().getLocation());
		// Two edges: Driver's inheritance from Person, and Person with Car drawn once for both
		// directions.
		assertEquals(2, again.getGraph().edges().size());
	}

	@Test
	public void popupSavesCleanOnlyWhenWrittenSynchronizesPrintsAndScales() throws Throwable {
		ObjectCanvas canvas = open("p2", "Object Diagram");
		PoolEditor editor = (PoolEditor) canvas.getViewer();
		// Person and Garage are imported; Car comes along as the target of both
		place(canvas, new Point(40, 40), new Point(260, 40), new Point(150, 220));
		File graph = new File(sDir, "plugins/modeleditor/p2.graph");
		assertTrue(item(editor.getNoSelectionMenu(), "Save").isEnabled());
		// a directory where the file goes: nothing is written and the editor stays dirty
		graph.delete();
		graph.mkdir();
		edt(() -> item(editor.getNoSelectionMenu(), "Save").doClick());
		assertTrue(editor.isDirty());
		// and Synchronize stops there, keeping the boxes unsaved instead of reloading the file
		Point person = node(editor, "Person").getArea().getLocation();
		edt(() -> item(editor.getNoSelectionMenu(), "Synchronize").doClick());
		assertTrue(editor.isDirty());
		assertEquals(3, objects(editor, ClassNode.class).size());
		assertEquals(person, node(editor, "Person").getArea().getLocation());
		graph.delete();
		edt(() -> item(editor.getNoSelectionMenu(), "Save").doClick());
		// With the directory gone, Save writes the file and clears the dirty mark.
		assertFalse(editor.isDirty());
		assertTrue(graph.isFile());

		// Garage leaves the pool: its box and its saved edge go, the others stay where they were
		Repository repository = sWorkbench.getRepository();
		// The pool is changed in the repository inside begin and commit, not through the view;
		// Synchronize then picks the change up.
		repository.begin();
		repository.getPool("p2").setData("<pool name=\"p2\">" + imports("Person") + "</pool>");
		repository.commit();
		Point car = node(editor, "Car").getArea().getLocation();
		edt(() -> item(editor.getNoSelectionMenu(), "Synchronize").doClick());
		editor.updateMetrics();
		assertNull(node(editor, "Garage"));
		assertEquals(2, objects(editor, ClassNode.class).size());
		// Only the Person and Car edge remains; Garage's parked edge went with its box.
		assertEquals(1, editor.getGraph().edges().size());
		assertEquals(car, node(editor, "Car").getArea().getLocation());

		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		// Page 0 exists and page 1 does not, so the diagram prints on one page.
		assertEquals(Printable.PAGE_EXISTS, editor.print(page.createGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, editor.print(page.createGraphics(), new PageFormat(), 1));
		// The sampled pixel lies 3 pixels into Car's box after the default PageFormat's one-inch
		// (72 point) margin, and must be orange.
		assertEquals(java.awt.Color.orange.getRGB(), page.getRGB(72 + car.x + 3, 72 + car.y + 3));

		int width = node(editor, "Person").getArea().width;
		// Choosing 200% doubles the scale: box origins double, and Person's width must grow past
		// 1.8 times, leaving room for rounding in text measure.
		edt(() -> item(editor.getNoSelectionMenu(), "200%").doClick());
		assertEquals(2.0, editor.getScale(), 0);
		editor.updateMetrics();
		assertEquals(new Point(2 * car.x, 2 * car.y), node(editor, "Car").getArea().getLocation());
		assertTrue(node(editor, "Person").getArea().width > 1.8 * width);
	}

	@Test
	public void linkAddsTheRelationshipAndItsInverseToBothClassesAndDrawsTheEdge() throws Throwable {
		ObjectCanvas canvas = open("p3", "Object Diagram");
		PoolEditor editor = (PoolEditor) canvas.getViewer();
		place(canvas, new Point(40, 40), new Point(260, 40), new Point(40, 220), new Point(260, 220));
		editor.updateMetrics();
		// updateMetrics gives the boxes their areas before link drags between their centres.
		link(canvas, node(editor, "Driver"), node(editor, "Car"), "car", "driver");
		RepositoryTree tree = sWorkbench.getTree();
		RepositoryTree.Node driver = tree.findEntity("demo.Driver");
		RepositoryTree.Node car = tree.findEntity("demo.Car");
		assertTrue(driver.isDirty());
		assertTrue(car.isDirty());
		// Linking writes the relationship into Driver and its inverse into Car, neither with a
		// multiplicity, and marks both tree nodes dirty.
		assertTrue(driver.getValue().contains("<relationship name=\"car\" to=\"demo.Car\" inverse=\"driver\"/>"));
		assertTrue(car.getValue().contains("<relationship name=\"driver\" to=\"demo.Driver\" inverse=\"car\"/>"));
		ArrayList edges = objects(editor, RelationEdge.class);
		RelationEdge edge = (RelationEdge) edges.get(edges.size() - 1);
		assertEquals("car", edge.mRelation.getName());
		assertEquals("driver", edge.mInverse.getName());

		// licence is an attribute of Driver
		String before = driver.getValue();
		// Reusing licence, already an attribute of Driver, as the relationship name changes
		// nothing: both classes and the edge count stay as before.
		link(canvas, node(editor, "Driver"), node(editor, "Car"), "licence", "drivers");
		assertEquals(before, driver.getValue());
		assertFalse(car.getValue().contains("drivers"));
		assertEquals(edges.size(), objects(editor, RelationEdge.class).size());
	}

	@Test
	public void doubleClickSelectsTheRelationshipOrTheClassInTheRepositoryTree() throws Throwable {
		ObjectCanvas canvas = open("p4", "Object Diagram");
		PoolEditor editor = (PoolEditor) canvas.getViewer();
		place(canvas, new Point(40, 40), new Point(260, 40), new Point(40, 220));
		editor.updateMetrics();
		RepositoryTree tree = sWorkbench.getTree();
		RelationEdge edge = (RelationEdge) objects(editor, RelationEdge.class).get(0);
		// Double-clicking the midpoint between the edge's first two points hits the edge, not a
		// box.
		Point[] ends = { edge.getPoints().getPoint(0), edge.getPoints().getPoint(1) };
		doubleClick(canvas, new Point((ends[0].x + ends[1].x) / 2, (ends[0].y + ends[1].y) / 2));
		// The tree selection moves to the class that owns the relationship.
		assertSame(tree.findEntity(edge.mRelation.getEntity().getQualifiedName()), tree.getSelectionPath().getLastPathComponent());
		doubleClick(canvas, node(editor, "Driver").center());
		assertSame(tree.findEntity("demo.Driver"), tree.getSelectionPath().getLastPathComponent());
	}

	@Test
	public void tableDiagramShowsTheTablesPlacedOnceAndForeignKeysBetweenTheirColumnsRows() throws Throwable {
		ObjectCanvas canvas = open("p5", "Table Diagram");
		GraphEditor editor = canvas.getViewer();
		// Two points for p5's two tables.
		place(canvas, new Point(40, 40), new Point(300, 80));
		ArrayList tables = objects(editor, TableNode.class);
		assertEquals(2, tables.size());
		paint(canvas);
		TableNode car = (TableNode) tables.get(0);
		TableNode person = (TableNode) tables.get(1);
		// The test does not rely on the layer order of the tables, so they are swapped when the
		// first is not CAR.
		if (!car.getTable().getName().equals("CAR")) {
			car = person;
			person = (TableNode) tables.get(0);
		}
		// CAR.OWNER (its third column) refers to PERSON.ID (its first)
		ForeignKeyEdge key = (ForeignKeyEdge) objects(editor, ForeignKeyEdge.class).get(0);
		Point from = key.getPoints().getPoint(0);
		Point to = key.getPoints().getPoint(1);
		// getColumnY takes a zero-based index, so 2 and 0; each end must also sit on the left or
		// right edge of its table.
		assertEquals(car.getColumnY(2), from.y);
		assertEquals(person.getColumnY(0), to.y);
		assertTrue(from.x == car.getBounds().x || from.x == car.getBounds().x + car.getBounds().width);
		assertTrue(to.x == person.getBounds().x || to.x == person.getBounds().x + person.getBounds().width);
	}
}
