/*
 * Parses the R.java that aapt generated, class by class and entry by entry, and compares each hex
 * id with the field of the same name in the app's compiled R. The nested class and field are found
 * by reflection, so a resource that aapt knows but R lacks fails with an exception rather than an
 * assertion.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The packaged resources keep R.java's numbers: aapt's own R (target/aapt-r) agrees with it. */
public class ResourceIdsTest {
	@Test
	public void aaptGivesEveryShippedResourceItsNumberInRJava() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")), "UTF-8");
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(aapt);
		int checked = 0;
		while (type.find()) {
			Matcher entry = Pattern.compile("int (\\w+)=0x([0-9a-f]+);").matcher(type.group(2));
			while (entry.find()) {
				Class<?> kind = Class.forName(R.class.getName() + "$" + type.group(1));
				// Both sides become unsigned longs, because parseLong reads the hex as positive
				// and the mask drops the int's sign; for example, 0x7f020001 compares as
				// 2130837505.
				assertEquals(type.group(1) + "." + entry.group(1), Long.parseLong(entry.group(2), 16),
						kind.getField(entry.group(1)).getInt(null) & 0xffffffffL);
				checked++;
			}
		}
		// More than 100 matches shows the regexes actually found aapt's entries rather than
		// passing on an empty file.
		assertTrue(checked > 100);
	}
}
