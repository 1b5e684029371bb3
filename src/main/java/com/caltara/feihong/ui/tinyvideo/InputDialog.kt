/*
 * Shows a full-width comment entry dialog pinned to the bottom of the screen. Its send button
 * checks the typed text with validationEdit, then disables itself and passes the target
 * CommentBean, the text and the EditText to the SendLinstener. setDatas and setSendListener must
 * both run before send is tapped, because both fields are lateinit.
 */
package com.caltara.feihong.ui.tinyvideo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.caltara.feihong.R
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.utils.validationEdit

class InputDialog(context: Context?): Dialog(context, R.style.inputDialog){

    lateinit var listener: SendLinstener
    lateinit var discComment: CommentBean


    init {
        // The layout is set at construction, so the view lookups in onCreate and btnReset find
        // their views.
        setContentView(R.layout.layout_dialog_input)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window attributes are changed before super.onCreate so the dialog opens at the bottom,
        // screen-wide and only as tall as its content.
        val params = window!!.attributes
        params.gravity=Gravity.BOTTOM //设置这个对话框对齐到底部
        params.width=ViewGroup.LayoutParams.MATCH_PARENT
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes=params

        super.onCreate(savedInstanceState)



        findViewById<TextView>(R.id.wg_inp_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val inputs = arrayOf("")
                findViewById<EditText>(R.id.wg_inp_content).let {
                    inputs[0] =it.text.toString()
                }
                val result = validationEdit(inputs, getContext())
                // The button stays disabled, with its sending label, until btnReset runs, so
                // further taps send nothing.
                if (result){
                    findViewById<TextView>(R.id.wg_inp_send).let {
                       it.isEnabled =false
                    }
                    findViewById<TextView>(R.id.wg_inp_send).let {
                        it.text = "发送中"
                    }
                    listener.onclick(discComment,findViewById<EditText>(R.id.wg_inp_content).text.toString(),findViewById<EditText>(R.id.wg_inp_content))
                }
            }

        })
    }

    fun setDatas(bean: CommentBean):InputDialog{
        this.discComment =bean

        return this
    }

    fun showDalog():InputDialog{
        this.show()
        return this
    }

    interface SendLinstener{
        fun onclick(discComment: CommentBean, msg: String, edite:EditText)
    }

    fun setSendListener(_listener:SendLinstener){
        this.listener=_listener
    }

    /**
     * Undoes the disabling done on a valid send, so the dialog can send again.
     */
    fun btnReset(){
        findViewById<TextView>(R.id.wg_inp_send).let {
            it.isEnabled =true
        }
        findViewById<TextView>(R.id.wg_inp_send).let {
            it.text = "发送"
        }
    }
}
