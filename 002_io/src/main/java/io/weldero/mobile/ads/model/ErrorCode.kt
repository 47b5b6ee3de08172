package io.weldero.mobile.ads.model

/**
 * Why a load or a show did not happen, as reported to AdLoaderListener and AdShowedListener.
 */
enum class ErrorCode {
    NO_VIEW_TO_ATTACH,
    SHOW_ERROR,
    LOADED_ERROR,
}
