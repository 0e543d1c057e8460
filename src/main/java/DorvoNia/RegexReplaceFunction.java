package DorvoNia;

public class RegexReplaceFunction extends StringFunctionBase implements StringFunction {

	@Override
	public String apply(String stringVal, String[] fun) throws FunctionException {
		if (fun.length < 2)
			throw new FunctionException(StringHelper.getFunctionName(this),
				"You must provide both the search string and the replacement text to regexreplace.");
		if (StringHelper.isEmpty(stringVal))
			return stringVal;
		// Optional third argument: text before this offset is left unchanged. For example, abcabc
		// with a→x and offset 1 gives abcxbc. The offset is kept within the text.
		int offset = 0;
		if (fun.length > 2)
			offset = Math.max(0, Math.min(StringHelper.parseInt(fun[2], 0), stringVal.length()));
		// An empty pattern returns the replacement text itself.
		if (StringHelper.isEmpty(fun[0]))
			return fun[1];
		String left = stringVal.substring(0, offset);
		String right = stringVal.substring(offset).replaceAll(fun[0], fun[1]);
		return left + right;
	}
}
