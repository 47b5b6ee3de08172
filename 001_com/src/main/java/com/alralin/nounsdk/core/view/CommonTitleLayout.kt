/*
 * Builds a title bar in code: a centered, bold, single-line title with optional left and right
 * icons, whose drawables, colors and text come from the CommonTitleLayout styleable attributes.
 * Every constructor runs initViews. It reads the attributes, sets the layout's horizontal padding
 * from which icons exist, creates the three child views, then applies colors and drawables.
 * Negative margins place the icons inside that padding, and clipping is turned off so they stay
 * visible there. An icon view is added only when its drawable is set, though the getters return it
 * either way.
 */
package com.alralin.nounsdk.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lifecycle.DisplayUtils

class CommonTitleLayout : RelativeLayout {

    companion object {
        

    }

    /**
     * 图标Icon
     */
    private var leftIcon: Drawable? = null
    private var rightIcon: Drawable? = null
    /**
     * 背景色
     */
    private var backgroundColor: Int = Color.TRANSPARENT
    /**
     * 标题颜色
     */
    private var titleColor: Int = Color.WHITE
    /**
     * 标题文本
     */
    private var titleText: String? = null

    /**
     * 左侧图标开始展示的margin
     */
    private var iconStartMargin = DisplayUtils.dpToPx(16f)
    /**
     * 左侧图标和标题之间的padding
     */
    private var iconGap = DisplayUtils.dpToPx(8f)

    /**
     * 右侧图片距离右侧的距离
     */
    private var rightIconMargin = DisplayUtils.dpToPx(16f)

    /**
     * 默认开头Padding
     */
    private var sidePadding = DisplayUtils.dpToPx(16f)

    /**
     * 图标尺寸，以及图标的点击范围的padding
     */
    private var iconSize = DisplayUtils.dpToPx(24f)
    /**
     * Extra space around each icon that enlarges its clickable area without enlarging the
     * drawable.
     */
    private var iconPadding = DisplayUtils.dpToPx(10f)

    /**
     * 左边icon实际占用的空间的width
     */
    private var paddingLeft = 0

    /**
     * 右边icon实际占用的空间的width
     */
    private var paddingRight = 0

    /**
     * Created in initViews for every instance; the getters below return them even when the icon
     * view was never added to the layout.
     */
    private lateinit var mLeftIV: ImageView

    private lateinit var mRightIV: ImageView

    private lateinit var mTitleTV: TextView

    val leftImageView: ImageView
        get() = mLeftIV

    val rightImageView: ImageView
        get() = mRightIV

    val titleTextView: TextView
        get() = mTitleTV

    private val hasLeftIcon: Boolean
        get() {
            return leftIcon != null
        }
    private val hasRightIcon: Boolean
        get() {
            return rightIcon != null
        }

    /**
     * This constructor builds the views without attributes, so the defaults apply.
     */
    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    /**
     * 读取自定义属性配置
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // The one-argument constructor passes a null attrs; for any attribute not found, the
        // defaults given below apply.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleLayout)
        leftIcon = ta.getDrawable(R.styleable.CommonTitleLayout_noun_left_drawable)
        rightIcon = ta.getDrawable(R.styleable.CommonTitleLayout_noun_right_drawable)
        backgroundColor = ta.getColor(R.styleable.CommonTitleLayout_noun_bg_color, Color.TRANSPARENT)
        titleColor = ta.getColor(R.styleable.CommonTitleLayout_noun_title_color, Color.WHITE)
        titleText = ta.getString(R.styleable.CommonTitleLayout_noun_title_text)
        // Every value is copied into fields before the TypedArray is recycled, since it must not
        // be read afterwards.
        ta.recycle()
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)

        // Icon views are pushed into the padding area by negative margins, so clipping must be off
        // for them to draw and be seen there.
        this.clipToPadding = false
        this.clipChildren = false

        /**
         * 根据实时的数据，做好padding
         */
        paddingLeft = if (hasLeftIcon) {
            // With the default 16, 24 and 8 dp values, the left padding is 48 dp with a left icon
            // and 16 dp without one.
            iconStartMargin + iconSize + iconGap
        } else {
            sidePadding
        }

        paddingRight = if (hasRightIcon) {
            rightIconMargin + iconSize
        } else {
            0
        } + sidePadding

        // Only horizontal padding is set; the title centers inside it, and the icon views reach
        // back into it.
        this.setPadding(paddingLeft, 0, paddingRight, 0)

        /**
         * 1.左侧图标
         */
        mLeftIV = ImageView(context).apply {
            id = R.id.noun_common_title_iv_left_icon

            // Width is icon plus outer padding plus gap, 24 + 10 + 8 = 42 dp by default; the gap
            // becomes the view's right padding.
            layoutParams =
                LayoutParams(iconSize + iconPadding + iconGap, iconSize + iconPadding * 2).apply {
                    addRule(ALIGN_PARENT_LEFT)
                    addRule(CENTER_VERTICAL)
                    // Pulls the view left by its full width from the 48 dp content edge, so it
                    // spans 6 to 48 dp, and its drawable spans 16 to 40 dp: starting at
                    // iconStartMargin and ending iconGap before the content.
                    leftMargin = -(iconSize + iconGap + iconPadding)
                }
            setPadding(iconPadding, iconPadding, iconGap, iconPadding)
        }

        /**
         * 2.右侧图标
         */
        mRightIV = ImageView(context).apply {
            id = R.id.noun_common_title_iv_right_icon

            layoutParams = LayoutParams(iconSize + iconPadding * 2, iconSize + iconPadding * 2).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(CENTER_VERTICAL)
                // The negative margin moves the right icon view past the content edge, out into
                // the right padding reserved for it.
                rightMargin = -(rightIconMargin + iconSize + iconPadding)
            }
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        }

        /**
         * 3.标题
         */
        mTitleTV = TextView(context).apply {
            id = R.id.noun_common_title_tv_title
            // A missing title attribute shows an empty title.
            text = titleText ?: ""
            textSize = 18f
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            // Keeps the view's current typeface family and only makes it bold.
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(titleColor)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(CENTER_IN_PARENT)
                    leftMargin = DisplayUtils.dpToPx(8F)
                    rightMargin = DisplayUtils.dpToPx(8F)
                }
        }

        /**
         * 4. 添加view&样式
         */
        if (hasLeftIcon) {
            addView(mLeftIV)
        }
        if (hasRightIcon) {
            addView(mRightIV)
        }
        addView(mTitleTV)

        // applyStyle touches every child view, so it must run after all three are created.
        applyStyle()
    }

    /**
     * 应用扩展属性样式
     */
    private fun applyStyle() {
        this.setBackgroundColor(backgroundColor)
        mLeftIV.setImageDrawable(leftIcon)
        mRightIV.setImageDrawable(rightIcon)
        mTitleTV.setTextColor(titleColor)
    }
}
