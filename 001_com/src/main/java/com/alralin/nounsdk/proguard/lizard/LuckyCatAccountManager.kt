package com.alralin.nounsdk.proguard.lizard

/**
 * Whether the signed-in user is new to the task center; set by the host through
 * ILuckyCatService.setIsNewUser and read when the task pages append their common parameters.
 */
class LuckyCatAccountManager private constructor() {

    @Volatile
    private var newUser = false

    fun setNewUser(isNewUser: Boolean) {
        newUser = isNewUser
    }

    fun isNewUser(): Boolean = newUser

    companion object {
        private val INSTANCE by lazy { LuckyCatAccountManager() }

        @JvmStatic
        fun getInstance(): LuckyCatAccountManager = INSTANCE
    }
}
