/*
 * Plays the host app's part, which is not here: finds icon packs by their action, opens this
 * pack's descriptor, asks the pack for the icons named in -Dicons, then starts and binds its
 * service, printing what it sees. The README's start command runs it; its test command does not.
 */
package app.zenvarix.iconpack.materialsymbols;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IconPackHostExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("app.zenvarix.iconpack.ICON_PACK");
        // GET_META_DATA is requested so that the descriptor meta-data is filled in for
        // loadXmlMetaData below; every matching service is treated as one pack.
        for (ResolveInfo found : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            ServiceInfo pack = found.serviceInfo;
            System.out.println("icon pack " + pack.packageName + ": " + pack.loadLabel(pm));

            int icons = 0;
            // Opens the XML resource that the service's "app.zenvarix.iconpack" meta-data entry
            // points to.
            XmlResourceParser descriptor = pack.loadXmlMetaData(pm, "app.zenvarix.iconpack");
            // Walks every parse event up to END_DOCUMENT, so icon tags are counted at any nesting
            // depth.
            for (int event = descriptor.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = descriptor.next()) {
                if (event == XmlResourceParser.START_TAG && descriptor.getName().equals("icon")) {
                    icons++;
                }
            }
            System.out.println("descriptor lists " + icons + " icons");

            // Uses the pack application's resources, so names resolve inside the pack's package
            // rather than the host's.
            Resources resources = pm.getResourcesForApplication(pack.applicationInfo);
            // -Dicons is comma-separated, so "a,,b" yields a, an empty entry and b; with no
            // property the single empty entry is skipped.
            for (String name : System.getProperty("icons", "").split(",")) {
                if (name.isEmpty()) {
                    continue;
                }
                // getIdentifier gives 0 when the pack has no drawable by that name.
                int id = resources.getIdentifier(name, "drawable", pack.packageName);
                if (id == 0) {
                    System.out.println("icon " + name + ": the pack has no such icon");
                    continue;
                }
                Drawable icon = resources.getDrawable(id, null);
                // The id is printed as eight zero-padded hex digits.
                System.out.printf("icon %s: id 0x%08x, %dx%d%n", name, id, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
        }

        // The service is created before it is started, as a real host start would do; flags 0 and
        // start id 1 follow.
        ZenvarixIconPackService service = Robolectric.buildService(ZenvarixIconPackService.class, intent).create().get();
        int started = service.onStartCommand(intent, 0, 1);
        // isStoppedBySelf reports whether the service called stopSelf while handling the start.
        System.out.println("start returned " + (started == Service.START_NOT_STICKY ? "START_NOT_STICKY" : started)
                + ", stopped by itself: " + Shadows.shadowOf(service).isStoppedBySelf());
        System.out.println("bind returned " + service.onBind(intent));
    }
}
