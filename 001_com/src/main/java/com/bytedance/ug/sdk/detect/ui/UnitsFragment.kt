/*
 * Lists the units returned by UnitManager.getUnits() in a ListView and opens UnitActivity with a
 * unit's name when its row is tapped. Each row shows "检测项:" followed by the unit name, built by a
 * recycling ArrayAdapter.
 */
package com.bytedance.ug.sdk.detect.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.UnitManager
import com.alralin.nounsdk.noun_lite.R

class UnitsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alralin_detect_units, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetched once per view creation; the same list backs the adapter and the click handler,
        // so a row position always maps to the unit shown in that row.
        val units = UnitManager.getUnits()
        // If the layout has no lv_list, nothing is bound and the screen stays empty.
        getView()?.findViewById<ListView>(R.id.lv_list)?.let { list ->
            list.adapter = UnitItemAdapter(view.context, units)
            list.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    UnitActivity.startActivity(view.context, units[position].name())
                }

            }
        }

    }

    /**
     * Uses the view-holder pattern: the row's TextView is looked up once and cached in the row's
     * tag.
     */
    class UnitItemAdapter(context: Context, val items: List<IUnit>) : ArrayAdapter<IUnit>(context, R.layout.reward_item_unit, items) {

        class ViewHolder {
            var tvName: TextView? = null
        }

        /**
         * New rows are inflated and get a holder stored in view.tag; recycled rows read the holder
         * back from the tag, skipping findViewById.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var item = getItem(position)
            var view: View
            var holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.reward_item_unit, null)
                holder = ViewHolder()
                holder.tvName = view.findViewById<View>(R.id.tv_unit_name) as TextView
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            // A unit named "A" shows as "检测项:A".
            holder.tvName?.setText("检测项:" + item?.name())
            return view
        }

    }
}
