/*
 * Renders an SFrame as an HTML page. The page's head links script files and defines an init()
 * function, and the body's onload runs init() to open, reload and close child browser windows.
 * installCG attaches the onload listener, two stylesheets and a dynamic script resource.
 * writeAdditionalHeaders walks the content pane and collects script resources, global code and
 * onload code from each component whose CG implements ScriptCG. The session property "windows"
 * holds the frames already opened in the browser and persists across requests. Dirty resources
 * come from a MultiframeReloadManager when the session uses one, otherwise from the "dirty"
 * session property.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import com.raltetro.quasarx.view.implementation.wings.MultiframeReloadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.wings.ClasspathResource;
import org.wings.DynamicCodeResource;
import org.wings.DynamicResource;
import org.wings.Resource;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SFrame;
import org.wings.SLink;
import org.wings.StaticResource;
import org.wings.io.Device;
import org.wings.plaf.CGManager;
import org.wings.script.DynamicScriptResource;
import org.wings.script.ScriptListener;
import org.wings.session.Session;
import org.wings.style.DynamicStyleSheetResource;
import org.wings.util.ComponentVisitor;

public class FrameCG extends org.wings.plaf.xhtml.FrameCG
{
    private int checkChildrenInterval = 0;

    /**
     * Shared classpath script that is linked into every frame's head, next to the frame's dynamic
     * script resource.
     */
    private static final StaticResource windowOpenScript = new ClasspathResource("com/raltetro/quasarx/view/implementation/wings/jscript/closewatch.js");

    /**
     * The frame's own dynamic style sheet is linked first and the look-and-feel stylesheet from
     * the CGManager second, so the second one appears later in the head. writeAdditionalHeaders
     * later looks up the DynamicScriptResource registered here by its class.
     */
    public void installCG(SComponent c) {
        super.installCG(c);
        SFrame frame = (SFrame)c;

        // Puts onload="init();" on the body tag, which runs the init function written into the
        // head.
        FrameScriptListener l = new FrameScriptListener(frame);
        frame.addScriptListener(l);

        DynamicResource stylesheet = new DynamicStyleSheetResource(frame);
        frame.addDynamicResource(stylesheet);
        frame.addLink(new SLink("stylesheet", null, "text/css", null,
                                stylesheet));

        Session session = frame.getSession();
        CGManager manager = session.getCGManager();
        Resource styleResource =
            (Resource) manager.getObject
                ("lookandfeel.stylesheet", Resource.class);
        frame.addLink(new SLink("stylesheet", null, "text/css", null,
                                styleResource));

        DynamicResource script = new DynamicScriptResource(frame);
        frame.addDynamicResource(script);
    }

    protected void writeAdditionalHeaders(final Device d, SFrame frame)
	throws IOException
    {
        for (Iterator i = frame.links().iterator(); i.hasNext(); ) {
            ((SLink)i.next()).write(d);
        }
	// A set, so a resource needed by several components is linked only once, for example the
	// shared static scripts of two menu bars. HashSet iteration order is not fixed, so the order
	// of the script tags is not fixed either.
	final Set scriptResources = new HashSet(3);
	final List onLoad = new ArrayList();
	final List global = new ArrayList();

	// add dynamic resource and window close script
	DynamicResource script = frame.getDynamicResource(DynamicScriptResource.class);
	scriptResources.add(script);
	scriptResources.add(windowOpenScript);

	try {
	    // The SContainer overload also calls inviteEachComponent, so nested components are reached
	    // as well. onLoad and global strings are collected in visit order. Null strings are stored
	    // here and skipped when written. If the visit throws, the stack trace is printed and
	    // whatever was collected so far is still written.
	    frame.getContentPane().invite(new ComponentVisitor() {
		    public void visit(SComponent comp) throws Exception {
			if (comp.getCG() instanceof ScriptCG) {
			    ScriptCG c = (ScriptCG) comp.getCG();

			    Resource[] rs = c.getScriptRessources();
			    if (rs != null) {
				for (int i=0;i<rs.length;i++) {
				    scriptResources.add(rs[i]);
				}
			    }

			    onLoad.add(c.onLoad(comp));
			    global.add(c.global(comp));
			}
		    }
		    public void visit(SContainer comp) throws Exception {
			if (comp.getCG() instanceof ScriptCG) {
			    ScriptCG c = (ScriptCG) comp.getCG();
			    Resource[] rs = c.getScriptRessources();
			    if (rs != null) {
				for (int i=0;i<rs.length;i++) {
				    scriptResources.add(rs[i]);
				}
			    }

			    onLoad.add(c.onLoad(comp));
			    global.add(c.global(comp));
			}
			comp.inviteEachComponent(this);
		    }
		});
	}
	catch (Exception e) { e.printStackTrace(); }

        writeScriptResources(d, scriptResources);


        // The global code of all components comes first, at script level, and init() follows it.
        d.print("<script language=\"JavaScript\">\n");
	writeGlobalScripts(d,global);
        d.print("function init() {\n");
        // The name passed to initOpen is "frame"+id, the same name that write uses as the default
        // base target.
        d.print("    initOpen(\"frame").print(frame.getLowLevelEventId())
            .print("\");\n");
        // Opening must come before reloading: writeOpenWindows takes each newly opened frame's
        // resource out of the dirty resources that writeDirtyResources reads, so that window is
        // not also reloaded.
        writeOpenWindows(d, frame);
        writeDirtyResources(d, frame);
	writeOnLoad(d,onLoad);
        if (checkChildrenInterval > 0) {
            d
            .print("    setInterval(\"checkChildren();\", ")
            .print(checkChildrenInterval)
            .print(");\n");
        }
        d.print("\n}\n");
        d.print("</script>\n");
    }

    /**
     * A component with no global code contributes null, which is skipped.
     */
    private void writeGlobalScripts(Device d, List global)
	throws IOException
    {
	for (Iterator i = global.iterator(); i.hasNext(); ) {
	    String line = (String) i.next();
	    if (line != null) d.print(line);
	}
    }

    private void writeScriptResources(Device d, Set scriptResources)
	throws IOException
    {
	for (Iterator i = scriptResources.iterator(); i.hasNext(); ) {
	    Resource r = (Resource) i.next();
	    d.print
		("<script language=\"JavaScript\" src=\"")
		.print(r.getURL())
		.print("\"></script>\n");
	}
    }

    /**
     * A frame listed in "windows" gets a closeChildWindow call when it has no parent and is no
     * longer among the session's frames. It is then removed from the list, so the close call is
     * written only once.
     */
    private void writeCloseWindows(Device d,SFrame frame)
	throws IOException
    {
	// close windows which are no longer referenced
	Session session = frame.getSession();

	Set frames = session.frames();
	List windows = getWindows(session);
	for (Iterator i = windows.iterator(); i.hasNext(); ) {
	    SFrame child = (SFrame) i.next();
	    if (child.getParent() == null && !frames.contains(child)) {
		writeCloseWindow(d, child);
		i.remove();
	    }
	}
    }

    /**
     * Creates and stores an empty list on first use, so later calls and later requests share the
     * same list object.
     */
    private List getWindows(Session session) {
	List windows = (List) session.getProperty("windows");
	if (windows == null) {
	    windows = new LinkedList();
	    session.setProperty("windows", windows);
	}
	return windows;
    }
    /**
     * Writes one reloadWindow call for each dirty code resource whose frame is still in the
     * session. This frame's own resource is skipped because the page being rendered is already
     * current. Example: if frames A (rendering) and B are both dirty, one reload call is written,
     * for B. If only A is dirty, dirtyCount stays 0 and stale windows are closed instead.
     */
    private void writeDirtyResources(Device d,SFrame frame)
	throws IOException
    {
	Session session = frame.getSession();
	Collection dirty;

	// write resources that need reloading
	DynamicResource myResource = frame.getDynamicResource(DynamicCodeResource.class);

	int dirtyCount = 0;
	if (session.getReloadManager() instanceof MultiframeReloadManager) {
	    MultiframeReloadManager reloadManager = 
		(MultiframeReloadManager) session.getReloadManager();
	    dirty = reloadManager.getDirtyCodeResources();
	}
	else {
	    // With no "dirty" property, the empty default list means no reload calls are written.
	    dirty = (Collection) session.getProperty("dirty",
						     new ArrayList());
	}
	Set frames = session.frames();
	for (Iterator i = dirty.iterator(); i.hasNext(); ) {
	    DynamicResource nxt = (DynamicResource) i.next();
	    if (nxt != myResource) {
		if (nxt instanceof DynamicCodeResource &&
		    frames.contains(((DynamicCodeResource) nxt).getFrame()))
		{
		    dirtyCount++;
		    writeDirtyResource(d, nxt);
		}
	    }
	}

	// if nothing to reload, we can close windows that are no longer referenced
	if (dirtyCount == 0) writeCloseWindows(d, frame);
    }

    /**
     * Each session frame not yet in "windows" is added to it. Every such frame except the one
     * being rendered also gets an openChildWindow call. The rendering frame is only recorded,
     * because it is the window already showing.
     */
    private void writeOpenWindows(Device d,SFrame frame)
	throws IOException
    {
	// - write open windows
	Session session = frame.getSession();
	Set frames = session.frames();
	List windows = (List) session.getProperty("windows");
	if (windows == null) {
	    windows = new LinkedList();
	    session.setProperty("windows", windows);
	}
	// The same dirty resources that writeDirtyResources reads.
	Collection dirty = session.getReloadManager() instanceof MultiframeReloadManager
	    ? ((MultiframeReloadManager) session.getReloadManager()).getDirtyCodeResources()
	    : (Collection) session.getProperty("dirty", new ArrayList());
	// Example: session frames {main, dlg} and windows [main] give one openChildWindow call for
	// dlg, and windows becomes [main, dlg]. A later render writes no open calls.
	for (Iterator i = frames.iterator(); i.hasNext(); ) {
	    SFrame child = (SFrame) i.next();
	    if (!windows.contains(child)) {
		if (child != frame) {
		    writeOpenWindow(d,child);
		    dirty.remove(child.getDynamicResource(DynamicCodeResource.class));
		}
		windows.add(child);
	    }
	}
    }

    /**
     * Null entries come from components with no onload code and are skipped. The rest run inside
     * init() in visit order.
     */
    private void writeOnLoad(Device d, List onLoad)
	throws IOException
    {
	for (Iterator i = onLoad.iterator(); i.hasNext(); ) {
	    String line = (String) i.next();
	    if (line != null) { d.print(line); }
	}
    }

    /**
     * The default base target "frame"+id is the window name that openChildWindow and reloadWindow
     * use for this frame. IOExceptions are printed and rethrown.
     */
    public void write(Device d, SComponent c)
	throws IOException
    {
	try{

	SFrame frame = (SFrame)c;

        // Set only when unset, so a base target the application already chose is kept.
        if (frame.getBaseTarget() == null) {
            frame.setBaseTarget("frame"+frame.getLowLevelEventId());
        }
        // When unset, the frame's DynamicCodeResource id becomes its target resource.
        if (frame.getTargetResource() == null) {
            DynamicResource myResource = frame.getDynamicResource(DynamicCodeResource.class);
            frame.setTargetResource(myResource.getId());
        }

	super.write(d,c);
	}
	catch (IOException e) {
	    System.out.println("exception during code generation"+e);
	    throw e;
	}
    }
   

    /**
     * Each script listener becomes an attribute of the form event="code" on the body tag.
     */
    protected void writeBody(Device d, SFrame frame)
	throws IOException
    {
	d.print("<body");


        for(Iterator i = frame.getScriptListeners().iterator();
            i.hasNext(); ) {
            ScriptListener l = (ScriptListener)i.next();
            d .print(" ").print(l.getEvent()).print("=\"")
                .print(l.getCode()).print("\"");
        }

        d.print(">");

        writeContents(d, frame);

        d.print("\n</body>\n</html>");
	// The reload manager is cleared after the whole page is written, which discards the dirty
	// state that the head's reload calls were built from.
	frame.getSession().getReloadManager().clear();
    }

    /**
     * Example output: reloadWindow("frame12", "<url>");, where the window name comes from the
     * resource's frame. No line break follows the call.
     */
    protected void writeDirtyResource(Device d,DynamicResource resource)
	throws IOException
    {
	d .print("reloadWindow(\"frame")
	    .print(resource.getFrame().getLowLevelEventId())
	    .print("\", \"").print(resource.getURL()).print("\");");

	System.out.println("resource reloaded "+
			   resource.getFrame().getLowLevelEventId()+" in frame "+
			   resource.getFrame().getLowLevelEventId());
    }

    /**
     * The "frame"+id window name matches the name used by initOpen, reloadWindow and
     * closeChildWindow, so later requests address the same browser window.
     */
    protected void writeOpenWindow(Device d,SFrame frame)
	throws IOException
    {
	DynamicResource target = frame.getDynamicResource(DynamicCodeResource.class);
	String name = "frame"+frame.getLowLevelEventId();
	System.out.println("opened "+frame.hashCode());
	
	d .print("openChildWindow(\"")
	    .print(target.getURL())
	    .print("\", \"").print(name)
	    .print("\", \"");
        // Example: preferred size 400x300, resizable, gives "height=300,width=400,resizable=yes,"
        // followed by the "openParameters" client property when there is one.
        writeOpenParameters(d,frame);
	if (frame.getClientProperty("openParameters") != null)
	    d.print(frame.getClientProperty("openParameters"));
	d.print("\");\n");
    }

    private final String is(boolean b) {
	return (b ? "yes" : "no");
    }

    /**
     * Height and width are written only when a preferred size is set. Each entry ends with a
     * comma, so any openParameters text is appended directly after it.
     */
    private void writeOpenParameters(Device d,SFrame frame)
	throws IOException
    {

	if (frame.getPreferredSize() != null) {
	    d.print("height=").print(
				     frame.getPreferredSize().getIntHeight()
				     ).print(",");
	    d.print("width=").print(
				    frame.getPreferredSize().getIntWidth()
				    ).print(",");
	}
        d .print("resizable=").print(is(frame.isResizable())).print(",");
    }

    /**
     * Uses the same "frame"+id name under which writeOpenWindow opened the window.
     */
    protected void writeCloseWindow(Device d,SFrame frame)
	throws IOException
    {
	String name = "frame"+frame.getLowLevelEventId();
	System.out.println("closed "+frame.hashCode());
	
	d .print("closeChildWindow(\"")
	    .print(name)
	    .print("\");\n");
    }

    /**
     * Supplies onload="init();" for the body tag. getScript returns null and getComponents returns
     * an empty array, so the listener adds no other script or component references.
     */
    private class FrameScriptListener implements ScriptListener {
	private final SFrame frame;

	public FrameScriptListener(SFrame frame) {
	    this.frame = frame;
	}

	public String getEvent() {
	    return "onload";
	}

	public String getCode() {
	    return "init();";
	}

	public String getScript() {
	    return null;
	}

	public SComponent[] getComponents() {
	    return new SComponent[0];
	}
    }

}
