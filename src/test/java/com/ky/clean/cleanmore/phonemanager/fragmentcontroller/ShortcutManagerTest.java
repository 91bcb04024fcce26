/*
 * Robolectric tests for the ShortcutManager singleton. They cover when it sends an
 * install-shortcut broadcast and when it only reports that the shortcut exists. They also check
 * which launcher settings URI it queries and how it opens a brand's shortcut-permission screen.
 * The existing-shortcut case is faked with a content provider registered under the launcher
 * settings authority. Results are read from the latest toast, from the broadcasts the shadow
 * application recorded, and from the next activity it started.
 */
package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ky.clean.R;
import com.ky.clean.cleanmore.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance is shared by every test here, so it must not keep per-call state that would
     * leak from one test to the next.
     */
    private final ShortcutManager shortcuts = ShortcutManager.getInstance();

    /** A launcher's favorites table holding one row: the home shortcut. */
    public static class LauncherProvider extends ContentProvider {
        static String title;
        static String intent;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Needs at least two selection arguments, a title then an intent URI. It returns an
            // empty cursor unless both equal the stored pair, and with no stored pair set it never
            // matches.
            if (args[0].equals(title) && args[1].equals(intent)) cursor.addRow(new Object[]{title, intent});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Only broadcasts with the launcher's install-shortcut action are kept; other broadcasts the
     * app sent are left out.
     */
    private List<Intent> installRequests() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void addShortcutSendsInstallBroadcastWhenLauncherHasNoRow() {
        // No launcher provider is registered in this test, so the existence check finds no row and
        // the install broadcast has to go out.
        shortcuts.addShortcut(R.string.home, R.drawable.clean_icon_grey, HomeActivity.class);

        assertEquals(app.getString(R.string.shortcut_creating), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = installRequests();
        assertEquals(1, sent.size());
        Intent request = sent.get(0);
        assertEquals(app.getString(R.string.home), request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon is sent as a resource reference, so it is compared by full resource name.
        assertEquals(app.getResources().getResourceName(R.drawable.clean_icon_grey), icon.resourceName);
        Intent launch = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void existingLauncherRowShowsExistsAndSendsNothing() {
        // Built so that its toUri(0) form equals the intent string the manager searches for; any
        // other action, category or class would miss the row.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT).setClass(app, HomeActivity.class);
        LauncherProvider.title = app.getString(R.string.home);
        LauncherProvider.intent = launch.toUri(0);
        // Registered under the authority of the default launcher URI asserted in the next test, so
        // the manager's query reaches this provider.
        Robolectric.setupContentProvider(LauncherProvider.class, "com.android.launcher3.settings");

        shortcuts.addShortcut(R.string.home, R.drawable.clean_icon_grey, HomeActivity.class);

        assertEquals(app.getString(R.string.shortcut_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(installRequests().isEmpty());
    }

    @Test
    public void launcherUriPrefersProviderGuardedByReadSettings() {
        // With no installed provider guarded by the launcher's read-settings permission, the
        // default authority is used.
        assertEquals("content://com.android.launcher3.settings/favorites?notify=true", shortcuts.getLauncherUri(app));

        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.vendor.launcher.settings";
        provider.readPermission = "com.android.launcher.permission.READ_SETTINGS";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.vendor.launcher";
        launcher.providers = new ProviderInfo[]{provider};
        // Installing a package whose provider requires that read permission makes its authority
        // win over the default.
        shadowOf(app.getPackageManager()).installPackage(launcher);

        assertEquals("content://com.vendor.launcher.settings/favorites?notify=true", shortcuts.getLauncherUri(app));
    }

    @Test
    public void permissionSettingsOpenBrandScreenOrToastWhenMissing() {
        // A brand with no known permission screen only gets a toast, and no activity starts.
        ShadowBuild.setBrand("Generic");
        shortcuts.openPermissionSettings();
        assertEquals(app.getString(R.string.no_permission_shortcut), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowBuild.setBrand("Xiaomi");
        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
        // Registering the component lets the package manager resolve it, which the manager needs
        // before it starts that screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(miui);
        shortcuts.openPermissionSettings();
        assertEquals(miui, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
