// Stand-in for the app template's widget module (com.hjq.widget), written from this app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field for free text (a plain edit text here).
 */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context) {
        super(context);
    }

    /**
     * The regex attributes are ignored and any text is accepted, unlike the template's
     * RegexEditText.
     */
    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Never null (callers read it as a non-null Editable). */
    @NonNull
    @Override
    public Editable getText() {
        Editable text = super.getText();
        return text != null ? text : Editable.Factory.getInstance().newEditable("");
    }
}
