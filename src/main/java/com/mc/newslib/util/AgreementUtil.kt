/*
 * Covers the activity with a full-screen white view, then shows the privacy agreement dialog above
 * it. Agreeing removes the cover and runs the caller's callback. Disagreeing finishes the
 * activity.
 */
package com.mc.newslib.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.mc.newslib.widget.PrivacyAgreementDialog

/**
 * 隐私协议
 */
object AgreementUtil {
    /**
     * 隐私协议
     */
    fun showAt(activity: FragmentActivity,onAgree: () -> Unit) {
        // 隐私政策对话框
        val dialogContainer = View(activity).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Adding the view to the decor view puts it above the activity's content, which stays
        // hidden until the user agrees.
        val container = activity.window.decorView as ViewGroup
        container.addView(dialogContainer)
        PrivacyAgreementDialog.show(activity.supportFragmentManager, object : PrivacyAgreementDialog.Listener {
            override fun onAgree() {
                container.removeView(dialogContainer)
                onAgree.invoke()
            }

            override fun onDisagree() {
                // On this path the cover is never removed, because the activity closes.
                activity.finish()
            }

        })
    }
}
