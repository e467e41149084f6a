/*
 * Stand-in for the skin-support library's SkinCompatManager: loadSkin(name, build-in strategy)
 * selects a skin that lives in the app's own resources, where a resource "<entry>_<name>" (for
 * example color/main_color_blue) replaces "<entry>" when read through SkinCompatResources.
 * Other strategies are not handled. The status bar is never skinned.
 */
package skin.support;

import android.app.Application;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.SkinPreference;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static volatile SkinCompatManager sInstance;

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean statusBarColorEnable) {
        return this;
    }

    public void loadSkin(String skinName, int strategy) {
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) return;
        SkinPreference.getInstance().setSkinName(skinName).setSkinStrategy(strategy);
    }
}
