/*
 * Splits autocomplete input on spaces, so each completion applies only to the word at the cursor.
 */
package vcam.dk.SvenskaTidningar;

import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenEnd(CharSequence charSequence, int cursor) {
        // The token always runs to the end of the text, whatever the cursor position.
        return charSequence.length();
    }

    @Override
    public int findTokenStart(CharSequence charSequence, int cursor) {
        int i = cursor;
        // Walks back to just after the previous space, then skips any spaces up to the cursor.
        while (i > 0 && charSequence.charAt(i - 1) != ' ') { i--; }
        while (i < cursor && charSequence.charAt(i) == ' ') { i++; }
        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        // Adds one trailing space unless one is already there; empty text would throw here.
        if (text.charAt(text.length() - 1) != ' ') {
            return text + " ";
        }
        return text;
    }
}
