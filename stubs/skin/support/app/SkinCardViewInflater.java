/*
 * Stand-in for the skin-support library's SkinCardViewInflater (CardView module): registered with
 * SkinCompatManager; views are inflated as usual.
 */
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
