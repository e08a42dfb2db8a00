package com.ellaza.mapdal;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * The font the engine draws map text with: the file at fontFilePath, or the system font when the
 * path is null or missing.
 */
public class GLFontImp {
	private static Typeface mTypeface = Typeface.DEFAULT;

	public static synchronized void init(Context context, String fontFilePath) {
		Typeface typeface = Typeface.DEFAULT;
		if (fontFilePath != null && new File(fontFilePath).exists()) {
			try {
				typeface = Typeface.createFromFile(fontFilePath);
			} catch (RuntimeException e) {
				Logger.w("[GLFontImp]", "cannot load font " + fontFilePath);
			}
		}
		mTypeface = typeface;
	}

	public static Typeface getTypeface() {
		return mTypeface;
	}
}
