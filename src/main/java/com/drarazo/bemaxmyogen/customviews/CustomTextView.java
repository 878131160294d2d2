package com.drarazo.bemaxmyogen.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that draws with the app's Teko font from assets. The face comes from getFontFace(),
 * bold here; subclasses override it to pick another face.
 */
public class CustomTextView extends TextView{

	public enum FONT_FACES {
		REGULAR_TEXT_FACE, BOLD_TEXT_FACE
	}

	public CustomTextView(Context context) {
		super(context);
		applyFontFace();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontFace();
	}

	public CustomTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyFontFace();
	}

	/**
	 * Called from the constructors, so an override must not rely on fields of the subclass.
	 */
	public FONT_FACES getFontFace() {
		return FONT_FACES.BOLD_TEXT_FACE;
	}

	private void applyFontFace() {
		String path;
		if (getFontFace() == FONT_FACES.REGULAR_TEXT_FACE) {
			path = "fonts/teko_regular.ttf";
		} else {
			path = "fonts/teko_bold.ttf";
		}
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
	}

}
