package com.alralin.nounsdk.proguard.rewardcallback

/**
 * What the sign-in done dialog asks of its presenter: fill the bound view, react to the confirm
 * (button) and close clicks, and let go of the view when the dialog goes.
 */
interface SignInPresenterContract {
    fun bindView(view: RewardDialog)

    fun unbindView()

    fun onConfirmClick()

    fun onCloseClick()

    /** The dialog's button is the confirm click. */
    fun onButtonClick() {
        onConfirmClick()
    }

    /** A dismissed dialog unbinds. */
    fun onDismiss() {
        unbindView()
    }
}
