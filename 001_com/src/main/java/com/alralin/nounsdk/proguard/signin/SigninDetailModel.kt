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

        /** The daily sign-in dialog; the only type the page may show. */
        object Daily : SigninType() {
            override fun toString(): String = "DAILY"
        }

        /** The sign-in panel. */
        object Radical : SigninType() {
            override fun toString(): String = "RADICAL_PANEL"
        }

        /** Signed as a plain task: done at once, then the done dialog. */
        object Task : SigninType() {
            override fun toString(): String = "TASK"
        }

        /** Shown as the progress pendant. */
        object Progress : SigninType() {
            override fun toString(): String = "PROGRESS"
        }

        /** A type that can't be shown. */
        object Illegal : SigninType() {
            override fun toString(): String = "ILLEGAL"
        }

        /** The server's task_strategy.type: 0, 1, 3, and 2 or anything else. */
        companion object {
            val TypeZero: SigninType get() = Daily
            val TypeOne: SigninType get() = Radical
            val TypeThree: SigninType get() = Progress
            val Default: SigninType get() = Task
        }
    }


}
