/*
 * Runs one named detection unit by hand and shows its result. The starter passes the unit name as
 * the "unit" extra. onCreate looks the unit up in UnitManager, binds the views, lists the guide
 * steps and connects the start button to unit.test. The two style methods switch the screen
 * between the running and finished states. They use lateinit views that onCreate sets only when
 * the extra is present.
 */
package com.bytedance.ug.sdk.detect.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.UnitManager
import com.alralin.nounsdk.noun_lite.R

internal class UnitActivity : Activity() {

  companion object {
    /**
     * Unlike the dialog's starter, this one adds no new-task flag and no try/catch.
     */
    fun startActivity(context: Context, unitName: String) {
      val intent = Intent(context, UnitActivity::class.java)
      intent.putExtra("unit", unitName)
      context.startActivity(intent)
    }
  }

  private lateinit var mBtnStart: Button
  private lateinit var mTvGuide: TextView
  private lateinit var mTvResult: TextView
  private lateinit var mTvDetail: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.reward_activity_unit)

    intent?.let {
      val unitName = it.getStringExtra("unit")
      // The name must equal the name() of one of the units returned by UnitManager.getUnits().
      unitName?.let { name ->
        val unit = UnitManager.getUnits().first { u -> u.name() == name }

        mBtnStart = findViewById(R.id.btn_start)
        mTvGuide = findViewById(R.id.tv_guide)
        mTvResult = findViewById(R.id.tv_result)
        mTvDetail = findViewById(R.id.tv_detail)

        mBtnStart.text = unit.name()
        // The button stays disabled from the click until the callback arrives. onSuccess may pass
        // a null message, while onFail always passes one.
        mBtnStart.setOnClickListener {
          switchTestingStyle()
          unit.test(this@UnitActivity, object : IUnitResultCallback {
            override fun onSuccess(msg: String?) {
              switchDoneStyle(true, msg)
            }
            override fun onFail(msg: String) {
              switchDoneStyle(false, msg)
            }
          })
        }

        val sb = StringBuilder("操作指引：")
        // Steps are numbered from 1. Two guides, a and b, give the header followed by lines "步骤1:
        // a" and "步骤2: b", each after a CRLF.
        unit.guide().forEachIndexed { i, guide ->
          sb.append("\r\n步骤${i+1}: ${guide.guide}")
        }

        mTvGuide.text = sb.toString()

        // Returning here skips finish(), which is reached only when the intent or its extra is
        // null.
        return
      }
    }

    finish()
  }

  internal fun switchTestingStyle() {
    // Disabling the button stops a second test from starting while one is running.
    mBtnStart.isEnabled = false
    mTvResult.text = "检测进行中"
    mTvResult.visibility = View.VISIBLE
    mTvResult.setTextColor(Color.GRAY)
    mTvDetail.text = ""
    // INVISIBLE hides the detail but keeps its space in the layout.
    mTvDetail.visibility = View.INVISIBLE
  }

  internal fun switchDoneStyle(isSuccess: Boolean, msg: String?) {
    mBtnStart.isEnabled = true
    mTvResult.visibility = View.VISIBLE
    if (isSuccess) {
      mTvResult.text = "检测结果: 成功"
      mTvResult.setTextColor(Color.GREEN)
    } else {
      mTvResult.text = "检测结果: 失败"
      mTvResult.setTextColor(Color.RED)
    }

    // A null success message shows as empty text.
    mTvDetail.text = msg ?: ""
    mTvDetail.visibility = View.VISIBLE
  }
}
