package io.weldero.mobile.ads.model

/**
 * The ad network of a placement, by the netType code of the config (the same code as the order
 * query value). Unknown codes map to Custom.
 */
enum class NetType(val type: Int) {
    Admob(2),
    Fan(3),
    MAX(4),
    Unity(5),
    Pangle(6),
    Custom(-1),
}
