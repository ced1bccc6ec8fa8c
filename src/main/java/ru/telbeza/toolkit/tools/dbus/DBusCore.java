/*
 * Publishes a D-Bus service object on one shared connection. plugService finds the first interface
 * with the Service annotation on the object's class or a superclass, copies that interface's
 * compiled class file into a .gr_services folder in the user's home, requests the bus name once
 * per process and exports the object at the given path. The connection is created lazily from the
 * address DBusCoreSession supplies, and releaseBusName and disconnect reuse it. Any failure while
 * plugging is rethrown wrapped in DBusGaiaException.
 */
package ru.telbeza.toolkit.tools.dbus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.freedesktop.DBus;
import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.exceptions.DBusException;

public class DBusCore {

    public static void plugService( String busName, String objectPath, DBusInterface service ) throws DBusGaiaException {
        Class c = service.getClass();
        // A null result means no annotated interface was found, so the method fails before
        // anything is written or sent to the bus.
        Class i = getDBusGaiaServiceInterface(c);
        if (i == null) throw new DBusGaiaException("Class " + c + " does not implement any DBusGaia compatible interface");
        // Strips the package prefix so the resource is looked up beside the interface class
        // itself, e.g. a.b.Foo becomes Foo.class.
        String fName = i.getName().replaceAll(".*\\.", "")+".class";
        URL classLoc = i.getResource(fName);
        DBusConnection conn = getDBusConnection();
        try {
            exportInterfaceToGaiaRingClassPath(i, classLoc);
            // BUS_NAMES records names already requested through this connection, so a second
            // service on the same bus name skips requestBusName. The lock keeps the check and the
            // add together.
            synchronized(BUS_NAMES) {
                if (!BUS_NAMES.contains(busName)) {
                    conn.requestBusName(busName);
                    BUS_NAMES.add(busName);
                }
            }
            conn.exportObject(objectPath, service);
        }
        catch (Exception e) {
            throw new DBusGaiaException(e);
        }
    }

    /**
     * Double-checked lazy initialisation: CONN is volatile, so a thread that sees it non-null also
     * sees a fully built connection. If the session address cannot be read, CONN stays null and
     * the next call tries again.
     */
    public static DBusConnection getDBusConnection() throws DBusGaiaException {
        if (CONN==null) {
            synchronized(DBusCore.class) {
                if (CONN==null) {
                    try {
                        String address = DBusCoreSession.instance().getSessionAddress();
                        CONN = DBusConnection.getConnection(address);
                    } catch (Exception e) {
                        throw new DBusGaiaException(e);
                    }
                }
            }
        }
        return CONN;
    }

    private static void exportInterfaceToGaiaRingClassPath(Class i, URL classLoc) throws IOException, DBusGaiaException {
        // Turns the binary name into a relative path that mirrors the package layout, e.g. a.b.Foo
        // becomes a/b/Foo on Unix. An existing copy is never overwritten.
        String iPath = i.getName().replace('.', File.separatorChar);
        File dir = new File(System.getProperty("user.home")+File.separatorChar+".gr_services");
        File f = new File(dir, iPath+".class");
        if (!f.exists()) {

            // The copy is written to a randomly named temp file and then renamed, so the final
            // .class name appears only after the whole copy has been written.
            String tmpPath = iPath+".tmp."+ (long)(Math.random() * Long.MAX_VALUE);
            File dumpFile = new File(dir, tmpPath);
            // create parent directory
            File pDir = dumpFile.getParentFile();
            if (!pDir.exists() && !pDir.mkdirs())
                throw new DBusGaiaException("Could not make directory "+pDir);
            // dump a class
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dumpFile);
                InputStream in = classLoc.openStream();
                int b;
                while ((b=in.read())!=-1) {
                    out.write(b);
                }
                out.flush();
            }
            catch (IOException e) {
                if (out!=null) out.close();
                throw e;
            }
            if (out!=null) out.close();
            // A failed rename is reported as an IOException, which plugService wraps in
            // DBusGaiaException.
            if (!dumpFile.renameTo(f)) throw new IOException("Failed to rename temp file "+dumpFile+" to .class");
        }
    }

    public static void releaseBusName( String name ) throws DBusException {
        // Addresses the bus daemon through its well-known name and object path and asks it to
        // release the name.
        DBus dbus = CONN.getRemoteObject("org.freedesktop.DBus", "/org/freedesktop/DBus", DBus.class);
        dbus.ReleaseName(name);
    }

    public static void disconnect() { if(CONN!=null) CONN.disconnect(); }

    /**
     * Kept at runtime so that getDBusGaiaServiceInterface can find it by reflection on interfaces.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface Service{}

    public static class DBusGaiaException extends Exception {
        private static final long serialVersionUID = 3664527242083571741L;

        public DBusGaiaException() { super(); }
        public DBusGaiaException(String message, Throwable cause) { super(message, cause); }
        public DBusGaiaException(String message) { super(message); }
        public DBusGaiaException(Throwable cause) { super(cause); }
    }

    /**
     * Checks the interfaces that c declares directly, then those of each superclass up to Object,
     * and returns the first one annotated with Service. Interfaces that are inherited only through
     * other interfaces are not examined.
     */
    private static Class getDBusGaiaServiceInterface(Class c) {
        while (!c.equals(Object.class)) {
            for (Class ci : c.getInterfaces()) {
                for (Annotation a : ci.getAnnotations()) {
                    if (a.annotationType().equals(Service.class)) return ci;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Bus names already requested; access is guarded by synchronizing on the set itself.
     */
    private static final Set<String> BUS_NAMES = new HashSet<String>();
    private static volatile DBusConnection CONN;
}
