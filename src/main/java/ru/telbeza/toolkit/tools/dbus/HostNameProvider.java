/*
 * Finds the local host name from the first line of output of the hostname command. If that fails
 * it asks InetAddress, and it returns localhost when neither works.
 */
package ru.telbeza.toolkit.tools.dbus;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostNameProvider {
    static String getHostName() {
        String host = null;
        try { return fromCommandLine(); }
        catch (IOException e) { // exec hostname failed, use JRE
            try { return fromJRE(); }
            catch (UnknownHostException ex) { // local host name not resolvable
                return "localhost";
            }
        }
    }

    private static String fromCommandLine() throws IOException {
        Process p = Runtime.getRuntime().exec("hostname");
        p.getErrorStream().close();
        InputStream stdout = p.getInputStream();
        StringBuilder buf = new StringBuilder();
        int c=-2;
        while ((c=stdout.read())!=-1 && c!='\n') buf.append((char)c);
        stdout.close();
        if (buf.length()==0) throw new IOException("Invalid output from 'hostname' command");
        return buf.toString();
    }

    private static String fromJRE() throws UnknownHostException {
        String hostname = "localhost";
        InetAddress localhost = InetAddress.getLocalHost();
        return localhost.getHostName();
    }

    public static void main(String[] args) {
        System.out.println(getHostName());
    }
}
