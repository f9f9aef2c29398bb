// Stand-in for the host's message lookup: text of a key from the smp_messages bundle, formatted with its arguments.
package com.adventnet.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class I18N
{
	public static String getMsg(String key, Object... args)
	{
		ResourceBundle bundle = ResourceBundle.getBundle("smp_messages");
		if (!bundle.containsKey(key)) {
			return key;
		}
		String text = bundle.getString(key);
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
