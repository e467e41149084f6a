/*
 * Stand-in for the skin-support library's SkinLayoutInflater: the type of the view inflaters
 * handed to SkinCompatManager.addInflater. Views are inflated as usual here; skinned values are
 * read through SkinCompatResources.
 */
package skin.support.app;

public interface SkinLayoutInflater {
}
