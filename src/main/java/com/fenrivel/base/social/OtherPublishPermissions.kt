/*
 * Facebook permissions that ask for write access though their names hold neither "publish" nor
 * "manage"; FacebookConnect checks them by exact name.
 */
package com.fenrivel.base.social

class OtherPublishPermissions : HashSet<String>(listOf("ads_management", "create_event", "rsvp_event"))
