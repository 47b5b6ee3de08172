/*
 * Shows SDK integration detection results in an activity that the user cannot dismiss by touching
 * outside it or by pressing back. The companion starter sends the items as an array extra under
 * the key "items", and onCreate reads them back from that key. onCreate picks the title and
 * whether the exit button shows from whether any FATAL item exists. It then drops non-fatal items
 * the user chose to mute, and finishes if nothing remains. In each row, the mute button records a
 * flag through saveSp, which getSp later reads with the same file and key prefix.
 */
package com.bytedance.ug.sdk.detect.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import com.alralin.nounsdk.noun_lite.R

/**
 * 自定义布局，用于展示检测问题
 */
internal class FatalAlertDialog : Activity() {

  companion object {
    fun startFatalAlertDialog(context: Context, items: List<DetectionPostItem>) {
      // Any Throwable from building or launching the intent is only printed, so the caller never
      // sees a failure.
      try {
        val dialogIntent = Intent(context, FatalAlertDialog::class.java)
        dialogIntent.putExtra("items", items.toTypedArray())
        // The new-task flag lets a context that is not an Activity start this screen.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(dialogIntent)
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }
  }

  @SuppressLint("SourceLockedOrientationActivity")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_alralin_detect_alert_dialog)
    // Together with the empty onBackPressed, this leaves the exit button as the only way out, and
    // that button is hidden when a fatal item exists.
    setFinishOnTouchOutside(false)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    intent?.let {
      val bundle = it.getParcelableArrayExtra("items")

      bundle?.let { itemsExtra ->
        val items = itemsExtra.map { item -> item as DetectionPostItem }

        // The title and exit button are decided from the unfiltered list. For example, [FATAL a,
        // ERROR b] gives the must-fix title and a hidden exit button.
        val fatalList = items.filter { item -> item.level == Level.FATAL }
        if (fatalList.isNotEmpty()) {
          findViewById<TextView>(R.id.tv_title).text = "积分SDK接入检测（有严重错误，必须解决）"
          findViewById<Button>(R.id.btn_exit).visibility = View.GONE
        } else {
          findViewById<TextView>(R.id.tv_title).text = "积分SDK接入检测（有严重警告，请仔细判断确认）"
          findViewById<Button>(R.id.btn_exit).visibility = View.VISIBLE
        }

        // 非严重错误且已选择不再提示的项不再展示
        val list = items.filter { item ->
          !(item.level != Level.FATAL && getSp(item.title))
        }.takeIf { list -> list.isNotEmpty() }

        // The filter keeps every FATAL item and any other item whose no_more_alert flag is false.
        // takeIf turns an empty result into null, so if every item was muted the activity closes
        // without showing anything.
        if (list != null) {
          findViewById<ListView>(R.id.lv_items).adapter = DetectionItemAdapter(this, list)
        } else {
          finish()
        }

        findViewById<Button>(R.id.btn_exit).setOnClickListener { finish() }
      }
    }?:let {
      finish()
    }
  }

  /**
   * Left empty on purpose, so the back key cannot dismiss the dialog.
   */
  override fun onBackPressed() {
  }

  inner class DetectionItemAdapter(
    context: Context,
    val items: List<DetectionPostItem>
  ) : ArrayAdapter<DetectionPostItem>(context, R.layout.item_listview_detect_alert, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      val item = getItem(position)!!
      val view: View
      val holder: ViewHolder

      // A new row is inflated once and its views are cached in the tag. Recycled rows read that
      // holder back instead of calling findViewById again.
      if (convertView == null) {
        view = LayoutInflater
          .from(context).inflate(R.layout.item_listview_detect_alert, null)

        holder = ViewHolder().apply {
          tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
          tvDesc = view.findViewById<View>(R.id.tv_desc) as TextView
          tvLevel = view.findViewById<View>(R.id.tv_error_type) as TextView
          btnNomore = view.findViewById<View>(R.id.btn_nomore) as Button
        }

        view.tag = holder
      } else {
        view = convertView
        holder = convertView.tag as ViewHolder
      }

      // The listener is set again on every bind, so a recycled row mutes the item it shows now.
      // remove updates the adapter's list, and that row disappears.
      holder.btnNomore?.setOnClickListener {
        saveSp(item.title)
        remove(item)
      }
      holder.tvTitle?.text = "检测项:" + item.title
      holder.tvDesc?.text = item.desc

      // Levels other than FATAL and ERROR change neither the level text nor the button's
      // visibility.
      when (item.level) {
        Level.FATAL -> {
          holder.tvLevel?.text = "错误类型：严重错误，必须解决"
          holder.btnNomore?.visibility = View.GONE
        }
        Level.ERROR -> {
          holder.tvLevel?.text = "错误类型：严重警告"
          holder.btnNomore?.visibility = View.VISIBLE
        }
        else -> {
        }
      }

      return view
    }

    inner class ViewHolder {
      var tvTitle: TextView? = null
      var tvLevel: TextView? = null
      var tvDesc: TextView? = null
      var btnNomore: Button? = null
    }
  }

  /**
   * Returns false when the key was never written. The key is the item title, so items with the
   * same title share one flag.
   */
  private fun getSp(name: String): Boolean {
    return getSharedPreferences("reward_detect", Context.MODE_PRIVATE)
      .getBoolean("no_more_alert_$name", false)
  }

  /**
   * apply() writes in the background. The file name and "no_more_alert_" prefix must stay the same
   * as in getSp.
   */
  internal fun saveSp(key: String) {
    getSharedPreferences("reward_detect", Context.MODE_PRIVATE).apply {
      edit().putBoolean("no_more_alert_$key", true).apply()
    }
  }
}
