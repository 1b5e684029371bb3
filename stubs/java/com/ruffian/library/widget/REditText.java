// Stand-in for RWidgetHelper's REditText: a plain EditText (the app's layouts use none of its styling attributes).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class REditText extends EditText {

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
