/*
 * colorText needs an instance because it resolves a colour resource through the stored Context;
 * highlight and ToDBC are static and depend only on the strings they are given.
 */
package tab1.customized;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.soldenia.R;

/**
 * Text helpers: a coloured range, highlighted key words, and full-width to half-width characters.
 */
public class TextUtilTools {

	private Context mContext;

	public TextUtilTools(Context context) {
		mContext = context;
	}

	/**
	 * Colours the characters from start to end (exclusive) of text.
	 */
	public SpannableStringBuilder colorText(String text, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.clrProgressText)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Colours every occurrence of keyWord in text red.
	 */
	public static SpannableStringBuilder highlight(String text, String keyWord) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Each search starts after the end of the previous match, so matches never overlap: in
		// "aaaa" with "aa" the spans cover 0-2 and 2-4. The length check stops an empty key word,
		// which would match at the same index forever.
		for (int i = text.indexOf(keyWord); i >= 0 && keyWord.length() > 0; i = text.indexOf(keyWord, i + keyWord.length())) {
			builder.setSpan(new ForegroundColorSpan(Color.RED), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * Turns full-width characters (and the full-width space) into their half-width forms.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width ASCII forms lie exactly 0xFEE0 above their ASCII counterparts; for
				// example, U+FF21 becomes U+0041.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
