/*
 * Stand-in for the skin-support library's SkinMaterialViewInflater (design module): registered with
 * SkinCompatManager; views are inflated as usual.
 */
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
