package com.raltatia;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilise regex matching to extract the information, then a group parser to parse and store the relevant info
 */
public final class RegexGroupParser extends GroupParser {

	public final Pattern pattern;

	public RegexGroupParser(final String regex) {
		pattern = Pattern.compile(regex);
	}

	/**
	 * Only capture group 1 of the first match is passed on, so the regex must define at least one
	 * group.
	 */
	@Override
	public final HashMap<Integer, String> parse(final String doc) {
		// A null document or a failed match hands an empty string to the base parser rather than
		// null.
		String period = "";
		if (doc != null) {
			final Matcher matcher = pattern.matcher(doc);
			if (matcher.find()) {
				period = matcher.group(1);
			}
		}
		return super.parse(period);
	}
}
