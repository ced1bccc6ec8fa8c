/*
 * Reports an application start to a usage server. getAppMonitoringMessage assembles a form-style
 * message from the constructor's names and version plus platform, user, domain, host and IP. post
 * builds and sends it through wput on a separate thread, so the caller never waits or sees
 * failures. Lookup problems fall back to placeholder strings, and send errors are only logged as
 * warnings.
 */
package ru.telbeza.toolkit.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ApplicationUsage {

  private static Logger LOGGER = Logger.getLogger(ApplicationUsage.class);
  private static final String QED_SERVER = "http://usage-server.example/kpi/app_usage_api.php";
  /**
   * A response body equal to this text is treated as a failed post.
   */
  private static final String QED_ERROR = "404";
  private final String fullName;
  private final String appName;
  private final String version;

  public ApplicationUsage(final String fullname, final String appname, final String version) {
    this.fullName = fullname;
    this.appName = appname;
    this.version = version;

  }

  private String getFullName() {
    return fullName;
  }

  private String getAppName() {
    return appName;
  }

  private String getVersion() {
    return version;
  }

  public static String getPlatform() {
    // The TMACHINE environment variable, when set, takes precedence over the lower-cased os.name
    // property.
    String platform = System.getenv("TMACHINE");
    if(platform==null)
    {
      platform = System.getProperty("os.name").toLowerCase();
    }
    return platform;
  }

  public static String getUser() {
    return System.getProperty("user.name");
  }

  public static String getDomain() {
    try {
      final Process proc = Runtime.getRuntime().exec("domainname");
      try (final BufferedReader output = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
        // Returns the command's first output line, which is null if it printed nothing. The
        // fallback below runs only when starting or reading the command throws.
        return output.readLine();
      } finally {
        proc.destroy();
      }
    } catch (final IOException ex) {
      LOGGER.warn(ex);
    }
    // fall back to the middle part of the canonical host name
    try {
      final InetAddress addr = InetAddress.getByName(InetAddress.getLocalHost().getHostName());
      final String hostnameCanonical = addr.getCanonicalHostName();
      // Takes the text between the first and last dot: "host.corp.example.org" gives
      // "corp.example". With fewer than two dots the indices cross and
      // StringIndexOutOfBoundsException leads to "unknownDomain".
      return hostnameCanonical.substring(hostnameCanonical.indexOf(".") + 1, hostnameCanonical
          .lastIndexOf("."));
    } catch (final UnknownHostException | StringIndexOutOfBoundsException e) {
      LOGGER.warn(e);
    }
    return "unknownDomain";
  }

  public static String getHost() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (final UnknownHostException ex) {
      LOGGER.warn(ex);
    }
    return "unknownHost";
  }

  public static String getIPAddress() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (final UnknownHostException ex) {
      LOGGER.warn(ex);
    }
    return "unknownIP";
  }

  public void post() {

    // Network lookups and the upload run on this thread, so post returns immediately.
    final Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {

        try {
          final String postMessage = getAppMonitoringMessage();
          ApplicationUsage.wput(QED_SERVER, postMessage);
        } catch (final MalformedURLException ex) {

          LOGGER.warn(ex);
        } catch (final IOException ex) {

          LOGGER.warn(ex);
        }

      }
    });

    thread.start();

  }

  /**
   * Being static synchronized, concurrent sends from any instance run one at a time.
   */
  public static synchronized void wput(final String urlStr, final String message) throws MalformedURLException,
      IOException {
    final URL url = new URL(urlStr);
    final URLConnection connection = url.openConnection();
    // With output enabled, an HTTP connection sends the body as a POST.
    connection.setDoOutput(true);
    try (final OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream())) {
      out.write(message);
    }
    final String returnStatus;
    // Response lines are joined without separators before the comparison, so only a body that is
    // exactly "404" counts as failure.
    try (final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
      final StringBuilder buf = new StringBuilder();
      String decodedString;
      while ((decodedString = in.readLine()) != null) {
        buf.append(decodedString);
      }

      returnStatus = buf.toString();
    }
    if (returnStatus.compareTo(QED_ERROR) == 0) {
      throw new IOException("Http post not successful.");
    }
  }

  /**
   * Values are appended as given, producing for example "request_source=geovation
   * Application&module=design&fullName=design&version=100&platform=linux&action=start&reporter=...".
   * The action is always start.
   */
  private String getAppMonitoringMessage() {
    final StringBuilder outputString = new StringBuilder();

    final String app = getAppName();
    final String fullAppName = getFullName();

    final String release = getVersion();
    final String platform = getPlatform();

    outputString.append("request_source=geovation Application");
    outputString.append("&module=");
    outputString.append(app);

    outputString.append("&fullName=").append(fullAppName);

    outputString.append("&version=").append(release);

    outputString.append("&platform=").append(platform);

    outputString.append("&action=start");

    outputString.append("&reporter=").append(getUser());

    outputString.append("&domain=").append(getDomain());

    outputString.append("&host=").append(getHost());

    outputString.append("&ip=").append(getIPAddress());

    return outputString.toString();
  }

  public static String getUserEmailAddr() {
    final String user = System.getProperty("user.name");
    // The address is built from the local user name.
    return user + "@mail.example";
  }

  public static void main(final String[] args) {
    // Sends one sample report; the post runs on its own thread after main logs the address.
    final ApplicationUsage reporter = new ApplicationUsage("design", "design", "100");
    reporter.post();
    LOGGER.debug(ApplicationUsage.getUserEmailAddr());

  }

}
