/*
 * Plain stand-in for weblogic.Admin, the administration command of WebLogic, which can't be had.
 * It knows SHUTDOWN only, in the WebLogic 5.1 form (Admin t3://HOST:PORT SHUTDOWN USER PASSWORD)
 * and the 6.0 form (Admin -url HOST:PORT SHUTDOWN -username USER -password PASSWORD), and sends
 * it to the weblogic.Server stand-in.
 */
package weblogic;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;

public class Admin
{
  public static void main(String[] args) throws Exception
  {
    String url = null, user = null, password = null;
    ArrayList plain = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-url") && i + 1 < args.length)
        url = args[++i];
      else if (args[i].equals("-username") && i + 1 < args.length)
        user = args[++i];
      else if (args[i].equals("-password") && i + 1 < args.length)
        password = args[++i];
      else
        plain.add(args[i]);
    }
    if (url == null && plain.size() > 0)
      url = (String) plain.remove(0);
    if (plain.size() == 0 || !"SHUTDOWN".equalsIgnoreCase((String) plain.get(0))) {
      System.err.println("Usage: weblogic.Admin [-url] HOST:PORT SHUTDOWN [-username] USER [-password] PASSWORD");
      System.exit(1);
    }
    if (user == null && plain.size() > 1)
      user = (String) plain.get(1);
    if (password == null && plain.size() > 2)
      password = (String) plain.get(2);
    // The scheme is dropped and HTTP is always used, whereas WebLogic's own tool speaks its t3
    // protocol.
    String hostPort = url.indexOf("://") >= 0 ? url.substring(url.indexOf("://") + 3) : url;
    HttpURLConnection c = (HttpURLConnection) new URL("http://" + hostPort + "/weblogic.Admin").openConnection();
    c.setRequestProperty("Authorization", "Basic " +
        Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
    int status = c.getResponseCode();
    System.out.println(status == 200 ? "SHUTDOWN" : "SHUTDOWN refused: " + c.getResponseMessage());
    System.exit(status == 200 ? 0 : 1);
  }
}
