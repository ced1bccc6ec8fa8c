/*
 * Asks the X window manager to activate an AWT window by sending a `_NET_ACTIVE_WINDOW` client
 * message through JNA bindings to libX11. raise first checks isRaiseSupported, then resolves the
 * native window id. It opens a display, interns the atom and builds an XRaiseEvent around it. It
 * sends the event to the default root window and closes the display. The nested Structure classes
 * give JNA the in-memory layout of the event.
 */
package ru.telbeza.toolkit.gui;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import org.apache.log4j.Logger;

/**
 * Uses Xlib API to raise windows to top
 */
public class XWindowHelper {

	private static final Logger LOG = Logger.getLogger(XWindowHelper.class);

	/**
	 * Makes initialization of some part of the Xlib library, which is required before the AWT initialization.
	 *
	 * So call it at the very beginning of the all your application.
	 */
    public static void initBeforeAWTisInitialized() {
        if (isRaiseSupported()){
	        XLibrary xlib = XLibrary.INSTANCE;
	        // With a null name, Xlib picks the display from the DISPLAY environment variable; the
	        // connection is closed straight away, so only the act of opening it has any effect
	        // here.
	        Pointer display = xlib.XOpenDisplay(null);
	        xlib.XCloseDisplay(display);
        }
    }

    public static void raise(java.awt.Window w) {
	    if (isRaiseSupported()){
	        long wid = getWindowID(w);
	        // getWindowID reports failure as -1, so a window without a native id is skipped
	        // silently.
	        if (wid < 0) return;

	        XLibrary xlib = XLibrary.INSTANCE;
	        Pointer display = xlib.XOpenDisplay(null);
	        NativeLong atom = xlib.XInternAtom(display, "_NET_ACTIVE_WINDOW", false);
	        XRaiseEvent event = new XRaiseEvent(atom, new NativeLong(wid));
	        // SubstructureNotifyMask | SubstructureRedirectMask
	        long mask = (1 << 19) | (1 << 20);
	        NativeLong rootWindow = xlib.XDefaultRootWindow(display);
	        // Sending to the root window with these masks lets the window manager, rather than the
	        // target window, receive the request.
	        xlib.XSendEvent(display, rootWindow, false, new NativeLong(mask), event);
	        xlib.XCloseDisplay(display);
	    }
    }

    /**
     * Checks, whether calling raise() will actually make any raise for windows on this system
     */
    public static boolean isRaiseSupported(){
    	// An absent property counts as enabled; any other value, including "Enabled", turns
    	// raising off.
    	boolean enabled = System.getProperty("gaia.xwindowhelper", "enabled").equals("enabled");
        return enabled && Platform.isLinux();
    }

    public static long getWindowID(java.awt.Window w) {
        try {
                return Native.getWindowID(w);
		} catch (Exception e) {
            LOG.warn("Failed to force raise window", e);
        }

        // The negative value is the failure signal that raise checks for.
        return -1;
    }

    /**
     * JNA lays out native memory in exactly this order, so reordering fields would corrupt the
     * event sent to Xlib.
     */
    @Structure.FieldOrder({"type", "serial", "send_event", "display", "window", "message_type", "format", "data"})
    public static class XClientMessageEvent extends Structure {
        public int type;
        public NativeLong serial;
        public boolean send_event;
        public Pointer display;
        public NativeLong window;
        public NativeLong message_type;
        public int format;
        public XClientMessageEventData data;
    }
    @Structure.FieldOrder({"xclient"})
    public static class XRaiseEvent extends Structure {
        public XClientMessageEvent xclient;
        public XRaiseEvent(NativeLong msgType, NativeLong wid) {
            super();
            xclient = new XClientMessageEvent();
            xclient.type = 33;
            xclient.serial = new NativeLong(0);
            xclient.send_event = true;
            xclient.message_type = msgType;
            xclient.window = wid;
            xclient.format = 32;

        }
    }

    public static interface XLibrary  extends Library {
        /**
         * The library is loaded when the interface is first initialized, so on systems without
         * libX11 this line throws.
         */
        XLibrary  INSTANCE = Native.loadLibrary("X11", XLibrary.class);
        public NativeLong XInternAtom(Pointer display, String atom_name, boolean only_if_exists);
        public Pointer XOpenDisplay(String pointer);
        public int XCloseDisplay(Pointer display);
        public NativeLong XDefaultRootWindow(Pointer pointer); // returns the root window for the default screen.
        public int XSendEvent(Pointer display, NativeLong window, boolean propogate,
                              NativeLong event_mask, XRaiseEvent xevent);
    }
    @Structure.FieldOrder({"a", "b", "c", "d", "e"})
    public static class XClientMessageEventData extends Structure {
        public NativeLong a;
        public NativeLong b;
        public NativeLong c;
        public NativeLong d;
        public NativeLong e;
    }
}
