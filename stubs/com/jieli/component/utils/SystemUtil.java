// Stand-in for the component library's SystemUtil: transparent status bar and launching an
// installed app by its label.
package com.jieli.component.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class SystemUtil {

    /**
     * 沉浸式状态栏：内容延伸到透明的状态栏下
     *
     * @param isDarkFont 状态栏文字是否用深色(6.0以上)
     */
    public static void setImmersiveStateBar(Window window, boolean isDarkFont) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 按应用名称(桌面显示的名称)查找已安装的应用并启动
     *
     * @param appName    应用名称
     * @param ignoreCase 比较名称时忽略大小写
     * @param fuzzy      没有完全相同的名称时，允许名称互相包含
     * @return 是否启动成功
     */
    public static boolean startAppByName(Context context, String appName, boolean ignoreCase, boolean fuzzy) {
        if (context == null || TextUtils.isEmpty(appName)) return false;
        String name = appName.trim();
        PackageManager pm = context.getPackageManager();
        Intent query = new Intent(Intent.ACTION_MAIN);
        query.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(query, 0);
        if (infos == null) return false;
        ResolveInfo target = null;
        ResolveInfo fuzzyTarget = null;
        for (ResolveInfo info : infos) {
            CharSequence labelSeq = info.loadLabel(pm);
            if (labelSeq == null) continue;
            String label = labelSeq.toString().trim();
            if (label.isEmpty()) continue;
            if (ignoreCase ? label.equalsIgnoreCase(name) : label.equals(name)) {
                target = info;
                break;
            }
            if (fuzzy && fuzzyTarget == null) {
                String a = ignoreCase ? label.toLowerCase() : label;
                String b = ignoreCase ? name.toLowerCase() : name;
                if (a.contains(b) || b.contains(a)) fuzzyTarget = info;
            }
        }
        if (target == null) target = fuzzyTarget;
        if (target == null || target.activityInfo == null) return false;
        Intent intent = pm.getLaunchIntentForPackage(target.activityInfo.packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
