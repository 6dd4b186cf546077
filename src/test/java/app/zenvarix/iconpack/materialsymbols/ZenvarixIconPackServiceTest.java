/*
 * Checks the pack from a host's side: exactly one exported service answers the icon pack action
 * and carries the expected label, launcher icon and descriptor. It also checks that the
 * descriptor's icon entries and the app's drawables match one to one, all 48 by 48. Last, it
 * checks that starting the service makes it stop itself with START_NOT_STICKY and that binding
 * yields no binder. Each test takes its own application from Robolectric and shares no state with
 * the others.
 */
package app.zenvarix.iconpack.materialsymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ZenvarixIconPackServiceTest {
    private static final String ACTION = "app.zenvarix.iconpack.ICON_PACK";

    @Test
    public void hostFindsThePack() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(new Intent(ACTION), PackageManager.GET_META_DATA);
        // A second service with this action, or a lost intent filter, fails here.
        assertEquals(1, found.size());
        ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(context.getPackageName(), service.packageName);
        assertEquals(ZenvarixIconPackService.class.getName(), service.name);
        // The service must be exported so that hosts in other packages can reach it.
        assertTrue(service.exported);
        assertEquals("Material Symbols", service.loadLabel(pm).toString());
        assertEquals(R.drawable.ic_pack_launcher, service.applicationInfo.icon);
        assertNotNull(service.loadXmlMetaData(pm, "app.zenvarix.iconpack"));
    }

    @Test
    public void hostLoadsEveryIconTheDescriptorLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> listed = new ArrayList<>();
        // Reads the descriptor straight by resource id; the meta-data route is covered by
        // hostFindsThePack.
        XmlResourceParser descriptor = context.getResources().getXml(R.xml.zenvarix_icon_pack);
        for (int event = descriptor.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = descriptor.next()) {
            if (event == XmlResourceParser.START_TAG && descriptor.getName().equals("icon")) {
                // A missing drawable attribute yields 0, which matches no drawable id, so the
                // final comparison fails.
                listed.add(descriptor.getAttributeResourceValue(null, "drawable", 0));
            }
        }
        List<Integer> drawables = new ArrayList<>();
        // Every drawable in the app is listed, the launcher icon included, so the descriptor must
        // list it too and it must be 48 by 48.
        for (Field field : R.drawable.class.getFields()) {
            int id = field.getInt(null);
            drawables.add(id);
            assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
            Drawable icon = context.getDrawable(id);
            // The field name is the failure message, so a failing size names its drawable.
            assertEquals(field.getName(), 48, icon.getIntrinsicWidth());
            assertEquals(field.getName(), 48, icon.getIntrinsicHeight());
        }
        Collections.sort(drawables);
        // Sorted ids are compared with the descriptor's order, so the descriptor must list every
        // drawable once in ascending id order: ids 1, 2, 3 listed as 2, 1, 3 fail, as do
        // duplicates or extras.
        assertEquals(drawables, listed);
    }

    @Test
    public void startStopsTheServiceAndBindingGivesNoBinder() {
        ZenvarixIconPackService service = Robolectric.buildService(ZenvarixIconPackService.class).create().get();
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(ACTION), 0, 1));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertNull(service.onBind(new Intent(ACTION)));
    }
}
