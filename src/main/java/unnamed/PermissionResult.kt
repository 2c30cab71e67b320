/*
 * Holds one permission name and whether it was granted, as serialized by onPermissionResponse.
 */
package unnamed

data class PermissionResult(val permission: String, val granted: Boolean)
