/*
 * Styles TabLayout tabs by swapping in a freshly built TextView as each tab's custom view whenever
 * selection changes. Both methods register one listener that gives the selected tab larger bold
 * text and unselected tabs smaller regular text; setTabListener uses a different colour per state,
 * setTabListener2 the same colour for both. Each call adds another listener, so calling one twice
 * on the same TabLayout rebuilds the views twice per change.
 */
package com.chat.laty.hayne

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

object TabLayoutUtil {

    fun setTabListener(activity: Activity?,tabLayout: TabLayout) {
        tabLayout.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting only logs; the current view is kept.
                Log.e("TEST","onTabReselected=========================" + tab?.customView)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The old custom view is cleared first, then replaced with a new TextView built
                // from the tab's text, so nothing from the previous state is reused.
                tab?.customView = null
                val view = TextView(activity)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                view.setTextColor(Color.parseColor("#666263"));
                view.setGravity(Gravity.CENTER);
                view.text = tab?.text
                tab?.customView = view;
            }
            override fun onTabSelected(tab: TabLayout.Tab?)  {
                tab?.customView = null
                val view = TextView(activity)
                // Selected text is 18 dp and bold against 15 dp regular when unselected; both
                // sizes use DIP, so they ignore the user's font scale.
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                view.setTextColor(Color.parseColor("#333132"));
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                view.setGravity(Gravity.CENTER);
                view.text = tab?.text
                tab?.customView = view;
            }
        })
    }

    fun setTabListener2(activity: Activity?,tabLayout: TabLayout) {
        tabLayout.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Log.e("TEST","onTabReselected=========================" + tab?.customView)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
                val view = TextView(activity)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                view.setTextColor(Color.parseColor("#ffffff"));
                view.setGravity(Gravity.CENTER);
                view.text = tab?.text
                tab?.customView = view;
            }
            override fun onTabSelected(tab: TabLayout.Tab?)  {
                tab?.customView = null
                val view = TextView(activity)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                view.setTextColor(Color.parseColor("#ffffff"));
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                view.setGravity(Gravity.CENTER);
                view.text = tab?.text
                tab?.customView = view;
            }
        })
    }

}
