/*
 * Shows a repository tree node as an entity and adds an Entity menu with a Check command, while
 * the plugin registry gets to extend its panel, its menus and its binding. The constructor binds
 * the inherited node again together with the workbench. bindViewObject casts both, passes them to
 * the registry and then refreshes the view.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EntityView extends XMLView {
  public EntityView(com.raltetro.quasar.lang.Keywords arguments) throws java.lang.Exception {
    super(arguments);
    this.bindViewObject(this.mNode, new Keywords("workbench", mWorkbench));
  }

  public Object makeVisualRepresentation() {
    try {
      // Any failure building the panel or plugin setup gives null instead of a view; its cause is
      // reported.
      return ExplorerPluginRegistry.This().setupVisualRepresentation(new EntityViewPanel(this));
    } catch (Exception e) {
      Main.panic(e);
      return null;
    }
  }

  public void bindViewObject(final Object object, Keywords arguments) {
    // The object must be a RepositoryTree.Node, and arguments must carry a ModelersWorkbench under
    // workbench, or these casts fail.
    mNode = (RepositoryTree.Node) object;
    mWorkbench = (ModelersWorkbench) arguments.getValue("workbench");
    ExplorerPluginRegistry.This().bindViewObject(this, object, arguments);
    update();
  }

  public List buildMenus() {
    List menus = super.buildMenus();
    JMenuItem item;
    JMenu menu = new JMenu("Entity");
    menu.setName("entity");
    menu.add(item = new JMenuItem("Check"));
    new CommandTrigger("check", false, true).associateElement(item);
    menus.add(menu);
    
    ExplorerPluginRegistry.This().buildMenus(menus, this);
    return menus;
  }

  public void updateCommandSetup() {
    super.updateCommandSetup();
    try {
      // A missing command is ignored; if the first one is missing, the second is never enabled.
      setCommandEnabled("generateSchema", true);
      setCommandEnabled("generateDDL", true);
    } catch (NoSuchCommandException nscx) {
    }
  }
}
