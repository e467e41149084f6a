/*
 * Stand-in for the skin-support library's SkinCompatResources: reads a colour or drawable, taking
 * the loaded build-in skin's variant "<entry>_<skin>" of the same type when the app has one.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

/**
 * Both getters read through getSkinResId, which keeps the given id when no build-in skin is
 * loaded, no variant exists or the lookup throws.
 */
public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getSkinResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getSkinResId(context, resId));
    }

    private static int getSkinResId(Context context, int resId) {
        SkinPreference preference = SkinPreference.getInstance();
        String skinName = preference.getSkinName();
        if (TextUtils.isEmpty(skinName)
                || preference.getSkinStrategy() != SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int skinResId = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return skinResId != 0 ? skinResId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
