package com.alralin.nounsdk.proguard.signin

/**
 * today defaults to 0, which SigninPresenter turns into item index -1.
 */
data class SigninDetailModel(
    val isSigned: Boolean,
    val dayList: List<DayReward> = emptyList(),
    val today: Int = 0,
    val signinType: SigninType,
    val taskPopup: TaskPopup,
    val pendantIconUrl: String = "",
    val pendantJumpUrl: String = "",
) {
    /**
     * Each toString gives a fixed upper-case name rather than the default object text.
     */
    sealed class SigninType {
        object DirectSigninType : SigninType() {

            override fun toString(): String {
                return "DIRECT"
            }
        }

        object RadicalSigninType : SigninType() {
            override fun toString(): String {
                return "RADICAL"
            }
        }

        object LargeRewardSigninType : SigninType() {
            override fun toString(): String {
                return "LARGE_REWARD"
            }
        }

        object NounSigninType : SigninType() {
            override fun toString(): String {
                return "NOUN"
            }

        }
    }


}
