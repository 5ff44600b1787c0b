/*
 * Renders a menu bar as a client-side navigation bar. write emits only a hidden field and spacing,
 * while onLoad builds the JavaScript that constructs the bar. FrameCG collects this class's two
 * static scripts and its onLoad code through ScriptCG and places that code inside init().
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.ClasspathResource;
import org.wings.Resource;
import org.wings.SComponent;
import org.wings.SConstants;
import org.wings.SMenu;
import org.wings.SMenuBar;
import org.wings.SMenuItem;
import org.wings.StaticResource;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;

public class MenuBarCG 
    extends AbstractComponentCG
    implements org.wings.plaf.MenuBarCG,
	       SConstants,
	       ScriptCG
{
    private static final String propertyPrefix = "MenuBar";

    private static final StaticResource navcond = new ClasspathResource("com/raltetro/quasarx/view/implementation/wings/jscript/navcond.js");
    private static final StaticResource menuscript = new ClasspathResource("com/raltetro/quasarx/view/implementation/wings/jscript/menuscript.js");

    /**
     * One shared array is returned to every caller. FrameCG adds its entries to a set, so two menu
     * bars on the same page link each script once.
     */
    private static final Resource[] resources =
    new Resource[] { navcond ,menuscript };

    public Resource[] getScriptRessources() { return resources; }
    public String global(SComponent c) { return null; }

    /**
     * Appends the prefix, then one block per menu in index order, then the postfix. Example: two
     * menus with three items each give two NavBarMenu blocks with four addItem calls each, one for
     * the title and three for the items.
     */
    public String onLoad(SComponent c) {
	StringBuffer d = new StringBuffer();
	writeMenuPrefix(d);
	SMenuBar menuBar = (SMenuBar) c;
	for (int i = 0; i < menuBar.getMenuCount(); i++) {
            SMenu menu = (SMenu)menuBar.getMenu(i);
	    writeMenu(d,menu);
        }
	writeMenuPostfix(d);

	return d.toString();
    }

    protected void writeMenuPrefix(StringBuffer d) {
	// Global Variablen definieren
	d.append("var fullWidth;\n" + 
		 "myNavBar1 = new NavBar(0);\n" + 
		 "var dhtmlMenu;\n");
    }

    protected void writeMenuPostfix(StringBuffer d) {
	//Hier wird die Navigationsleiste hergestellt 
	d.append("  fullWidth = getWindowWidth() - (isMinNS4 && getWindowHeight() < getPageHeight() ? 16 : 0);\n" + 
		 "  myNavBar1.resize(fullWidth);\n" + 
		 "  myNavBar1.create();\n" + 
		 "  myNavBar1.setzIndex(100);\n");
    }

    /**
     * The menu title is added as the first item, with an empty link. Every menu component is then
     * cast to SMenuItem, so any other component type throws ClassCastException.
     */
    protected void writeMenu(StringBuffer d,SMenu menu) {
	//das Anlegen und Beschriften von Menus in der Navigationsleiste
	d.append("dhtmlMenu = new NavBarMenu(100, 120);\n");
	d.append("dhtmlMenu.addItem(new NavBarMenuItem(\"");
	d.append(menu.getText());
	d.append("\", \"\"));\n");

        for (int j = 0; j < menu.getMenuComponentCount(); j++) {
            SMenuItem menuItem = (SMenuItem)menu.getMenuComponent(j);
	    writeMenuItem(d,menuItem);
        }

	d.append("myNavBar1.addMenu(dhtmlMenu);\n");
    }

    /**
     * Produces a javascript: link such as submitValue('<encoded id>', '<id>'), carrying both the
     * encoded and the raw event id.
     */
    protected void writeItemAnchor(StringBuffer d,SMenuItem menuItem) {
	d.append("javascript:submitValue(\'");
	d.append(menuItem.encodeLowLevelEventId(menuItem.getLowLevelEventId()));
	d.append("\', \'");
	d.append(menuItem.getLowLevelEventId());
	d.append("\');");
    }

    protected void writeMenuItem(StringBuffer d,SMenuItem menuItem) {
	d.append("dhtmlMenu.addItem(new NavBarMenuItem(\"");
	d.append(menuItem.getText());
	d.append("\", \"");
	writeItemAnchor(d,menuItem);
	d.append("\"));\n");
    }

    /**
     * The menus themselves are not part of this markup; the onLoad script builds them.
     */
    public void write(Device d, SComponent c)
        throws IOException
    {
	//für die Erzeugung von hiddenField
	d.print("\n<input type=\"hidden\" id=\"hiddenField\" name=\"hiddenField\" value=\"M_\" />\n");

	//Leerzeilen
	d.print("<br><br>");
    }
}
