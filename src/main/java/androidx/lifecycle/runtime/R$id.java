/*
 * Declares one static integer resource identifier, view_tree_lifecycle_owner.
 */
package androidx.lifecycle.runtime;

public abstract class R$id
{
	public static int view_tree_lifecycle_owner = 0x7f080147;
}
