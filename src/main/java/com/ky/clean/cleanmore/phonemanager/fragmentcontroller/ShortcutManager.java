/*
 * Creates home-screen shortcuts through the legacy launcher install broadcast, first checking for
 * an existing one by querying the launcher's favorites provider. addShortcut builds a launch
 * intent for the target class and asks shortcutExists whether a favorite with the same title and
 * intent URI is already stored. It then either toasts and broadcasts, or only toasts. The provider
 * authority comes from getLauncherUri, which scans installed providers by permission and falls
 * back to a name chosen by SDK level. openPermissionSettings separately opens a brand-specific
 * settings screen where shortcut permission can be granted.
 */
package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ky.clean.R;
import com.ky.clean.cleanmore.utils.AppContextHolder;

import java.util.List;

public class ShortcutManager {
    private Intent intent;
    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static ShortcutManager instance;

    /**
     * id is a string resource used as the label and icon a drawable resource. The broadcast is
     * only a request to the launcher, and nothing here confirms that the shortcut was created.
     */
    private void createShortcut(int id, int icon, Class cla) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppContextHolder.getContext().getString(id));
        intent.putExtra("duplicate", false);// 不允许重复创建
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createLaunchIntent(cla));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(AppContextHolder.getContext(), icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        AppContextHolder.getContext().sendBroadcast(intent);
    }

    /**
     * createShortcut and shortcutExists both build their intent here, so the stored intent URI
     * matches the one queried. Any change here affects both sides at once.
     */
    private Intent createLaunchIntent(Class cla) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(AppContextHolder.getContext(), cla);
        return intent;
    }

    /**
     * 打开魅族安全中心
     */
    private void openMeizuSecurity() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "com.example.cleaner");
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转到应用的设置窗口
     */
    private void startSettingsActivity(String className) {
        // className uses the flattened "package/class" form, and a class part beginning with a dot
        // is taken as relative to the package. The target is resolved first, so an unknown screen
        // produces a toast instead of a crash. Any exception, including a null from an unparseable
        // string, gives the same toast.
        try {
            Intent intent = new Intent();
            ComponentName mainName = ComponentName.unflattenFromString(className);
            intent.setClassName(mainName.getPackageName(), mainName.getClassName());
            if (AppContextHolder.getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.no_permission_shortcut), Toast.LENGTH_LONG).show();
            } else {
                intent.setComponent(mainName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.no_permission_shortcut), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断创建的桌面快捷方式是否存在
     */
    public boolean shortcutExists(Context context, String title, Intent intent) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri contentUri = Uri.parse(getLauncherUri(context));
            // Matches on both the title and intent.toUri(0), so a shortcut with the same label but
            // a different target does not count as existing.
            Cursor c = cr.query(contentUri, new String[]{"title", "intent"}, "title=?  and intent=?", new String[]{title, intent.toUri(0)}, null);
            if (c != null && (c.getCount() > 0)) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            // A missing provider or refused read access ends up here and leaves the result false,
            // so addShortcut then goes ahead and creates the shortcut.
            e.printStackTrace();
        }
        return result;
    }

    public static ShortcutManager getInstance() {
        if (instance == null) {
            instance = new ShortcutManager();
        }
        return instance;
    }

    /**
     * 实现创建快捷方式
     */
    public void addShortcut(int id, int icon, Class cla) {
        // The label and intent are built exactly as createShortcut builds them, so the existence
        // check compares like with like.
        if (!shortcutExists(AppContextHolder.getContext(), AppContextHolder.getContext().getString(id), createLaunchIntent(cla))) {
            Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.shortcut_creating), Toast.LENGTH_SHORT).show();
            createShortcut(id, icon, cla);
        } else {
            Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.shortcut_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取当前应用默认launcher 或 系统launcher
     */
    public String getLauncherUri(Context context) {
        String authority = getDefaultLauncherAuthority(context);
        Log.e("MainActivity获取默认:", authority);
        if (authority == null || authority.trim().equals("")) {
            String homePackage = getHomePackage(context);
            // When getHomePackage returned an empty string, the permission becomes
            // ".permission.READ_SETTINGS" and still goes through the same scan.
            authority = queryAuthority(context, homePackage + ".permission.READ_SETTINGS");
            Log.e("MainActivity", authority);
        }
        // queryAuthority returns an empty string rather than null when nothing matches, so this
        // check is what catches the no-match case.
        if (TextUtils.isEmpty(authority)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // SDK levels below 8 get the first fixed authority, 8 through 18 the second, and 19 or
            // higher the third.
            if (sdkVersion < 8) {
                authority = "com.android.launcher.settings";
            } else if (sdkVersion < 19) {
                authority = "com.android.launcher2.settings";
            } else {
                authority = "com.android.launcher3.settings";
            }
            Log.e("MainActivity直接写死:", authority);
        }
        return "content://" + authority + "/favorites?notify=true";
    }

    /**
     * 获取当前默认的launcher authority
     */
    public String getDefaultLauncherAuthority(Context context) {
        return queryAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * 获取当前默认的launcher
     */
    public String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            // The platform package "android" is reported when resolution lands on the system
            // chooser rather than a single launcher, so it is treated as having no default home
            // package.
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return "";
    }

    /**
     * 得到当前手机内置的launcher可读写功能的authorities
     *
     * @param permission 读或写权限名
     */
    public String queryAuthority(Context context, String permission) {
        // Returns the first provider authority, in the package manager's listing order, whose read
        // or write permission equals the given name and which contains ".launcher.settings". An
        // empty string means an empty permission, no match, or an error.
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages == null) {
                return "";
            }
            for (PackageInfo pak : packages) {
                ProviderInfo[] providers = pak.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        // The authority filter skips unrelated providers that happen to use the
                        // same permission name.
                        if (!TextUtils.isEmpty(provider.authority) && provider.authority.contains(".launcher.settings")) {
                            return provider.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 打开权限设置界面
     */
    public void openPermissionSettings() {
        // The brand is lowercased so it compares correctly against the lowercase names below.
        String manufacturer = Build.BRAND.toLowerCase();//获取手机生产厂商
        Log.e("MainActivity",manufacturer);
        // Brands in the long middle group get no screen at all, and any brand not listed falls
        // through to the system Settings screen.
        if(manufacturer.equals("vivo")){
            //vivo手机
            startSettingsActivity("com.bbk.launcher2/.installshortcut.PurviewActivity");
        }else if(manufacturer.equals("huawei")||manufacturer.equals("honor")){
            //暂且把honor定为华为旗下
            //华为手机或者荣耀
            startSettingsActivity("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        }else if(manufacturer.equals("lenovo")||manufacturer.equals("qiku")||manufacturer.equals("smartisan")||
                manufacturer.equals("oppo")||manufacturer.equals("coolpad")||manufacturer.equals("leeco")||
                manufacturer.equals("gionee")||manufacturer.equals("samsung")||manufacturer.equals("oneplus")||
                manufacturer.equals("zte")){
            //联想、360、锤子、oppo、酷派、乐视、金立、三星、一加、中兴：不跳转
        }else if(manufacturer.equals("zuk")){
            //乐视Zuk也属于联想
            startSettingsActivity("com.zui.appsmanager/.MainActivity");
        }else if(manufacturer.equals("oneplus")){
            //暂且把一加定位为android原生
            //一加或Google原生
            startSettingsActivity("com.android.settings/.Settings$ManageApplicationsActivity");
        }else if(manufacturer.equals("xiaomi")){
            //小米手机
            startSettingsActivity("com.miui.securitycenter/com.miui.permcenter.MainAcitivty");
        }else if(manufacturer.equals("meizu")){
            //魅族手机
            openMeizuSecurity();
        }else{
            //其他手机，进入系统设置
            startSettingsActivity("com.android.settings/.Settings");
        }
    }
}
