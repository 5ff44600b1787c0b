package com.raltetro.quasarx.view.implementation.wings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.wings.ClasspathResource;
import org.wings.DefaultReloadManager;
import org.wings.DynamicCodeResource;
import org.wings.DynamicResource;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SFrame;
import org.wings.StaticResource;
import org.wings.io.Device;
import org.wings.io.StringBufferDevice;

/**
 * For use in connection with {@link org.wings.DefaultReloadManager }.
 * Use this class instead of DefaultReloadManager to get all the 
 * afforded features.
 */
public class MultiframeReloadManager extends DefaultReloadManager
{
    private SScript reloadScript;
    Set dirtyComponents = new HashSet();
    
    private final static StaticResource reloadResource =
	new ClasspathResource( "com/raltetro/quasarx/view/implementation/wings/jscript/reload.js" );

    int epoch = 0;

    private SFrame reloadManagerFrame;
    /**
     * Dynamic code resources found dirty at the last invalidation.
     */
    private ArrayList dirtyCodeResources = new ArrayList();

    public MultiframeReloadManager(SFrame reloadManagerFrame) {
	try {
	    this.reloadManagerFrame = reloadManagerFrame;
	    initReloadFrame(reloadManagerFrame);
	} catch (java.io.IOException e) {
	    throw new RuntimeException("Can not start ReloadManager due to "+e);
	}
    }

    public SFrame getReloadManagerFrame()
    {
	return reloadManagerFrame;
    }

    /**
     * Initializes the Reload Frame/Window, which is used to control dynamic client changes
     */
    private void initReloadFrame(SFrame reloadManagerFrame) throws IOException {
	if (reloadScript != null)
	    return;

	if (reloadManagerFrame == null)
	    return;

	if (reloadManagerFrame.getContentPane() == null)
	    return;

        reloadScript =
            new SScript(reloadResource, "", "") {

                // Each render prints the next epoch, so the client sees a different value every
                // time and the counter only grows.
                public void write(Device device) throws IOException {
                    device.print(epoch++);
                }                

		public String onLoad(SComponent c) {
		    Device d = new StringBufferDevice();

		    SComponent[] components;

		    // The set is copied and cleared under its lock so that reload calls arriving meanwhile
		    // land in the next round instead of being lost.
		    synchronized (dirtyComponents) {
			components = (SComponent[])dirtyComponents.toArray(new SComponent[dirtyComponents.size()]);
			dirtyComponents.clear();
		    }
		    Set batch = new HashSet(Arrays.asList(components));

		    for (int i=0; i<components.length; ++i) {
			SComponent component = components[i];

			SFrame parentFrame = component.getParentFrame();
			SContainer parent = component.getParent();
			DynamicResource parentResource = parentFrame == null ? null :
			    parentFrame.getDynamicResource(DynamicCodeResource.class);

			boolean isParentDirty = false;
			// A component is skipped when its whole frame is already being reloaded (its code
			// resource was invalidated this round), or when an ancestor up to the frame is itself
			// queued in this batch, since that ancestor's markup already holds it.
			if (parent != null && parentFrame != null &&
			    !getDirtyCodeResources().contains(parentResource)) {
			    while (parent != parentFrame) {
				if (batch.contains(parent)) {
				    isParentDirty = true;
				    break;
				}
				parent = parent.getParent();
			    }
			} else {
			    isParentDirty = true;
			}

			if (!isParentDirty) {
			    String id = (String)component.getClientProperty("divid");
			    try {
				// Emits JavaScript that puts the escaped markup into str and hands it to
				// updateComponent for the child window named "frame" plus the frame's event id and
				// the div with this id.
				d.print("var str = \"");
				writeToString(component, d);
				d.print("\";\n");

				d.print("updateComponent(");
				d.print("getChildWindow(\"frame").print(parentFrame.getLowLevelEventId()).print("\")");

				d.print(", \"").print(id).print("\", str);");
			    } catch (IOException ex) {
			    }
			}
		    }

		    return d.toString();
		}
            };
	reloadManagerFrame.getContentPane().add(reloadScript);
    }

    /**
     * Creates a JavaScript string format Version out ouf the component
     */
    final void writeToString(SComponent component, Device d) {
	try {
	    final Device dev = new StringBufferDevice();
	    component.write(dev);
	    final String cg = dev.toString();
	    for (int j=0; j<cg.length(); ++j) {
		switch (cg.charAt(j)) {
		case '\\':
		    d.print('\\').print('\\');
		    break;
		case '/':
		    // "<\/" keeps a "</script>" in the markup from ending the script block
		    d.print('\\').print('/');
		    break;
		case '"':
		    d.print('\\').print('\"');
		    break;
		case '\r':
		    d.print('\\').print('r');
		    break;
		case '\n':
		    d.print('\\').print('n');
		    break;
		default:
		    d.print(cg.charAt(j));
		}
	    }
	} catch (java.io.IOException e) {
        System.out.println("exio");
	    e.printStackTrace();
    }
    }

    /**
     * Adds a dirty flag to this dynamic code resource making it
     * invalid at the next access.
     */ 
    public synchronized void markDirty(org.wings.DynamicResource d) {
	if ( d != null) super.markDirty(d);
	else System.out.println("Error: null reloaded");
    }

    public synchronized void invalidateResources(){
	// Dirty resources are invalidated and dropped from the dirty set; dynamic code resources are
	// kept in a separate list, which is reset first so it only holds this round's.
	Iterator it = getDirtyResources().iterator();
	dirtyCodeResources.clear();
	
	while(it.hasNext()){
	    DynamicResource resource = (DynamicResource)it.next();
	    resource.invalidate();
	    if(resource instanceof DynamicCodeResource) dirtyCodeResources.add(resource);
	    it.remove();
	}
    }

    public Collection getDirtyCodeResources() {
	return dirtyCodeResources;
    }

    /**
     * Walks up from the component to its frame; the first ancestor carrying a "divid" is queued
     * for an in-place update and the walk stops. Only when none has one is the normal reload done.
     * Nothing happens if the component has no frame.
     */
    public void reload(SComponent component, int aspect) {
	SComponent parent = component;
	SComponent parentFrame = component.getParentFrame();
	if (parent != null && parentFrame != null) {
	    while (parent != parentFrame && parent != null) {
		String id = (String)parent.getClientProperty("divid");
		if (id != null) {
		    synchronized (dirtyComponents) { 
			dirtyComponents.add(parent);
		    }
		    return;
		}
		parent = parent.getParent();
	    }
	    super.reload(component, aspect);
	}
    }
}
