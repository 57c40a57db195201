/*
 * Shows a non-cancelable dialog fragment that asks the user to accept a privacy notice, with
 * inline links that open the privacy policy and user agreement pages in WebActivity. The companion
 * show() reuses a PrivacyAgreementDialog already in the fragment manager or creates one, attaches
 * the listener, and shows it through showDialog. Each button notifies the listener and then
 * dismisses. onStart and dismiss catch and drop exceptions thrown by the superclass calls.
 */
package com.mc.newslib.widget

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.Utils
import com.mc.newslib.R
import com.mc.newslib.activity.WebActivity

/**
 * 隐私协议对话框
 */
class PrivacyAgreementDialog : DialogFragment() {

    /**
     * Not saved in the bundle; when the activity is recreated, show() hands the new listener to
     * the dialog that the system restored.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onAgree()

        fun onDisagree()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the fragment has no context, the dialog falls back to the application context from
        // Utils.
        val dialog = Dialog(context ?: Utils.getApp(), R.style.core__dialog)
        val view = View.inflate(activity, R.layout.core__privacy_agreement_dialog, null)
        initView(view)
        // Width is the full screen width in pixels.
        dialog.setContentView(view, ViewGroup.LayoutParams(resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT))
        return dialog
    }

    private fun initView(view: View) {
        val content = view.findViewById<TextView>(R.id.content)
        val privacyAgreement = view.findViewById<TextView>(R.id.privacy_agreement)
        val agreeButton = view.findViewById<TextView>(R.id.btn_agree)
        val disagreeButton = view.findViewById<TextView>(R.id.btn_disagree)
        content.setText(view.context.getString(R.string.core__privacy_agreement_content, getString(R.string.app_name)))

        val linkColor = Color.parseColor("#42BAFB")
        val spannableString = SpannableStringBuilder("点击查看完整的")
        // start records where each link begins so its spans cover just that link: the first runs
        // from 7, the length of 点击查看完整的, to 13.
        var start = spannableString.length
        spannableString.append("《隐私政策》")
        spannableString.setSpan(ForegroundColorSpan(linkColor), start, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : PrivacyAgreementClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.launch(context,
                        "https://share.example/pages/privacy.html?appName=${getString(R.string.app_name_en)}",
                        "隐私政策")
            }
        }, start, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.append("和")
        // The second link spans 14 to 23, so its spans also cover the trailing space.
        start = spannableString.length
        spannableString.append("《用户服务协议》").append(" ")
        spannableString.setSpan(ForegroundColorSpan(linkColor), start, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : PrivacyAgreementClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.launch(context,
                        "https://share.example/pages/protocol.html?appName=${getString(R.string.app_name_en)}",
                        "用户协议")
            }
        }, start, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod sends taps to the ClickableSpans, without it the links do nothing.
        // The transparent highlight hides the tint shown on a tapped link.
        privacyAgreement.movementMethod = LinkMovementMethod()
        privacyAgreement.text = spannableString
        privacyAgreement.highlightColor = Color.TRANSPARENT

        agreeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If no listener is set, the button only dismisses the dialog.
                listener?.onAgree()
                dismiss()
            }
        })

        disagreeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onDisagree()
                dismiss()
            }
        })
    }

    /**
     * First removes this fragment and runs the removal at once, so show() can add it again instead
     * of failing because it is already added. Errors during removal are ignored. If show() throws,
     * the dialog is added in a transaction committed with state loss allowed.
     */
    fun showDialog(manager: FragmentManager?, tag: String?) {
        if (manager != null) {
            runCatching {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                manager.executePendingTransactions()
            }
            try {
                super.show(manager, tag)
            } catch (exception: Exception) {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        runCatching { super.onStart() }
    }

    override fun dismiss() {
        // Always closes with state loss allowed, so dismissing after the state is saved does not
        // throw.
        runCatching { super.dismissAllowingStateLoss() }
    }

    private abstract class PrivacyAgreementClickableSpan : ClickableSpan() {

        /**
         * super is not called, so the paint color comes from the ForegroundColorSpan. This
         * override only removes the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.linkColor = Color.parseColor("#42BAFB")
            ds.isUnderlineText = false
        }
    }

    companion object {

        /**
         * 显示对话框
         */
        fun show(fragmentManager: FragmentManager, listener: Listener) {
            (fragmentManager.fragments.filterIsInstance<PrivacyAgreementDialog>().firstOrNull()
                    ?: PrivacyAgreementDialog()).apply {
                this.listener = listener
                // Back presses and outside taps cannot close the dialog, only the two buttons can.
                isCancelable = false
                showDialog(fragmentManager, null)
            }
        }
    }
}
