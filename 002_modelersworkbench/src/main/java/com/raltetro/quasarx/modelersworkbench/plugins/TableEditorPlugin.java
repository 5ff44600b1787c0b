/*
 * Adds a "Table Diagram" tab holding a TableEditor on a scrollable ObjectCanvas to each pool
 * view's visual panel. bindViewObject later finds that tab by its title, takes the editor back
 * from the canvas and hands it the bound pool node. So setupVisualRepresentation must have run for
 * a view before an object is bound to it.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.PoolView;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLViewPanel;
import com.raltetro.quasarx.modelersworkbench.editor.TableEditor;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class TableEditorPlugin extends ExplorerPlugin
{
	public TableEditorPlugin (ModelersWorkbench workbench)
	{
		super (workbench);
	}
	public String getName ()
	{
		return "TableEditor";
	}
	public String getVersion ()
	{
		return "1.0";
	}
	public void setupVisualRepresentation (ViewPanel view)
	{
		XMLViewPanel xmlViewPanel = (XMLViewPanel) view;
		if (xmlViewPanel.getXMLView () instanceof PoolView)
		{
			TableEditor editor = new TableEditor ();
			ObjectCanvas canvas = new ObjectCanvas (editor);

			ObjectPane pane = new ObjectPane (canvas);
			
			// Each time the canvas gains an ancestor, the editor is taken from the event's canvas
			// and told to prepare for display.
			canvas.addAncestorListener
				(new AncestorListener ()
					{
						public void ancestorAdded (AncestorEvent e)
						{
							TableEditor editor =
								(TableEditor) ((ObjectCanvas) e.getComponent ()).getViewer ();
							editor.prepareShow ();
						}
						public void ancestorRemoved (AncestorEvent e)
						{}
						public void ancestorMoved (AncestorEvent e)
						{}
					});

			editor.addDirtyObserver
				(new Observer ()
					{
						public void update (Observable o, Object arg)
						{
						}
					});
			// Scrolling moves 20 units per step in each direction.
			pane.getHorizontalScrollBar ().setUnitIncrement (20);
			pane.getVerticalScrollBar ().setUnitIncrement (20);

			editor.setCanvas (pane.getCanvas ());

			xmlViewPanel.getNotebook ().addTab
				("Table Diagram", pane);
		}
	}
	/**
	 * The tab title must match the one used in setupVisualRepresentation; the bound object is
	 * expected to be a RepositoryTree.Node, whose underlying node becomes the editor's pool.
	 */
	public void bindViewObject (View view, Object object, Keywords keys)
	{
		if (view instanceof PoolView)
		{
			// the table pane is found by its tab title
			XMLViewPanel xmlViewPanel = (XMLViewPanel) view.getVisualRepresentation ();
			ObjectPane pane = (ObjectPane)
				xmlViewPanel.getNotebook ().getComponentAt
					(xmlViewPanel.getNotebook ().indexOfTab ("Table Diagram"));
			RepositoryTree.Node node = (RepositoryTree.Node) object;
			TableEditor editor = (TableEditor) pane.getCanvas ().getViewer ();
			editor.setPool (node.getNode ());
		}
	}
}
