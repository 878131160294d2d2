/*
 * Text view variant that differs from CustomTextView only by returning REGULAR_TEXT_FACE from
 * getFontFace; its three constructors pass straight through to the superclass.
 */
package com.drarazo.bemaxmyogen.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextViewRegular extends CustomTextView{

	public CustomTextViewRegular(Context context) {
		super(context);
	}

	public CustomTextViewRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextViewRegular(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public FONT_FACES getFontFace() {
		return FONT_FACES.REGULAR_TEXT_FACE;
	}
	
}
