package io.weldero.mobile.ads.model

/**
 * The ad format of a placement, by the format code of the config (the same code as the pid query
 * value). Unknown codes map to Custom.
 */
enum class AdFormat(val format: Int) {
    Interstitial(0),
    Reward(1),
    Native(3),
    Open(4),
    Banner(5),
    Custom(-1),
}
