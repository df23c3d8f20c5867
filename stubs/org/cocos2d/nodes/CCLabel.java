// Stand-in for cocos2d-android's org.cocos2d.nodes.CCLabel (a plain replacement of the engine, no drawing):
// a sprite that holds a text and is as large as the text measures in the given font size, or as the
// dimensions it was given.
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private final CGSize dimensions;
	private final Paint paint = new Paint();
	private CharSequence text;

	/**
	 * The alignment is ignored. cocos2d-android uses it to place the text within the dimensions.
	 */
	protected CCLabel(CharSequence string, CGSize dimensions, TextAlignment alignment, String fontname, float fontSize) {
		this.dimensions = dimensions;
		paint.setTypeface(Typeface.create(fontname, Typeface.NORMAL));
		paint.setTextSize(fontSize);
		setString(string);
	}

	public static CCLabel makeLabel(String string, String fontname, float fontSize) {
		return new CCLabel(string, null, TextAlignment.CENTER, fontname, fontSize);
	}

	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontname, float fontSize) {
		return new CCLabel(string, dimensions, alignment, fontname, fontSize);
	}

	public void setString(CharSequence string) {
		text = string;
		if (dimensions != null) {
			contentSize.width = dimensions.width;
			contentSize.height = dimensions.height;
		} else {
			Paint.FontMetrics metrics = paint.getFontMetrics();
			contentSize.width = paint.measureText(string.toString());
			contentSize.height = metrics.descent - metrics.ascent;
		}
	}

	public String getString() {
		return text.toString();
	}
}
