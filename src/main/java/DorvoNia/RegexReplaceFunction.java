package DorvoNia;

public class RegexReplaceFunction extends StringFunctionBase implements StringFunction {

	@Override
	public String apply(String stringVal, String[] args) throws FunctionException {
		if (args.length < 2)
			throw new FunctionException(StringHelper.getFunctionName(this),
				"You must provide both the search string and the replacement text to regexreplace.");
		if (StringHelper.isEmpty(stringVal))
			return stringVal;
		// Optional third argument: text before this offset is left unchanged. For example, abcabc
		// with a→x and offset 1 gives abcxbc. The offset is kept within the text.
		int offset = 0;
		if (args.length > 2)
			offset = Math.max(0, Math.min(StringHelper.parseInt(args[2], 0), stringVal.length()));
		// An empty pattern returns the replacement text itself.
		if (StringHelper.isEmpty(args[0]))
			return args[1];
		String left = stringVal.substring(0, offset);
		String right = stringVal.substring(offset).replaceAll(args[0], args[1]);
		return left + right;
	}
}
