/*
 * Stand-in for the skin-support library's SkinPreference: holds the name and load strategy of the
 * skin last loaded by SkinCompatManager ("" and -1 before any skin is loaded).
 */
package skin.support.utils;

public class SkinPreference {
    private static final SkinPreference sInstance = new SkinPreference();

    private volatile String skinName = "";
    private volatile int skinStrategy = -1;

    public static SkinPreference getInstance() {
        return sInstance;
    }

    public String getSkinName() {
        return skinName;
    }

    public SkinPreference setSkinName(String skinName) {
        this.skinName = skinName == null ? "" : skinName;
        return this;
    }

    public int getSkinStrategy() {
        return skinStrategy;
    }

    public SkinPreference setSkinStrategy(int skinStrategy) {
        this.skinStrategy = skinStrategy;
        return this;
    }
}
