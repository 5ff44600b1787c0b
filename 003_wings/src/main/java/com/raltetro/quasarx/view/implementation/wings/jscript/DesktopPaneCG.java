/*
 * Renders a desktop pane as nested div blocks, one scripted window per child, and supplies the
 * script resources, a stylesheet and the frame settings the page needs. global() ties the pane's
 * frame to the reload manager frame held in the session and returns the window CSS. write() emits
 * each child inside window chrome and then an inline script that builds the windows. Each child is
 * given a "divid" client property naming its text div, which MultiframeReloadManager reads to
 * replace just that window's content.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.ClasspathResource;
import org.wings.DynamicCodeResource;
import org.wings.Resource;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SDesktopPane;
import org.wings.SFrame;
import org.wings.SInternalFrame;
import org.wings.StaticResource;
import org.wings.border.SBorder;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;
import org.wings.script.JavaScriptListener;

/**
 * This class is based on the posibility to reference different Resources
 * or just written inline
 */
public class DesktopPaneCG
    extends AbstractComponentCG
    implements org.wings.plaf.DesktopPaneCG, ScriptCG
{
    private static final String propertyPrefix = "DesktopPane";

    /**
     * Both scripts reach the page through getScriptRessources(); the image resources below are
     * only referenced by URL in the generated markup and CSS.
     */
    private static final StaticResource
	windowscript = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/windows.js" );
    private static final StaticResource
	desktopscript = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/desktop.js" );
	
    private static final Resource[] resources =
    { windowscript, desktopscript };

    //Extra files for window images
    private static final StaticResource
	WIN_LOGO = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/win_logo.gif" );
    private static final StaticResource
	BUTTONS = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/buttons.gif" );
    private static final StaticResource
	RESIZE = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/resize.gif" );
    private static final StaticResource
	ARROW_UP = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/arrow_up.gif" );
    private static final StaticResource
	ARROW_DOWN = new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/arrow_down.gif" );

    /**
     * Returns the window and desktop script resources.
     */
    public Resource[] getScriptRessources()
    {
	return resources;
    }
    
    /**
     * Points the frame's target resource at the reload manager frame's dynamic code resource, and
     * sets the base target to a window named "frame" followed by that frame's low-level event id.
     * It needs a parent frame, because c.getParentFrame() is dereferenced directly.
     */
    public String global(SComponent c){
	SFrame frame = c.getParentFrame();

	// The component's own frame is passed as the default, so with no reload manager frame in the
	// session the frame targets its own code resource.
	SFrame reloadManagerFrame = (SFrame)
	    c.getSession().getProperty( "reloadManagerFrame",
			    frame );

	frame.setTargetResource(reloadManagerFrame
                    .getDynamicResource(DynamicCodeResource.class).getId());
	frame.setBaseTarget("frame"+reloadManagerFrame.getLowLevelEventId());

	// Registers desktopsave() to run when the page unloads, once per frame.
	if (frame.getClientProperty("desktopsave") == null) {
	    // The flag stops repeated global() calls for the same frame from adding the onunload
	    // listener more than once.
	    frame.putClientProperty("desktopsave", Boolean.TRUE);
	    c.getParentFrame().addScriptListener(new JavaScriptListener("onunload", "desktopsave();"));
	}

	// The returned text lands inside an open script element. It closes that element, emits the
	// window CSS with RESIZE's URL as the resize handle's background image, and reopens a script
	// element for whatever follows.
	return ("</script><style type=\"text/css\">\n"
		+ ".clWin{position:absolute; z-index:2; background-color:blue}\n"
		+ ".clWindow{position:absolute; background-color:blue; overflow:hidden; z-index:15; width:200}\n"
		+ ".clWinHead{position:absolute; width:200; top:0; font-family:arial,arial,helvetica; font-size:11px; font-weight:bold; color:white; background-color:transparent} \n"
		+ ".clText{position:absolute; z-index:50; font-family:arial,helvetica; font-size:11px; background-color:transparent}\n"
		+ ".clWinResize{position:absolute; z-index:30; width:30; height:30; clip:rect(0,30,30,0); background-image:url(" + RESIZE.getURL() + "); layer-background-image:url(" + RESIZE.getURL() + ")}\n"
		+ ".clLogo{position:absolute}\n"
		+ ".clUp{position:absolute; width:12; height:12; z-index:60;}\n"
		+ ".clDown{position:absolute; width:12; height:12; z-index:60;}\n"
		+ ".clWinButtons{position:absolute; font-family:arial,helvetica; font-size:12px}\n"
		+ "</style>"
		+ "<script language=\"JavaScript\">");
    }

    /**
     * No onload code is needed, because window setup runs from the inline script that write()
     * appends.
     */
    public String onLoad(SComponent c){
	return "";
    }
    
    protected String getPropertyPrefix() {
	return propertyPrefix;
    }

    /**
     * Writes the border prefix, the prefix hook, each child wrapped in window chrome, the postfix
     * hook and the border postfix, then the inline script. The script comes last so that every
     * window div precedes the code that initializes it.
     */
    public void write(Device d, SComponent c) throws IOException {
	// Process Border and Component Intitalizers ...
	SBorder border = c.getBorder();
	SDesktopPane desktopPane = (SDesktopPane)c;

	org.wings.plaf.xhtml.Utils.writeBorderPrefix(d, border);
	
	writePrefix(d, desktopPane);

	SComponent[] components = desktopPane.getComponents();
	for(int i=0; i<components.length; i++) {
	    SComponent component = components[i];
	    
	    // The child index doubles as the window number. Child i gets divid "divWinText" + i, the
	    // same id writeFramePrefix gives its text div. Ids are reassigned on every write, so
	    // reordering the children renumbers them.
	    component.putClientProperty("divid", "divWinText"+i);
	    writeFramePrefix(d, component, i);

	    component.write(d);

	    writeFramePostfix(d, component, i);
	}

	writePostfix(d, desktopPane);

	org.wings.plaf.xhtml.Utils.writeBorderPostfix(d, border);

	d.print("<script language=\"JavaScript\">");
	int componentCount = ((SContainer)c).getComponentCount();
	// With two children this prints wins = 2 followed by create_window(0,400,400,300,300) and
	// create_window(1,400,400,300,300), giving every window the same fixed arguments.
	d.print("win_init();\n winpage=new lib_doc_size();\n wins = "+componentCount+";\n");

	for (int i=0; i<componentCount; ++i) {
	    d.print("create_window("+i+",400,400,300,300);\n");
	}

	d.print("</script>\n");
    }

    /**
     * May be overwritten by derived classes.
     */
    protected void writeFramePrefix(Device d, SComponent component, int i) throws IOException
	{
	    // Leaves three divs open for the child's markup: divWin, divWindow and divWinText, which
	    // writeFramePostfix must close. The title cast requires every child to be an
	    // SInternalFrame. The button image map sends clicks to oWin[i].close, maximize and
	    // minimize.
	    d.print("<div id=\"divWin"+i+"\" class=\"clWin\" >\n")
	    .print("<div class=\"clLogo\"><img alt=\"Window Script from DHTMLCentral.com\" src=\""+WIN_LOGO.getURL()+"\" width=\"19\" height=\"18\" alt=\"\" border=\"0\" align=\"top\"/></div>\n")
	    .print("<div id=\"divWinHead"+i+"\" class=\"clWinHead\">       "+((SInternalFrame)component).getTitle()+"</div>\n")
	    .print("<div id=\"divWinButtons"+i+"\" class=\"clWinButtons\">\n")
	    .print("<map name=\"map"+i+"\">\n")
	    .print("<area shape=\"rect\" coords=\"26,2,35,11\" href=\"#\" onclick=\"oWin["+i+"].close(); return false\" />\n")
	    .print("<area shape=\"rect\" coords=\"14,2,23,11\" href=\"#\" onClick=\"oWin["+i+"].maximize(); return false\" />\n")
	    .print("<area shape=\"rect\" coords=\"2,2,11,11\" href=\"#\" onClick=\"oWin["+i+"].minimize(); return false\" />\n")
	    .print("</map>\n")
	    .print("<img usemap=\"#map"+i+"\"  src=\""+BUTTONS.getURL()+"\" width=\"38\" height=\"14\" alt=\"\" border=\"0\"/>\n")
	    .print("</div>\n")
	    .print("<div id=\"divWinResize"+i+"\" class=\"clWinResize\"></div>\n")
	    .print("<div id=\"divWinUp"+i+"\" class=\"clUp\"><a href=\"#\" onclick=\"return false\" onmouseover=\"winScroll=1; oWin["+i+"].down();\"  onmouseout=\"noScroll()\"><img src=\""+ARROW_UP.getURL()+"\" alt=\"up\" width=\"11\" height=\"12\" border=\"0\"/></a></div>\n")
	    .print("<div id=\"divWinDown"+i+"\" class=\"clDown\"><a href=\"#\" onclick=\"return false\" onmouseover=\"winScroll=1; oWin["+i+"].up();\" onmouseout=\"noScroll()\"><img src=\""+ARROW_DOWN.getURL()+"\" alt=\"down\" width=\"11\" height=\"12\" border=\"0\"/></a></div>\n")
	    .print("<div id=\"divWindow"+i+"\" class=\"clWindow\">\n")
	    .print("<div id=\"divWinText"+i+"\" class=\"clText\">\n\n");
	}

    /**
     * May be overwritten by derived classes.
     */
    protected void writeFramePostfix(Device d, SComponent c, int i) throws IOException{
	// Closes divWinText, divWindow and divWin, the three divs left open by writeFramePrefix.
	d.print("\n\n</div>\n</div>\n</div>\n");
    }

    /**
     * May be overwritten by derived classes.
     */
    protected void writePrefix(Device d, SDesktopPane desktopPane) throws IOException {
    }

    /**
     * May be overwritten by derived classes.
     */
    protected void writePostfix(Device d, SDesktopPane desktopPane) throws IOException {
    }
}
