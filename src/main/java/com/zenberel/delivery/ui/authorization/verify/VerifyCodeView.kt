/*
 * Draws a row of underlined cells for a numeric code, and serves as its own soft-keyboard target.
 * Typed input reaches the private editable only through CodeInputConnection, which caps its
 * length. A span watcher on that editable then copies the text into code, redraws, and tells
 * listener whether every cell is filled. Assigning code from outside goes through the same
 * connection calls. Positions come from computeMetrics, run in onSizeChanged, so onDraw relies on
 * a size change having happened first.
 */
package com.zenberel.delivery.ui.authorization.verify

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import app.resources.ColorRes
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.dpToPxInt

class VerifyCodeView(context: Context, attrs: AttributeSet) : View(context, attrs), View.OnClickListener {
    var listener: CodeListener? = null
    /**
     * The setter strips non-digits and replaces the whole editable through the connection, so
     * "12a3" becomes "123", while the backing field keeps the value as given. If the value already
     * equals the editable text it returns at once, so the watcher assigning the text it just
     * received does not write to the connection again.
     */
    var code: String = ""
        set(value) {
            if (editable.toString() == value) {
                return
            }
            if (value.isEmpty()) {
                // An empty value is applied by composing empty text over the first codeLength
                // positions and committing it.
                connection.setComposingRegion(0, codeLength)
                connection.setComposingText("", 0)
                connection.finishComposingText()
            } else {
                val fixedValue = value.replace(Regex(nonDigitRegex), "")
                // The region covers the current text so the new value replaces it rather than
                // being appended; CodeInputConnection.setComposingText also cuts it to maxLength.
                connection.setComposingRegion(0, editable.length)
                connection.setComposingText(fixedValue, 1)
                connection.finishComposingText()
            }
            field = value
        }

    private val textSize = context.dpToPxInt(24).toFloat()
    private val activeLineWidth = context.dpToPxInt(2)
    private val lineWidth = context.dpToPxInt(1)
    private val verticalOffset = context.dpToPxInt(2)
    private val horizontalOffset = context.dpToPxInt(2)
    private val cellWidth = context.dpToPxInt(32).toFloat()
    private val cellSpacing = context.dpToPxInt(8)
    private val textStyle = 0
    private val sampleDigit = "0"
    private val nonDigitRegex = "\\D"

    private val textBounds = Rect()
    /**
     * digitWidth, textBaseline and underlineY stay 0 until computeMetrics runs.
     */
    private var digitWidth = 0f
    private var textBaseline = 0f
    private var underlineY = 0f
    private val textColor = ContextColorResolver.getColor(context, ColorRes.codeDigitText)
    private val lineColor = ContextColorResolver.getColor(context, ColorRes.codeUnderline)
    private val activeLineColor = ContextColorResolver.getColor(context, ColorRes.codeUnderlineActive)

    /**
     * The same instance is read by drawing and written by CodeInputConnection through getEditable.
     */
    private var editable = Editable.Factory
            .getInstance().newEditable("")

    /**
     * Sets the number of underlined cells and the length at which the listener reports a complete
     * code.
     */
    private var codeLength = 4
    /**
     * Assigned in init, after editable exists, because the connection captures editable when
     * constructed.
     */
    private var connection: CodeInputConnection

    private val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private val textPaint = Paint().apply {
        color = textColor
        textSize = this@VerifyCodeView.textSize
        typeface = Typeface.create(Typeface.DEFAULT, textStyle)
        isAntiAlias = true
    }

    private val linePaint = Paint().apply {
        color = lineColor
        strokeWidth = lineWidth.toFloat()
    }

    private val activeLinePaint = Paint().apply {
        color = activeLineColor
        strokeWidth = activeLineWidth.toFloat()
    }

    init {
        setOnClickListener(this)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocusFromTouch()
        // Each change copies the text into code, redraws, and reports isComplete only when the
        // length equals codeLength, e.g. true at 4 of 4 digits.
        editable.setSpan(TextChangedWatcher { changedCode ->
            code = changedCode
            invalidate()
            listener?.onCodeChanged(changedCode, changedCode.length == codeLength)
        }, 0, editable.length, 18)
        // Puts the cursor at 0 so the first commit lands at the start.
        Selection.setSelection(editable, 0)
        connection = CodeInputConnection(this, true, codeLength)
    }

    fun showKeyboard() {
        inputMethodManager.showSoftInput(this, 0)
    }

    override fun onClick(v: View) {
        showKeyboard()
    }

    /**
     * Every keyboard session gets this one connection, so the length cap and editable are shared;
     * initialSelStart matches the selection set in init.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = 18
        outAttrs.initialSelStart = 0
        return connection
    }

    override fun onDraw(canvas: Canvas) {
        drawLines(canvas)
        drawDigits(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeMetrics(h)
    }

    /**
     * Draws one character per entered position, centred in its cell.
     */
    private fun drawDigits(canvas: Canvas) {
        (0 until editable.length).forEach { index ->
            val text = charArrayOf(editable[index])
            val codeSpacing = if (index == 0) 0 else cellSpacing * index
            // For index 1, x = 32 + 16 − digitWidth/2 + 8 + 2 dp, i.e. 58 dp minus half the digit
            // width.
            val digitX = index.toFloat() * cellWidth + cellWidth / 2.0f - digitWidth / 2.0f + codeSpacing + horizontalOffset
            canvas.drawText(text, 0, 1, digitX, textBaseline, textPaint)
        }
    }

    /**
     * The cell whose index equals the text length, the next one to fill, gets the active paint.
     * With 2 digits entered the third cell is highlighted; with all 4 filled none is.
     */
    private fun drawLines(canvas: Canvas) {
        (0 until codeLength).forEach { index ->
            val codeSpacing = if (index == 0) 0 else cellSpacing * index
            // For index 2, startX = 64 + 16 + 2 = 82 dp and endX = 114 dp.
            val startX = index.toFloat() * cellWidth + codeSpacing + horizontalOffset
            val endX = startX + cellWidth
            if (index == editable.length) {
                canvas.drawLine(startX, underlineY, endX, underlineY, activeLinePaint)
            } else {
                canvas.drawLine(startX, underlineY, endX, underlineY, linePaint)
            }
        }
    }

    /**
     * The baseline centres the sample digit's bounds vertically. For height 100 and bounds height
     * 30 it is 50 + 15 − verticalOffset; height/2 uses integer division.
     */
    private fun computeMetrics(height: Int) {
        digitWidth = textPaint.measureText(sampleDigit)
        textPaint.getTextBounds(sampleDigit, 0, 1, textBounds)
        underlineY = height.toFloat() - paddingBottom - verticalOffset
        textBaseline = height / 2 + textBounds.height() / 2.0f - verticalOffset
    }

    /**
     * Rejects values above 8. The connection is rebuilt because maxLength is fixed at
     * construction; the text is cleared and input restarted so the keyboard binds to the new
     * connection.
     */
    private fun setLength(value: Int) {
        if (value > 8) {
            throw RuntimeException("verification code length must be less then 8")
        }
        if (value == codeLength) {
            return
        }
        codeLength = value
        connection = CodeInputConnection(this, true, codeLength)
        editable.clear()
        inputMethodManager.restartInput(this)
        invalidate()
    }

    interface CodeListener {
        fun onCodeChanged(code: String, isComplete: Boolean)
    }

    /**
     * Input connection that keeps the entered code within [maxLength] characters.
     */
    inner class CodeInputConnection(targetView: View, fullEditor: Boolean, length: Int) : BaseInputConnection(targetView, fullEditor) {
        /**
         * Captured once, so a length change needs a new connection; targetView must be a
         * VerifyCodeView or the cast throws.
         */
        private val maxLength: Int = length
        private val targetEditable: Editable = (targetView as VerifyCodeView).editable

        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            // If the new text would overflow, the commit is refused without calling super;
            // otherwise only its first character is committed. At length 3 of 4, "5" is accepted
            // and "56" refused.
            return targetEditable.length + text.length <= maxLength && super.commitText(text.subSequence(0, minOf(1, text.length)), newCursorPosition)
        }

        override fun getEditable(): Editable {
            return targetEditable
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // For action 0, key codes 7 to 16 commit the character map's number for that key, and
            // 67 deletes one character before the cursor; the event is passed to super afterwards
            // either way.
            if (event.action == 0) {
                if (event.keyCode >= 7 && event.keyCode <= 16) {
                    commitText(event.keyCharacterMap.getNumber(event.keyCode).toString(), 1)
                } else if (event.keyCode == 67) {
                    deleteSurroundingText(1, 0)
                }
            }
            return super.sendKeyEvent(event)
        }

        override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
            // Composing text is cut to maxLength, so "123456" with a cap of 4 becomes "1234".
            val input = if (text.length > maxLength) text.subSequence(0, maxLength) else text
            return super.setComposingText(input, newCursorPosition)
        }
    }
}
