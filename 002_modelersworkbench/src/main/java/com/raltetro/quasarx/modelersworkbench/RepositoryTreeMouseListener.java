package com.raltetro.quasarx.modelersworkbench;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * This is a MouseListener which displays a PopupMenu for
 * its RepositoryTree on a right click.
 */
class RepositoryTreeMouseListener extends MouseAdapter
{

  private final RepositoryTree tree;

  RepositoryTreeMouseListener(RepositoryTree tree)
  {
	  super();
	  this.tree = tree;
  }

  public void mouseReleased(MouseEvent event)
  {
    // Check popup trigger or right button

    if (event.isPopupTrigger() || (event.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
    {
      int xPos = event.getX();
      int yPos = event.getY();

	    // ask a tree for the closest tree path for the current position.
	    TreePath treePath = tree.getClosestPathForLocation(xPos, yPos);
	    // get the last component of this path
	    RepositoryTree.Node node = (RepositoryTree.Node ) treePath.getLastPathComponent();
	    // if there is a context menu, let's fire it.
	    JPopupMenu popupMenu;
	    if ((popupMenu = node.getPopupMenu()) != null)
	    	popupMenu.show((Component) event.getSource(),xPos,yPos);
    }

  }
}
