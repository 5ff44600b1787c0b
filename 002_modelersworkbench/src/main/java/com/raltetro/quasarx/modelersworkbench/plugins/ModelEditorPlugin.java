/*
 * Adds an object-diagram tab to pool views and binds a repository pool to the editor shown in that
 * tab. setupVisualRepresentation creates the PoolEditor, its canvas and scroll pane under the tab
 * title "Object Diagram". bindViewObject later finds that tab by the same title, so it must run
 * after setupVisualRepresentation for the same view, and the two titles must stay equal.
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
import com.raltetro.quasarx.modelersworkbench.editor.PoolEditor;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class ModelEditorPlugin extends ExplorerPlugin
{
	public ModelEditorPlugin(ModelersWorkbench workbench)
	{
		super(workbench);
	}
	
	public void setupVisualRepresentation(ViewPanel vp)
	{
		XMLViewPanel xmlvp = (XMLViewPanel)vp;

		if (xmlvp.getXMLView() instanceof PoolView)
		{
			final PoolEditor poolEditor = new PoolEditor(getRootDirectory("modeleditor"));
			final ObjectCanvas canvas = new ObjectCanvas(poolEditor);
			ObjectPane content = new ObjectPane(canvas);

			// Each time the canvas joins a shown hierarchy, the editor is fetched back from the
			// canvas and asked to prepareShow.
			canvas.addAncestorListener(new AncestorListener()
				{
					public void ancestorAdded(AncestorEvent e)
					{
						PoolEditor editor = (PoolEditor)((ObjectCanvas)e.getComponent()).getViewer();

						editor.prepareShow();
					}
					
					public void ancestorRemoved(AncestorEvent e){}
					public void ancestorMoved(AncestorEvent e){}
				});
			poolEditor.addDirtyObserver(new Observer()
				{
					public void update(Observable o, Object arg)
					{
					}
				});
			// Scroll arrows move the diagram 20 pixels per step.
			content.getHorizontalScrollBar().setUnitIncrement(20);
			content.getVerticalScrollBar().setUnitIncrement(20);
			poolEditor.setCanvas(content.getCanvas());
			xmlvp.getNotebook().addTab("Object Diagram", content);
		}
	}

	public void bindViewObject(View view, Object o, Keywords options)
	{
		if (view instanceof PoolView)
		{
			XMLViewPanel xmlvp = (XMLViewPanel)view.getVisualRepresentation();
			// indexOfTab gives -1 when no tab has that title, and getComponentAt then throws, so a
			// pool view must have been set up by this plugin first.
			ObjectPane content = (ObjectPane)xmlvp.getNotebook().getComponentAt(xmlvp.getNotebook().indexOfTab("Object Diagram"));
			RepositoryTree.Node node = (RepositoryTree.Node)o;
			PoolEditor editor = (PoolEditor)content.getCanvas().getViewer();

			// options must carry the workbench under the key "workbench".
			editor.setWorkbench((ModelersWorkbench)options.getValue("workbench"));
			editor.setPool(node.getNode());
		}
	}
}
