// Stand-in for the browser's Java plug-in and the page's script: it hands an applet its document
// base (the page URL) and code base (that page's folder), prints each page the applet asks the
// browser to show, and calls the applet as a page script would.
// Run: java -cp target/classes stubs/AppletPage.java PAGE_URL CALL ARGS...
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.URL;

@SuppressWarnings("removal")
public class AppletPage
{
   /** The last page an applet asked the browser to show, null when none since load. */
   public static URL shown;

   /** Hands the applet a plug-in's stub for the page at pageUrl, then calls init(). */
   public static <T extends Applet> T load(T applet, String pageUrl) throws Exception
   {
      URL page = new URL(pageUrl);
      URL folder = new URL(page, ".");
      shown = null;
      Object host = Proxy.newProxyInstance(AppletPage.class.getClassLoader(),
       new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) ->
      {
         switch (method.getName())
         {
            case "getDocumentBase":
               return page;
            case "getCodeBase":
               return folder;
            case "getAppletContext":
               return proxy;
            case "showDocument":
               shown = (URL)args[0];
               System.out.println("showDocument: " + shown);
               return null;
            default:
               throw new UnsupportedOperationException(method.getName());
         }
      });
      applet.setStub((AppletStub)host);
      applet.init();
      return applet;
   }

   public static void main(String[] args) throws Exception
   {
      switch (args[1])
      {
         case "lookup":
            servletCaller caller = load(new servletCaller(), args[0]);
            caller.lookup(Integer.parseInt(args[2]), args[3]);
            System.out.println(caller.getV() + " " + caller.readSearchCount());
            for (int i = 0; i < caller.readSearchCount(); i++)
            {
               System.out.println(caller.readIpData(i) + " " + caller.readNameData(i) + " "
                + caller.readDescidData(i));
            }
            break;
         case "thru":
            load(new show(), args[0]).thru();
            break;
         case "vert":
            load(new show(), args[0]).vert();
            break;
         case "thruifelse":
            System.out.println(load(new showif(), args[0]).thruifelse(Integer.parseInt(args[2]),
             args[3], args[4], args[5]));
            break;
         default:
            System.out.println("unknown call: " + args[1]);
      }
   }
}
