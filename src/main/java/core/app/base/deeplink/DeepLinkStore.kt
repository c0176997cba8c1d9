package core.app.base.deeplink

/**
 * Launch parameters taken from the launch intent (deep link query and extras) for the web client.
 */
object DeepLinkStore {
    @JvmField var forwardTo: String? = null
    @JvmField var affiliateId: String? = null
    @JvmField var referralId: String? = null
    @JvmField var data: String? = null
    @JvmField var route: String? = null
    @JvmField var campaign: String? = null
}
