/*
 * Holds the per-user, per-host, per-display session record: a D-Bus session address and a port,
 * stored as two key=value lines in a file under the user's home. The file path and session ID are
 * derived once, when the single instance is built. The address and port are read from the file on
 * first request and cached. setSessionInfo writes the file and updates the cache; invalidate
 * deletes the file and clears the cached address, so the next getter reads the file again.
 */
package ru.telbeza.toolkit.tools.dbus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DBusCoreSession {
    public String getRefPath() { return refPath_; }

    public String getSessionID() { return sessionID_; }

    /**
     * A null address marks the cache as not loaded. Loading throws IOException if the file is
     * missing or lacks either key.
     */
    public synchronized String getSessionAddress() throws IOException {
        if(sessionAddress_==null) reloadPrivateFile();
        return sessionAddress_;
    }

    /**
     * The address also serves as the load marker here, because the port is always loaded together
     * with it.
     */
    public synchronized int getGaiaRingPort() throws IOException {
        if(sessionAddress_==null) reloadPrivateFile();
        return coreRingPort_;
    }

    public synchronized void setSessionInfo(final String sessionAddress, final int gaiaringPort) throws IOException {
        // The file is created empty and given owner-only permissions with chmod before any content
        // is written. It is scheduled for deletion when the JVM exits.
        File f = new File(DBusCoreSession.instance().getRefPath());
        f.createNewFile();
        execQuietly("chmod", "600", f.getPath());
        f.deleteOnExit();
        FileWriter w = null;
        try {
            w = new FileWriter(f);
            // This is the format reloadPrivateFile reads back: DBUS_SESSION_BUS_ADDRESS=<address>,
            // a newline, then GAIARING_PORT=<port>.
            w.write("DBUS_SESSION_BUS_ADDRESS=");
            w.write(sessionAddress);
            w.write("\nGAIARING_PORT=");
            w.write(String.valueOf(gaiaringPort));
            w.flush();
        }
        catch (IOException e) { throw e; }
        finally { try { if (w!=null) w.close(); } catch (IOException e) { ignore(e); } }
        // remove an old lock file
        f = new File(f.getAbsolutePath().concat(".lock"));
        // The lock file sits beside the session file with .lock appended; a failed delete is
        // ignored.
        delete(f);
        // The cache is updated only after the file has been written without error.
        sessionAddress_ = sessionAddress;
        coreRingPort_ = gaiaringPort;
    }

    public synchronized void invalidate() {
        File f = new File(DBusCoreSession.instance().getRefPath());
        delete(f);
        // Only the address is cleared; both getters test that field, so the port is reloaded as
        // well.
        sessionAddress_ = null;
    }

    // =======================================================================================

    // SINGLETON
    public static DBusCoreSession instance() {
        // Creation happens under the class lock, so concurrent first calls get the same instance.
        synchronized(DBusCoreSession.class) {
            if (INSTANCE_==null) INSTANCE_ = new DBusCoreSession();
            return INSTANCE_;
        }
    }

    private DBusCoreSession() {
        initRefPath();
    }

    // these are private singleton data structures
    // the refPath_ and sessionID_ should never change during an application lifetime
    private String refPath_;
    private String sessionAddress_;
    private String sessionID_;
    private int coreRingPort_;
    private static DBusCoreSession INSTANCE_;
    // =======================================================================================
    // SINGLETON END


    private void initRefPath() {
        String hostname = HostNameProvider.getHostName();
        String display = System.getenv("DISPLAY");
        if (display==null) display="default";
        else {
            // DISPLAY is normalised so that the local form and the explicit-host form give the
            // same name. With host box, box:0 becomes :0, then :0.0, then _0_0. A missing DISPLAY
            // gives default.
            int sep = display.indexOf(':');
            if (sep > 0) {
                String h = display.substring(0, sep);
                if (h.equals(hostname)) display=display.substring(sep);
            }

            // Adds screen number .0 when the value ends in a bare display number; a value such as
            // :0.1 does not match and is left unchanged.
            display = display.replaceFirst(":([0-9]+)$", ":$1.0");
            display = display.replaceAll("[:.]", "_");
        }

        String home = System.getProperty("user.home");
        // For example /home/u/.corering@box#_0_0. The session ID uses the same host#display suffix
        // with the user name, or anonymous if user.name is not set.
        refPath_ = home+File.separatorChar+".corering@"+hostname+'#'+display;
        sessionID_ = System.getProperty("user.name", "anonymous")+'@'+hostname+'#'+display;
    }

    // actually prerequisite : synchronized
    private void reloadPrivateFile() throws IOException {
        // Scans every line; a later duplicate key overrides an earlier one, and other lines are
        // ignored. A port that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        File f = new File(refPath_);
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(f));
            String port = null, session = null, line;
            while ((line=r.readLine())!=null) {
                if (line.startsWith("DBUS_SESSION_BUS_ADDRESS=")) {
                    session = line.substring("DBUS_SESSION_BUS_ADDRESS=".length());
                    continue;
                }
                if (line.startsWith("GAIARING_PORT=")) {
                    port = line.substring("GAIARING_PORT=".length());
                    continue;
                }
            }
            if (session==null || port==null) throw new IOException("Invalid secret file");
            sessionAddress_ = session;
            coreRingPort_ = Integer.parseInt(port);
        }
        finally {
            try { if (r!=null) r.close(); } catch (IOException e) { ignore(e); }
        }
    }

    private void delete(File f) {
        if (!f.delete()) ignore(null);
    }

    private void ignore(Exception e) {
    }

    private void execQuietly(String...cmd) {
        // Merges stderr into stdout and reads until end of stream, discarding the output. A
        // command that cannot start is skipped silently.
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            int b = 0;
            while (b>=0) b = p.getInputStream().read();
        }
        catch (IOException e) { ignore(e); }
    }
}
