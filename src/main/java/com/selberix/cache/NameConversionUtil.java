package com.selberix.cache;

/** 
 * This class has methods that encapsulate the conversion of invaild Cache class names to valid Java class names. 
 */
public class NameConversionUtil
{		
	/** under score replacement policy */
	private String uReplacement = null;

	/** dollar replacement policy */
	private String dReplacement = null;

	/**
	 * Sets the replacement string for the dollar sign or the underscore.
	 * If not set the default replacement will try what fits into the limit:
	 * Dollar, Dlr, D (or Underscore, Und, U).
	 */
	public void setDefaultReplacement(char fromChar, String replace)
	{
		// Only '$' and '_' have a policy. Passing null restores the default length-based choice,
		// because the replace methods check for null.
		switch(fromChar) {
		case '$':
			dReplacement = replace;
			break;
		case '_':
			uReplacement = replace;
			break;
		default:
			throw new IllegalArgumentException("No replacement policy for " + fromChar);
		}
	}

	/** replace a dollar sign in a string.
	 * we know that any class which contains a dollar sign Java
	 * will be renamed since it is not a valid Java name.
	 * The dollar is replaced with the word Dollar, or with a shorter
	 * form (Dlr, D) if the result is longer than 31 characters.
	 * @param name the string to process
	 * @return the name string with all dollars replaced
	 */			
	public String replaceDollars(String name)
	{
		// An explicit replacement is used without the 31-character check.
		if ( dReplacement != null)
			return replace(name, '$', dReplacement);

		// Each shorter form is tried only if the longer result is over 31 characters. E.g. a
		// 27-character name with one '$' gives 32 with "Dollar", so "Dlr" is used for 29. The "D"
		// result may still be longer than 31.
		String clientName = replace(name, '$', "Dollar");

		// assume 31 is the magic number
		if (clientName.length() > 31) 
			clientName = replace(name, '$', "Dlr");

		if (clientName.length() > 31)
			clientName = replace(name, '$', "D");

		return clientName;
	}

	/** replace a underscore char in a string.
	 * The underscore is replaced with the word Underscore, or with a shorter
	 * form (Und, U) if the result is longer than 31 characters.
	 *
	 * @param name the string to process
	 * @return the name string with all underscores replaced
	 */			
	public String replaceUnderscores(String name)
	{
		// Same rules as replaceDollars, with Underscore, Und and U.
		if (uReplacement != null)
			return replace(name, '_', uReplacement);

		String clientName = replace(name, '_', "Underscore");

		// assume 31 is the magic number
		if (clientName.length() > 31)
			clientName = replace(name, '_', "Und");

		if (clientName.length() > 31)
			clientName = replace(name, '_', "U");

		return clientName;
	}
	/** replace a character in a string.
	 *
	 */			
	public String replace(String name, char fromChar, String toChars)
	{
		// \Q and \E quote fromChar so '$' is not read as a regex anchor. toChars is still a regex
		// replacement string, so a '$' or '\' in it is treated specially.
		String clientName = name.replaceAll("\\Q" + fromChar + "\\E", toChars);	
		return clientName;
	}				

}
